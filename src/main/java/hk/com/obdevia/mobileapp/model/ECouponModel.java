/*
 * Carries one e-coupon's data and lets it pass through Android Parcels: the id, EN and TC titles,
 * short and long descriptions, a reference code, created, expire and redeem dates kept as strings,
 * image and thumbnail paths, and an int status. writeToParcel flattens the fields in a fixed
 * sequence, and the Parcel constructor reads them back in exactly that sequence, so the two must
 * always change together. CREATOR is the entry point the platform calls to rebuild single
 * instances and arrays from a Parcel.
 */
package hk.com.obdevia.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ECouponModel implements Parcelable {
    int id;
    String titleEN;
    String titleTC;
    String descriptionShortEN;
    String descriptionShortTC;
    String descriptionLongEN;
    String descriptionLongTC;
    String referenceCode;
    /**
     * The three dates are plain strings; nothing in this class parses them, compares them or
     * checks their format.
     */
    String createdDate;
    String expireDate;
    String redeemDate;
    String imagePath;
    String thumbnailImagePath;
    /**
     * Status is a raw int; no constants or checks in this class limit which values it may take.
     */
    int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTitleTC() {
        return titleTC;
    }

    public void setTitleTC(String titleTC) {
        this.titleTC = titleTC;
    }

    public String getDescriptionShortEN() {
        return descriptionShortEN;
    }

    public void setDescriptionShortEN(String descriptionShortEN) {
        this.descriptionShortEN = descriptionShortEN;
    }

    public String getDescriptionShortTC() {
        return descriptionShortTC;
    }

    public void setDescriptionShortTC(String descriptionShortTC) {
        this.descriptionShortTC = descriptionShortTC;
    }

    public String getDescriptionLongEN() {
        return descriptionLongEN;
    }

    public void setDescriptionLongEN(String descriptionLongEN) {
        this.descriptionLongEN = descriptionLongEN;
    }

    public String getDescriptionLongTC() {
        return descriptionLongTC;
    }

    public void setDescriptionLongTC(String descriptionLongTC) {
        this.descriptionLongTC = descriptionLongTC;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getRedeemDate() {
        return redeemDate;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0 because no field holds a file descriptor or any other object that needs special
     * marshalling flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes an int, then twelve strings, then an int. writeString accepts a null field, and
     * readString gives it back as null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. Swapping, say, imagePath and thumbnailImagePath here
        // without making the same change in the Parcel constructor would silently exchange the two
        // paths on the receiving side.
        dest.writeInt(this.id);
        dest.writeString(this.titleEN);
        dest.writeString(this.titleTC);
        dest.writeString(this.descriptionShortEN);
        dest.writeString(this.descriptionShortTC);
        dest.writeString(this.descriptionLongEN);
        dest.writeString(this.descriptionLongTC);
        dest.writeString(this.referenceCode);
        dest.writeString(this.createdDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.redeemDate);
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbnailImagePath);
        dest.writeInt(this.status);
    }

    /**
     * Leaves both ints at 0 and every string null, so that callers can build an instance step by
     * step through the setters.
     */
    public ECouponModel() {
    }

    /**
     * Each read takes the next value in the Parcel, so these reads must mirror writeToParcel one
     * for one. One missing or extra read shifts every later field into the wrong member.
     */
    public ECouponModel(Parcel in) {
        this.id = in.readInt();
        this.titleEN = in.readString();
        this.titleTC = in.readString();
        this.descriptionShortEN = in.readString();
        this.descriptionShortTC = in.readString();
        this.descriptionLongEN = in.readString();
        this.descriptionLongTC = in.readString();
        this.referenceCode = in.readString();
        this.createdDate = in.readString();
        this.expireDate = in.readString();
        this.redeemDate = in.readString();
        this.imagePath = in.readString();
        this.thumbnailImagePath = in.readString();
        this.status = in.readInt();
    }

    /**
     * Raw, untyped Creator. createFromParcel hands off to the Parcel constructor, and newArray
     * only allocates an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ECouponModel createFromParcel(Parcel source) {
            return new ECouponModel(source);
        }

        public ECouponModel[] newArray(int size) {
            return new ECouponModel[size];
        }
    };
}

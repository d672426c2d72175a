/*
 * Carries one promotion entry and lets it pass through Android Parcels: the id, EN and CN titles,
 * short and long descriptions, thumbnail and main image paths, and a post time kept as a string.
 * writeToParcel writes the id followed by nine strings, and the Parcel constructor reads them back
 * in that identical order. CREATOR is how the platform recreates instances and arrays.
 */
package hk.com.obdevia.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionModel implements Parcelable {

    private int id;
    private String titleEN;
    private String titleCN;
    private String descriptionShortEN;
    private String descriptionShortCN;
    private String descriptionLongEN;
    private String descriptionLongCN;
    private String thumbnailImagePath;
    private String imagePath;
    /**
     * The post time is an unparsed string; nothing here formats it or sorts by it.
     */
    private String postTime;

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

    public String getTitleCN() {
        return titleCN;
    }

    public void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public String getDescriptionShortEN() {
        return descriptionShortEN;
    }

    public void setDescriptionShortEN(String descriptionShortEN) {
        this.descriptionShortEN = descriptionShortEN;
    }

    public String getDescriptionShortCN() {
        return descriptionShortCN;
    }

    public void setDescriptionShortCN(String descriptionShortCN) {
        this.descriptionShortCN = descriptionShortCN;
    }

    public String getDescriptionLongEN() {
        return descriptionLongEN;
    }

    public void setDescriptionLongEN(String descriptionLongEN) {
        this.descriptionLongEN = descriptionLongEN;
    }

    public String getDescriptionLongCN() {
        return descriptionLongCN;
    }

    public void setDescriptionLongCN(String descriptionLongCN) {
        this.descriptionLongCN = descriptionLongCN;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }


    /**
     * Returns 0 because no field needs special marshalling flags such as those for file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is the format: an int id, then nine strings. For example, putting
     * thumbnailImagePath after imagePath here alone would swap those two paths when the model is
     * rebuilt. Null strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.titleEN);
        dest.writeString(this.titleCN);
        dest.writeString(this.descriptionShortEN);
        dest.writeString(this.descriptionShortCN);
        dest.writeString(this.descriptionLongEN);
        dest.writeString(this.descriptionLongCN);
        dest.writeString(this.thumbnailImagePath);
        dest.writeString(this.imagePath);
        dest.writeString(this.postTime);
    }

    /**
     * Leaves id at 0 and every string null, ready to be filled through the setters.
     */
    public PromotionModel() {
    }

    /**
     * Reads one value per field in writeToParcel's order. Any mismatch in count or position shifts
     * every following field into the wrong member.
     */
    public PromotionModel(Parcel in) {
        this.id = in.readInt();
        this.titleEN = in.readString();
        this.titleCN = in.readString();
        this.descriptionShortEN = in.readString();
        this.descriptionShortCN = in.readString();
        this.descriptionLongEN = in.readString();
        this.descriptionLongCN = in.readString();
        this.thumbnailImagePath = in.readString();
        this.imagePath = in.readString();
        this.postTime = in.readString();
    }

    /**
     * Raw, untyped Creator. createFromParcel hands off to the Parcel constructor, and newArray
     * only allocates an array of the requested size filled with null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PromotionModel createFromParcel(Parcel source) {
            return new PromotionModel(source);
        }

        public PromotionModel[] newArray(int size) {
            return new PromotionModel[size];
        }
    };
}

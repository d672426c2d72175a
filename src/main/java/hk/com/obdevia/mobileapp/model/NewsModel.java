/*
 * Carries one news item and lets it travel through Android Parcels: the id, EN and CN titles,
 * short and long descriptions, three image paths (landing, thumbnail, main) and a post time kept
 * as a string. writeToParcel writes the id and then ten strings in a fixed sequence, and the
 * Parcel constructor must read them back in that same sequence. CREATOR lets the platform rebuild
 * instances and arrays.
 */
package hk.com.obdevia.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {

    private int id;
    private String titleEN;
    private String titleCN;
    private String descriptionShortEN;
    private String descriptionShortCN;
    private String descriptionLongEN;
    private String descriptionLongCN;
    /**
     * Three separate image paths are kept, and each one is written and read at its own position.
     * Mixing up their order would hand the wrong image to the receiver.
     */
    private String landingImagePath;
    private String thumbnailImagePath;
    private String imagePath;
    /**
     * The post time is an unparsed string; no formatting or ordering by time happens in this
     * class.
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

    public String getLandingImagePath() {
        return landingImagePath;
    }

    public void setLandingImagePath(String landingImagePath) {
        this.landingImagePath = landingImagePath;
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
     * Returns 0 because no field is a file descriptor that would need special marshalling flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is the contract: an int id, then ten strings ending with postTime. A null
     * string is written as null and comes back as null.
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
        dest.writeString(this.landingImagePath);
        dest.writeString(this.thumbnailImagePath);
        dest.writeString(this.imagePath);
        dest.writeString(this.postTime);
    }

    /**
     * Leaves id at 0 and every string null, so that callers can fill the model through the
     * setters.
     */
    public NewsModel() {
    }

    /**
     * Mirrors writeToParcel read for read. Each call takes the next value, so inserting a field
     * here without adding it at the same place in writeToParcel shifts every later field.
     */
    public NewsModel(Parcel in) {
        this.id = in.readInt();
        this.titleEN = in.readString();
        this.titleCN = in.readString();
        this.descriptionShortEN = in.readString();
        this.descriptionShortCN = in.readString();
        this.descriptionLongEN = in.readString();
        this.descriptionLongCN = in.readString();
        this.landingImagePath = in.readString();
        this.thumbnailImagePath = in.readString();
        this.imagePath = in.readString();
        this.postTime = in.readString();
    }

    /**
     * Raw, untyped Creator. createFromParcel hands off to the Parcel constructor, and newArray
     * only allocates an array of the given size with every slot null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}

/*
 * Describes one shop: id, code, EN and TC names and addresses, coordinates, opening hours, phone,
 * and a distance that may be null. The class supports both Parcel transport and ordering by
 * distance. writeToParcel and the Parcel constructor share one fixed field sequence that must stay
 * aligned. compareTo lets a sort put shops in ascending shopDistance order, which only works once
 * every compared shop has a distance set.
 */
package hk.com.obdevia.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopModel implements Parcelable, Comparable<ShopModel> {

    private int shopID;
    private String shopNameEN;
    private String shopNameTC;
    private String shopAddressEN;
    private String shopAddressTC;
    /**
     * Longitude comes before latitude both here and in the two Parcel methods; keep that order
     * wherever the pair is written or read.
     */
    private double longitude;
    private double latitude;
    private String shopOpeningHours;
    /**
     * A boxed Float, so it can stay null until a distance is computed. compareTo needs it to be
     * non-null on both shops.
     */
    private Float shopDistance;
    private String phone;
    private String shopCode;

    public int getShopID() {
        return shopID;
    }

    public void setShopID(int shopID) {
        this.shopID = shopID;
    }

    public String getShopNameEN() {
        return shopNameEN;
    }

    public void setShopNameEN(String shopNameEN) {
        this.shopNameEN = shopNameEN;
    }

    public String getShopNameTC() {
        return shopNameTC;
    }

    public void setShopNameTC(String shopNameTC) {
        this.shopNameTC = shopNameTC;
    }

    public String getShopAddressEN() {
        return shopAddressEN;
    }

    public void setShopAddressEN(String shopAddressEN) {
        this.shopAddressEN = shopAddressEN;
    }

    public String getShopAddressTC() {
        return shopAddressTC;
    }

    public void setShopAddressTC(String shopAddressTC) {
        this.shopAddressTC = shopAddressTC;
    }

    public String getShopOpeningHours() {
        return shopOpeningHours;
    }

    public void setShopOpeningHours(String shopOpeningHours) {
        this.shopOpeningHours = shopOpeningHours;
    }

    public Float getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(Float shopDistance) {
        this.shopDistance = shopDistance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * Writes an int, four strings, two doubles, a Float value, and then two more strings, in that
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shopID);
        dest.writeString(this.shopNameEN);
        dest.writeString(this.shopNameTC);
        dest.writeString(this.shopAddressEN);
        dest.writeString(this.shopAddressTC);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.shopOpeningHours);
        // writeValue is used instead of writeFloat because it records a type tag and also accepts
        // null, which a primitive write cannot carry.
        dest.writeValue(this.shopDistance);
        dest.writeString(this.phone);
        dest.writeString(this.shopCode);
    }

    /**
     * Returns 0 because no field needs special marshalling flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves the numbers at 0, the strings null and the distance null until the setters fill them.
     */
    public ShopModel() {
    }

    /**
     * Reads in the exact sequence writeToParcel used. Each read takes the next value, so any
     * mismatch misaligns every later field.
     */
    public ShopModel(Parcel in) {
        this.shopID = in.readInt();
        this.shopNameEN = in.readString();
        this.shopNameTC = in.readString();
        this.shopAddressEN = in.readString();
        this.shopAddressTC = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.shopOpeningHours = in.readString();
        // readValue returns the tagged object, including null, and the result is cast back to
        // Float. The Float class loader is passed so that the boxed value can be resolved.
        this.shopDistance = (Float) in.readValue(Float.class.getClassLoader());
        this.phone = in.readString();
        this.shopCode = in.readString();
    }

    /**
     * Raw, untyped Creator. createFromParcel hands off to the Parcel constructor, and newArray
     * only allocates an array of the given size with every slot null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ShopModel createFromParcel(Parcel source) {
            return new ShopModel(source);
        }

        public ShopModel[] newArray(int size) {
            return new ShopModel[size];
        }
    };

    /**
     * Orders shops by ascending shopDistance through Float.compareTo. Comparing a shop at 1.5 with
     * one at 3.0 gives a negative result, so the nearer shop sorts first. Float.compareTo ranks
     * NaN above every number. A null distance on either side throws NullPointerException, so set
     * distances before sorting.
     */
    @Override
    public int compareTo(ShopModel o) {
        return this.getShopDistance().compareTo(o.getShopDistance());
    }
}

/*
 * Holds one parsed reply of a content-update call: an int result flag, an error text, a token,
 * eight lists of content records and five code-version values. Each record type is a non-static
 * inner class of string fields with getters only. No constructor or setter exists, so fields get
 * values only from code in this package or through reflection. Unset fields keep Java defaults:
 * null for each String and List, and 0 for both ints. Callers should check Result before reading
 * the lists.
 */
package hk.com.obdevia.mobileapp.APIModel;

import java.util.List;

/**
 * All fields are package-private and the class adds no logic. Each getter returns its field
 * exactly as stored, with no defaulting, trimming or parsing.
 */
public class UpdateBasicInfo {

    /**
     * An int defaults to 0, so a reply that never sets this field reads as Fail, not Success. Only
     * 0 and 1 are given a meaning here; any other number is passed through unchanged.
     */
    int Result; //整數 (0 Fail , 1 Success)
    String EMsg; //字串 (0 Fail 時必须回應訊息。如錯誤碼說明。1 Success 時可選之)
    /**
     * The note says an empty value means no update, but an unset field is null rather than empty.
     * A check such as ut.isEmpty() would throw on null, so test for both.
     */
    String ut; //字串 (更新 Token，如未需更新則為空值)

    /**
     * Each list stays null when absent, so an empty list and a missing one look different. Guard
     * before iterating or calling size().
     */
    List<AboutUs> it_brand_about_us;
    List<Banner> it_brand_banner;
    List<Shop> it_brand_shop;
    List<FoodMenu> it_brand_food_menu;
    List<News> it_news;
    List<Coupon> it_coupon;
    List<Promotion> it_promotion;
    List<OtherContent> it_other_content;

    /**
     * Kept as a plain String. Nothing in this class reads or checks it.
     */
    String S3P;
    /**
     * Like Result, this defaults to 0, which the note maps to no update needed. Only the value 1
     * signals an update, so a reply without this field never triggers one.
     */
    int CVR; //整數(0 不需更新，1 需更新)
    String CVFU;
    String CVV;//字串(Code 的版本)
    String CVDL;//字串(Code 下載位置)

    /**
     * Returns the raw flag. For example, 1 reads as Success and an unset field gives 0, which
     * reads as Fail.
     */
    public int getResult() {
        return Result;
    }

    public String getEMsg() {
        return EMsg;
    }

    public String getUt() {
        return ut;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing items through it changes this
     * response for every other holder of the same object.
     */
    public List<AboutUs> getIt_brand_about_us() {
        return it_brand_about_us;
    }

    public List<Banner> getIt_brand_banner() {
        return it_brand_banner;
    }

    public List<Shop> getIt_brand_shop() {
        return it_brand_shop;
    }

    public List<FoodMenu> getIt_brand_food_menu() {
        return it_brand_food_menu;
    }

    public List<News> getIt_news() {
        return it_news;
    }

    public List<Coupon> getIt_coupon() {
        return it_coupon;
    }

    public List<Promotion> getIt_promotion() {
        return it_promotion;
    }

    public List<OtherContent> getIt_other_content() {
        return it_other_content;
    }

    public String getS3P() {
        return S3P;
    }

    public int getCVR() {
        return CVR;
    }

    public String getCVFU() {
        return CVFU;
    }

    public String getCVV() {
        return CVV;
    }

    public String getCVDL() {
        return CVDL;
    }

    /**
     * As a non-static inner class, a Banner can only be created with an enclosing UpdateBasicInfo,
     * as in outer.new Banner(). Each instance keeps a hidden reference to that outer object.
     */
    public class Banner{
        /**
         * Ids, dates and status are all kept as text, so callers must parse any number or date
         * themselves. Each *_name field sits beside the id field with the same prefix, such as
         * brand_id and brand_id_name.
         */
        String id, name, image_id, brand_id, create_date, modify_date,
                create_user, modify_user, status, brand_id_name, image_id_name, status_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_id() {
            return image_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getBrand_id_name() {
            return brand_id_name;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }
    }

    /**
     * Has the same inner-class rule as Banner, and every field is a String. Coordinates must be
     * parsed before numeric use. For example, Double.parseDouble("22.3") gives 22.3, but null
     * throws NullPointerException and non-numeric text throws NumberFormatException.
     */
    public class Shop{
        /**
         * The getters below follow a different order than these declarations. Order has no effect
         * on behaviour.
         */
        String id, area_id, brand_id, shop_code, title_en, title_tc, address_en, address_tc,
                longitude, latitude, tel_no, opening_hours, create_date, modify_date, create_user,
                modify_user, status, area_id_name, brand_id_name, status_name;

        public String getId() {
            return id;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tc() {
            return title_tc;
        }

        public String getAddress_en() {
            return address_en;
        }

        public String getAddress_tc() {
            return address_tc;
        }

        /**
         * Returns the raw text unchanged, so a blank or malformed value reaches the caller as is.
         */
        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getTel_no() {
            return tel_no;
        }

        public String getShop_code() {
            return shop_code;
        }

        /**
         * Opening hours are one unparsed string, and this class imposes no format on it.
         */
        public String getOpening_hours() {
            return opening_hours;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getArea_id_name() {
            return area_id_name;
        }

        public String getBrand_id_name() {
            return brand_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }


    }

    /**
     * Declares the same twelve fields as Banner. Because it is a separate class, a FoodMenu cannot
     * be passed where a Banner is expected, and changes to one class do not carry over to the
     * other.
     */
    public class FoodMenu{
        String id, name, image_id, brand_id, create_date, modify_date,
                create_user, modify_user, status, brand_id_name, image_id_name, status_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_id() {
            return image_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getBrand_id_name() {
            return brand_id_name;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }

    }

    /**
     * Text comes in English and traditional-Chinese pairs, each with short and long descriptions.
     * There are three image references, each paired with a matching *_name field.
     */
    public class News{
        /**
         * Several commas here have no following space. This is only layout; every name is still a
         * separate String field.
         */
        String id, title_en, title_tc, desc_s_en, desc_s_tc, desc_l_en, desc_l_tc,th_image_id, image_id, brand_id, is_landing,
                landing_image_id,create_date, modify_date, create_user, modify_user, status, brand_id_name,
                th_image_id_name, image_id_name,landing_image_id_name, status_name;

        public String getId() {
            return id;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tc() {
            return title_tc;
        }

        public String getDesc_s_en() {
            return desc_s_en;
        }

        public String getDesc_s_tc() {
            return desc_s_tc;
        }

        public String getDesc_l_en() {
            return desc_l_en;
        }

        public String getDesc_l_tc() {
            return desc_l_tc;
        }

        /**
         * The landing flag is text, not a boolean, so compare it as a string. It stays null when
         * absent, so a call like is_landing.equals(...) would throw.
         */
        public String getIs_landing() {
            return is_landing;
        }

        public String getLanding_image_id() {
            return landing_image_id;
        }

        public String getTh_image_id() {
            return th_image_id;
        }

        public String getImage_id() {
            return image_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getBrand_id_name() {
            return brand_id_name;
        }

        public String getTh_image_id_name() {
            return th_image_id_name;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getLanding_image_id_name() {
            return landing_image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }

    }

    /**
     * Matches Promotion field for field, plus ref_code. Neither type has brand fields, unlike
     * News.
     */
    public class Coupon{
        String id, title_en, title_tc, desc_s_en, desc_s_tc, desc_l_en,
                desc_l_tc, th_image_id, image_id, ref_code, create_date, modify_date,
                create_user, modify_user, status, th_image_id_name, image_id_name,
                status_name;

        public String getId() {
            return id;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tc() {
            return title_tc;
        }

        public String getDesc_s_en() {
            return desc_s_en;
        }

        public String getDesc_s_tc() {
            return desc_s_tc;
        }

        public String getDesc_l_en() {
            return desc_l_en;
        }

        public String getDesc_l_tc() {
            return desc_l_tc;
        }

        public String getTh_image_id() {
            return th_image_id;
        }

        public String getImage_id() {
            return image_id;
        }

        /**
         * Returns the reference code as received, with no validation or formatting applied.
         */
        public String getRef_code() {
            return ref_code;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getTh_image_id_name() {
            return th_image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }

    }

    /**
     * Holds the same bilingual short and long texts as Coupon, minus ref_code. It has no brand_id,
     * so promotions cannot be filtered by brand from this record alone.
     */
    public class Promotion{
        String id, title_en, title_tc, desc_s_en, desc_s_tc, desc_l_en,
                desc_l_tc, th_image_id, image_id, create_date, modify_date,
                create_user, modify_user, status, th_image_id_name, image_id_name,
                status_name;

        public String getId() {
            return id;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tc() {
            return title_tc;
        }

        public String getDesc_s_en() {
            return desc_s_en;
        }

        public String getDesc_s_tc() {
            return desc_s_tc;
        }

        public String getDesc_l_en() {
            return desc_l_en;
        }

        public String getDesc_l_tc() {
            return desc_l_tc;
        }

        public String getTh_image_id() {
            return th_image_id;
        }

        public String getImage_id() {
            return image_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getTh_image_id_name() {
            return th_image_id_name;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }

    }

    /**
     * Holds several bilingual text blocks with one shared image. The four title fields are
     * declared last, after status_name, but that order has no effect.
     */
    public class OtherContent{
        String id, image_id, about_us_en, about_us_tc, rp_exchange_en, rp_exchange_tc, promo_sch_en,
                promo_sch_tc, tc_en, tc_tc, privacy_en, privacy_tc, create_date, modify_date,
                create_user, modify_user, status, image_id_name, status_name,
                rp_ex_title_en, rp_ex_title_tc, promo_sch_title_en, promo_sch_title_tc;

        public String getId() {
            return id;
        }

        public String getImage_id() {
            return image_id;
        }

        public String getAbout_us_en() {
            return about_us_en;
        }

        public String getAbout_us_tc() {
            return about_us_tc;
        }

        /**
         * Returns the English body text. The matching title comes from getRp_ex_title_en, which is
         * a separate field.
         */
        public String getRp_exchange_en() {
            return rp_exchange_en;
        }

        public String getRp_exchange_tc() {
            return rp_exchange_tc;
        }

        public String getPromo_sch_en() {
            return promo_sch_en;
        }

        public String getPromo_sch_tc() {
            return promo_sch_tc;
        }

        public String getTc_en() {
            return tc_en;
        }

        public String getTc_tc() {
            return tc_tc;
        }

        public String getPrivacy_en() {
            return privacy_en;
        }

        public String getPrivacy_tc() {
            return privacy_tc;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        public String getStatus() {
            return status;
        }

        public String getImage_id_name() {
            return image_id_name;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getRp_ex_title_en() {
            return rp_ex_title_en;
        }

        public String getRp_ex_title_tc() {
            return rp_ex_title_tc;
        }

        public String getPromo_sch_title_en() {
            return promo_sch_title_en;
        }

        public String getPromo_sch_title_tc() {
            return promo_sch_title_tc;
        }

    }

    /**
     * Has titles and long descriptions only, with no short description and no image field, unlike
     * News.
     */
    public class AboutUs{
        String id, title_en, title_tc, desc_l_en, desc_l_tc, brand_id,
                create_date, modify_date, create_user, modify_user,
                status, brand_id_name, status_name;

        public String getId() {
            return id;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tc() {
            return title_tc;
        }

        public String getDesc_l_en() {
            return desc_l_en;
        }

        public String getDesc_l_tc() {
            return desc_l_tc;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getModify_date() {
            return modify_date;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getModify_user() {
            return modify_user;
        }

        /**
         * Status is a String here, as in every record type. Any comparison must be done on text,
         * and the value is null when unset.
         */
        public String getStatus() {
            return status;
        }

        public String getBrand_id_name() {
            return brand_id_name;
        }

        /**
         * This is the last accessor in the file. Like the others, it returns null when the field
         * was never filled.
         */
        public String getStatus_name() {
            return status_name;
        }
    }
}

/*
 * Holds app-wide configuration as static fields. These cover storage paths, server endpoint URLs
 * built on one base, request tags, numeric and string codes for API values, and per-endpoint
 * arrays of parameter names with matching CC values. The path fields are computed from the
 * application context when the class first initialises, so that context must already exist before
 * any field here is read. Every endpoint except the CDN push URL and the _PROD sharing links is
 * built by appending a fixed path to URL_BASE, so moving the base moves all of them.
 */
package hk.com.obdevia.mobileapp.utils;

import android.os.Environment;

import hk.com.obdevia.mobileapp.ObdeViaApplication;

public class Setting {
    public static final boolean DEBUG = true;
    /**
     * Computed once at class load as the external storage root plus "/ObdeVia". Nothing here
     * creates the directory.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ObdeVia";
    /**
     * If getAppContext returns null when Setting first loads, static initialisation throws and the
     * class cannot be used.
     */
    public static String CACHE_PATH = ObdeViaApplication.getAppContext().getCacheDir().getAbsolutePath();
    // The pictures folder is null while shared storage is unavailable; the cache folder stands
    // in then.
    public static String SD_IMAGE_PATH = ObdeViaApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null
            ? ObdeViaApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() : CACHE_PATH;

    public static final String BUNDLE_IS_FULL_SHOP = "BUNDLE_IS_FULL_SHOP";

    // PUSH
    public static final String NOTIFICATION_PUSH_SID = "sid";
    public static final String NOTIFICATION_PUSH_IID = "iid";
    public static final String NOTIFICATION_PUSH_MESSAGE = "message";

    // URL_BASE and URL_CDN_GETPUSH can be pointed at another server with the system properties of the same names.
    public static final String URL_BASE = System.getProperty("URL_BASE", "https://mobileapp.example/App/CMS");
    public static final String URL_BASE_PROD = "https://mobileapp.example/App/CMS";

    /**
     * Each endpoint is fixed at class load by appending a path to URL_BASE, for example URL_BASE +
     * "/mapi/VerLog.php".
     */
    public static final String URL_VerLog = URL_BASE + "/mapi/VerLog.php";
    public static final String URL_UpdateBasicInfo = URL_BASE + "/api";
    public static final String URL_CheckMember = URL_BASE + "/mapi/CheckMem.php";
    public static final String URL_UReg = URL_BASE + "/mapi/UReg.php";
    public static final String URL_ForgotPwd = URL_BASE + "/mapi/ForgotPwd.php";
    public static final String URL_Modifyuser = URL_BASE + "/mapi/Modifyuser.php";
    public static final String URL_ChangePwd = URL_BASE + "/mapi/ChangePwd.php";
    public static final String URL_UpdateMyProfile = URL_BASE + "/mapi/UpdateMyProfile.php";
    public static final String URL_ObtainPurchaseHistory = URL_BASE + "/mapi/ObtainPurchaseHistory.php";
    public static final String URL_ObtainCoupon = URL_BASE + "/mapi/ObtainCoupon.php";
    public static final String URL_RegToken = URL_BASE + "/mapi/RegToken.php";
    public static final String URL_ChVersion = URL_BASE + "/mapi/ChVersion.php";
    public static final String URL_DELETE_ACCOUNT = URL_BASE + "/mapi/AccountDeletion.php";
    /**
     * Has its own property and default, so overriding URL_BASE does not move it.
     */
    public static final String URL_CDN_GETPUSH = System.getProperty("URL_CDN_GETPUSH", "https://cdn.example/App/ELB/elb.php");

    public static final String URL_SHARING_NEWS = URL_BASE + "/sh_news/index/";
    public static final String URL_SHARING_PROMO = URL_BASE + "/sh_promo/index/";

    /**
     * Unlike the two sharing URLs above, these always use URL_BASE_PROD, whatever URL_BASE was set
     * to.
     */
    public static final String URL_SHARING_NEWS_PROD = URL_BASE_PROD + "/sh_news/index/";
    public static final String URL_SHARING_PROMO_PROD = URL_BASE_PROD + "/sh_promo/index/";

    public static final String GCM_SENDER_ID_PROD = "YOUR_GCM_SENDER_ID";
    public static final String GCM_SENDER_ID_TESTING = "YOUR_GCM_SENDER_ID_TESTING";
    public static final String GCM_SENDER_ID_UAT = "YOUR_GCM_SENDER_ID";

    // constants
    public static String API_VERSION = "1.0";
    public static String DEFAULT_TIME = "2016-01-01 00:00:00";
    public static final String API_ALL_COLUMNS = "*";
    public static String DEVICE_KIND = "2"; // Android
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int GALLERY_REQUEST_CODE = 101;
    public static String CAMERA_PHOTO_FILE_NAME = "profile.png";
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleRestaurant";
    public static String FACEBOOK_PAGE_ID = "ExampleRestaurant";
    public static final String NON_MEMBER_ID = "-1";
    /**
     * Bound to the UAT constant, which holds the same text as the PROD one; only the TESTING
     * constant differs.
     */
    public static final String GCM_SENDER_ID = GCM_SENDER_ID_UAT;

    public static final String CredentialsUsername = "ITDevice";
    public static final String CredentialsPassword = "YOUR_CREDENTIALS_PASSWORD";

    /** REQUEST TAGS **/
    public static final int TAG_General = 0;
    public static final int TAG_UpdateBasicInfo = 1;
    public static final int TAG_CheckMember = 2;
    public static final int TAG_UReg = 3;
    public static final int TAG_ForgotPwd = 4;
    public static final int TAG_Modifyuser = 5;
    public static final int TAG_ChangePwd = 6;
    public static final int TAG_VerLog = 7;
    public static final int TAG_UpdateMyProfile = 8;
    public static final int TAG_ObtainPurchaseHistory = 9;
    public static final int TAG_ObtainCoupon = 10;
    public static final int TAG_RegToken = 11;
    public static final int TAG_ChVersion = 12;
    public static final int TAG_DeleteAccount = 13;
    public static final int TAG_GetCDNPushContent = 20;

    /** API **/
    public static final int REGISTRATION_MEMBER_EXIST = 1;
    public static final int REGISTRATION_MEMBER_NOT_EXIST = 2;

    /**
     * Account status codes run from 0 to 4 in this order.
     */
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_SUSPEND = 3;
    public static final int STATUS_DELETE = 4;

    public static final int LANGUAGE_ENGLISH = 1;
    public static final int LANGUAGE_TC = 2;


    /** USER TITLE **/
    public static final int USER_TITLE_MR = 1;
    public static final int USER_TITLE_MRS = 2;
    public static final int USER_TITLE_MS = 3;
    public static final int USER_TITLE_MISS = 4;
    public static final int USER_TITLE_Dr = 5;


    /** EDUCATION **/
    public static final int EDUCATION_UNIVERSITY = 1;
    public static final int EDUCATION_TERTIARY = 2;
    public static final int EDUCATION_TECHNICAL_INSTITUE = 3;
    public static final int EDUCATION_SECONDARY = 4;
    public static final int EDUCATION_OTHER = 5;


    /** PROMOTION DISTRIBUTION **/
    public static final int ADHOC = 1;

    /** NOTIFICATION TYPE **/
    public static final int BROADCAST = -1;
    public static final int NORMAL = 0;
    public static final int NEWS = 2;
    public static final int PROMOTION = 3;
    public static final int VIP_REMINDER = 4;

    /** MEMBERSHIP SUBSCRIPTION STATUS **/
    public static final int UNSUBSCRIBED = 0;
    public static final int SUBSCRIBED = 1;

    /** OUR BRANDS **/
    public static final int OUR_BRANDS_ALL_BRANDS = 1;
    public static final int OUR_BRANDS_ITALIAN_TOMATO = 2;
    public static final int OUR_BRANDS_ITALIAN_TOMATO_CAFE = 3;
    public static final int OUR_BRANDS_YUMENIYA = 4;
    public static final int OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA = 5;
    public static final int OUR_BRANDS_FARI_BEURRE = 6;

    /** SHOPS AREA **/
    public static final int SHOPS_AREA_HONG_KONG = 1;
    public static final int SHOPS_AREA_KOWLOON = 2;
    public static final int SHOPS_AREA_NEW_TERRITORIES = 3;

    /** OCCUPATION **/
    public static final String OCCUPATION_BUSINESSMAN = "1";
    public static final String OCCUPATION_MANAGEMENT_PROFESSIONAL = "2";
    public static final String OCCUPATION_WHITE_COLLAR = "3";
    public static final String OCCUPATION_BLUE_COLLAR = "4";
    public static final String OCCUPATION_HOUSEWIFE = "5";
    public static final String OCCUPATION_RETIRED = "6";
    public static final String OCCUPATION_STUDENT = "7";
    public static final String OCCUPATION_OTHER = "8";

    /** REMINDER MESSAGE KIND **/
    public static final int REMINDER_MESSAGE_KIND_NO_MSG = 0;
    public static final int REMINDER_MESSAGE_KIND_EXPIRE = 1;
    public static final int REMINDER_MESSAGE_KIND_RENEW = 2;

    /** KEY COLLECTIONS **/
    public static String[] KEY_UpdateBasicInfo = {"v", "ut", "module", "DK", "DV"};
    public static String[] KEY_CheckMember = {"V", "MN", "EM", "PNo", "DT", "CC", "LG"};
    public static String[] KEY_UReg = {"V", "FNM", "LNM", "TL", "PNo", "EM", "MOB", "OC", "ED", "SU", "PW", "DT", "CC", "LG"};
    public static String[] KEY_UReg_ExistMember = {"V", "FNM", "LNM", "TL", "PNo", "EM", "MOB", "OC", "ED", "SU", "PW", "OMC", "DT", "CC", "LG"};
    public static String[] KEY_ForgotPwd = {"V", "EM", "DT", "CC", "LG"};
    public static String[] KEY_Modifyuser = {"V", "ID", "VC", "UDID", "DK", "MOB", "FNM", "LNM", "TL", "PNo", "OC", "ED", "SU", "DT", "CC", "LG"};
    public static String[] KEY_Modifyuser_Profile = {"V", "ID", "VC", "UDID", "DK", "MOB", "FNM", "LNM", "TL", "PNo", "OC", "ED", "SU", "PH", "DT", "CC", "LG"};
    public static String[] KEY_ChangePwd = {"V", "ID", "VC", "UDID", "DK", "OP", "NP", "DT", "CC", "LG"};
    public static String[] KEY_VerLog = {"V", "L", "P", "TK", "DT", "UDID", "CC", "DK", "LG"};
    public static String[] KEY_UpdateMyProfile = {"V", "ID", "VC", "DT", "UDID", "CC", "DK", "LG"};
    public static String[] KEY_ObtainPurchaseHistory = {"V", "ID", "VC", "DT", "UDID", "CC", "DK", "LG"};
    public static String[] KEY_ObtainCoupon = {"V", "ID", "VC", "DT", "UDID", "CC", "DK", "LG"};
    public static String[] KEY_RegToken = {"V", "ID", "TK", "DK", "UDID", "DT", "CC", "LG"};
    public static String[] KEY_ChVersion = {"DK", "DV", "V", "CC", "DT"};
    public static String[] KEY_DeleteAccount = {"V", "ID", "VC", "DT", "LG", "REASON", "UDID", "CC", "DK"};


    /** CC request values **/
    public static String CC_CheckMember = "CMem";
    public static String CC_UReg = "UReg";
    public static String CC_ForgotPwd = "CMem";
    public static String CC_Modifyuser = "MUSER";
    public static String CC_ChangePwd = "ChPwd";
    public static String CC_VerLog = "Login";
    public static String CC_UpdateMyProfile = "UMPro";
    public static String CC_ObtainPurchaseHistory = "PHist";
    public static String CC_ObtainCoupon = "OCP";
    public static String CC_RegToken = "RTok";
    public static String CC_ChVersion = "ChVer";
    public static String CC_DeleteAccount = "ACCDEL";

    /**
     * Update types are string codes, "1" for major and "2" for minor.
     */
    public static final String UPDATE_TYPE_MAJOR = "1";
    public static final String UPDATE_TYPE_MINOR = "2";

    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";

    /** app usage code **/
    public static final int UPDATE_GAP_TIME_BASIC_INFO = 20;
    public static final int UPDATE_GAP_TIME_MY_ACCOUNT = 3;

    // GCM
    public static final String PUSH_IID = "PUSH_IID";

    public static final String KEY_IS_FROM_PUSH = "KEY_IS_FROM_PUSH";

    /**
     * Version check results: 0 means no result was obtained and 1 means the check succeeded.
     */
    public static final int VERSION_RESULT_NO_RESULT = 0;
    public static final int VERSION_RESULT_OK = 1;

    public static final int INVALID_IID = -1;

}

package hk.com.obdevia.mobileapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "hk.com.obdevia.mobileapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 8408;
  public static final String VERSION_NAME = "1.38";
  public static final String APP_LINK = "https://mobileapp.bakery-shop.example/Shop/CMS";
  public static final boolean Crashlytics = true;
}

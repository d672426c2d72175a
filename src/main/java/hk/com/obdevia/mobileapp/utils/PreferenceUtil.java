/*
 * Stores app settings as key-value pairs in one private SharedPreferences file named by
 * PreferenceTag. Every setter opens that file, writes one key through an editor and commits. Every
 * getter reads one key back and falls back to the caller's default. The public key constants name
 * the entries callers share, and the token helpers wrap the string setter and getter for two of
 * them. All methods use the same file, so clearAllPref removes every key written here, tokens
 * included.
 */
package hk.com.obdevia.mobileapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Every method passes this name to getSharedPreferences, so changing it points all reads at a
     * new, empty file while the old values stay under the old name.
     */
    private static final String PreferenceTag = "ObdeVia";

    /**
     * These strings are the keys actually written to the file, so changing a string loses whatever
     * was saved under the previous text.
     */
    public static final String S3P = "S3P";
    public static final String GCM_TOKEN = "GCM_TOKEN";
    /**
     * The stored key text differs from the constant's name, so lookups must go through the
     * constant rather than the text "FCM_TOKEN".
     */
    public static final String FCM_TOKEN = "FIREBASE_TOKEN";
    public static final String CHECK_VERSION_RESULT = "CHECK_VERSION_RESULT";
    public static final String FIRST_TIME_ENTER = "FIRST_TIME_ENTER";
    public static final String VERSION = "VERSION";
    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";
    public static final String SAVE_ID = "SAVE_ID";
    public static final String SAVE_PW = "SAVE_PW";
    public static final String ENABLE_SAVE_ID = "ENABLE_SAVE_ID";
    public static final String IGNORE_VERSION = "IGNORE_VERSION";
    public static final String DOWNLOAD_LINK = "DOWNLOAD_LINK";
    public static final String UPDATE_TYPE = "UPDATE_TYPE";


    public static void setGcmToken(Context context, String token) {
        PreferenceUtil.setPref(context, PreferenceUtil.GCM_TOKEN, token);
    }
    /**
     * Returns an empty string, not null, when no token was ever stored, so callers should test for
     * emptiness.
     */
    public static String getGcmToken(Context context) {
        return PreferenceUtil.getString(context, PreferenceUtil.GCM_TOKEN, "");
    }

    public static void setFirebaseToken(Context context, String token) {
        PreferenceUtil.setPref(context, PreferenceUtil.FCM_TOKEN, token);
    }

    public static String getFirebaseToken(Context context) {
        return PreferenceUtil.getString(context, PreferenceUtil.FCM_TOKEN, "");
    }

    /**
     * Set String to SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setPref(Context context, final String key, final String value) {
        // MODE_PRIVATE keeps the file readable only by this app.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key, value);
        // commit() writes synchronously before returning, so a read made right after this call
        // sees the new value.
        editor.commit();
    }

    /**
     * Set int to SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setPref(Context context, final String key, final int value) {
        // Java picks the overload by the static type of value, so a literal 5 lands here and must
        // be read back with getInt.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Set long to SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setPref(Context context, final String key, final long value) {
        // SharedPreferences keeps the stored type, so after setPref(ctx, k, 5L), getInt(ctx, k, 0)
        // throws ClassCastException instead of converting.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Set boolean to SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setPref(Context context, final String key, final boolean value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Set float to SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setPref(Context context, final String key, final float value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Get String from SharedPreferences
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static String getString(Context context, final String key, final String defValue) {
        // defValue comes back only when the key is absent. A key stored under another type throws
        // instead of returning the default.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);

        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Get int from SharedPreferences
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static int getInt(Context context, final String key, final int defValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Get long from SharedPreferences
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static long getLong(Context context, final String key, final long defValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);

        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Get boolean from SharedPreferences
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static boolean getBoolean(Context context, final String key, final boolean defValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Get float from SharedPreferences
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static float getFloat(Context context, final String key, final float defValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);

        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Clear Preference
     *
     * @param context
     * @param key
     */
    public static void clearPref(Context context, final String key) {
        // Removing a key that is not present changes nothing, and the commit still runs.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(key);
        editor.commit();
    }

    /**
     * Clear All Preferences
     *
     * @param context
     */
    public static void clearAllPref(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // Wipes every key in this file, including both push tokens and the saved ID and password
        // entries.
        editor.clear();
        editor.commit();
    }

    /**
     * check if the preferences contain the given key
     *
     * @param context
     * @param key
     */
    public static boolean checkPref(Context context, final String key) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceTag, Context.MODE_PRIVATE);
        // Tells a missing key apart from one saved with the default value, which the getters
        // cannot do. For example, getInt(ctx, k, 0) returns 0 both when 0 was saved and when
        // nothing was.
        return sharedPreferences.contains(key);
    }

}

/*
 * Static helpers shared across the app: MD5 hex digests of joined strings, date formatting and
 * parsing in a fixed US locale, network and device queries through a Context, dp-to-pixel sizes,
 * toasts and the soft keyboard, and random strings. The only shared state is the class-wide random
 * generator. Each date call builds its own SimpleDateFormat, so no formatter instance is ever
 * shared between threads.
 */
package hk.com.obdevia.mobileapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for time, hashing, device facts and small UI chores.
 */
public class MyUtil {

    /**
     * Alphabet for genRandomString: 26 lowercase letters, 26 uppercase letters and 10 digits, so
     * each character drawn is one of 62 equally likely values.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * A single generator is created once and used by every genRandomString call, rather than one
     * per call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // lowercase hex MD5 of the concatenated parts
    public static String generateMD5(String... parts) {
        // Parts are joined with no separator, so ("ab", "c") and ("a", "bc") hash the same. A null
        // part is appended as the four letters "null".
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero of small bytes and prints negative bytes as
                // unsigned: 0x0a gives "0a" and -1 gives "ff". The result is therefore always 32
                // characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run. If it
            // ever did, it would surface as an unchecked exception instead of a return value.
            throw new IllegalStateException(e);
        }
    }

    public static String getCurrentTime() {
        // HH gives a 24-hour clock, and the formatter uses the device's default time zone, so the
        // text carries no zone.
        return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static Date stringToDate(String text, String pattern) throws ParseException {
        // DateFormat.parse(String) reads only from the start of the text: trailing characters
        // after a match are ignored, and a mismatch at the start throws ParseException.
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    public static long stringToLong(String text, String pattern) throws ParseException {
        // Milliseconds since the epoch, read in the default time zone because the pattern carries
        // none.
        return stringToDate(text, pattern).getTime();
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the package is not found, so callers can
            // concatenate the result directly.
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5; 10 dp at 2.625 gives 26.25 + 0.5, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Hiding needs the focused view's window token. With nothing focused, the method does
        // nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such dimension; a found id is always positive.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getToolBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Fallback when the theme does not define actionBarSize: 56 dp, converted with dip2px.
        return dip2px(context, 56);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static String genRandomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently, so repeats are possible. A length of 0 or
            // less gives an empty string.
            text.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return text.toString();
    }

    public static String removeAllSpaceHyphenFromString(String text) {
        // Removes only the plain space and the hyphen-minus character; tabs and other dash
        // characters stay. For example, "6123-4567 " becomes "61234567".
        return text.replace(" ", "").replace("-", "");
    }

    public static void attemptToCall(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number is put after "tel:" exactly as given.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}

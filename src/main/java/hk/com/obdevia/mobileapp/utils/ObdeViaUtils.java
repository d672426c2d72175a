/*
 * Static helpers for the app's screens. The dialog helpers fill a Dialog the caller supplies with
 * a bundled layout, attach one caller listener to its buttons, style the window and show it. Other
 * helpers draw text or a bitmap onto a resource image, parse and reformat "yyyy-MM-dd HH:mm:ss"
 * timestamps, validate form input, and send share intents to one target app each. The shared state
 * is the "LANGUAGE_KEY" preference: switchLanguage writes it, and isEnglish, the language-ID
 * getters and changeConfigurationContext read it, taking a missing value as English and any value
 * but "en" as Traditional Chinese, while the brand dialog picks Chinese images only for an exact
 * "zh".
 */
package hk.com.obdevia.mobileapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hk.com.obdevia.mobileapp.ObdeViaApplication;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ObdeViaUtils {

    /**
     * These are the values stored under the "LANGUAGE_KEY" preference and compared against it
     * below; ENGLISH is also the fallback every reader uses when the preference is unset.
     */
    public static String LANGUAGE_CHINESE = "zh";
    public static String LANGUAGE_ENGLISH = "en";

    /**
     * Shows the brand menu as a full-width sheet pinned to the bottom of the screen. Every brand
     * tile reports to the same onClickListener, and so does the "all" tile when showAllBrand is
     * true, so the listener must tell clicks apart by view id. With showAllBrand the cake-shop
     * artwork follows the stored language; without it one language-neutral image is used and the
     * "all" tile is hidden.
     */
    public static void showBottomBrandDialog(final Activity context, final Dialog dialog, final View.OnClickListener onClickListener, boolean showAllBrand) {

        // This must come before the lookups below, because findViewById searches the layout set
        // here.
        dialog.setContentView(R.layout.dialog_our_brand);

        final TextView tvMenuTitle = (TextView) dialog.findViewById(R.id.tvMenuTitle);
        final ImageView mObdeViaCakeShopBrandImageView = (ImageView)dialog.findViewById(R.id.italian_tomato_cake_shop);

        if(showAllBrand) {
            tvMenuTitle.setText(R.string.our_brands_shoplist);

            ImageView allBrandImageView = (ImageView)dialog.findViewById(R.id.all_brand);
            allBrandImageView.setOnClickListener(onClickListener);
            String currentLanguage = PreferenceUtil.getString(context, "LANGUAGE_KEY", LANGUAGE_ENGLISH);


            // Only an exact "zh" selects the Chinese artwork; any other stored value, including
            // the English fallback, gets the English images.
            if(currentLanguage.equals(LANGUAGE_CHINESE)){
                allBrandImageView.setImageResource(R.drawable.our_brand_all_tc);
                mObdeViaCakeShopBrandImageView.setImageResource(R.drawable.our_brand_italian_tomato_tc);
            }else{
                allBrandImageView.setImageResource(R.drawable.our_brand_all);
                mObdeViaCakeShopBrandImageView.setImageResource(R.drawable.our_brand_italian_tomato_en);
            }

            dialog.findViewById(R.id.all_brand).setVisibility(View.VISIBLE);
            // The shadow behind the cake-shop tile is drawn only when the "all" tile sits above
            // it; the other branch clears it to transparent.
            dialog.findViewById(R.id.italian_tomato_cake_shop_top_shadow).setBackgroundResource(R.drawable.our_brand_item_background);

        }
        else {
            tvMenuTitle.setText(R.string.our_brands);
            mObdeViaCakeShopBrandImageView.setImageResource(R.drawable.our_brand_italian_tomato);
            dialog.findViewById(R.id.all_brand).setVisibility(View.GONE);
            dialog.findViewById(R.id.italian_tomato_cake_shop_top_shadow).setBackgroundResource(android.R.color.transparent);

        }
        dialog.findViewById(R.id.italian_tomato_cake_shop).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.italian_tomato_cafe_shop).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tea_shop).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.italian_tomato_pizzeria_shop).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.fari_beurre_shop).setOnClickListener(onClickListener);

        // BOTTOM gravity, MATCH_PARENT width and zero decor padding make the layout span the
        // screen edge to edge at the bottom; the transparent background removes the default dialog
        // frame so only the layout's own shapes show.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // make background transparent

        window.getDecorView().setPadding(0, 0, 0, 0);

        dialog.show();
    }

    /**
     * Shows the change-password form as a dialog that cannot be cancelled. The three fields reach
     * the caller's listener as a ChangePasswordButtonViewHolder stored in the button's tag, so the
     * listener reads them through v.getTag() instead of looking them up.
     */
    public static void showChangePasswordDialog(final Activity context, final Dialog dialog, final View.OnClickListener onClickListener) {

        dialog.setContentView(R.layout.dialog_change_password);

        ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close_button);
        ObdeViaEditText oldPasswordEditText = (ObdeViaEditText) dialog.findViewById(R.id.old_password_edittext);
        ObdeViaEditText newPasswordEditText = (ObdeViaEditText) dialog.findViewById(R.id.new_password_edittext);
        ObdeViaEditText confirmNewPasswordEditText = (ObdeViaEditText) dialog.findViewById(R.id.confirm_new_password_edittext);
        ObdeViaButton changeButton = (ObdeViaButton) dialog.findViewById(R.id.change_password_button);

        ObdeViaUtils.ChangePasswordButtonViewHolder holder = new ObdeViaUtils.ChangePasswordButtonViewHolder();
        holder.oldPasswordEditText = oldPasswordEditText;
        holder.newPasswordEditText = newPasswordEditText;
        holder.confirmNewPasswordEditText = confirmNewPasswordEditText;
        // A listener that casts this tag to any type other than ChangePasswordButtonViewHolder
        // gets a ClassCastException.
        changeButton.setTag(holder);

        dialogClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        changeButton.setOnClickListener(onClickListener);
        newPasswordEditText.addVisibilityLink(oldPasswordEditText);
        newPasswordEditText.addVisibilityLink(confirmNewPasswordEditText);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // make background transparent
        // MyUtil.dip2px converts the 10 dp side padding to pixels, which keeps the form clear of
        // the screen edges.
        window.getDecorView().setPadding(MyUtil.dip2px(context, 10), 0, MyUtil.dip2px(context, 10), 0);

        // Back presses and outside taps are ignored, so the close icon's listener above is the
        // built-in way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Works like the change-password dialog but has a single field: the email EditText itself is
     * the confirm button's tag, so the listener casts getTag() to ObdeViaEditText.
     */
    public static void showForgotPasswordDialog(final Activity context, final Dialog dialog, final View.OnClickListener onClickListener) {
        dialog.setContentView(R.layout.dialog_forgot_password);

        ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close_button);
        ObdeViaEditText emailEditText = (ObdeViaEditText) dialog.findViewById(R.id.email_edittext);
        ObdeViaButton confirmButton = (ObdeViaButton) dialog.findViewById(R.id.confirm_btn);

        confirmButton.setTag(emailEditText);

        dialogClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(onClickListener);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // make background transparent
        window.getDecorView().setPadding(MyUtil.dip2px(context, 10), 0, MyUtil.dip2px(context, 10), 0);

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns a copy of the resource bitmap with the label drawn on it in white, centred
     * horizontally near the bottom edge. The decoded bitmap is copied as a mutable ARGB_8888
     * bitmap because a Canvas can only draw onto a mutable bitmap.
     */
    public static BitmapDrawable getProgressLabelDrawable(Context context, int drawableId, String label) {
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.general_text_size));
        paint.setTextAlign(Paint.Align.CENTER);

        Canvas canvas = new Canvas(bitmap);
        // The y value is the text baseline. Taking the font's descent and a further 5 px off the
        // height keeps the descenders 5 px above the bottom edge: a 100 px tall image with a
        // descent of 7 puts the baseline at 88. Align.CENTER makes the x value the midpoint of the
        // text.
        canvas.drawText(label, bitmap.getWidth() / 2.0F, bitmap.getHeight() - paint.descent() - 5, paint);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Shows an alert with a title only and one button that just dismisses it. show() returns at
     * once and nothing is reported back to the caller.
     */
    public static void showNoConnectionPopUp(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialog);
        builder.setTitle(R.string.no_network);
        builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Draws profileBitmap onto a mutable copy of the background resource. The offsets centre a 310
     * x 55 dp box, so the profile sits centred only if it has exactly that pixel size. For
     * example, if dip2px gives 930 and 165, a 1080 x 300 px background puts its top-left corner at
     * ((1080 - 930) / 2, (300 - 165) / 2) = (75, 67) in integer pixels.
     */
    public static BitmapDrawable getMemberCardTailDrawable(Context context, int backgroundId, Bitmap profileBitmap) {
        Resources resources = context.getResources();
        Bitmap bg = BitmapFactory.decodeResource(resources, backgroundId);
        bg = bg.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bg);
        canvas.drawBitmap(profileBitmap,
                (canvas.getWidth() - MyUtil.dip2px(context, 310)) / 2,
                (canvas.getHeight() - MyUtil.dip2px(context, 55)) / 2,
                null);

        return new BitmapDrawable(resources, bg);
    }

    /**
     * Holds the three password fields. It is attached as the change button's tag so that the click
     * listener can reach all of them from the clicked view.
     */
    public static class ChangePasswordButtonViewHolder {
        public ObdeViaEditText oldPasswordEditText;
        public ObdeViaEditText newPasswordEditText;
        public ObdeViaEditText confirmNewPasswordEditText;
    }

    /**
     * Applies the language to the activity's Resources and stores it under "LANGUAGE_KEY". When
     * needReload is true it also replaces the activity with a fresh HomeActivity, with no
     * transition animation. Only "en" maps to English; every other code, "zh" included, maps to
     * Traditional Chinese.
     */
    public static void switchLanguage(Activity activity, String languageToLoad, boolean needReload) {
        Locale locale;
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (languageToLoad.equals("en")) {
            locale = Locale.ENGLISH;
        } else {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        config.setLocale(locale);
        // The Resources are updated in place, so strings looked up through them afterwards use the
        // new locale, while views already inflated keep their old text until they are recreated.
        resources.updateConfiguration(config, dm);
        // changeConfigurationContext and the language getters read this preference later, so it is
        // written even when no reload is requested.
        PreferenceUtil.setPref(activity, "LANGUAGE_KEY", languageToLoad);
        if (needReload) {
            activity.finish();
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.overridePendingTransition(0, 0);
        }

        // Create and destroy a WebView once after the locale change
        WebView webView = new WebView(activity);
        webView.destroy();
    }
    /**
     * Shows the strings as a plain item list. The listener receives the tapped item's index into
     * list as which, and the dialog closes after a tap.
     */
    public static void showDropDownList(Context context, String[] list, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialog);
        builder.setItems(list, listener).show();
    }

    /**
     * Returns true only when more than intervalSeconds have passed since releaseTime, as converted
     * to milliseconds by MyUtil.stringToLong. A ParseException is logged and gives false, so no
     * call is requested. For example, 10:00:00 with an interval of 300 stays false up to exactly
     * 10:05:00, because the test is strict.
     */
    public static boolean needCallAPI(String releaseTime, int intervalSeconds) {
        boolean isNeedCallAPI = false;
        long currentTime = System.currentTimeMillis();
        try {
            long apiGetTime = MyUtil.stringToLong(releaseTime, "yyyy-MM-dd HH:mm:ss");
            // The seconds are converted to milliseconds so they match the epoch-millisecond values
            // on both sides.
            if ((currentTime - apiGetTime) > intervalSeconds * 1000) {
                isNeedCallAPI = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isNeedCallAPI;
    }

    /**
     *
     * @param LocalVersion installed version
     * @param versionOnServer latest version on the server
     * @return need update
     */
    public static boolean needUpdateApp(String LocalVersion, String versionOnServer){
        boolean isNeedUpdate = false;
        try {
            // Versions are compared part by part as numbers, so "1.10" is above "1.9" and "1.9.1"
            // above "1.9". A null or non-numeric string on either side returns false.
            String[] localVersion  = LocalVersion.split("\\.");
            String[] onlineVersion = versionOnServer.split("\\.");
            // A missing trailing part counts as 0, so "1.2" against "1.2.0" finds no difference
            // and returns false.
            for (int i = 0; i < Math.max(localVersion.length, onlineVersion.length); i++) {
                int local = i < localVersion.length ? Integer.parseInt(localVersion[i]) : 0;
                int online = i < onlineVersion.length ? Integer.parseInt(onlineVersion[i]) : 0;
                if (local != online) {
                    // The first differing part decides alone: local "2.0" against online "1.9"
                    // stops at 2 versus 1 and returns false, even though 0 < 9 later.
                    isNeedUpdate = local < online;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNeedUpdate;
    }

    /**
     * True when the preference is unset or exactly "en"; any other stored value counts as not
     * English.
     */
    public static boolean isEnglish(Context c) {
        return PreferenceUtil.getString(c, "LANGUAGE_KEY", LANGUAGE_ENGLISH).equals(LANGUAGE_ENGLISH);
    }

    /**
     * Gives the same choice as getLanguageIDInteger, as the decimal string of the Setting
     * constant.
     */
    public static String getLanguageID(Context context){
        String languageID = "";

        if(PreferenceUtil.getString(context, "LANGUAGE_KEY", LANGUAGE_ENGLISH).equals(LANGUAGE_ENGLISH)){
            languageID = String.valueOf(Setting.LANGUAGE_ENGLISH);
        }else{
            languageID = String.valueOf(Setting.LANGUAGE_TC);
        }
        return languageID;
    }

    /**
     * The English constant is used for "en" or an unset preference, and the Traditional Chinese
     * constant for anything else.
     */
    public static int getLanguageIDInteger(Context context){
        int languageID;

        if(PreferenceUtil.getString(context, "LANGUAGE_KEY", LANGUAGE_ENGLISH).equals(LANGUAGE_ENGLISH)){
            languageID = Setting.LANGUAGE_ENGLISH;
        }else{
            languageID = Setting.LANGUAGE_TC;
        }
        return languageID;
    }

    /**
     * Accepts any text with at least one character before and after some '@'. matches() tests the
     * whole string, and ".+" may itself contain '@', so "a@b" and "a@b@c" both pass. A null target
     * throws a NullPointerException.
     */
    public static boolean isValidEmail(String target) {
        String expression = "^(.+)@(.+)$";
        return target.matches(expression);
    }

    public static boolean isValidPassword(String target) {
        // Needs at least 8 characters, at least one of them an ASCII letter: "12345678" fails and
        // "1234567a" passes.
        return target.length() >= 8 && target.matches(".*[A-Za-z].*");
    }
    
    /**
     * Accepts only ASCII digits, at least one of them; with isMustEightDigits there must be
     * exactly eight. So "12345678" passes, while "1234567", "1234 5678" and "" fail.
     */
    public static boolean isValidPhone(String target, boolean isMustEightDigits){
        boolean result = false;
        if(isMustEightDigits){
            result = target.matches("[0-9]+") && target.trim().length() == 8;
        }else{
            result = target.matches("[0-9]+");
        }
        return result;
    }

    /**
     * Format datetime from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
     * @param datetime datetime
     * @return Formatted date
     */
    public static String getECouponValidPeriodTimeFormat(String datetime){
        // Starting from an empty string means a ParseException returns "" rather than the raw
        // input.
        String formattedDate = "";
        try {
            Date date = MyUtil.stringToDate(datetime, "yyyy-MM-dd HH:mm:ss");
            formattedDate = MyUtil.dateToString(date, "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Moves the day to the front as "dd/MM/yyyy" and drops the time part; unparseable input gives
     * "".
     */
    public static String getDateFromDatetime(String datetime){
        String formattedDate = "";
        try {
            Date date = MyUtil.stringToDate(datetime, "yyyy-MM-dd HH:mm:ss");
            formattedDate = MyUtil.dateToString(date, "dd/MM/yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Keeps only the 24-hour time part; unparseable input gives "".
     */
    public static String getTimeFromDatetime(String datetime){
        String formattedDate = "";
        try {
            Date date = MyUtil.stringToDate(datetime, "yyyy-MM-dd HH:mm:ss");
            formattedDate = MyUtil.dateToString(date, "HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Chooses a link form by the installed Facebook app's version code. At or above the threshold
     * it wraps the web page URL in a facewebmodal deep link, below it uses the page-ID deep link,
     * and when the app is absent it returns the plain web URL. It uses the application context, so
     * the caller passes none.
     */
    public static String getFacebookPageURL() {
        PackageManager packageManager = ObdeViaApplication.getAppContext().getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + Setting.FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + Setting.FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return Setting.FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Maps a Setting brand ID to its localised share name. Zero, negative or unmatched IDs give
     * "".
     */
    public static String getShareBrandNameByBrandId(Activity activity, int brandId) {
        if (brandId > 0) {
            if (brandId == Setting.OUR_BRANDS_ITALIAN_TOMATO) {
                // Cake Shop
                return activity.getString(R.string.share_cake_shop);
            } else if (brandId == Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE) {
                // Cafe
                return activity.getString(R.string.share_italian_tomato_cafe);
            } else if (brandId == Setting.OUR_BRANDS_YUMENIYA) {
                // Yumemiya
                return activity.getString(R.string.share_yumemiya);
            } else if (brandId == Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA) {
                // Pizzeria
                return activity.getString(R.string.share_pizzeria);
            } else if (brandId == Setting.OUR_BRANDS_FARI_BEURRE) {
                // Fari Beurre
                return activity.getString(R.string.share_fari_beurre);
            }
        }
        return "";
    }

    /**
     * Shows the share sheet as a full-width bottom dialog, styled like the brand menu. All four
     * share buttons report to the one listener, which tells them apart by view id.
     */
    public static void showShareDialog(final Activity context, final Dialog dialog, final View.OnClickListener onClickListener) {
        dialog.setContentView(R.layout.dialog_share);

        dialog.findViewById(R.id.facebook_share_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.instagram_share_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.whatsapp_share_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.line_share_button).setOnClickListener(onClickListener);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // make background transparent
        window.getDecorView().setPadding(0, 0, 0, 0);

        dialog.show();
    }

    /**
     * Sends plain text through ACTION_SEND, restricted to one package. If no activity in that
     * package handles it, startActivity throws and the catch shows a short toast naming the app
     * instead.
     */
    public static void shareToFacebook(Context context, String textToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.facebook.katana");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        try {
            context.startActivity(sendIntent);
        } catch(Exception ex) {
            // Target app is not installed
            Toast.makeText(context, String.format(context.getString(R.string.share_not_install), "Facebook"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the bitmap in the device's MediaStore images under the title "Tomato Club", then
     * shares the resulting URI with one package. The image is stored before the launch is tried,
     * so it stays in the gallery even when the toast is shown.
     */
    public static void shareToInstagram(Context context, Bitmap bitmapToShare) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.instagram.android");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapToShare.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the stored image's content URI as a string, which is parsed and
        // attached as EXTRA_STREAM.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapToShare, "Tomato Club", null);
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            context.startActivity(shareIntent);
        } catch(Exception ex) {
            // Target app is not installed
            Toast.makeText(context, String.format(context.getString(R.string.share_not_install), "Instagram"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToFacebook, aimed at the WhatsApp package.
     */
    public static void shareToWhatsApp(Context context, String textToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        try {
            context.startActivity(sendIntent);
        } catch(Exception ex) {
            // Target app is not installed
            Toast.makeText(context, String.format(context.getString(R.string.share_not_install), "WhatsApp"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToFacebook, aimed at the LINE package.
     */
    public static void shareToLine(Context context, String textToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("jp.naver.line.android");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        try {
            context.startActivity(sendIntent);
        } catch(Exception ex) {
            // Target app is not installed
            Toast.makeText(context, String.format(context.getString(R.string.share_not_install), "Line"), Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendGoogleAnalyticsEvent(String category, String action, String label) {
    }

    public static void sendGoogleAnalyticsScreen(String screenName) {
    }

    /**
     * Returns a context whose resources use the stored language; the passed context is left in
     * place, so callers must use the returned one. Unset or "en" gives English and anything else
     * gives Traditional Chinese. On Android N and later it also sets the process-wide default
     * LocaleList, which affects locale-sensitive formatting elsewhere in the app.
     */
    public static Context changeConfigurationContext(Context context) {

        Locale locale;

        if(PreferenceUtil.getString(context, "LANGUAGE_KEY", LANGUAGE_ENGLISH).equals(LANGUAGE_ENGLISH)){
            locale = Locale.ENGLISH;
        }else{
            locale = Locale.TRADITIONAL_CHINESE;
        }

        Configuration configuration = context.getResources().getConfiguration();

        Context newContext = context;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /* Set language for Android N and above */
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            newContext = context.createConfigurationContext(configuration);
        } else {
                /* Set language for older versions */
            configuration.setLocale(locale);
            newContext = context.createConfigurationContext(configuration);
        }

        return newContext;
    }

    /**
     * Does nothing below Android N. From N on it sets the JVM default Locale and updates the base
     * context's Resources in place, without writing the preference. A null code, or any code but
     * "en", selects Traditional Chinese.
     */
    public static void resetLanguageForAndroidN(Activity activity, String languageToLoad) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        /* Change Locale for Android N and above */

            Locale locale;

            if(LANGUAGE_ENGLISH.equals(languageToLoad)){
                locale = Locale.ENGLISH;
            }else{
                locale = Locale.TRADITIONAL_CHINESE;
            }

            Locale.setDefault(locale);
            Configuration config = activity.getBaseContext().getResources().getConfiguration();
            config.setLocale(locale);
            config.setLocales(new LocaleList(locale));
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        }
    }
}

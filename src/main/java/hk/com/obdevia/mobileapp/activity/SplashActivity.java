/*
 * Launch screen that sets the UI language, asks for notification permission on Android 13 and
 * later, checks Google Play Services, and may refresh basic content from the server before opening
 * HomeActivity. Control runs onCreate, then checkNotificationPermission, then startObdeVia, which
 * either calls startApp directly or calls updateBasicInfo. The server reply comes back through
 * onVolleySuccess or onVolleyError, which may show an update dialog, refresh the logged-in profile
 * or log out before calling startApp. The startTime field is shared across these steps so that
 * startApp can keep the splash on screen for at least START_APP_TIME milliseconds in total.
 */
package hk.com.obdevia.mobileapp.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.databases.DatabaseHelper;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;
import hk.com.obdevia.mobileapp.tools.RegisterFirebaseToken;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PermissionUtils;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements VolleyModule.VolleyCallback {
    /**
     * Minimum splash duration in milliseconds; startApp sleeps for this minus the time already
     * spent on server requests.
     */
    private static final int START_APP_TIME = 2000;
    /**
     * Request code for the Play Services error dialog; onActivityResult matches it to retry
     * startup.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Set only by updateBasicInfo, so the elapsed time that callbacks pass to startApp is measured
     * from the first request; paths that never send a request call startApp(0) instead.
     */
    private long startTime;

    /**
     * Launchers are registered as field initialisers so registration happens before the activity
     * starts, which the Activity Result API requires. Startup continues whether the permission is
     * granted or denied.
     */
    private final ActivityResultLauncher<String> notifyPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        startObdeVia();
    });
    /**
     * Used for the app-details settings screen; whatever the user changes there, returning resumes
     * startup.
     */
    private final ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        startObdeVia();
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // pick the language from the device locale when none has been saved yet
        if (!PreferenceUtil.checkPref(this, "LANGUAGE_KEY")) {
            if (Locale.getDefault().toString().toLowerCase(Locale.ENGLISH).startsWith("zh")) {
                ObdeViaUtils.switchLanguage(this, ObdeViaUtils.LANGUAGE_CHINESE, false);
            } else {
                ObdeViaUtils.switchLanguage(this, ObdeViaUtils.LANGUAGE_ENGLISH, false);
            }
        } else {
            if (PreferenceUtil.getString(this, "LANGUAGE_KEY", ObdeViaUtils.LANGUAGE_ENGLISH).equals(ObdeViaUtils.LANGUAGE_ENGLISH)) {
                ObdeViaUtils.switchLanguage(this, ObdeViaUtils.LANGUAGE_ENGLISH, false);
            } else {
                ObdeViaUtils.switchLanguage(this, ObdeViaUtils.LANGUAGE_CHINESE, false);
            }
        }
        // copy database into SD card
        DatabaseHelper.copyDatabaseToSD(this);
        checkNotificationPermission();
    }

    private void checkNotificationPermission() {
        // Runtime notification permission exists only from API 33, so older devices go straight
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                startObdeVia();
            } else {
                // True after an earlier denial, so instead of the system prompt a dialog offers
                // the app settings page or continuing without the permission.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    PermissionUtils.showPermissionDeniedDialog(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, ((dialog, which) -> {
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startForResult.launch(intent);
                    }), ((dialog, which) -> {
                        dialog.dismiss();
                        startObdeVia();
                    }));
                } else {
                    notifyPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        } else {
            startObdeVia();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Play Services resolution dialog returns here, and startObdeVia checks availability
        // again rather than assuming it was fixed.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            startObdeVia();
        }
    }

    private void startObdeVia() {
        // When services are missing, checkPlayServices has already shown a dialog or finished the
        // activity, so nothing else runs here.
        if (!checkPlayServices()) {
            return;
        }

        DatabaseOperation databaseOperation = DatabaseOperation.getDatabaseOperation();
        // FIRST_TIME_ENTER stays true until startApp has launched HomeActivity, so an interrupted
        // first launch goes through this first-time branch again.
        if (!PreferenceUtil.getBoolean(this, "FIRST_TIME_ENTER", true)) {
            // if not first time opening app
            if (MyUtil.checkNetwork(SplashActivity.this)) {
                // if network is allowed, check the update time
                if (ObdeViaUtils.needCallAPI(databaseOperation.getBasicInfoUpdateDeviceTime(), Setting.UPDATE_GAP_TIME_BASIC_INFO)) {
                    // if it needs to request update time
                    if (getIntent().getIntExtra("ENTER_TYPE", Setting.NORMAL) == Setting.NORMAL) {
                        updateBasicInfo(databaseOperation);
                    } else {
                        // process push msg directly, ignore basic info update
                        startApp(0);
                    }
                } else {
                    startApp(0);
                }
            } else {
                // not allow network, do not check update time and go in the app
                startApp(0);
            }
        } else {
            // if first time open app, let user check the network
            if (MyUtil.checkNetwork(SplashActivity.this)) {
                updateBasicInfo(databaseOperation);
            } else {
                // On first launch the app will not continue offline; the dialog cannot be
                // dismissed, and its button reruns startObdeVia, repeating the network check until
                // it succeeds.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                builder.setTitle(R.string.no_network);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm_button, ((dialog, which) -> {
                    startObdeVia();
                }));
                builder.show();
            }
        }
    }

    /**
     * "*" is sent for every content table in the request. The parameters are positional, so their
     * order must match what the server expects. The reply arrives asynchronously in
     * onVolleySuccess or onVolleyError of this activity.
     */
    private void updateBasicInfo(DatabaseOperation databaseOperation) {
        startTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("it_brand_about_us", "*");
            jsonObject.put("it_brand_banner", "*");
            jsonObject.put("it_brand_shop", "*");
            jsonObject.put("it_brand_food_menu", "*");
            jsonObject.put("it_news", "*");
            jsonObject.put("it_coupon", "*");
            jsonObject.put("it_promotion", "*");
            jsonObject.put("it_other_content", "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] parameters = {Setting.API_VERSION, databaseOperation.getBasicInfoUpdateTime(), jsonObject.toString(),
                Setting.DEVICE_KIND, MyUtil.getVersionName(this)};
        VolleyModule.postToServer(this, Setting.URL_UpdateBasicInfo, Setting.KEY_UpdateBasicInfo, parameters, this);
    }

    /**
     * requestTime is how many milliseconds have already elapsed; for example, 700 gives a further
     * 1300 ms sleep, while 2500 gives none.
     */
    private void startApp(long requestTime) {
        // Firebase token registration runs only for a normal launch and is skipped when the
        // activity was opened with any other ENTER_TYPE.
        if (getIntent().getIntExtra("ENTER_TYPE", Setting.NORMAL) == Setting.NORMAL) {
            new RegisterFirebaseToken(this).start();
        } else {
            Log.i(SplashActivity.class.getSimpleName(), "Launch from push: skip regtoken");
        }

        // The sleep runs on a separate thread so the UI thread is not blocked while the splash
        // stays visible.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (START_APP_TIME - requestTime > 0) {
                        Thread.sleep(START_APP_TIME - requestTime);
                    }
                    // The incoming ENTER_TYPE and PUSH_IID are copied through first, then a deep
                    // link may overwrite both.
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    // pass type and key id to home activity (push will use it later)
                    intent.putExtra("ENTER_TYPE", getIntent().getIntExtra("ENTER_TYPE", Setting.NORMAL));
                    intent.putExtra("PUSH_IID", getIntent().getIntExtra("PUSH_IID", Setting.INVALID_IID));
                    // check the deep link
                    Uri deepLinkUri = getIntent().getData();
                    if (deepLinkUri != null) {
                        String path = deepLinkUri.toString();
                        // "sh_news" is tested before "sh_promo", so a link containing both opens
                        // news. An id below zero from parseDeepLinkId leaves the copied extras
                        // unchanged; for example, an id of 15 on a news link gives ENTER_TYPE NEWS
                        // and PUSH_IID 15.
                        if (path.contains("sh_news")) {
                            int deepLinkIID = DeepLinkUtils.parseDeepLinkId(deepLinkUri);
                            if (deepLinkIID >= 0) {
                                intent.putExtra("ENTER_TYPE", Setting.NEWS);
                                intent.putExtra("PUSH_IID", deepLinkIID);
                            }
                        } else if (path.contains("sh_promo")) {
                            int deepLinkIID = DeepLinkUtils.parseDeepLinkId(deepLinkUri);
                            if (deepLinkIID >= 0) {
                                intent.putExtra("ENTER_TYPE", Setting.PROMOTION);
                                intent.putExtra("PUSH_IID", deepLinkIID);
                            }
                        }
                    }
                    startActivity(intent);
                    PreferenceUtil.setPref(SplashActivity.this, "FIRST_TIME_ENTER", false);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true only when Play Services report SUCCESS. For a resolvable error the dialog's
     * result comes back through onActivityResult, and cancelling it closes the app. For any other
     * error the activity finishes at once.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SplashActivity.this.finish();
                    }
                }).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Opens the stored DOWNLOAD_LINK; if no app can handle it, falls back to the Play Store page
     * for this package. The activity finishes in both cases, so startup does not continue.
     */
    private DialogInterface.OnClickListener updateConfirmClick = (v, i) -> {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceUtil.getString(this, "DOWNLOAD_LINK", ""))));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        finish();
    };

    /**
     * Stores the offered server VERSION as IGNORE_VERSION so the same optional update is not
     * offered again. It then goes straight to startApp, which skips the logged-in profile refresh.
     */
    private DialogInterface.OnClickListener updateCancelClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            PreferenceUtil.setPref(SplashActivity.this, "IGNORE_VERSION", PreferenceUtil.getString(SplashActivity.this, "VERSION", MyUtil.getVersionName(SplashActivity.this)));
            startApp(System.currentTimeMillis() - startTime);
        }
    };

    /**
     * Called when the profile refresh fails. The token registration is sent with NON_MEMBER_ID and
     * a null callback, so its reply is not handled. The user tables are then cleared and startup
     * continues as a guest.
     */
    public void logout() {
        String regToken = PreferenceUtil.getFirebaseToken(this);
        if (StringUtils.isNotEmpty(regToken)) {
            String time = MyUtil.getCurrentTime();
            VolleyModule.postToServer(this, Setting.URL_RegToken, Setting.KEY_RegToken, new String[]{Setting.API_VERSION, Setting.NON_MEMBER_ID,
                    regToken, Setting.DEVICE_KIND, MyUtil.getAndroidID(this), time, MyUtil.generateMD5(time, Setting.CC_RegToken),
                    ObdeViaUtils.getLanguageID(this)}, null);
        }
        // Elapsed time is measured from startTime, so this relies on updateBasicInfo having run
        // first.
        DatabaseOperation.getDatabaseOperation().deleteTableData("it_user", "it_user_coupon",
                "it_user_history");
        startApp(System.currentTimeMillis() - startTime);
    }

    @Override
    public void onVolleySuccess(int volleyId, int resultCode) {
        DatabaseOperation databaseOperation = DatabaseOperation.getDatabaseOperation();
        if (volleyId == Setting.TAG_UpdateBasicInfo) {
            // The update prompt needs both a stored CHECK_VERSION_RESULT of OK and
            // ObdeViaUtils.needUpdateApp reporting true for the installed versus the stored server
            // version. When either is missing, the server version defaults to the installed one.
            if (PreferenceUtil.getInt(this, "CHECK_VERSION_RESULT", Setting.VERSION_RESULT_NO_RESULT) == Setting.VERSION_RESULT_OK
                    && ObdeViaUtils.needUpdateApp(MyUtil.getVersionName(this), PreferenceUtil.getString(this, "VERSION", MyUtil.getVersionName(this)))) {
                // need to update version
                if (PreferenceUtil.getString(this, "UPDATE_TYPE", Setting.UPDATE_TYPE_MINOR).equals(Setting.UPDATE_TYPE_MINOR)) {
                    // optional update, unless this version was ignored before
                    String ignoreVersion = PreferenceUtil.getString(this, "IGNORE_VERSION", "");
                    String version = PreferenceUtil.getString(this, "VERSION", MyUtil.getVersionName(this));
                    // An optional update that was skipped before falls through to the login check
                    // below without a dialog.
                    if (!ignoreVersion.equals(version)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                        builder.setTitle(R.string.update_title);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm_button, updateConfirmClick);
                        builder.setNegativeButton(R.string.cancel_button, updateCancelClick);
                        builder.show();
                        return;
                    }
                } else if (PreferenceUtil.getString(this, "UPDATE_TYPE", Setting.UPDATE_TYPE_MINOR).equals(Setting.UPDATE_TYPE_MAJOR)) {
                    // force to update
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                    builder.setTitle(R.string.update_title);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.confirm_button, updateConfirmClick);
                    builder.show();
                    return;
                }
            }
            // A logged-in user's profile is refreshed before entering the app, and startApp is
            // then called when TAG_UpdateMyProfile succeeds or fails.
            if (databaseOperation.isLogin()) {
                // if login
                UserModel userModel = databaseOperation.getUserModel();
                String time = MyUtil.getCurrentTime();
                try {
                    // The user id and verify code are sent encrypted. The MD5 signature is built
                    // from the plain id, verify code, time and CC_UpdateMyProfile joined in that
                    // order, using the same time value that is sent.
                    String[] parameters = {Setting.API_VERSION, AESHelper.encrypt(String.valueOf(userModel.getUserId())), AESHelper.encrypt(userModel.getVerifyCode()),
                            time, MyUtil.getAndroidID(this), MyUtil.generateMD5(userModel.getUserId() + userModel.getVerifyCode() + time + Setting.CC_UpdateMyProfile),
                            Setting.DEVICE_KIND, ObdeViaUtils.getLanguageID(this)};
                    VolleyModule.postToServer(this, Setting.URL_UpdateMyProfile, Setting.KEY_UpdateMyProfile, parameters, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startApp(System.currentTimeMillis() - startTime);
            }
        } else if (volleyId == Setting.TAG_UpdateMyProfile) {
            startApp(System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onVolleyError(int volleyId, int resultCode, String message) {
        // The server message is shown only when it is non-empty. A failed profile refresh logs the
        // user out, while any other failure, including the basic-info request, still enters the
        // app.
        if (!StringUtils.isEmpty(message)) {
            MyUtil.showToast(message, this);
        }
        if (volleyId == Setting.TAG_UpdateMyProfile) {
            logout();
        } else {
            startApp(System.currentTimeMillis() - startTime);
        }
    }
}

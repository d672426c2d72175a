/*
 * Thin wrappers over the AndroidX runtime-permission calls, plus helpers that read the results and
 * explain refusals. The expected order is checkPermission, then requestPermission with one of the
 * request codes, then isPermissionGranted on the results delivered back, and
 * showPermissionDeniedDialog when something was refused. Only the three permission constants here
 * add rationale text to that dialog.
 */
package hk.com.obdevia.mobileapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;

import java.util.Map;

@SuppressWarnings("unused")
public abstract class PermissionUtils {
    
    /**
     * The caller matches these request codes against the code that arrives in the permission
     * result callback.
     */
    public static final int PERMISSION_REQ_FINE_LOCATION = 100;
    public static final int PERMISSION_REQ_WRITE_EXTERNAL_STORAGE = 102;

    public static final String PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_NOTIFICATION = Manifest.permission.POST_NOTIFICATIONS;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * @return whether this app has this permission before
     */
    public static boolean checkPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return user previously denied this permission or not
     */
    public static boolean shouldShowRational(Activity activity, String permission){
        // ActivityCompat returns false both before the first request and after a permanent denial,
        // so false alone does not mean the permission was never denied.
        return ActivityCompat.shouldShowRequestPermissionRationale( activity, permission);
    }

    public static void requestPermission(AppCompatActivity activity, int requestCode, String[] permissions){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * This overload delivers the results to the fragment's own onRequestPermissionsResult rather
     * than the activity's.
     */
    public static void requestPermission(Fragment fragment, int requestCode, String[] permissions){
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Finds permissionToCheck in the parallel arrays passed to a result callback. It returns false
     * when the permission is absent, for example when an interrupted request yields empty arrays.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permissionToCheck){
        boolean isGranted = false;
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            if(permissionToCheck.equals(permission)){
                isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }

        return isGranted;
    }
    
    /**
     * For results delivered as a map: true only if every listed key maps to true. A key missing
     * from the map counts as denied, and an empty key list gives true.
     */
    public static boolean isPermissionGranted(Map<String,Boolean> map, String[] permissionKeyList){
        for(String permissionKey:permissionKeyList){
            Boolean isGranted = map.get(permissionKey);
            if(isGranted == null || !isGranted){
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the rationale strings of the listed permissions in order and shows them in a dialog
     * that closes only through its two buttons. Permissions other than the three constants add
     * nothing.
     */
    public static void showPermissionDeniedDialog(Context context, String[] permissionKeyList, DialogInterface.OnClickListener onPositiveButtonClickListener, DialogInterface.OnClickListener onNegativeButtonClickListener){
        String permissionToShow = "";
        for(String permissionKey:permissionKeyList){
            switch (permissionKey){
                case PERMISSION_LOCATION:
                    permissionToShow += context.getString(R.string.permission_rationale_location);
                    break;
                case PERMISSION_NOTIFICATION:
                    permissionToShow += context.getString(R.string.permission_rationale_notification);
                    break;
                case PERMISSION_WRITE_EXTERNAL_STORAGE:
                    permissionToShow += context.getString(R.string.permission_rationale_external_storage);
                    break;
                default:
                    break;
            }
        }
        // The last character of the joined text is dropped before it fills the
        // permission_rationale format string.
        String message = String.format(context.getString(R.string.permission_rationale), permissionToShow.substring(0, permissionToShow.length()-1));
        new AlertDialog
                .Builder(context, R.style.alertDialog)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onPositiveButtonClickListener)
                .setNegativeButton(R.string.cancel_button, onNegativeButtonClickListener)
                .create()
                .show();
    }
}

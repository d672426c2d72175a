/*
 * Saves a coupon response that the server marked Result 1 into the local database on a background
 * thread, then reports the outcome to an optional callback. doInBackground turns any exception
 * from the save into false. onPostExecute runs on the UI thread and maps true to onVolleySuccess
 * and false to onVolleyError, both under TAG_ObtainCoupon, so the listener sees one call id
 * whichever way the save goes.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.ObtainCoupon;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

public class ObtainCouponTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    ObtainCoupon obtainCoupon;
    VolleyModule.VolleyCallback interfaces;

    public ObtainCouponTask(Context context, ObtainCoupon obtainCoupon, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.obtainCoupon = obtainCoupon;
        this.interfaces = interfaces;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        DatabaseOperation databaseOperation = DatabaseOperation.getDatabaseOperation();
        try {
            databaseOperation.obtainCoupon(obtainCoupon);
        } catch (Exception e) {
            e.printStackTrace();
            // Catching every exception here means a failed save still reaches onPostExecute
            // instead of ending the task silently.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result.equals(true)) {
            if (interfaces != null) {
                interfaces.onVolleySuccess(Setting.TAG_ObtainCoupon,
                        VolleyModule.RESULT_OK);
            }
        }
        else {
            if (interfaces != null) {
                // A local save failure carries no text, so the listener gets a null message rather
                // than the server's EMsg.
                interfaces.onVolleyError(Setting.TAG_ObtainCoupon,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

/*
 * Writes a purchase-history response that the server accepted into the local database off the UI
 * thread, then reports the result under TAG_ObtainPurchaseHistory. postToServer creates the task
 * only after the server sends Result 1, so the only failure left here is the local save. That
 * failure becomes false in doInBackground and an error callback in onPostExecute. The callback is
 * optional and fires on the UI thread.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.ObtainPurchaseHistory;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

public class ObtainPurchaseHistoryTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    ObtainPurchaseHistory obtainPurchaseHistory;
    VolleyModule.VolleyCallback interfaces;

    public ObtainPurchaseHistoryTask(Context context, ObtainPurchaseHistory obtainPurchaseHistory, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.obtainPurchaseHistory = obtainPurchaseHistory;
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
            // Any exception thrown by the save is caught below and turned into false, so the
            // caller always hears back if a callback was given.
            databaseOperation.obtainPurchaseHistory(obtainPurchaseHistory);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result.equals(true)) {
            if (interfaces != null) {
                interfaces.onVolleySuccess(Setting.TAG_ObtainPurchaseHistory,
                        VolleyModule.RESULT_OK);
            }
        } else {
            if (interfaces != null) {
                // RESULT_ERROR with a null message marks a local failure. Server-side errors for
                // this call are reported by postToServer before this task is ever created.
                interfaces.onVolleyError(Setting.TAG_ObtainPurchaseHistory,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

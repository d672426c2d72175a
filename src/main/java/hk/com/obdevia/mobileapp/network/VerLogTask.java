/*
 * Stores a VerLog.php response that the server accepted into the local database off the UI thread,
 * then reports to an optional callback under TAG_VerLog. An exception from the save becomes false
 * in doInBackground. onPostExecute, on the UI thread, sends success for true and an error with
 * RESULT_ERROR and a null message for false.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.VerLog;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

public class VerLogTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    VerLog verLog;
    VolleyModule.VolleyCallback interfaces;

    public VerLogTask(Context context, VerLog verLog, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.verLog = verLog;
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
            // Only reached for Result 1 responses, since postToServer reports every other Result
            // itself.
            databaseOperation.verLog(verLog);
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
                interfaces.onVolleySuccess(Setting.TAG_VerLog,
                        VolleyModule.RESULT_OK);
            }
        }
        else {
            if (interfaces != null) {
                // The null message separates this local failure from server errors, which carry
                // the server's EMsg.
                interfaces.onVolleyError(Setting.TAG_VerLog,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

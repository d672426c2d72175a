package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.VerLog;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;

/**
 * Stores the VerLog response locally off the UI thread. A thrown exception yields false and the
 * error callback.
 */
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
            databaseOperation.verLog(verLog);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Call id 7 (RESULT_SOME_CONTENT_CONTAIN_ERROR) is sent even on success, so listeners must
        // read the second argument for the outcome.
        if (result.equals(true)) {
            if (interfaces != null) {
                interfaces.onVolleySuccess(VolleyModule.RESULT_SOME_CONTENT_CONTAIN_ERROR,
                        VolleyModule.RESULT_OK);
            }
        }
        else {
            if (interfaces != null) {
                interfaces.onVolleyError(VolleyModule.RESULT_SOME_CONTENT_CONTAIN_ERROR,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

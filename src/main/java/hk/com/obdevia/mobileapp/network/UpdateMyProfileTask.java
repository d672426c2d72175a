package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.UpdateMyProfile;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;

/**
 * Saves the profile returned by the server on a background thread. A failing write becomes false,
 * so onPostExecute takes the error branch.
 */
public class UpdateMyProfileTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    UpdateMyProfile updateMyProfile;
    VolleyModule.VolleyCallback interfaces;

    public UpdateMyProfileTask(Context context, UpdateMyProfile updateMyProfile, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.updateMyProfile = updateMyProfile;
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
            databaseOperation.updateMyProfile(updateMyProfile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Call id 8 (RESULT_RECORD_IS_NOT_EXISTED) marks this call. Success and error both carry
        // it, with RESULT_OK or RESULT_ERROR as the outcome.
        if (result.equals(true)) {
            if (interfaces != null) {
                interfaces.onVolleySuccess(VolleyModule.RESULT_RECORD_IS_NOT_EXISTED,
                        VolleyModule.RESULT_OK);
            }
        }
        else {
            if (interfaces != null) {
                interfaces.onVolleyError(VolleyModule.RESULT_RECORD_IS_NOT_EXISTED,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

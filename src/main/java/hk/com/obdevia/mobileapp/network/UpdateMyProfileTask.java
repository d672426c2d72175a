/*
 * Saves a profile response that the server marked Result 1 into the local database on a background
 * thread, then reports to an optional callback under TAG_UpdateMyProfile. doInBackground returns
 * false when the save throws and true otherwise. onPostExecute, on the UI thread, turns that into
 * a success or an error callback. Server-side failures never reach this task because postToServer
 * reports them directly.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.UpdateMyProfile;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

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
            // An exception here is logged and becomes false instead of ending the task.
            databaseOperation.updateMyProfile(updateMyProfile);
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
                interfaces.onVolleySuccess(Setting.TAG_UpdateMyProfile,
                        VolleyModule.RESULT_OK);
            }
        }
        else {
            if (interfaces != null) {
                // Same call id as the success path; RESULT_ERROR with a null message means the
                // local save failed.
                interfaces.onVolleyError(Setting.TAG_UpdateMyProfile,
                        VolleyModule.RESULT_ERROR, null);
            }
        }
    }
}

/*
 * Writes basic-info data that the server accepted into the local database on a background thread,
 * then reports success under TAG_UpdateBasicInfo. postToServer starts the task only on Result 1
 * and reports any other Result itself under the same call id, so listeners get one id for both
 * outcomes.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.UpdateBasicInfo;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

public class UpdateBasicInfoTask extends AsyncTask<Void, Void, Void> {
    Context context;
    UpdateBasicInfo updateBasicInfo;
    VolleyModule.VolleyCallback interfaces;

    public UpdateBasicInfoTask(Context context, UpdateBasicInfo updateBasicInfo, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.updateBasicInfo = updateBasicInfo;
        this.interfaces = interfaces;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Nothing is caught here, and onPostExecute reports success once this call returns.
        DatabaseOperation.getDatabaseOperation().
                updateBasicInfo(updateBasicInfo);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (interfaces != null) {
            // Runs on the UI thread, so the listener may update views directly.
            interfaces.onVolleySuccess(Setting.TAG_UpdateBasicInfo,
                    VolleyModule.RESULT_OK);
        }
    }
}

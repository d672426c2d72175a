/*
 * Stores a member record that the server confirmed into the local database on a background thread,
 * then tells an optional callback that it succeeded. VolleyModule.postToServer starts this task
 * only when CheckMem.php answers Result 1 with the member-exists flag, and the callback runs on
 * the UI thread in onPostExecute.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.os.AsyncTask;

import hk.com.obdevia.mobileapp.APIModel.CheckMember;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.Setting;

public class CheckMemberTask extends AsyncTask<Void, Void, Void> {
    Context context;
    CheckMember checkMember;
    VolleyModule.VolleyCallback interfaces;

    public CheckMemberTask(Context context, CheckMember checkMember, VolleyModule.VolleyCallback interfaces) {
        super();
        this.context = context;
        this.checkMember = checkMember;
        this.interfaces = interfaces;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the UI thread, so the database write does not hold up the screen that started
        // the request.
        DatabaseOperation.getDatabaseOperation().checkMember(checkMember);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // The callback is optional.
        if (interfaces != null) {
            // Success is sent once checkMember returns; this task has no error branch.
            interfaces.onVolleySuccess(Setting.TAG_CheckMember,
                    VolleyModule.RESULT_OK);
        }
    }
}

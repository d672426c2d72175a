/*
 * Shows the signed-in member's purchase history in a list, under the My Account toolbar title and
 * bottom tab. When the activity is created, it either posts a signed, partly encrypted request to
 * the purchase history service, or, when offline, shows a no-connection popup and fills the list
 * from the database. The success callback carries no payload, so it also rebuilds the adapter from
 * the database. Errors close the loading dialog and then show a message, or, for a no-right
 * account response, a dialog whose confirm button logs out.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.adapter.HistoryAdapter;
import hk.com.obdevia.mobileapp.model.HistoryModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        VolleyModule.VolleyCallback {

    private ListView mHistoryListView;
    private HistoryAdapter mHistoryAdapter;
    private List<HistoryModel> mHistoryModelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.my_account));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.MY_ACCOUNT;
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHistoryListView = view.findViewById(R.id.history_listview);
        mHistoryListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-History");

        // The loading dialog shown here is closed by either Volley callback or by the catch block
        // below.
        if (MyUtil.checkNetwork(mContext)) {
            mActivity.showLoadingProgressDialog();

            // the stored history stays until the answer replaces it
            // (DatabaseOperation.obtainPurchaseHistory)

            UserModel userModel = getDatabaseOperation().getUserModel();
            // One timestamp goes into both the request and the MD5 signature, so it is read once.
            String timestamp = MyUtil.getCurrentTime();
            try {
                // Parameters are positional and must match the order postToServer expects for
                // KEY_ObtainPurchaseHistory. The signature is the MD5 of the user id, verify code,
                // timestamp and call constant concatenated; the id and verify code are also sent
                // AES-encrypted.
                String[] param = {
                        Setting.API_VERSION,
                        AESHelper.encrypt(String.valueOf(userModel.getUserId())),
                        AESHelper.encrypt(userModel.getVerifyCode()),
                        timestamp,
                        MyUtil.getAndroidID(mContext),
                        MyUtil.generateMD5(userModel.getUserId() + userModel.getVerifyCode() + timestamp + Setting.CC_ObtainPurchaseHistory),
                        Setting.DEVICE_KIND,
                        ObdeViaUtils.getLanguageID(mContext)
                };

                VolleyModule.postToServer(mContext,
                        Setting.URL_ObtainPurchaseHistory,
                        Setting.KEY_ObtainPurchaseHistory,
                        param,
                        this);
            } catch (Exception e) {
                // A failure while building or sending the request only closes the loading dialog,
                // and the list is left without an adapter.
                e.printStackTrace();
                mActivity.dismissLoadingProgressDialog();
            }
        } else {
            // Offline, the stored history is shown after the popup, so the screen still has
            // content.
            ObdeViaUtils.showNoConnectionPopUp(mActivity);

            // get user history from database
            mHistoryModelList = getDatabaseOperation().getPurchaseHistoryModelList();
            mHistoryAdapter = new HistoryAdapter(mContext, mHistoryModelList);
            mHistoryListView.setAdapter(mHistoryAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onVolleySuccess(int requestCode, int responseCode) {
        // The dialog is closed first, so no request code leaves it showing.
        mActivity.dismissLoadingProgressDialog();

        // Only the purchase history tag refreshes the list; any other request code just closes the
        // dialog.
        switch (requestCode) {
            case Setting.TAG_ObtainPurchaseHistory:
                mHistoryModelList = getDatabaseOperation().getPurchaseHistoryModelList();
                mHistoryAdapter = new HistoryAdapter(mContext, mHistoryModelList);
                mHistoryListView.setAdapter(mHistoryAdapter);
                break;
        }
    }

    @Override
    public void onVolleyError(int requestCode, int responseCode, String msg) {
        mActivity.dismissLoadingProgressDialog();

        // This branches on responseCode, unlike onVolleySuccess, which branches on requestCode.
        switch (responseCode) {
            case VolleyModule.RESULT_ACCOUNT_NO_RIGHT:
                // With an empty message nothing is shown and the user stays logged in.
                if (!StringUtils.isEmpty(msg)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.alertDialog);
                    dialog.setMessage(msg);
                    // The dialog cannot be cancelled, so the confirm button is the only way to
                    // close it.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // logout is reached only when the host is a HomeActivity; otherwise
                            // the dialog just closes.
                            if (mActivity instanceof HomeActivity)
                                ((HomeActivity) mActivity).logout();
                        }
                    });
                    dialog.show();
                }
                break;

            default:
                // Other errors show the server message as a toast, and only when it is non-empty.
                if (!StringUtils.isEmpty(msg))
                    MyUtil.showToast(msg, mContext);
                break;
        }
    }
}

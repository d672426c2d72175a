package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.MyUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for screens hosted by a BaseActivity. Each subclass supplies a toolbar title and a bottom
 * layout, and both are applied when its view is created.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity mActivity;
    public Context mContext;
    private DatabaseOperation mDatabaseOperation;

    public abstract void setToolBar();

    public abstract boolean resetBottomLayout();

    public abstract HomeActivity.BottomLayoutType setBottomLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity stays null for any other host, and subclasses call it in setToolBar, so they
        // need a BaseActivity host.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolBar();
        // The bottom layout is only applied under HomeActivity. Returning null from
        // setBottomLayout skips it, and the method is called twice here.
        if (mActivity instanceof HomeActivity && setBottomLayout() != null) {
            ((HomeActivity)mActivity).setBottomButtonLayout(setBottomLayout(), resetBottomLayout());
        }
    }

    /**
     * Fetched on first use and then reused for the life of this fragment.
     */
    public DatabaseOperation getDatabaseOperation(){
        if (mDatabaseOperation == null) {
            mDatabaseOperation = DatabaseOperation.getDatabaseOperation();
        }
        return mDatabaseOperation;
    }

    /**
     * The error answer of a member request. Result 6 with a message shows a dialog that cannot be
     * cancelled; confirming it logs out when the host is HomeActivity. Any other error shows the
     * server message as a toast. An empty message shows nothing.
     */
    public void showMemberRequestError(int result, String msg) {
        switch (result) {
            case 6:
                if (!StringUtils.isEmpty(msg)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.alertDialog);
                    dialog.setMessage(msg);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (mActivity instanceof HomeActivity)
                                ((HomeActivity) mActivity).logout();
                        }
                    });
                    dialog.show();
                }
                break;

            default:
                if (!StringUtils.isEmpty(msg))
                    MyUtil.showToast(msg, mContext);
                break;
        }
    }
}

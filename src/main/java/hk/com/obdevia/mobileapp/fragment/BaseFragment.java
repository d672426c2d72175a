/*
 * Base class for the app's screens. On attach it records the host context and, for a BaseActivity
 * host, the activity. After each view is created it asks the subclass for a toolbar title and
 * bottom-bar settings and applies them to the host. Subclasses share a database handle that is
 * fetched lazily.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;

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
        // mContext is set for any host, but mActivity is set only when the host is a BaseActivity.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolBar();
        // The bottom bar changes only on a HomeActivity and only when the subclass returns a type;
        // a null type leaves the bar as it is.
        if (mActivity instanceof HomeActivity && setBottomLayout() != null) {
            ((HomeActivity)mActivity).setBottomButtonLayout(setBottomLayout(), resetBottomLayout());
        }
    }

    public DatabaseOperation getDatabaseOperation(){
        // The handle is fetched on first use and kept in the field, so later calls on this
        // fragment return the same object.
        if (mDatabaseOperation == null) {
            mDatabaseOperation = DatabaseOperation.getDatabaseOperation();
        }
        return mDatabaseOperation;
    }
}

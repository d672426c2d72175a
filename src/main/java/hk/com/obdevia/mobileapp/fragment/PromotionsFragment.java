/*
 * Lists promotions read from the local database and opens the detail screen for the tapped row.
 * onActivityCreated loads the list and hands it to the adapter. onItemClick indexes that same list
 * by row position, wraps the model in a Bundle and pushes PromotionsDetailFragment. The toolbar
 * title and the bottom bar always use the my-account style.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.adapter.PromotionAdapter;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.PromotionModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

public class PromotionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mPromotionsListView;

    private PromotionAdapter mPromotionAdapter;

    /**
     * The same instance is given to the adapter, and onItemClick indexes it by the row position.
     */
    private List<PromotionModel> mPromotionModelList;

    /**
     * PromotionsDetailFragment reads its model under this same string.
     */
    public static final String KEY_PROMOTION_MODEL = "KEY_PROMOTION_MODEL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);
        return view;
    }

    @Override
    public void setToolBar() {

        mActivity.setToolBarTitleText(getString(R.string.my_account));

    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.MY_ACCOUNT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPromotionsListView = (ListView) view.findViewById(R.id.news_listview);
        // Only the listener is attached here; rows appear once the adapter is set in
        // onActivityCreated.
        mPromotionsListView.setOnItemClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-Promotion");

        // The list is read only in onActivityCreated, so it is not reloaded when the fragment
        // resumes.
        mPromotionModelList = DatabaseOperation.getDatabaseOperation().getPromotionModelList();

        mPromotionAdapter = new PromotionAdapter(mContext, mPromotionModelList);

        mPromotionsListView.setAdapter(mPromotionAdapter);
    }

    /**
     * This override and the next two only call super.
     */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle args = new Bundle();
        // No ENTER_TYPE is put, so the detail fragment's getInt sees 0 and sets its title and
        // bottom bar by comparing 0 with Setting.PROMOTION.
        args.putParcelable(KEY_PROMOTION_MODEL, mPromotionModelList.get(position));
        mActivity.fragmentTransaction(new PromotionsDetailFragment(), args, true, BaseActivity.TransactionAnimation.ENTER_RIGHT_FAST);

        // The event label is the promotion id as text, for example id 42 gives "42".
        ObdeViaUtils.sendGoogleAnalyticsEvent("Member-Promotion", "Promotion Item Click", String.valueOf(mPromotionModelList.get(position).getId()));
    }
}

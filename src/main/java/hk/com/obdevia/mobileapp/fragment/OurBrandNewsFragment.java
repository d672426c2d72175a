/*
 * Shows the news list for one brand. The brand id comes from the fragment arguments, and the list
 * is loaded from the local database once the activity exists. Tapping a row opens a detail
 * fragment for that item and logs an analytics event. The same list object backs both the adapter
 * and the click lookup, so a row position maps straight to its model.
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
import hk.com.obdevia.mobileapp.adapter.NewsAdapter;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

public class OurBrandNewsFragment extends BaseFragment implements ListView.OnItemClickListener {

    /**
     * Defaults to 0 and is set only in setToolBar, so the database query in onActivityCreated uses
     * the argument value only if setToolBar has already run.
     */
    private int mCurrentBrandId;

    private List<NewsModel> mNewsModelList;
    private NewsAdapter mNewsAdapter;
    private ListView mNewsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_our_brand_news, container, false);
        return view;
    }

    @Override
    public void setToolBar() {
        mCurrentBrandId = this.getArguments().getInt("OUR_BRAND_ID");
        mActivity.setToolBarTitleTextByBrandId(mCurrentBrandId);
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.OUR_BRAND;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNewsListView = (ListView) view.findViewById(R.id.news_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-News");

        mNewsModelList = DatabaseOperation.getDatabaseOperation().getBrandNewsList(mCurrentBrandId);
        // On a null or empty result no adapter or click listener is attached, so the list stays
        // blank and onItemClick can never fire.
        if (mNewsModelList != null && mNewsModelList.size() > 0) {
            mNewsAdapter = new NewsAdapter(mContext, mNewsModelList);
            mNewsListView.setAdapter(mNewsAdapter);
            mNewsListView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle args = new Bundle();
        // Position i indexes mNewsModelList directly because the adapter was built from that same
        // list; the model is passed as a parcelable for the detail fragment to read.
        args.putParcelable("KEY_NEWS_MODEL", mNewsModelList.get(i));
        mActivity.fragmentTransaction(new OurBrandNewsDetailFragment(), args, true, BaseActivity.TransactionAnimation.ENTER_RIGHT_FAST);
        ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands",
                "News Item Click",
                String.valueOf(mNewsModelList.get(i).getId()));
    }
}

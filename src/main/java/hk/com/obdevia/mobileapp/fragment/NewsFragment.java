/*
 * Lists the news items read from the local database and opens NewsDetailFragment for the tapped
 * item. onViewCreated binds the ListView, and the list is loaded afterwards in onActivityCreated.
 * The same list object backs both the adapter and the click handler.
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

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * Bundle key for the selected NewsModel, which both news detail fragments read back.
     */
    public static final String KEY_NEWS_MODEL = "KEY_NEWS_MODEL";

    private ListView mNewsListView;
    private NewsAdapter mNewsAdapter;
    private List<NewsModel> mNewsModelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        return v;
    }

    @Override
    public void setToolBar()
    {
        mActivity.setToolBarTitleText(getString(R.string.news));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout()
    {
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mNewsListView = (ListView)view.findViewById(R.id.news_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("News");

        // The same list object goes to the adapter and is kept for onItemClick, so a row position
        // maps directly to its model.
        mNewsModelList = DatabaseOperation.getDatabaseOperation().getNewsList(false);
        mNewsAdapter = new NewsAdapter(mContext, mNewsModelList);
        mNewsListView.setAdapter(mNewsAdapter);
        mNewsListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // The model itself is put in the bundle as a Parcelable, so the detail screen needs no
        // further database lookup.
        bundle.putParcelable(KEY_NEWS_MODEL, mNewsModelList.get(position));
        mActivity.fragmentTransaction(new NewsDetailFragment(), bundle, true, BaseActivity.TransactionAnimation.ENTER_RIGHT_FAST);

        // Logs the tap with the item's id as the label, after the transaction has been requested.
        ObdeViaUtils.sendGoogleAnalyticsEvent("News", "News Item Click", String.valueOf(mNewsModelList.get(position).getId()));
    }

    @Override
    public boolean resetBottomLayout(){return true;}
}

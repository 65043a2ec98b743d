package edf.lib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;

import edf.lib.R;
import edf.lib.adapter.CompetitorListNewsAdapter;
import edf.lib.fragment.base.BaseFragment;
import edf.lib.object.News;
import edf.lib.view.ItemPackDecoration;

import java.util.ArrayList;

/**
 * News list whose data arrives through refresh() after the view exists.
 */
public class ConcurrentNewsFragment extends BaseFragment {

    // Activity var
    public Activity mActivity;

    // Log tag
    public static final String LOG_TAG = ConcurrentNewsFragment.class.getSimpleName();
    public static String CATEGORY_NAME               = "CATEGORY_NAME";

    // data to get into fragment
    private ArrayList<News> mNewsList = new ArrayList<News>();

    private CompetitorListNewsAdapter mAdapter;

    public EasyRecyclerView mRecyclerView;

    /**
     * Init Fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fil_actu, container, false);
        mActivity = getActivity();

        // Init Recycler view
        mRecyclerView = view.findViewById(R.id.news_recycler_view);

        return view;
    }

    /**
     * Method setup RecyclerView
     */
    public void setRecyclerView(String categoryName) {
        // The adapter gets mNewsList itself, the same list refresh() clears and refills.
        mAdapter = new CompetitorListNewsAdapter(mActivity, mNewsList, categoryName);

        // Set Layout Manager recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Added once per list, so refreshing again keeps the same item spacing.
        if (mRecyclerView.getRecyclerView().getItemDecorationCount() == 0)
            mRecyclerView.addItemDecoration(new ItemPackDecoration(mActivity, 1));

        // Set Adapter
        mRecyclerView.setAdapterWithProgress(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Method set data to adapter and refresh the list
     *
     * @param newsList ()
     * @param categoryName
     */
    public void refresh(ArrayList<News> newsList, String categoryName) {
        // Get new News List
        mNewsList.clear();
        // The entries are copied into this fragment's own list. A null newsList makes addAll throw
        // NullPointerException.
        mNewsList.addAll(newsList);

        // onCreateView must have run first, because this needs mRecyclerView and mActivity.
        setRecyclerView(categoryName);
    }
}

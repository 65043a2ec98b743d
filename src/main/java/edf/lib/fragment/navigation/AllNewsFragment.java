/*
 * Shows news articles in a tabbed pager, with a keyword search that can replace the pager by a
 * result list. setView adds the header and body, shows a loading dialog and starts the article
 * fetch. Only a successful fetch makes getDataListener build the search view and then the pager
 * and tabs, so those fields stay null until then. The selected page's id is kept in mCategorieId
 * and sent with each search. Text of three or more characters schedules a delayed request on a
 * Timer thread, and its results come back through processResultSearch, which posts the UI work
 * through mHandler.
 */
package edf.lib.fragment.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import edf.lib.Constant;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.HomeActivity;
import edf.lib.adapter.ListNewsAdapter;
import edf.lib.adapter.NewsPagerAdapter;
import edf.lib.dialog.DialogLoading;
import edf.lib.fragment.NewsFragment;
import edf.lib.fragment.base.BaseNaviagtionFragment;
import edf.lib.listener.GetDataListener;
import edf.lib.manager.NewsManager;
import edf.lib.object.News;
import edf.lib.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AllNewsFragment extends BaseNaviagtionFragment implements RecyclerArrayAdapter.OnMoreListener {
    /**
     * Category id of the currently selected page, read when a search fires; it stays 0 until a
     * page is selected.
     */
    private int mCategorieId;
    private NewsPagerAdapter mNewsAdapter;
    protected DialogLoading mDialogLoading;

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private AppCompatEditText mSearchEdit;
    private TextView mSearchClear;
    private EasyRecyclerView mSearchRecycler;
    /**
     * Cleared on every text change and set again only for three or more characters; responses are
     * dropped while it is false.
     */
    private boolean mSearchOnGoing;

    private Handler mHandler;

    public static AllNewsFragment newInstance() {
        AllNewsFragment frag = new AllNewsFragment();
        frag.mWithScroll = false;
        return (frag);
    }

    @Override
    public void setView() {
        addMainView(getAllNewsActionBar(), R.layout.fragment_news, R.color.background_news);

        // mContext must be a HomeActivity here, or the cast fails.
        mDialogLoading = DialogLoading.display((HomeActivity) mContext);
        getData();
    }

    @Override
    public String getClassName() {
        return AllNewsFragment.class.getSimpleName();
    }

    private View getAllNewsActionBar() {
        // Inflated without a parent, so the header is handed to addMainView as a detached view.
        View view = getLayoutInflater().inflate(R.layout.actionbar_fragment_news, null);

        mTabs = view.findViewById(R.id.news_tabs);

        return (view);
    }

    private void getData() {
        // The result arrives in getDataListener, which builds the rest of the screen.
        Parser.getNewsData((Activity) mContext, Constant.getUrlFormatBase(Constant.URL_GET_ARTICLES),
                getDataListener, false, false);
    }

    private void setSearchView() {
        mHandler = new Handler();
        mSearchRecycler = mRootView.findViewById(R.id.news_search_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSearchRecycler.setLayoutManager(layoutManager);
        mSearchRecycler.setItemAnimator(new DefaultItemAnimator());
        mSearchEdit = mRootView.findViewById(R.id.news_search);
        mSearchClear = mRootView.findViewById(R.id.news_search_clear);

        // Index 0 is the left drawable; the top, right and bottom slots are set to null.
        mSearchEdit.setCompoundDrawables(
                getSearchDrawable(mSearchEdit.getCompoundDrawables()[0]),
                null,
                null,
                null);

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key (event present) and the keyboard's Done
                // action; returning false keeps the default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Log.i(LOG_TAG, "Enter pressed");
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchText = mSearchEdit.getText().toString().replace("\n", "");
                    // Rewriting the text without newlines fires afterTextChanged again, which
                    // restarts the search delay.
                    mSearchEdit.setText(searchText);
                }

                return false;
            }
        });


        mSearchEdit.addTextChangedListener(new TextWatcher() {
            // One timer per watcher; each qualifying change cancels the pending task, so typing
            // "ene" then "ener" within 500 ms sends only "ener".
            private Timer timer = new Timer();
            private final long DELAY = 500; // in ms

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             * Search is started from the third character.
             * Timer makes sure only one request is sent once typing pauses for DELAY
             * @param searchEditable Text for search
             */
            @Override
            public void afterTextChanged(final Editable searchEditable) {
                final String searchStr = searchEditable.toString();
                Log.d(LOG_TAG, "afterTextChanged - " + searchStr);

                mSearchClear.setVisibility(searchStr.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                mSearchOnGoing = false;

                // Example: "ab" (length 2) shows the pager again, while "abc" schedules a search.
                if (searchEditable.length() >= 3) {
                    mSearchOnGoing = true;
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() { // Must be launched after DELAY
                                       @Override
                                       public void run() {
                                           Log.d(LOG_TAG, "afterTextChanged - " + searchStr + " - OnGoing!");
                                           // Runs on the Timer's background thread; mCategorieId
                                           // is read when the task fires, not when the text
                                           // changed.
                                           Parser.launchSearchNews((HomeActivity) mContext, "", searchStr, mCategorieId, new ArrayList<>(), new Parser.SearchResponseListener() {
                                               @Override
                                               public void onResponse(ArrayList<News> newsArrayList, String searchStr) {
                                                   // Drops a late response if the text has since fallen
                                                   // below three characters, so the pager is not hidden
                                                   // again.
                                                   if (mSearchOnGoing)
                                                       processResultSearch(newsArrayList, searchStr);
                                               }

                                               // Errors are ignored and the current views stay as
                                               // they are.
                                               @Override
                                               public void onErrorResponse(VolleyError volleyError) {
                                               }
                                           });
                                       }
                                   },
                            DELAY);
                } else {
                    // no search for less than three characters
                    mSearchRecycler.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }
        });

        // clear the search field
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty string, which also clears
                // mSearchOnGoing.
                updateViewsVisibility(true);
                mSearchClear.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setViewPager() {
        mNewsAdapter = new NewsPagerAdapter(getChildFragmentManager(), (Activity) mContext);
        mViewPager = mRootView.findViewById(R.id.news_pager);
        mViewPager.setAdapter(mNewsAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Fires repeatedly during a swipe, so any swipe hides the results and empties the
            // search field.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // to always cleanup search messages when doing a sliding effect

                updateViewsVisibility(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Scopes later searches to the category of the page now shown.
                mCategorieId = mNewsAdapter.getIdFromPosition(position);
                updateViewsVisibility(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // to show viewPager by default
        updateViewsVisibility(true);
        // Tabs are set up only after the adapter is attached to the pager.
        setTabs();
    }

    private void setTabs() {
        // The map keeps insertion order, so the pages follow the key order of NewsManager's news
        // map.
        setupViewPager(mViewPager, getMapTab());
        mTabs.setupWithViewPager(mViewPager);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("onPageSelected", "count : " + mTabs.getChildCount());
                // Sends an analytics event carrying the title of the newly selected tab.
                Tools.setBatchEvents("change_news_category", mNewsAdapter.getPageTitle(mTabs.getSelectedTabPosition()).toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds one NewsFragment per news-map key, in the map's key order.
     */
    private HashMap<String, Fragment> getMapTab() {
        LinkedHashMap<String, Fragment> map = new LinkedHashMap<>();
        for (String tabName : NewsManager.get().getMapListNews().keySet())
            map.put(tabName, NewsFragment.newInstance(tabName));
        return map;
    }

    /**
     * Manage the search result list, UI instructions must be done on UI thread
     * @param newsArrayList Basic list of news found
     * @param keyWord Keyword for search
     */
    private void processResultSearch(final ArrayList<News> newsArrayList, final String keyWord) {
        // Moves the work to the thread that created mHandler in setSearchView, because the search
        // response may arrive off the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs even with zero results: the pager stays hidden, and so does the search list.
                updateViewsVisibility(false);
                Log.d(LOG_TAG, "processResultSearch keyword / size : " + keyWord + " / " + newsArrayList.size());
                if (newsArrayList.size() > 0) {
                    // show the results
                    ListNewsAdapter listNewsAdapter = new ListNewsAdapter((Activity) getContext(),
                            0, "", newsArrayList, keyWord);

                    // Registers this fragment for "load more"; its callbacks below are empty, so
                    // only the first result page is shown.
                    listNewsAdapter.setMore(null, AllNewsFragment.this);
                    mSearchRecycler.setAdapterWithProgress(listNewsAdapter);
                    mSearchRecycler.setVisibility(View.VISIBLE);
                } else {
                    mSearchRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches between the news pager and the search result list by their visibility
     *
     * @param isNormal true to show the news pager and clear the search field
     */
    private void updateViewsVisibility(boolean isNormal) {
        Log.d(LOG_TAG, "updateViewsVisibility - isNormal : " + isNormal);
        // Exactly one of the pager and the result list is visible after this call.
        mViewPager.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        mSearchRecycler.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        // Clearing fires afterTextChanged with an empty string, which hides the clear button and
        // resets mSearchOnGoing.
        if (isNormal)
            mSearchEdit.getText().clear();
    }

    // tints the search icon of the input field
    private Drawable getSearchDrawable(Drawable drawable) {
        // mutate keeps the tint from reaching other views that share this drawable's state.
        drawable.mutate();
        drawable.setTint(ContextCompat.getColor(getContext(), R.color.default_text_color_30));
        return(drawable);
    }

    /**
     * setSearchView must run before setViewPager, because setViewPager calls
     * updateViewsVisibility, which uses mSearchRecycler and mSearchEdit.
     */
    private GetDataListener getDataListener = new GetDataListener() {
        @Override
        public void onResponse() {
            mDialogLoading.dismiss();
            setSearchView();
            setViewPager();
        }

        @Override
        public void onErrorResponse() {
            // On failure only the dialog goes away; no search view, pager or tabs are built.
            mDialogLoading.dismiss();
        }
    };

    /**
     * Both "load more" callbacks do nothing, so no further search results are requested.
     */
    @Override
    public void onMoreShow() {

    }

    @Override
    public void onMoreClick() {

    }
}

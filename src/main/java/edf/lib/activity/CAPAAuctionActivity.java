/*
 * Shows capacity auction bids in a list that can be narrowed by tapping period chips. onCreate
 * builds the action bar from CapaBidsManager's last date and adds the layout, and setView fills
 * the chips and the list. A chip tap changes that period's checked state in the manager's shared
 * period list, rebuilds the chips and refills the list with the checked periods. The static
 * context and recycler let refreshRecyclerView be called without an instance; they point at the
 * newest screen until onDestroy clears them.
 */
package edf.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;

import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.CapaBidRecyclerAdapter;
import edf.lib.manager.CapaBidsManager;
import edf.lib.object.CapaPeriod;
import edf.lib.view.FilterPeriodView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CAPAAuctionActivity extends BaseRoundedActivity {

    public static final int CAPA_AUCTION_REQUEST = 44;
    private static final String LOG_TAG = CAPAAuctionActivity.class.getSimpleName();
    private HashMap<String, List<CapaPeriod>> mListDataChild;
    private ArrayList<String> mListDataHeader;
    private FragmentManager mSupportFragmentManager;
    private static Context mContext;
    public static RecyclerView mBidsRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops when the activity is already closing, so no view is built and no open-view event
        // is sent for it.
        if(this.isFinishing()){
            return;
        }

        mSupportFragmentManager = this.getSupportFragmentManager();
        // This is kept in a static field because the static refreshRecyclerView needs a Context.
        // It holds the most recently created instance until that instance is destroyed.
        mContext= this;

        // The action bar's second text is CapaBidsManager's last date; the layout and colour ids
        // go to the base class.
        this.addMainView(generateBasicActionBar(getString(R.string.capa_auction),
                                                CapaBidsManager.get().getLastDate(true)),
                        R.layout.activity_capa, R.color.colorPrimary);
        sendBatchOpenView("prices_auctions");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this screen and its views alive once it is gone.
        if (mContext == this) {
            mContext = null;
            mBidsRecycler = null;
        }
    }

    @Override
    public void setView() {
        setFlowLayout();
        NestedScrollView mScrollView = ((NestedScrollView) findViewById(R.id.capa_scroll_view));
        mBidsRecycler = ((RecyclerView) findViewById(R.id.capa_recycler_list));
        // Passing null gives getBidsByPeriod no period list for the first fill.
        refreshRecyclerView(null);
        // fling(0) stops any scroll still in motion before the view is brought back to its top.
        mScrollView.fling(0);
        mScrollView.smoothScrollTo(0, 0);
    }

    public static void refreshRecyclerView(ArrayList<CapaPeriod> listPeriod) {
        // A new adapter and layout manager are made on each call rather than the old adapter being
        // updated. This reads the static fields, so a screen must have run setView first.
        CapaBidRecyclerAdapter adapter = new CapaBidRecyclerAdapter(mContext, CapaBidsManager.get().getBidsByPeriod(listPeriod));
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mBidsRecycler.setLayoutManager(llm);
        mBidsRecycler.setItemAnimator(new DefaultItemAnimator());
        mBidsRecycler.setAdapter(adapter);
        // With nested scrolling off, the list scrolls only as part of the outer NestedScrollView.
        mBidsRecycler.setNestedScrollingEnabled(false);
    }

    private void setFlowLayout() {
        FlowLayout mFlowLayout = ((FlowLayout) findViewById(R.id.capa_flow));
        // Clearing first keeps the chips from doubling when a tap rebuilds the flow.
        mFlowLayout.removeAllViews();
        for (CapaPeriod period : CapaBidsManager.get().getListPeriod()) {
            // Only the id is captured, and the tap matches it against the manager's current list
            // rather than this loop's object.
            final int id=period.id;
            FilterPeriodView v;
            v = new FilterPeriodView(this, period);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<CapaPeriod> cp =new ArrayList<>();
                    // The checked periods are gathered in list order. Example: with periods 1, 2
                    // and 3 and only 2 checked, if a tap on 3 leaves it checked, cp is [2, 3].
                    for (CapaPeriod p : CapaBidsManager.get().getListPeriod()) {
                        if(p.id==id){
                            p.setChecked();
                        }
                        Log.d(LOG_TAG,"setFlowLayout - "+p.id+" / "+p.period+" / "+p.isChecked);
                        if(p.isChecked) cp.add(p);
                    }
                    // The chips are rebuilt from the updated periods before the list is refilled
                    // with the same selection.
                    setFlowLayout();
                    refreshRecyclerView(cp);
                }
            });
            mFlowLayout.addView(v);
        }
    }
}

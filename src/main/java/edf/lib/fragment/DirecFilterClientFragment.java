package edf.lib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.R;
import edf.lib.adapter.FilterClientRecyclerAdapter;
import edf.lib.adapter.FilterNameRecyclerAdapter;
import edf.lib.fragment.base.BaseFilterFragment;
import edf.lib.manager.LargeAccountManager;
import edf.lib.object.DirectoryObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Two-level filter for large-account clients: categories first, then the names in the chosen
 * category.
 */
public class DirecFilterClientFragment extends BaseFilterFragment {

    // Log tag
    public static final String LOG_TAG = DirecFilterNameFragment.class.getSimpleName();

    // define view variable
    public Activity mActivity;
    /**
     * Reassigned in refreshSecondView. The main list keeps the instance already attached to it.
     */
    private LinearLayoutManager mLayoutManager;

    public RecyclerView mRecyclerView;
    public RecyclerView mRecyclerViewDetail;

    private FilterClientRecyclerAdapter mAdapter;
    private FilterNameRecyclerAdapter   mAdapterDetail;

    private ViewFlipper mFlipper;

    public RelativeLayout mHeaderDetail;
    public TextView       mLabelDetail;

    /**
     * Init Client Fragment filter
     * @return  Fragment
     */
    public static DirecFilterClientFragment newInstance() {
        // Takes no arguments. The data comes from LargeAccountManager when a category is opened.
        DirecFilterClientFragment fragment = new DirecFilterClientFragment();
        return fragment;
    }

    /**
     * Init Fragment
     *
     * @param inflater           Layout inflater
     * @param container          The Parent View ( container of this Fragment View)
     * @param savedInstanceState not use
     *
     * @return View of this Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directories_filter_recycler, container, false);
        mActivity = getActivity();

        mFlipper  = view.findViewById(R.id.filter_function_flipper_view);

        // Both setups look up views in the same inflated layout, so they must follow the inflate.
        setRecyclerView(view);
        setSecondVIew(view);
        return view;
    }

    /**
     * Method setup RecyclerView
     */
    public void setRecyclerView(View view) {
        // Init Recycler view
        mRecyclerView     = view.findViewById(R.id.filter_function_recycler_view);
        // The adapter gets this fragment, so a category click can reach showNext(buttonName).
        mAdapter = new FilterClientRecyclerAdapter(mActivity, this);

        // Set Layout Manager recycler View
        mLayoutManager    = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set Adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    ///////////////
    //// CLICK ////
    ///////////////

    @Override
    public void onClick(View v) {
        // The header belongs to the detail view, so clicking it goes back to the categories.
        if (v.getId() == R.id.subview_filter_function_header_view) {
            showPrevious();
        }
    }

    //////////////////////
    //// ITEM ACTION ////
    //////////////////////

    public void setSecondVIew(View view) {

        // Init view variable
        mLabelDetail    = view.findViewById(R.id.subview_filter_function_label);
        mHeaderDetail   = view.findViewById(R.id.subview_filter_function_header_view);
        mRecyclerViewDetail = view.findViewById(R.id.subview_filter_function_recycler_view);

        // Set listener onclick
        mHeaderDetail.setOnClickListener(this);
    }

    /**
     * Method refresh second on ViewFlipper
     *
     * @param buttonName
     */
    public boolean refreshSecondView(String buttonName) {

        // Check have data or no
        ArrayList<DirectoryObject> array = new ArrayList<DirectoryObject>();
        // Keyed by the category button name.
        LinkedHashMap<String, ArrayList<DirectoryObject>> arrayMapList = LargeAccountManager.get().getFilterClientList();

        // An unknown name or an empty list returns false, and showNext then leaves the flipper
        // where it is. These logs use DirecFilterNameFragment's tag.
        if (!arrayMapList.containsKey(buttonName) || arrayMapList.get(buttonName).size() <= 0) {
            Log.d(LOG_TAG, " - refreshSecondView : !containsKey || size() <= 0");
            return false;
        }
        // Get data follow button name
        array = arrayMapList.get(buttonName);

        // Set name into header view
        mLabelDetail.setText(buttonName);

        // Set Adapter
        mAdapterDetail = new FilterNameRecyclerAdapter(mActivity, array, false);

        // Set Layout Manager recycler View
        mLayoutManager    = new LinearLayoutManager(mActivity);
        // A LayoutManager can be attached to only one RecyclerView, so the detail list gets a new
        // one on each refresh.
        mRecyclerViewDetail.setLayoutManager(mLayoutManager);
        mRecyclerViewDetail.setItemAnimator(new DefaultItemAnimator());

        // Set Adapter
        mRecyclerViewDetail.setAdapter(mAdapterDetail);

        return true;
    }


    ////////////////////////////////////////////////
    //////////// FLIPPER VIEW ACTION ///////////////
    ///////////////////////////////////////////////

    /**
     * Categories view, show Second View with data follow Category button click
     * @param buttonName
     */
    @Override
    public void showNext(String buttonName) {
        // Flips only when the detail list was filled.
        if (refreshSecondView(buttonName)) {
            mFlipper.showNext();
        }
    }

    /**
     * Second View, show Category View
     */
    @Override
    public void showPrevious() {
        // Called from the detail header click.
        mFlipper.showPrevious();
    }

}

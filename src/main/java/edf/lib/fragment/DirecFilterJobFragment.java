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
import edf.lib.adapter.FilterJobRecyclerAdapter;
import edf.lib.adapter.FilterNameRecyclerAdapter;
import edf.lib.fragment.base.BaseFilterFragment;
import edf.lib.manager.BranchManager;
import edf.lib.manager.LargeAccountManager;
import edf.lib.object.DirectoryObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fragment menu filter for Job
 */
public class DirecFilterJobFragment extends BaseFilterFragment {

    // Log tag
    public static final String LOG_TAG = DirecFilterJobFragment.class.getSimpleName();

    // define view variable
    public Activity mActivity;
    /**
     * Reassigned in refreshSecondView. The main list keeps the instance already attached to it.
     */
    private LinearLayoutManager mLayoutManager;

    public RecyclerView mRecyclerView;
    public RecyclerView mRecyclerViewDetail;

    private FilterJobRecyclerAdapter mAdapter;
    private FilterNameRecyclerAdapter   mAdapterDetail;

    private ViewFlipper mFlipper;

    public RelativeLayout mHeaderDetail;
    public TextView       mLabelDetail;

    // Specify that data come from "Filter branch" or "Filter large account"
    public boolean mFromLargeAccount;
    private static final String ARG_FROM_LARGE_ACCOUNT = "ARG_FROM_LARGE_ACCOUNT";

    /**
     * Init Job filter Fragment
     *
     * @return  Fragment
     */
    public static DirecFilterJobFragment newInstance() {
        // With no argument, the fragment reads the branch data.
        return newInstance(false);
    }
    /**
     * Passing null throws NullPointerException when it is unboxed into mFromLargeAccount. The flag
     * is also kept in the arguments, so a fragment the system recreates keeps it.
     */
    public static DirecFilterJobFragment newInstance(Boolean p_fromLargeAccount) {
        DirecFilterJobFragment fragment = new DirecFilterJobFragment();
        fragment.mFromLargeAccount = p_fromLargeAccount;
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_LARGE_ACCOUNT, p_fromLargeAccount);
        fragment.setArguments(args);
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
        // Both setups below look up views in the same inflated layout, so they must follow the
        // inflate.
        View view = inflater.inflate(R.layout.fragment_directories_filter_recycler, container, false);
        mActivity = getActivity();
        if (getArguments() != null) mFromLargeAccount = getArguments().getBoolean(ARG_FROM_LARGE_ACCOUNT);

        mFlipper  = view.findViewById(R.id.filter_function_flipper_view);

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
        // mFromLargeAccount must be set before this, because the adapter receives it here. The
        // adapter also gets this fragment for showNext.
        mAdapter = new FilterJobRecyclerAdapter(mActivity, this, mFromLargeAccount);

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
        // The source follows mFromLargeAccount: LargeAccountManager when true, BranchManager
        // otherwise. Both maps are keyed by the category button name.
        LinkedHashMap<String, ArrayList<DirectoryObject>> arrayMapList = (mFromLargeAccount) ? LargeAccountManager.get().getFilterFunctionList() : BranchManager.get().getFilterFunctionList();

        // An unknown name or an empty list returns false, and showNext then leaves the flipper
        // where it is.
        if (!arrayMapList.containsKey(buttonName) || arrayMapList.get(buttonName).size() <= 0) {
            Log.d(LOG_TAG, " - refreshSecondView : !containsKey || size() <= 0");
            return false;
        }
        // Get data follow button name
        array = arrayMapList.get(buttonName);

        // Set name into header view
        mLabelDetail.setText(buttonName);

        // Set Adapter
        mAdapterDetail = new FilterNameRecyclerAdapter(mActivity, array, !mFromLargeAccount);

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

/*
 * onCreate reads a title and a Competitor object from the launching Intent and uses the title in
 * the action bar. setView copies that competitor's news into mNewsList. It then binds the list to
 * the recycler through a CompetitorListNewsAdapter, which also receives the title. The recycler is
 * held in a static field, so all instances of the screen share it.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;

import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.CompetitorListNewsAdapter;
import edf.lib.object.Competitor;
import edf.lib.object.News;

import java.util.ArrayList;

/**
 * @description Affiche les news d'un concurrent dans une liste scrollable
 */
public class OneTypeNewsScrollActivity extends BaseRoundedActivity {

    public static final String LOG_TAG = OneTypeNewsScrollActivity.class.getSimpleName();

    //*********************************************************************************************************
    //  ATTRIBUTE
    //**********************************************************************************************************
    public static String COMPETITOR_TITLE = "COMPETITOR_TITLE";
    public static String COMPETITOR_OBJECT = "COMPETITOR_OBJECT";
    /**
     * Static, so it refers to the recycler of whichever screen ran setView last.
     */
    public static EasyRecyclerView mRecyclerView;
    private CompetitorListNewsAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it stays empty when no competitor was passed.
     */
    private ArrayList<News> mNewsList = new ArrayList<>();
    private String mTitle;
    private Competitor mCompetitor;

    //*********************************************************************************************************
    //  ON CREATE
    //**********************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        mTitle = getIntent().getStringExtra(COMPETITOR_TITLE);
        // Null when the extra is absent; setView checks for that before reading its news.
        mCompetitor = getIntent().getParcelableExtra(COMPETITOR_OBJECT);
        addMainView(generateBasicActionBar(mTitle), R.layout.activity_one_type_news, R.color.background_news);
        sendBatchOpenView("news_list");
    }

    /** Views par défaut */
    @Override
    public void setView() {
        mRecyclerView = findViewById(R.id.one_type_news_recycler_view);

        // Without a competitor the list is left empty, but the recycler is still bound and shown.
        if (mCompetitor != null) {
            mNewsList.addAll(mCompetitor.listNews);
        }
        setRecyclerView(mTitle);
    }


    //*********************************************************************************************************
    //  INIT
    //**********************************************************************************************************


    public void setRecyclerView(String title) {
        // setView must have looked up mRecyclerView before this runs, or the calls below fail on a
        // null field.
        mAdapter = new CompetitorListNewsAdapter(this, mNewsList, title);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapterWithProgress(mAdapter);
        // Shown only after the layout manager, animator and adapter are in place.
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Displays daily electricity prices with a country filter. onCreate builds a header that holds the
 * filter button. setView builds a price panel with a tabbed pager and a filter panel of country
 * chips, and showFilterChoice swaps between the two. The filter panel has two modes, kept in
 * mUpdateOnGoing: a tap either checks a country or, after the modify button, marks it as a
 * favourite, and each tap is saved through CountryManager before the chips are rebuilt. Closing
 * the panel refreshes the pager through a static reference.
 */
package edf.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.nex3z.flowlayout.FlowLayout;

import edf.lib.Constant;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.FilterCountryRecyclerAdapter;
import edf.lib.adapter.PricesEverydayPagerAdapter;
import edf.lib.manager.CountryManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Country;
import edf.lib.util.Tools;
import edf.lib.view.FilterCountryView;
import edf.lib.view.MyViewPager;

public class PricesEveryDayActivity extends BaseRoundedActivity implements View.OnClickListener {

    public static final String LOG_TAG =  PricesEveryDayActivity.class.getSimpleName();
    public static final int     PRICES_EVERYDAY_REQUEST = 42;

    // Attributes ******************************************************************************************************
    public static FragmentManager supportFragmentManager;

    private RelativeLayout      mFirstView;
    private FrameLayout         mSecondView;
    private TextView            mShowFilterBtn;
    private TextView            mModifyBtn;
    /**
     * True while the filter panel is in favourite-editing mode; it decides what a chip tap toggles
     * and which label the modify button shows.
     */
    private boolean             mUpdateOnGoing;

    private FilterCountryRecyclerAdapter mCountryAdapter;
    /**
     * Static so the static refreshViewPager can reach it; it points at the pager of the screen
     * that last ran setFirstView.
     */
    private static MyViewPager           mPager;
    private TabLayout                    mTabs;

    //*********************************************************************************************************
    // ON CREATE
    //**********************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        // Must be set before setFirstView builds the pager adapter from this static field.
        supportFragmentManager = getSupportFragmentManager();

        // getPriceActionBar runs as the argument, so the header and mShowFilterBtn exist before
        // addMainView is called.
        addMainView(getPriceActionBar(), R.layout.activity_prices_everyday, R.color.grey_blue);
        sendBatchOpenView("prices_everyday");
    }

    @Override
    protected void setView() {

        // Order matters: showFilterChoice uses mFirstView, mPager and mSecondView, which the two
        // calls above assign. The filter panel therefore starts hidden and the pager gets an
        // initial refresh.
        setFirstView();
        setSecondView();
        showFilterChoice(false);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen even while the filter panel is open, rather than returning to the
        // price panel.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_price_with_choice_back :
                onBackPressed();
                break;

            case R.id.actionbar_price_with_choice_filter_btn :
                showFilterChoice(true);
                break;

            case R.id.prices_everyday_second_item_close :
                showFilterChoice(false);
                break;

            case R.id.prices_everyday_second_item_modify :
                enableChooseFavorite();
                break;

            case R.id.prices_everyday_show_graph :
                // The flag is true only when the first tab is selected.
                ChooseGraphActivity.newInstanceElectricity(this, mTabs.getSelectedTabPosition() == 0);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the graph screen started with this request code returns, the chooser opens again
        // whatever the result code; the result only goes to the log.
        if(requestCode == Tools.GRAPH_REQUEST_CODE) {

            Log.d(LOG_TAG, "onActivityResult : " + requestCode + " / " + (resultCode == RESULT_OK));
            ChooseGraphActivity.newInstanceElectricity(this, mTabs.getSelectedTabPosition() == 0);
        }
    }


    //*********************************************************************************************************
    // BASIC INIT
    //**********************************************************************************************************

    //  HEADER
    //**********************************************************************************************************

    private View.OnClickListener iconRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The alert icon opens price alerts with the electricity flag set to true.
            Intent intent = new Intent(PricesEveryDayActivity.this, AlertPricesActivity.class);
            intent.putExtra(AlertPricesActivity.ARG_IS_ELECTRICITY, true);
            startActivity(intent);
        }
    };

    private View getPriceActionBar() {
        // With attachToRoot true, inflate returns mHeader itself with the layout already attached,
        // so the lookups below search the whole header.
        View actionBarButtonView = getLayoutInflater().inflate(R.layout.actionbar_price_with_choice, mHeader, true);
        TextView title = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_title));
        title.setText(getString(R.string.prices_everyday));

        TextView subtitle = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_subtitle));
        // The subtitle is the month of Constant.timestampEP, formatted by Tools and lowercased.
        subtitle.setText(Tools.getDateFotmatMonth(Constant.timestampEP, true).toLowerCase());

        ((ImageView)actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_back)).setOnClickListener(this);
        ((ImageView)actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert)).setOnClickListener(iconRightListener);
        ((ImageView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert)).setVisibility(UserManager.get().getUser().userIsGeneric() ? View.GONE : View.VISIBLE);

        // Kept in a field because showFilterChoice hides it while the filter panel is open.
        mShowFilterBtn = actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_filter_btn);
        mShowFilterBtn.setOnClickListener(this);
        return actionBarButtonView;
    }

    //  VIEW
    //**********************************************************************************************************

    //  FIRST VIEW
    //**********************************************************************************************************

    public void setFirstView() {

        mFirstView = findViewById(R.id.prices_everyday_first);

        getResources();

        View childView2 = findViewById(R.id.prices_everyday_scroll_child_2);

        mTabs = (TabLayout) childView2.findViewById(R.id.prices_everyday_pager_tab);
        mPager = (MyViewPager) childView2.findViewById(R.id.prices_everyday_pager);
        RelativeLayout mShowGraph = findViewById(R.id.prices_everyday_show_graph);

        // Built with false and no country, whereas PricesEveryDayQuarterActivity passes true and
        // its country.
        PricesEverydayPagerAdapter adapter = new PricesEverydayPagerAdapter(supportFragmentManager, this, false, null);
        // Leaves a 100-pixel gap between pages.
        mPager.setPageMargin(100);
        mPager.setAdapter(adapter);
        // Creates one tab per pager page and keeps the two in sync; onClick and onActivityResult
        // later read the selected tab position.
        mTabs.setupWithViewPager(mPager);
        mShowGraph.setOnClickListener(this);
    }

    //  SECOND VIEW
    //**********************************************************************************************************
    private void showFilterChoice(boolean show) {

        // Hiding the panel ends any favourite editing and refreshes the pager, so the prices
        // reflect country changes made in the panel.
        if (!show) {
            // Leaving editing this way also gives the button and the countries their select mode.
            if (mUpdateOnGoing) enableChooseFavorite();
            mUpdateOnGoing = false;
            refreshViewPager();
        }

        // The filter button and the price panel are hidden exactly while the filter panel is
        // shown, and the reverse.
        mShowFilterBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mFirstView.setVisibility(show ? View.GONE : View.VISIBLE);
        mSecondView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Refresh de la view pager */
    public static void refreshViewPager() {
        // Precondition: setFirstView must have run, since mPager is assigned only there; the cast
        // assumes the PricesEverydayPagerAdapter set at that point.
        PricesEverydayPagerAdapter adapter = (PricesEverydayPagerAdapter) mPager.getAdapter();
        adapter.refreshFragment();
    }

    private void setSecondView() {
        mSecondView = findViewById(R.id.prices_everyday_second);

        // Kept in a field so enableChooseFavorite can switch its label between save and select.
        mModifyBtn = mSecondView.findViewById(R.id.prices_everyday_second_item_modify);
        mModifyBtn.setOnClickListener(this);

        TextView mCloseBtn = mSecondView.findViewById(R.id.prices_everyday_second_item_close);
        mCloseBtn.setOnClickListener(this);

        // The panel starts in select mode, not in favourite editing.
        setFlowLayout(false);
    }

    /**
     * Affiche et initialise la flow layout pour la sélection des pays
     */
    private void setFlowLayout(boolean show) {

        FlowLayout mFlow = mSecondView.findViewById(R.id.prices_everyday_second_item_list);
        // Cleared first because every call rebuilds all chips; without this, chips would pile up
        // on each tap.
        mFlow.removeAllViews();

        for (final Country country : CountryManager.get().getListCountry()) {
            // Callers pass either mUpdateOnGoing or false, so each chip is built for the current
            // mode.
            FilterCountryView filter = new FilterCountryView(this, country, show);
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In editing mode a tap toggles the favourite flag; otherwise it toggles the
                    // checked flag.
                    if (mUpdateOnGoing) {
                        country.setFavorite();
                        Log.d(LOG_TAG, "(setFlowLayout) - " + country.label + " favorite : " + country.isFavorite);
                    } else {
                        country.setChecked();
                        Log.d(LOG_TAG, "(setFlowLayout) - " + country.label + " checked : " + country.isChecked);
                    }

                    // Saves the country and passes the current mode flag along with it.
                    CountryManager.get().updateCountry(country, mUpdateOnGoing);
                    // Rebuilds all chips with the show value captured when this chip was made, so
                    // they are redrawn from the updated country objects.
                    setFlowLayout(show);
                }
            });
            mFlow.addView(filter);
        }
    }

    /**
     * Active ou désactive le mode de modification des favoris
     */
    private void enableChooseFavorite() {
        // Toggles the mode: from false it becomes true, the button reads save and the chips are
        // rebuilt for editing. A second call returns to false, with the select label and plain
        // chips.
        mUpdateOnGoing = !mUpdateOnGoing;
        mModifyBtn.setText(getString(mUpdateOnGoing ? R.string.save : R.string.select));
        setFlowLayout(mUpdateOnGoing);
    }

}

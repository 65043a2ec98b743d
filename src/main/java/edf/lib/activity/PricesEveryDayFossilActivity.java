/*
 * Displays daily fossil fuel prices in a scroll view of two sections. Each section is a header, a
 * list of price boxes and a legend footer, built in setView by the three setChildType methods,
 * with a boolean marking the first section. onCreate stores the activity, context and fragment
 * manager and builds a header with the filter button hidden; its alert icon opens price alerts
 * flagged as not electricity. The graph button opens the fossil graph chooser, which opens again
 * each time a graph screen returns with GRAPH_REQUEST_CODE.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.FossilFuelsAdapter;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.UserManager;
import edf.lib.util.Tools;

public class PricesEveryDayFossilActivity extends BaseRoundedActivity implements View.OnClickListener {

    public static final String LOG_TAG = PricesEveryDayFossilActivity.class.getSimpleName();
    public static final int PRICES_EVERYDAY_FOSSIL_REQUEST = 43;

    // Activity *******************************************************************************************************
    public static FragmentManager supportFragmentManager;
    /**
     * Static reference to the latest instance, set in onCreate; the alert listener builds its
     * Intent from it.
     */
    public static Activity activity;
    public Context context;

    //*********************************************************************************************************
    //  LISTENER
    //**********************************************************************************************************

    private View.OnClickListener iconRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the static activity as the Intent's context; false marks the alerts as not
            // electricity.
            Intent intent = new Intent(activity, AlertPricesActivity.class);
            intent.putExtra(AlertPricesActivity.ARG_IS_ELECTRICITY, false);
            startActivity(intent);
        }
    };

    //*********************************************************************************************************
    // ON CREATE
    //**********************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        activity = this;
        context = this;
        supportFragmentManager = getSupportFragmentManager();

        // getPriceActionBar runs first as the argument, so the header is attached before the main
        // layout is added.
        addMainView(getPriceActionBar(), R.layout.activity_prices_everyday_fossil, R.color.green_electrivity_price);
        sendBatchOpenView("prices_everyday_fossil");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_price_with_choice_back:
                finish();
                break;

            case R.id.prices_everyday_fossil_show_graph:
                // Unlike on the electricity screen, the chooser gets no tab flag here.
                ChooseGraphActivity.newInstanceFossil(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Opens the chooser again whatever the result code; the result is only logged.
        if(requestCode == Tools.GRAPH_REQUEST_CODE) {

            Log.d(LOG_TAG, "onActivityResult : " + requestCode + " / " + (resultCode == RESULT_OK));
            ChooseGraphActivity.newInstanceFossil(this);
        }
    }

    //*********************************************************************************************************
    // BASIC INIT
    //**********************************************************************************************************

    //  HEADER
    //**********************************************************************************************************

    private View getPriceActionBar() {
        // With attachToRoot true, inflate returns mHeader with the layout attached, so the lookups
        // below search the whole header.
        View actionBarButtonView = getLayoutInflater().inflate(R.layout.actionbar_price_with_choice, mHeader, true);
        TextView title = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_title));
        title.setText(getString(R.string.prices_everyday_fossil));

        TextView updateTxt = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_subtitle));
        // The subtitle uses the month of FossilPriceManager.timestampEF, not the electricity
        // timestamp.
        updateTxt.setText(Tools.getDateFotmatMonth(FossilPriceManager.timestampEF, true).toLowerCase());

        actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_back).setOnClickListener(this);
        actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert).setOnClickListener(iconRightListener);
        actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert).setVisibility(UserManager.get().getUser().userIsGeneric() ? View.GONE : View.VISIBLE);
        // This screen has no country filter, so the filter button is hidden.
        actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_filter_btn).setVisibility(View.GONE);

        return actionBarButtonView;
    }

    @Override
    public void setView() {

        NestedScrollView scrollView = findViewById(R.id.prices_everyday_fossil_scroll_view);
        View child1 = findViewById(R.id.prices_everyday_fossil_scroll_child_1);
        View child2 = findViewById(R.id.prices_everyday_fossil_scroll_child_2);
        View child3 = findViewById(R.id.prices_everyday_fossil_scroll_child_3);
        View child4 = findViewById(R.id.prices_everyday_fossil_scroll_child_4);
        View child5 = findViewById(R.id.prices_everyday_fossil_scroll_child_5);
        View child6 = findViewById(R.id.prices_everyday_fossil_scroll_child_6);
        RelativeLayout mShowGraph = findViewById(R.id.prices_everyday_fossil_show_graph);

        // Children 1 to 3 form the first section and 4 to 6 the second; the true or false flag
        // tells each builder which section it is in.
        setChildType1(child1, R.string.fossil_fuels_header_1, true);
        setChildType2(child2, true);
        setChildType3(child3);

        setChildType1(child4, R.string.fossil_fuels_header_2, false);
        setChildType2(child5, false);
        setChildType3(child6);


        mShowGraph.setOnClickListener(this);
        // A fling with zero velocity, then a smooth scroll to the top, so the screen opens at its
        // first section.
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, 0);

    }

    //  SCROLL CHILDREN
    //**********************************************************************************************************
    /** Child type 1: header */
    public void setChildType1(View childView, int txt, boolean first) {

        // Precondition: the child's root must be a RelativeLayout, or this cast throws a
        // ClassCastException.
        RelativeLayout header    = (RelativeLayout)childView;
        // The header reuses the footer's TextView id for its label.
        TextView mFooter = ((TextView)childView.findViewById(R.id.prices_everyday_footer));

        // 22 pixels of padding above and below, none at the sides.
        header.setPadding(0, 22, 0, 22);

        // Only the first header gets the rounded background, tinted to the header colour; the
        // second gets a flat fill of the same colour.
        if (first) {
            header.setBackground(ContextCompat.getDrawable(this, R.drawable.background_rounded_activity));
            header.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.fossil_header));
        } else {
            header.setBackgroundColor(ContextCompat.getColor(this, R.color.fossil_header));
        }

        // Replaces the label's layout params so it is centred in the header.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mFooter.setText(getResources().getString(txt));
        mFooter.setLayoutParams(param);
        mFooter.setTypeface(Typeface.DEFAULT_BOLD);
        mFooter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        // 14 scaled pixels, the default unit of setTextSize(float).
        mFooter.setTextSize(14);
    }

    /** Child type 2: boxes */
    public void setChildType2(View childView, boolean first) {
        RecyclerView mRecycler = childView.findViewById(R.id.prices_everyday_fossil_recycler);
        // The same first flag given to setChildType1 goes to the adapter.
        FossilFuelsAdapter mAdapter = new FossilFuelsAdapter(this, first);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.setAdapter(mAdapter);
        // Lets the enclosing NestedScrollView do the scrolling, so the list moves together with
        // the headers and footers.
        mRecycler.setNestedScrollingEnabled(false);
    }

    /** Child type 3: footer */
    public void setChildType3(View childView) {
        TextView mFooter = ((TextView)childView.findViewById(R.id.prices_everyday_footer));
        // Loads the italic font from assets on each call; both footers show the same legend text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
        mFooter.setText(getResources().getString(R.string.fossil_fuels_legend_1));
        mFooter.setTypeface(tf);
    }
}

/*
 * Displays quarterly prices for one country, looked up in CountryManager by the label in the
 * ARG_QUARTER_COUNTRY extra. onCreate builds the header and adds the layout before checking that
 * country. When no country matches, it finishes without setting up the pager. Otherwise it stores
 * the fragment manager and builds a tabbed pager bound to that country.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import edf.lib.Constant;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.PricesEverydayPagerAdapter;
import edf.lib.manager.CountryManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Country;
import edf.lib.util.Tools;
import edf.lib.view.MyViewPager;

public class PricesEveryDayQuarterActivity extends BaseRoundedActivity implements View.OnClickListener {

    public static final String LOG_TAG = PricesEveryDayQuarterActivity.class.getSimpleName();
    public static final String ARG_QUARTER_COUNTRY = "ARG_QUARTER_COUNTRY";

    // Activity *******************************************************************************************************
    public static FragmentManager supportFragmentManager;
    /**
     * Static reference to the latest instance, set in onCreate.
     */
    public static Activity activity;
    public Context context;

    // Attributes *******************************************************************************************************
    private Country currentCountry;
    private static MyViewPager mPager;
    private TabLayout mTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        activity = this;
        context = this;
        // Null when the extra is missing or no country has that label; it is checked only after
        // the layout is added.
        currentCountry = CountryManager.get().getCountryByLabel(getIntent().getStringExtra(ARG_QUARTER_COUNTRY));

        // addMainView runs before the null check, so even a screen that is about to finish gets
        // its layout.
        addMainView(getPriceActionBar(), R.layout.activity_prices_everyday_quarter, R.color.grey_blue);
        sendBatchOpenView("prices_quarters");

        if (currentCountry == null) {
            finish();
            return;
        }

        // Must come before setScrollView, which passes this static field to the pager adapter.
        supportFragmentManager = getSupportFragmentManager();
        setScrollView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_price_with_choice_back :
                finish();
                break;

            case R.id.actionbar_price_with_choice_alert :
                // Opens price alerts without the ARG_IS_ELECTRICITY extra that the other price
                // screens set.
                startActivity(new Intent(this, AlertPricesActivity.class));
                break;

            default: break;
        }
    }

    private View getPriceActionBar() {

        // The country may be unknown; the activity then finishes right after the header is built
        String title = String.format(getString(R.string.prices_everyday_quarter_title),
                currentCountry != null ? currentCountry.label : "");


        // With attachToRoot true, inflate returns mHeader with the layout attached, so the lookups
        // below search the whole header.
        View actionBarButtonView = getLayoutInflater().inflate(R.layout.actionbar_price_with_choice, mHeader, true);
        TextView titleTxt = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_title));
        titleTxt.setText(title);

        TextView updateTxt = ((TextView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_subtitle));
        // Uses the same electricity timestamp as the daily prices screen.
        updateTxt.setText(Tools.getDateFotmatMonth(Constant.timestampEP, true).toLowerCase());

        ((ImageView)actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_back)).setOnClickListener(this);
        ((ImageView)actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert)).setOnClickListener(this);
        ((ImageView) actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_alert)).setVisibility(UserManager.get().getUser().userIsGeneric() ? View.GONE : View.VISIBLE);
        // This screen has no country filter, so the filter button is hidden.
        actionBarButtonView.findViewById(R.id.actionbar_price_with_choice_filter_btn).setVisibility(View.GONE);
        return actionBarButtonView;
    }

    public void setScrollView() {

        getResources();

        View childView1 = findViewById(R.id.prices_everyday_scroll_child_1);

        mTabs    = (TabLayout)childView1.findViewById(R.id.prices_everyday_pager_tab);
        mPager = (MyViewPager)childView1.findViewById(R.id.prices_everyday_pager);

        // Passes true and the current country, where PricesEveryDayActivity passes false and null.
        PricesEverydayPagerAdapter adapter = new PricesEverydayPagerAdapter(supportFragmentManager, this, true, currentCountry);
        // Leaves a 100-pixel gap between pages.
        mPager.setPageMargin(100);
        mPager.setAdapter(adapter);
        // Creates one tab per pager page and keeps tab and page selection in sync.
        mTabs.setupWithViewPager(mPager);
    }

}

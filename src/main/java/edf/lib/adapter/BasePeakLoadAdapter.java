/*
 * Shows electricity prices as a table: a bold column header row, one row per EnergyItem gathered
 * from all given countries for the chosen base or peak and annual or quarter mode, and a legend
 * footer. getItemViewType puts the header at 0 and the footer at the last position, so item rows
 * read mListEP at position minus one. Binding formats price, variation and five-day average to two
 * decimals and marks the variation with a tinted arrow. It also wires two taps: the price opens a
 * graph through CustomClickListerner, and the country name opens PricesEveryDayQuarterActivity
 * when that country has quarter data.
 */
package edf.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.PricesEveryDayQuarterActivity;
import edf.lib.manager.CountryManager;
import edf.lib.object.Country;
import edf.lib.object.EnergyItem;
import edf.lib.util.Tools;

import java.util.ArrayList;

public class BasePeakLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = BasePeakLoadAdapter.class.getSimpleName();

    /**
     * Column titles row, always at position 0.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Price row for one EnergyItem.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * Legend row, always at the last position.
     */
    private static final int TYPE_FOOTER = 2;

    private final Context mContext;

    /**
     * Reassigned on every item bind to a listener for that row's item; each bound price cell keeps
     * its own instance, and the field holds only the latest.
     */
    private CustomClickListerner customClickListerner;

    /**
     * Items of all countries flattened in list order, built once by the constructor.
     */
    private final ArrayList<EnergyItem> mListEP;

    private boolean mIsPeak;
    private boolean mIsQuarter;

    /**
     * Concatenates each country's items for the given mode; the isFirst and isLast flags on the
     * items mark group edges that binding relies on.
     */
    public BasePeakLoadAdapter(Context context, ArrayList<Country> list, boolean isPeak, boolean isQuarter) {
        mContext = context;

        ArrayList<EnergyItem> newlist = new ArrayList<>();

        for (Country country : list) {
            newlist.addAll(country.getListEnergyItem(isPeak, isQuarter));
        }
        mIsPeak = isPeak;
        mIsQuarter = isQuarter;

        mListEP = newlist;

        Log.d(TAG, "isPeak / size : " + mIsPeak + " / " + mListEP.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The header layout is inflated for every type, the footer included, and is left unused
        // for the footer, which gets its own layout.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_base_peak_load_header, parent, false);
        if (viewType == TYPE_FOOTER) {
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.recycler_prices_everyday_item_type_4, parent, false);
            return new FooterHolder(view2);
        } else {
            // Header and item rows share one layout and differ only in background color.
            int color = mContext.getResources().getColor((viewType == TYPE_HEADER) ? R.color.header_background : android.R.color.white);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setBackgroundColor(color);
            return new MyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String country = "";
        String deliveryPeriod = "";
        String currentValue = "";
        String dailyVariation = "";
        String avg5Days = "";
        boolean bottomSeparator = false;
        boolean lock = false;
        boolean isFirstItem = false;

        // Headers keep this empty text, so their country cell is blank.
        SpannableString content = new SpannableString(country);
        // Fonts are loaded from assets again on every bind.
        Typeface bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");

        if (holder.getItemViewType() == TYPE_FOOTER) {
            FooterHolder footerHolder = (FooterHolder) holder;

            Typeface italic = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Italic.ttf");

            String footer = mContext.getString(R.string.electricity_legend_1) + "\n" + mContext.getString(R.string.electricity_legend_2);

            footerHolder.mFooter.setText(footer);
            footerHolder.mFooter.setTypeface(italic);

            return;
        } else {

            MyHolder myHolder = (MyHolder) holder;
            if (holder.getItemViewType() == TYPE_HEADER) {

                // Header cells carry column titles; the flags stay false, so the country cell is
                // hidden and the bottom line shows.
                deliveryPeriod = mContext.getResources().getString(R.string.delivery_period);
                currentValue = mContext.getResources().getString(R.string.current_value);
                dailyVariation = mContext.getResources().getString(R.string.daily_variation);
                avg5Days = mContext.getResources().getString(R.string.avg_5_days);

            } else {
                // Position 1 is the first item, hence the shift past the header.
                EnergyItem energyItem = mListEP.get(position - 1);

                customClickListerner = new CustomClickListerner(energyItem);

                isFirstItem = energyItem.isFirst;
                // A country with quarter data gets an underlined bold name that opens the quarter
                // screen; for others the click listener does nothing.
                lock = CountryManager.get().countryHasQuarter(energyItem.country);
                bottomSeparator = !energyItem.isLast;

                country = energyItem.country;
                deliveryPeriod = getLabel(String.valueOf(energyItem.label));

                // String.format without a Locale uses the default locale, so the decimal separator
                // follows the device; for example, 42.5 becomes 42.50 under an English locale.
                currentValue = String.format("%.2f", energyItem.price);
                dailyVariation = String.format("%.2f", energyItem.variation);
                avg5Days = String.format("%.2f", energyItem.avg5G);

                // Status 0 shows a down arrow and any other status shows an up arrow.
                Drawable bgDrawable = ContextCompat.getDrawable(mContext, (energyItem.status == 0) ? R.drawable.arrow_down : R.drawable.arrow_up_copy);
                // mutate keeps the tint from reaching other uses of the shared arrow drawable.
                bgDrawable.mutate();

                // MULTIPLY multiplies the arrow's colors by blue_business_club.
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.blue_business_club), PorterDuff.Mode.MULTIPLY);

                myHolder.mTVDailyVariation.setCompoundDrawablesWithIntrinsicBounds(null, null, bgDrawable, null);
                // Index 2 is the right-hand drawable set just above.
                if (myHolder.mTVDailyVariation.getCompoundDrawables()[2] != null) {
                    myHolder.mTVDailyVariation.getCompoundDrawables()[2].setColorFilter(porterDuffColorFilter);
                }

                final boolean finalLock = lock;
                myHolder.mTVCountry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalLock) {
                            Intent intent = new Intent(mContext, PricesEveryDayQuarterActivity.class);
                            intent.putExtra("ARG_QUARTER_COUNTRY", energyItem.country);
                            mContext.startActivity(intent);
                        }
                    }
                });

                content = new SpannableString(country);
                if (lock) {
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
                }

            }

            myHolder.mTVCountry.setText(content);
            myHolder.mTVDeliveryPeriod.setText(deliveryPeriod);
            myHolder.mTVCurrentValue.setText(currentValue);
            // Only price cells are underlined, marking them as tappable; the header keeps its
            // paint flags.
            if (getItemViewType(position) == TYPE_ITEM) {
                myHolder.mTVCurrentValue.setPaintFlags(myHolder.mTVCurrentValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            myHolder.mTVDailyVariation.setText(dailyVariation);
            myHolder.mTVAvg5Days.setText(avg5Days);
            // Quarter tables drop the country column entirely.
            myHolder.mTVCountryRoot.setVisibility((mIsQuarter) ? View.GONE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the columns aligned while showing the country only
            // on its first row.
            myHolder.mTVCountry.setVisibility((isFirstItem) ? View.VISIBLE : View.INVISIBLE);

            if (holder.getItemViewType() == TYPE_ITEM) {
                myHolder.mTVCurrentValue.setOnClickListener(customClickListerner);
            }

            myHolder.mTVCountry.setTypeface(regular);
            myHolder.mTVDeliveryPeriod.setTypeface((holder.getItemViewType() == TYPE_HEADER) ? bold : regular);
            myHolder.mTVCurrentValue.setTypeface(bold);
            myHolder.mTVDailyVariation.setTypeface(bold);
            myHolder.mTVAvg5Days.setTypeface((holder.getItemViewType() == TYPE_HEADER) ? bold : regular);

            // Visible when bottomSeparator is false, which is on a group's last item and on the
            // header.
            myHolder.mBottomLine.setVisibility((!bottomSeparator) ? View.VISIBLE : View.INVISIBLE);

        }

    }

    /**
     * Example: 5 items give 7 rows; an empty list still gives a header and a footer.
     */
    @Override
    public int getItemCount() {
        // items plus header and footer
        return (mListEP.size() + 1 + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // Example with 5 items: 0 is the header, 1 to 5 are items and 6 is the footer; with no
        // items, position 1 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Holder shared by header and item rows; each column has a root container and its text view.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mTVCountryRoot;
        public TextView mTVCountry;
        public RelativeLayout mTVDeliveryPeriodRoot;
        public TextView mTVDeliveryPeriod;
        public RelativeLayout mTVCurrentValueRoot;
        public TextView mTVCurrentValue;
        public RelativeLayout mTVDailyVariationRoot;
        public TextView mTVDailyVariation;
        public RelativeLayout mTVAvg5DaysRoot;
        public TextView mTVAvg5Days;
        public View mBottomLine;

        public MyHolder(View view) {
            super(view);

            mTVCountryRoot = view.findViewById(R.id.base_peak_item_country_root);
            mTVCountry = view.findViewById(R.id.base_peak_item_country);

            mTVDeliveryPeriodRoot = view.findViewById(R.id.base_peak_item_delivery_period_root);
            mTVDeliveryPeriod = view.findViewById(R.id.base_peak_item_delivery_period);

            mTVCurrentValueRoot = view.findViewById(R.id.base_peak_item_current_value_root);
            mTVCurrentValue = view.findViewById(R.id.base_peak_item_current_value);

            mTVDailyVariationRoot = view.findViewById(R.id.base_peak_item_daily_variation_root);
            mTVDailyVariation = view.findViewById(R.id.base_peak_item_daily_variation);

            mTVAvg5DaysRoot = view.findViewById(R.id.base_peak_item_avg_5_days_root);
            mTVAvg5Days = view.findViewById(R.id.base_peak_item_avg_5_days);

            mBottomLine = view.findViewById(R.id.base_peak_item_bottom_separator);
        }
    }

    /**
     * Holder for the legend text below the table.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView mFooter;

        public FooterHolder(View view) {
            super(view);

            mFooter = view.findViewById(R.id.prices_everyday_footer);
        }
    }

    /**
     * Opens the price graph for one item; it is built with that item so each price cell keeps its
     * own target.
     */
    class CustomClickListerner implements View.OnClickListener {

        EnergyItem item;

        public CustomClickListerner(EnergyItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // The graph title is the country (quarter mode only), the base or peak load name, the
            // period and the unit in parentheses, with only the country and load part upper-cased.
            String type = mContext.getResources().getString(mIsPeak ? R.string.peak_load : R.string.base_load);

            String countryLabel = ((mIsQuarter) ? item.country : "") + type;

            // Period 0 is shown as N and a positive k as N+k, so an annual item with typePeriod 2
            // shows N+2; quarter items use their label instead.
            String periodLabel = (item.typePeriod == 0) ? "N" : ("N+" + item.typePeriod);
            String period = mIsQuarter ? item.label : periodLabel;
            String price = "(" + mContext.getResources().getString(R.string.price_euro_mega_watt) + ")";
            final String title = (countryLabel.toUpperCase() + " " + period + " " + price);
            String subLabel = item.country;
            // Passed as the day count to Parser.setGraphParamsElectricity.
            int days = 90;


            // The series key is the country, suffixed with SUM or WIN plus the period for items
            // flagged isUKSum or isUKWin, or with the bare period for France in quarter mode; for
            // example, a France quarter item with typePeriod 3 gives France|3.
            if (item.isUKSum){
                subLabel = subLabel + "|SUM" + item.typePeriod;
            } else if (item.isUKWin){
                subLabel = subLabel + "|WIN" + item.typePeriod;
            } else if (subLabel.equalsIgnoreCase("France") && mIsQuarter){
                subLabel = subLabel + "|" + item.typePeriod;
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(subLabel);

            // The one-element key list goes to the parameter builder, and its first key is also
            // passed separately as the last argument.
            Tools.goToGraph(mContext, title, 0, Parser.setGraphParamsElectricity(countryLabel, days, list, item.index, mIsQuarter), list.get(0));
        }
    }

    /**
     * Moves a WIN or SUM marker onto its own line, checking WIN first; text after the first marker
     * is dropped. For example, AWIN becomes A, a newline and WIN, and labels without a marker are
     * returned unchanged.
     */
    public String getLabel(String label) {
        if (label.contains("WIN")) {
            return (label.split("WIN")[0] + "\nWIN");
        } else if (label.contains("SUM")) {
            return (label.split("SUM")[0] + "\nSUM");
        }

        return label;
    }

}

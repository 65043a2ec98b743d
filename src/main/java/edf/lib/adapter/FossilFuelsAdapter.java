/*
 * Fills a RecyclerView with a price table in which position 0 is a header row of column captions
 * and each later position shows one EnergyItem. The items come either from the fossil-fuel lists
 * or from the exchange-rate list, chosen once by the isFossil flag in the constructor.
 * getItemCount adds one for the header and onBindViewHolder reads item position - 1, so list index
 * and adapter position are offset by one throughout. Both row kinds inflate the same layout and
 * differ only in background, fonts, colours and visibility. Tapping an item's current value makes
 * CustomClickListerner build a graph title and parameters and pass them to Tools.goToGraph.
 */
package edf.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.manager.ExchangeRatePriceManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.object.EnergyItem;
import edf.lib.object.ExchangeRatePrice;
import edf.lib.object.FossilPrice;
import edf.lib.util.Tools;

import java.util.ArrayList;

public class FossilFuelsAdapter extends RecyclerView.Adapter<FossilFuelsAdapter.MyHolder> implements View.OnClickListener {

    private final Context mContext;
    /**
     * Rows read once in the constructor: for fossil data it is a new list joined from five manager
     * lists, otherwise it is the list object returned by the exchange-rate manager.
     */
    private final ArrayList<EnergyItem> mListEF;
    /**
     * Reassigned on every item bind, so it holds the listener for the last item bound; each row
     * keeps its own instance through setOnClickListener.
     */
    private CustomClickListerner mCustomClickListener;
    /**
     * Fixed at construction; it picks the data source, whether titles repeat on every row, the
     * unit suffix and which graph a tap opens.
     */
    private final boolean isFossil;

    /**
     * Position 0 alone is the header (see getItemViewType); every other position is an item.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    public FossilFuelsAdapter(Context context, boolean isFossil) {
        this.mContext = context;
        this.isFossil = isFossil;
        // getList reads isFossil, so isFossil must be assigned before this call.
        mListEF = getList();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and item rows share one layout; only the styling applied below and in
        // onBindViewHolder tells them apart.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_base_peak_load_header, parent, false);

        final int bg;

        // The background is set once per holder, which is enough because holders are only recycled
        // within their own view type.
        if (viewType == TYPE_HEADER)
            bg = mContext.getResources().getColor(R.color.header_background);
        else
            bg = mContext.getResources().getColor(android.R.color.white);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(bg);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface normalFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        // 0/1 flags mapped to VISIBLE/INVISIBLE further down; INVISIBLE keeps the view's space, so
        // columns stay aligned when a title or separator is hidden.
        int visibleTitle = 1, visibleBottomLine = 0;
        String title = "", deliveryPeriod = "", currentValue = "", dailyVariation = "", avg5Days = "";
        Drawable icon = null;
        // The header shows column captions, no title, no bottom line and no arrow, because icon
        // stays null.
        if (holder.getItemViewType() == TYPE_HEADER) {
            deliveryPeriod = mContext.getResources().getString(R.string.delivery_period);
            currentValue = mContext.getResources().getString(R.string.current_value);
            dailyVariation = mContext.getResources().getString(R.string.daily_variation);
            avg5Days = mContext.getResources().getString(R.string.avg_5_days);
            visibleTitle = 0;
            visibleBottomLine = 0;

        } else {

            // Shifts past the header: position 1 reads item 0, position 2 reads item 1.
            EnergyItem item = mListEF.get(position - 1);
            mCustomClickListener = new CustomClickListerner(item);

            // In the fossil table the title shows only on the first row of a group, so several
            // contracts share one title; exchange-rate rows all show their title.
            visibleTitle = (isFossil && !item.isFirst) ? 0 : 1;

            // The separator is drawn under the last row of a group or under a row that stands
            // alone.
            visibleBottomLine = (item.isAlone || item.isLast) ? 1 : 0;

            // The CO2 argument name is swapped for its display name before building the title, so
            // getDevise can match it against NAME_TYPE_CO2.
            String power = item.power.equalsIgnoreCase(FossilPriceManager.ARG_TYPE_CO2) ? FossilPriceManager.NAME_TYPE_CO2 : item.power;
            title = getTitle(power);

            deliveryPeriod = getLabel(String.valueOf(item.label));

            // Exchange rates get three decimals and other prices two; for example 1.23456 gives
            // "1.235" or "1.23". String.format uses the default locale, so the decimal separator
            // may be a comma.
            currentValue = String.format(item.power.contains(ExchangeRatePriceManager.ARG_EXCHANGE_RATE) ? "%.3f" : "%.2f", item.price);

            dailyVariation = String.format("%.2f", item.variation);

            avg5Days = String.format(item.power.contains(ExchangeRatePriceManager.ARG_EXCHANGE_RATE) ? "%.3f" : "%.2f", item.avg5G);

            // Status 0 selects the down arrow and any other value the up arrow; mutate keeps the
            // colour filter applied below from reaching other users of the same drawable.
            icon = mContext.getResources().getDrawable(item.status == 0 ? R.drawable.arrow_down : R.drawable.arrow_up_copy);
            icon.mutate();


        }

        PorterDuffColorFilter defaultCurrencyFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.blue_business_club), PorterDuff.Mode.MULTIPLY);

        holder.mTVTitle.setText(title);
        holder.mTVDeliveryPeriod.setText(deliveryPeriod);
        holder.mTVCurrentValue.setText(currentValue);
        holder.mTVDailyVariation.setText(dailyVariation);
        holder.mTVAvg5Days.setText(avg5Days);


        holder.mTVTitle.setVisibility(visibleTitle != 0 ? View.VISIBLE : View.INVISIBLE);

        // The header caption keeps the blue colour; item values get another colour, an underline
        // and the click listener, marking them as a link to the graph.
        int color = ContextCompat.getColor(mContext, R.color.blue_business_club);
        if (holder.getItemViewType() == TYPE_ITEM) {
            color = ContextCompat.getColor(mContext, R.color.fossil_header);
            holder.mTVCurrentValue.setPaintFlags(holder.mTVCurrentValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.mTVCurrentValue.setOnClickListener(mCustomClickListener);
        }
        holder.mTVCurrentValue.setTextColor(color);

        // The arrow goes at the end (right) of the variation text; index 2 of getCompoundDrawables
        // is that right slot, and it is null in the header.
        holder.mTVDailyVariation.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

        if (holder.mTVDailyVariation.getCompoundDrawables()[2] != null)
            holder.mTVDailyVariation.getCompoundDrawables()[2].setColorFilter(defaultCurrencyFilter);

        holder.mTVTitle.setTypeface(normalFont);
        holder.mTVDeliveryPeriod.setTypeface(holder.getItemViewType() == TYPE_HEADER ? boldFont : normalFont);
        holder.mTVCurrentValue.setTypeface(boldFont);
        holder.mTVDailyVariation.setTypeface(boldFont);
        holder.mTVAvg5Days.setTypeface(holder.getItemViewType() == TYPE_HEADER ? boldFont : normalFont);

        holder.mBottomLine.setVisibility(visibleBottomLine != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // One extra position for the header row.
        return mListEF.size() + 1;
    }


    /**
     * The fossil table order follows the order of these additions: gas, sourcing, Brent, coal,
     * then CO2.
     */
    private ArrayList<EnergyItem> getList() {
        ArrayList<EnergyItem> listEF = new ArrayList<>();
        if (isFossil) {
            listEF.addAll(FossilPriceManager.get().getListGazPrice());
            listEF.addAll(FossilPriceManager.get().getListSourcingPrice());
            listEF.addAll(FossilPriceManager.get().getListBrentPrice());

            listEF.addAll(FossilPriceManager.get().getListCoalPrice());
            listEF.addAll(FossilPriceManager.get().getListCO2Price());
        } else
            listEF = ExchangeRatePriceManager.get().getListExchangeRate();

        return listEF;
    }

    /**
     * Fossil titles get a second line holding the unit suffix from getDevise; exchange-rate titles
     * are the name alone.
     */
    private String getTitle(String power) {
        if (!isFossil)
            return power;

        return power + "\n" + getDevise(power);
    }

    /**
     * Keeps the text before the first "WIN" (checked first) or "SUM" and puts the marker on its
     * own line, dropping whatever followed it; for example "X WIN Y" becomes "X \nWIN".
     */
    private String getLabel(String label) {
        if (label.contains("WIN")) {
            String str[] = label.split("WIN", -1);
            return str[0] + "\nWIN";
        } else if (label.contains("SUM")) {
            String str[] = label.split("SUM", -1);
            return str[0] + "\nSUM";
        }
        return label;
    }

    /**
     * The first matching rule wins. The gas rule is a reversed, case-insensitive containment (the
     * constant must contain power). Brent must equal the constant ignoring case, and coal and CO2
     * are case-sensitive substring tests. An empty string means no suffix.
     */
    private String getDevise(String power) {
        if (!isFossil)
            return "";

        if (FossilPriceManager.ARG_TYPE_GAZ_PEG.toLowerCase().contains(power.toLowerCase()))
            return FossilPriceManager.SUFFIXE_TYPE_GAZ_PEG;

        if (power.equalsIgnoreCase(FossilPriceManager.ARG_TYPE_BRENT))
            return FossilPriceManager.SUFFIXE_TYPE_BRENT;

        if (power.contains(FossilPriceManager.ARG_TYPE_COAL))
            return FossilPriceManager.SUFFIXE_TYPE_COAL;

        if (power.contains(FossilPriceManager.NAME_TYPE_CO2))
            return FossilPriceManager.SUFFIXE_TYPE_CO2;

        return "";
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Holds the cell views of the shared row layout, looked up once per inflated view.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        public TextView mTVTitle, mTVDeliveryPeriod, mTVCurrentValue, mTVDailyVariation, mTVAvg5Days;
        public View mBottomLine;

        public MyHolder(View v) {
            super(v);

            mTVTitle = v.findViewById(R.id.base_peak_item_country);
            mTVDeliveryPeriod = v.findViewById(R.id.base_peak_item_delivery_period);
            mTVCurrentValue = v.findViewById(R.id.base_peak_item_current_value);
            mTVDailyVariation = v.findViewById(R.id.base_peak_item_daily_variation);
            mTVAvg5Days = v.findViewById(R.id.base_peak_item_avg_5_days);
            mBottomLine = v.findViewById(R.id.base_peak_item_bottom_separator);
        }

    }

    /**
     * Inner, non-static class, so it can read isFossil and mContext and call getDevise of the
     * enclosing adapter; it captures the item that was bound when it was created.
     */
    class CustomClickListerner implements View.OnClickListener {

        EnergyItem item;

        public CustomClickListerner(EnergyItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = item.id;
            // The cast requires fossil rows to be FossilPrice and exchange rows to be
            // ExchangeRatePrice; the fossil graph type comes from getGraphType rather than from
            // the displayed power.
            String type = isFossil ? ((FossilPrice) item).getGraphType() : ((ExchangeRatePrice)item).power;

            String label = item.label;
            String devise = getDevise(type);
            // The graph title is the type and the label upper-cased and joined by spaces, then the
            // suffix; when no suffix rule matches it ends in a trailing space.
            String name = "" + type.toUpperCase() + " " + label.toUpperCase() + " " + devise;
            // 1: fossil fuels graph, 2: exchange rate graph
            int graphIndex = isFossil ? 1 : 2;
            // Fossil graphs are requested by type, a fixed 90 and the item's column parameter;
            // exchange-rate graphs only by item id.
            String graphArgs = isFossil ? Parser.setGraphParamsFossil(type, 90, item.getColumnParam()) : Parser.setGraphParamsExchangeRate(id);
            Tools.goToGraph(mContext, name, graphIndex, graphArgs, null);
        }
    }
}

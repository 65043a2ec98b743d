/*
 * Tab showing the latest CEE figures from CEEManager, as either prices or volumes, with a title
 * built from a format string and the month and year of that entry. Callers run initView(isPrice)
 * after construction. The stored flag picks which fields and format string are shown, whether the
 * title is restyled and which graph the link opens. With no latest entry, the prices and title
 * keep their inflated content.
 */
package edf.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.manager.CEEManager;
import edf.lib.object.CEEItem;
import edf.lib.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TabIndicesCee extends LinearLayout {

    public static String LOG_TAG = TabIndicesCee.class.getSimpleName();
    /**
     * Format string from the tabCeeTitle attribute, filled with the month-and-year text. It stays
     * null when the attribute is absent or the view was built without attributes.
     */
    private String mTitle;
    private TextView mTitleView, mClassicPriceView, mInsecurityPriceView;
    private ArrayList<CEEItem> listCEE = new ArrayList<>();
    private FrameLayout mTitleRoot;
    private boolean isPrice;

    public TabIndicesCee(Context context) {
        super(context);
        init();
    }

    public TabIndicesCee(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public TabIndicesCee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabIndicesCee);

        // first attribute of the TabIndicesCee styleable holds the title format
        if (attributes.hasValue(R.styleable.TabIndicesCee_tabCeeTitle)) {
            mTitle = attributes.getString(R.styleable.TabIndicesCee_tabCeeTitle);
        }

        attributes.recycle();
    }

    public void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_indices_cee_tab, this, true);

        this.mTitleRoot = view.findViewById(R.id.indices_cee_title_root);
        this.mTitleView = view.findViewById(R.id.indices_cee_title);
        this.mClassicPriceView = view.findViewById(R.id.indices_cee_classic_price);
        this.mInsecurityPriceView = view.findViewById(R.id.indices_cee_insecurity_price);
        TextView goToGraphView = view.findViewById(R.id.indices_cee_go_to_graph);
        // The listener reads isPrice at click time, so it follows the latest initView call.
        goToGraphView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.goToCEEGraph(getContext(), isPrice);
            }
        });
    }

    public void initView(boolean isPrice) {
        this.isPrice = isPrice;
        // Appends, so each initView call adds the manager's whole list again.
        this.listCEE.addAll(CEEManager.get().getListCEE());
        CEEItem lastCEEItem = CEEManager.get().getLastCEEItem();
        if (lastCEEItem != null) {
            // setPrice formats both values of the chosen pair with the cee_price or cee_volume
            // string, matching isPrice.
            setPrice(isPrice ? lastCEEItem.classicPrice : lastCEEItem.classicVolume,
                    isPrice ? lastCEEItem.insecurityPrice : lastCEEItem.insecurityVolume);
            setDate(lastCEEItem.date);
        }
        if (isPrice) {
            // Price mode restyles the title; volume mode keeps the inflated look.
            this.mTitleView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_rounded_activity));
            this.mTitleView.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.green_flavor));
            this.mTitleRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    private void setDate(String stringDate) {
        // Leaves the title untouched when no format was given.
        if (this.mTitle != null) this.mTitleView.setText(String.format(mTitle, getDate(stringDate)));
    }

    private void setPrice(double classic, double insecurity) {
        String resPrice = isPrice ?
                getContext().getString(R.string.cee_price) : getContext().getString(R.string.cee_volume);
        this.mClassicPriceView.setText(String.format(resPrice, classic));
        this.mInsecurityPriceView.setText(String.format(resPrice, insecurity));
    }

    /**
     * Turns a yyyy-MM-dd string into the month name from Tools.getMonthStr with its first letter
     * upper-cased, then a space and the year. Calendar months are zero-based, so a month part of
     * 07 reaches getMonthStr as 6.
     */
    private String getDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH);
        try {
            calendar.setTime(sdf.parse(dateStr));
            return Tools.getTextFirstLetterUpperCase(Tools.getMonthStr(calendar.get(Calendar.MONTH), false)) + " "
                    + calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            // A parse failure only prints the trace and falls through to the current month.
            e.printStackTrace();
        }
        // The Tools.getActualTimeStamp value is multiplied by 1000L to give milliseconds; the long
        // factor keeps the product in long arithmetic.
        calendar.setTimeInMillis(Tools.getActualTimeStamp() * 1000L);
        return Tools.getTextFirstLetterUpperCase(Tools.getMonthStr(calendar.get(Calendar.MONTH), false)) + " "
                + calendar.get(Calendar.YEAR);
    }
}

/*
 * Drives a RecyclerView that lists alert subjects a user can toggle. In electricity mode the rows
 * are a baseload header, one row per country from CountryManager, a peakload header, and then the
 * same countries again, so there are twice as many rows as countries, plus two. In fossil mode the
 * rows are four fixed fossil price types with no headers. getItemViewType picks a header or
 * subject row and onCreateViewHolder inflates the matching layout. onBindViewHolder maps each
 * adapter position back to an index in getList, reads activation state and counts from
 * AlertManager, and posts an AlertFlipperEvent on tap.
 */
package edf.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.R;
import edf.lib.event.AlertFlipperEvent;
import edf.lib.manager.AlertManager;
import edf.lib.manager.CountryManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Alert;
import edf.lib.object.Country;
import edf.lib.util.Tools;

import java.util.ArrayList;

public class AlertsRecyclerAdapter extends RecyclerView.Adapter<AlertsRecyclerAdapter.MyHolder> {

    private final static String TAG = AlertsRecyclerAdapter.class.getSimpleName();

    /**
     * Chooses between the electricity layout (countries in base and peak blocks) and the fossil
     * layout (four fixed price types); only the constructor sets it.
     */
    private boolean mIsElectricity;

    /**
     * Header row view type, produced only in electricity mode.
     */
    private static final int TYPE_ITEM_1 = 0;
    /**
     * Subject row view type (a country or a fossil type), with icon, title and optional alert
     * count.
     */
    private static final int TYPE_ITEM_2 = 1;

    /**
     * Position of the peakload header, fixed from the country count when the field initializer
     * runs, before the constructor body. With 3 countries, 0 is the baseload header, 1 to 3 are
     * baseload countries, 4 is this header and 5 to 7 are peak countries. Fossil mode also
     * compares against it to decide isPeak, so fossil rows below it count as non-peak.
     */
    private int positionHeaderPeakload = getList(false).size() + 1;

    private final Context mContext;
    private final Activity mActivity;

    public AlertsRecyclerAdapter(Context context, Activity activity, boolean isElectricity) {
        mContext = context;
        mActivity = activity;
        mIsElectricity = isElectricity;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls back to the header layout here, while the holder choice below
        // sends anything but TYPE_ITEM_1 to HolderType2.
        int layout = R.layout.recycler_alerts_item_type_1;

        if (viewType == TYPE_ITEM_1) {
            layout = R.layout.recycler_alerts_item_type_1;
        } else if (viewType == TYPE_ITEM_2){
            layout = R.layout.item_alerts_country;
        }

        final View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // Forces full-width rows sized to their content, whatever the layout root declares.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        if (viewType == TYPE_ITEM_1) {
            return new HolderType1(view);
        } else {
            return new HolderType2(view);
        }
    }

    @Override
    public void onBindViewHolder(final AlertsRecyclerAdapter.MyHolder holder, final int position) {
        Resources res = mActivity.getResources();

        // Internal users also see per-country alert counts in electricity mode.
        boolean isInterne = UserManager.get().getUser().isInterne;

        int viewType = holder.getItemViewType();

        if (viewType == TYPE_ITEM_1) {
            HolderType1 holderType1 = (HolderType1) holder;

            int top = Tools.getPixelDensity(mContext, HolderType1.mTopPadding);
            int left = Tools.getPixelDensity(mContext, HolderType1.mLeftPadding);
            int bottom = Tools.getPixelDensity(mContext, HolderType1.mBottomPadding);

            String label = "";
            int fontSize = HolderType1.mTitleFontSize;
            int fontColor = R.color.colorPrimary;
            int bgColor = android.R.color.white;

            // Only the two header positions get a title; any other position reaching this branch
            // gets an empty label in white at size 14.
            if (position == 0) {
                label = res.getString(R.string.alert_electricity_baseload);
            } else if (position == positionHeaderPeakload) {
                label = res.getString(R.string.alert_electricity_peakload);
            } else {
                fontColor = android.R.color.white;
                fontSize = 14;
            }

            holderType1.headerRoot.setPadding(left, top, 0, bottom);
            holderType1.headerRoot.setBackgroundColor(res.getColor(bgColor));
            holderType1.headerView.setText(label);
            holderType1.headerView.setTypeface(Typeface.DEFAULT_BOLD);
            holderType1.headerView.setTextColor(res.getColor(fontColor));
            holderType1.headerView.setTextSize(fontSize);
            // The top header's plain white color is replaced by the rounded background tinted
            // white.
            if (position == 0) {
                holderType1.headerRoot.setBackground(getBackgroundDrawable(R.color.white));
            }
        } else if (viewType == TYPE_ITEM_2){
            final HolderType2 holderType2 = (HolderType2) holder;

            boolean isPeak;

            // Every row after the peakload header belongs to the peak block.
            if (position < positionHeaderPeakload) {
                isPeak = false;
            } else {
                isPeak = true;
            }

            final boolean isFossil = !mIsElectricity;
            final ArrayList<String> list = new ArrayList<>();

            // Subject labels for the current mode: the four fossil types or the country labels.
            list.addAll(getList(isFossil));


            // With no countries there is nothing to bind.
            if (list.size() <= 0) {
                return;
            }

            int actualPosition = position;

            // Skip the baseload header, and for peak rows also the baseload block and the peakload header
            if (mIsElectricity) {
                // Example with 3 countries: position 6 first becomes 5, then 5 - 3 - 1 = 1, the
                // second country; fossil positions are used unchanged.
                actualPosition = position - 1;
                if (isPeak) {
                    actualPosition = actualPosition - getList(false).size() - 1;
                }
            }

            Typeface regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");

            String title = "";

            // The CO2 type is shown under its display name and other entries are shown as they
            // are; this displayed title is also what the count lookup and the click event receive.
            if (list.get(actualPosition).equalsIgnoreCase(FossilPriceManager.ARG_TYPE_CO2)) {
                title = FossilPriceManager.NAME_TYPE_CO2;
            } else {
                title = list.get(actualPosition);
            }

            holderType2.mTVTitle.setText(title);
            holderType2.mTVTitle.setTypeface(regular);
            holderType2.mTVCount.setVisibility(View.GONE);

            // The count was hidden above and is only revealed when positive; the plural string is
            // used from two alerts upward.
            if (isInterne && mIsElectricity) {
                int count = AlertManager.get().getElectricityAlertCountByCountry(title, isPeak);
                holderType2.mTVCount.setText(String.format(res.getString(count > 1 ? R.string.alert_count_plural : R.string.alert_count), count));

                holderType2.mTVCount.setVisibility((count > 0 ? View.VISIBLE : View.GONE));
            }

            // Looked up with the raw list entry rather than the display title, so fossil matching
            // compares against the type constants.
            final boolean isActivated = initActivated(list.get(actualPosition), isFossil, isPeak);

            int icon = (isActivated) ? R.drawable.picto_alert_active : R.drawable.picto_alert_inactive;

            holderType2.mIVIcon.setImageResource(icon);
            final String strTitle = title;
            final boolean fromPeak = isPeak;
            // The listener captures the activation state at bind time and the adapter position,
            // not actualPosition, so receivers get the raw row index; a changed state is posted
            // only after the row is rebound.
            holderType2.mRLRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("initActivated", strTitle + " : " + isActivated);
                    Log.d(TAG, "onClick - actualPosition : " + position);
                    AlertFlipperEvent.post(true, isActivated, isFossil, fromPeak, strTitle, position);
                }
            });


            // Reachable only in fossil mode, where position 0 is a subject row; it gets the
            // rounded background tinted with the header color.
            if (position == 0) {
                holderType2.mRLRoot.setBackground(getBackgroundDrawable(R.color.header_background));
            }
        }
    }

    /**
     * Builds the rounded background tinted with the given color; mutate gives this instance its
     * own state, so the tint does not spread to other users of the same drawable resource.
     */
    private Drawable getBackgroundDrawable(int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.background_rounded_activity);
        drawable.mutate();
        drawable.setTintList(ContextCompat.getColorStateList(mContext, colorRes));
        return drawable;
    }

    @Override
    public int getItemCount() {
        // Example: 3 countries give 8 rows in electricity mode; fossil mode always has 4.
        return (mIsElectricity) ? ((2 * getList(false).size()) + 2) : getList(true).size();
    }

    @Override
    public int getItemViewType(int position) {
        // Fossil mode never produces header rows.
        return (mIsElectricity && (position == 0 || position == positionHeaderPeakload)) ? TYPE_ITEM_1 : TYPE_ITEM_2;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for header rows; the padding constants are in dp and are turned into pixels with
     * Tools.getPixelDensity at bind time, and the font size is passed to setTextSize as sp.
     */
    public static class HolderType1 extends MyHolder {

        private static final int mTopPadding = 17;

        private static final int mLeftPadding = 24;

        private static final int mBottomPadding = 17;

        private static final int mTitleFontSize = 12;

        RelativeLayout headerRoot;
        TextView headerView;

        public HolderType1(View itemView) {
            super(itemView);

            headerRoot = itemView.findViewById(R.id.item_alerts_root);
            headerView = itemView.findViewById(R.id.item_alerts_label);
        }
    }

    /**
     * Holder for subject rows: a clickable root, an activation icon, a title and a count.
     */
    private static class HolderType2 extends MyHolder {

        private RelativeLayout mRLRoot;
        private ImageView mIVIcon;
        private TextView mTVTitle;
        private TextView mTVCount;

        private HolderType2(View itemView) {
            super(itemView);

            mRLRoot = itemView.findViewById(R.id.alerts_country_root);
            mIVIcon = itemView.findViewById(R.id.alerts_country_icon);
            mTVTitle = itemView.findViewById(R.id.alerts_country_label);
            mTVCount = itemView.findViewById(R.id.alerts_country_count);
        }
    }

    /**
     * Builds a new list on each call: the four FossilPriceManager type keys in fixed order for
     * fossil mode, or each country label from CountryManager in its own order.
     */
    private ArrayList<String> getList(boolean fossil) {
        ArrayList<String> list = new ArrayList<>();

        if (fossil) {
            list.add(FossilPriceManager.ARG_TYPE_GAZ_PEG);

            list.add(FossilPriceManager.ARG_TYPE_BRENT);

            list.add(FossilPriceManager.ARG_TYPE_COAL);

            list.add(FossilPriceManager.ARG_TYPE_CO2);
        } else {
            for (Country country : CountryManager.get().getListCountry()) {
                list.add(country.label);
            }
        }

        return list;
    }

    /**
     * Reports whether an alert for this subject is active. For fossil, the first alert whose
     * powerRelationship matches decides, by substring for coal and by case-insensitive equality
     * otherwise. For electricity, the result is true as soon as one activated alert has the same
     * titleRelationship and peak flag. No alerts or no match gives false.
     */
    private boolean initActivated(String title, boolean fossil, boolean isPeak) {

        if (fossil) {
            ArrayList<Alert> list = AlertManager.get().getFossilAlert();

            if (list.size() <= 0) {
                return false;
            } else {
                for (Alert alert : list) {
                    // Coal matches by containment, so any powerRelationship that includes the coal
                    // key counts.
                    if (title.equalsIgnoreCase(FossilPriceManager.ARG_TYPE_COAL)) {
                        if (alert.powerRelationship.toLowerCase().contains(title.toLowerCase())) {
                            Log.d("initActivated", alert.powerRelationship + " : " + alert.isActivated);
                            return alert.isActivated;
                        }
                    } else if (alert.powerRelationship.equalsIgnoreCase(title)) {
                        Log.d("initActivated", alert.powerRelationship + " : " + alert.isActivated);
                        return alert.isActivated;
                    }
                }
            }
        } else {
            if (AlertManager.get().getElectricityAlert().size() <= 0) {
                return false;
            } else {
                for (Alert alert : AlertManager.get().getElectricityAlert()) {
                    if (alert.titleRelationship.equalsIgnoreCase(title) && alert.isPeak == isPeak && alert.isActivated) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}

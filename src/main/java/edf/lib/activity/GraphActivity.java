/*
 * Shows one line chart of time series for electricity prices, fossil prices, exchange rates or CEE
 * values, chosen by the ARG_TYPE_DATA extra, with a legend list, sharing by screenshot and an
 * optional favorite toggle. onCreate parses the extras into fields, configures the chart, opens a
 * loading dialog and calls getGraphInfo. Network types answer through graphDataResponseListener,
 * which may fetch a second parameter set before setData reads the series from the GraphManager
 * singleton, while CEE data is built locally by setCEEData. setData builds one colored data set
 * per series, installs the date formatter, fills the legend list and dismisses the loading dialog.
 */
package edf.lib.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.batch.android.json.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.adapter.GraphLegendRecyclerAdapter;
import edf.lib.dialog.DialogLoading;
import edf.lib.dialog.DialogShare;
import edf.lib.manager.CEEManager;
import edf.lib.manager.FavoriteGraphManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.GraphManager;
import edf.lib.manager.PermissionsManager;
import edf.lib.object.CEEItem;
import edf.lib.object.FavoriteGraph;
import edf.lib.object.GraphValue;
import edf.lib.util.DisplayUtils;
import edf.lib.util.Tools;
import edf.lib.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphActivity extends BaseDefaultActivity {

    public static final String LOG_TAG = GraphActivity.class.getSimpleName();

    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_PARAMS_GRAPH_FIRST = "ARG_PARAMS_GRAPH_FIRST";
    public static final String ARG_PARAMS_GRAPH_SECOND = "ARG_PARAMS_GRAPH_SECOND";
    public static final String ARG_IS_CEE_PRICE = "ARG_IS_CEE_PRICE";
    public static final String ARG_TYPE_DATA = "ARG_TYPE_DATA";
    public static final String ARG_COUNTRY = "ARG_COUNTRY";

    /**
     * Created in onCreate just before the first request and dismissed by setData or
     * onErrorResponse, so both depend on it existing before any data arrives.
     */
    private DialogLoading mDialogLoading;

    private LineChart mChart;
    private RecyclerView mRecycler;

    public String mTitle;
    public String mParams;
    /**
     * Request parameters for an optional second set of series; it is requested after the first set
     * answers and then set to null, so that the following answer draws the chart.
     */
    public String mParamsSecond;

    /**
     * Rebuilt for every series in setData, so after the loop it holds only the formatted dates of
     * the last non-null series; it is then handed to LabelFormatter.
     */
    private String[] xLabels;
    private String mCountryName;
    private boolean mIsElectricity;
    private boolean mHideFavorite;
    private boolean mIsCee;
    private boolean mIsCeePrice;
    /**
     * 0 electricity, 1 fossil price, 2 exchange rates, 3 CEE, as dispatched in getGraphInfo; it
     * also sets mIsElectricity, mIsCee and mHideFavorite.
     */
    private int mTypeData = 0;
    /**
     * Set from a country extra such as UK|SUM2 or UK|WIN2, and passed with typePeriodUk to the
     * electricity request only.
     */
    private boolean isUKSum, isUKWin;
    /**
     * Period number taken from the country extra or from an n= token in the second parameters; it
     * stays 0 when none is found.
     */
    private int typePeriodUk = 0;

    /**
     * Null when mHideFavorite is set, so favorite actions can only work while the favorite icon is
     * shown.
     */
    private FavoriteGraph mFavoriteGraph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class setup has already finished the activity, layout and requests are
        // skipped.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_graph);
        sendBatchOpenView("graph");
        Bundle args = getIntent().getExtras();
        // Without extras the screen falls back to an electricity graph with empty parameters and
        // the app name as title.
        if (args == null) {
            mTitle = getResources().getString(R.string.app_name_complete);
            mParams = "";
            mParamsSecond = null;
            mIsElectricity = true;
            mIsCee = false;
            mHideFavorite = false;
            mIsCeePrice = false;
            mTypeData = 0;
            mCountryName = "";
        } else {
            mTitle = args.getString(ARG_TITLE);
            // The CO2 token in a title is swapped for its display name before it is shown, shared
            // or stored as a favorite.
            if (mTitle.contains(FossilPriceManager.ARG_TYPE_CO2)){
                mTitle = mTitle.replace(FossilPriceManager.ARG_TYPE_CO2, FossilPriceManager.NAME_TYPE_CO2);
            }
            mParams = args.getString(ARG_PARAMS_GRAPH_FIRST);
            mParamsSecond = args.getString(ARG_PARAMS_GRAPH_SECOND);
            mTypeData = args.getInt(ARG_TYPE_DATA, 0);
            // One type code sets all three flags: 3 gives a CEE graph with no favorite icon, 2
            // hides only the favorite, and 0 marks electricity.
            mIsElectricity = (mTypeData == 0);
            mIsCee = (mTypeData == 3);
            mHideFavorite = (mTypeData == 3 || mTypeData == 2);
            mIsCeePrice = args.getBoolean(ARG_IS_CEE_PRICE);
            mCountryName = args.getString(ARG_COUNTRY);
            // Branches are tried in order and only the first match applies. Example: UK|SUM2 sets
            // isUKSum and period 2 and the country becomes UK; France|4 gives period 4 and country
            // France; second parameters containing uk and n=3 yield period 3 and leave the country
            // as given.
            if (mCountryName != null) {
                if (mCountryName.contains("|SUM")) {
                    isUKSum = true;
                    typePeriodUk = Integer.valueOf(mCountryName.replace("UK|SUM", ""));
                    mCountryName = "UK";
                } else if (mCountryName.contains("|WIN")) {
                    isUKWin = true;
                    typePeriodUk = Integer.valueOf(mCountryName.replace("UK|WIN", ""));
                    mCountryName = "UK";
                } else if (!TextUtils.isEmpty(mParamsSecond) && mParamsSecond.toLowerCase().contains("uk") && !mParamsSecond.toLowerCase().equalsIgnoreCase("uk")) {
                    Pattern pattern = Pattern.compile("n=\\d+");
                    Matcher m = pattern.matcher(mParamsSecond);
                    if (m.find()) {
                        typePeriodUk = Integer.valueOf(m.group().replace("n=", ""));
                    }
                } else if (mCountryName.startsWith("France|")) {
                    typePeriodUk = Integer.valueOf(mCountryName.replace("France|", ""));
                    mCountryName = "France";
                }
            }
        }

        if (mHideFavorite) {
            mFavoriteGraph = null;
        } else {
            mFavoriteGraph = new FavoriteGraph(mTitle, mParams, mParamsSecond, mTypeData, mCountryName);
        }

        // The toolbar and chart must exist before data arrives, and the dialog must be created
        // before getGraphInfo, because CEE data is drawn synchronously and setData dismisses the
        // dialog.
        updateToolbar();
        setGraph();
        mDialogLoading = DialogLoading.display(this);
        getGraphInfo(mParams, true);
    }

    /**
     * Starts loading for one parameter set. forceRefresh is passed only to the electricity
     * request, which also gets the quarter parsed from the title and the UK period flags. Type 3
     * ignores params and draws at once; any other unknown type starts nothing and leaves the
     * loading dialog open.
     */
    private void getGraphInfo(String params, boolean forceRefresh) {
        switch (mTypeData) {
            case 0: // electricity
                Parser.getElectricityGraphInfo(this, params, graphDataResponseListener, forceRefresh, getQuarterIfExist(this.mTitle), isUKSum, isUKWin, typePeriodUk);
                break;
            case 1: // fossil price
                Parser.getFossilGraphInfo(this, params, graphDataResponseListener);
                break;
            case 2: // Exchange rates
                Parser.getExchangeRateGraphInfo(this, params, graphDataResponseListener);
                break;
            case 3: // CEE
                setCEEData();
                break;
        }
    }

    public Parser.GraphDataResponseListener graphDataResponseListener = new Parser.GraphDataResponseListener() {
        @Override
        public void onResponse() {
            // The second set is requested with forceRefresh false and then cleared, so its own
            // answer falls to the else branch and draws the chart; a graph with one set draws on
            // the first answer.
            if (mParamsSecond != null) {
                getGraphInfo(mParamsSecond, false);
                mParamsSecond = null;
            } else {
                setData(GraphManager.get().getGraphValue());
            }
        }

        @Override
        public void onErrorResponse() {
            // An error only closes the dialog: the chart keeps whatever it showed and nothing is
            // retried.
            mDialogLoading.dismiss();
        }
    };

    @Override
    public void setToolBarWithSubtitle(int titleRes, String title,
                                    int titleSizeRes, String subTitle,
                                    final boolean sendBatchBack, final String batchKey, final JSONObject jsonObject,
                                    int rightIconRes, View.OnClickListener rightListener, View.OnClickListener leftListener,
                                    int rightIconBisRes, View.OnClickListener rightListenerBis) {
        // Uses the graph layout's own toolbar views; only the title, the two right icons with
        // their listeners and the back-event arguments are applied, and a zero icon resource
        // leaves that icon untouched.
        RelativeLayout rootView = findViewById(R.id.toolbar_graph_root_view);
        TextView tv = rootView.findViewById(R.id.toolbar_activity_graph_title);
        tv.setAllCaps(false);
        tv.setText(title);
        if (rightIconRes != 0) {
            ((ImageView) rootView.findViewById(R.id.toolbar_activity_graph_icon_right)).setImageResource(rightIconRes);
            ((ImageView) rootView.findViewById(R.id.toolbar_activity_graph_icon_right)).setOnClickListener(rightListener);
        }
        if (rightIconBisRes != 0) {
            ((ImageView) rootView.findViewById(R.id.toolbar_activity_graph_icon_right_bis)).setImageResource(rightIconBisRes);
            ((ImageView) rootView.findViewById(R.id.toolbar_activity_graph_icon_right_bis)).setOnClickListener(rightListenerBis);
        }
        ((ImageView) rootView.findViewById(R.id.toolbar_activity_graph_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back event is sent only when requested and a payload exists, and the screen
                // closes either way.
                if (sendBatchBack && jsonObject != null) {
                    Tools.setBatchEvents(batchKey, "back", jsonObject);
                }
                closeActivity();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsManager.REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                // Only the storage request is handled; on a grant the share that asked for the
                // permission is run again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchShareIntent();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Called again after every favorite change so the icon shows whether mFavoriteGraph is already
     * stored; graphs with hidden favorites get only the share icon.
     */
    private void updateToolbar() {
        if (mHideFavorite) {
            setToolBar(mTitle, R.drawable.ic_share, shareListener);
        } else {
            int favoriteIcon = FavoriteGraphManager.get().alreadyExist(mFavoriteGraph) ? R.drawable.ic_favorite : R.drawable.ic_unfavorite;
            setToolBar(mTitle, R.drawable.ic_share, shareListener, favoriteIcon, favoriteListener);
        }
    }

    /**
     * Clicker on Favorite
     */
    public View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (FavoriteGraphManager.get().alreadyExist(mFavoriteGraph)) {
                removeFromFavorite();
            } else {
                addToFavorite();
            }
        }
    };

    /**
     * Clicker on Share
     */
    public View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shares at once when the storage permission is held; otherwise sharing resumes only
            // through onRequestPermissionsResult after a grant.
            if (PermissionsManager.checkExternalStoragePermission(GraphActivity.this, false)) {
                launchShareIntent();
            }
        }
    };

    private void closeActivity() {
        finish();
    }

    private void setGraph() {
        Resources res = getResources();

        mRecycler = findViewById(R.id.graph_legend_child_recycler);

        mChart = findViewById(R.id.graph_linechart_view);
        // All touch, zoom and scale gestures are off, so the chart is a static picture; only the
        // left Y axis and the bottom X axis are drawn.
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setTouchEnabled(false);

        // background color
        mChart.setDrawGridBackground(false);

        // disable description text
        mChart.getDescription().setEnabled(false);

        // X & Y Axis LINE AXIS COLORS
        mChart.getAxisRight().setEnabled(false);

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // X AXIS GRID COLOR
        mChart.getXAxis().setGridColor(ContextCompat.getColor(this, R.color.colorPrimary20));
        // X AXIS LINE COLOR
        mChart.getXAxis().setAxisLineColor(ContextCompat.getColor(this, R.color.colorPrimary20));
        // LABEL COLOR
        mChart.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary40));


        // Y AXIS GRID COLOR
        mChart.getAxis(YAxis.AxisDependency.LEFT).setGridColor(ContextCompat.getColor(this, R.color.colorPrimary20));
        // Y AXIS LINE COLOR
        mChart.getAxis(YAxis.AxisDependency.LEFT).setAxisLineColor(ContextCompat.getColor(this, R.color.colorPrimary20));
        // LABEL COLOR
        mChart.getAxis(YAxis.AxisDependency.LEFT).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary40));

        // The built-in legend is hidden because the RecyclerView list under the chart shows the
        // series names instead.
        mChart.getLegend().setEnabled(false);

        // The same footer text is set for every graph type.
        String legendText = res.getString(R.string.electricity_legend_1);

        ((TextView) findViewById(R.id.graph_legend_child_footer)).setText(legendText);
    }

    private void launchShareIntent() {
        // The back icon and the first right icon are hidden while the main view is captured and
        // shown again right after, so they are absent from the shared image.
        setVisibilityBackShare(false);
        Bitmap bitmap = ViewUtil.screenMainView(this, 0);
        setVisibilityBackShare(true);
        shareIntent(bitmap);
    }

    private void setVisibilityBackShare(boolean visible) {
        ((ImageView) findViewById(R.id.toolbar_activity_graph_back)).setVisibility(visible ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.toolbar_activity_graph_icon_right)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void shareIntent(Bitmap bitmap) {
        String chooserTitle = getResources().getString(R.string.app_name_complete) + " - " + mTitle;
        // The chooser title is app name, graph title and, outside CEE graphs, a non-empty country,
        // for example App - Title - UK.
        if (!mIsCee && mCountryName != null && !mCountryName.equalsIgnoreCase("")) {
            chooserTitle += " - " + mCountryName;
        }
        // The screenshot is written to the media store; if that fails the returned path is null
        // and sharing stops without any message.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "share_bitmap", null);
        if (path == null) {
            return;
        }
        Uri screenshotUri = Uri.parse(path);

        DialogShare.newInstance(this, getFragmentManager(), chooserTitle, "", screenshotUri);
    }

    /* Method to prepare the chart data */
    private void setData(LinkedHashMap<String, ArrayList<GraphValue>> obj) {

        // Each map key becomes one line, in the map's order, colored by GraphManager's color for
        // that key; null lists are skipped. X values are the millisecond timestamps stored as
        // float entries, which is why LabelFormatter rounds them.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        Iterator hmIterator = obj.keySet().iterator();
        while (hmIterator.hasNext()) {
            String country = (String) hmIterator.next();

            int colorCountry = GraphManager.get().getCountryGraphColor(country);

            ArrayList<GraphValue> countryValues = obj.get(country);
            if (countryValues == null) {
                continue;
            }

            ArrayList<Entry> values = new ArrayList<Entry>();

            xLabels = new String[countryValues.size()];

            for (int j = 0; j < countryValues.size(); j++) {
                xLabels[j] = getFormatedDate(countryValues.get(j).x);
                Log.d(LOG_TAG, "xLabels[" + j + "] : " + xLabels[j] + " / " + countryValues.get(j).y);
                values.add(new Entry(countryValues.get(j).x, countryValues.get(j).y));
            }

            LineDataSet d = new LineDataSet(values, country);
            d.setDrawIcons(false);

            d.setColor(ContextCompat.getColor(this, colorCountry));
            // Circle color 0 and value text size 0 keep points and value labels from showing,
            // leaving a plain line per series.
            d.setCircleColor(0);
            d.setLineWidth(2f);
            d.setCircleRadius(3f);
            d.setFillAlpha(65);
            d.setDrawCircleHole(false);
            d.setValueTextSize(0f);
            dataSets.add(d);
        }

        // Data goes in first because setLegends reads the legend entries the chart builds from it;
        // the dialog is closed only after the chart and list are filled.
        LineData lineData = new LineData(dataSets);
        mChart.setData(lineData);

        setXLabels();
        setLegends();
        mChart.getXAxis().setGranularity(1);

        mDialogLoading.dismiss();
    }

    /**
     * Legend rows are the labels of the chart's legend entries, that is the series names, shown in
     * a vertical list; a new adapter is attached on every draw.
     */
    private void setLegends() {
        ArrayList<String> labelsName = new ArrayList<String>();
        for (int i = 0; i < mChart.getLegend().getEntries().length; i++) {
            labelsName.add(mChart.getLegend().getEntries()[i].label);
        }

        GraphLegendRecyclerAdapter adapter = new GraphLegendRecyclerAdapter(this, labelsName);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setItemAnimator(new DefaultItemAnimator());

        mRecycler.setAdapter(adapter);
    }

    private void setXLabels() {
        LabelFormatter labelFormatter = new LabelFormatter(xLabels);
        // The formatter is set before invalidate so the redraw already uses it.
        mChart.getXAxis().setValueFormatter(labelFormatter);
        mChart.invalidate();
    }

    /**
     * Uses the device's default calendar and time zone. Example: a time on 5 March 2021 gives
     * 05/03/2021; for CEE graphs only the month name is returned, first letter uppercased, from
     * the zero-based month index.
     */
    public String getFormatedDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = (month < 10 ? "0" + month : String.valueOf(month));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return mIsCee ? Tools.getTextFirstLetterUpperCase(Tools.getMonthStr(calendar.get(Calendar.MONTH), false)) : day + "/" + monthStr + "/" + year;
    }

    /**
     * Remove from favorite
     */
    private void removeFromFavorite() {
        // The toast reports success or the default error according to the removal result, then the
        // icon is refreshed.
        DisplayUtils.displayToast(FavoriteGraphManager.get().removeFavoriteGraph(mFavoriteGraph) ? R.string.graph_favorite_removed : R.string.error_default);
        updateToolbar();
    }

    /**
     * Add to favorite
     */
    private void addToFavorite() {
        // Asks for a name in a dialog; blank input saves nothing. The name is set on the shared
        // mFavoriteGraph before adding, and a false result from the manager is reported as already
        // existing.
        LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.dialog_favorite_graph, null);
        final AppCompatEditText editText = view.findViewById(R.id.favorite_graph_edit);

        DisplayUtils.displayDialogCustomView(this,
                view,
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Tools.isEmpty(editText.getText().toString())) {
                            return;
                        }
                        mFavoriteGraph.initDesignation(editText.getText().toString());
                        DisplayUtils.displayToast(FavoriteGraphManager.get().addNewFavoriteGraph(mFavoriteGraph) ? R.string.graph_favorite_added : R.string.graph_favorite_already_exists);
                        updateToolbar();
                    }
                },
                R.string.cancel,
                false
        );
    }

    /**
     * Formats X axis values by treating each one as a millisecond timestamp. As a float, a value can
     * be a minute or two off its point's time, so it is rounded to the nearest quarter hour first.
     */
    public class LabelFormatter implements IAxisValueFormatter {

        private final String[] arrayLabels;

        public LabelFormatter(String[] arrayLabels) {
            this.arrayLabels = arrayLabels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // 900000 ms is 15 minutes. Example: value 1800070 gives 1800070 / 900000 ≈ 2.00008,
            // rounded to 2, so 1800000 ms is formatted.
            return getFormatedDate(Math.round(value / 900000d) * 900000L);
        }
    }

    private void setCEEData() {
        // Builds two series from the CEE manager's items, each item adding one point with the same
        // timestamp to both; mIsCeePrice selects prices instead of volumes. Classic is put first,
        // so it is the first line and the first legend row.
        ArrayList<GraphValue> classicValues = new ArrayList<>();
        ArrayList<GraphValue> insecurityValues = new ArrayList<>();
        LinkedHashMap<String, ArrayList<GraphValue>> obj = new LinkedHashMap<>();
        for (CEEItem item : CEEManager.get().getListCEE()) {
            long timestampFromDate = item.getTimestampFromDate();
            float classicValue = Double.valueOf(mIsCeePrice ? item.classicPrice : item.classicVolume).floatValue();
            float insecurityValue = Double.valueOf(mIsCeePrice ? item.insecurityPrice : item.insecurityVolume).floatValue();
            Log.d(LOG_TAG, "item (Classic) : " + classicValue + " / " + Tools.getMonthFromTimestamp(timestampFromDate) + " / " + timestampFromDate);
            Log.d(LOG_TAG, "item (Insecurity) : " + insecurityValue + " / " + Tools.getMonthFromTimestamp(timestampFromDate) + " / " + timestampFromDate);
            classicValues.add(new GraphValue(timestampFromDate, classicValue));
            insecurityValues.add(new GraphValue(timestampFromDate, insecurityValue));
        }
        obj.put(getString(R.string.cee_classic), classicValues);
        obj.put(getString(R.string.cee_insecurity), insecurityValues);
        setData(obj);
    }

    /**
     * Returns the digits after the first Q followed by digits anywhere in the title, for example
     * Prices Q3 gives 3; a title with no such match gives -1.
     */
    private static int getQuarterIfExist(String title) {
        Pattern pattern = Pattern.compile("Q\\d+");
        Matcher m = pattern.matcher(title);

        if (m.find()) {
            return Integer.valueOf(m.group().replace("Q", ""));
        }

        return -1;
    }
}

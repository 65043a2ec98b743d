/*
 * Shows a dialog-style screen where the user picks graph parameters for either electricity or
 * fossil-energy prices, then opens the matching graph. The static launchers put the mode flags,
 * title and subtitle into an intent; onCreate reads them before building the header, and setView
 * builds a favorites row plus parameter rows and registers the row titles as keys in the
 * GraphManager parameter map. Each row's CustomClickListener changes that shared map and rebuilds
 * the rows that depend on the choice. Validation reads the chosen values back from GraphManager by
 * index and builds graph parameters through Parser. It then hands them to
 * Tools.goToGraphFromDialogChoose and finishes.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import edf.lib.Constant;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.listener.ItemClickListener;
import edf.lib.manager.ElectricityPriceManager;
import edf.lib.manager.FavoriteGraphManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.GraphManager;
import edf.lib.manager.UserManager;
import edf.lib.object.EnergyItem;
import edf.lib.object.FavoriteGraph;
import edf.lib.object.GraphParam;
import edf.lib.util.DisplayUtils;
import edf.lib.util.Tools;
import edf.lib.view.RowHorizontalRecycler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs in one of two modes, set by mIsElectricity: electricity (a load row, a period row and a
 * country row) or fossil (an energy row, a reference-period row and a period row).
 */
public class ChooseGraphActivity extends BaseRoundedActivity implements View.OnClickListener {

    /**
     * Used as the tag for the debug log written for each country scanned in
     * setCountryListThirdRow.
     */
    public static final String LOG_TAG = ChooseGraphActivity.class.getSimpleName();
    /**
     * Both flags are read in onCreate with a default of false, so an intent that lacks them opens
     * fossil mode with peak load.
     */
    private static final String ARG_IS_ELECTRICITY = "ARG_IS_ELECTRICITY";
    private static final String ARG_IS_BASELOAD = "ARG_IS_BASELOAD";
    /**
     * Assigned by onCreate, so it holds this instance's manager.
     */
    public FragmentManager supportFragmentManager;
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_SUBTITLE = "ARG_SUBTITLE";
    /**
     * Kept as a field because setCountryListThirdRow reads the selected period from this row's
     * adapter list.
     */
    private RowHorizontalRecycler mFirstHorizontalRow;
    /**
     * Every row container is emptied with removeAllViews before its new row is added, so
     * rebuilding a row never stacks views.
     */
    private FrameLayout mFavoriteRow;
    private FrameLayout mFirstRow;
    private FrameLayout mSecondRow;
    private FrameLayout mThirdRow;
    private boolean mIsElectricity;
    private boolean mIsBaseLoad;
    /**
     * Set to true only in setFavoriteRow. setFirstRow passes its negation, which is why setView
     * must build the favorites row first.
     */
    private boolean mHasFavorite;
    /**
     * Its text color shows whether everythingIsOk currently passes; see updateValidBtnStatus.
     */
    private TextView mValidBtn;
    private String mTitle;
    private String mSubtitle;


    //****************************************************************************************
    // Public methods
    //****************************************************************************************

    /**
     * Open electricity graph choice dialog
     *
     * @param activity activity
     */
    public static void newInstanceElectricity(Activity activity, boolean isBaseload) {
        // isBaseload picks the baseload or peak-load title for the first row and the load label
        // used when the graph is built.
        activity.startActivity(getCustomIntent(activity, true, isBaseload));
    }

    /**
     * Open fossil energy graph choice dialog
     *
     * @param activity activity
     */
    public static void newInstanceFossil(Activity activity) {
        // The baseload flag is passed as false because fossil mode never reads it.
        activity.startActivity(getCustomIntent(activity, false, false));
    }

    /**
     * Builds the launch intent. The title resource and the timestamp used for the subtitle both
     * depend on the mode.
     */
    private static Intent getCustomIntent(Activity activity, boolean isElectricity, boolean isBaseload) {
        Intent intent = new Intent(activity, ChooseGraphActivity.class);
        intent.putExtra(ARG_IS_ELECTRICITY, isElectricity);
        intent.putExtra(ARG_IS_BASELOAD, isBaseload);
        intent.putExtra(ARG_TITLE, activity.getString(isElectricity ? R.string.prices_everyday : R.string.prices_everyday_fossil));
        // The subtitle is the month of the electricity or fossil price timestamp, formatted by
        // Tools and lower-cased.
        intent.putExtra(ARG_SUBTITLE, Tools.getDateFotmatMonth(isElectricity ? Constant.timestampEP : FossilPriceManager.timestampEF, true).toLowerCase());
        return intent;
    }

    //****************************************************************************************
    // Overridden methods
    //****************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, the extras, header and
        // tracking event are all skipped.
        if (!isFinishing()) {
            // Init FragmentManager
            supportFragmentManager = getSupportFragmentManager();

            // Get intent
            mIsElectricity = getIntent().getBooleanExtra(ARG_IS_ELECTRICITY, false);
            // The baseload flag only matters in electricity mode; it selects the first-row title
            // and the load string in onClick.
            mIsBaseLoad = getIntent().getBooleanExtra(ARG_IS_BASELOAD, false);
            // Title and subtitle must be read before addMainView, because getPriceActionBar
            // puts them in the header.
            mTitle = getIntent().getStringExtra(ARG_TITLE);
            mSubtitle = getIntent().getStringExtra(ARG_SUBTITLE);

            // Add layout
            addMainView(getPriceActionBar(), R.layout.dialog_choose_graph, R.color.colorPrimary);

            // Track
            Tools.setBatchEvents("open_view", "graph_selection", null);
        }
    }

    /**
     * The build order matters. The favorites row comes first because setFirstRow uses
     * mHasFavorite. Electricity mode builds the second row at once and builds its third row only
     * after a load is chosen. Fossil mode builds the third row at once and builds the second row
     * only after an energy is chosen.
     */
    @Override
    public void setView() {

        // Cancel
        findViewById(R.id.choose_graph_cancel).setOnClickListener(this);

        // Valid
        mValidBtn = findViewById(R.id.choose_graph_valid);

        // Rows
        mFavoriteRow = findViewById(R.id.choose_graph_row_favorite);
        mFirstRow = findViewById(R.id.choose_graph_row_first);
        mSecondRow = findViewById(R.id.choose_graph_row_second);
        mThirdRow = findViewById(R.id.choose_graph_row_third);
        setFavoriteRow();
        setFirstRow();
        if (mIsElectricity)
            setSecondRow();
        if (!mIsElectricity)
            setThirdRow();

        // Init params
        initParamsMap();

        // Actions
        mValidBtn.setOnClickListener(this);
        // Gives the button its starting color from whatever GraphManager holds once the map has
        // been set up.
        updateValidBtnStatus();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling the superclass behavior.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header back arrow and the cancel button both leave through onBackPressed.
        if (id == R.id.actionbar_price_with_choice_back || id == R.id.choose_graph_cancel) {
            // Get out
            onBackPressed();
        } else if (id == R.id.choose_graph_valid) {
            // Validate
            if (everythingIsOk()) {
                // Electricity values are read from map indices 0 or 1 (load), 2 (period) and 3
                // (countries); fossil values are read from indices 4, 5 and 6.
                if (mIsElectricity) {
                    // Electricity
                    String loadTitle = getString(mIsBaseLoad ? R.string.base_load : R.string.peak_load);
                    // Removes the load title and a space from the selected first-row label. For
                    // example, if loadTitle is "Base" and the label is "Base N+2", loadName
                    // becomes "N+2" and getPeriodElectricity returns 2.
                    String loadName = GraphManager.get().getCustomGraphParam(mIsBaseLoad ? 0 : 1).get(0).replace(loadTitle + " ", "");
                    int prevision = getPeriodElectricity(loadName);
                    String currency = getString(R.string.price_euro_mega_watt);
                    String titleTri = loadTitle.toUpperCase() + " " + loadName + " (" + currency + ")";
                    // Converts the selected period label into a number of days with GraphManager.
                    String type = GraphManager.get().getCustomGraphParam(2).get(0);
                    int typePeriod = GraphManager.get().getNbDaysFromLabel(type);
                    ArrayList<String> countries = new ArrayList<>();
                    // Works on a copy so that removing "UK" below leaves the list held by
                    // GraphManager unchanged.
                    countries.addAll(GraphManager.get().getCustomGraphParam(3));
                    // Electricity graphs use data type 0; the fossil branch passes 1.
                    int typeData = 0;
                    // When UK is selected along with others, the other countries form the first
                    // parameter set and UK alone forms the second. When UK is the only choice, it
                    // becomes the first set with a forecast of 0 and no second set.
                    if (countries.contains("UK")) {
                        // UK is graphed apart from the other countries
                        ArrayList<String> listCountries = new ArrayList<>();
                        listCountries.add("UK");
                        countries.remove("UK");
                        // A single country name is passed only when exactly one non-UK country is
                        // left; otherwise it is null.
                        String electricityCountryName = countries.size() == 1 ? countries.get(0) : null;
                        Tools.goToGraphFromDialogChoose(this, titleTri, typeData,
                                countries.size() > 0 ? Parser.setGraphParamsElectricity(loadTitle, typePeriod, countries, prevision) : Parser.setGraphParamsElectricity(loadTitle, typePeriod, listCountries, 0),
                                countries.size() > 0 ? Parser.setGraphParamsElectricity(loadTitle, typePeriod, listCountries, prevision) : null,
                                electricityCountryName);
                    } else {
                        String electricityCountryName = countries.size() == 1 ? countries.get(0) : null;
                        Tools.goToGraphFromDialogChoose(this, titleTri, typeData, Parser.setGraphParamsElectricity(loadTitle, typePeriod, countries, prevision), null, electricityCountryName);
                    }
                } else {
                    // Fossil energy
                    String type = GraphManager.get().getCustomGraphParam(4).get(0);
                    // The CO2 display name is mapped to its argument constant, which the currency
                    // and column lookups then use.
                    type = type.equalsIgnoreCase(FossilPriceManager.NAME_TYPE_CO2) ? FossilPriceManager.ARG_TYPE_CO2 : type;
                    String prevision = GraphManager.get().getCustomGraphParam(5).get(0);
                    String currency = getDeviseFossil(type);
                    String title = type.toUpperCase() + " " + prevision.toUpperCase() + " " + currency;
                    String typePeriod = GraphManager.get().getCustomGraphParam(6).get(0);
                    int days = GraphManager.get().getNbDaysFromLabel(typePeriod);
                    // GraphManager gives the data column for this energy and reference period;
                    // Parser combines it with the day count.
                    int column = GraphManager.get().getColumnByLabel(type, prevision);
                    Tools.goToGraphFromDialogChoose(this, title, 1, Parser.setGraphParamsFossil(type, days, column), null, null);
                }

                // Get out
                finish();
            }
        }
    }

    /**
     * Index 1 (the second row) is green; every other index, including -1 for favorites, is blue.
     */
    public int getIdColorBackground(int idTab) {
        return (idTab == 1) ? R.color.graph_green_select : R.color.graph_blue_select;
    }

    //****************************************************************************************
    // Private methods
    //****************************************************************************************

    private void updateValidBtnStatus() {
        // Blue when the current parameters pass validation, otherwise the 30% default text color.
        mValidBtn.setTextColor(ContextCompat.getColor(this, everythingIsOk() ? R.color.blue_business_club : R.color.default_text_color_30));
    }

    /**
     * Inflates into mHeader with attachToRoot true, so LayoutInflater returns mHeader itself and
     * the lookups below search the whole header. The alert button, which opens
     * AlertPricesActivity, is hidden for generic users.
     */
    private View getPriceActionBar() {
        // Inflate header
        View header = getLayoutInflater().inflate(R.layout.actionbar_price_with_choice, mHeader, true);

        // Set text
        ((TextView) header.findViewById(R.id.actionbar_price_with_choice_title)).setText(mTitle);
        ((TextView) header.findViewById(R.id.actionbar_price_with_choice_subtitle)).setText(mSubtitle);

        // Actions
        header.findViewById(R.id.actionbar_price_with_choice_back).setOnClickListener(this);
        header.findViewById(R.id.actionbar_price_with_choice_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseGraphActivity.this, AlertPricesActivity.class));
            }
        });

        // Visibility
        header.findViewById(R.id.actionbar_price_with_choice_alert).setVisibility(UserManager.get().getUser().userIsGeneric() ? View.GONE : View.VISIBLE);
        header.findViewById(R.id.actionbar_price_with_choice_filter_btn).setVisibility(View.GONE);

        return header;
    }

    //****************************************************************************************
    // FAVORITE PART (ROW 1)
    //****************************************************************************************

    private void setFavoriteRow() {
        // Cleared first because removeGraphFavorite calls this again to refresh the row.
        mFavoriteRow.removeAllViews();

        // Title
        String title = getString(R.string.graph_my_favorites);

        // Only favorites of the current mode count; with none, the container is hidden and
        // mHasFavorite stays as it was.
        if (FavoriteGraphManager.get().getListFavoriteGraphByType(mIsElectricity).size() > 0) {
            // Create views and add to container
            mHasFavorite = true;
            // Built with type 0 and color index -1 (blue); the row title is also the listener's
            // header.
            RowHorizontalRecycler rowfavorite = new RowHorizontalRecycler(this, getIdColorBackground(-1), title, 0, new CustomClickListener(title), true, mIsElectricity);
            mFavoriteRow.addView(rowfavorite);
            mFavoriteRow.setVisibility(View.VISIBLE);
        } else {
            mFavoriteRow.setVisibility(View.GONE);
        }

    }

    //****************************************************************************************
    // REGULAR PART (FIRST ROW)
    //****************************************************************************************

    private void setFirstRow() {
        // Type
        int type = mIsElectricity ? 1 : 4;
        // Title
        String title = getString(getTitleByIndex(0));
        // Create views and add to container
        mFirstHorizontalRow = new RowHorizontalRecycler(this, getIdColorBackground(0), title, type, new CustomClickListener(title), !mHasFavorite, mIsElectricity);
        // Uses type 1 for electricity and 4 for fossil. The flag passed to the row is true only
        // when no favorites row was shown.
        mFirstRow.removeAllViews();
        mFirstRow.addView(mFirstHorizontalRow);
    }

    //****************************************************************************************
    // SECOND PART
    //****************************************************************************************

    private void setSecondRow() {
        // Builds the row with its default list.
        setSecondRow(null);
    }

    /**
     * Electricity uses type 2 (period) and fossil uses type 5 (reference period). A supplied list
     * replaces the default only when it is non-empty.
     */
    private void setSecondRow(ArrayList<GraphParam> listParams) {
        // Type
        int type = mIsElectricity ? 2 : 5;
        // Title
        String titleSecond = getString(getTitleByIndex(1));
        // Create views and add to container
        RowHorizontalRecycler rowSecond = new RowHorizontalRecycler(this, getIdColorBackground(1), titleSecond, type, new CustomClickListener(titleSecond), false, mIsElectricity);
        if (listParams != null && listParams.size() > 0) {
            rowSecond.updateList(listParams);
        }
        mSecondRow.removeAllViews();
        mSecondRow.addView(rowSecond);
    }

    //****************************************************************************************
    // THIRD PART
    //****************************************************************************************

    private void setThirdRow() {
        // Builds the row with its default list.
        setThirdRow(null);
    }

    /**
     * Type 3 (country) in electricity mode and type 2 (period) in fossil mode. An empty or null
     * list keeps the row's own default list.
     */
    private void setThirdRow(ArrayList<GraphParam> listParams) {
        // Type
        int type = mIsElectricity ? 3 : 2;
        // Title
        String titleThird = getString(getTitleByIndex(2));
        // Create views and add to container
        RowHorizontalRecycler rowThird = new RowHorizontalRecycler(this, getIdColorBackground(2), titleThird, type, new CustomClickListener(titleThird), false, mIsElectricity);
        if (listParams != null && listParams.size() > 0)
            rowThird.updateList(listParams);
        mThirdRow.removeAllViews();
        mThirdRow.addView(rowThird);
    }

    //****************************************************************************************
    // UTILS
    //****************************************************************************************

    /**
     * Init params map with the row titles as keys
     */
    private void initParamsMap() {
        // Keys are added in row order 0, 1, 2. Later lookups such as
        // getString(R.string.graph_choose_country) work only because the same strings are
        // registered here.
        ArrayList<String> keys = new ArrayList<>();
        keys.add(0, getString(getTitleByIndex(0)));
        keys.add(1, getString(getTitleByIndex(1)));
        keys.add(2, getString(getTitleByIndex(2)));
        GraphManager.get().initMapGraphParam(keys);
    }

    /**
     * Maps a row index to its title: 0 is the load or energy, 1 is the period or reference period,
     * and 2 is the country or period. Any other index falls back to row 0.
     */
    private int getTitleByIndex(int typeTab) {
        switch (typeTab) {
            case 2:
                return mIsElectricity ? R.string.graph_choose_country : R.string.graph_choose_period;
            case 1:
                return mIsElectricity ? R.string.graph_choose_period : R.string.graph_choose_period_ref;
            case 0:
            default:
                return mIsElectricity ? (mIsBaseLoad ? R.string.graph_choose_baseload : R.string.graph_choose_peakload) : R.string.graph_choose_fossil_energy;
        }
    }

    /**
     * Returns the number after the first "N+" followed by digits, for example "N+3" gives 3. A
     * label with no such part, such as "N", gives 0. A digit run beyond int range would make
     * Integer.valueOf throw.
     */
    private int getPeriodElectricity(String period) {
        Pattern p = Pattern.compile("N\\+\\d+");
        Matcher m = p.matcher(period);
        if (m.find()) {
            return Integer.valueOf(m.group().replace("N+", ""));
        }
        return 0;
    }

    /**
     * The checks are order-dependent. Gas matches when its argument constant contains the type,
     * ignoring case. Brent needs an exact match, ignoring case. Coal uses a case-sensitive
     * contains. Any other type falls through to the CO2 suffix.
     */
    private String getDeviseFossil(String type) {
        if (FossilPriceManager.ARG_TYPE_GAZ_PEG.toLowerCase().contains(type.toLowerCase())) {
            return FossilPriceManager.SUFFIXE_TYPE_GAZ_PEG;
        } else if (type.equalsIgnoreCase(FossilPriceManager.ARG_TYPE_BRENT)) {
            return FossilPriceManager.SUFFIXE_TYPE_BRENT;
        } else if (type.contains(FossilPriceManager.ARG_TYPE_COAL)) {
            return FossilPriceManager.SUFFIXE_TYPE_COAL;
        } else {
            return FossilPriceManager.SUFFIXE_TYPE_CO2;
        }
    }

    //****************************************************************************************
    // ELECTRICITY PART
    //****************************************************************************************

    private void setCountryListThirdRow(String header) {
        setCountryListThirdRow(header, false);
    }

    /**
     * Rebuilds the country row for the chosen load. The period comes from the first row's selected
     * item: "N" gives 0, "N+1" gives 1, and 0 is used if nothing is selected. isSelected marks
     * every country and also records each one in the shared map.
     */
    private void setCountryListThirdRow(String header, boolean isSelected) {
        boolean isPeakLoad = header.equalsIgnoreCase(getString(R.string.graph_choose_peakload));
        ArrayList<EnergyItem> countries;
        String country;
        int typePeriod = 0;
        ArrayList<String> listCountry = new ArrayList<>();
        ArrayList<GraphParam> listParams;

        // If tab first value possible get selected value in the tab and set it as typeperiod
        ArrayList<GraphParam> listOfParams = new ArrayList<>();
        if (mFirstHorizontalRow != null && mFirstHorizontalRow.getAdapterList() != null)
            listOfParams.addAll(mFirstHorizontalRow.getAdapterList());

        for (GraphParam graphParam : listOfParams) {
            if (graphParam.isSelected) {
                // Any selected value other than "N" must have the form "N+digits", or
                // Integer.valueOf throws.
                if (!graphParam.value.equalsIgnoreCase("N"))
                    typePeriod = Integer.valueOf(graphParam.value.replace("N+", ""));
                break;
            }
        }

        // Reinit params
        LinkedHashMap<String, ArrayList<String>> graphParams = GraphManager.get().getGraphParam();
        // Clears earlier country choices before the list is rebuilt. This needs initParamsMap to
        // have registered the country key first; otherwise get returns null.
        graphParams.get(getString(R.string.graph_choose_country)).clear();

        // Get list countries from electricity table
        countries = ElectricityPriceManager.get().getListElectricityPriceByLoad(isPeakLoad);
        listParams = new ArrayList<>();
        // The first entry is the "all" item, and its selected state matches the countries below
        // it.
        listParams.add(new GraphParam(getResources().getString(R.string.all), isSelected));
        for (EnergyItem item : countries) {
            country = item.country;
            Log.d(LOG_TAG, "Country : " + country + " / " + item.typePeriod + " / " + typePeriod);
            // Keeps only items for the selected period, drops repeated countries and skips items
            // flagged hasQuarter.
            if (item.typePeriod == typePeriod && !listCountry.contains(country) && !item.hasQuarter) {

                GraphParam graphParam = new GraphParam(country, isSelected);
                if (isSelected) {
                    // In select-all mode each listed country is also stored under the country key,
                    // so validation sees them without further clicks.
                    GraphManager.get().addGraphParam(getString(R.string.graph_choose_country), graphParam.value);
                }
                listParams.add(graphParam);
                listCountry.add(country);
            }
        }

        mThirdRow.removeAllViews();
        setThirdRow(listParams);
    }

    /** VALIDATION OF THE FORM (VALIDATION OF THE BUTTON 'OK') **/
    private boolean everythingIsOk() {
        // Validity is decided wholly by GraphManager's check for the current mode.
        return mIsElectricity ? GraphManager.get().checkElectricityParams() : GraphManager.get().checkFossilParams();
    }

    //****************************************************************************************
    // Custom listeners
    //****************************************************************************************

    public interface FavoriteGraphListener {
        /**
         * Called to open a saved favorite graph.
         */
        void openGraph(FavoriteGraph favoriteGraph);

        /**
         * Called to remove a saved favorite graph.
         */
        void onRemove(FavoriteGraph favoriteGraph);
    }

    /**
     * Each row gets its own instance. Behavior is chosen by comparing the row's header with title
     * strings, ignoring case, so headers that match no title only refresh the button.
     */
    public class CustomClickListener implements ItemClickListener {

        private String header;

        public CustomClickListener(String header) {
            this.header = header;
        }

        @Override
        public void onClick(GraphParam param) {
            // Reads the item's state as it is after the click, so a false value means the item was
            // just deselected.
            boolean isSelect = param.isSelected;
            if (header.equalsIgnoreCase(getString(R.string.graph_choose_fossil_energy))) {
                ArrayList<GraphParam> secondList = new ArrayList<>();
                ArrayList<EnergyItem> items;
                mSecondRow.removeAllViews();
                // The previous reference period is dropped each time an energy is selected or
                // deselected.
                GraphManager.get().getGraphParam().get(getString(R.string.graph_choose_period_ref)).clear();
                // On deselect the second row stays empty, because its views were removed above and
                // nothing is rebuilt.
                if (isSelect) {
                    items = FossilPriceManager.get().getListFossilPrice(param.value);
                    // When the energy has exactly one reference period, it is stored directly and
                    // no second row is shown. The early return still updates the button first.
                    if (items.size() == 1) {
                        GraphParam graphChoice = new GraphParam(items.get(0).label, true);
                        GraphManager.get().addGraphParam(getString(R.string.graph_choose_period_ref), graphChoice.value);
                        updateValidBtnStatus();
                        return;
                    }
                    for (EnergyItem item : items) {
                        secondList.add(new GraphParam(item.label, false));
                    }
                    // Several periods give a second row with none selected, so the user must
                    // choose one.
                    setSecondRow(secondList);
                }
            } else if (header.equalsIgnoreCase(getString(R.string.graph_choose_baseload)) || header.equalsIgnoreCase(getString(R.string.graph_choose_peakload))) {
                // Selecting a load rebuilds the country row; deselecting only removes its views,
                // leaving the stored countries in the map.
                if (isSelect) {
                    setCountryListThirdRow(header);
                } else {
                    mThirdRow.removeAllViews();
                }
            }
            // Refreshes the button after every click, since any of the branches above may change
            // the map.
            updateValidBtnStatus();
        }

        @Override
        public void selectCountries(boolean selectAll) {
            // Only the country row calls this, so the load comes from the first row's title.
            setCountryListThirdRow(getString(getTitleByIndex(0)), selectAll);
            // Called after a select-all change to the country row, so the button reflects the new
            // set of countries.
            updateValidBtnStatus();
        }

        @Override
        public void openGraphFavorite(GraphParam param) {
            // Favorites are looked up by their designation, which is the item's value. If none is
            // found, nothing happens and the screen stays open.
            FavoriteGraph favoriteGraph = FavoriteGraphManager.get().getFavoriteGraphByDesignation(param.value);
            if (favoriteGraph != null) {
                Tools.goToGraphFromDialogChoose(ChooseGraphActivity.this, favoriteGraph.title, favoriteGraph.typeData, favoriteGraph.firstParams, favoriteGraph.secondParams, favoriteGraph.electricityCountryName);
                finish();
            }
        }

        @Override
        public void removeGraphFavorite(GraphParam param) {
            FavoriteGraph favoriteGraph = FavoriteGraphManager.get().getFavoriteGraphByDesignation(param.value);
            if (favoriteGraph != null) {
                // Shows a success or error toast based on the remove result, then rebuilds the
                // favorites row; the row is hidden when no favorites of this mode remain.
                DisplayUtils.displayToast(FavoriteGraphManager.get().removeFavoriteGraph(favoriteGraph) ? R.string.graph_favorite_removed : R.string.error_default);
                setFavoriteRow();
            }
        }
    }
}

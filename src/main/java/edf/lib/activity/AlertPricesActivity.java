/*
 * Lets the user browse and set price alerts through a ViewFlipper of steps: a tabbed list of
 * electricity and gas labels, an optional list of named alert pools, and a detail page of
 * per-period alert settings. No step switches views directly; each one posts an AlertFlipperEvent
 * on EventBus, and navigateFlipper, registered only between onStart and onStop, picks the target
 * from currentType, whether the user is internal, whether the label is fossil and whether alerts
 * are already configured for it. currentLabel and currentIsPeak remember the label chosen going
 * forward so the back path can recount its alerts. The detail page is a tab strip over a ViewPager
 * whose adapter gets one period label and one Alert per energy item, and the switch row above it
 * shows or hides that pager and sets every alert's activation.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.AlertParamPagerAdapter;
import edf.lib.adapter.AlertPoolRecyclerAdapter;
import edf.lib.adapter.AlertsRecyclerAdapter;
import edf.lib.event.AlertCheckSwitchEvent;
import edf.lib.event.AlertFlipperEvent;
import edf.lib.fragment.base.BasePagerFragment;
import edf.lib.listener.GetDataListener;
import edf.lib.manager.AlertManager;
import edf.lib.manager.CountryManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Alert;
import edf.lib.object.AlertPool;
import edf.lib.object.Country;
import edf.lib.object.EnergyItem;
import edf.lib.util.DisplayUtils;
import edf.lib.util.Tools;
import edf.lib.view.RowTextSwitchView;

import io.karim.MaterialTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlertPricesActivity extends BaseRoundedActivity {

    public static final String LOG_TAG = AlertPricesActivity.class.getSimpleName();
    /**
     * This instance and its fragment manager; initTabsPager hands both to the pager adapter.
     */
    public Activity activity;
    public FragmentManager supportFragmentManager;

    public Context context;

    private View mAlertPoolRoot;
    private RecyclerView mRecyclerAlertPool;
    private TextView mNewAlertPoolBtn;

    private ViewFlipper mFlipper;

    public static final String ARG_IS_ELECTRICITY = "ARG_IS_ELECTRICITY";

    /**
     * Step ids held in currentType; the right button's text and visibility and the next and
     * previous step all depend on which one is current.
     */
    private final int TYPE_LIST_LABEL = 0;
    private final int TYPE_LIST_POOL = 1;
    private final int TYPE_DETAIL_ALERT = 2;
    private final int TYPE_CREATE_ALERT = 3;
    private int currentType = TYPE_LIST_LABEL;

    private ImageView mActionBarBack;
    private TextView mActionBarLabel, mActionBarLabelRight;
    private TabLayout mTypeAlerts;
    private ViewPager mTypeAlertsPager;
    public View.OnClickListener listenerIconLeft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Does double duty: on the detail or create step its text is OK and it saves, elsewhere it
     * toggles between Edit and Cancel, so the branch is chosen from the text shown rather than
     * from currentType.
     */
    public View.OnClickListener listenerTextRight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String rightLabel = tv.getText().toString();
            if (rightLabel.equalsIgnoreCase(getString(R.string.ok))) {

                // A new internal electricity alert must have a name; without one a toast is shown
                // and nothing is saved.
                if (TextUtils.isEmpty(mRowAllowAlert.getAlertName()) && mIsIntern && mFromElectricity) {
                    DisplayUtils.displayToast(R.string.please_name_new_alert);
                    return;
                }

                // Save under the name typed in the switch row, then post a back event so the
                // flipper leaves the detail step. A page whose values fail its check keeps the
                // detail step on screen.
                if (!mPagerAdapter.retrieveAlerts(mRowAllowAlert.getAlertName())) return;
                AlertFlipperEvent.post(false, false, false, false, "");
            } else {
                // Text Edit means edit mode is being turned on, so true is passed and the label
                // becomes Cancel; pressing Cancel passes false and restores Edit.
                updateAlertActionBarBtnRight(rightLabel.equalsIgnoreCase(getString(R.string.edit)));
                hideKeyboard();
            }
        }
    };

    private RowTextSwitchView mRowAllowAlert;

    private MaterialTabs mTabs;
    public ViewPager mPager;
    public AlertParamPagerAdapter mPagerAdapter;

    /**
     * currentIsPeak and currentLabel are set when moving forward so doFlipperPrevious can count
     * the alerts of the label being left; mFromElectricity starts from the intent extra,
     * defaulting to electricity, picks the first tab shown and is later overwritten from the
     * selected tab.
     */
    private boolean currentIsPeak, mFromElectricity, mIsIntern;
    private String currentLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; nothing else is set up then.
        if (isFinishing()) return;

        activity = this;
        context = this;
        supportFragmentManager = getSupportFragmentManager();
        mFromElectricity = getIntent().getBooleanExtra(ARG_IS_ELECTRICITY, true);
        mIsIntern = UserManager.get().getUser().isInterne;
        addMainView(getAlertActionBar(getString(R.string.alert_title)), R.layout.activity_alerts, R.color.colorPrimary);

        sendBatchOpenView("alerts_prices");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flipper and switch events reach this activity only while it is started; events posted
        // while it is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that lands outside the focused text field drops its focus and closes the
        // keyboard; the touch is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Child 0 is the label list, so back there leaves the screen; on any other child a
        // backward event goes through navigateFlipper so currentType and the action bar change
        // together with the view.
        if (mFlipper.getDisplayedChild() == 0) {
            finish();
        } else AlertFlipperEvent.post(false, false, false, false, "");
    }

    @Override
    public void setView() {
        mTypeAlerts = findViewById(R.id.alerts_tab);
        mTypeAlertsPager = findViewById(R.id.alert_type_pager);

        mFlipper = findViewById(R.id.alerts_view_flipper);

        // The three steps are built only once the alert request answers; on error it only logs, so
        // none of them is set up.
        Parser.getAlerts(new GetDataListener() {
            @Override
            public void onResponse() {
                initViewListLabel();
                initViewChoicePool();
                initViewDetailAlert();
            }

            @Override
            public void onErrorResponse() {
                Log.d(LOG_TAG, "getAlerts - onErrorResponse");
            }
        });
    }

    private View getAlertActionBar(String title) {
        LayoutInflater inflater = getLayoutInflater();
        // With attachToRoot true, inflate adds the layout to mHeader and returns mHeader itself,
        // so the lookups below search the whole header.
        View view = inflater.inflate(R.layout.actionbar_alert, mHeader, true);

        mActionBarLabel = view.findViewById(R.id.actionbar_alert_label);
        mActionBarBack = view.findViewById(R.id.actionbar_alert_back);
        mActionBarBack.setOnClickListener(listenerIconLeft);

        mActionBarLabelRight = view.findViewById(R.id.actionbar_alert_label_right);
        mActionBarLabelRight.setOnClickListener(listenerTextRight);

        updateAlertActionBar(title);

        return view;
    }

    private void updateAlertActionBar(String label) {
        updateAlertActionBar(label, false, false, false, false);
    }

    /**
     * Example: label X with withBaseLoad true, not fossil and fromPeak true gives the peak load
     * string, then " / ", then X; fossil labels never get the prefix. It also resets the right
     * button to its unselected text, so currentType must already hold the new step when this is
     * called.
     */
    private void updateAlertActionBar(String label, boolean withBaseLoad, boolean isFossil, boolean fromPeak, boolean fromPool) {
        String baseLoad = "";
        if (!isFossil && withBaseLoad)
            baseLoad = getString(fromPeak ? R.string.peak_load : R.string.base_load) + " / ";
        String actionBarTitle = withBaseLoad ? baseLoad + label : label;
        mActionBarLabel.setText(actionBarTitle);
        mActionBarBack.setOnClickListener(listenerIconLeft);
        updateAlertActionBarBtnRight(false);
        // The right button is hidden only on the label list step.
        mActionBarLabelRight.setVisibility(currentType == TYPE_LIST_LABEL ? View.GONE : View.VISIBLE);
    }

    private void updateAlertActionBarBtnRight(boolean isSelected) {

        // Only the pool list has an edit mode; the cast holds because refreshViewChooseAlertPool
        // always sets an AlertPoolRecyclerAdapter.
        if (currentType == TYPE_LIST_POOL && mRecyclerAlertPool != null && mRecyclerAlertPool.getAdapter() != null) {
            ((AlertPoolRecyclerAdapter) mRecyclerAlertPool.getAdapter()).updateEditMode(isSelected);
        }

        int label_id = isSelected ? R.string.cancel : R.string.edit;
        // Detail and create steps always show OK; the others show Edit or Cancel.
        mActionBarLabelRight.setText(getString(currentType == TYPE_CREATE_ALERT || currentType == TYPE_DETAIL_ALERT ? R.string.ok : label_id));
    }

    @Subscribe
    public void navigateFlipper(AlertFlipperEvent event) {

        boolean isGoingFurther = event.goNext;
        boolean isFossil = event.isFossil;
        boolean fromPeak = event.fromPeak;
        String label = event.label;
        String labelBis = event.labelBis;
        if (isGoingFurther) {
            doFlipperNext(isFossil, fromPeak, label, labelBis);
        } else {
            doFlipperPrevious(isFossil, fromPeak, label);
        }
    }

    @Subscribe
    public void checkSwitch(AlertCheckSwitchEvent event) {
        boolean checked = event.check;
        // Changing the switch state fires the listener set in initViewDetailAlert, so this also
        // shows or hides the pager and sets every alert's activation.
        mRowAllowAlert.mSwitchView.setChecked(checked);
    }

    private void doFlipperPrevious(boolean isFossil, boolean fromPeak, String label) {

        // Interns with configured electricity alerts go back to the pool list
        int cpt = AlertManager.get().getElectricityAlertCountByCountry(currentLabel, currentIsPeak);
        // Counted from currentLabel and currentIsPeak before refreshViewListLabel resets them to
        // empty and false.
        boolean hasConfiguredAlert = cpt > 0;
        switch (currentType) {
            case TYPE_LIST_LABEL:
                break;
            case TYPE_LIST_POOL:
                currentType = TYPE_LIST_LABEL;
                refreshViewListLabel();
                break;
            case TYPE_DETAIL_ALERT:
            case TYPE_CREATE_ALERT:
                // isFossil here comes from the back event, not from the detail page being left.
                if (!mIsIntern || isFossil || !hasConfiguredAlert) {
                    currentType = TYPE_LIST_LABEL;
                    refreshViewListLabel();
                } else {
                    currentType = TYPE_LIST_POOL;
                    refreshViewChooseAlertPool(currentLabel, currentIsPeak);
                }
                break;
        }
        // Backward moves slide right and always step to the previous flipper child.
        mFlipper.setInAnimation(this, R.anim.slide_right_in);
        mFlipper.setOutAnimation(this, R.anim.slide_right_out);
        mFlipper.showPrevious();
    }

    private void doFlipperNext(boolean isFossil, boolean fromPeak, String label, String labelBis) {
        // The count is taken for the label just chosen, while doFlipperPrevious uses the stored
        // one.
        int cpt = AlertManager.get().getElectricityAlertCountByCountry(label, fromPeak);
        boolean hasConfiguredAlert = cpt > 0;
        // If user come from Fossil, we don't show pool
        currentLabel = label;
        currentIsPeak = fromPeak;
        // Tab 0 is electricity, following the order built in getMapTab.
        mFromElectricity = mTypeAlerts.getSelectedTabPosition() == 0;

        switch (currentType) {
            case TYPE_LIST_LABEL:
                if (mIsIntern && !isFossil && hasConfiguredAlert) {
                    currentType = TYPE_LIST_POOL;
                    refreshViewChooseAlertPool(label, fromPeak);
                } else {
                    // More than two children means the pool view is still at index 1; it is
                    // removed so showNext lands on the detail page instead of the pool.
                    if (mFlipper.getChildCount() > 2)
                        mFlipper.removeViewAt(1);
                    // Internal users go to the create page, others to the detail page.
                    currentType = mIsIntern ? TYPE_CREATE_ALERT : TYPE_DETAIL_ALERT;

                    refreshViewDetailAlert(isFossil, fromPeak, label, false);
                }
                break;
            case TYPE_LIST_POOL:
                // A pool name in labelBis opens that existing pool; an empty or null labelBis
                // means a new pool is being created.
                currentType = !TextUtils.isEmpty(labelBis) ? TYPE_DETAIL_ALERT : TYPE_CREATE_ALERT;
                // fromPool true makes initTabsPager read alerts from the named pool and show the
                // switch.
                refreshViewDetailAlert(isFossil, fromPeak, label, labelBis, true);
                break;
            case TYPE_DETAIL_ALERT:
            case TYPE_CREATE_ALERT:
                break;
        }
        mFlipper.setInAnimation(this, R.anim.slide_left_in);
        mFlipper.setOutAnimation(this, R.anim.slide_left_out);
        mFlipper.showNext();
    }


    public void initViewListLabel() {
        setPager();
    }

    public void setPager() {
        // The page margin is in pixels.
        mTypeAlertsPager.setPageMargin(100);
        setupViewPager(mTypeAlertsPager, getMapTab());
        mTypeAlerts.setupWithViewPager(mTypeAlertsPager);
        // setupWithViewPager runs first so both tabs exist before one is selected from
        // mFromElectricity.
        mTypeAlerts.getTabAt(mFromElectricity ? 0 : 1).select();
    }

    private HashMap<String, Fragment> getMapTab() {
        // LinkedHashMap keeps insertion order, so electricity is the first tab and gas the second.
        LinkedHashMap<String, Fragment> map = new LinkedHashMap<>();
        map.put(getString(R.string.electricity), AlertTypeFragment.newInstance(this, true));
        map.put(getString(R.string.gaz_aminities), AlertTypeFragment.newInstance(this, false));

        return map;
    }

    public void refreshViewListLabel() {

        currentLabel = "";
        currentIsPeak = false;

        // currentType already holds TYPE_LIST_LABEL when this runs, which hides the right button.
        updateAlertActionBar(getResources().getString(R.string.alert_title));

        setPager();
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void initViewChoicePool() {

        // Inflated with no parent and kept detached; refreshViewChooseAlertPool inserts it into
        // the flipper only when the pool step is needed.
        mAlertPoolRoot = getLayoutInflater().inflate(R.layout.flipper_choice_alert_pool, null);

        mRecyclerAlertPool = mAlertPoolRoot.findViewById(R.id.flipper_choice_alert_pool_recycler);
        mNewAlertPoolBtn = mAlertPoolRoot.findViewById(R.id.flipper_choice_alert_pool_create_new);
    }

    public void initViewDetailAlert() {

        mRowAllowAlert = findViewById(R.id.alert_param_allow_row);
        // Checking the switch reveals the period pager and unchecking hides it; both also set
        // isActivated on every alert in the current adapter, so mPagerAdapter must already exist.
        mRowAllowAlert.mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showHideTabsPager(isChecked);
            }
        });

        mTabs = findViewById(R.id.alert_param_pager_tab);
        mPager = findViewById(R.id.alert_param_pager);
        // Tabs and pager start fully transparent and appear only when the switch turns on.
        mTabs.setAlpha(0f);
        mPager.setAlpha(0f);
    }

    public void refreshViewChooseAlertPool(final String label, final boolean isFromPeak) {

        // Pool titles carry the base or peak load prefix.
        updateAlertActionBar(label, true, false, isFromPeak, true);

        // Exactly two children means the pool view is not in the flipper yet; adding it at index 1
        // puts it between the label list and the detail page so showNext reaches it.
        if (mFlipper.getChildCount() == 2) {
            mFlipper.addView(mAlertPoolRoot, 1);
        }
        // A new adapter is built on every visit, so the list follows the label and peak flag just
        // chosen.
        AlertPoolRecyclerAdapter adapter = new AlertPoolRecyclerAdapter(this, label, isFromPeak);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerAlertPool.setLayoutManager(layoutManager);
        mRecyclerAlertPool.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAlertPool.setAdapter(adapter);

        mNewAlertPoolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a forward event for the same label and peak flag, which navigateFlipper
                // handles from the pool step.
                AlertFlipperEvent.post(true, true, false, isFromPeak, label);
            }
        });
    }

    public void refreshViewDetailAlert(boolean isFossil, boolean fromPeak, String minorLabel,
                                       boolean fromPool) {

        refreshViewDetailAlert(isFossil, fromPeak, minorLabel, null, fromPool);
    }

    public void refreshViewDetailAlert(boolean isFossil, boolean fromPeak, String minorLabel,
                                       String labelBis, boolean fromPool) {

        updateAlertActionBar(minorLabel, true, isFossil, fromPeak, false);
        initTabsPager(minorLabel, labelBis, isFossil, fromPeak, fromPool);
    }

    /**
     * Builds two parallel lists, one period label and one Alert per energy item: the alert whose
     * relationshipId equals the item's id, or a new blank Alert when none matches, so both lists
     * have the same size. Example: items with ids 5 and 7 and stored alerts with relationshipIds
     * [7] give a blank Alert for 5, since the loop reaches the last index without a match, and the
     * stored alert for 7.
     */
    private void initTabsPager(String label, String labelBis, boolean isFossil, boolean fromPeak, boolean fromPool) {

        ArrayList<String> listPeriod = new ArrayList<>();
        ArrayList<Alert> listAlert = new ArrayList<>();
        // By operator precedence showSwitch is true for any pool page, and for a create page that
        // is not fossil.
        boolean anyAlertActive = false, showSwitch = fromPool || currentType == TYPE_CREATE_ALERT && !isFossil;

        if (isFossil) {
            ArrayList<EnergyItem> listFossil = FossilPriceManager.get().getListFossilPrice(label);
            Log.d(LOG_TAG, "list : " + listFossil.size());
            for (EnergyItem item : listFossil) {
                int relationshipId = item.id;
                listPeriod.add(item.label);

                // Fossil pages compare against every fossil alert, and their blank alerts carry
                // the label.
                ArrayList<Alert> alertList = AlertManager.get().getFossilAlert();
                // No stored alert at all gives a blank one for this item.
                if (alertList.size() <= 0) {
                    Alert alert = new Alert(label);
                    listAlert.add(alert);
                } else {
                    Log.d("initTabsPager", "relationshipId wanted : " + relationshipId + " / and size : " + alertList.size());
                    for (int i = 0; i < alertList.size(); i++) {
                        Log.d("initTabsPager", "relationshipId for " + i + ": " +
                                alertList.get(i).relationshipId);
                    }
                    for (int i = 0; i < alertList.size(); i++) {

                        Alert alert = alertList.get(i);

                        if (alert.relationshipId == relationshipId) {
                            anyAlertActive = anyAlertActive || alert.isActivated;
                            listAlert.add(alert);
                            break;
                        } else if (i == alertList.size() - 1) {
                            Alert alert2 = new Alert(label);
                            listAlert.add(alert2);
                        }
                    }
                }
            }
        } else {
            for (Country country : CountryManager.get().getListCountry()) {

                // Only the country whose label matches ignoring case is used; if none matches,
                // both lists stay empty.
                if (!country.label.toLowerCase().equalsIgnoreCase(label.toLowerCase())) continue;

                // Peak or base items depending on the page.
                ArrayList<EnergyItem> listEnergyItem = fromPeak ? country.peak : country.base;

                for (EnergyItem item : listEnergyItem) {

                    int relationshipId = item.id;
                    listPeriod.add(item.label);

                    ArrayList<Alert> alertList = new ArrayList<>();
                    // On a pool page only the alerts of the pool named labelBis are matched;
                    // otherwise every electricity alert is.
                    alertList.addAll(fromPool ?
                            getListAlertByName(label, labelBis, fromPeak) :
                            AlertManager.get().getElectricityAlert());

                    if (alertList.size() <= 0) {
                        Alert alert = new Alert();
                        listAlert.add(alert);
                    } else {
                        for (int i = 0; i < alertList.size(); i++) {

                            Alert alert = alertList.get(i);

                            if (alert.relationshipId == relationshipId) {
                                anyAlertActive = anyAlertActive || alert.isActivated;
                                listAlert.add(alert);
                                break;
                            } else if (i == alertList.size() - 1) {

                                Alert alert2 = new Alert();
                                listAlert.add(alert2);
                            }
                        }
                    }
                }
            }
        }

        Log.d(LOG_TAG, "listPeriod / listAlert : " + listPeriod.size() + " / " + listAlert.size());
        mPagerAdapter = new AlertParamPagerAdapter(supportFragmentManager, activity, listPeriod,
                listAlert, isFossil, fromPeak, label);

        mPager.setPageMargin(100);
        mPager.setAdapter(mPagerAdapter);

        mTabs.setTabPaddingLeftRight((int) activity.getResources().getDimension(R.dimen.box_margin));
        mTabs.setTextSize(Tools.getPixelDensity(activity, 12));
        mTabs.setTabTypefaceSelectedStyle(Typeface.BOLD);
        mTabs.setTabTypefaceUnselectedStyle(Typeface.BOLD);
        mTabs.setTextColorUnselected(ContextCompat.getColor(activity, R.color.colorPrimary50));
        mTabs.setViewPager(mPager);

        // The switch starts on whenever it is shown, or when any matched alert is active.
        anyAlertActive = showSwitch || anyAlertActive;
        // labelBis, null outside pool pages, is handed to the row as well.
        mRowAllowAlert.initHeader(getResources().getString(R.string.alert_allow), showSwitch, anyAlertActive, labelBis);
    }

    /**
     * Returns the alerts of the first pool for this label and peak flag whose name equals labelBis
     * ignoring case; a null labelBis or no match gives an empty list, which initTabsPager turns
     * into blank alerts.
     */
    private ArrayList<Alert> getListAlertByName(String label, String labelBis, boolean isPeak) {

        ArrayList<Alert> listAlert = new ArrayList<>();

        ArrayList<AlertPool> listAlertPool = AlertManager.get().getElectricityAlertPoolByCountry(label, isPeak);
        for (AlertPool pool : listAlertPool) {

            if (!pool.getName().equalsIgnoreCase(labelBis)) continue;

            listAlert.addAll(pool.getPool());
            break;
        }

        return listAlert;
    }

    private void showHideTabsPager(boolean show) {

        float alpha = show ? 1f : 0f;

        mTabs.animate().alpha(alpha);
        mPager.animate().alpha(alpha);

        // Every alert shown on the pager takes the switch state.
        for (Alert alert : mPagerAdapter.mListAlert) {
            alert.isActivated = show;
        }
    }

    /**
     * One tab of the label list: a recycler of electricity or gas alerts, chosen by
     * mIsElectricity.
     */
    public static class AlertTypeFragment extends BasePagerFragment {

        public final String LOG_TAG = AlertTypeFragment.class.getSimpleName();

        public Activity mActivity;
        private RecyclerView mRecycler;
        private boolean mIsElectricity;

        public static final AlertTypeFragment newInstance(Activity activity, boolean isElectricity) {

            AlertTypeFragment f = new AlertTypeFragment();
            f.mActivity = activity;
            f.mIsElectricity = isElectricity;
            // Kept in the arguments too, so a fragment the system recreates gets the same type.
            Bundle args = new Bundle();
            args.putBoolean(ARG_IS_ELECTRICITY, isElectricity);
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            sendBatchOpenView("alert_param");
            // Read back here, since a recreated fragment is built with the empty constructor.
            mActivity = getActivity();
            mIsElectricity = getArguments().getBoolean(ARG_IS_ELECTRICITY);

            View v = inflater.inflate(R.layout.fragment_alert_type, container, false);

            mRecycler = v.findViewById(R.id.fragment_alert_type_recycler);
            initRecycler();

            return v;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        private void initRecycler() {

            AlertsRecyclerAdapter adapter = new AlertsRecyclerAdapter(mActivity, mActivity, mIsElectricity);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            mRecycler.setLayoutManager(layoutManager);
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(adapter);
        }

        @Override
        protected void onFragmentShown() {

        }

        @Override
        protected void onFragmentHide() {

        }
    }
}

/*
 * Builds the home screen: a name header that either runs a chained slide animation or fades in, a
 * horizontal recycler, and up to six boxes, each filled by a child fragment picked from a type
 * code. onCreateView first checks the news categories. If there are none, it sets the recycler at
 * once. Otherwise it shows a loading dialog, fetches PP information, then fetches the first
 * article of each category one at a time, and sets the recycler when the chain ends or fails. Each
 * nested box fetches its own data through Parser and then calls setViews. ElectricityBoxFragment
 * instances share the static dialogLoading, and the nested classes share LOG_TAG.
 */
package edf.lib.fragment.navigation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.App;
import edf.lib.Constant;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.CAPAAuctionActivity;
import edf.lib.activity.HomeActivity;
import edf.lib.activity.IndicesCEEActivity;
import edf.lib.activity.PricesEveryDayActivity;
import edf.lib.activity.PricesEveryDayFossilActivity;
import edf.lib.activity.SimulateurPhotovoltaicActivity;
import edf.lib.activity.SimulationCEEActivity;
import edf.lib.adapter.HomeItemAdapter;
import edf.lib.dialog.DialogLoading;
import edf.lib.fragment.base.BaseFragment;
import edf.lib.fragment.base.BaseHomeItemFragment;
import edf.lib.listener.GetDataListener;
import edf.lib.manager.CEEManager;
import edf.lib.manager.CapaBidsManager;
import edf.lib.manager.CategorieManager;
import edf.lib.manager.ConfigManager;
import edf.lib.manager.CountryManager;
import edf.lib.manager.CustomizeHomeManager;
import edf.lib.manager.ElectricityPriceManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.UserManager;
import edf.lib.object.CEEItem;
import edf.lib.object.CapaItem;
import edf.lib.object.Categorie;
import edf.lib.object.Config;
import edf.lib.object.Country;
import edf.lib.object.EnergyItem;
import edf.lib.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Must be hosted by a HomeActivity, because prepareNews and getNewsByCategorie cast getContext()
 * to that class and would throw a ClassCastException under any other host.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Used as the log tag by the nested box fragments and returned by getClassName, so its value
     * is "HomeFragment".
     */
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * Static, so one dialog reference is shared by every ElectricityBoxFragment on screen;
     * hideDialogLoading dismisses whichever dialog was opened last and clears the reference.
     */
    private static DialogLoading dialogLoading = null;
    private ViewGroup mRootView;
    private RecyclerView mHorizontalRecycler;
    /**
     * Set only when there is at least one category; both callbacks of getNewsByCategorie dismiss
     * it before setting the recycler.
     */
    private DialogLoading mDialogLoading;
    private LinearLayout mNameRoot, mContentRoot;
    /**
     * True selects the chained slide animation in setUserInfoView, false selects a plain fade-in.
     */
    private boolean mShowAnim;

    /**
     * Steps of the intro animation: CENTER ends by starting LEFT, and LEFT ends by starting UP and
     * RECYCLER_UP together.
     */
    private final int TYPE_NAME_ANIMATION_CENTER = 0,
            TYPE_NAME_ANIMATION_LEFT = 1,
            TYPE_NAME_ANIMATION_UP = 2,
            TYPE_RECYCLER_ANIMATION_UP = 3;

    /**
     * The flag is written only to the field, not to an arguments bundle, so a fragment the
     * framework recreates through the no-arg constructor starts with mShowAnim false.
     */
    public static HomeFragment newInstance(boolean showAnim) {
        HomeFragment fragment = new HomeFragment();
        fragment.mShowAnim = showAnim;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_home, container, false);
        // Turning off clipping lets the animated name and content roots draw outside the root's
        // bounds while they are translated, for example 1000 px to the right at the start of the
        // LEFT step.
        mRootView.setClipChildren(false);
        mRootView.setClipToPadding(false);
        mContentRoot = mRootView.findViewById(R.id.home_content_root);
        mNameRoot = mRootView.findViewById(R.id.home_name_root);
        // News loading is asynchronous, so setCustomizeItems runs and fills the boxes while the
        // loading dialog is still showing.
        prepareNews();
        setCustomizeItems();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Returns LOG_TAG, the simple class name, so callers can identify this fragment by the string
     * "HomeFragment".
     */
    public static String getClassName() {
        return LOG_TAG;
    }

    private void prepareNews() {
        // A copy is used because getNewsByCategorie removes entries as it goes, and the manager's
        // own list must stay untouched.
        final ArrayList<Categorie> list = new ArrayList<>();
        list.addAll(CategorieManager.get().getCategorieList());
        // With no categories there is nothing to fetch, so the dialog is never shown and the
        // screen is built at once.
        if (list.size() <= 0) {
            setRecycler();
            return;
        }
        mDialogLoading = DialogLoading.display((HomeActivity)getContext());
        // Article fetching starts only after the PP information arrives, and the first call clears
        // the per-category news cache.
        Parser.getPPInformations(new Parser.OneWayListener() {
            @Override
            public void onResponse() {
                getNewsByCategorie(list, true);
            }
        });
    }

    private void getNewsByCategorie(final ArrayList<Categorie> list) {
        getNewsByCategorie(list, false);
    }

    /**
     * Fetches the article for list.get(0), removes that entry on success, and recurses until the
     * list is empty. For [A, B, C] it fetches A, B and C in turn. The caller must pass a non-empty
     * list, which prepareNews ensures.
     */
    private void getNewsByCategorie(final ArrayList<Categorie> list, boolean clearCache) {
        // Only the first call of a chain passes true, because later calls go through the
        // one-argument overload. The cache is therefore cleared once, before any article of the
        // chain is stored.
        if (clearCache)
            CategorieManager.get().clearOneCategorieOneNewsMap();
        // The placeholder in the URL template is replaced by the id of the category at the head of
        // the list.
        String url = Constant.URL_GET_FIRST_ARTICLE_BY_CATERORY.replace("<category_id>", String.valueOf(list.get(0).id));
        Parser.getNewsData((HomeActivity)getContext(), Constant.getUrlFormatBase(url), new GetDataListener() {
            @Override
            public void onResponse() {
                // Removing the head means the next recursive call requests the following category.
                list.remove(0);
                if (list.isEmpty()) {
                    // The dialog is gone already when its activity was destroyed meanwhile.
                    if (mDialogLoading.isAdded())
                        mDialogLoading.dismiss();
                    setRecycler();
                } else {
                    getNewsByCategorie(list);
                }
            }

            @Override
            public void onErrorResponse() {
                // A failure ends the whole chain: the remaining categories are not requested and
                // the screen is built with what was loaded so far.
                if (mDialogLoading.isAdded())
                    mDialogLoading.dismiss();
                setRecycler();
            }
        }, true, false);
    }

    /**
     * Runs once, after the news chain finishes, fails or is skipped, unless the fragment has left
     * the screen by then. The adapter gets no data here.
     */
    private void setRecycler() {
        if (!isAdded())
            return;
        // The user header is prepared and animated before the recycler is attached.
        setUserInfoView();
        mHorizontalRecycler = mRootView.findViewById(R.id.home_horizontal_recycler);
        HomeItemAdapter horizontalAdapter = new HomeItemAdapter();
        LinearLayoutManager horizontalLayout =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mHorizontalRecycler.setLayoutManager(horizontalLayout);
        // Keeps the horizontal list from taking part in nested scrolling with a scrolling parent.
        mHorizontalRecycler.setNestedScrollingEnabled(false);
        mHorizontalRecycler.setAdapter(horizontalAdapter);
    }

    private void setUserInfoView() {

        // Replacing the layout params discards any width, margin or gravity the layout file gave
        // the name root. Only a wrap-content size and a left margin from Tools.getPixelDensity for
        // 20 remain.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Tools.getPixelDensity(getContext(), 20);
        mNameRoot.setLayoutParams(lp);
        ((TextView)mRootView.findViewById(R.id.home_user_name)).setText(UserManager.get().getUser().getCompleteName());
        // mShowAnim decides between the four-step slide sequence and a 500 ms fade of the name and
        // the content.
        if (mShowAnim)
            startAnimation(TYPE_NAME_ANIMATION_CENTER);
        else
            startFadeInAnimation();
    }

    private void startFadeInAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator nameAnimator, contentAnimator;
        // The name and the content both start fully transparent and reach full opacity together,
        // because the set plays both animators with each other.
        nameAnimator = ObjectAnimator.ofFloat(mNameRoot, "alpha", 0.0f, 1.0f);
        contentAnimator = ObjectAnimator.ofFloat(mContentRoot, "alpha", 0.0f, 1.0f);
        nameAnimator.setDuration(500);
        contentAnimator.setDuration(500);
        animatorSet.play(nameAnimator).with(contentAnimator);
        animatorSet.start();
    }

    /**
     * Builds and starts one step of the intro, and its end listener starts the next step. CENTER
     * is followed by LEFT, and LEFT is followed by both UP and RECYCLER_UP. The last two start
     * nothing when they end.
     */
    private void startAnimation(final int type) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator xAnimator, yAnimator, alphaAnimator;
        switch (type) {
            case (TYPE_NAME_ANIMATION_CENTER): {
                // Target is half the screen height minus the name root's current height. For
                // example, with heightPixels 1920 and a height of 100 the name moves to 860.
                int height = getResources().getDisplayMetrics().heightPixels/2 - mNameRoot.getHeight();
                // No duration is set here, so this step uses the animator's default of 300 ms.
                yAnimator = ObjectAnimator.ofFloat(mNameRoot, "translationY", mNameRoot.getY(), height);
                animatorSet.play(yAnimator);
            } break;

            case (TYPE_NAME_ANIMATION_LEFT): {
                // The name slides in from 1000 px to the right back to its layout position while
                // fading from 0 to 1 over 1400 ms.
                xAnimator = ObjectAnimator.ofFloat(mNameRoot, "translationX", 1000, 0);
                alphaAnimator = ObjectAnimator.ofFloat(mNameRoot, "alpha", 0, 1);
                xAnimator.setDuration(1400);
                alphaAnimator.setDuration(1400);
                animatorSet.play(xAnimator).with(alphaAnimator);
            } break;

            case (TYPE_NAME_ANIMATION_UP): {
                // With a single value, ObjectAnimator starts from the current translationY, so the
                // name travels back from its centred offset to its layout position.
                yAnimator = ObjectAnimator.ofFloat(mNameRoot, "translationY", 0);
                yAnimator.setDuration(1100);
                animatorSet.play(yAnimator);
            } break;

            case (TYPE_RECYCLER_ANIMATION_UP): {
                // The content root rises from 1000 px below its layout position and fades in over
                // 1300 ms, in parallel with the UP step.
                yAnimator = ObjectAnimator.ofFloat(mContentRoot, "translationY", 1000, 0);
                alphaAnimator = ObjectAnimator.ofFloat(mContentRoot, "alpha", 0, 1);
                yAnimator.setDuration(1300);
                alphaAnimator.setDuration(1300);
                animatorSet.play(yAnimator).with(alphaAnimator);
            } break;
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only CENTER and LEFT chain further; any other type ends the sequence.
                switch (type) {
                    case (TYPE_NAME_ANIMATION_CENTER):
                        startAnimation(TYPE_NAME_ANIMATION_LEFT);
                        break;
                    case (TYPE_NAME_ANIMATION_LEFT):
                        startAnimation(TYPE_NAME_ANIMATION_UP);
                        startAnimation(TYPE_RECYCLER_ANIMATION_UP);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();

    }

    /**
     * Public, so it can be called again; each call replaces the child fragment in every frame
     * rather than adding another one. Frames for positions 0 to 4 are always filled.
     */
    public void setCustomizeItems() {

        FrameLayout homeFirstItem = mRootView.findViewById(R.id.home_first_item);
        updateFrame(homeFirstItem, CustomizeHomeManager.get().getItemByPosition(0));

        FrameLayout homeSecondItem = mRootView.findViewById(R.id.home_second_item);
        updateFrame(homeSecondItem, CustomizeHomeManager.get().getItemByPosition(1));

        FrameLayout homeThirdItem = mRootView.findViewById(R.id.home_third_item);
        updateFrame(homeThirdItem, CustomizeHomeManager.get().getItemByPosition(2));

        FrameLayout homeFourthItem = mRootView.findViewById(R.id.home_fourth_item);
        updateFrame(homeFourthItem, CustomizeHomeManager.get().getItemByPosition(3));

        FrameLayout homeFifthItem = mRootView.findViewById(R.id.home_fifth_item);
        updateFrame(homeFifthItem, CustomizeHomeManager.get().getItemByPosition(4));

        // The sixth frame is filled only when the customized list holds more than five entries;
        // otherwise it keeps whatever the layout gives it.
        if (CustomizeHomeManager.get().getList().size() > 5) {
            FrameLayout homeSixItem = mRootView.findViewById(R.id.home_sixth_item);
            updateFrame(homeSixItem, CustomizeHomeManager.get().getItemByPosition(5));
        }
    }

    private void updateFrame(FrameLayout frame, int type) {

        // Horizontal, top and bottom margins come from Tools.getPixelDensity for 20, 10 and 5.
        int leftRightMargin = Tools.getPixelDensity(getContext(), 20);
        int topMargin = Tools.getPixelDensity(getContext(), 10);
        int bottomMargin = Tools.getPixelDensity(getContext(), 5);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(leftRightMargin);
        lp.setMarginEnd(leftRightMargin);
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        frame.setLayoutParams(lp);
        // Clips the child box's drawing to the frame's outline.
        frame.setClipToOutline(true);

        // replace keeps at most one box fragment per frame. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved, at the cost of that transaction
        // being lost if the state is restored.
        getChildFragmentManager()
            .beginTransaction()
            .replace(frame.getId(), getFragmentByType(type))
            .commitAllowingStateLoss();
    }

    private BaseFragment getFragmentByType(int type) {

        // Any type that no case below matches falls back to the electricity box.
        BaseFragment fragment = new ElectricityBoxFragment();

        switch (type) {

            case(CustomizeHomeManager.TYPE_GAZ_PEG): {
                fragment = new GazPEGBoxFragment();
            } break;

            case(CustomizeHomeManager.TYPE_AMINITIES): {
                fragment = new AmenitiesBoxFragment();
            } break;

            case(CustomizeHomeManager.TYPE_CAPA): {
                fragment = new CAPABoxFragment();
            } break;

            case(CustomizeHomeManager.TYPE_CEE):
            case(CustomizeHomeManager.TYPE_CEE_SIMU): {
                // Both CEE types resolve to the same choice, which depends on the config and on
                // whether the user is internal.
                int ceeType = ConfigManager.get().getConfig().getTypeCEE(UserManager.get().getUser().isInterne);
                boolean isIndices = ceeType == Config.CEE_TYPE_INDICES_ONLY;
                boolean isSimulator = ceeType == Config.CEE_TYPE_SIMU_ONLY;
                // SIMU_ONLY gives the simulator box. INDICES_ONLY gives the indices box without a
                // footer. Any other CEE type gives the indices box with its simulator footer.
                fragment = !isSimulator ? CESIndicesBoxFragment.newInstance(isIndices) : new CESSimuBoxFragment();
            } break;

            case(CustomizeHomeManager.TYPE_PHOTOVOLTAIC_SIMU): {
                fragment = new PhotovoltaicSimuBoxFragment();
            } break;
        }

        return fragment;
    }

    /**
     * Shows up to four electricity prices for the user's favourite country; tapping it loads price
     * data and opens PricesEveryDayActivity.
     */
    public static class ElectricityBoxFragment extends BaseHomeItemFragment {

        private String favoriteCountry;

        @Override
        public void getData() {
            // The favourite is read before the request and kept in a field so that setHeader can
            // label the box with the same country.
            favoriteCountry = ElectricityPriceManager.get().getCountryPrefs().getFavorite();
            Log.d(LOG_TAG, "ARG_ACTUAL_COUNTRY_FAVORITE : " + favoriteCountry + " !");
            Parser.getDefaultCountryPriceData(favoriteCountry, new GetDataListener() {

                @Override
                public void onResponse() {
                    Log.d(LOG_TAG, "ElectricityBoxFragment - " + "onResponse");
                    setViews();
                }

                @Override
                public void onErrorResponse() {
                    Log.d(LOG_TAG, "ElectricityBoxFragment - " + "onErrorResponse");
                }
            });
        }

        /**
         * Dismisses the shared static dialog and clears the reference, so a second call is a
         * no-op.
         */
        private void hideDialogLoading() {
            if (dialogLoading == null)
                return;
            dialogLoading.dismiss();
            dialogLoading = null;
        }

        @Override
        public void setHeader() {
            // The country label is fully upper-cased only for "uk", which gives "UK"; every other
            // name goes through Tools.getTextFirstLetterUpperCase.
            mRootView.initHeader(getString(R.string.prices_everyday_part_1),
                    getString(R.string.prices_everyday_part_2),
                    Tools.getDateFotmatMonth(Constant.timestampEP, false),
                    (favoriteCountry.equalsIgnoreCase("uk") ?
                            favoriteCountry.toUpperCase() : Tools.getTextFirstLetterUpperCase(favoriteCountry)),
                    ContextCompat.getColor(getContext(), R.color.green_electrivity_price));
        }

        @Override
        public void setContent() {

            // Without a default country the method returns before initContent, so the box gets no
            // rows and no click handler.
            Country country = CountryManager.get().getDefaultCountry();
            if (country == null)
                return;
            ArrayList<EnergyItem> itemsList = new ArrayList<>();

            // Items from both getListEnergyItem variants are merged into one list before sorting.
            itemsList.addAll(country.getListEnergyItem(false, false));
            itemsList.addAll(country.getListEnergyItem(true, false));

            // Sorting ascending by id fixes the row order whatever order the two source lists had.
            Collections.sort(itemsList, new Comparator<EnergyItem>() {
                @Override
                public int compare(EnergyItem o1, EnergyItem o2) {
                    return o1.id - o2.id;
                }
            });

            int max = 4;
            // At most four rows are shown: six items give size 4, and two items give size 2.
            int size = itemsList.size() > max ? max : itemsList.size();

            for (int pos = 0; pos < size; pos++) {
                EnergyItem item = itemsList.get(pos);
                boolean isLast = pos == size - 1;
                // Only the last shown row hides its divider; with four rows that is the row at
                // position 3.
                mViews.add(setEnergyItem(item, isLast));
            }

            mRootView.initContent(mViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is stored in the static field so that hideDialogLoading can
                    // dismiss it from either callback.
                    dialogLoading = DialogLoading.display(getActivity());
                    Parser.getPriceData(getActivity(), 0, new GetDataListener() {
                        @Override
                        public void onResponse() {
                            hideDialogLoading();
                            Tools.setBatchEvents("click_home", "prices_everyday");
                            Intent intent = new Intent(getContext(), PricesEveryDayActivity.class);
                            // Started through the activity, so the result is delivered to the
                            // activity's onActivityResult, not to this fragment.
                            getActivity().startActivityForResult(intent, PricesEveryDayActivity.PRICES_EVERYDAY_REQUEST);
                        }

                        @Override
                        public void onErrorResponse() {
                            hideDialogLoading();
                        }
                    });
                }
            });
        }

        @Override
        public void setLegend() {
            String legend = getString(R.string.prices_everyday_home_desc) + " " + getString(R.string.price_euro_mega_watt);
            mRootView.initLegend(legend);
        }

        /**
         * Builds one price row. A null item yields an inflated row set to GONE, so callers can add
         * it without checking.
         */
        public View setEnergyItem(EnergyItem item, boolean isLast) {
            View view = getLayoutInflater().inflate(R.layout.item_line_electricity_price, null);
            final String PREFIX = getResources().getString(R.string.prefix_electricity_price) + " ";

            if (item == null) {
                view.setVisibility(View.GONE);
                return view;
            }

            TextView title = view.findViewById(R.id.line_ep_title);
            TextView price = view.findViewById(R.id.line_ep_price);
            ImageView arrow = view.findViewById(R.id.line_ep_arrow);
            View divider = view.findViewById(R.id.line_ep_divider);

            String textTitle = PREFIX.toUpperCase() + Tools.getTextFirstLetterUpperCase(item.kind) + " " + item.label + " : ";
            // String.format with the default locale rounds to two decimals, so 45.5 becomes
            // "45.50", or "45,50" under a locale that uses a comma.
            String textPrice = String.format("%.2f", item.price) + " " + getResources().getString(R.string.price_euro_mega_watt);
            String allText = textTitle + textPrice;
            SpannableString text = new SpannableString(allText);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_EEX)),
                    0, textTitle.length(), 0);
            text.setSpan(new ForegroundColorSpan(Color.WHITE),
                    textTitle.length(), text.length(), 0);

            title.setText(PREFIX.toUpperCase() + Tools.getTextFirstLetterUpperCase(item.kind) + " " + item.label + " : ");
            price.setText(textPrice);

            int arrowResId = R.drawable.arrow_up_copy;
            // Status 1 shows the up arrow, 0 the down arrow and 2 the equal sign; any other value
            // keeps the up arrow set just above.
            switch (item.status) {
                case 1: {arrowResId = R.drawable.arrow_up_copy;} break;
                case 0: {arrowResId = R.drawable.arrow_down;} break;
                case 2: {arrowResId = R.drawable.egal;} break;
            }
            arrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), arrowResId));
            arrow.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.MULTIPLY);

            view.setVisibility(View.VISIBLE);
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            return view;
        }
    }

    /**
     * Shows the first two entries of the gas price list; a failed request leaves the box without
     * content because setViews is never called.
     */
    public static class GazPEGBoxFragment extends BaseHomeItemFragment {
        @Override
        public void getData() {
            // Requests price data of kind 1 using the activity App reports as current, not this
            // fragment's own activity.
            Parser.getPriceData(App.getInstance().getCurrentActivity(), 1, new GetDataListener() {
                @Override
                public void onResponse() {
                    setViews();
                }

                @Override
                public void onErrorResponse() {

                }
            });
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(getString(R.string.prices_everyday_part_1),
                    getString(R.string.gaz_peg_powernext),
                    Tools.getDateFotmatMonth(FossilPriceManager.timestampEF, false),
                    null, ContextCompat.getColor(getContext(), R.color.fuels_energy_background));
        }

        @Override
        public void setContent() {

            // Both rows read the same gas list: index 0 is the first row and index 1 is the PEG
            // row.
            ArrayList<EnergyItem> itemsGazList = FossilPriceManager.get().getListGazPrice();
            EnergyItem gazItem = itemsGazList.size() > 0 ? itemsGazList.get(0) : null;

            ArrayList<EnergyItem> itemsGazPEGList = FossilPriceManager.get().getListGazPrice();
            EnergyItem gazPEGItem = itemsGazPEGList.size() > 1 ? itemsGazPEGList.get(1) : null;

            // The first row keeps its divider only when a second row exists. A one-entry list
            // shows the first row without a divider and a GONE second row; an empty list gives two
            // GONE rows.
            mViews.add(setFossilFuelsPrice(gazItem, gazPEGItem == null));
            mViews.add(setFossilFuelsPrice(gazPEGItem, true));

            mRootView.initContent(mViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.setBatchEvents("click_home", "prices_everyday_gaz_peg");
                    Intent intent = new Intent(getContext(), PricesEveryDayFossilActivity.class);
                    getActivity().startActivityForResult(intent, PricesEveryDayFossilActivity.PRICES_EVERYDAY_FOSSIL_REQUEST);
                }
            });
        }

        @Override
        public void setLegend() {
            mRootView.initLegend(getString(R.string.fossil_fuels_home_desc));
        }

        /**
         * A null item gives a GONE row. Otherwise the title is the label followed by " : " and the
         * price carries the fixed gas PEG suffix.
         */
        public View setFossilFuelsPrice(EnergyItem item, boolean isLast) {
            View view = getLayoutInflater().inflate(R.layout.item_line_fossil_price, null);

            if (item == null) {
                view.setVisibility(View.GONE);
                return view;
            }

            TextView title = view.findViewById(R.id.line_fossil_price_title);
            TextView price = view.findViewById(R.id.line_fossil_price_price);
            ImageView arrow = view.findViewById(R.id.line_fossil_price_icon);
            View divider = view.findViewById(R.id.line_fossil_price_divider);

            String textTitle = item.label + " : ";
            String textPrice = String.format("%.2f", item.price) + " " + getSuffix();
            Log.d(LOG_TAG, "Part 1 : " + textTitle);
            Log.d(LOG_TAG, "Part 2 : " + textPrice);

            title.setText(textTitle);
            price.setText(textPrice);

            int arrowResId = R.drawable.arrow_up_copy;
            switch (item.status) {
                case 1: {arrowResId = R.drawable.arrow_up_copy;} break;
                case 0: {arrowResId = R.drawable.arrow_down;} break;
                case 2: {arrowResId = R.drawable.egal;} break;
            }
            getResources().getDrawable(arrowResId).setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            arrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), arrowResId));

            view.setVisibility(View.VISIBLE);
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            return view;
        }

        private String getSuffix() {
            return FossilPriceManager.SUFFIXE_TYPE_GAZ_PEG;
        }

    }

    /**
     * Shows the first CO2 price and the first Brent price from FossilPriceManager, and opens the
     * same fossil prices screen as the gas box.
     */
    public static class AmenitiesBoxFragment extends BaseHomeItemFragment {
        @Override
        public void getData() {
            Parser.getPriceData(App.getInstance().getCurrentActivity(), 1, new GetDataListener() {
                @Override
                public void onResponse() {
                    setViews();
                }

                @Override
                public void onErrorResponse() {

                }
            });
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(getString(R.string.prices_everyday_part_1),
                    getString(R.string.amenities),
                    Tools.getDateFotmatMonth(FossilPriceManager.timestampEF, false),
                    null, ContextCompat.getColor(getContext(), R.color.fuels_energy_background));
        }

        @Override
        public void setContent() {

            // Each list contributes at most its first entry, and an empty list leaves a null that
            // becomes a GONE row.
            ArrayList<EnergyItem> itemsCO2List = FossilPriceManager.get().getListCO2Price();
            EnergyItem co2Item = itemsCO2List.size() > 0 ? itemsCO2List.get(0) : null;

            ArrayList<EnergyItem> itemsBrentList = FossilPriceManager.get().getListBrentPrice();
            EnergyItem brentItem = itemsBrentList.size() > 0 ? itemsBrentList.get(0) : null;

            mViews.add(setFossilFuelsPrice(co2Item, brentItem == null));
            mViews.add(setFossilFuelsPrice(brentItem, true));

            mRootView.initContent(mViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.setBatchEvents("click_home", "prices_everyday_amenities");
                    Intent intent = new Intent(getContext(), PricesEveryDayFossilActivity.class);
                    getActivity().startActivityForResult(intent, PricesEveryDayFossilActivity.PRICES_EVERYDAY_FOSSIL_REQUEST);
                }
            });
        }

        @Override
        public void setLegend() {
            mRootView.initLegend(getString(R.string.fossil_fuels_home_desc));
        }

        public View setFossilFuelsPrice(EnergyItem item, boolean isLast) {
            View view = getLayoutInflater().inflate(R.layout.item_line_fossil_price, null);

            if (item == null) {
                view.setVisibility(View.GONE);
                return view;
            }

            TextView title = view.findViewById(R.id.line_fossil_price_title);
            TextView price = view.findViewById(R.id.line_fossil_price_price);
            ImageView arrow = view.findViewById(R.id.line_fossil_price_icon);
            View divider = view.findViewById(R.id.line_fossil_price_divider);

            String description = item.power;
            // By default the title puts the item's power text on one line and its label on the
            // next.
            String textTitle = description + "\n" + item.label + " : ";
            if (description.contains(FossilPriceManager.ARG_TYPE_CO2)) {
                description = description.replace(FossilPriceManager.ARG_TYPE_CO2, FossilPriceManager.NAME_TYPE_CO2);
                textTitle = description + " " + item.label + " : ";
            }
            // The suffix is chosen from the description after any replacement. A CO2 row therefore
            // contains NAME_TYPE_CO2 and gets the CO2 suffix, while other rows get the Brent
            // suffix.
            String textPrice = String.format("%.2f", item.price) + " " + getSuffix(description);

            title.setText(textTitle);
            price.setText(textPrice);

            int arrowResId = R.drawable.arrow_up_copy;
            switch (item.status) {
                case 1: {arrowResId = R.drawable.arrow_up_copy;} break;
                case 0: {arrowResId = R.drawable.arrow_down;} break;
                case 2: {arrowResId = R.drawable.egal;} break;
            }
            getResources().getDrawable(arrowResId).setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            arrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), arrowResId));

            view.setVisibility(View.VISIBLE);
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            return view;
        }

        /**
         * Any label that does not contain NAME_TYPE_CO2 gets the Brent suffix.
         */
        private String getSuffix(String label) {
            boolean isTypeCO2 = label.contains(FossilPriceManager.NAME_TYPE_CO2);
            return isTypeCO2 ? FossilPriceManager.SUFFIXE_TYPE_CO2 : FossilPriceManager.SUFFIXE_TYPE_BRENT;
        }
    }

    /**
     * Shows the home CAPA bid item once the bids are loaded, and opens CAPAAuctionActivity for a
     * result through the activity when tapped.
     */
    public static class CAPABoxFragment extends BaseHomeItemFragment {

        private CapaItem capaItem;

        @Override
        public void getData() {
            Parser.getCAPABids(new Parser.OneWayListener() {
                @Override
                public void onResponse() {
                    // The item is read from the manager inside the callback, so setContent sees
                    // the freshly loaded bids.
                    capaItem = CapaBidsManager.get().getHomeItem();
                    setViews();
                }
            });
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(getString(R.string.box_capa_title_1),
                    getString(R.string.box_capa_title_2),
                    CapaBidsManager.get().getLastDate(false),
                    null, ContextCompat.getColor(getContext(), R.color.capa_background));
        }

        @Override
        public void setContent() {
            mViews.add(setCAPAPrice(capaItem));
            mRootView.initContent(mViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CAPAAuctionActivity.class);
                    getActivity().startActivityForResult(intent, CAPAAuctionActivity.CAPA_AUCTION_REQUEST);
                }
            });
        }

        @Override
        public void setLegend() {
            mRootView.initLegend(getString(R.string.box_capa_legend_1),
                    getString(R.string.box_capa_legend_2));
        }

        private View setCAPAPrice(CapaItem item) {
            View view = getLayoutInflater().inflate(R.layout.item_line_capa, null);

            // A missing item or period leaves the inflated row as the layout defines it, with no
            // texts filled in.
            if (item == null || item.period == null) {
                return view;
            }

            TextView date = view.findViewById(R.id.line_capa_date);
            TextView price = view.findViewById(R.id.line_capa_prix);
            TextView volume = view.findViewById(R.id.line_capa_volume);

            date.setText(String.valueOf(item.period.period));
            price.setText(String.format(getResources().getString(R.string.capa_price_home), item.price));
            volume.setText(String.format(getResources().getString(R.string.line_capa_unit), item.volume));
            view.setVisibility(View.VISIBLE);

            return view;
        }
    }

    /**
     * Shows the latest classic and insecurity CEE prices, and shows a footer linking to the
     * simulator unless onlyIndices is set.
     */
    public static class CESIndicesBoxFragment extends BaseHomeItemFragment {

        private CEEItem lastCEEItem;
        private boolean onlyIndices;

        /**
         * onlyIndices is true when the config allows indices only; setFooter then adds nothing.
         */
        public static CESIndicesBoxFragment newInstance(boolean onlyIndices) {
            CESIndicesBoxFragment fragment = new CESIndicesBoxFragment();
            fragment.onlyIndices = onlyIndices;
            return fragment;
        }

        @Override
        public void getData() {
            Parser.getCEEInformations(new Parser.OneWayListener() {
                @Override
                public void onResponse() {
                    // Stored before setViews, because setHeader and setContent both read this
                    // item.
                    lastCEEItem = CEEManager.get().getLastCEEItem();
                    setViews();
                }
            });
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(getString(R.string.ces_indices_title_1),
                    getString(R.string.ces_indices_title_2),
                    lastCEEItem.getMonthYear(),
                    null, ContextCompat.getColor(getContext(), R.color.background_ces_indices));
        }

        @Override
        public void setContent() {
            // The classic row shows a divider and the insecurity row below it does not.
            mViews.add(setCEEPrice(getString(R.string.cee_classic), lastCEEItem.classicPrice, true));
            mViews.add(setCEEPrice(getString(R.string.cee_insecurity), lastCEEItem.insecurityPrice, false));
            mRootView.initContent(mViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened with startActivity, so no result comes back, unlike the price boxes.
                    startActivity(new Intent(getContext(), IndicesCEEActivity.class));
                }
            });
        }

        @Override
        public void setLegend() {
            mRootView.initLegend(getString(R.string.cee_legend_1));
        }

        @Override
        public void setFooter() {
            // When only indices are allowed the footer is skipped, so no link to the simulator
            // appears.
            if (onlyIndices)
                return;
            mRootView.initFooter(getString(R.string.cee_simulator_form), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimulationCEEActivity.startActivity(getActivity(), true);
                }
            });
        }

        private View setCEEPrice(String title, double price, boolean showDivider) {
            View item = getLayoutInflater().inflate(R.layout.item_line_cee_infos, null);

            TextView priceTitle = item.findViewById(R.id.line_cee_infos_title);
            TextView priceValue = item.findViewById(R.id.line_cee_infos_price);
            View divider = item.findViewById(R.id.line_cee_infos_divider);

            priceTitle.setText(title);
            priceValue.setText(String.format(getString(R.string.cee_price), price));
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

            item.setVisibility(View.VISIBLE);
            return item;
        }
    }

    /**
     * A header-only box that waits for the CEE information before calling setViews; its header
     * image opens the CEE simulator.
     */
    public static class CESSimuBoxFragment extends BaseHomeItemFragment {

        @Override
        public void getData() {
            Parser.getCEEInformations(new Parser.OneWayListener() {
                @Override
                public void onResponse() {
                    setViews();
                }
            });
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(getString(R.string.some_projects),
                    getString(R.string.simulation_form_cee),
                    null, null,
                    ContextCompat.getDrawable(getContext(),R.drawable.bg_cee),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimulationCEEActivity.startActivity(getActivity(), true);
                        }
                    });
        }
    }

    /**
     * Needs no remote data, so getData calls setViews at once; its header image opens the
     * photovoltaic simulator.
     */
    public static class PhotovoltaicSimuBoxFragment extends BaseHomeItemFragment {

        @Override
        public void getData() {
            setViews();
        }

        @Override
        public void setHeader() {
            mRootView.initHeader(null,
                    getString(R.string.photovoltaic_box_title),
                    null, null,
                    ContextCompat.getDrawable(getContext(),R.drawable.visuel_simulateur),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimulateurPhotovoltaicActivity.startActivity(getActivity());
                        }
                    });
        }
    }
}

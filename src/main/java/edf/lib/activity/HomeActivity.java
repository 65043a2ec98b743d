/*
 * Hosts a bottom navigation bar and one fragment container. Each tab selection from
 * CustomNavigationBar reaches loadTab, which builds a new fragment for that tab, logs a click_menu
 * event and replaces the container content under the fragment's tag. mCurrentIndex remembers the
 * shown tab so selecting it again does nothing. The tag lets onActivityResult find the home
 * fragment again and refresh its items when the daily prices screen returns.
 */
package edf.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import edf.lib.R;
import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.fragment.base.BaseFragment;
import edf.lib.fragment.navigation.AllCompetitorFragment;
import edf.lib.fragment.navigation.AllNewsFragment;
import edf.lib.fragment.navigation.DirectoriesFragment;
import edf.lib.fragment.navigation.HomeFragment;
import edf.lib.fragment.navigation.MoreFragment;
import edf.lib.fragment.navigation.MyContactsFragment;
import edf.lib.fragment.navigation.WhoToContactFragment;
import edf.lib.util.Tools;
import edf.lib.view.CustomNavigationBar;

public class HomeActivity extends BaseDefaultActivity {

    public static final String LOG_TAG = HomeActivity.class.getSimpleName();

    // Navigation Tabbar reference
    public static final int HOME = 0;
    /**
     * Tab indices passed to loadTab; any value other than 1 to 6 falls to the home branch.
     */
    public static final int MYCONTACTS = 1;
    public static final int WHOTOCONTACT = 2;
    public static final int NEWS = 3;
    public static final int MORE = 4;
    public static final int DIRECTORIES = 5;
    public static final int COMPETITOR = 6;

    private FrameLayout mContainer;
    private CustomNavigationBar mNavigationBar;

    /**
     * -1 matches no tab, so the first loadTab call always loads a fragment.
     */
    private int mCurrentIndex = -1;

    /**
     * Passed to the home fragment only the first time it is built, then cleared, so later returns
     * to home skip the animation.
     */
    public boolean showHomeAnim = true;

    private FragmentManager mSupportFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }
        mSupportFragmentManager = getSupportFragmentManager();
        sendBatchOpenView("home");

        setContentView(R.layout.activity_home);
        mContainer = findViewById(R.id.home_root);
        mNavigationBar = findViewById(R.id.home_navigation_tabbar);

        // The listener is set before initNavigationBar, so a tab load started during that call
        // already has a handler.
        mNavigationBar.setListener(new NavigationBarListener() {
            @Override
            public void loadTab(int index) {
                if (mCurrentIndex == index) {
                    return;
                }
                String fragmentName = "";
                String from = "";
                BaseFragment fragment;
                switch (index) {
                    case MYCONTACTS:
                        fragment = MyContactsFragment.newInstance();
                        fragmentName = ((MyContactsFragment) fragment).getClassName();
                        from = "my_contacts";
                        break;
                    case WHOTOCONTACT:
                        fragment = WhoToContactFragment.newInstance();
                        fragmentName = ((WhoToContactFragment) fragment).getClassName();
                        from = "who_to_contact";
                        break;
                    case NEWS:
                        fragment = AllNewsFragment.newInstance();
                        fragmentName = ((AllNewsFragment) fragment).getClassName();
                        from = "news_list";
                        break;
                    case MORE:
                        fragment = MoreFragment.newInstance();
                        // The More tab is tagged with its LOG_TAG rather than a getClassName
                        // value.
                        fragmentName = MoreFragment.LOG_TAG;
                        from = "more";
                        break;
                    case DIRECTORIES:
                        fragment = DirectoriesFragment.newInstance();
                        fragmentName = ((DirectoriesFragment) fragment).getClassName();
                        from = "directory";
                        break;
                    case COMPETITOR:
                        fragment = AllCompetitorFragment.newInstance();
                        fragmentName = ((AllCompetitorFragment) fragment).getClassName();
                        from = "eve";
                        break;
                    case HOME:
                    default:
                        fragment = HomeFragment.newInstance(showHomeAnim);
                        fragmentName = HomeFragment.getClassName();
                        showHomeAnim = false;
                        from = "home";
                }
                Tools.setBatchEvents("click_menu", from);
                addFragment(fragment, fragmentName, index);
            }
        });
        mNavigationBar.initNavigationBar();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult - HomeActivity : " + requestCode + " / " + resultCode);
        switch (requestCode) {
            // After the electricity prices screen returns, the home items are refreshed if the
            // home fragment is currently present.
            case PricesEveryDayActivity.PRICES_EVERYDAY_REQUEST:
                updateHomeFragment();
                break;
        }
    }

    private void updateHomeFragment() {
        // Looks up the same tag addFragment used for home; when another tab has replaced it,
        // nothing is refreshed.
        HomeFragment fr = (HomeFragment) mSupportFragmentManager
                .findFragmentByTag(HomeFragment.getClassName());
        if (fr != null) fr.setCustomizeItems();
    }


    private void addFragment(Fragment fragment, String fragmentName, int index) {
        // replace removes whatever fragment was in the container; commitAllowingStateLoss lets a
        // tab switch commit even after state was saved, at the cost of that change possibly not
        // being restored.
        mSupportFragmentManager.beginTransaction().replace(mContainer.getId(), fragment, fragmentName).commitAllowingStateLoss();
        mCurrentIndex = index;
    }

    public interface NavigationBarListener {
        /**
         * Method to load the tab to display
         * @param index index of the tab to load
         */
        void loadTab(final int index);
    }
}

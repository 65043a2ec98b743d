package edf.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import edf.lib.R;
import edf.lib.activity.HomeActivity;
import edf.lib.manager.UserManager;
import edf.lib.object.User;

/**
 * Bottom bar of the home screen, one CustomNavigationBarItem per HomeActivity tab index. Clients
 * see Home, My contacts, Who to contact, News and More; internal users see the directories and the
 * competitor watch in place of the two contact tabs.
 */
public class CustomNavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * Item ids, indexed by the HomeActivity tab constants (HOME 0 ... COMPETITOR 6).
     */
    private static final int[] ITEM_IDS = {
            R.id.navigation_bar_home,
            R.id.navigation_bar_my_contacts,
            R.id.navigation_bar_who_to_contact,
            R.id.navigation_bar_news,
            R.id.navigation_bar_more,
            R.id.navigation_bar_directories,
            R.id.navigation_bar_competitor
    };

    private final CustomNavigationBarItem[] mItems = new CustomNavigationBarItem[ITEM_IDS.length];
    private HomeActivity.NavigationBarListener mListener;

    public CustomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.view_custom_navigation_bar, this, true);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            mItems[i] = findViewById(ITEM_IDS[i]);
            mItems[i].setOnClickListener(this);
        }
    }

    public void setListener(HomeActivity.NavigationBarListener listener) {
        mListener = listener;
    }

    /**
     * Shows the tabs of the connected user's role, then selects and loads the home tab.
     */
    public void initNavigationBar() {
        User user = UserManager.get().getUser();
        boolean isInterne = user != null && user.isInterne;

        mItems[HomeActivity.MYCONTACTS].setVisibility(isInterne ? GONE : VISIBLE);
        mItems[HomeActivity.WHOTOCONTACT].setVisibility(isInterne ? GONE : VISIBLE);
        mItems[HomeActivity.DIRECTORIES].setVisibility(isInterne ? VISIBLE : GONE);
        mItems[HomeActivity.COMPETITOR].setVisibility(isInterne ? VISIBLE : GONE);

        selectTab(HomeActivity.HOME);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i] == v) {
                selectTab(i);
                return;
            }
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].updateStatus(i == index);
        }

        if (mListener != null) {
            mListener.loadTab(index);
        }
    }
}

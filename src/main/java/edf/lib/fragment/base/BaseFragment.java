package edf.lib.fragment.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.activity.base.BaseRoundedScrollActivity;

import java.util.HashMap;

/**
 * Base of the app's fragments: a no-op click listener for subclasses that register themselves,
 * and the Batch screen event and tab pager helpers of the base activities.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

    /**
     * Sent through the host activity's own sendBatchOpenView; every host of these fragments is a
     * BaseDefaultActivity. Nothing is sent while the fragment has no such host.
     */
    public void sendBatchOpenView(String screenName) {
        if (getActivity() instanceof BaseDefaultActivity) {
            ((BaseDefaultActivity) getActivity()).sendBatchOpenView(screenName);
        }
    }

    /**
     * Same tabs as BaseRoundedScrollActivity.setupViewPager, with pages held by the child fragment
     * manager. Tabs follow the map's key order, which callers keep with a LinkedHashMap.
     */
    protected void setupViewPager(ViewPager viewPager, HashMap<String, Fragment> listTitle) {
        BaseRoundedScrollActivity.TabAdapter tabAdapter = new BaseRoundedScrollActivity.TabAdapter(getChildFragmentManager());

        for (String key : listTitle.keySet()) {
            tabAdapter.addFragment(listTitle.get(key), key.toUpperCase());
        }

        viewPager.setAdapter(tabAdapter);
    }
}

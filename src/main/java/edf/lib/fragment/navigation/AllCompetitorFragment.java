/*
 * Shows competitors grouped into three categories, with one header tab per category. setView first
 * inflates the header through getAllCompetitorActionBar, which binds the tabs and makes this
 * fragment their click listener. It then adds the body layout and clicks the electricity tab so a
 * category is visible from the start. onClick maps a tab id to a category, and showRightFragment
 * resets every tab highlight, highlights the chosen tab and swaps a fresh CompetitorsFragment into
 * the competitors frame.
 */
package edf.lib.fragment.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.fragment.CompetitorsFragment;
import edf.lib.fragment.base.BaseNaviagtionFragment;
import edf.lib.object.Competitor;

public class AllCompetitorFragment extends BaseNaviagtionFragment {

    private TextView mTabElectricity;
    private TextView mTabEnergy;
    private TextView mTabServices;

    /**
     * Factory that clears the inherited mWithScroll flag on the new instance before returning it.
     */
    public static AllCompetitorFragment newInstance(){
        AllCompetitorFragment frag = new AllCompetitorFragment();
        frag.mWithScroll = false;
        return (frag);
    }

    @Override
    public void setView() {
        addHeader(getAllCompetitorActionBar());
        addMainView(R.layout.fragment_competitor);
        updateBackgroundColor(R.color.colorPrimary);
        // Runs onClick with the electricity tab, which calls showRightFragment(TYPE_ELECTRICITY);
        // the tabs must already be bound by the header call above or this would throw.
        mTabElectricity.performClick();
    }

    @Override
    public String getClassName() {
        return AllCompetitorFragment.class.getSimpleName();
    }

    /**
     * Switches to the competitor category matching the clicked tab
     * @param view clicked tab
     */
    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.competitor_tab_electricity:
                showRightFragment(Competitor.TYPE_ELECTRICITY);
                break;
            case R.id.competitor_tab_energy:
                showRightFragment(Competitor.TYPE_ENERGY);
                break;
            case R.id.competitor_tab_services:
                showRightFragment(Competitor.TYPE_SERVICES);
                break;

        }
    }


    /**
     * Display the competitors fragment of the selected category
     * Reset all tab backgrounds to transparent and highlight the selected tab
     * If category is unknown no fragment is displayed
     *
     * @param typeCompetitor from 0 to 2
     */
    private void showRightFragment(int typeCompetitor){
        // All three tabs go transparent first, so after the switch only the selected tab carries
        // the rounded highlight.
        mTabElectricity.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        mTabEnergy.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        mTabServices.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        CompetitorsFragment frag = null;
        switch (typeCompetitor){
            case Competitor.TYPE_ELECTRICITY:
                mTabElectricity.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_rounded_22_black_filter));
                frag = CompetitorsFragment.newInstance(Competitor.TYPE_ELECTRICITY);
                break;
            case Competitor.TYPE_ENERGY:
                mTabEnergy.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_rounded_22_black_filter));
                frag = CompetitorsFragment.newInstance(Competitor.TYPE_ENERGY);
                break;
            case Competitor.TYPE_SERVICES:
                mTabServices.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_rounded_22_black_filter));
                frag = CompetitorsFragment.newInstance(Competitor.TYPE_SERVICES);
                break;
        }
        // An unknown category leaves every tab transparent and keeps whatever child fragment is
        // already shown.
        if (frag == null)
            return;
        // replace drops the previous child in the frame; commitAllowingStateLoss lets the swap run
        // even after state was saved, at the risk of it being lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.competitors_frame, frag).commitAllowingStateLoss();
    }

    private View getAllCompetitorActionBar(){
        // With attachToRoot true, inflate returns mHeader itself, so the lookups below search the
        // whole header container.
        View view = getLayoutInflater().inflate(R.layout.actionbar_fragment_competitor, mHeader, true);

        mTabElectricity = view.findViewById(R.id.competitor_tab_electricity);
        mTabEnergy = view.findViewById(R.id.competitor_tab_energy);
        mTabServices = view.findViewById(R.id.competitor_tab_services);

        mTabElectricity.setOnClickListener(this);
        mTabEnergy.setOnClickListener(this);
        mTabServices.setOnClickListener(this);

        return (view);
    }
}

package edf.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edf.lib.App;
import edf.lib.R;
import edf.lib.fragment.CompetitorsFragment;
import edf.lib.object.Competitor;
import edf.lib.util.Tools;

/**
 * Actions shown over the selected competitor card: its news, its Twitter and LinkedIn pages (rows
 * hidden when the competitor has no such link) and close, which clears the selection.
 */
public class CompetitorActionView extends LinearLayout implements View.OnClickListener {

    private final Competitor mCompetitor;
    private final CompetitorsFragment.ItemSelectedListener mListener;

    public CompetitorActionView(Context context, Competitor competitor, CompetitorsFragment.ItemSelectedListener listener) {
        super(context);
        mCompetitor = competitor;
        mListener = listener;

        LayoutInflater.from(context).inflate(R.layout.view_competitor_action, this, true);

        ((TextView) findViewById(R.id.competitor_action_name)).setText(competitor.name);
        setAction(R.id.competitor_action_news, competitor.urlNews != null);
        setAction(R.id.competitor_action_twitter, competitor.urlTwitter != null);
        setAction(R.id.competitor_action_linkedin, competitor.urlLinkedIn != null);
        setAction(R.id.competitor_action_close, true);
    }

    private void setAction(int id, boolean shown) {
        View action = findViewById(id);
        action.setVisibility(shown ? View.VISIBLE : View.GONE);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.competitor_action_news:
                mListener.showNews(mCompetitor);
                break;
            // The view is built with the application context, so the browser is opened from the
            // current activity.
            case R.id.competitor_action_twitter:
                Tools.openBrowser(App.getInstance().getCurrentActivity(), mCompetitor.urlTwitter);
                break;
            case R.id.competitor_action_linkedin:
                Tools.openBrowser(App.getInstance().getCurrentActivity(), mCompetitor.urlLinkedIn);
                break;
            case R.id.competitor_action_close:
                // A null competitor clears the selection; position and type are then unused.
                mListener.onSelected(-1, null, -1);
                break;
            default:
                break;
        }
    }
}

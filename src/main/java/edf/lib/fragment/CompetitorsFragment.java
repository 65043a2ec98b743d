/*
 * Shows competitors in a three-column grid and, when one is picked, overlays an action view for it
 * next to its card while vertical scrolling is frozen. A selection flows through
 * ItemSelectedListener.onSelected: it empties the overlay frame, gives the adapter the selected id
 * (-1 for none), switches scrolling and, for a real selection, places a new CompetitorActionView
 * once layout is done. showNews asks CompetitorManager for a competitor's feed, converts its XML
 * to JSON, refills competitor.listNews and opens OneTypeNewsScrollActivity with it. onCreateView
 * must run before any selection, because the listener uses mAdapter, mLayoutManager, mRecyclerView
 * and mInfoFrame.
 */
package edf.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.App;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.OneTypeNewsScrollActivity;
import edf.lib.adapter.CompetitorRecyclerAdapter;
import edf.lib.fragment.base.BaseFragment;
import edf.lib.manager.CompetitorManager;
import edf.lib.object.Competitor;
import edf.lib.object.News;
import edf.lib.util.Tools;
import edf.lib.view.CompetitorActionView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitorsFragment extends BaseFragment {

    // Tag
    public static final String LOG_TAG = CompetitorsFragment.class.getSimpleName();

    // define view variable
    private RecyclerView mRecyclerView;
    /**
     * Kept as a field so setStatusRecyclerView can switch scrolling on the same instance that the
     * RecyclerView uses.
     */
    private CustomGridLayoutManager mLayoutManager;
    private CompetitorRecyclerAdapter mAdapter;
    /**
     * Layout holding the action view of the selected competitor
     */
    private FrameLayout mInfoFrame;

    /**
     * Passed to the adapter's constructor, so a change after onCreateView does not reach an
     * adapter that already exists.
     */
    public int type;
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * type is also kept in the arguments, so a fragment the system recreates keeps it. It must be
     * set before onCreateView, which passes it to the adapter.
     */
    public static CompetitorsFragment newInstance(int type) {
        CompetitorsFragment fragment = new CompetitorsFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param inflater           Layout inflater
     * @param container          The Parent View ( container of this Fragment View)
     * @param savedInstanceState not use
     * @return View of this Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_competitive_intelligence, container, false);

        mInfoFrame = view.findViewById(R.id.compet_intelli_info_frame);
        // Overwrites the field with the saved argument, so a fragment the system recreates through
        // the no-argument constructor still gets its type.
        if (getArguments() != null) type = getArguments().getInt(ARG_TYPE);

        setRecyclerView(view);
        return view;
    }

    /**
     * Init the competitors grid when the Fragment is created
     */
    public void setRecyclerView(View view) {
        mRecyclerView     = view.findViewById(R.id.compet_intelli_recycler_view);

        // The listener field is set at construction, so it is already non-null here; the same
        // object is later handed to each CompetitorActionView.
        mAdapter = new CompetitorRecyclerAdapter(getActivity(), listener, type);
        // Starts with no competitor selected, and scrolling stays enabled because the flag
        // defaults to true.
        updateAdapter(-1);

        mLayoutManager    = new CustomGridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets the selected id, then rebinds the whole list rather than a single item.
     */
    private void updateAdapter(int idCompetitor) {
        mAdapter.updateCurrentIdCompetitor(idCompetitor);
        mAdapter.notifyDataSetChanged();
    }


    private ItemSelectedListener listener = new ItemSelectedListener() {

        @Override
        public void onSelected(int selectedPosition, Competitor competitor, int type) {
            // Clearing first keeps at most one action view in the frame, and a null competitor
            // only closes the current one.
            mInfoFrame.removeAllViews();

            // Example: a competitor with id 7 sends 7 to the adapter, turns scrolling off (7 !=
            // -1) and shows its overlay. Null gives -1, which turns scrolling back on and shows
            // nothing.
            int idCompetitor = (competitor == null) ? -1 : competitor.id;
            updateAdapter(idCompetitor);

            setStatusRecyclerView(idCompetitor == -1);

            if (idCompetitor != -1) {
                showCustomView(selectedPosition, type, competitor);
            }
        }

        @Override
        public void showNews(final Competitor competitor) {
            CompetitorManager.get().getAndParseCompetitorNews(App.getInstance().getCurrentActivity(),
                    competitor,
                    new Parser.CompetitorNewsListerner() {
                        @Override
                        public void onResponse(String response) {
                            // Built before parsing from the competitor's name, " - " and the
                            // news_title string resource.
                            final String title = competitor.name + " - " +
                                    getResources().getString(R.string.news_title);
                            try {
                                // Clearing first stops repeated requests for the same competitor
                                // from stacking duplicate news.
                                competitor.listNews.clear();

                                XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                                Log.d(LOG_TAG, "getAndParseCompetitorNews - xmlToJson : " + xmlToJson.toJson());
                                JSONObject jsonObject = xmlToJson.toJson().getJSONObject("feed");
                                // A feed with a single entry gives an object, not an array. A
                                // missing "feed" or "entry" throws JSONException. No activity is
                                // started, and the list stays empty or partly filled.
                                JSONArray entryArray = jsonObject.optJSONArray("entry");
                                // Wraps the single object in a one-element array, so the loop
                                // below handles both feed shapes.
                                if (entryArray == null) entryArray = new JSONArray().put(jsonObject.getJSONObject("entry"));

                                for (int index = 0; index < entryArray.length(); ++index) {
                                    JSONObject obj = entryArray.getJSONObject(index);

                                    News news = new News();
                                    /*
                                    * When using custom parsing use "readFromJsonCustom" instead of "readFromJson"
                                    * */
                                    news.readFromJsonCustom(obj);
                                    competitor.listNews.add(news);
                                }

                                Log.d(LOG_TAG, "getAndParseCompetitorNews - list size : " + competitor.listNews.size());

                                // putExtra accepts the competitor only because Competitor is
                                // Parcelable or Serializable, so the next screen receives it
                                // together with the list just filled.
                                Intent intent = new Intent(App.getInstance().getCurrentActivity(), OneTypeNewsScrollActivity.class);
                                intent.putExtra(OneTypeNewsScrollActivity.COMPETITOR_TITLE, title);
                                intent.putExtra(OneTypeNewsScrollActivity.COMPETITOR_OBJECT, competitor);
                                App.getInstance().getCurrentActivity().startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
            );


        }
    };


    public class CustomGridLayoutManager extends GridLayoutManager {

        /**
         * True by default, so the grid scrolls until a competitor is selected.
         */
        private boolean isScrollEnabled = true;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Scrolling needs both the flag and the superclass check, so turning the flag off blocks
         * vertical scrolling even when content overflows.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    private RecyclerView.OnItemTouchListener disableScrollListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {/*unused*/}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {/*unused*/}
    };

    /**
     * Called with true when the selection is cleared and false when a competitor is selected.
     */
    private void setStatusRecyclerView(boolean enabled) {

        mLayoutManager.setScrollEnabled(enabled);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void showCustomView(final int selectedPosition, final int type, final Competitor competitor) {

        // This cast holds because the RecyclerView's manager is the CustomGridLayoutManager set in
        // setRecyclerView.
        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();


        // Wrap content lets the frame take the action view's size, which the layout callback then
        // reads.
        mInfoFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mInfoFrame.addView(new CompetitorActionView(App.getInstance(), competitor, listener));

        // The frame's size and the card's position exist only after a layout pass, so placement
        // waits for it. The listener removes itself, so each showCustomView places the frame once.
        mInfoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mInfoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float screenHeight = Tools.getScreenHeight(App.getInstance().getCurrentActivity());
                float screenWidth = Tools.getScreenWidth(App.getInstance().getCurrentActivity());

                View selectedCard = layoutManager.findViewByPosition(selectedPosition);

                // With a screen height of 2000, a card bottom of 1200 is past the midpoint of
                // 1000, so the frame sits above the card (top minus frame height). A card bottom
                // of 600 puts the frame at y = 600, just below the card.
                float y = (selectedCard.getBottom() > screenHeight / 2) ? (float) (selectedCard.getTop() - mInfoFrame.getHeight()) : (float) (selectedCard.getBottom());
                float x = 0;

                // With a screen width of 1080 and a frame width of 600: START gives x = 0, MIDDLE
                // gives 540 - 300 = 240 and END gives 480. The half frame width uses integer
                // division, and any unknown type falls to the MIDDLE case.
                switch (type) {
                    case CompetitorRecyclerAdapter.ITEM_START:
                        x = 0;
                        break;
                    default:
                    case CompetitorRecyclerAdapter.ITEM_MIDDLE:
                        x = (screenWidth / 2) - (mInfoFrame.getWidth() / 2);
                        break;
                    case CompetitorRecyclerAdapter.ITEM_END:
                        x = screenWidth - mInfoFrame.getWidth();
                        break;
                }

                mInfoFrame.setY(y);
                mInfoFrame.setX(x);
            }
        });
    }

    /**
     * A null competitor passed to onSelected means clear the selection. showNews starts an
     * asynchronous fetch and opens the news screen only if parsing succeeds.
     */
    public interface ItemSelectedListener {
        void onSelected(int selectedPosition, Competitor competitor, int type);

        void showNews(final Competitor competitor);
    }
}

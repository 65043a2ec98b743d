/*
 * Builds a horizontal strip of rounded cards: position 0 is a signal card with two PP boxes, and
 * each later position is a news card for one category. Every holder is a CardView with an empty
 * frame. Each bind inflates a fresh content view, swaps it into that frame and sizes the card by
 * its type. The news list is built once in the constructor from the one-news-per-category map,
 * skipping null entries. Tapping a news card fetches it by id behind a loading dialog and opens it
 * on success; the signal card opens SignalPPActivity.
 */
package edf.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.App;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.SignalPPActivity;
import edf.lib.dialog.DialogLoading;
import edf.lib.listener.GetDataListener;
import edf.lib.manager.CategorieManager;
import edf.lib.manager.PPManager;
import edf.lib.object.Categorie;
import edf.lib.object.News;
import edf.lib.object.PPDay;
import edf.lib.util.BatchUtil;
import edf.lib.util.Tools;
import edf.lib.view.SmallPPBox;

import java.util.ArrayList;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.MyHolder> {

    private static final String LOG_TAG = HomeItemAdapter.class.getSimpleName();
    /**
     * View types: the signal card sits only at position 0 and news cards fill the rest.
     */
    private final int ITEM_SIGNAL = 0, ITEM_NEWS = 1;

    private ArrayList<News> mListNews;
    /**
     * Kept in a field so the network callbacks can dismiss the dialog shown by the click.
     */
    private DialogLoading mDialogLoading;
    /**
     * The activity current at construction; it is used for inflation, sizes and opening news.
     */
    private Context mContext;

    public HomeItemAdapter() {
        mContext = App.getInstance().getCurrentActivity();

        mListNews = new ArrayList<>();
        // Card order follows the iteration order of the map's key set.
        for(Categorie categorie : CategorieManager.get().getOneCategorieOneNewsMap().keySet()){
            News oneNews =  CategorieManager.get().getOneCategorieOneNewsMap().get(categorie);
            if(oneNews != null) {
                mListNews.add(oneNews);
            }
        }

        Log.d(LOG_TAG, "size : " + getItemCount());
    }

    public HomeItemAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(App.getInstance().getCurrentActivity()).inflate(R.layout.view_rounded_home_item, parent, false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The signal card, first in the row, gets a wider left margin (20 instead of 10) before
        // the values pass through Tools.getPixelDensity.
        int marginLeft = Tools.getPixelDensity(mContext,(viewType == ITEM_SIGNAL) ? 20 : 10);
        int marginRight = Tools.getPixelDensity(mContext,10);
        int marginTopBottom = Tools.getPixelDensity(mContext,5);
        params.setMargins(marginLeft, marginTopBottom, marginRight, marginTopBottom);

        view.setLayoutParams(params);

        return new HomeItemAdapter.MyHolder(view);
    }

    public void onBindViewHolder(MyHolder holder, int position) {

        int res = (getItemViewType(position) == ITEM_SIGNAL) ? R.layout.view_home_signal : R.layout.view_home_news;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new content view is inflated on every bind; with no parent given, the root layout
        // parameters from the XML are not applied.
        final View viewItem = inflater.inflate(res, null);

        // Default size kept when neither branch below runs, for example when no news exists at
        // that index.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View.OnClickListener listener = null;
        if(getItemViewType(position) == ITEM_SIGNAL) {

            // The signal card is square, 115 by 115 through getPixelDensity.
            params = new RelativeLayout.LayoutParams(Tools.getPixelDensity(mContext,115), Tools.getPixelDensity(mContext,115));

            // getPPDay(true) feeds the first box and getPPDay(false) the second; both boxes take
            // getTypePP(true) from their day.
            PPDay todayPP = PPManager.get().getPPDay(true);
            PPDay tomorrowPP =  PPManager.get().getPPDay(false);

            FrameLayout boxTodayFrame = viewItem.findViewById(R.id.view_home_signal_pp_box_1);
            FrameLayout boxTomorrowFrame = viewItem.findViewById(R.id.view_home_signal_pp_box_2);

            SmallPPBox boxToday = new SmallPPBox(mContext, true, todayPP.getTypePP(true));
            SmallPPBox boxTomorrow = new SmallPPBox(mContext, false, tomorrowPP.getTypePP(true));

            boxTodayFrame.removeAllViews();
            boxTodayFrame.addView(boxToday);

            boxTomorrowFrame.removeAllViews();
            boxTomorrowFrame.addView(boxTomorrow);

            // The current activity is read at click time, not at bind time.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = App.getInstance().getCurrentActivity();
                    activity.startActivity(new Intent(activity, SignalPPActivity.class));
                }
            };
        }else if(getItemViewType(position) == ITEM_NEWS && getNewsByIndex(position - 1) != null){
            // News cards are 190 by 130 through getPixelDensity.
            params = new RelativeLayout.LayoutParams(Tools.getPixelDensity(mContext,190), Tools.getPixelDensity(mContext,130));

            final News news = getNewsByIndex(position - 1);

            ImageView background = viewItem.findViewById(R.id.view_home_news_background);
            TextView category = viewItem.findViewById(R.id.view_home_news_category);
            TextView title = viewItem.findViewById(R.id.view_home_news_title);

            if(news == null){
                return;
            }

            // A positive backgroundNews is taken as a drawable resource id; zero or less falls
            // back to the default news background.
            int bg = news.backgroundNews > 0 ? news.backgroundNews: R.drawable.background_news_default;
            background.setBackground(ContextCompat.getDrawable(mContext, bg));
            category.setText(news.categorie.name);
            category.setTextColor(ContextCompat.getColor(mContext, news.textColorCategory));
            title.setText(news.title);
            title.setTextColor(ContextCompat.getColor(mContext, news.textColorNews));

            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogLoading = DialogLoading.display(App.getInstance().getCurrentActivity());

                    // Both outcomes dismiss the dialog; only success records the home-click event
                    // tagged with the news id and opens the news.
                    Parser.getNewsById(news.id, new GetDataListener() {
                        @Override
                        public void onResponse() {
                            mDialogLoading.dismiss();
                            Tools.setBatchEvents(BatchUtil.BATCH_KEY_CLICK_HOME, "detail_news_" + news.id);

                            Tools.openNews(mContext, news);
                        }

                        @Override
                        public void onErrorResponse() {
                            mDialogLoading.dismiss();
                        }
                    });
                }
            };
        }

        if(listener != null)
            holder.root.setOnClickListener(listener);

        // These parameters are set on the card root: aligned to the parent's bottom, with margins
        // given directly in pixels rather than through getPixelDensity.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(10,0,10,10);

        // Clears the previous content of a recycled holder before adding this bind's view.
        holder.frameLayout.removeAllViews();
        holder.frameLayout.addView(viewItem);

        holder.root.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // +1 to add the first item signal PP
        return mListNews.size() + 1;
    }

    /**
     * Returns null when the index is past the end; callers pass position - 1 only for news
     * positions, so the index is never negative.
     */
    private News getNewsByIndex(int index){
        if(mListNews.size() > index && mListNews.get(index) != null) {
            return mListNews.get(index);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_SIGNAL : ITEM_NEWS;
    }

    /**
     * The card root takes the size and click listener; the frame holds the per-bind content.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        public CardView root;
        public FrameLayout frameLayout;

        public MyHolder(View view) {
            super(view);

            root = view.findViewById(R.id.rounded_item_root);
            frameLayout = view.findViewById(R.id.rounded_item_frame);
        }
    }
}

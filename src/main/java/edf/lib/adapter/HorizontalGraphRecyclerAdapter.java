/*
 * Shows a horizontal row of chips, one per GraphParam, each with a label on a rounded background
 * tinted with one colour. A favourite-type row opens the graph on a tap, or removes it while
 * editing. Other rows change the tapped item's selection, first clearing every other item when
 * only one may be selected, then redraw all chips and report to the ItemClickListener. The list is
 * the adapter's own but the GraphParam objects are shared, so selection changes are visible to the
 * caller.
 */
package edf.lib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.App;
import edf.lib.R;
import edf.lib.listener.ItemClickListener;
import edf.lib.object.GraphParam;
import edf.lib.util.Tools;
import edf.lib.view.RowHorizontalRecycler;

import java.util.ArrayList;

public class HorizontalGraphRecyclerAdapter extends RecyclerView.Adapter<HorizontalGraphRecyclerAdapter.MyHolder> implements View.OnClickListener {

    private static final String LOG_TAG = HorizontalGraphRecyclerAdapter.class.getSimpleName();
    /**
     * mType is compared with the RowHorizontalRecycler type constants; mColorItem is a colour
     * value used for both tint and unselected text.
     */
    private int mType, mColorItem;
    private final ArrayList<GraphParam> mList;
    private ItemClickListener mListener;
    /**
     * Taken from the activity current when the adapter is created.
     */
    private Context mContext = App.getInstance().getCurrentActivity();
    /**
     * mIsUnique enforces single selection; mEditOnGoing shows a trash icon and turns favourite
     * taps into removals.
     */
    private boolean mIsUnique, mEditOnGoing;

    public HorizontalGraphRecyclerAdapter(int type, ArrayList<GraphParam> list, int colorItem, ItemClickListener listener, boolean isUnique, boolean editOnGoing) {
        mType = type;
        mColorItem = colorItem;
        mListener = listener;
        mList = new ArrayList<>();
        mIsUnique = isUnique;
        mEditOnGoing = editOnGoing;
        mList.addAll(list);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(App.getInstance().getCurrentActivity()).inflate(R.layout.item_filter_recycler, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final GraphParam item = mList.get(position);
        String title = item.value;
        boolean isSelected = item.isSelected;

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // type 0: favorite graphs
                if(mType == RowHorizontalRecycler.TYPE_FAVORITE){
                    if(mEditOnGoing)
                        mListener.removeGraphFavorite(item);
                    else
                        mListener.openGraphFavorite(item);
                    return;
                }

                // In single-selection mode every other item is cleared first, compared by value
                // ignoring case, so an item sharing the tapped value keeps its state.
                if(mIsUnique){
                    for (GraphParam param : getList()) {
                        if (!param.value.equalsIgnoreCase(item.value)) {
                            param.isSelected = false;
                        }
                    }
                }
                item.setSelected();
                // Redraws every chip so items cleared above lose their selected look.
                notifyDataSetChanged();
                // In a country row the "all" chip reports its new state through selectCountries;
                // every other tap goes to onClick.
                if (mType == RowHorizontalRecycler.TYPE_COUNTRY && item.value.equalsIgnoreCase(mContext.getString(R.string.all))) {
                    mListener.selectCountries(item.isSelected);
                } else
                    mListener.onClick(item);
            }
        });

        holder.labelView.setText(title);
        // Selected chips have white text on the tinted background; unselected chips use the item
        // colour for their text.
        holder.labelView.setTextColor(isSelected ? ContextCompat.getColor(mContext, R.color.white) : mColorItem);

        Drawable bg = ContextCompat.getDrawable(mContext, isSelected ? R.drawable.background_rounded_filter_country_selected : R.drawable.background_rounded_filter_country_unselected);
        // mutate stops the tint from reaching other users of the same drawable.
        bg.mutate();
        bg.setTint(mColorItem);
        holder.labelView.setBackground(bg);
        // While editing, a trash icon sits at the start of the label; otherwise no icon is set.
        int icon = mEditOnGoing ? R.drawable.picto_trash : 0;
        Drawable d = (mEditOnGoing) ? ContextCompat.getDrawable(mContext, icon) : null;
        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // The first chip gets a 20 left margin and the others 5; the last gets a 15 right margin.
        // For three chips that is 20/0, 5/0 and 5/15, and a single chip gets both 20 and 15.
        int left = Tools.getPixelDensity(mContext,(position == 0) ? 20 : 5);
        int right = Tools.getPixelDensity(mContext,(position == (getItemCount() - 1)) ? 15 : 0);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(left, 0, right, 0);
        holder.root.setLayoutParams(param);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, not a copy, so callers see and can change the selection state.
     */
    public ArrayList<GraphParam> getList(){
        return mList;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public TextView labelView;

        public MyHolder(View v) {
            super(v);

            // The item layout's root must be a RelativeLayout or this cast fails.
            root = (RelativeLayout) v;
            labelView = v.findViewById(R.id.item_filter_label);
        }
    }
}

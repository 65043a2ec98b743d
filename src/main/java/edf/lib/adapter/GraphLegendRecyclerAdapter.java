/*
 * Shows a graph legend in which each row pairs a name with a small square coloured by GraphManager
 * for that name. The names are copied into the adapter's own list at construction, so later
 * changes to the caller's list are not shown. An empty name clears both the label and the square,
 * and the CO2 argument name is shown and coloured under its display name.
 */
package edf.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.App;
import edf.lib.R;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.GraphManager;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GraphLegendRecyclerAdapter extends RecyclerView.Adapter<GraphLegendRecyclerAdapter.MyHolder> {

    private final Context mContext;
    /**
     * The adapter's own list, filled once from the constructor argument and never changed
     * afterwards.
     */
    private ArrayList<String> mListDataChild = new ArrayList<>();

    public GraphLegendRecyclerAdapter(Context context, ArrayList<String> listToDisplay){
        mContext = context;
        mListDataChild.addAll(listToDisplay);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_legend_graph, parent, false);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        String country = mListDataChild.get(position);
        // An empty name shows no text and no colour, whatever a recycled holder showed before.
        if(country.equalsIgnoreCase("")) {
            holder.name.setText(country);
            holder.square.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        // The swap happens before the colour lookup, so CO2 gets the colour registered for its
        // display name.
        if(country.equalsIgnoreCase(FossilPriceManager.ARG_TYPE_CO2))
            country = FossilPriceManager.NAME_TYPE_CO2;

        // GraphManager returns a colour resource id, which is resolved here against the
        // application context rather than mContext.
        int color = ContextCompat.getColor(App.getInstance().getApplicationContext(),GraphManager.get().getCountryGraphColor(country));
        holder.name.setText(country);
        holder.square.setBackgroundColor(color);

    }

    @Override
    public int getItemCount() {
        // One row per name, empty names included.
        return mListDataChild.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Autofit text view, so long names shrink to fit the row instead of wrapping.
         */
        AutofitTextView name;
        ImageView square;

        public MyHolder(View v) {
            super(v);
            square = v.findViewById(R.id.row_legend_graph_square);
            name = v.findViewById(R.id.row_legend_graph_label);
        }
    }

}

package edf.lib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.object.PPDay;

/**
 * Large peak-point box of a day on the signal screen, the big twin of SmallPPBox: a rounded box
 * coloured by the PP type (PPDay.getIdColorByType), labelled "PP1" or "PP2".
 */
public class BoxPP extends RelativeLayout {

    public static String LOG_TAG = BoxPP.class.getSimpleName();

    public BoxPP(Context context, boolean isPP1, int typePP) {
        super(context);
        init(isPP1, typePP);
    }

    private void init(boolean isPP1, int typePP) {
        Log.d(LOG_TAG, "init - isPP1 / type : " + isPP1 + " / " + typePP);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_box_pp, this, true);

        TextView titleView = view.findViewById(R.id.box_pp_title_label);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        background.setColor(ContextCompat.getColor(getContext(), PPDay.getIdColorByType(typePP)));
        titleView.setBackground(background);

        titleView.setText(isPP1 ? "PP1" : "PP2");
    }
}

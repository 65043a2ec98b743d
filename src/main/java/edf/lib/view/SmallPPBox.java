/*
 * Small coloured day tile: the image is tinted with the colour PPDay gives for the type, and the
 * label reads "J" for today or "J+1" otherwise.
 */
package edf.lib.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.object.PPDay;

public class SmallPPBox  extends RelativeLayout {

    public static String LOG_TAG = SmallPPBox.class.getSimpleName();

    private ImageView mBackgroundView;
    private TextView mTitleView;

    public SmallPPBox(Context context, boolean today, int typePP) {
        super(context);
        init(today, typePP);
    }

    /**
     * The attribute-set constructors inflate nothing, so boxes built from layout XML stay empty
     * until init is called on them.
     */
    public SmallPPBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallPPBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(boolean today, int typePP) {
        Log.d(LOG_TAG, "init - isToday / type : " + today + " / " + typePP);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_small_pp_box, this, true);

        this.mBackgroundView = view.findViewById(R.id.small_box_pp_background);
        this.mTitleView = view.findViewById(R.id.small_box_pp_title_label);
        // MULTIPLY blends the type colour with the image's own pixels rather than painting over
        // them, so white areas take the full type colour and darker areas stay darker.
        this.mBackgroundView.getDrawable().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), PPDay.getIdColorByType(typePP)),
                        PorterDuff.Mode.MULTIPLY));
        this.mTitleView.setText((today ? "J" : "J+1"));
    }
}

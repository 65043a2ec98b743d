/*
 * Scroll view that records the BATCH_KEY_MENTIONS_SCROLLED_TO_BOTTOM event through
 * Tools.setBatchEvents whenever a scroll leaves the viewport exactly at the bottom of its last
 * child.
 */
package edf.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import edf.lib.util.BatchUtil;
import edf.lib.util.Tools;

public class ScrollViewCGU extends ScrollView {

	private static final String LOG_TAG = ScrollViewCGU.class.getSimpleName();

	public ScrollViewCGU(Context context) {
		super(context);
	}

	public ScrollViewCGU(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View view = getChildAt(getChildCount() - 1);
		// diff is zero only when the child's bottom equals the viewport bottom, for example bottom
		// 2000, height 800 and scrollY 1200. Each scroll change that lands there records the event
		// again.
		int diff = (view.getBottom() - (getHeight() + getScrollY()));
		if (diff == 0) {
			Log.d(LOG_TAG, "MyScrollView: Bottom has been reached");
			Tools.setBatchEvents(BatchUtil.BATCH_KEY_MENTIONS_SCROLLED_TO_BOTTOM);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

}

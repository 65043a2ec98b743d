package edf.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the price screens, placed inside a scroll view: unless its height is fixed, it
 * takes the height of its current page, and measures again when another page is selected.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    requestLayout();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A first pass lets ViewPager add its pages, which it does while measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            // Once laid out, the current page is the child whose left edge sits at the scroll
            // position. Before the first layout every page is at 0, and the tallest one is used.
            View current = null;
            int bestDistance = Integer.MAX_VALUE;
            boolean laidOut = false;
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || ((LayoutParams) child.getLayoutParams()).isDecor) {
                    continue;
                }
                child.measure(childWidthSpec, childHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
                laidOut |= child.getLeft() != 0;
                int distance = Math.abs(child.getLeft() - getPaddingLeft() - getScrollX());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    current = child;
                }
            }

            int height = (laidOut && current != null) ? current.getMeasuredHeight() : tallest;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

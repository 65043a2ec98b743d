/*
 * Stand-in for io.karim.MaterialTabs (not served here): a tab strip for a ViewPager. The served
 * material TabLayout does the work; each tab gets a text view styled with the text size, padding,
 * typeface styles and unselected colour set here (the selected colour is the TabLayout's own).
 */
package io.karim;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Each setter stores its value and restyles every existing tab at once, and a selection listener
 * restyles tabs as they gain or lose selection, so the settings apply in any order of calls.
 * Values left at their defaults (unselected colour 0, text size 0, padding -1) keep the
 * TabLayout's own text colours, text size and padding.
 */
public class MaterialTabs extends TabLayout {

    private int mTabPaddingLeftRight = -1;
    private int mTextSize;
    private int mSelectedStyle = Typeface.NORMAL;
    private int mUnselectedStyle = Typeface.NORMAL;
    private int mUnselectedColor;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_AUTO);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** In pixels. */
    public void setTabPaddingLeftRight(int padding) {
        mTabPaddingLeftRight = padding;
        refreshTabs();
    }

    /** In pixels. */
    public void setTextSize(int size) {
        mTextSize = size;
        refreshTabs();
    }

    /** A Typeface style, e.g. Typeface.BOLD. */
    public void setTabTypefaceSelectedStyle(int style) {
        mSelectedStyle = style;
        refreshTabs();
    }

    /** A Typeface style, e.g. Typeface.BOLD. */
    public void setTabTypefaceUnselectedStyle(int style) {
        mUnselectedStyle = style;
        refreshTabs();
    }

    /** A colour value. */
    public void setTextColorUnselected(int color) {
        mUnselectedColor = color;
        refreshTabs();
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
        refreshTabs();
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        TextView text = new TextView(getContext());
        text.setId(android.R.id.text1);
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(2);
        tab.setCustomView(text);
        styleTab(tab, false);
        return tab;
    }

    private void refreshTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                styleTab(tab, tab.isSelected());
            }
        }
    }

    private void styleTab(Tab tab, boolean selected) {
        View custom = tab.getCustomView();
        if (!(custom instanceof TextView)) {
            return;
        }
        TextView text = (TextView) custom;
        ColorStateList own = getTabTextColors();
        if (mUnselectedColor != 0 && own != null) {
            int selectedColor = own.getColorForState(SELECTED_STATE_SET, own.getDefaultColor());
            int unselectedColor = mUnselectedColor;
            text.setTextColor(new ColorStateList(
                    new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                    new int[]{selectedColor, unselectedColor}));
        } else if (own != null) {
            text.setTextColor(own);
        }
        if (mTextSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        text.setTypeface(Typeface.defaultFromStyle(selected ? mSelectedStyle : mUnselectedStyle));
        if (mTabPaddingLeftRight >= 0 && tab.view != null) {
            tab.view.setPadding(mTabPaddingLeftRight, tab.view.getPaddingTop(),
                    mTabPaddingLeftRight, tab.view.getPaddingBottom());
        }
    }
}

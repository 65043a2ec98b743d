/*
 * Stand-in for MPAndroidChart's components.Legend (not served here): one labelled entry per data
 * set, filled by the stand-in LineChart's setData. The app switches it off and draws its own legend
 * rows from the entries, so it is never drawn and the switch changes nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private LegendEntry[] mEntries = new LegendEntry[0];

    public void setEnabled(boolean enabled) {
    }

    public void setEntries(LegendEntry[] entries) {
        mEntries = entries;
    }

    public LegendEntry[] getEntries() {
        return mEntries;
    }
}

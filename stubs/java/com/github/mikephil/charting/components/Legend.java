/*
 * Stand-in for MPAndroidChart's components.Legend (not served here): one labelled entry per data
 * set, filled by the stand-in LineChart's setData, drawn under the chart when enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private LegendEntry[] mEntries = new LegendEntry[0];

    public void setEntries(LegendEntry[] entries) {
        mEntries = entries;
    }

    public LegendEntry[] getEntries() {
        return mEntries;
    }
}

/*
 * Stand-in for MPAndroidChart's legend entry (not served here): one data set's label.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;

    public LegendEntry(String label) {
        this.label = label;
    }
}

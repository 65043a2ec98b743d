/*
 * Stand-in for MPAndroidChart's legend entry (not served here): one data set's label and colour.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}

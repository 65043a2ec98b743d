/*
 * Stand-in for MPAndroidChart's components.YAxis (not served here): a vertical axis; the stand-in
 * LineChart draws the left one. The app switches the right one off, which is never drawn, so the
 * switch changes nothing.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    public void setEnabled(boolean enabled) {
    }
}

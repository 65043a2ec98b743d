/*
 * Stand-in for MPAndroidChart's components.XAxis (not served here): the horizontal axis, always
 * drawn at the bottom of the stand-in LineChart, so the position set changes nothing.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}

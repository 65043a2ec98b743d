/*
 * Stand-in for MPAndroidChart's components.Description (not served here): the app only switches it
 * off, and the stand-in LineChart draws no description, so the switch changes nothing.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}

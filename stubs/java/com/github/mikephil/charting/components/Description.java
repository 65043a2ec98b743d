/*
 * Stand-in for MPAndroidChart's components.Description (not served here): only switched on or off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

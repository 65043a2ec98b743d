/*
 * Stand-in for MPAndroidChart's interfaces.datasets.ILineDataSet (not served here): what the
 * stand-in LineChart reads to draw one line.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getValues();

    String getLabel();

    int getColor();

    float getLineWidth();
}

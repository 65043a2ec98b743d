/*
 * Stand-in for MPAndroidChart's charts.LineChart (not served here): a View that holds the data it
 * is given and draws each data set as a plain line in its colour, over the left axis and the
 * bottom axis with their grid lines and labels. The legend (one labelled entry per data set) is
 * filled but not drawn: the app switches it off and draws its own legend rows. No zoom and no
 * touch handling, so those setters change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The right axis and the description are handed out for setting but never drawn here, while
 * MPAndroidChart draws both by default.
 */
public class LineChart extends View {

    private static final int Y_LABELS = 5;
    private static final int X_LABELS = 4;

    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#.##");
    private final float mDp;
    private LineData mData;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Ignored here; MPAndroidChart fills the plot area with the grid background colour when this
     * is true.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Always the left axis here, whatever the dependency; MPAndroidChart gives the right axis for
     * RIGHT.
     */
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return mAxisLeft;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(LineData data) {
        mData = data;
        List<ILineDataSet> sets = data.getDataSets();
        LegendEntry[] entries = new LegendEntry[sets.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new LegendEntry(sets.get(i).getLabel());
        }
        mLegend.setEntries(entries);
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        if (xMax == xMin) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax == yMin) {
            yMin -= 1;
            yMax += 1;
        }

        float textSize = mTextPaint.getTextSize();
        String[] yLabels = new String[Y_LABELS];
        float yLabelWidth = 0;
        for (int i = 0; i < Y_LABELS; i++) {
            // The left axis here spans exactly the data's minimum to maximum in five even steps,
            // where MPAndroidChart by default adds space above and below and picks rounded steps.
            yLabels[i] = format(mAxisLeft, yMin + (yMax - yMin) * i / (Y_LABELS - 1));
            yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(yLabels[i]));
        }
        float left = getPaddingLeft() + yLabelWidth + 8 * mDp;
        float right = getWidth() - getPaddingRight() - 4 * mDp;
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - (textSize + 8 * mDp);
        if (right <= left || bottom <= top) {
            return;
        }

        mLinePaint.setStrokeWidth(1);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(mAxisLeft.getTextColor());
        for (int i = 0; i < Y_LABELS; i++) {
            float py = bottom - (bottom - top) * i / (Y_LABELS - 1);
            mLinePaint.setColor(mAxisLeft.getGridColor());
            canvas.drawLine(left, py, right, py, mLinePaint);
            canvas.drawText(yLabels[i], left - 4 * mDp, py + textSize / 3, mTextPaint);
        }
        mLinePaint.setColor(mAxisLeft.getAxisLineColor());
        canvas.drawLine(left, top, left, bottom, mLinePaint);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mXAxis.getTextColor());
        for (int i = 0; i < X_LABELS; i++) {
            float value = xMin + (xMax - xMin) * i / (X_LABELS - 1);
            float px = left + (right - left) * i / (X_LABELS - 1);
            mLinePaint.setColor(mXAxis.getGridColor());
            canvas.drawLine(px, top, px, bottom, mLinePaint);
            String label = format(mXAxis, value);
            float width = mTextPaint.measureText(label);
            float tx = Math.max(0, Math.min(px - width / 2, getWidth() - width));
            canvas.drawText(label, tx, bottom + 4 * mDp + textSize, mTextPaint);
        }
        mLinePaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, mLinePaint);

        // Each set is a plain polyline; MPAndroidChart by default also draws a circle and the
        // value text at every entry.
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < values.size(); i++) {
                float px = left + (values.get(i).getX() - xMin) / (xMax - xMin) * (right - left);
                float py = bottom - (values.get(i).getY() - yMin) / (yMax - yMin) * (bottom - top);
                if (i == 0) {
                    mPath.moveTo(px, py);
                } else {
                    mPath.lineTo(px, py);
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * mDp);
            canvas.drawPath(mPath, mLinePaint);
        }
    }

    private String format(AxisBase axis, float value) {
        if (axis.getGranularity() > 0) {
            value = (float) (Math.round((double) value / axis.getGranularity()) * axis.getGranularity());
        }
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return mDefaultFormat.format(value);
    }
}

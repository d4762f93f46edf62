/*
 * Builds two wellness charts with MPAndroidChart. The first is a line chart that scores one
 * behavior's daily values against its average and standard deviation. The second is a candlestick
 * chart that lays sensor events on a 24-hour vertical time axis, with one column per sensor or per
 * device location. Callers get column names from getColumnNames and pass them to
 * createActivityChartView, whose data builder numbers columns the same way, so both need the same
 * item list and view flag. Every time of day is stored as 1440 minus the minute through invert,
 * which puts midnight at the top of the axis. Two custom renderers replace the library's y-axis
 * spacing with minute steps and give every candle body a minimum pixel height.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessPriorityEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel;
import com.lorvirio.alarmmobile.android.feature.wellness.ui.views.WellnessMarkerView;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.DeviceLocationEnum;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and nested renderer and data types; no chart state is kept between
 * builds, and each bar that ends at the current time reads the clock again.
 */
public class WellnessChartUtil {

    /**
     * Behavior dates run along the bottom of the line chart, while activity column names sit above
     * the candlestick columns.
     */
    private static final XAxis.XAxisPosition X_AXIS_POSITION_BEHAVIOR = XAxis.XAxisPosition.BOTTOM;
    private static final XAxis.XAxisPosition X_AXIS_POSITION_ACTIVITY = XAxis.XAxisPosition.TOP;
    private static final YAxis.YAxisLabelPosition LABEL_POSITION_Y = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    /**
     * Upper bound of both activity y axes, and the end point of bars that run to the end of the
     * day instead of to the current time.
     */
    private static final float MINUTES_IN_DAY = 1440.0f;

    /**
     * Builds a line chart that reacts to taps but cannot be dragged or scaled, so a touch can only
     * highlight a point, and the marker set below is drawn for the highlighted entry. Axis and
     * marker setup comes before setBehaviorData, which adds the data and may highlight a point;
     * invalidate then requests the first draw. The three labels are shown at scores -3, 3 and 0.
     */
    public static LineChart createBehaviorChartView(final Context context, final WellnessBehaviorItemModel behaviorItemModel, final String minLabel, final String maxLabel, final String avgLabel, String activeDate) {
        final LineChart chart = new LineChart(context);
        chart.setDrawGridBackground(false);

        // no description text
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        final XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceMax(0.5f);//add space on right side
        xAxis.setSpaceMin(0.5f);//add space on left side
        xAxis.setPosition(X_AXIS_POSITION_BEHAVIOR);
        xAxis.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_behavior_x_axis_text_size)));
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));

        // Only x positions 0 and 6 get text, the model's start and end dates, and every other
        // position stays blank, so the axis reads as a first-to-last day span.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0) {
                    return behaviorItemModel.getStartDateText();
                } else if (value == 6) {
                    return behaviorItemModel.getEndDateText();
                } else {
                    return "";
                }
            }
        });


        YAxis leftAxis = chart.getAxisLeft();
        // Scores are clamped to ±3 in setBehaviorData, so a range of ±3.01 keeps the outermost
        // points inside the plotted area.
        leftAxis.setAxisMinimum(-3.01f);
        leftAxis.setAxisMaximum(3.01f);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // The zero line marks the average score and uses the same routine color as points whose
        // absolute score is under 1.
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(ContextCompat.getColor(context, R.color.routine));
        leftAxis.setZeroLineWidth(2f);
        leftAxis.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_behavior_y_axis_text_size)));
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));

        // Exact float comparison is enough here because only the whole-number positions -3, 0 and
        // 3 carry text; every other grid value is returned blank.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == -3) {
                    return minLabel;
                } else if (value == 3) {
                    return maxLabel;
                } else if (value == 0) {
                    return avgLabel;
                } else {
                    return "";
                }
            }
        });

        // Only the left axis carries the score labels; the right one is turned off entirely.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setMarker(new WellnessMarkerView(context));

        setBehaviorData(context, chart, behaviorItemModel, activeDate);

        chart.invalidate();
        return chart;
    }

    /**
     * Converts each weekly string into a standard score, picks a point color from its size and
     * records which index, if any, falls on activeDate. Each entry's x is its loop index, so value
     * i is day i counted from the model's start date, one calendar day per value.
     */
    private static void setBehaviorData(final Context context, final LineChart chart, final WellnessBehaviorItemModel behaviorItemModel, final String activeDate) {
        final ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        final List<String> stringValues = behaviorItemModel.getWeeklyValues();
        int valueToHighlight = -1;
        Date currentDate = behaviorItemModel.getStartDate();

        for (int i = 0; i < stringValues.size(); i++) {
            // The date text is built before currentDate advances, so entry i is labelled with the
            // start date plus i days; the same text is later compared with activeDate.
            String date = StringUtils.getWellnessDateFormatted(context, currentDate.getTime());
            // Integer.valueOf parses the string, so a value that is not an integer throws
            // NumberFormatException and the chart is not built.
            double value = Integer.valueOf(stringValues.get(i));

            currentDate = BaseDateUtils.addDate(currentDate, Calendar.DATE, 1);
            // The subtraction is average minus value, and the division below multiplies by -1, so
            // the result is (value - average) / deviation. Example: average 10, deviation 2, value
            // 13 gives 10 - 13 = -3, then -3 / 2 * -1 = 1.5. A value of 20 gives 5, which the
            // clamp turns into 3.
            double zScore = behaviorItemModel.getBehaviorAverage() - value;

            if (behaviorItemModel.getBehaviorStandardDeviation() != 0) {
                zScore = zScore / behaviorItemModel.getBehaviorStandardDeviation() * -1;
                if (Math.abs(zScore) > 3) {
                    zScore = (zScore > 0) ? 3 : -3;
                }
            } else {
                // With no deviation every value equals the average, so the score defaults to 0
                zScore = 0;
            }
            // Carries the raw value, date text, subtype and behavior name with the entry, because
            // the plotted y is only the score.
            ExtraDataHelper extraData = new ExtraDataHelper();

            extraData.value = (float) value;
            extraData.date = date;
            extraData.subType = behaviorItemModel.getBehaviorSubType();
            extraData.behaviorName = behaviorItemModel.getBehaviorName();

            // The highlight is chosen by string equality with the formatted date, so activeDate
            // must use the same format that getWellnessDateFormatted produces.
            if (date.equals(activeDate)) {
                valueToHighlight = i;
            }
            // Colors follow the absolute score: under 1 is routine, 1 up to under 2 is notable,
            // and 2 or more (including a clamped 3) is unusual. Example: 1.5 is notable and -2 is
            // unusual.
            if (Math.abs(zScore) < 1) {
                colors.add(ContextCompat.getColor(context, R.color.routine));
            } else if (Math.abs(zScore) < 2) {
                colors.add(ContextCompat.getColor(context, R.color.notable));
            } else {
                colors.add(ContextCompat.getColor(context, R.color.unusual));
            }
            values.add(new Entry(i, (float) zScore, extraData));
        }

        LineDataSet dataSet;

        dataSet = new LineDataSet(values, "behavior data");
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        // The circle colors line up by index with the entries, so point i is drawn in
        // colors.get(i).
        dataSet.setCircleColors(colors);
        dataSet.setCircleHoleColor(ContextCompat.getColor(context, R.color.background_surface));
        dataSet.setCircleRadius(4.9f);
        dataSet.setCircleHoleRadius(2.5f);
        dataSet.setColor(Color.GRAY);
        // No crosshair lines are drawn for a highlight, so the marker alone shows the selection.
        dataSet.setDrawHighlightIndicators(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(dataSets);
        chart.setData(data);

        // highlightValue takes an x value and a data set index; because x equals the loop index,
        // valueToHighlight also serves as the x. When no date matches, a model that hides its
        // controls and has no active date highlights x = 6, the point under the end-date label.
        if (valueToHighlight != -1) {
            chart.highlightValue(valueToHighlight, 0);
        } else if (behaviorItemModel.getShouldHideControls() && BaseStringUtils.isNullOrEmpty(activeDate)) {
            chart.highlightValue(6, 0);
        }
    }

    /**
     * Builds a candlestick chart whose columns are sensors or device locations and whose y axis
     * spans the day in inverted minutes. The custom renderers are installed before any data is
     * set, and the x zoom is applied after setActivityData. columnNames must follow the column
     * order that setActivityData builds, which getColumnNames produces for the same list and
     * isSensorView. When isStatusTypeActive is set, open-ended bars stop at the current time and a
     * current-time line is added.
     */
    public static CandleStickChart createActivityChartView(final Context context, final List<WellnessActivityItem> wellnessActivityItemList,
                                                           final ArrayList<String> columnNames, boolean isStatusTypeActive, final boolean isSensorView) {
        final CandleStickChart chart = new CandleStickChart(context);
        chart.setHardwareAccelerationEnabled(false);
        // The chart's own animator and view port handler are passed in, so the renderer draws with
        // the chart's current transform and animation phase.
        WellnessCandleStickChartRenderer wellnessCandleStickChartRenderer = new WellnessCandleStickChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        chart.setRenderer(wellnessCandleStickChartRenderer);

        chart.getDescription().setEnabled(false);

        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);
        // Tap and drag highlighting are both off, so this chart never shows a selection.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);


        final XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(X_AXIS_POSITION_ACTIVITY);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole numbers, which the formatter below casts to a
        // column index; the value must be a valid index into columnNames.
        xAxis.setGranularity(1f);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(columnNames.size());

        // Each name is cut with a trailing ellipsis to 80% of one visible column's width. Example:
        // a content width of 1000 px with 3.5 visible columns leaves 1000 / 3.5 * 0.8 ≈ 228.6 px
        // per name.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String sensorName = columnNames.get((int) value);

                final float paintWidth = chart.getViewPortHandler().contentWidth();
                final float numVisibleColumns = chart.getVisibleXRange();

                // Without a measured width or visible range, return the column name as is.
                if (paintWidth == 0 || numVisibleColumns == 0) {
                    return sensorName;
                }
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                // The measuring paint uses the same dimension resource as the axis text size set
                // below, so the measured width follows the drawn label.
                textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wellness_activity_x_axis_text_size));
                float desiredWidth = ((paintWidth / numVisibleColumns) * .80f);
                //if the column name is too big for the view it will be ellipsized
                CharSequence text = TextUtils.ellipsize(sensorName, textPaint, desiredWidth, TextUtils.TruncateAt.END);
                return text.toString();
            }
        });
        xAxis.setTextSize(ScreenUtils.pixelsToDp(context.getResources().getDimensionPixelSize(R.dimen.wellness_activity_x_axis_text_size), context));
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));

        final YAxis leftAxis = chart.getAxisLeft();

        // The left renderer steps its entries by at most 60 minutes and the right by at most 180.
        // Over the full 1440-minute range both use that maximum, giving 25 entries on the left and
        // 9 on the right.
        final WellnessTimeAxisRenderer leftWellnessTimeAxisRenderer = new WellnessTimeAxisRenderer(chart.getViewPortHandler(),
                chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT), 60);

        final WellnessTimeAxisRenderer rightWellnessTimeAxisRenderer = new WellnessTimeAxisRenderer(chart.getViewPortHandler(),
                chart.getAxisRight(), chart.getTransformer(YAxis.AxisDependency.RIGHT), 180);


        chart.setRendererLeftYAxis(leftWellnessTimeAxisRenderer);
        chart.setRendererRightYAxis(rightWellnessTimeAxisRenderer);

        leftAxis.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_activity_y_axis_text_size)));
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));

        // Only entries on multiples of 180 get text, so every third of the left axis's 60-minute
        // entries is labelled. The value is inverted back to a minute of day first: axis 1260
        // becomes minute 180, and axis 1440 becomes minute 0 at the top.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value % 180 == 0.0) {
                    int minute = (int) invert(value);
                    return StringUtils.formatMinutesToHours(context, minute);
                } else {
                    return "";
                }
            }
        });

        leftAxis.setPosition(LABEL_POSITION_Y);
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(MINUTES_IN_DAY);

        leftAxis.setDrawGridLines(true);
        // With forcing off, the count of 12 does not set the spacing; WellnessTimeAxisRenderer
        // only checks that the count is non-zero unless labels are forced.
        leftAxis.setLabelCount(12, false);
        leftAxis.setGridLineWidth(1.5f);
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.black_20));

        // The dashed limit line sits at the current minute after midnight, inverted like every
        // plotted time.
        if (isStatusTypeActive) {
            LimitLine ll = new LimitLine(invert(AlarmDateUtils.getMinutesAfterMidnight()));
            ll.setLineWidth(2f);
            ll.setLineColor(ContextCompat.getColor(context, R.color.current_time_limit_line));
            ll.enableDashedLine(12f, 8f, 0f);

            leftAxis.addLimitLine(ll);
        }

        // The right axis draws no labels but adds its own grid every 180 minutes in black_40 over
        // the left axis's 60-minute lines. It uses the same 0 to 1440 range, so both grids line
        // up.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMinimum(0);
        rightAxis.setAxisMaximum(MINUTES_IN_DAY);
        rightAxis.setDrawGridLines(true);
        rightAxis.setGridLineWidth(1.5f);
        rightAxis.setGridColor(ContextCompat.getColor(context, R.color.black_40));
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(true);

        setActivityData(context, chart, wellnessActivityItemList, isStatusTypeActive, isSensorView);

        chart.setExtraTopOffset(2f);
        chart.invalidate();

        // With more than three columns the x axis is zoomed by count / 3.5, which leaves about 3.5
        // columns' width visible; 7 columns give a factor of 2. Scaling is disabled only after
        // this call, so users cannot change the zoom set here.
        if (columnNames.size() > 3) {
            float zoomAmount = columnNames.size() / 3.5f;
            chart.zoom(zoomAmount, 1, 0, 0);
        }
        chart.setScaleEnabled(false);

        return chart;
    }

    /**
     * A y-axis renderer that spaces its entries by fixed minute steps instead of the library's
     * computed interval. The step is capped at mMaxGranularity once the range reaches 800 minutes.
     */
    private static class WellnessTimeAxisRenderer extends YAxisRenderer {

        /**
         * Step in minutes used when the visible range is 800 or more; the axis granularity can
         * raise it further when granularity is enabled.
         */
        private float mMaxGranularity;

        public WellnessTimeAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, float maxGranularity) {
            super(viewPortHandler, yAxis, trans);
            mMaxGranularity = maxGranularity;
        }

        /**
         * Computes the axis entries for the given minimum and maximum values, using a time
         * interval (in minutes) that grows with the range, up to "mMaxGranularity".
         *
         * @param yMin the minimum value in the specified axis direction
         * @param yMax the maximum value in the specified axis direction
         */
        @Override
        protected void computeAxisValues(float yMin, float yMax) {
            int labelCount = this.mAxis.getLabelCount();
            double range = Math.abs((double) (yMax - yMin));
            // A zero label count, or a range that is zero or infinite, falls through to the else
            // branch, which clears all entries.
            if (labelCount != 0 && range > 0.0 && !Double.isInfinite(range)) {
                double rawInterval;
                // The range thresholds pick the step. Example: a range of 100 minutes uses
                // 15-minute steps, 300 uses 60, and 1440 uses mMaxGranularity.
                if (range < 12.0d) {
                    rawInterval = 1.0;//1 min
                } else if (range < 50.0d) {
                    rawInterval = 5.0;//5 min
                } else if (range < 120.0d) {
                    rawInterval = 15.0d;//15 min
                } else if (range < 252.0d) {
                    rawInterval = 30.0d;//30 min
                } else if (range < 800.0d) {
                    rawInterval = 60.0d;//1 hour
                } else {
                    rawInterval = mMaxGranularity;
                }
                //check granularity
                if (this.mAxis.isGranularityEnabled() && rawInterval < mAxis.getGranularity()) {
                    rawInterval = mAxis.getGranularity();
                }
                // With centered labels, n starts at 1 so that one extra entry is kept for the
                // half-step shift below.
                int n = this.mAxis.isCenterAxisLabelsEnabled() ? 1 : 0;
                double min;
                double max;
                // Forced labels ignore the minute step and split the range evenly. Example: 4
                // labels over 0 to 1440 give a 480-minute step, placing entries at 0, 480, 960 and
                // 1440.
                if (this.mAxis.isForceLabelsEnabled()) {
                    rawInterval = (double) ((float) range / (float) (labelCount - 1));
                    this.mAxis.mEntryCount = labelCount;
                    if (this.mAxis.mEntries.length < labelCount) {
                        this.mAxis.mEntries = new float[labelCount];
                    }
                    for (int position = 0; position < labelCount; ++position) {
                        this.mAxis.mEntries[position] = yMin;
                        yMin = (float) (yMin + rawInterval);
                    }
                } else {
                    if (rawInterval == 0.0d) {
                        min = 0.0d;
                    } else {
                        // min rounds yMin up and max rounds yMax down to whole steps, and
                        // Utils.nextUp nudges max so that the <= loop still counts the last step
                        // despite rounding. Example: 0 to 1440 with step 60 counts 25 entries.
                        min = Math.ceil(yMin / rawInterval) * rawInterval;
                    }
                    if (this.mAxis.isCenterAxisLabelsEnabled()) {
                        min -= rawInterval;
                    }
                    if (rawInterval == 0.0d) {
                        max = 0.0d;
                    } else {
                        max = Utils.nextUp(Math.floor(yMax / rawInterval) * rawInterval);
                    }
                    if (rawInterval != 0.0d) {
                        for (double value = min; value <= max; value += rawInterval) {
                            ++n;
                        }
                    }
                    labelCount = n;
                    this.mAxis.mEntryCount = n;
                    // The entry array is reallocated only when it is too small, so mEntryCount,
                    // not the array length, tells how many entries are valid.
                    if (this.mAxis.mEntries.length < n) {
                        this.mAxis.mEntries = new float[n];
                    }
                    for (int position = 0; position < n; ++position) {
                        // -0.0 compares equal to 0.0, so this replaces a negative zero with a
                        // plain zero before it is stored.
                        if (min == 0.0d) {
                            min = 0.0d;
                        }
                        this.mAxis.mEntries[position] = (float) min;
                        min += rawInterval;
                    }
                }
                // Decimals are needed only for a step below 1 minute, which only forced labels can
                // produce here. Example: a 0.5 step gives ceil(0.301) = 1 decimal.
                if (rawInterval < 1.0d) {
                    this.mAxis.mDecimals = (int) Math.ceil(-Math.log10(rawInterval));
                } else {
                    this.mAxis.mDecimals = 0;
                }

                // Centered entries sit half a step above each entry. Example: with a 60-minute
                // step, entries 60 and 120 become 90 and 150.
                if (this.mAxis.isCenterAxisLabelsEnabled()) {
                    if (this.mAxis.mCenteredEntries.length < labelCount) {
                        this.mAxis.mCenteredEntries = new float[labelCount];
                    }
                    float offset = (float) rawInterval / 2.0F;
                    for (int i = 0; i < labelCount; ++i) {
                        this.mAxis.mCenteredEntries[i] = this.mAxis.mEntries[i] + offset;
                    }
                }
            } else {
                this.mAxis.mEntries = new float[0];
                this.mAxis.mCenteredEntries = new float[0];
                this.mAxis.mEntryCount = 0;
            }
        }
    }

    /**
     * Maps a minute of day to its axis value and back again, because 1440 - (1440 - x) = x.
     * Example: minute 480 becomes 960, and 960 becomes 480. Every time stored in candle entries
     * and in the limit line passes through here, so earlier times sit higher on the axis.
     */
    private static float invert(float x) {
        return 1440 - x;
    }

    /**
     * A candlestick renderer that keeps each candle body at least 10 pixels tall. Shadows, colors
     * and the tick-only mode still follow the data set's settings.
     */
    private static class WellnessCandleStickChartRenderer extends CandleStickChartRenderer {

        /**
         * Scratch arrays reused for every entry and every draw pass; each pass overwrites them
         * before converting to pixels, so drawing allocates no arrays per entry.
         */
        private float[] mShadowBuffers = new float[8];
        private float[] mBodyBuffers = new float[4];
        private float[] mRangeBuffers = new float[4];
        private float[] mOpenBuffers = new float[4];
        private float[] mCloseBuffers = new float[4];

        public WellnessCandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Walks only the entries inside mXBounds and skips null entries. Values are scaled by
         * phaseY for animation and converted to pixels by the axis transformer. Each entry is then
         * drawn as shadow lines plus a body, or as range and tick lines when the candle bar is
         * off.
         */
        @Override
        protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            float phaseY = mAnimator.getPhaseY();
            float barSpace = dataSet.getBarSpace();
            boolean showCandleBar = dataSet.getShowCandleBar();

            mXBounds.set(mChart, dataSet);

            mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

            // The bound is inclusive, because min + range is the index of the last visible entry.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                // get the entry
                CandleEntry e = dataSet.getEntryForIndex(j);

                if (e == null)
                    continue;

                final float xPos = e.getX();

                final float open = e.getOpen();
                final float close = e.getClose();
                final float high = e.getHigh();
                final float low = e.getLow();

                if (showCandleBar) {
                    // draw the shadows

                    mShadowBuffers[0] = xPos;
                    mShadowBuffers[2] = xPos;
                    mShadowBuffers[4] = xPos;
                    mShadowBuffers[6] = xPos;

                    // The shadow buffer holds two segments: one from high to the upper end of the
                    // body and one from low to the lower end. When open equals close, both
                    // segments end at open.
                    if (open > close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = close * phaseY;
                    } else if (open < close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = close * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = open * phaseY;
                    } else {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = mShadowBuffers[3];
                    }

                    trans.pointValuesToPixel(mShadowBuffers);

                    // draw the shadows

                    if (dataSet.getShadowColorSameAsCandle()) {
                        if (open > close) {
                            mRenderPaint.setColor(dataSet.getDecreasingColor() ==
                                    ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getDecreasingColor());
                        } else if (open < close) {
                            mRenderPaint.setColor(dataSet.getIncreasingColor() ==
                                    ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getIncreasingColor());
                        } else {
                            mRenderPaint.setColor(dataSet.getNeutralColor() ==
                                    ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getNeutralColor());
                        }
                    } else {
                        mRenderPaint.setColor(dataSet.getShadowColor() ==
                                ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getShadowColor());
                    }

                    mRenderPaint.setStyle(Paint.Style.STROKE);

                    c.drawLines(mShadowBuffers, mRenderPaint);

                    // draw the body

                    mBodyBuffers[0] = xPos - 0.5f + barSpace;
                    // The body extends 0.5 minus barSpace on each side of xPos; with the barSpace
                    // of 0.1 set in configureRangeEntries, it covers 0.8 of a column.
                    mBodyBuffers[1] = close * phaseY;
                    mBodyBuffers[2] = xPos + 0.5f - barSpace;
                    mBodyBuffers[3] = open * phaseY;

                    // After conversion, larger values map to smaller pixel y. For open > close,
                    // mBodyBuffers[1] (close) therefore lies below [3] (open), and [1] - [3] is
                    // the body height in pixels.
                    trans.pointValuesToPixel(mBodyBuffers);
                    // keep the body at least 10 pixels tall so short ranges stay visible
                    if (mBodyBuffers[1] - mBodyBuffers[3] < 10) {
                        // Example: a body from pixel 300 to 304 is 4 tall, so it is recentred at
                        // 302 and redrawn from 297 to 307.
                        float center = (mBodyBuffers[3] + mBodyBuffers[1]) / 2;
                        mBodyBuffers[1] = center + 5;
                        mBodyBuffers[3] = center - 5;
                    }
                    // draw body differently for increasing and decreasing entry
                    if (open > close) {
                        if (dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getDecreasingColor());
                        }

                        mRenderPaint.setStyle(dataSet.getDecreasingPaintStyle());

                        c.drawRect(mBodyBuffers[0], mBodyBuffers[3], mBodyBuffers[2], mBodyBuffers[1], mRenderPaint);

                    } else if (open < close) {

                        if (dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getIncreasingColor());
                        }

                        mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());

                        c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
                    } else {

                        if (dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getNeutralColor());
                        }

                        c.drawLine(
                                mBodyBuffers[0],
                                mBodyBuffers[1],
                                mBodyBuffers[2],
                                mBodyBuffers[3],
                                mRenderPaint);
                    }

                } else {
                    // Without a candle bar, the entry is drawn as a vertical line from high to
                    // low, with a tick to the left at open and a tick to the right at close.
                    mRangeBuffers[0] = xPos;
                    mRangeBuffers[1] = high * phaseY;
                    mRangeBuffers[2] = xPos;
                    mRangeBuffers[3] = low * phaseY;

                    mOpenBuffers[0] = xPos - 0.5f + barSpace;
                    mOpenBuffers[1] = open * phaseY;
                    mOpenBuffers[2] = xPos;
                    mOpenBuffers[3] = open * phaseY;

                    mCloseBuffers[0] = xPos + 0.5f - barSpace;
                    mCloseBuffers[1] = close * phaseY;
                    mCloseBuffers[2] = xPos;
                    mCloseBuffers[3] = close * phaseY;

                    trans.pointValuesToPixel(mRangeBuffers);
                    trans.pointValuesToPixel(mOpenBuffers);
                    trans.pointValuesToPixel(mCloseBuffers);

                    // draw the ranges
                    int barColor;

                    // The color rule matches the body's: the data set's decreasing, increasing or
                    // neutral color, or the per-entry color when that color is unset.
                    if (open > close)
                        barColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getDecreasingColor();

                    else if (open < close)
                        barColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getIncreasingColor();

                    else
                        barColor = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getNeutralColor();

                    mRenderPaint.setColor(barColor);
                    c.drawLine(
                            mRangeBuffers[0],
                            mRangeBuffers[1],
                            mRangeBuffers[2],
                            mRangeBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mOpenBuffers[0],
                            mOpenBuffers[1],
                            mOpenBuffers[2],
                            mOpenBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mCloseBuffers[0],
                            mCloseBuffers[1],
                            mCloseBuffers[2],
                            mCloseBuffers[3],
                            mRenderPaint);
                }
            }
        }
    }

    /**
     * Turns each item's events into candle entries in four lists, all keyed by column index, then
     * adds them as data sets in a fixed order. In the sensor view each item's list position is its
     * column. Otherwise all items at one location share the column of that location in the sorted
     * unique list, which matches getColumnNames.
     */
    private static void setActivityData(final Context context, final CandleStickChart chart, final List<WellnessActivityItem> wellnessDeviceEvents,
                                        final boolean isStatusTypeActive, final boolean isSensorView) {
        final ArrayList<CandleEntry> openCloseRange = new ArrayList<>();
        final ArrayList<CandleEntry> notificationRangeMed = new ArrayList<>();
        final ArrayList<CandleEntry> notificationRangeHign = new ArrayList<>();
        final ArrayList<CandleEntry> inactiveRange = new ArrayList<>();

        List<String> uniqueDeviceLocations = new ArrayList<>();
        if (!isSensorView) {
            uniqueDeviceLocations = getUniqueDeviceLocations(wellnessDeviceEvents);
        }

        for (int i = 0; i < wellnessDeviceEvents.size(); i++) {
            WellnessActivityItem deviceEventItem = wellnessDeviceEvents.get(i);

            int index = i;
            if (!isSensorView) {
                //If not sensor view we use an index by device location insted of the sensor available index
                index = uniqueDeviceLocations.indexOf(deviceEventItem.getSensorLocation());
            }
            setOpenCloseEntryPoints(index, deviceEventItem, openCloseRange, isStatusTypeActive);

            setNotificationEntryPoints(index, deviceEventItem, notificationRangeMed, notificationRangeHign);

            // Each column gets one full-span inactive bar; hasInactiveValueFor skips any later
            // items that share a location column.
            setInactiveEntryPoints(index, inactiveRange, isStatusTypeActive);

        }

        CandleData candleData = new CandleData();

        final int numOfCol;
        if (isSensorView) {
            numOfCol = wellnessDeviceEvents.size();
        } else {
            numOfCol = uniqueDeviceLocations.size();
        }

        // Data sets are added from background to foreground: inactive first, then activation bars,
        // then medium and high notifications, so the library draws later sets over earlier ones.
        // The labels are never shown because the legend is disabled.
        configureRangeEntries(context, inactiveRange, candleData, numOfCol, "Inactive", R.color.sensor_inactive);
        configureRangeEntries(context, openCloseRange, candleData, numOfCol, "Sensor Activated", R.color.sensor_activated);
        configureRangeEntries(context, notificationRangeMed, candleData, numOfCol, "Sensor alert", R.color.sensor_alert);
        configureRangeEntries(context, notificationRangeHign, candleData, numOfCol, "Emergency Alert", R.color.emergency_alert);

        chart.setData(candleData);
        chart.invalidate();
    }

    /**
     * Sorts one list into column order and wraps it in a filled data set. Only the decreasing
     * color and style are set, matching the open > close entries built here. An empty result adds
     * no set, so CandleData holds only sets that have entries.
     */
    private static void configureRangeEntries(final Context context, final ArrayList<CandleEntry> rangeEntries, final CandleData candleData,
                                              final int numOfCol, final String label, final int color) {
        final ArrayList<CandleEntry> inactiveEntries = sortDataByColumn(rangeEntries, numOfCol);
        final CandleDataSet inactiveSet = new CandleDataSet(inactiveEntries, label);
        inactiveSet.setBarSpace(0.1f);
        inactiveSet.setDecreasingColor(ContextCompat.getColor(context, color));
        inactiveSet.setDecreasingPaintStyle(Paint.Style.FILL);
        inactiveSet.setDrawValues(false);

        if (!inactiveEntries.isEmpty()) {
            candleData.addDataSet(inactiveSet);
        }
    }

    /**
     * Groups entries by x from 0 up to numOfColumns - 1 and keeps their original order within each
     * column, because the chart library expects a data set's entries in ascending x. Example: x
     * values 2, 0, 1, 0 with 3 columns come out as 0, 0, 1, 2, and an entry with x = -1 or x ≥
     * numOfColumns is dropped. Null or empty input, or zero columns, returns an empty list.
     */
    private static ArrayList<CandleEntry> sortDataByColumn(final ArrayList<CandleEntry> entries, final int numOfColumns) {
        final ArrayList<CandleEntry> sortedEntries = new ArrayList<>();

        if (CollectionUtils.isNullOrEmpty(entries) || numOfColumns == 0) {
            return sortedEntries;
        }

        for (int i = 0; i < numOfColumns; i++) {
            for (CandleEntry entry : entries) {
                if (entry.getX() == i) {
                    sortedEntries.add(entry);
                }
            }
        }

        return sortedEntries;
    }

    /**
     * Walks the item's events in list order and pairs each with the previous one through
     * lastEventType and initialEventMinuteOfDay, adding bars for event types 0, 15 and 100.
     * Example with events 15 at 480, 0 at 540 and 15 at 1200: the first adds nothing, the second
     * adds a bar from 480 to 540, and the last adds a bar from 1200 to the end of day, or to now
     * when isStatusTypeActive.
     */
    private static void setOpenCloseEntryPoints(final int xAxisLabelIndex, final WellnessActivityItem activityItem, final ArrayList<CandleEntry> openCloseRange,
                                                final boolean isStatusTypeActive) {
        final ArrayList<WellnessSensorActivityItem> sensorEventItems = activityItem.getOpenCloseEvents();
        int lastEventType = -1;
        CandleEntry cEntry;
        float initialEventMinuteOfDay = 0;

        for (int j = 0; j < sensorEventItems.size(); j++) {
            WellnessSensorActivityItem sensorItem = sensorEventItems.get(j);

            // A first event of type 0 gets a bar from minute 0 up to its own minute.
            if (j == 0 && sensorItem.getEventType() == 0) {
                cEntry = new CandleEntry(xAxisLabelIndex, invert(0), invert(sensorItem.getMinuteOfDay()), invert(0), invert(sensorItem.getMinuteOfDay()));
                openCloseRange.add(cEntry);
            } else if (j == sensorEventItems.size() - 1 && sensorItem.getEventType() == 15) {
                cEntry = new CandleEntry(xAxisLabelIndex, invert(sensorItem.getMinuteOfDay()), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(MINUTES_IN_DAY),
                        invert(sensorItem.getMinuteOfDay()), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(MINUTES_IN_DAY));
                openCloseRange.add(cEntry);
            } else if (j == 0 || lastEventType != 15 || sensorItem.getEventType() != 0) {
                if (sensorItem.getEventType() == 100) {
                    cEntry = new CandleEntry(xAxisLabelIndex, invert(sensorItem.getMinuteOfDay()), invert(sensorItem.getMinuteOfDay() + 0.01f),
                            invert(sensorItem.getMinuteOfDay()), invert(sensorItem.getMinuteOfDay() + 0.01f));
                    openCloseRange.add(cEntry);
                }
            } else {
                // A type 0 right after a type 15 gets a bar from the previous event's minute to
                // this one.
                cEntry = new CandleEntry(xAxisLabelIndex, invert(initialEventMinuteOfDay), invert(sensorItem.getMinuteOfDay()), invert(initialEventMinuteOfDay), invert(sensorItem.getMinuteOfDay()));
                openCloseRange.add(cEntry);
            }

            lastEventType = sensorItem.getEventType();
            // Saved after every event, whichever branch ran, so the next iteration sees its direct
            // predecessor.
            initialEventMinuteOfDay = sensorItem.getMinuteOfDay();
        }

        // Without any events, a sensor of another type than 26 with status 3 gets one bar over the whole range
        if (sensorEventItems.isEmpty() && activityItem.getSensorType() != 26
                && activityItem.getSensorStatus() == 3) {
            cEntry = new CandleEntry(xAxisLabelIndex, invert(0), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight())
                    : invert(MINUTES_IN_DAY), invert(0), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight())
                    : invert(MINUTES_IN_DAY));
            openCloseRange.add(cEntry);
        }
    }

    /**
     * Adds a bar two axis units tall centered on each notification minute. Example: minute 600
     * inverts to 840 and gives open 841 and close 839. MEDIUM goes to the first list and HIGH to
     * the second; any other priority adds nothing.
     */
    private static void setNotificationEntryPoints(final int xAxisLabelIndex, final WellnessActivityItem activityItem, final ArrayList<CandleEntry> notificationRangeMed,
                                                   final ArrayList<CandleEntry> notificationRangeHigh) {
        final ArrayList<WellnessSensorActivityItem> notificationEvents = activityItem.getNotificationEvents();

        for (int j = 0; j < notificationEvents.size(); j++) {
            final float inverted = invert(notificationEvents.get(j).getMinuteOfDay());
            final float plusMax = inverted + 1;
            final float plusMin = inverted - 1;

            if (notificationEvents.get(j).getPriority() == WellnessPriorityEnum.MEDIUM) {
                final CandleEntry cEntry2 = new CandleEntry(xAxisLabelIndex, plusMax, plusMin, plusMax, plusMin);
                notificationRangeMed.add(cEntry2);
            }
            if (notificationEvents.get(j).getPriority() == WellnessPriorityEnum.HIGH) {
                final CandleEntry cEntry3 = new CandleEntry(xAxisLabelIndex, plusMax, plusMin, plusMax, plusMin);
                notificationRangeHigh.add(cEntry3);
            }
        }
    }

    /**
     * Adds one bar from minute 0 to now, or to the end of the day when the status type is not
     * active, unless the column already has one.
     */
    private static void setInactiveEntryPoints(final int xAxisLabelIndex, final ArrayList<CandleEntry> inactiveRange,
                                               final boolean isStatusTypeActive) {
        final CandleEntry cEntry = new CandleEntry(xAxisLabelIndex, invert(0), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight())
                : invert(MINUTES_IN_DAY), invert(0), isStatusTypeActive ? invert(AlarmDateUtils.getMinutesAfterMidnight())
                : invert(MINUTES_IN_DAY));
        if (!hasInactiveValueFor(xAxisLabelIndex, inactiveRange)) {
            inactiveRange.add(cEntry);
        }
    }

    /**
     * Linear search for an entry already in this column; the list holds at most one entry per
     * column, so it stays short.
     */
    private static boolean hasInactiveValueFor(final int xAxisLabelIndex, final ArrayList<CandleEntry> inactiveRange) {
        for (CandleEntry candleEntry : inactiveRange) {
            if (candleEntry.getX() == xAxisLabelIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the column labels for the activity chart in the same order that setActivityData
     * assigns columns. The sensor view uses item names in list order; otherwise it uses localized
     * names of the unique locations in comparator order.
     */
    public static ArrayList<String> getColumnNames(final Context context, final List<WellnessActivityItem> wellnessDeviceEvents,
                                                   final boolean isSensorView) {

        ArrayList<String> columnNames = new ArrayList<>();

        if (isSensorView) {
            for (WellnessActivityItem wellnessSensorActivityItem : wellnessDeviceEvents) {
                columnNames.add(wellnessSensorActivityItem.getSensorName());
            }
        } else {
            final ArrayList<String> nonRepeatingNames = getUniqueDeviceLocations(wellnessDeviceEvents);
            columnNames = getStringForDeviceLocation(context, nonRepeatingNames);
        }

        return columnNames;
    }

    /**
     * Collects each non-null location once, in first-seen order, then sorts with
     * DeviceLocationEnum's comparator. Both the column names and the column indexes come from this
     * list, so changing it changes both together.
     */
    private static ArrayList<String> getUniqueDeviceLocations(final List<WellnessActivityItem> wellnessDeviceEvents) {
        final ArrayList<String> nonRepeatingNames = new ArrayList<>();

        for (WellnessActivityItem wellnessSensorActivityItem : wellnessDeviceEvents) {
            if (wellnessSensorActivityItem.getSensorLocation() != null && !nonRepeatingNames.contains(wellnessSensorActivityItem.getSensorLocation())) {
                nonRepeatingNames.add(wellnessSensorActivityItem.getSensorLocation());
            }
        }

        Collections.sort(nonRepeatingNames, DeviceLocationEnum.getLocationComparator());

        return nonRepeatingNames;
    }

    private static ArrayList<String> getStringForDeviceLocation(Context context, final ArrayList<String> deviceLocations) {
        ArrayList<String> columnNames = new ArrayList<>();

        for (String location : deviceLocations) {
            columnNames.add(getSensorLocationDisplayString(context, location));
        }

        return columnNames;
    }

    /**
     * Maps a location string through DeviceLocationEnum.findByDescription to a localized name; any
     * enum value other than the five listed uses wellness_other.
     */
    public static String getSensorLocationDisplayString(Context context, String sensorLocation) {
        String locationDisplayString;

        switch (DeviceLocationEnum.findByDescription(sensorLocation)) {
            case Bedroom:
                locationDisplayString = context.getResources().getString(R.string.wellness_bedroom);
                break;
            case Bathroom:
                locationDisplayString = context.getResources().getString(R.string.wellness_bathroom);
                break;
            case LivingRoom:
                locationDisplayString = context.getResources().getString(R.string.wellness_living_room);
                break;
            case ExteriorDoor:
                locationDisplayString = context.getResources().getString(R.string.wellness_exterior_door);
                break;
            case Kitchen:
                locationDisplayString = context.getResources().getString(R.string.wellness_kitchen);
                break;
            default:
                locationDisplayString = context.getResources().getString(R.string.wellness_other);
                break;
        }

        return locationDisplayString;
    }

    /**
     * Attached as the data object of each behavior Entry, so the raw value, date text, behavior
     * name and subtype stay with the point after its y has become a score.
     */
    public static class ExtraDataHelper {

        public String date;
        /**
         * Boxed Float holding the raw daily value before scoring.
         */
        public Float value;
        public String behaviorName;
        public BehaviorSubTypeEnum subType;

    }

}

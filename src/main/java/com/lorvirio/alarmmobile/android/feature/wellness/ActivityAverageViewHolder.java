/*
 * Fills a card comparing the latest valid daily value of a WellnessBehaviorItem with its average.
 * refresh hides the card unless there are at least seven values and one is non-negative. It then
 * sets the title, the average text, a tooltip holding the value tinted by its deviation band, and
 * an accessibility description, all worded by WellnessHelper. The tooltip's horizontal place comes
 * from two weighted spacer views rebuilt on every refresh.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;

import java.util.Calendar;
import java.util.Date;

public class ActivityAverageViewHolder {

    private View view;

    private TextView titleView;
    private TextView behaviorAverage;
    private TextView tooltip;

    private WellnessHelper helper;
    private Context context;

    public ActivityAverageViewHolder(View view) {
        context = view.getContext();
        helper = WellnessHelper.get(context);

        this.view = view;

        this.titleView = view.findViewById(R.id.wellness_average_title);
        this.behaviorAverage = view.findViewById(R.id.card_wellness_page_average);
        this.tooltip = view.findViewById(R.id.tooltip_text);
    }

    public void refresh(WellnessBehaviorItem activity, Date selectedDate) {

        final Calendar selectedDateFinal = Calendar.getInstance();

        if (selectedDate != null) {
            selectedDateFinal.setTime(selectedDate);
        }

        final int days = activity != null ? activity.getBehaviorValues().size() : 0;

        //find last valid value
        int index = days - 1;

        // Negative entries mean no data, and each one skipped moves the title date back a day;
        // seven values ending in two negatives stop at index 4, two days back.
        while (index >= 0 && activity.getBehaviorValues().get(index) < 0) {
            index--;
            selectedDateFinal.add(Calendar.DATE, -1);
        }

        final boolean shouldShow = days >= 7 && index >= 0;

        view.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        if (!shouldShow) {
            return;
        }

        titleView.setText(helper.getTitle(selectedDateFinal.getTime()));

        final int value = activity.getBehaviorValues().get(index);

        final double avg = activity.getBehaviorAverage();

        final double sd = activity.getBehaviorStandardDeviation();

        // This is average minus value over standard deviation, so values above average come out
        // negative, and zero spread counts as typical. Average 10, spread 2 and value 14 give -2,
        // which falls in the orange band.
        double deviation = sd != 0 ? (avg - value) / sd : 0;

        if (deviation > 3.0) {
            deviation = 3.0;
        } else if (deviation < -3.0) {
            deviation = -3.0;
        }

        final double negDev = -1 * deviation;

        final int color = helper.getBehaviorColor(deviation);

        behaviorAverage.setText(context.getResources().getString(R.string.wellness_daily_average_text, avg));
        tooltip.setText(String.valueOf(value));
        tooltip.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Flipping the sign puts higher values further right: the example above gives negDev 2 and
        // a 5/6 weight before the tooltip.
        double percentage = getTooltipPercentage(negDev);

        final LinearLayout container = view.findViewById(R.id.tooltip_container);

        final View before = new View(context);
        final View after = new View(context);

        before.setLayoutParams(new LinearLayout.LayoutParams(0, 0, (float) percentage));
        after.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0F - (float) percentage));

        // Drops the spacers from an earlier refresh so they do not accumulate.
        container.removeAllViews();

        container.addView(before);
        container.addView(tooltip);
        container.addView(after);

        //accessibility
        final String activityType = helper.getActivityType(negDev);

        view.setContentDescription(helper.getActivityAverageAccessibility(value, activityType, avg, selectedDateFinal.getTime()));
    }

    /**
     * With OFFSET 0 this is (x + 3) / 6, mapping -3..3 onto 0..1.
     */
    private double getTooltipPercentage(double x) {
        final double MIN = -3;
        final double MAX = 3;
        final double OFFSET = 0.0;

        return (x - MIN) * (1.0 - 2 * OFFSET) / (MAX - MIN) + OFFSET;
    }
}

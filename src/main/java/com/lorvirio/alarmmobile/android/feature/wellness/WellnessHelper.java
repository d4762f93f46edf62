/*
 * Turns a behavior deviation into a colour and a routine, notable or unusual label, and formats
 * titles, last-activity dates and accessibility texts from string resources. Each get call builds
 * a new instance bound to the given Context, which every method uses for resource lookups.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;

import java.util.Date;

public class WellnessHelper {

    private Context context;

    public static WellnessHelper get(Context context) {
        return new WellnessHelper(context);
    }

    private WellnessHelper(Context context) {
        this.context = context;
    }

    public int getBehaviorColor(double deviation) {
        return context.getResources().getColor(getBehaviorColorId(deviation));

    }

    /**
     * Uses the same bands as getBehaviorColorId so labels match colours: a deviation up to 1
     * either way is routine, above 1 up to 2 either way is notable, and anything beyond is
     * unusual, so 1.5 and -1.5 are both notable.
     */
    public String getActivityType(double deviation) {
        //compute type of activity
        if (deviation <= 1 && deviation >= -1) {
            return context.getString(R.string.accessibility_routine);
        } else if ((deviation <= 2 && deviation > 1) || (deviation < -1 && deviation >= -2)) {
            return context.getString(R.string.accessibility_notable);
        } else {
            return context.getString(R.string.accessibility_unusual);
        }
    }

    /**
     * Today's events show only a time, while any other day shows a formatted date, so an event
     * from late last night already reads as a date.
     */
    public CharSequence getLastActivityDate(Date date) {
        if (!BaseDateUtils.isToday(date)) {
            final String dateString = StringUtils.getDateFormatted(context, date.getTime(), 24);

            return context.getString(R.string.wellness_last_activity_on, dateString);
        } else {
            final String timeString = StringUtils.getHoursTimeFormatted(context, date.getTime());
            return context.getString(R.string.wellness_last_activity_at, timeString);
        }
    }

    public CharSequence getLastActivityAccessibility(String eventDescription, Date date) {
        if (!BaseDateUtils.isToday(date)) {
            final String dateString = StringUtils.getDateFormatted(context, date.getTime(), 24);

            return context.getString(R.string.accessibility_wellness_last_activity_on, eventDescription, dateString);
        } else {
            final String timeString = StringUtils.getHoursTimeFormatted(context, date.getTime());
            return context.getString(R.string.accessibility_wellness_last_activity_at, eventDescription, timeString);
        }
    }

    /**
     * Dates earlier than the value BaseDateUtils.getYesterday returns get a title naming the date;
     * null or later dates get the yesterday title, the same rule getActivityAverageAccessibility
     * uses.
     */
    public String getTitle(Date date) {
        if (date != null && BaseDateUtils.getYesterday().compareTo(date) > 0) {
            return context.getString(R.string.wellness_activity_from, StringUtils.getDateFormat(context, date.getTime()));
        } else {
            return context.getString(R.string.wellness_yesterdays_activity);
        }
    }

    public String getActivityAverageAccessibility(int value, String activityType, double avg, Date date) {
        if (date != null && BaseDateUtils.getYesterday().compareTo(date) > 0) {
            // The plural form is picked by value, and the same value then fills the text along
            // with the activity type and the average.
            return context.getResources().getQuantityString(R.plurals.accessibility_wellness_activity_from, value,
                    StringUtils.getDateFormat(context, date.getTime()),
                    value, activityType, avg);
        } else {
            return context.getResources().getQuantityString(R.plurals.accessibility_wellness_yesterdays_activity, value,
                    value, activityType, avg);
        }
    }

    /**
     * Static and package-visible, so the colour band can be found without a Context; its bands
     * must stay in step with getActivityType.
     */
    static int getBehaviorColorId(double deviation) {
        if (deviation <= 1 && deviation >= -1) {
            return R.color.button_green; //green
        } else if ((deviation <= 2 && deviation > 1) || (deviation < -1 && deviation >= -2)) {
            return R.color.button_orange; //orange
        } else { //-3 to -2, 2 to 3
            return R.color.button_red; //red
        }
    }

    public String getNoRecentActivity() {
        return context.getString(R.string.wellness_no_last_activity);
    }
}

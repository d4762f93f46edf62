/*
 * Converts times between the user's chosen display zone, the security system's zone and the
 * phone's zone, and formats elapsed durations. getTimeZone() maps the session's time zone setting
 * through the private getTimeZone(int), where 0 means the phone's zone. Most helpers call
 * getTimeZone(1) directly, so they always use the system zone read from MultiSystemAccessManager.
 * Each call builds its own Calendar, so methods share no state.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date, time and time zone helpers.
 */
public class AlarmDateUtils extends BaseDateUtils {

    /** Get number of minutes since midnight in the system time zone */
    public static int getMinutesAfterMidnight() {
        Calendar cal = Calendar.getInstance();
        // Switching the zone after getInstance keeps the current instant and recomputes the
        // fields, so 14:35 system time gives 14 * 60 + 35 = 875.
        cal.setTimeZone(AlarmDateUtils.getTimeZone(1));
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }
    /** Get number of minutes since midnight of the given date in the system time zone */
    public static int getMinuteOfDay(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(AlarmDateUtils.getTimeZone(1));
        // d is read in the system zone and seconds are dropped, so 09:05:59 yields 545.
        cal.setTime(d);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }


    public static String getHoursAndMinutes(Context context, long startTime) {
        return getTalkBackHoursAndMinutes(context, startTime, false);
    }

    public static String getTalkBackHoursAndMinutes(Context context, long startTime) {
        return getTalkBackHoursAndMinutes(context, startTime, true);
    }

    /**
     * With hours 0 and minutes 25 the minutes-only text is used, with 2 and 0 the hours-only text,
     * and with 2 and 25 the combined text. Only the minutes-only case has an accessibility
     * variant.
     */
    private static String getTalkBackHoursAndMinutes(Context context, long startTime, boolean isTalkBackMode) {

        long hours = BaseDateUtils.getDiffHoursBetween(startTime);
        int minutes = BaseDateUtils.getRoundedMinutesBetween(startTime);

        if (hours == 0) {
            return context.getString(isTalkBackMode ? R.string.car_accessibility_history_trip_duration_minutes : R.string.car_history_trip_duration_minutes, minutes);
        } else if (minutes == 0) {
            return context.getString(R.string.car_history_trip_duration_hours, hours);
        }

        return context.getString(R.string.car_history_trip_duration, hours, minutes);
    }

    /**
     * Gets the time zone preference for this user
     * @return The time zone that this user wants times displayed from
     */
    public static TimeZone getTimeZone() {
        return getTimeZone( AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting() );
    }
    /**
     * Any value but 0 fetches the system zone ID on each call, and TimeZone.getTimeZone returns
     * GMT for an ID it does not recognise.
     */
    private static TimeZone getTimeZone(int timeZoneSettingType) {
        // 0 selects the phone's time zone, anything else the system's time zone
        if (timeZoneSettingType == 0) {
            return TimeZone.getDefault();
        } else {
            MultiSystemAccessManager msaBo = new MultiSystemAccessManager();
            String systemTimeZone = msaBo.getTimeZone();
            return TimeZone.getTimeZone(systemTimeZone);
        }
    }

    public static Calendar getUnitLocaleCalendar() {
        return GregorianCalendar.getInstance(AlarmDateUtils.getTimeZone());
    }

    /**
     * hour and min are taken as wall-clock time on today's date in the user's chosen zone, with
     * seconds and milliseconds kept from now. The returned Date is that instant, and formatting it
     * in the phone's zone shows the converted clock time.
     */
    public static Date systemToPhoneTimeZone(int hour, int min) {
        Calendar whereTo = AlarmDateUtils.getUnitLocaleCalendar();

        whereTo.set(Calendar.HOUR_OF_DAY, hour);
        whereTo.set(Calendar.MINUTE, min);

        Calendar phoneTimeZone = Calendar.getInstance();
        phoneTimeZone.setTime(whereTo.getTime());

        return phoneTimeZone.getTime();
    }

    /**
     * month is zero-based as in Calendar, and the time of day stays at now in the user's chosen
     * zone.
     */
    public static Date systemToPhoneTimeZone(int day, int month, int year) {
        Calendar whereTo = AlarmDateUtils.getUnitLocaleCalendar();

        whereTo.set(Calendar.DAY_OF_MONTH, day);
        whereTo.set(Calendar.MONTH, month);
        whereTo.set(Calendar.YEAR, year);

        Calendar phoneTimeZone = Calendar.getInstance();
        phoneTimeZone.setTime(whereTo.getTime());

        return phoneTimeZone.getTime();
    }

    // Checks if two dates are on the same day ignoring times.
    public static boolean sameDay(Date d1, Date d2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(d1);
        cal2.setTime(d2);

        // Setting the zone after setTime keeps both instants, so they are compared by system-zone
        // calendar day: 23:30 and 00:10 the next morning there count as different days.
        cal1.setTimeZone(AlarmDateUtils.getTimeZone(1));
        cal2.setTimeZone(AlarmDateUtils.getTimeZone(1));

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
               cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTomorrow(Date d1) {
        return sameDay(d1, getTomorrow());
    }
    public static boolean isYesterday(Date d1) {
        return sameDay(d1, getYesterday());
    }

    /**
     * Returns (totalHours - start) / (hoursPassed - start), with both differences clamped at 0 and
     * the result capped at 1.0. For example, start 6, totalHours 12 and hoursPassed 18 give 6 / 12
     * = 0.5. When hoursPassed is not above start, it returns 0.0 instead of dividing by zero.
     */
    public static double getPercentageOfPassedInterval(long start, long totalHours, long hoursPassed) {
        long interval = Math.max(hoursPassed - start, 0);
        if (interval == 0) {
            BaseLogger.w("Total hours of the day should not be 0");
            return 0.0;
        }
        return Math.min((double) Math.max(totalHours - start, 0) / interval, 1.0);
    }

    /**
     * Sets a timestamp to the given time.
     * */
    public static Date setTimeOnDate(Date d, int hour, int min, int sec) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        return cal.getTime();
    }

    /**
     * Sets a timestamp to the given date.
     * */
    public static Date setDateOnTime(Date d, int year, int month, int date) {
        // Works in the phone's zone with a zero-based month, and a lenient Calendar rolls an
        // overflowing day forward, so month 1 day 30 lands in early March.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, date);
        return cal.getTime();
    }
}

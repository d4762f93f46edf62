package com.lorvirio.alarmmobile.core.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class BaseDateUtils
{
    public static final SimpleDateFormat GMT_DATE_FORMAT;
    public static final SimpleDateFormat GMT_PARSING_FORMAT;
    public static final SimpleDateFormat SPECIFIED_TIMEZONE_PARSING_FORMAT;

    public static final SimpleDateFormat TIME_FORMAT_TWELVE_HOUR;
    public static final SimpleDateFormat TIME_FORMAT_TWENTY_FOUR_HOUR;
    public static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR;
    public static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR;

    static
    {
        // The pattern includes milliseconds and a numeric offset. With the zone set to GMT the
        // offset always prints as +0000, which is the form getGmtDateFormatted checks for.
        GMT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // setCalendar replaces the zone set just above. Both are zero-offset, so the output is
        // unchanged.
        GMT_DATE_FORMAT.setCalendar(calendar);

        // Input has no milliseconds and no offset, and its wall time is read as GMT.
        GMT_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        GMT_PARSING_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        final Calendar parsingCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        GMT_PARSING_FORMAT.setCalendar(parsingCalendar);

        // No zone is set here. The formatter uses the device default until
        // parseXmlDateWithTimeZone sets one, and that zone stays for later calls.
        SPECIFIED_TIMEZONE_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // These use the default locale and zone.
        TIME_FORMAT_TWELVE_HOUR = new SimpleDateFormat("h:mm a");
        TIME_FORMAT_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm");
        TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR = new SimpleDateFormat("h:mm:ss a");
        TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * If you ever need the current time UTC, get it through this method.
     *
     * @return the utc time right now.
     */
    public static Date getCurrentTimeUtc()
    {
        return new Date();
    }

    /**
     * returns number of milliseconds until delayedDate.
     *
     * @param delayedDate : The future date.
     * @return : Number of milliseconds. If delayedDate is before the current date,
     *         -1 will be returned.
     */
    public static long getMilliSecondsFromFutureDate(final Date delayedDate)
    {
        // Returns -1 if delayedDate is already past. Otherwise the result is cut to whole seconds,
        // so 2,500 ms remaining gives 2000.
        long result = -1;
        Date currentDate = BaseDateUtils.getCurrentTimeUtc();
        if (currentDate.getTime() <= delayedDate.getTime())
        {
            long seconds = (delayedDate.getTime() - BaseDateUtils.getCurrentTimeUtc().getTime());
            seconds = TimeUnit.MILLISECONDS.toSeconds(seconds);
            result = seconds * 1000L;
        }
        return result;
    }

    /**
     * Returns the number of days between startDate and endDate. Caveat: Do not use to calculate a
     * number of days if the time is important. This will only work with dates that are midnight to
     * midnight.
     *
     * @return number of days from startDate to endDate
     */
    public static int daysBetween(final Calendar startDate, final Calendar endDate)
    {
        // Both Calendar arguments are modified in place. A caller's objects come back set to
        // midnight.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        long difference = endDate.getTime().getTime() - startDate.getTime().getTime();
        // 86,400,000 ms per day fits in an int. The result is negative when endDate precedes
        // startDate.
        long days = Math.round(difference / (double) (24 * 60 * 60 * 1000));
        return (int) days;
    }

    /**
     * Convenience method for adding to a date using a Calendar
     *
     * @param calendarType 1 of Calendar constants. ie. Calendar.MONTH
     * @param amount       positive or negative
     * @return the date.
     */
    public static Date addDate(final Date date, final int calendarType, int amount)
    {
        // Uses the default zone. Calendar.add clamps the day of month, so adding one MONTH to the
        // 31st lands on the last day of a shorter month.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(calendarType, amount);
        return cal.getTime();
    }

    public static Date getDateFromDaysBack(final int daysBack)
    {
        // The UTC calendar makes each day step exactly 24 hours, unaffected by local
        // daylight-saving changes.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.DAY_OF_YEAR, -daysBack);
        return cal.getTime();
    }

    public static Date getDateAfterDays(final int days)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    public static boolean isTimeABeforeTimeB(final long timeA, final long timeB)
    {
        return isDateABeforeDateB(new Date(timeA), new Date(timeB));
    }

    public static boolean isDateABeforeDateB(final Date a, final Date b)
    {
        // Equal dates return false.
        return a.compareTo(b) < 0;
    }

    /**
     * @return The number of hours by rounding down.
     */
    public static long getDiffHoursBetween(long milliSecondsDifference)
    {
        // Division truncates toward zero, so 5,400,000 ms gives 1.
        return milliSecondsDifference / (60 * 60 * 1000);
    }

    /**
     * @param milliSeconds The milliseconds between two times.
     * @return the minutes difference after subtracting hours.
     */
    public static int getRoundedMinutesBetween(long milliSeconds)
    {
        // Subtract the hours from the difference.
        long minutesDiff = milliSeconds / (60 * 1000) % 60;

        // minutesDiff is already whole, so rounding leaves it unchanged. For example, 5,400,000 ms
        // is 90 minutes, which gives 30.
        return Math.round(minutesDiff);
    }

    /**
     * @param date The date to check.
     * @return The if is equal to today's date.
     */
    public static boolean isToday(Date date)
    {
        return isToday(date.getTime());
    }

    /**
     * @param time The time representation to check.
     * @return The if time is equal to today's date.
     */
    public static boolean isToday(Long time)
    {
        // A null Long fails when it is unboxed here.
        return DateUtils.isToday(time);
    }

    /**
     * @return the current time of day, one day ahead
     */
    public static Date getTomorrow()
    {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * @return yesterday's date.
     */
    public static Date getYesterday()
    {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @return today's date at 12am (hour & minutes '0')
     */
    public static Date getZeroTimeTodayDate()
    {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @param roundUp Option to round up to next whole number if desired
     * @return number of days between from and to
     */
    public static double daysBetweenDates(final Date from, final Date to, boolean roundUp)
    {
        // ceiling to include partial
        double x = Math.abs(from.getTime() - to.getTime()) / ((double) 24 * 60 * 60 * 1000);
        // The absolute value makes argument order irrelevant. For example, 36 hours gives 1.5, or
        // 2.0 when rounded up.
        return roundUp ? Math.ceil(x) : x;
    }

    /**
     * @return amount of days since the date, from now
     */
    public static double daysInThePast(Date futureDate, boolean ignoreMidnightTime)
    {
        Date nowDate;
        if (ignoreMidnightTime)
        {
            // Measured from today's local midnight, so any time earlier today counts as 0 days.
            nowDate = getZeroTimeTodayDate();
        }
        else
        {
            nowDate = new Date();
        }
        if (futureDate.before(nowDate))
        {
            return daysBetweenDates(nowDate, futureDate, false);
        }
        return 0;
    }

    /**
     * @param days number of days to add
     * @return the current time of day, the given number of days ahead
     */
    public static Date getFutureDate(int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * @return amount of (partial) days away, from now
     */
    public static double daysUntilDate(Date futureDate)
    {
        Date nowDate = new Date();
        // Rounded up, so one hour ahead returns 1.0. Now or past returns 0.
        if (futureDate.after(nowDate))
        {
            return daysBetweenDates(nowDate, futureDate, true);
        }
        return 0;
    }

    /**
     * Takes a minute of the day and converts it to it's corresponding time.
     * For example, a TimeOfDay object's 'minutesOfDayElapsed' value of '60'
     * would be '1am' and 480 would be '8am'
     * @param minuteOfDayElapsed minutes in a day
     * @return A 'long' of the time represented by that minute.
     */
    public static long convertMinToMs(float minuteOfDayElapsed)
    {
        Calendar calendar = Calendar.getInstance();
        // For example, 90.5 gives 1:30. Seconds and milliseconds keep the current time's values.
        // Inputs of 1440 or more roll into the next day.
        int hour = (int) (minuteOfDayElapsed / 60);
        int minutes = (int) (minuteOfDayElapsed % 60);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);

        return calendar.getTime().getTime();
    }

    /**
     * gets the milliseconds representation of the difference between two dates
     *
     * @param startDate/ lessDate
     * @param endDate/   greaterDate
     * @return long value of difference in milliseconds
     */
    public static long getMilliSecondsDiff(Date startDate, Date endDate)
    {
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Converts milli seconds to the String representation of minutes AND seconds.
     *
     * @param milliSeconds in milliseconds
     * @return seconds in minutes in string format.
     */
    public static String convertMilliSecondsToMinutesAndSecondsString(long milliSeconds)
    {
        // For example, 125,000 ms gives "02:05". Minutes are not capped, so 3,600,000 gives
        // "60:00".
        int seconds = (int) (milliSeconds / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static boolean is24HourFormat(Context context)
    {
        // A null context yields false, meaning 12-hour.
        return context != null && DateFormat.is24HourFormat(context);
    }

    public static String getGmtDateFormatted(Date pDate)
    {
        String returnString;
        synchronized (GMT_DATE_FORMAT)
        {
            returnString = GMT_DATE_FORMAT.format(pDate);
        }
        // The pattern expects a four-digit year starting with 1 or 2 and a "+" offset. A mismatch
        // is only logged, and the string is still returned.
        if (!returnString.matches("[12][0-9]{3}-[01][0-9]-[0123][0-9]T[0-9]{2}:[0-9]{2}:[0-9]{2}\\.[0-9]{3}\\+[0-9]{4}"))
        {
            BaseLogger.e(new RuntimeException("Malformed Date"), "Date string = " + returnString);
        }
        return returnString;
    }

    public static String getCurrentDateUtc()
    {
        synchronized (GMT_DATE_FORMAT)
        {
            return GMT_DATE_FORMAT.format(new Date());
        }
    }

    // Fallback returned when a date string cannot be parsed.
    private static Date getArbitraryDateALongTimeAgo()
    {
        Calendar cal = Calendar.getInstance();
        // This is the fallback for failed parses, so the parse methods that use it never return
        // null. It keeps the current time of day and uses the default zone.
        cal.set(100, Calendar.JANUARY, 1);
        return cal.getTime();
    }

    /**
     * Synchronized on the class. Any exception, including one for null input, is logged and mapped
     * to the far-past date.
     */
    public synchronized static Date parseGmtXmlDate(String pDate)
    {
        try
        {
            return GMT_PARSING_FORMAT.parse(pDate);
        }
        catch (Exception e)
        {
            BaseLogger.e("parseGmtXmlDate date parse failed, exception=" + e.getMessage());
            return getArbitraryDateALongTimeAgo();
        }
    }

    /**
     * Only ParseException is logged before it is rethrown. Other exceptions pass through unlogged.
     */
    public synchronized static Date parseGmtXmlDateNoExceptionHandling(String pDate) throws ParseException
    {
        try
        {
            return GMT_PARSING_FORMAT.parse(pDate);
        }
        catch (ParseException e)
        {
            BaseLogger.e("parseGmtXmlDateNoExceptionHandling date parse failed, exception=" + e.getMessage());
            throw e;
        }
    }

    public static Date parseXmlDateWithTimeZone(String pDate, TimeZone timeZone)
    {
        try
        {
            // The zone stays set on the shared formatter after this call returns.
            synchronized (SPECIFIED_TIMEZONE_PARSING_FORMAT)
            {
                SPECIFIED_TIMEZONE_PARSING_FORMAT.setTimeZone(timeZone);
                return SPECIFIED_TIMEZONE_PARSING_FORMAT.parse(pDate);
            }
        }
        catch (Exception e)
        {
            BaseLogger.e("parseXmlDateWithTimeZone date parse failed, exception=" + e.getMessage());
            return getArbitraryDateALongTimeAgo();
        }
    }

    public static long fromHoursToMilliseconds(long hours)
    {
        // This runs in long arithmetic, so large inputs do not overflow int. For example, 2 hours
        // gives 7,200,000.
        return hours * 60 * 60 * 1000;
    }

    public static long fromMinutesToMilliseconds(long minutes)
    {
        return minutes * 60 * 1000;
    }

    /**
     * Whole seconds between the two dates, whichever comes first.
     */
    public static int getDeltaSeconds(Date a, Date b)
    {
        return (int) (Math.abs(a.getTime() - b.getTime()) / 1000);
    }

    /**
     * The date moved by the given milliseconds: negative goes into the past, positive into the future.
     */
    public static Date getPastOrFutureDate(Date date, long milliSeconds)
    {
        return new Date(date.getTime() + milliSeconds);
    }

    /**
     * Now moved by the given minutes: negative goes into the past, positive into the future.
     */
    public static Date getDateFromMinutesInFutureOrPast(int minutes)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    /**
     * True when the date falls on another day than the calendar, in the calendar's time zone.
     */
    public static boolean dayHasChanged(Calendar previousDateTime, Date date)
    {
        Calendar cal = Calendar.getInstance(previousDateTime.getTimeZone());
        cal.setTime(date);
        return cal.get(Calendar.YEAR) != previousDateTime.get(Calendar.YEAR)
                || cal.get(Calendar.DAY_OF_YEAR) != previousDateTime.get(Calendar.DAY_OF_YEAR);
    }

}

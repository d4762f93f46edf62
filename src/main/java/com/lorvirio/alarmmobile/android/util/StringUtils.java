/*
 * Turns epoch milliseconds into the date and time strings shown on various screens, and adds text
 * helpers for relative ages, playback durations, minutes of the day, account setup URIs and
 * capitalisation. Most date methods pass a DateUtils flag set to getDateFormatted, and most time
 * methods pass a seconds flag and the user's 12/24-hour setting to getTimeFormatted. Both of those
 * render in the zone returned by AlarmDateUtils.getTimeZone(). getDateFormatted and
 * getPlaybackControlTime both write through the inherited static sFormatter after clearing
 * sStringBuilder, and getTimeFormatted reuses four inherited static time formatters, so these
 * calls share mutable state.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StringUtils extends BaseStringUtils {

    //region Time Formatting

    //region New Formatting using DateUtils

    /**
     * Example Output: 9/23/2013
     */
    public static String getWeekOfTimeFormatted(Context context, long timeInMillis) {
        // FORMAT_NUMERIC_DATE with FORMAT_SHOW_YEAR gives a slash-style date with year. The same
        // flag set is used by getDateFormat, getImageUploadDialogDateFormatted and the date part
        // of several combined strings.
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Example Output: 00:00 AM
     */
    public static String getHistoryTimeFormatted(Context context, long timeInMillis) {
        // Seconds are left out. Whether an AM/PM marker appears depends on the user's 24-hour
        // setting, not on the caller.
        return getTimeFormatted(timeInMillis, false, is24HourFormat(context));
    }

    /**
     * Example Output: Thursday, Sep 27, 2012
     */
    public static String getHistoryDateFormatted(Context context, long timeInMillis) {
        // FORMAT_ABBREV_MONTH shortens only the month, so the weekday stays spelled out.
        // getSavedClipFilterDateFormatted shortens both through FORMAT_ABBREV_ALL.
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }
    
    /**
     * Example Output: 00:00:00 AM 8/1/2012
     */
    public static String getSavedClipDetailDateTimeFormatted(Context context, long timeInMillis) {
        // The time comes before the date here. getSavedClipTimelineDateFormatted joins the same
        // two parts in the opposite order.
        return getTimeFormatted(timeInMillis, true, is24HourFormat(context))
                    + " "
                    + getDateFormatted(context, timeInMillis,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Example Output: Wed, Aug 1, 2012
     */
    public static String getSavedClipFilterDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Example Output: 00:00 AM
     */
    public static String getSavedClipFilterTimeFormatted(Context context, long timeInMillis) {
        return getTimeFormatted(timeInMillis, false, is24HourFormat(context));
    }

    /**
     * Example Output: Aug 1
     */
    public static String getSavedClipDatePickerFormatted(Context context, long timeInMillis) {
        // FORMAT_NO_YEAR drops the year even when the instant falls in a different year.
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Example Output: 9/10/2012 00:00:00
     */
    public static String getSavedClipTimelineDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE)
                +" "
                + getTimeFormatted(timeInMillis, true, is24HourFormat(context));
    }

    /**
     * Example Output: Tue, Sep 11
     */
    public static String getIrrigationDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }
    
    /**
     * Example Output: Tuesday, September 11
     */
    public static String getWeekdayMonthDayFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR);
    }
    
    /**
     * Example Output: Sep 21
     */
    public static String getMonthDayDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH
                        | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Example Output: 11:12
     */
    public static String getHoursTimeFormatted(Context context, long timeInMillis) {
        return getTimeFormatted(timeInMillis, false, is24HourFormat(context));
    }
    
    /**
     * Example Output: 11:12:13
     */
    public static String getHoursTimeFormatted(Context context, long timeInMillis, boolean showSeconds) {
        // With showSeconds set to false this gives the same result as the two-argument overload.
        return getTimeFormatted(timeInMillis, showSeconds, is24HourFormat(context));
    }
    
    /**
     * Example Output: 12:34:56
     */
    public static String getImageSensorTimeFormatted(Context context, long timeInMillis) {
        return getTimeFormatted(timeInMillis, true, is24HourFormat(context));
    }
    
    /**
     * Example Output: 5/10 10:26
     */
    public static String getImageSensorGalleryDateFormatted(Context context, long timeInMillis) {
        // Without FORMAT_SHOW_YEAR only month and day appear, and the time never carries seconds.
        // getImageSensorDetailDateFormatted differs only in adding seconds.
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE)
                + " " + getTimeFormatted(timeInMillis, false, is24HourFormat(context));

    }

    /**
     * Example Output: 5/10 10:26:15
     */
    public static String getImageSensorDetailDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE)
                + " " + getTimeFormatted(timeInMillis, true, is24HourFormat(context));

    }

    /**
     * Example Output: 8/1/2012
     */
    public static String getImageUploadDialogDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Example Output: Image sensor date and time (5/10/2012) (10:26 AM)
     */
    public static String getImageGalleryTalkbackDateFormatted(Context context, long timeInMillis) {
        // The resource template supplies the surrounding words. Its two arguments are the numeric
        // date with year and the time without seconds.
        return context.getString(R.string.accessibility_image_sensor_date_and_time,
                getImageUploadDialogDateFormatted(context, timeInMillis),
                getTimeFormatted(timeInMillis, false, is24HourFormat(context)));

    }

    /**
     * Example Output: Mon, 9/23
     */
    public static String getWeatherCardDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Example Output: Image sensor time (12 hr format, 12:34:54 PM /or/ 24 hr format 12:34:54)
     */
    public static String getTimeTalkbackDescription(Context context, String time, long timeInMillis, boolean showDate) {

    	// A null or empty time returns an empty description, so nothing is read aloud.
    	if (isNullOrEmpty(time)){
    		return "";
    	}
        // The time must contain at least two colons. For example, "12:34:54 PM" splits into "12",
        // "34" and "54 PM"; fewer parts throw ArrayIndexOutOfBoundsException below.
        String[] tempSplit = time.split(":");
        // "54 PM" becomes "54" and "PM". The 12-hour branch reads index 1, so in that mode a
        // marker after a space is required.
        String[] secondsAndMarker = tempSplit[2].split(" ");

        String formatString;
        // In 24-hour mode an empty string fills the marker argument, so one resource template
        // serves both modes.
        if (is24HourFormat(context)) {
            formatString = context.getString(R.string.accessibility_image_sensor_talkback_time,
                    tempSplit[0], tempSplit[1], secondsAndMarker[0], "");
        } else {
            formatString = context.getString(R.string.accessibility_image_sensor_talkback_time,
                    tempSplit[0], tempSplit[1], secondsAndMarker[0], secondsAndMarker[1]);
        }

        // The date is taken from timeInMillis, not from the time string, so both arguments must
        // describe the same instant.
        if (showDate) {
            String date = getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
            return context.getString(R.string.accessibility_image_sensor_date_and_time, date, formatString);
        } else {
            return formatString;
        }
    }

    /**
     * Example Output: M, T, W, etc.
     */
    public static String getDayOfWeekFormatted(Context context, long timeInMillis) {
         // Shows the abbreviated weekday with no date part. The abbreviation itself comes from the
         // platform's locale data.
         return getDateFormatted(context, timeInMillis,
                 DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * Example Output - Monday, Tuesday, etc.
     */
    public static String getFullDayOfWeekFormatted(Context context, long timeInMillis){
        return getDateFormatted(context, timeInMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
    }
    
    /**
     * Example Output: 3/15
     */
    public static String getWellnessDateFormatted(Context context, long timeInMillis) {
        // Starts from the user's locale short date pattern. The cast expects the platform to
        // return a SimpleDateFormat.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);
        dateFormat.setTimeZone(AlarmDateUtils.getTimeZone());
        // Removes the year field together with any adjacent non-letter separators. For example,
        // "M/d/yyyy" loses "/yyyy" and becomes "M/d", and "yyyy-MM-dd" loses "yyyy-" and becomes
        // "MM-dd".
        dateFormat.applyPattern(dateFormat.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "")); 
        return dateFormat.format(timeInMillis); 
    }

    	
    /**
     * Example Output: 14:23 /or/ 14 h 23 m
     */
    public static String getWellnessTimeFormatted(Context context, long timeInMillis, boolean showUnits, boolean is24hr) {
    	SimpleDateFormat timeFormatter;
    	// The hour and minute labels from resources are wrapped in single quotes so
    	// SimpleDateFormat prints them literally. Labels "h" and "m" give the pattern "H 'h' m
    	// 'm'" and the output "14 h 23 m". Neither branch sets a time zone, unlike
    	// getTimeFormatted.
    	if (showUnits) {
    		Resources r = context.getResources();
            timeFormatter = new SimpleDateFormat(
                    String.format("H '%s' m '%s'", r.getString(R.string.wellness_hours), r.getString(R.string.wellness_minutes)),
                    r.getConfiguration().locale);
    	}
    	else {
	        // The pattern comes from the user's locale time setting. is24hr only decides whether
	        // the AM/PM field is then stripped.
	        timeFormatter = (SimpleDateFormat) DateFormat.getTimeFormat(context);
	        if (!is24hr) {
	            // Removes the "a" marker and the spaces around it, so "h:mm a" becomes "h:mm".
	            timeFormatter.applyPattern(timeFormatter.toPattern().replaceAll("( *a *)", ""));
	        }
    	}
        return timeFormatter.format(timeInMillis);
    }
    
    /**
     *  For system test mode.
     */
    public static String getSystemTestModeDateFormatted(Context context, String inputDate) {
        // If ends in m, format is MM/d/yyyy h:mm:ss a 
        // else, format is MM/d/yyyy h:mm:ss
        String format = inputDate.endsWith("m") || inputDate.endsWith("M")
        				? "MM/d/yyyy h:mm:ss a"
        				: "MM/d/yyyy h:mm:ss";
		
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format,Locale.getDefault());
			// The input is read as UTC and then rendered below in the AlarmDateUtils zone, so the
			// clock time shown can differ from the input text.
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			java.util.Date dateInput = formatter.parse(inputDate);

            // Date and time on one line: 1/23/2013 hh:mm
		    String date = getDateFormatted(context, dateInput.getTime(),
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
		    // Any seconds in the input are dropped from the output.
		    String time = getTimeFormatted(dateInput.getTime(), false, is24HourFormat(context));
		    return date+" "+time;
		}catch(ParseException e){
			e.printStackTrace();
		    // If parsing fails, the raw input is returned with " UTC" appended, so the caller
		    // still gets printable text.
		    return inputDate + " UTC";
        }
        
    }

    /**
     * Formats a timestamp with a long date and a short time in the configured locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatCloudRecordingGapTime(Context context, long timeUTC) {
        // No time zone is set, so the formatter's default zone applies. The locale comes from the
        // resource configuration, not from Locale.getDefault().
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT,
                    context.getResources().getConfiguration().locale).format(timeUTC);
    }

    /**
     * A shorter version of the standard medium length formatting, that doesn't include 
     * the weekday name
     * 
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMediumDateFormat(Context context, long time) throws NullPointerException, IllegalArgumentException {
        // Both exception types are logged and then rethrown unchanged, so callers see the same
        // failure they would without the try block.
        try {
            java.text.SimpleDateFormat sdf = (java.text.SimpleDateFormat) DateFormat.getMediumDateFormat(context);
            String pattern = sdf.toLocalizedPattern();
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setTimeZone(AlarmDateUtils.getTimeZone());
            return formatter.format(time);
        } catch (NullPointerException | IllegalArgumentException e) {
            BaseLogger.e("getMediumDateFormat failed, exception=" + e.getMessage());
            throw e;
        }
    }

    public static String getDateFormat(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * A range whose start and end are the same instant renders as a single moment, and the flags
     * choose which fields appear.
     */
    public static String getDateFormatted(Context context, long timeInMillis, int flags) {
        // formatDateRange appends to sFormatter, and out().toString() returns all of its output,
        // so leftovers from an earlier call would show up in the result. The shared builder is
        // reset first to avoid that.
        sStringBuilder.setLength(0);
        return DateUtils.formatDateRange(context, sFormatter, timeInMillis, timeInMillis, flags, AlarmDateUtils.getTimeZone().getID()).out().toString();
    }

    public static String getTimeFormatted(final long timeInMillis, final boolean showSeconds, final boolean is24HoursFormat) {

        Date date = new Date(timeInMillis);

        // Each combination of the seconds flag and the 24-hour flag has its own inherited
        // formatter.
        if (showSeconds) {
            if (is24HoursFormat) {
                // The zone is set on every call because these formatters are shared statics. Each
                // call then uses the current AlarmDateUtils zone rather than whatever an earlier
                // call left behind.
                TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
                return TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR.format(date);
            }

            TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
            return TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR.format(date);
        }

        if (is24HoursFormat) {
            TIME_FORMAT_TWENTY_FOUR_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
            return TIME_FORMAT_TWENTY_FOUR_HOUR.format(date);
        }

        TIME_FORMAT_TWELVE_HOUR.setTimeZone(AlarmDateUtils.getTimeZone());
        return TIME_FORMAT_TWELVE_HOUR.format(date);
    }

    /**
     * Produces values like "00:00" and "1:00:00", in which hours are shown only when greater than 0
     */
    public static String getPlaybackControlTime(Context context, long timeInMillis) {
        // the player's "unset time" marker counts as zero
        if (timeInMillis == -9223372036854775807L) {
            timeInMillis = 0;
        }

        // Adding 500 rounds to the nearest second. 3,661,500 ms gives 3,662 s, which splits into 1
        // h, 1 m and 2 s; 59,499 ms gives 59 s and no hour part.
        long totalSeconds = (timeInMillis + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Reset for the same reason as in getDateFormatted, because sFormatter is reused below.
        sStringBuilder.setLength(0);

        // Only a non-zero hour count selects the three-argument template. Minutes and seconds are
        // already reduced modulo 60.
        if (hours > 0) {
            return sFormatter.format(context.getString(R.string.exoplayer_playback_time_with_hours), hours, minutes, seconds)
                    .toString();
        }

        return sFormatter.format(context.getString(R.string.exoplayer_playback_time), minutes, seconds).toString();
    }

    /**
     * Takes a date and returns a 'relative' time representation (5 hours ago etc)
     */
    public static String getRelativeTime(Date oldDate, Resources resources){
        
        // Measured against the device clock at call time. An oldDate in the future gives a
        // negative duration, which falls into the first branch.
        Date newDate = new Date();
        
        Long duration = newDate.getTime() - oldDate.getTime();
        
        BaseLogger.i("Old date=" + GMT_DATE_FORMAT.format(oldDate) + ", new date=" + GMT_DATE_FORMAT.format(newDate) + ", duration=" + duration);
                
        String timeSince = null;
        
        if(duration < 60000L)
        {
            timeSince = resources.getString(R.string.less_than_a_minute_ago);
            
        }
        else if(duration < 120000L)
        {
            timeSince = resources.getString(R.string.about_a_minute_ago);
        }
        else if(duration < 3600000L)
        {
            // Integer division already truncates, so 150,000 ms (2.5 minutes) yields 2.
            int duration_in_mins = (int) Math.floor( (duration / 60000L) );
                    
            timeSince = String.format(resources.getString(R.string.x_minutes_ago), duration_in_mins);
        }
        else if(duration < 7200000L)
        {
            timeSince = resources.getString(R.string.about_1_hour_ago);
        }
        else if(duration < 86400000L)
        {
            int duration_in__hours = (int) Math.floor( (duration / 3600000L) );
            
            timeSince = String.format(resources.getString(R.string.x_hours_ago), duration_in__hours);
        }
        else if( (duration >= 86400000L) && (duration < 172800000L) )
        {
            // Covers 24 hours up to just under 48 hours. By this point the first half of the
            // condition is always true.
            timeSince = resources.getString(R.string.yesterday);
        }
        else if(duration < 31536000000L)
        {
            // 31,536,000,000 ms is 365 days, so ages of up to 364 days are reported in days; 5.5
            // days gives 5.
            int duration_in_days = (int) Math.floor( (duration / 86400000L) );
            
            timeSince = String.format(resources.getString(R.string.x_days_ago), duration_in_days);
        }
        else
        {
            timeSince = resources.getString(R.string.over_a_year_ago);
        }
        
        return timeSince;
    }
    
    /**
     * Check if current locale is valid for showing the tour.
     * 
     * @return true if current locale is valid for tour.
     */
    public static boolean isValidTourCulture() {
        // Only languages starting with "en" pass, and adding entries here widens that set.
        String[] languages = new String[]{"en"};

        //we need to check against different languages on different culture
        for (String allowed : languages) {
            Locale locale = Locale.getDefault();
            if(locale.getLanguage().startsWith(allowed)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Builds the account setup URI, filling in the screen size placeholder.
     */
    public static Uri getAccountSetupUri(String accountSetupUri) {
        // The input is URL-decoded first, so an encoded placeholder such as %7B0%7D becomes the
        // literal "{0}" before the replacement.
        Uri signupuri = Uri.parse(URLDecoder.decode(accountSetupUri));
        // Every "{0}" is replaced with the fixed size 320x480, whatever the device screen.
        return Uri.parse(signupuri.toString().replace("{0}", "320x480"));
        
    }

    public static String formatMinutesToHours(Context context, int minutes) {
        // Splits minutes since midnight into hours and minutes: 750 gives 12 h and 30 m.
        int hours = (minutes/60);
        minutes = (minutes%60);

        if (BaseStringUtils.is24HourFormat(context)) {
            return context.getString(R.string.wellness_24_hour_time_format, hours, minutes);
        }

        // 12 hour
        int displayHours = hours;
        // For the 12-hour display, hour 0 shows as 12, hour 12 stays 12, and hour 13 becomes 1.
        if (hours == 0) {
            displayHours = 12;
        } else if (hours > 12) {
            displayHours = hours - 12;
        }

        // Hours 12 through 23 get the PM marker. Hour 24 (input 1440) shows as 12 with the AM
        // marker, the same as midnight.
        String midnightTemp = hours >= 12 && hours != 24
                ? context.getString(R.string.post_meridiem)
                : context.getString(R.string.ante_meridiem);

        return context.getString(R.string.wellness_12_hour_time_format, displayHours, minutes, midnightTemp);
    }

    public static Map<String, String> trySplitQueryParameters(String appLinkUrl) {
        try {
            return splitQueryParameters(appLinkUrl);
        } catch (Exception e) {
            BaseLogger.w(e, "Error splitting query params for appLinkUrl: " + appLinkUrl);
        }

        return null;
    }

    public static String toMixedCase(String sourceString) {
        StringBuilder result = new StringBuilder();

        // Lowercasing first leaves only each word's first letter upper case, so "NEW YORK" gives
        // "New York ".
        String lowercase = sourceString.toLowerCase();

        // Splits on single spaces only; tabs and other whitespace stay inside words.
        String[] split = lowercase.split(" ");

        for(String currentWord : split) {
            // An empty word, such as from a double space or an empty input, adds only a space.
            // The result keeps a trailing space: "hello world"
            // becomes "Hello World ".
            String firstLetter = currentWord.isEmpty() ? "" : currentWord.substring(0,1);
            String remainder = currentWord.substring(firstLetter.length());
            result.append(firstLetter.toUpperCase() + remainder);

            result.append(" ");
        }

        return result.toString();
    }
}

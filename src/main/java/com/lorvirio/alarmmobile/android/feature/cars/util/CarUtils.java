package com.lorvirio.alarmmobile.android.feature.cars.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.DrawableRes;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Formatting and lookup helpers for car screens; a distanceUnits of 0 means miles, any other value
 * kilometres.
 */
public class CarUtils {

    /**
     * Returns formatted time and date.
     * Time is formatted according to the phone's settings.
     * Date is formatted with an abbreviated month and without the year.
     * <p>If this is today then only time is returned
     *
     * @param context activity context
     * @param timeInMillis time and date in millis to format
     *
     * @return formatted time and date
     */
    public static String getCarEngineDateFormatted(final Context context, final long timeInMillis) {
        String dateFormatted;

        // For today the date part is dropped and only the time is shown, e.g. "3:05 PM"; other
        // days give "Jan 5, 3:05 PM".
        if (DateUtils.isToday(timeInMillis)) {
            dateFormatted = StringUtils.getTimeFormatted(
                timeInMillis,
                false,
                BaseStringUtils.is24HourFormat(context));

        } else {
            dateFormatted = StringUtils.getDateFormatted(
                context,
                timeInMillis,
                DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
            ) + ", " + StringUtils.getTimeFormatted(
                timeInMillis,
                false,
                BaseStringUtils.is24HourFormat(context)
            );
        }

        return dateFormatted;
    }

    /**
     * Returns formatted date. Date is formatted with an abbreviated month and without the year
     *
     * @param context activity context
     * @param timeInMillis time and date in millis to format
     *
     * @return formatted date
     */
    public static String getCarTripDateFormatted(final Context context, final long timeInMillis) {
        return StringUtils.getDateFormatted(
            context,
            timeInMillis,
            DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
        );
    }
    
    /**
     * Returns formatted date. Date is formatted numerically with an abbreviated weekday and without the year
     *
     * @param context activity context
     * @param timeInMillis time and date in millis to format
     *
     * @return formatted date
     */
    public static String getCarTripDateFormattedForTripsList(final Context context, final long timeInMillis) {
        return StringUtils.getDateFormatted(
                context,
                timeInMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE
        );
    }

    /**
     * Returns formatted time.
     * Time is formatted according to the phone's settings.
     *
     * @param context activity context
     * @param date time and date to format
     *
     * @return formatted time
     */
    public static String getCarTripTimeFormatted(final Context context, final Date date) {
        return StringUtils.getTimeFormatted(
                date.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context));
    }

    /**
     * Returns formatted time for Car Trouble Conditions.
     * Time is formatted according to the phone's settings.
     *
     * @param context activity context
     * @param lastCondition the last trouble condition
     *
     * @return formatted time for Car Trouble Conditions
     */
    public static String getCarTroubleConditionsTimeFormatted(Context context, Date lastCondition) {
        return StringUtils.getTimeFormatted(
                lastCondition.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context));
    }

    /**
     * Returns formatted date and time for Car Trouble Detail. Date is formatted with an abbreviated
     * month and without the year, time is formatted according to the phone's settings.
     *
     * @param context activity context
     * @param date time and date to format
     *
     * @return formatted date and time
     */
    public static String getCarTroubleDetailDateAndTimeFormatted(final Context context, final Date date) {
        String fullDate = StringUtils.getDateFormatted(
                context,
                date.getTime(),
                DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
        ) + ", " + StringUtils.getTimeFormatted(
                date.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context)
        );

        return fullDate;
    }

    /**
     * Returns formatted fuel efficiency for miles or kilometres.
     *
     * @param context activity context
     * @param efficiency value to format
     * @param distanceUnits distance units
     *
     * @return efficiency in specified units
     */
    public static String getCarEfficiency(Context context, final Double efficiency, final int distanceUnits) {
        // Null, zero, NaN and infinite values all show the unknown-trip text rather than a number.
        if (isUnknownInfo(efficiency)) {
            return context.getString(R.string.car_unknown_trip_info);
        }

        int stringId = (distanceUnits == 0) ?
                R.string.car_efficiency_in_miles :
                R.string.car_efficiency_in_kilometres;

        return context.getString(stringId, efficiency);
    }

    /**
     * Returns formatted fuel in gallons or litres with 1 decimal (2 decimals below 0.1).
     *
     * @param context activity context
     * @param fuelUsed value to format
     * @param distanceUnits distance units
     *
     * @return in specified units
     */
    public static String getCarFuelUsed(Context context, final Double fuelUsed, final int distanceUnits) {
        DecimalFormat decimalFormat;

        // Small amounts keep a second decimal so they do not round to "0.0": 0.05 gives "0.05",
        // while 0.25 gives "0.3". Null is passed on to the unknown check.
        if(fuelUsed != null && fuelUsed < 0.1) {
            decimalFormat = new DecimalFormat("0.0#");
        } else {
            decimalFormat = new DecimalFormat("0.0");
        }

        return getCarFuelUsed(context, fuelUsed, distanceUnits, decimalFormat);
    }

    /**
     * Returns formatted fuel in gallons or litres with up to two decimals.
     *
     * @param context activity context
     * @param fuelUsed value to format
     * @param distanceUnits distance units
     *
     * @return in specified units
     */
    public static String getCarFuelUsedDailyTrip(Context context, final Double fuelUsed, final int distanceUnits) {
        return getCarFuelUsed(context, fuelUsed, distanceUnits, new DecimalFormat("0.0#"));
    }

    private static String getCarFuelUsed(Context context, final Double fuelUsed, final int distanceUnits, final DecimalFormat decimalFormat) {
        if (isUnknownInfo(fuelUsed)) {
            return context.getString(R.string.car_unknown_trip_info);
        }

        int stringId = (distanceUnits == 0) ?
                R.string.car_fuel_used_in_miles :
                R.string.car_fuel_used_in_kilometers;

        // The value is pre-formatted to a string so the resource format decides only units and
        // wording.
        return context.getString(stringId, decimalFormat.format(fuelUsed));
    }

    /**
     * Returns formatted distance in miles or kilometres.
     *
     * @param activityContext activity context
     * @param distance value to format
     * @param distanceUnits distance units
     *
     * @return distance in specified units
     */
    public static String getCarTripDistance(
            final Context activityContext,
            final Double distance,
            final int distanceUnits) {

        int stringId = (distanceUnits == 0) ?
                R.string.car_distance_in_miles :
                R.string.car_distance_in_kilometres;

        // Unlike efficiency and fuel, an unknown distance is shown as 0 instead of the unknown
        // text.
        double distanceToFormat = isUnknownInfo(distance) ? 0 : distance;

        return activityContext.getString(stringId, distanceToFormat);
    }

    /**
     * Returns formatted speed in kilometers or miles
     *
     * @param activityContext activity context
     * @param speedToFormat value to format
     * @param distanceUnits distance units
     *
     * @return speed in specified units
     */
    public static String getCarMaxSpeed(
            final Context activityContext,
            final double speedToFormat,
            final int distanceUnits) {

        int stringId = (distanceUnits == 0) ?
                R.string.car_max_speed_in_miles :
                R.string.car_max_speed_in_kilometers;

        // Speed is rounded to a whole number, e.g. 64.6 gives 65.
        return activityContext.getString(stringId, Math.round(speedToFormat));
    }

    /**
     * Checks whether the value is unknown
     *
     * @param value value to check
     *
     * @return true if unknown, false otherwise
     */
    public static boolean isUnknownInfo(final Double value) {
        // Zero counts as unknown here, so a genuine reading of 0 cannot be told apart from missing
        // data.
        return value == null ||
                value == 0 ||
                value.isNaN() ||
                value.isInfinite();
    }

    /**
     * Checks whether the value is non-zero unknown
     *
     * @param value value to check
     *
     * @return true if unknown, false otherwise
     */

    public static boolean isNonZeroUnknownInfo(final Double value) {
        // Same as isUnknownInfo except that 0 is treated as a real value.
        return value == null ||
                value.isNaN() ||
                value.isInfinite();
    }

    /**
     * Returns navigation marker size
     *
     * @param context activity context
     * @return size of the navigation marker
     */
    public static int getNavigationMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_navigation_marker_size);
    }

    /**
     * Returns location marker size
     *
     * @param context activity context
     * @return size of the location marker
     */
    public static int getLocationMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_location_marker_size);
    }

    /**
     * Returns default marker size
     *
     * @param context activity context
     * @return size of the default marker
     */
    public static int getDefaultMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_default_marker_size);
    }

    /**
     * Gets the width for the stroke used for the route line
     *
     * @param context activity context
     * @return stroke width
     */
    public static float getStrokeForRoute(Context context) {
        // Returned as float for stroke APIs, but the value is a whole pixel size.
        return context.getResources().getDimensionPixelSize(R.dimen.car_stroke_for_route);
    }

    /**
     * Returns the duration trimmed to a minute
     * @param timeInMillis time to convert
     * @return the value of the duration in milliseconds
     */
    public static long getTrimmedDuration(final long timeInMillis) {
        long minutes = BaseDateUtils.getRoundedMinutesBetween(timeInMillis);
        long hours = BaseDateUtils.getDiffHoursBetween(timeInMillis);

        // Rebuilds a millisecond value from whole hours plus rounded minutes, dropping seconds.
        return (BaseDateUtils.fromHoursToMilliseconds(hours) + BaseDateUtils.fromMinutesToMilliseconds(minutes));
    }

    /**
     * Returns the duration between the two dates, trimmed to minutes
     *
     * @return the value of the duration
     */
    public static long getTrimmedDuration(final Date start, final Date end) {
        // Both ends are trimmed before subtracting, so the result is a whole number of minutes.
        return getTrimmedDuration(end.getTime()) - getTrimmedDuration(start.getTime());
    }

    /**
     * Returns trouble conditions related to cars of the setting owner only
     *
     * @param userCars list of cars related to a setting owner
     * @return list of trouble conditions related to cars of the setting owner
     */
    public static List<CarIssueItem> getTroubleConditionsForAllCars(List<CarItem> userCars) {
        List<CarIssueItem> result = new ArrayList<>();

        // Cars with a null issue list contribute nothing; an empty input gives an empty list.
        for (CarItem car : userCars) {
            if (car.getIssuesList() != null) {
                result.addAll(car.getIssuesList());
            }
        }

        return result;
    }

    /**
     * Returns the cars with trouble conditions reported
     *
     * @param userCars list of cars related to a setting owner
     * @return list of cars with trouble conditions
     */
    public static List<CarItem> getCarsWithTroubleConditions(List<CarItem> userCars) {
        List<CarItem> result = new ArrayList<>();

        for (CarItem car : userCars) {
            if (car.getIssuesList() != null && !car.getIssuesList().isEmpty()) {
                result.add(car);
            }
        }

        return result;
    }

    /**
     * Returns formatted date for trip list header (e.g. 'Sunday, January 1')
     *
     * @param activityContext activity context
     * @param date date to format
     * @return the formatted date
     */
    public static String getCarTripHeaderDateFormatted(Context activityContext, Date date) {
        return StringUtils.getFullDayOfWeekFormatted(activityContext, date.getTime())
                + ", " + StringUtils.getMonthDayDateFormatted(activityContext, date.getTime());
    }

    @DrawableRes
    public static int getAlertIcon(final int alertTypeId) {
        // Several alert type ids share one icon; any id not listed falls back to the generic
        // warning icon.
        switch (alertTypeId) {
            case 137:
                return R.drawable.icn_car_lowfuel;
            case 142:
            case 143:
                return R.drawable.icn_car_lowbattery;
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
                return R.drawable.icn_car_checkengine;
            case 149:
                return R.drawable.icn_car_speed;
            case 150:
                return R.drawable.icn_car_acceleration;
            case 151:
                return R.drawable.icn_car_hardbrake;
            default:
                return R.drawable.icn_warning;
        }
    }

    @DrawableRes
    public static int getTroubleConditionIcon(final int troubleConditionTypeId) {
        // Ids not listed fall back to the plain car icon.
        switch (troubleConditionTypeId) {
            case 15:
                return R.drawable.icn_car_lowbattery;
            case 42:
                return R.drawable.icn_car_checkengine;
            case 43:
                return R.drawable.icn_car_unauthorized;
            case 12:
                return R.drawable.icn_issue;
            default:
                return R.drawable.icn_car;
        }
    }

}

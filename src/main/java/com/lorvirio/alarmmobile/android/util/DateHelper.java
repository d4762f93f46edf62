/*
 * Instance wrapper whose methods each delegate to a static date or string utility, so callers can
 * format dates, parse date strings and read the current time through one object.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class DateHelper {

    public String getHistoryTimeFormatted(Context context, long timeMS) {
        return StringUtils.getHistoryTimeFormatted(context, timeMS);
    }

    public String getDateFormat(Context context, long utcMilli) {
       return StringUtils. getDateFormat(context, utcMilli);
    }

    /**
     * Uses Android's DateUtils, which compares the timestamp against the current day in the
     * device's default time zone.
     */
    public boolean isToday(long milli) {
        return DateUtils.isToday(milli);
    }


    public double getPercentageOfDay(long currentEpochMilli, long startTimeMilli, long endTimeMilli) {
        return AlarmDateUtils.getPercentageOfPassedInterval(currentEpochMilli, startTimeMilli, endTimeMilli);
    }

    public long getCurrentUTCTime() {
        return BaseDateUtils.getCurrentTimeUtc().getTime();
    }

    public Date getDateFromString(String dateString) {
        return BaseStringUtils.parseGmtXmlDate(dateString);
    }

    public Date getDateFromStringOrNull(String dateString) {
        // Null or empty input returns null without parsing; other strings go straight to
        // parseGmtXmlDate, the same parser getDateFromString uses.
        if (!BaseStringUtils.isNullOrEmpty(dateString)) {
            return BaseStringUtils.parseGmtXmlDate(dateString);
        }
        else {
            return null;
        }
    }
}

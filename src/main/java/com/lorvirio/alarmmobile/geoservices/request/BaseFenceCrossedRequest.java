package com.lorvirio.alarmmobile.geoservices.request;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Subclasses post data about a fence crossing to the server.
 */
public abstract class BaseFenceCrossedRequest<T extends BaseGeoFenceResponse> extends BaseGeoFenceRequest<T> {

    /**
     * The crossing time is stored as a UTC string under the subclass key, so it survives
     * postponement and can be re-read by isOutdated.
     */
    public BaseFenceCrossedRequest(String deviceUid, String haiku, String password, Date insideTime) {
        super(deviceUid, haiku, password);
        // The shared format's time zone is set before each use, so the stored text is always UTC
        // regardless of who touched the formatter last.
        BaseStringUtils.GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        setPostData(getFenceCrossingTimestampKey(), BaseStringUtils.GMT_DATE_FORMAT.format(insideTime));
    }

    @Override
    protected void onFailure() {
        // A failed post is queued for a later retry rather than dropped; canPostpone allows this
        // for every subclass.
        postpone();
    }

    /**
     * Derived classes use this key to save their timestamp in post data.
     */
    protected abstract String getFenceCrossingTimestampKey();

    @Override
    public boolean canPostpone() {
        return true;
    }

    /**
     * A request older than 24 hours, or one whose timestamp can't be parsed, counts as outdated.
     */
    @Override
    public boolean isOutdated() {
        String timestamp = getPostData(getFenceCrossingTimestampKey());

        BaseStringUtils.GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date crossingTime = BaseStringUtils.GMT_DATE_FORMAT.parse(timestamp);

            // The cutoff is now minus 24 hours, taken from a fresh calendar rather than the
            // formatter's, which holds the parsed time after parse.
            Calendar cutoffCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cutoffCalendar.add(Calendar.HOUR, -24);
            Date cutoffTime = cutoffCalendar.getTime();
            return crossingTime.before(cutoffTime);
        } catch (ParseException e) {
            BaseLogger.w(e, "Ignored malformed request=" + toString());
            // An unparseable timestamp is treated as outdated, so the bad request is not retried.
            return true;
        }
    }
}

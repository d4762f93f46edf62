/*
 * Builds the web-service request that reports one geofence crossing. The constructor adds the post
 * fields for fence id, direction, position and precision, the time the request was sent, build and
 * device details, and whether battery optimization is on for the app. The overrides give the
 * action name, the key for the crossing timestamp, the build config, and the parser that turns the
 * XML reply into a FenceCrossedResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.FenceCrossedResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.geoservices.request.BaseFenceCrossedRequest;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the "FenceCrossed" request for one geofence crossing. The base class receives the device
 * uid, haiku, password and crossing time, and the crossing time is posted under "CrossingTimeUtc".
 */
public class FenceCrossedRequest extends BaseFenceCrossedRequest<FenceCrossedResponse> {
    public FenceCrossedRequest(AlarmApplication alarmApplication, String password, long fenceId, int direction,
                               double latitudeAtCrossing, double longitudeAtCrossing, double locationPrecision,
                               Date crossingTimestamp, Date requestSentDate) {
        super(VersionUtils.getDeviceUid(alarmApplication),
                VersionUtils.getHaiku(),
                password,
                crossingTimestamp);

        // Numbers are posted as Java's default text forms: a direction of 1 becomes "1", and a
        // latitude of 45.5 becomes "45.5", while a precision of 0.0001 becomes "1.0E-4".
        setPostData("Direction", Integer.toString(direction));
        setPostData("FenceId", Long.toString(fenceId));
        setPostData("LatitudeAtCrossing", Double.toString(latitudeAtCrossing));
        setPostData("LongitudeAtCrossing", Double.toString(longitudeAtCrossing));
        setPostData("LocationPrecisionAtCrossingMeters", Double.toString(locationPrecision));
        // The shared date format is set to UTC before formatting, so the value posted under
        // "RequestSentTimeUtc" is in UTC whatever the device's time zone is.
        DateFormat dateFormat = BaseDateUtils.GMT_DATE_FORMAT;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setPostData("RequestSentTimeUtc",
                dateFormat.format(requestSentDate));
        // The build number is a constant in this class and is not read from the build config.
        setPostData("ApplicationBuildNumber",
                Integer.toString(1180));
        setPostData("MobileDeviceOsVersion", BaseVersionUtils.getSdk());
        setPostData("MobileDeviceModel", BaseVersionUtils.getModel());
        setPostData("MobileManufacturer", BaseVersionUtils.getManufacturer());

        // The battery-optimization check needs the application's Context, and its result is posted
        // as "true" or "false".
        AndroidServiceManager androidServiceManager = new AndroidServiceManager(
                alarmApplication.getContext());
        boolean isBatteryOptimizationEnabled = androidServiceManager.
                isBatteryOptimizationOnForApp();

        setPostData("BatteryOptimizationEnabled",
                Boolean.toString(isBatteryOptimizationEnabled));
    }

    @Override
    protected FenceCrossedResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new FenceCrossedResponseParser is made for each reply, and any XML or IO error it
        // raises goes back to the caller.
        return new FenceCrossedResponseParser().parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        return "FenceCrossed";
    }

    @Override
    protected String getFenceCrossingTimestampKey() {
        // Under this key the base class posts the crossing time it got in the constructor.
        return "CrossingTimeUtc";
    }
}

package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Model of a single SVR and its associated cameras
 */
class SVRModel {

    private SVRListItem mSVRListItem;
    private Date mFirstRecordDate;
    private Date mLastRecordDate;
    private Identifier mSvrStreamIdentifier;

    /**
     * Constructor
     */
    public SVRModel() {
    }

    /**
     * Construct an SVRModel.
     *
     * @param svrListItem list item representing an SVR.
     */
    SVRModel(SVRListItem svrListItem) {
        mSVRListItem = svrListItem;

        mFirstRecordDate = BaseStringUtils.parseGmtXmlDate(svrListItem.getInstallDate());
        // The last record date is the moment this model is built, not a value from the server, so
        // it grows stale until the list is rebuilt.
        mLastRecordDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    //returns the beginning of SVR recordings
    Date getFirstRecordDate() {
        return mFirstRecordDate;
    }

    //returns the most recent time of SVR recordings
    Date getLastRecordDate() {
        return mLastRecordDate;
    }

    // returns the array of supported speeds
    ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSVRListItem.getSupportedPlaybackSpeeds();
    }

    // returns the channel for the selected camera
    public String getChannel(int selectedCamera) {
        int numberOfCameras = mSVRListItem.getAssociatedCameras().size();
        // Only the upper bound is checked; a negative position still reaches get() and throws.
        if (selectedCamera < numberOfCameras) {
            return mSVRListItem.getAssociatedCameras().get(selectedCamera).getChannel();
        }

        BaseLogger.e(String.format("Invalid position %s for camera list size %s", selectedCamera, numberOfCameras));
        // An out-of-range position gives an empty channel instead of throwing.
        return "";
    }

    // returns the username for OpenEye stream properties
    public String getLogin() {
        return mSVRListItem.getLogin();
    }

    // returns the password for OpenEye stream properties
    public String getPassword() {
        return mSVRListItem.getPassword();
    }

    // returns the proxy token for OpenEye stream properties
    public HashMap<String, String> getProxyToken() {
        return mSVRListItem.getProxyToken();
    }

    /**
     * Returns either direct or vpn connection properties based on the desired endpoint.
     * The URL will be fully formatted.
     *
     * @param playDate    Date and time that the stream is to be played
     * @param svrSupportedPlaybackSpeed Speeds
     * @param streamType  Desired stream type.
     * @return EndPointUrl with details of the connection and formatted URL.
     */
    @SuppressWarnings("MagicNumber")
    EndPointUrl getConnectionProperties(Date playDate, SupportedPlaybackSpeed svrSupportedPlaybackSpeed, StreamEndpointEnum streamType, int selectedCameraPosition) {

        // Both early returns keep the buffer for the requested stream type but give an empty URL.
        if (mSVRListItem.getPlaybackUrlEnumToFlagMapping() == null) {
            BaseLogger.e("getConnectionProperties() - SVRListItem#getPlaybackUrlEnumToFlagMapping is null");
            return new EndPointUrl(streamType, "", streamType == StreamEndpointEnum.DIRECT ? mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() : mSVRListItem.getBufferForMobileRtspVpnStreamingInMs());
        }

        if (svrSupportedPlaybackSpeed == null) {
            BaseLogger.e("getConnectionProperties() - svrSupportedPlaybackSpeed is null");
            return new EndPointUrl(streamType, "", streamType == StreamEndpointEnum.DIRECT ? mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() : mSVRListItem.getBufferForMobileRtspVpnStreamingInMs());
        }

        String urlString;
        // Throws if the position is outside this SVR's camera list; there is no bounds check here.
        SVRAssociatedCameraListItem camera = mSVRListItem.getAssociatedCameras().get(selectedCameraPosition);
        // Called before building the URL, so getIdentifier reflects the last camera whose
        // properties were requested.
        setSvrStreamIdentifier(camera);

        // If the SVR supports OpenEye as the streaming protocol.
        if (mSVRListItem.supportsOespSvrStreaming()) {
            urlString = streamType == StreamEndpointEnum.DIRECT ?
                    camera.getDirectEndpoint() :
                    camera.getVpnEndpoint();
        } else {

            // Generate the Url based on the encoder type.
            urlString = streamType == StreamEndpointEnum.DIRECT ?
                    camera.getRtspDirectEndpoint() :
                    camera.getVpnRtspEndpoint();

            // Update the the URL with the needed info.
            urlString = urlString.replace("rtsp://", "rtspsh://");
            // Start and end times are formatted in the SVR's own format and time zone, not the
            // device's.
            SimpleDateFormat sdf = new SimpleDateFormat(mSVRListItem.getPlaybackUrlDateTimeFormat(), Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone(mSVRListItem.getPlaybackUrlTimeZoneInfo()));
            for (DynamicPlaybackUrlFormatStringMap dynamicPlaybackUrlFormatStringMap :
                    mSVRListItem.getPlaybackUrlEnumToFlagMapping()) {

                // Each mapping replaces every occurrence of its format string; mappings whose
                // string is absent leave the URL unchanged.
                switch (dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumKey()) {
                    case UNKNOWN:
                        BaseLogger.d("Unknown DynamicPlaybackUrlEnum. Key is: "
                                + dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumKey());

                        // Skip unknown and newly added flags from the server.
                        break;

                    case START_TIME:
                        urlString = urlString.replace(dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), sdf.format(playDate));
                        break;

                    case SPEED:
                        urlString = urlString.replace(dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), svrSupportedPlaybackSpeed.getPlaybackUrlRepresentation());
                        break;

                    case END_TIME:
                        Calendar playDateCal = GregorianCalendar.getInstance();
                        playDateCal.setTime(playDate);
                        // The window is ten minutes of recording per unit of speed, for example
                        // speed 4 makes the end time 40 minutes after the start.
                        playDateCal.add(Calendar.MINUTE, svrSupportedPlaybackSpeed.getValue() * 10);

                        urlString = urlString.replace(dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), sdf.format(playDateCal.getTime()));
                        break;
                    default:
                        break;
                }
            }
        }

        int directBufferInMs = streamType == StreamEndpointEnum.DIRECT ?
                mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() :
                mSVRListItem.getBufferForMobileRtspVpnStreamingInMs();

        return new EndPointUrl(streamType, urlString, directBufferInMs);

    }

    boolean getDirectConnectionMayWork() {
        return mSVRListItem.getDirectConnectionMayWork();
    }

    int getVpnForcedDelayMs() {
        return mSVRListItem.getVpnForcedDelayMs();
    }

    boolean isTokenValid() {
        return isTokenValid(BaseDateUtils.getCurrentTimeUtc());
    }

    // returns false if the token is expired
    boolean isTokenValid(Date dateUtc) {
        // assuming the date are both in UTC time
        Date sessionTokenExpirationDate = BaseStringUtils.parseGmtXmlDate(mSVRListItem.getCameraSessionTokenExpirationTimeUtc());

        BaseLogger.d("sessionTokenExipration in millis: " + sessionTokenExpirationDate.getTime());
        BaseLogger.d("currentTime in millis: " + dateUtc.getTime());
        // The token is valid only while the given time is before its expiry; both dates are taken
        // to be UTC.
        boolean isTokenValid = BaseDateUtils.isDateABeforeDateB(dateUtc, sessionTokenExpirationDate);
        BaseLogger.d("isTokenValid: " + isTokenValid);
        return isTokenValid;
    }

    //returns the list of Camera Names associated with this SVRModel
    List<String> getCameraNames() {

        List<String> cameraNames = new ArrayList<>();
        for (int index = 0; index < mSVRListItem.getAssociatedCameras().size(); index++) {
            cameraNames.add(mSVRListItem.getAssociatedCameras().get(index).getCameraDescription());
        }

        return cameraNames;
    }

    //returns the number of downstream cameras associated with this SVRModel
    int getNumberOfCameras() {
        return mSVRListItem.getAssociatedCameras().size();
    }

    int getSVRId() {
        return mSVRListItem.getDeviceId();
    }

    //returns the position of the camera with the given id, or -1 if there is none
    int selectCameraWithId(int cameraId) {
        for (int index = 0; index < mSVRListItem.getAssociatedCameras().size(); index++) {
            if (mSVRListItem.getAssociatedCameras().get(index).getDeviceId() == cameraId) {
                return index;
            }
        }

        // Minus one signals a missing camera; callers test for a non-negative index.
        return -1;
    }

    public boolean isOpenEyeStream() {
        return mSVRListItem.supportsOespSvrStreaming();
    }

    //returns whether the SVR is responding or not
    public boolean isResponding() {
        return mSVRListItem.isResponding();
    }

    //returns the time in seconds at which we should truncate the timeline
    @SuppressWarnings("MagicNumber")
    public int getTruncateTimelineInSeconds() {
        // Zero means no truncation; otherwise the processing time from the server hides the most
        // recent seconds of the timeline.
        return mSVRListItem.shouldTruncateTimeline() ? mSVRListItem.getProcessingTimeSeconds() : 0;
    }

    public Identifier getIdentifier() {
        // A blank identifier is returned until connection properties have been built once.
        return mSvrStreamIdentifier == null
                ? new Identifier<>("","")
                : mSvrStreamIdentifier;
    }

    private void setSvrStreamIdentifier(SVRAssociatedCameraListItem camera) {

        mSvrStreamIdentifier = new Identifier<>(mSVRListItem.getMacAddress() + "-" + camera.getMacAddress(),
                mSVRListItem.getCameraDescription() + "-" + camera.getCameraDescription());
    }
}

package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SDCardRecordingProperties extends ContinuousRecordingProperties {

    /**
     * URL template for the DIRECT endpoint, holding placeholder text that buildRtspUrl replaces.
     */
    private String mDynamicDirectUrlForSDCardPlayback;

    /**
     * URL template used for every endpoint other than DIRECT, which includes VPN.
     */
    private String mDynamicProxyUrlForSDCardPlayback;

    /**
     * Passed unchanged into RtspStreamProperties alongside both URLs.
     */
    private boolean sdCardDirectConnectionMayWork;

    private String mSessionTokenExpirationTimeUtc;

    /**
     * Each entry pairs a key (START_TIME, SPEED or UNKNOWN) with the literal placeholder text to
     * replace; buildRtspUrl applies the entries in list order.
     */
    private ArrayList<DynamicPlaybackUrlFormatStringMap> mDynamicPlaybackUrlFormatStrings;

    private List<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds;

    /**
     * Passed into RtspStreamProperties as the forced delay.
     */
    private int mForcedDelayForSdCardVpnInMs;

    /**
     * Buffer attached to the non-DIRECT (VPN) EndPointUrl.
     */
    private int mBufferForSdCardRtspVpnStreamingInMs;

    /**
     * Buffer attached to the DIRECT EndPointUrl.
     */
    private int mBufferForSdCardRtspDirectStreamingInMs;

    /**
     * SimpleDateFormat pattern used to render the start time into the URL.
     */
    private String mPlaybackUrlDateTimeFormat;

    /**
     * Time zone ID given to TimeZone.getTimeZone; an ID Java does not recognise falls back to GMT.
     */
    private String mPlaybackUrlTimeZone;

    public String getDynamicDirectUrlForSDCardPlayback() {
        return mDynamicDirectUrlForSDCardPlayback;
    }

    public void setDynamicDirectUrlForSDCardPlayback(String dynamicDirectUrlForSDCardPlayback) {
        mDynamicDirectUrlForSDCardPlayback = dynamicDirectUrlForSDCardPlayback;
    }

    public String getDynamicProxyUrlForSDCardPlayback() {
        return mDynamicProxyUrlForSDCardPlayback;
    }

    public void setDynamicProxyUrlForSDCardPlayback(String dynamicProxyUrlForSDCardPlayback) {
        mDynamicProxyUrlForSDCardPlayback = dynamicProxyUrlForSDCardPlayback;
    }

    public boolean getSdCardDirectConnectionMayWork() {
        return sdCardDirectConnectionMayWork;
    }

    public void setSdCardDirectConnectionMayWork(boolean sdCardDirectConnectionMayWork) {
        this.sdCardDirectConnectionMayWork = sdCardDirectConnectionMayWork;
    }

    public ArrayList<DynamicPlaybackUrlFormatStringMap> getDynamicPlaybackUrlFormatStrings() {
        return mDynamicPlaybackUrlFormatStrings;
    }

    public void setDynamicPlaybackUrlFormatStrings(ArrayList<DynamicPlaybackUrlFormatStringMap> dynamicPlaybackUrlFormatStrings) {
        mDynamicPlaybackUrlFormatStrings = dynamicPlaybackUrlFormatStrings;
    }

    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSupportedPlaybackSpeeds;
    }

    public void setSupportedPlaybackSpeeds(List<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds) {
        this.mSupportedPlaybackSpeeds = mSupportedPlaybackSpeeds;
    }

    public int getForcedDelayForSdCardVpnInMs() {
        return mForcedDelayForSdCardVpnInMs;
    }

    public void setForcedDelayForSdCardVpnInMs(int mForcedDelayForSdCardVpnInMs) {
        this.mForcedDelayForSdCardVpnInMs = mForcedDelayForSdCardVpnInMs;
    }

    public int getBufferForSdCardRtspVpnStreamingInMs() {
        return mBufferForSdCardRtspVpnStreamingInMs;
    }

    public void setBufferForSdCardRtspVpnStreamingInMs(int mBufferForSdCardRtspVpnStreamingInMs) {
        this.mBufferForSdCardRtspVpnStreamingInMs = mBufferForSdCardRtspVpnStreamingInMs;
    }

    public int getBufferForSdCardRtspDirectStreamingInMs() {
        return mBufferForSdCardRtspDirectStreamingInMs;
    }

    public void setBufferForSdCardRtspDirectStreamingInMs(int mBufferForSdCardRtspDirectStreamingInMs) {
        this.mBufferForSdCardRtspDirectStreamingInMs = mBufferForSdCardRtspDirectStreamingInMs;
    }

    public String getSessionTokenExpirationTimeUtc() {
        return mSessionTokenExpirationTimeUtc;
    }

    public void setSessionTokenExpirationTimeUtc(String mSessionTokenExpirationTimeUtc) {
        this.mSessionTokenExpirationTimeUtc = mSessionTokenExpirationTimeUtc;
    }

    public String getPlaybackUrlDateTimeFormat() {
        return mPlaybackUrlDateTimeFormat;
    }

    public void setPlaybackUrlDateTimeFormat(String playbackUrlDateTimeFormat) {
        mPlaybackUrlDateTimeFormat = playbackUrlDateTimeFormat;
    }

    public String getPlaybackUrlTimeZone() {
        return mPlaybackUrlTimeZone;
    }

    public void setPlaybackUrlTimeZone(String playbackUrlTimeZone) {
        mPlaybackUrlTimeZone = playbackUrlTimeZone;
    }

    /**
     * Creates an RtspStreamProperties object containing dynamic RTSP playback urls, with the
     * start time and speed specified in their respective format strings filled in.
     *
     * @param startTimeUtc The utc time at which the rtsp stream should begin playback.
     * @param supportedPlaybackSpeed The playback speed of the stream
     * @param identifier The identifier passed on to the stream properties
     * @return An RtspStreamPropertiesObject with the populated Rtsp urls
     */
    public RtspStreamProperties buildRtspStreamProperties(Date startTimeUtc, SupportedPlaybackSpeed supportedPlaybackSpeed,
                                                          Identifier identifier) {

        // get the rtsp urls with the timestamp and playback speed populated in the format string
        EndPointUrl vpnRtspUrl = buildRtspUrl(StreamEndpointEnum.VPN, startTimeUtc, supportedPlaybackSpeed);
        // Both URLs are built from the same start time and speed, so either endpoint starts
        // playback at the same point.
        EndPointUrl directRtspUrl = buildRtspUrl(StreamEndpointEnum.DIRECT, startTimeUtc, supportedPlaybackSpeed);

        // The VPN URL comes first and the direct URL second, followed by the direct-connection
        // hint, the forced delay and the caller's identifier.
        return new RtspStreamProperties(vpnRtspUrl,
                directRtspUrl,
                getSdCardDirectConnectionMayWork(),
                getForcedDelayForSdCardVpnInMs(),
                identifier);
    }

    /**
     * Builds one endpoint's playable URL: it picks the template, changes the scheme, substitutes
     * the placeholders and attaches the matching buffer.
     */
    private EndPointUrl buildRtspUrl(StreamEndpointEnum endpoint, Date startTimeUtc, SupportedPlaybackSpeed supportedPlaybackSpeed) {
        String rtspUrl;

        // Only DIRECT selects the direct template; any other endpoint value gets the proxy
        // template.
        if (endpoint == StreamEndpointEnum.DIRECT) {
            rtspUrl = getDynamicDirectUrlForSDCardPlayback();
        } else {
            rtspUrl = getDynamicProxyUrlForSDCardPlayback();
        }

        // Switch the rtsp url protocol to rtspsh
        rtspUrl = rtspUrl.replace("rtsp://", "rtspsh://");

        // For each format string in the dynamic playback url, replace the corresponding blank
        // part of the string with the proper information
        for (DynamicPlaybackUrlFormatStringMap dynamicPlaybackUrlFormatStringMap : getDynamicPlaybackUrlFormatStrings()) {
            // String.replace swaps every occurrence of the placeholder text, so a placeholder that
            // appears twice is filled twice.
            switch (dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumKey()) {
                case UNKNOWN:
                    // UNKNOWN keys are only logged, and their placeholder text stays in the URL.
                    BaseLogger.e("Unexpected DynamicPlaybackUrlEnum. Key is: " + dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumKey());
                    break;
                case START_TIME:
                    // A new formatter is made for each START_TIME entry; Locale.US keeps digits
                    // and symbols in a fixed form whatever the device locale is.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getPlaybackUrlDateTimeFormat(), Locale.US);
                    // The Date is an instant, and the zone decides which wall-clock time is
                    // written. With pattern "HHmmss", an instant at 13:05:09 UTC becomes "130509"
                    // under "UTC" and "150509" under "GMT+02:00".
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(getPlaybackUrlTimeZone()));
                    String startTimeFormatted = simpleDateFormat.format(startTimeUtc);
                    rtspUrl = rtspUrl.replace(dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), startTimeFormatted);
                    break;
                case SPEED:
                    // The speed supplies its own URL text for this placeholder.
                    rtspUrl = rtspUrl.replace(dynamicPlaybackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), supportedPlaybackSpeed.getPlaybackUrlRepresentation());
                    break;
            }
        }

        int bufferSize;
        // The buffer choice mirrors the template choice: DIRECT gets the direct buffer and
        // everything else gets the VPN buffer.
        if (endpoint == StreamEndpointEnum.DIRECT) {
            bufferSize = getBufferForSdCardRtspDirectStreamingInMs();
        } else {
            bufferSize = getBufferForSdCardRtspVpnStreamingInMs();
        }

        return new EndPointUrl(endpoint, rtspUrl, bufferSize);
    }

}

/*
 * Holds one SVR entry of a camera list response. It adds to CameraListItem the SVR's associated
 * cameras, its playback URL formatting settings, the playback speeds it supports, its status flags
 * and a proxy token. Values arrive only through setters. The proxy token comes in as a list of
 * key/value pairs and is stored as a map. When OESP SVR streaming is supported, the session token
 * expiry that callers read changes from the inherited camera value to the proxy token expiry.
 * equals and hashCode cover every field declared here, and also the base class state through
 * super.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SVRListItem extends CameraListItem {

    private ArrayList<SVRAssociatedCameraListItem> mAssociatedCameras;
    private ArrayList<DynamicPlaybackUrlFormatStringMap> mDynamicPlaybackUrlFormatStringMap;
    private ArrayList<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds;
    private boolean mIsResponding;
    /**
     * Stays null until setProxyToken is called. After that it is never null.
     */
    private HashMap<String, String> mProxyToken;
    private boolean mTruncateTimeline;
    private boolean mSupportsOespSvrStreaming;
    private int mProcessingTimeSeconds;
    private String mSvrId;
    private String mInstallDate;
    private String mPlaybackUrlDateTimeFormat;
    private String mPlaybackUrlTimeZoneInfo;
    /**
     * Read only when mSupportsOespSvrStreaming is true. It then takes the place of the inherited
     * expiry.
     */
    private String mProxyTokenExpirationTimeUtc;

    @Deprecated
    private String mRtspEndpoint;

    /**
     * Returns the stored map itself, so a caller who changes it also changes this item's equality
     * and hash.
     */
    public HashMap<String, String> getProxyToken() {
        return mProxyToken;
    }

    /**
     * Each call builds a new map and replaces the old one, so no earlier keys remain. An empty
     * list gives an empty map. A null list throws NullPointerException in the loop. If a key
     * repeats, the later pair wins: [("a","1"),("a","2")] gives {a=2}.
     */
    public void setProxyToken(ArrayList<KeyValuePair> proxyToken) {
        this.mProxyToken = new HashMap<String, String>();
        for (KeyValuePair keyValuePair : proxyToken) {
            mProxyToken.put(keyValuePair.getKey(), keyValuePair.getValue());
        }
    }

    /**
     * The choice depends only on the streaming flag. With the flag true and no proxy expiry set,
     * this returns null even when the base class holds an expiry.
     */
    @Override
    public String getCameraSessionTokenExpirationTimeUtc() {

        //if we are doing svr streaming, return the proxy token expiration.
        if (mSupportsOespSvrStreaming) {
            return mProxyTokenExpirationTimeUtc;
        } else {
            return super.getCameraSessionTokenExpirationTimeUtc();
        }
    }

    public void setProxyTokenExpirationTimeUtc(String proxyTokenExpirationTimeUtc) {
        this.mProxyTokenExpirationTimeUtc = proxyTokenExpirationTimeUtc;
    }

    public void setSvrId(String id) {
        this.mSvrId = id;
    }

    public String getInstallDate() {
        return mInstallDate;
    }

    public void setInstallDate(String installDate) {
        this.mInstallDate = installDate;
    }

    @Deprecated
    public void setRtspEndpoint(String rtspEndpoint) {
        this.mRtspEndpoint = rtspEndpoint;
    }

    public boolean isResponding() {
        return mIsResponding;
    }

    public void setResponding(boolean isResponding) {
        this.mIsResponding = isResponding;
    }

    public ArrayList<SVRAssociatedCameraListItem> getAssociatedCameras() {
        return mAssociatedCameras;
    }

    public void setAssociatedCameras(ArrayList<SVRAssociatedCameraListItem> associatedCameras) {
        this.mAssociatedCameras = associatedCameras;
    }

    /**
     * Returns the same list that setDynamicPlaybackUrlEnumToFormatStringMapping stores, despite
     * the different name.
     */
    public ArrayList<DynamicPlaybackUrlFormatStringMap> getPlaybackUrlEnumToFlagMapping() {
        return mDynamicPlaybackUrlFormatStringMap;
    }

    public void setDynamicPlaybackUrlEnumToFormatStringMapping(ArrayList<DynamicPlaybackUrlFormatStringMap> formatStringMap) {
        this.mDynamicPlaybackUrlFormatStringMap = formatStringMap;
    }

    public String getPlaybackUrlDateTimeFormat() {
        return mPlaybackUrlDateTimeFormat;
    }

    public void setPlaybackUrlDateTimeFormat(String playbackUrlDateTimeFormat) {
        this.mPlaybackUrlDateTimeFormat = playbackUrlDateTimeFormat;
    }

    public String getPlaybackUrlTimeZoneInfo() {
        return mPlaybackUrlTimeZoneInfo;
    }

    public void setPlaybackUrlTimeZoneInfo(String playbackUrlTimeZoneInfo) {
        this.mPlaybackUrlTimeZoneInfo = playbackUrlTimeZoneInfo;
    }

    public ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSupportedPlaybackSpeeds;
    }

    public void setSupportedPlaybackSpeeds(ArrayList<SupportedPlaybackSpeed> supportedPlaybackSpeeds) {
        this.mSupportedPlaybackSpeeds = supportedPlaybackSpeeds;
    }

    public boolean shouldTruncateTimeline() {
        return mTruncateTimeline;
    }

    public void setTruncateTimeline(boolean truncateTimeline) {
        this.mTruncateTimeline = truncateTimeline;
    }

    public int getProcessingTimeSeconds() {
        return mProcessingTimeSeconds;
    }

    public void setProcessingTimeSeconds(int processingTimeSeconds) {
        this.mProcessingTimeSeconds = processingTimeSeconds;
    }

    public boolean supportsOespSvrStreaming() {
        return mSupportsOespSvrStreaming;
    }

    public void setSupportsOespSvrStreaming(boolean supportsOespSvrStreaming) {
        this.mSupportsOespSvrStreaming = supportsOespSvrStreaming;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass is never equal to an SVRListItem.
        if (o == null || SVRListItem.class != o.getClass()) return false;
        // Compares the inherited CameraListItem state first, so two items with the same SVR fields
        // still differ if their base fields differ.
        if (!super.equals(o)) return false;
        SVRListItem that = (SVRListItem) o;
        // Objects.equals treats two nulls as equal. The lists are compared element by element in
        // order, each element through its own equals.
        return mIsResponding == that.mIsResponding &&
                mTruncateTimeline == that.mTruncateTimeline &&
                mProcessingTimeSeconds == that.mProcessingTimeSeconds &&
                mSupportsOespSvrStreaming == that.mSupportsOespSvrStreaming &&
                Objects.equals(mSvrId, that.mSvrId) &&
                Objects.equals(mInstallDate, that.mInstallDate) &&
                Objects.equals(mRtspEndpoint, that.mRtspEndpoint) &&
                Objects.equals(mAssociatedCameras, that.mAssociatedCameras) &&
                Objects.equals(mDynamicPlaybackUrlFormatStringMap, that.mDynamicPlaybackUrlFormatStringMap) &&
                Objects.equals(mPlaybackUrlDateTimeFormat, that.mPlaybackUrlDateTimeFormat) &&
                Objects.equals(mPlaybackUrlTimeZoneInfo, that.mPlaybackUrlTimeZoneInfo) &&
                Objects.equals(mSupportedPlaybackSpeeds, that.mSupportedPlaybackSpeeds) &&
                Objects.equals(mProxyToken, that.mProxyToken) &&
                Objects.equals(mProxyTokenExpirationTimeUtc, that.mProxyTokenExpirationTimeUtc);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, plus super.hashCode(), so equal items
        // always get the same hash.
        return Objects.hash(super.hashCode(), mSvrId, mInstallDate, mRtspEndpoint, mIsResponding, mAssociatedCameras, mDynamicPlaybackUrlFormatStringMap, mPlaybackUrlDateTimeFormat, mPlaybackUrlTimeZoneInfo, mSupportedPlaybackSpeeds, mTruncateTimeline, mProcessingTimeSeconds, mSupportsOespSvrStreaming, mProxyToken, mProxyTokenExpirationTimeUtc);
    }
}

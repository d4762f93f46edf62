/*
 * Holds one camera's settings and capabilities as a mutable bean: its identity, connection
 * endpoints for several routes, credentials, streaming buffers and feature flags. Values arrive
 * through the setters or the parcel constructor. They leave through getters, a few derived checks
 * and writeToParcel. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two methods form one wire format and must change together. equals and hashCode
 * share one subset of the fields, and several capability checks combine two or more flags rather
 * than returning a single field.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.CameraCalibrationInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class CameraListItem implements Parcelable {
    /**
     * Also returned by getIdentifier, so this one value is the item's key wherever the identifier
     * is asked for.
     */
    private String mMacAddress;

    /**
     * Row layout the item is shown with; it travels through the parcel as its enum ordinal, with
     * -1 standing for null.
     */
    private VideoViewHolderTypeEnum viewType;

    private String mCameraDescription;

    private boolean mSupportsPanTilt;

    /**
     * Older string form of the presets. It is still written to and read from the parcel and still
     * takes part in equals and hashCode, which mPanTiltPresetItems does not.
     */
    @Deprecated
    private ArrayList<String> mPanTiltPresets;

    /**
     * Structured preset list, parcelled as a typed list. A null list is written with a length of
     * -1 and comes back null after a round trip, not empty.
     */
    private ArrayList<PanTiltPreset> mPanTiltPresetItems;

    private boolean mSupportsEnhancedMode;

    /**
     * Zoom level tied to enhanced mode; stored and parcelled exactly as set, with no range check
     * in this class.
     */
    private double mEnhancedModeZoomThreshold;

    private boolean mIsInEnhancedMode;

    @Deprecated
    private String mLocalEndpoint;

    @Deprecated
    private String mPublicEndpoint;

    private String mVpnEndpoint;

    @Deprecated
    private String mLocalRtspEndpoint;

    @Deprecated
    private String mPublicRtspEndpoint;

    private String mVpnRtspEndpoint;

    @Deprecated
    private String mLocalUpstreamAudioEndpoint;

    private String mVpnUpstreamAudioEndpoint;

    @Deprecated
    private String mPublicUpstreamAudioEndpoint;

    private CameraVolumeInformation mDefaultUpstreamAudioVolume;

    private String mLogin;

    private String mPassword;

    @Deprecated
    private boolean mLocalConnectionMayWork;

    private boolean mSupportsRecordNow;

    private boolean mSupportsCenterCamera;

    private boolean mSupportsRtspStreaming;

    private boolean mSupportsMJpegStreaming;

    private boolean mSupportsMobileResolutionCommands;

    private boolean mSupportsDownStreamAudio;

    private boolean mSupportsUpstreamAudio;

    private boolean mSupportsVolumeAdjustment;

    /**
     * Raw int, compared directly in equals and added directly into hashCode.
     */
    private int mStreamConnectionType;

    private int mDeviceId;

    private boolean mDirectConnectionMayWork;

    private String mDirectEndpoint;

    private String mRtspDirectEndpoint;

    private String mDirectUpstreamAudioEndpoint;

    /**
     * Millisecond delay that this class only stores, returns and parcels.
     */
    private int mVpnForcedDelayMs;

    private CameraCalibrationInfo mCameraCalibrationInfo;

    private boolean mHasLiveVideoFrameThumbnailUrl;

    private String mLiveVideoFrameThumbnailUrl;

    private String mCameraSessionToken;

    /**
     * Kept as the string it was set with; nothing here parses it or compares it to the clock.
     */
    private String mCameraSessionTokenExpirationTimeUtc;

    /**
     * The VPN route and the direct route each keep their own RTSP buffer length in milliseconds,
     * parcelled one after the other.
     */
    private int mBufferForMobileRtspVpnStreamingInMs;

    private int mBufferForMobileRtspDirectStreamingInMs;

    /**
     * Connection-failure flag carried through the parcel like the other booleans, as a byte of 1
     * or 0.
     */
    private boolean mUnableToConnect;

    private boolean mSupportsSeasonalOverlay;

    private boolean mSupportsFullDuplex;

    /**
     * Set and read only through its two accessors at the end of the class.
     */
    private ConnectionTypeEnum mLastStreamingType;

    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * Returns the same field as getMacAddress, so anything keyed by identifier depends on the MAC
     * address having been set.
     */
    public String getIdentifier() {
        return mMacAddress;
    }

    public String getCameraDescription() {
        return mCameraDescription;
    }

    public boolean getSupportsPanTilt() {
        return mSupportsPanTilt;
    }

    public ArrayList<PanTiltPreset> getPanTiltPresetItems() {
        return mPanTiltPresetItems;
    }


    public void setSupportsEnhancedMode(boolean supportsEnhancedMode) {
        mSupportsEnhancedMode = supportsEnhancedMode;
    }

    /**
     * Returns only the stored flag; mEnhancedModeZoomThreshold and mIsInEnhancedMode are kept
     * separately and are not consulted here.
     */
    public boolean supportsEnhancedMode() {
        return mSupportsEnhancedMode;
    }


    public VideoViewHolderTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(VideoViewHolderTypeEnum viewType) {
        this.viewType = viewType;
    }

    public void setEnhancedModeZoomThreshold(double enhancedModeZoomThreshold) {
        mEnhancedModeZoomThreshold = enhancedModeZoomThreshold;
    }

    public double getEnhancedModeZoomThreshold() {
        return mEnhancedModeZoomThreshold;
    }

    public void setIsInEnhancedMode(boolean isInEnhancedMode) {
        mIsInEnhancedMode = isInEnhancedMode;
    }

    public boolean isIsInEnhancedMode() {
        return mIsInEnhancedMode;
    }

    @Deprecated
    public String getLocalEndpoint() {
        return mLocalEndpoint;
    }

    @Deprecated
    public String getPublicEndpoint() {
        return mPublicEndpoint;
    }

    public String getVpnEndpoint() {
        return mVpnEndpoint;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean getSupportsRecordNow() {
        return mSupportsRecordNow;
    }

    public boolean getSupportsCenterCamera() {
        return mSupportsCenterCamera;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public void setCameraDescription(String cameraDescription) {
        mCameraDescription = cameraDescription;
    }

    public void setSupportsPanTilt(boolean supportsPanTilt) {
        mSupportsPanTilt = supportsPanTilt;
    }

    @Deprecated
    public void setPanTiltPresets(ArrayList<String> panTiltPresets) {
        mPanTiltPresets = panTiltPresets;
    }

    public void setPanTiltPresetItems(ArrayList<PanTiltPreset> panTiltPresetItems) {
        mPanTiltPresetItems = panTiltPresetItems;
    }

    public void setLocalEndpoint(String localEndpoint) {
        mLocalEndpoint = localEndpoint;
    }

    public void setPublicEndpoint(String publicEndpoint) {
        mPublicEndpoint = publicEndpoint;
    }

    public void setVpnEndpoint(String vpnEndpoint) {
        mVpnEndpoint = vpnEndpoint;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setLocalConnectionMayWork(boolean localConnectionMayWork) {
        mLocalConnectionMayWork = localConnectionMayWork;
    }

    public void setSupportsRecordNow(boolean supportsRecordNow) {
        mSupportsRecordNow = supportsRecordNow;
    }

    public void setSupportsCenterCamera(boolean supportsCenterCamera) {
        mSupportsCenterCamera = supportsCenterCamera;
    }

    /**
     * Returns the description as is, so an item whose description was never set gives null text.
     */
    @Override
    public String toString() {
        return getCameraDescription();
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public boolean supportsRtspStreaming() {
        return mSupportsRtspStreaming;
    }

    public void setSupportsRtspStreaming(boolean supportsRtspStreaming) {
        mSupportsRtspStreaming = supportsRtspStreaming;
    }

    public void setLocalRtspEndpoint(String localRtspEndpoint) {
        mLocalRtspEndpoint = localRtspEndpoint;
    }

    public void setPublicRtspEndpoint(String publicRtspEndpoint) {
        mPublicRtspEndpoint = publicRtspEndpoint;
    }

    public String getVpnRtspEndpoint() {
        return mVpnRtspEndpoint;
    }

    public void setVpnRtspEndpoint(String vpnRtspEndpoint) {
        mVpnRtspEndpoint = vpnRtspEndpoint;
    }

    public void setLocalUpstreamAudioEndpoint(String localUpstreamAudioEndpoint) {
        mLocalUpstreamAudioEndpoint = localUpstreamAudioEndpoint;
    }

    public String getVpnUpstreamAudioEndpoint() {
        return mVpnUpstreamAudioEndpoint;
    }

    public void setVpnUpstreamAudioEndpoint(String vpnUpstreamAudioEndpoint) {
        mVpnUpstreamAudioEndpoint = vpnUpstreamAudioEndpoint;
    }

    public void setPublicUpstreamAudioEndpoint(String publicUpstreamAudioEndpoint) {
        mPublicUpstreamAudioEndpoint = publicUpstreamAudioEndpoint;
    }

    /**
     * Returns the stored object itself, so a caller that changes it changes this item.
     */
    public CameraVolumeInformation getDefaultUpstreamAudioVolume() {
        return mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(CameraVolumeInformation defaultUpstreamAudioVolume) {
        mDefaultUpstreamAudioVolume = defaultUpstreamAudioVolume;
    }

    public String getCameraSessionToken() {
        return mCameraSessionToken;
    }

    public void setCameraSessionToken(String cameraSessionToken) {
        mCameraSessionToken = cameraSessionToken;
    }

    public String getCameraSessionTokenExpirationTimeUtc() {
        return mCameraSessionTokenExpirationTimeUtc;
    }

    public void setCameraSessionTokenExpirationTimeUtc(String cameraSessionTokenExpirationTimeUtc) {
        mCameraSessionTokenExpirationTimeUtc = cameraSessionTokenExpirationTimeUtc;
    }

    public void setSupportsMJpegStreaming(boolean supportsMJpegStreaming) {
        mSupportsMJpegStreaming = supportsMJpegStreaming;
    }

    public boolean supportsMobileResolutionCommands() {
        return mSupportsMobileResolutionCommands;
    }

    public void setSupportsMobileResolutionCommands(boolean supportsMobileResolutionCommands) {
        mSupportsMobileResolutionCommands = supportsMobileResolutionCommands;
    }

    /**
     * Plain int returned as set; this class gives its values no meaning.
     */
    public int getStreamConnectionType() {
        return mStreamConnectionType;
    }

    public void setStreamConnectionType(int streamConnectionType) {
        mStreamConnectionType = streamConnectionType;
    }

    public void setSupportsDownStreamAudio(boolean supportsDownStreamAudio) {
        mSupportsDownStreamAudio = supportsDownStreamAudio;
    }

    public boolean supportsUpstreamAudio() {
        return mSupportsUpstreamAudio;
    }

    public void setSupportsUpstreamAudio(boolean supportsUpstreamAudio) {
        mSupportsUpstreamAudio = supportsUpstreamAudio;
    }

    /**
     * Separate from mLocalConnectionMayWork. This flag is not compared in equals, while that one
     * is.
     */
    public boolean getDirectConnectionMayWork() {
        return mDirectConnectionMayWork;
    }

    public void setDirectConnectionMayWork(boolean directConnectionMayWork) {
        mDirectConnectionMayWork = directConnectionMayWork;
    }

    public String getDirectEndpoint() {
        return mDirectEndpoint;
    }

    public void setDirectEndpoint(String directEndpoint) {
        mDirectEndpoint = directEndpoint;
    }

    public String getRtspDirectEndpoint() {
        return mRtspDirectEndpoint;
    }

    public void setRtspDirectEndpoint(String rtspDirectEndpoint) {
        mRtspDirectEndpoint = rtspDirectEndpoint;
    }

    public String getDirectUpstreamAudioEndpoint() {
        return mDirectUpstreamAudioEndpoint;
    }

    public void setDirectUpstreamAudioEndpoint(String directUpstreamAudioEndpoint) {
        mDirectUpstreamAudioEndpoint = directUpstreamAudioEndpoint;
    }

    public int getVpnForcedDelayMs() {
        return mVpnForcedDelayMs;
    }

    public void setVpnForcedDelayMs(int vpnForcedDelayMs) {
        mVpnForcedDelayMs = vpnForcedDelayMs;
    }

    public int getBufferForMobileRtspVpnStreamingInMs() {
        return mBufferForMobileRtspVpnStreamingInMs;
    }

    public void setBufferForMobileRtspVpnStreamingInMs(int bufferForMobileRtspVpnStreamingInMs) {
        mBufferForMobileRtspVpnStreamingInMs = bufferForMobileRtspVpnStreamingInMs;
    }

    public int getBufferForMobileRtspDirectStreamingInMs() {
        return mBufferForMobileRtspDirectStreamingInMs;
    }

    public void setBufferForMobileRtspDirectStreamingInMs(int bufferForMobileRtspDirectStreamingInMs) {
        mBufferForMobileRtspDirectStreamingInMs = bufferForMobileRtspDirectStreamingInMs;
    }

    public boolean isUnableToConnect() {
        return mUnableToConnect;
    }

    public void setUnableToConnect(boolean unableToConnect) {
        mUnableToConnect = unableToConnect;
    }

    public CameraCalibrationInfo getCameraCalibrationInfo() {
        return mCameraCalibrationInfo;
    }

    public void setCameraCalibrationInfo(CameraCalibrationInfo cameraCalibrationInfo) {
        mCameraCalibrationInfo = cameraCalibrationInfo;
    }

    /**
     * Null-safe: with no calibration info the result is false without calling into it. With info
     * present, the result is whatever getCanCalibrateCamera reports.
     */
    public boolean supportsCameraCalibration() {
        return mCameraCalibrationInfo != null && mCameraCalibrationInfo.getCanCalibrateCamera();
    }

    public void setSupportsSeasonalOverlay(boolean supportsSeasonalOverlay) {
        mSupportsSeasonalOverlay = supportsSeasonalOverlay;
    }

    public boolean getSupportsSeasonalOverlay() {
        return mSupportsSeasonalOverlay;
    }

    /**
     * Both parts must hold: the flag must be set, and the stored URL must not be rejected by
     * BaseStringUtils.isNullOrEmpty. Setting the flag to true without setting a URL does not make
     * this return true.
     */
    public boolean hasLiveVideoFrameThumbnailUrl() {
        return mHasLiveVideoFrameThumbnailUrl &&
                !BaseStringUtils.isNullOrEmpty(mLiveVideoFrameThumbnailUrl);
    }

    public void setHasLiveVideoFrameThumbnailUrl(boolean hasLiveVideoFrameThumbnailUrl) {
        mHasLiveVideoFrameThumbnailUrl = hasLiveVideoFrameThumbnailUrl;
    }

    public String getLiveVideoFrameThumbnailUrl() {
        return mLiveVideoFrameThumbnailUrl;
    }

    public void setLiveVideoFrameThumbnailUrl(String liveVideoFrameThumbnailUrl) {
        mLiveVideoFrameThumbnailUrl = liveVideoFrameThumbnailUrl;
    }

    public void setSupportsFullDuplex(boolean supportsFullDuplex) {
        mSupportsFullDuplex = supportsFullDuplex;
    }

    public boolean getSupportsFullDuplex() {
        return mSupportsFullDuplex;
    }

    /**
     * Depends on three flags through supportsTwoWayAudio. For example, volume adjustment true and
     * downstream true with upstream false gives false, because two-way audio needs both
     * directions.
     */
    public boolean supportsVolumeAdjustment() {
        return mSupportsVolumeAdjustment && supportsTwoWayAudio();
    }

    public void setSupportsVolumeAdjustment(boolean supportsVolumeAdjustment) {
        mSupportsVolumeAdjustment = supportsVolumeAdjustment;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * CameraListItem. Primitive fields are checked first as cheap early exits, then each nullable
     * object field. Fields outside this list do not affect the result, so two items differing only
     * there compare equal: viewType, the enhanced-mode values, the direct endpoints, the buffers,
     * the thumbnail values and the flags after mDeviceId in declaration order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CameraListItem that = (CameraListItem) o;

        // Each mismatch returns false at once, so the order of these checks changes only speed,
        // never the outcome.
        if (mSupportsPanTilt != that.mSupportsPanTilt) {
            return false;
        }
        if (mLocalConnectionMayWork != that.mLocalConnectionMayWork) {
            return false;
        }
        if (mSupportsRecordNow != that.mSupportsRecordNow) {
            return false;
        }
        if (mSupportsCenterCamera != that.mSupportsCenterCamera) {
            return false;
        }
        if (mSupportsRtspStreaming != that.mSupportsRtspStreaming) {
            return false;
        }
        if (mSupportsMJpegStreaming != that.mSupportsMJpegStreaming) {
            return false;
        }
        if (mSupportsMobileResolutionCommands != that.mSupportsMobileResolutionCommands) {
            return false;
        }
        if (mSupportsDownStreamAudio != that.mSupportsDownStreamAudio) {
            return false;
        }
        if (mSupportsUpstreamAudio != that.mSupportsUpstreamAudio) {
            return false;
        }
        if (mSupportsVolumeAdjustment != that.mSupportsVolumeAdjustment) {
            return false;
        }
        if (mStreamConnectionType != that.mStreamConnectionType) {
            return false;
        }
        if (mDeviceId != that.mDeviceId) {
            return false;
        }
        // Null-safe pattern used for every object field: two nulls count as equal, while one null
        // and one value do not.
        if (mCameraSessionToken != null ? !mCameraSessionToken.equals(that.mCameraSessionToken) : that.mCameraSessionToken != null) {
            return false;
        }

        if (mCameraSessionTokenExpirationTimeUtc != null ? !mCameraSessionTokenExpirationTimeUtc.equals(that.mCameraSessionTokenExpirationTimeUtc) : that.mCameraSessionTokenExpirationTimeUtc != null) {
            return false;
        }
        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null) {
            return false;
        }
        if (mCameraDescription != null ? !mCameraDescription.equals(that.mCameraDescription) : that.mCameraDescription != null) {
            return false;
        }
        // ArrayList equality compares element by element in order, so the same presets in a
        // different order make the items unequal.
        if (mPanTiltPresets != null ? !mPanTiltPresets.equals(that.mPanTiltPresets) : that.mPanTiltPresets != null) {
            return false;
        }
        if (mLocalEndpoint != null ? !mLocalEndpoint.equals(that.mLocalEndpoint) : that.mLocalEndpoint != null) {
            return false;
        }
        if (mPublicEndpoint != null ? !mPublicEndpoint.equals(that.mPublicEndpoint) : that.mPublicEndpoint != null) {
            return false;
        }
        if (mVpnEndpoint != null ? !mVpnEndpoint.equals(that.mVpnEndpoint) : that.mVpnEndpoint != null) {
            return false;
        }
        if (mLocalRtspEndpoint != null ? !mLocalRtspEndpoint.equals(that.mLocalRtspEndpoint) : that.mLocalRtspEndpoint != null) {
            return false;
        }
        if (mPublicRtspEndpoint != null ? !mPublicRtspEndpoint.equals(that.mPublicRtspEndpoint) : that.mPublicRtspEndpoint != null) {
            return false;
        }
        if (mVpnRtspEndpoint != null ? !mVpnRtspEndpoint.equals(that.mVpnRtspEndpoint) : that.mVpnRtspEndpoint != null) {
            return false;
        }
        if (mLocalUpstreamAudioEndpoint != null ? !mLocalUpstreamAudioEndpoint.equals(that.mLocalUpstreamAudioEndpoint) : that.mLocalUpstreamAudioEndpoint != null) {
            return false;
        }
        if (mVpnUpstreamAudioEndpoint != null ? !mVpnUpstreamAudioEndpoint.equals(that.mVpnUpstreamAudioEndpoint) : that.mVpnUpstreamAudioEndpoint != null) {
            return false;
        }
        if (mPublicUpstreamAudioEndpoint != null ? !mPublicUpstreamAudioEndpoint.equals(that.mPublicUpstreamAudioEndpoint) : that.mPublicUpstreamAudioEndpoint != null) {
            return false;
        }
        // Equality here is whatever CameraVolumeInformation.equals defines.
        if (mDefaultUpstreamAudioVolume != null ? !mDefaultUpstreamAudioVolume.equals(that.mDefaultUpstreamAudioVolume) : that.mDefaultUpstreamAudioVolume != null) {
            return false;
        }
        if (mLogin != null ? !mLogin.equals(that.mLogin) : that.mLogin != null) {
            return false;
        }
        // Last field, so its comparison is returned directly instead of being followed by a final
        // true.
        return mPassword != null ? mPassword.equals(that.mPassword) : that.mPassword == null;
    }

    /**
     * Folds in exactly the fields equals compares, so equal items always hash alike. A field added
     * to one method must be added to the other. Each step multiplies the running value by 31 and
     * adds the next field's hash; null contributes 0, and a boolean contributes 1 or 0. With every
     * field at its default the result stays 0. With only mDeviceId set to 5, every earlier step
     * gives 0, and the last gives 31 * 0 + 5 = 5.
     */
    @Override
    public int hashCode() {
        int result = mCameraSessionToken != null ? mCameraSessionToken.hashCode() : 0;
        result = 31 * result + (mCameraSessionTokenExpirationTimeUtc != null ? mCameraSessionTokenExpirationTimeUtc.hashCode() : 0);
        result = 31 * result + (mMacAddress != null ? mMacAddress.hashCode() : 0);
        result = 31 * result + (mCameraDescription != null ? mCameraDescription.hashCode() : 0);
        result = 31 * result + (mSupportsPanTilt ? 1 : 0);
        result = 31 * result + (mPanTiltPresets != null ? mPanTiltPresets.hashCode() : 0);
        result = 31 * result + (mLocalEndpoint != null ? mLocalEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicEndpoint != null ? mPublicEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnEndpoint != null ? mVpnEndpoint.hashCode() : 0);
        result = 31 * result + (mLocalRtspEndpoint != null ? mLocalRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicRtspEndpoint != null ? mPublicRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnRtspEndpoint != null ? mVpnRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mLocalUpstreamAudioEndpoint != null ? mLocalUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnUpstreamAudioEndpoint != null ? mVpnUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicUpstreamAudioEndpoint != null ? mPublicUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mDefaultUpstreamAudioVolume != null ? mDefaultUpstreamAudioVolume.hashCode() : 0);
        result = 31 * result + (mLogin != null ? mLogin.hashCode() : 0);
        result = 31 * result + (mPassword != null ? mPassword.hashCode() : 0);
        result = 31 * result + (mLocalConnectionMayWork ? 1 : 0);
        result = 31 * result + (mSupportsRecordNow ? 1 : 0);
        result = 31 * result + (mSupportsCenterCamera ? 1 : 0);
        result = 31 * result + (mSupportsRtspStreaming ? 1 : 0);
        result = 31 * result + (mSupportsMJpegStreaming ? 1 : 0);
        result = 31 * result + (mSupportsMobileResolutionCommands ? 1 : 0);
        result = 31 * result + (mSupportsDownStreamAudio ? 1 : 0);
        result = 31 * result + (mSupportsUpstreamAudio ? 1 : 0);
        result = 31 * result + (mSupportsVolumeAdjustment ? 1 : 0);
        // Int fields are added directly; the sum wraps on overflow under normal Java int
        // arithmetic, which is harmless for a hash.
        result = 31 * result + mStreamConnectionType;
        result = 31 * result + mDeviceId;
        return result;
    }

    /**
     * True only when both downstream and upstream audio flags are set; either one alone gives
     * false.
     */
    public boolean supportsTwoWayAudio() {
        return mSupportsDownStreamAudio && mSupportsUpstreamAudio;
    }

    /**
     * Android rebuilds parcelled items through this public static field. createFromParcel hands
     * the parcel to the protected constructor, and newArray returns an array of nulls for the
     * framework to fill.
     */
    public static final Creator<CameraListItem> CREATOR = new Creator<CameraListItem>() {
        @Override
        public CameraListItem createFromParcel(Parcel in) {
            return new CameraListItem(in);
        }

        @Override
        public CameraListItem[] newArray(int size) {
            return new CameraListItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * The write order here is the read order in the parcel constructor. Parcels carry no field
     * names, so inserting, removing or moving one line without the matching change there shifts
     * every later read onto the wrong value. Booleans are written as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCameraSessionToken);
        dest.writeString(mCameraSessionTokenExpirationTimeUtc);
        dest.writeString(mMacAddress);
        dest.writeString(mCameraDescription);
        dest.writeByte((byte) (mSupportsPanTilt ? 1 : 0));
        // The typed list and the string list are written back to back. Each carries its own
        // length, with -1 for null, so the reader can split them.
        dest.writeTypedList(mPanTiltPresetItems);
        dest.writeStringList(mPanTiltPresets);
        dest.writeByte((byte) (mSupportsEnhancedMode ? 1 : 0));
        dest.writeDouble(mEnhancedModeZoomThreshold);
        dest.writeByte((byte) (mIsInEnhancedMode ? 1 : 0));
        dest.writeString(mLocalEndpoint);
        dest.writeString(mPublicEndpoint);
        dest.writeString(mVpnEndpoint);
        dest.writeString(mLocalRtspEndpoint);
        dest.writeString(mPublicRtspEndpoint);
        dest.writeString(mVpnRtspEndpoint);
        dest.writeString(mLocalUpstreamAudioEndpoint);
        dest.writeString(mVpnUpstreamAudioEndpoint);
        dest.writeString(mPublicUpstreamAudioEndpoint);
        // writeParcelable records the concrete class name before the contents, so the reader needs
        // a class loader that can find that class. A null value is written as a null name and
        // reads back as null.
        dest.writeParcelable(mDefaultUpstreamAudioVolume, flags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeByte((byte) (mLocalConnectionMayWork ? 1 : 0));
        dest.writeByte((byte) (mSupportsRecordNow ? 1 : 0));
        dest.writeByte((byte) (mSupportsCenterCamera ? 1 : 0));
        dest.writeByte((byte) (mSupportsRtspStreaming ? 1 : 0));
        dest.writeByte((byte) (mSupportsMJpegStreaming ? 1 : 0));
        dest.writeByte((byte) (mSupportsMobileResolutionCommands ? 1 : 0));
        dest.writeByte((byte) (mSupportsDownStreamAudio ? 1 : 0));
        dest.writeByte((byte) (mSupportsUpstreamAudio ? 1 : 0));
        dest.writeByte((byte) (mSupportsVolumeAdjustment ? 1 : 0));
        dest.writeInt(mStreamConnectionType);
        dest.writeInt(mDeviceId);
        dest.writeByte((byte) (mDirectConnectionMayWork ? 1 : 0));
        dest.writeString(mDirectEndpoint);
        dest.writeString(mRtspDirectEndpoint);
        dest.writeString(mDirectUpstreamAudioEndpoint);
        dest.writeInt(mVpnForcedDelayMs);
        dest.writeParcelable(mCameraCalibrationInfo, flags);
        dest.writeByte((byte) (mHasLiveVideoFrameThumbnailUrl ? 1 : 0));
        dest.writeString(mLiveVideoFrameThumbnailUrl);
        dest.writeInt(mBufferForMobileRtspVpnStreamingInMs);
        dest.writeInt(mBufferForMobileRtspDirectStreamingInMs);
        dest.writeByte((byte) (mUnableToConnect ? 1 : 0));
        dest.writeByte((byte) (mSupportsSeasonalOverlay ? 1 : 0));
        // An enum is sent as its ordinal, with -1 standing for null. The reader indexes values()
        // with it, so both sides rely on the same constant order.
        dest.writeInt(viewType == null ? -1 : viewType.ordinal());
    }

    /**
     * Every field starts at its Java default: null objects, false flags and zero numbers, viewType
     * included. The setters fill them in afterwards.
     */
    public CameraListItem() {
    }

    /**
     * Mirror of writeToParcel, read strictly in the same order. A missing or extra read here
     * misaligns every later field rather than failing at the faulty line.
     */
    protected CameraListItem(Parcel in) {
        mCameraSessionToken = in.readString();
        mCameraSessionTokenExpirationTimeUtc = in.readString();
        mMacAddress = in.readString();
        mCameraDescription = in.readString();
        // Any non-zero byte reads back as true, matching the 1 written for true.
        mSupportsPanTilt = in.readByte() != 0;
        // Rebuilds the preset list through PanTiltPreset.CREATOR; a length of -1 in the parcel
        // gives null rather than an empty list.
        mPanTiltPresetItems = in.createTypedArrayList(PanTiltPreset.CREATOR);
        mPanTiltPresets = in.createStringArrayList();
        mSupportsEnhancedMode = in.readByte() != 0;
        mEnhancedModeZoomThreshold = in.readDouble();
        mIsInEnhancedMode = in.readByte() != 0;
        mLocalEndpoint = in.readString();
        mPublicEndpoint = in.readString();
        mVpnEndpoint = in.readString();
        mLocalRtspEndpoint = in.readString();
        mPublicRtspEndpoint = in.readString();
        mVpnRtspEndpoint = in.readString();
        mLocalUpstreamAudioEndpoint = in.readString();
        mVpnUpstreamAudioEndpoint = in.readString();
        mPublicUpstreamAudioEndpoint = in.readString();
        // The class loader that loaded CameraVolumeInformation is used to resolve the class name
        // stored by writeParcelable.
        mDefaultUpstreamAudioVolume = in.readParcelable(CameraVolumeInformation.class.getClassLoader());
        mLogin = in.readString();
        mPassword = in.readString();
        mLocalConnectionMayWork = in.readByte() != 0;
        mSupportsRecordNow = in.readByte() != 0;
        mSupportsCenterCamera = in.readByte() != 0;
        mSupportsRtspStreaming = in.readByte() != 0;
        mSupportsMJpegStreaming = in.readByte() != 0;
        mSupportsMobileResolutionCommands = in.readByte() != 0;
        mSupportsDownStreamAudio = in.readByte() != 0;
        mSupportsUpstreamAudio = in.readByte() != 0;
        mSupportsVolumeAdjustment = in.readByte() != 0;
        mStreamConnectionType = in.readInt();
        mDeviceId = in.readInt();
        mDirectConnectionMayWork = in.readByte() != 0;
        mDirectEndpoint = in.readString();
        mRtspDirectEndpoint = in.readString();
        mDirectUpstreamAudioEndpoint = in.readString();
        mVpnForcedDelayMs = in.readInt();
        mCameraCalibrationInfo = in.readParcelable(CameraCalibrationInfo.class.getClassLoader());
        mHasLiveVideoFrameThumbnailUrl = in.readByte() != 0;
        mLiveVideoFrameThumbnailUrl = in.readString();
        mBufferForMobileRtspVpnStreamingInMs = in.readInt();
        mBufferForMobileRtspDirectStreamingInMs = in.readInt();
        mUnableToConnect = in.readByte() != 0;
        mSupportsSeasonalOverlay = in.readByte() != 0;
        // Reverses the ordinal encoding: -1 gives null, and 0 gives values()[0], the first
        // declared constant. Any other value picks the constant at that position, so reordering
        // the enum's constants changes which one a stored ordinal maps to.
        int tmpViewType = in.readInt();
        viewType = tmpViewType == -1 ? null : VideoViewHolderTypeEnum.values()[tmpViewType];
    }

    /**
     * Set and read only through this pair of accessors.
     */
    public void setLastStreamingType(ConnectionTypeEnum lastStreamingType) {
        mLastStreamingType = lastStreamingType;
    }

    public ConnectionTypeEnum getLastStreamingType() {
        return mLastStreamingType;
    }
}

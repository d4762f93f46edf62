/*
 * Models one continuous recording device from the device list reply: its camera plus optional
 * cloud and SD card property objects. Support for each playback type comes only from whether the
 * matching properties object is non-null. getSupportedPlaybackTypes, supportsPlaybackType,
 * getSupportedPlaybackSpeedsForPlaybackType and the session token getter all rest on that check.
 * Setting a properties object to null therefore withdraws that playback type everywhere.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Continuous Recording Device Class.
 */
public class ContinuousRecordingDevice
{
    /**
     * Associated Camera Property.
     */
    private CameraListItem mAssociatedCamera;

    /**
     * Cloud Recording Properties Property.
     */
    private CloudRecordingProperties mCloudRecordingProperties;

    /**
     * SD Card Recording Properties Property.
     */
    private SDCardRecordingProperties mSDCardRecordingProperties;

    public CameraListItem getAssociatedCamera()
    {
        return mAssociatedCamera;
    }

    public void setAssociatedCamera(final CameraListItem associatedCameraDevice)
    {
        mAssociatedCamera = associatedCameraDevice;
    }

    public CloudRecordingProperties getCloudRecordingProperties()
    {
        return mCloudRecordingProperties;
    }

    public void setCloudRecordingProperties(final CloudRecordingProperties cloudRecordingProperties)
    {
        mCloudRecordingProperties = cloudRecordingProperties;
    }

    public void setSDCardRecordingProperties(final SDCardRecordingProperties sdCardRecordingProperties)
    {
        mSDCardRecordingProperties = sdCardRecordingProperties;
    }

    public void setSVRProperties(final SVRProperties svrProperties)
    {
    }

    public SDCardRecordingProperties getSDCardRecordingProperties()
    {
        return mSDCardRecordingProperties;
    }

    /**
     * Builds a new list on every call, with cloud first and SD card second. With both properties
     * set it gives [CLOUD_RECORDING, SD_CARD_RECORDING]; with neither it gives an empty list.
     * Callers may change the result without touching the device.
     */
    public ArrayList<ContinuousRecordingPlaybackType> getSupportedPlaybackTypes()
    {
        final ArrayList<ContinuousRecordingPlaybackType> supportedPlaybackTypes = new ArrayList<>();
        if (supportsCloudRecording())
        {
            supportedPlaybackTypes.add(ContinuousRecordingPlaybackType.CLOUD_RECORDING);
        }
        if (supportsSDCardRecording())
        {
            supportedPlaybackTypes.add(ContinuousRecordingPlaybackType.SD_CARD_RECORDING);
        }

        return supportedPlaybackTypes;
    }

    public boolean supportsPlaybackType(final ContinuousRecordingPlaybackType contPlaybackType)
    {
        // Rebuilds the list on each call, so the answer always reflects the current properties. A
        // null type returns false.
        return getSupportedPlaybackTypes().contains(contPlaybackType);
    }

    private boolean supportsCloudRecording()
    {
        return getCloudRecordingProperties() != null;
    }

    private boolean supportsSDCardRecording()
    {

        return getSDCardRecordingProperties() != null;
    }

    /**
     * Picks the speeds of the properties object matching the requested type. The non-null checks
     * stop a type without properties from throwing.
     */
    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeedsForPlaybackType(final ContinuousRecordingPlaybackType contPlaybackType)
    {
        if (contPlaybackType == ContinuousRecordingPlaybackType.CLOUD_RECORDING &&
                getCloudRecordingProperties() != null)
        {
            return getCloudRecordingProperties().getSupportedPlaybackSpeeds();
        }
        else if (contPlaybackType == ContinuousRecordingPlaybackType.SD_CARD_RECORDING &&
                getSDCardRecordingProperties() != null)
        {
            return getSDCardRecordingProperties().getSupportedPlaybackSpeeds();
        }

        // Reached for an unsupported type, a missing properties object or a null argument. Returns
        // a new empty list, never null.
        return new ArrayList<>();
    }

    // Only SD card recordings carry a session token expiration time
    public String getSessionTokenExpirationTimeUtc()
    {
        // Without SD card properties this returns null, so callers must handle a null expiration
        // time.
        if (supportsSDCardRecording())
        {
            return this.mSDCardRecordingProperties.getSessionTokenExpirationTimeUtc();
        }

        return null;
    }
}

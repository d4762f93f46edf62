/*
 * Holds the result of the device list request: an error flag and the list of
 * ContinuousRecordingDevice entries.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Continuous recording device list response.
 */
public class GetContinuousRecordingDeviceListResponse extends BaseResponse
{
    private boolean mHasError;
    /**
     * Stays null until setContinuousRecordingDeviceList is called. Unlike the events response, it
     * has no empty default, so callers should check for null.
     */
    private ArrayList<ContinuousRecordingDevice> mContinuousRecordingDeviceList;

    public boolean hasError()
    {
        return mHasError;
    }

    public void setHasError(final boolean hasError)
    {
        mHasError = hasError;
    }

    public void setError(final String error)
    {
    }

    public ArrayList<ContinuousRecordingDevice> getContinuousRecordingDeviceList()
    {
        return mContinuousRecordingDeviceList;
    }

    public void setContinuousRecordingDeviceList(final ArrayList<ContinuousRecordingDevice> devices)
    {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // the getter.
        mContinuousRecordingDeviceList = devices;
    }
}

/*
 * Holds the result of the recording events request: an error flag, an error message, and cloud and
 * SD card events kept in two separate lists. Both lists start empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetContinuousRecordingEventsResponse extends BaseResponse
{
    /**
     * Has Error Property.
     **/
    private boolean mHasError;
    /**
     * Error Property.
     **/
    private String mError;
    /**
     * Cloud Recording Events Property.
     **/
    private ArrayList<ContinuousRecordingEvent> mCloudVideoEvents;

    private ArrayList<ContinuousRecordingEvent> mSDCardVideoEvents;

    /**
     * Both lists start empty, so a reply carrying no events of one kind yields an empty list
     * rather than null. A setter called with null would replace that default.
     */
    public GetContinuousRecordingEventsResponse() {
        this.mCloudVideoEvents = new ArrayList<>();
        this.mSDCardVideoEvents = new ArrayList<>();
    }

    public boolean hasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }

    public String getError()
    {
        return mError;
    }

    public void setError(String error)
    {
        mError = error;
    }

    public ArrayList<ContinuousRecordingEvent> getCloudVideoEvents()
    {
        // Returns the live list, so changes made by a caller alter this response's own contents.
        return this.mCloudVideoEvents;
    }

    public void setCloudVideoEvents(final ArrayList<ContinuousRecordingEvent> cloudVideoEvents)
    {
        // Keeps the given reference without copying. Passing null makes getCloudVideoEvents return
        // null.
        this.mCloudVideoEvents = cloudVideoEvents;
    }

    public ArrayList<ContinuousRecordingEvent> getSDCardVideoEvents() {
        return this.mSDCardVideoEvents;
    }

    public void setSDCardVideoEvents(ArrayList<ContinuousRecordingEvent> SDCardVideoEvents) {
        // Same as the cloud setter: the reference is stored as is, and null replaces the empty
        // default.
        this.mSDCardVideoEvents = SDCardVideoEvents;
    }



}

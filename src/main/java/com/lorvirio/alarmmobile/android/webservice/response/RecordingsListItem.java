/*
 * Holds one recording schedule: its id, type, descriptions, enabled and exception flags, the
 * cameras it covers and a web view item id. Values are stored and returned as given, and the
 * timeframe setter discards its argument.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class RecordingsListItem
{
    private int mScheduleId;
    private int mType;
    private String mRecordingDescription;
    private String mScheduleDescription;
    private boolean mEnabled;
    private boolean mException;
    /**
     * The list passed to setCameraList is stored by reference and getCameraList hands that same
     * list back, so a caller's changes to it show up here; it stays null until set.
     */
    private ArrayList<RecordingsListCameraItem> mCameraList;
    private int mWebViewItemEnumId;

    public int getScheduleId() { return mScheduleId; }
    public int getType() { return mType; }
    public String getRecordingDescription() { return mRecordingDescription; }
    public String getScheduleDescription() { return mScheduleDescription; }
    public void setScheduleDescription(String scheduleDescription) {mScheduleDescription = scheduleDescription;}
    public boolean isEnabled() { return mEnabled; }
    public boolean isException() { return mException; }
    public ArrayList<RecordingsListCameraItem> getCameraList() { return mCameraList; }

    public void setScheduleId(int scheduleId) { mScheduleId = scheduleId; }
    public void setType(int type) { mType = type; }
    public void setRecordingDescription(String recordingDescription) { mRecordingDescription = recordingDescription; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public void setException(boolean exception) { mException = exception; }
    public void setCameraList(ArrayList<RecordingsListCameraItem> cameraList) { mCameraList = cameraList; }
    /**
     * The timeframe value is dropped; no field holds it and no getter returns it.
     */
    public void setTimeframe(String timeframe) {
        // Do Nothing
    }
    public int getWebViewItemEnumId() { return mWebViewItemEnumId; }
    public void setWebViewItemEnumId(int webViewItemEnumId) { mWebViewItemEnumId = webViewItemEnumId; }
}

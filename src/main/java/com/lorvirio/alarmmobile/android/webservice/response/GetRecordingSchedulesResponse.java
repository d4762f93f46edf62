/*
 * Carries the list of recording schedule items from the web service. The setter stores the given
 * list without copying, and the list is null until it is set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Data model for recording schedules.
 */
public class GetRecordingSchedulesResponse extends BaseResponse {

    private ArrayList<RecordingsListItem> mRecordingsList;

    public GetRecordingSchedulesResponse() {
        super();
    }

    public ArrayList<RecordingsListItem> getRecordingsList() {
        return mRecordingsList;
    }

    public void setRecordingsList(ArrayList<RecordingsListItem> list) {
        mRecordingsList = list;
    }
}

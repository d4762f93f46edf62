/*
 * Holds one camera's continuous-recording data: the camera item, its recording-date properties,
 * and a list of recording events that the timeline reads. Setting the events also adds two
 * placeholder events that bracket the available recording span, then sorts the whole list by start
 * time. That sorted order is what lets getEventsWithinTimelineRange binary-search for one event
 * overlapping a requested range and then widen outward to its overlapping neighbours.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingProperties;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ContinuousRecordingDeviceModel {

    private CameraListItem mContinuousRecordingCamera;
    private ContinuousRecordingProperties mContinuousRecordingProperties;
    /**
     * Starts empty, so a range query before setContinuousRecordingEvents finds nothing and returns
     * an empty list.
     */
    private ArrayList<ContinuousRecordingEvent> mContinuousRecordingEvents = new ArrayList<>();

    public ContinuousRecordingDeviceModel(CameraListItem camera, ContinuousRecordingProperties recordingProperties) {
        mContinuousRecordingCamera = camera;
        mContinuousRecordingProperties = recordingProperties;
    }

    public CameraListItem getAssociatedCamera() {
        return mContinuousRecordingCamera;
    }

    public int getDeviceId() {
        return getAssociatedCamera().getDeviceId();
    }

    public String getAssociatedCameraGroupId() {
        return getAssociatedCamera().getIdentifier();
    }

    public String getMacAddress() {
        return getAssociatedCamera().getMacAddress();
    }

    private ContinuousRecordingProperties getRecordingProperties() {
        return mContinuousRecordingProperties;
    }

    protected Date getParsedEarliestRecordingDateUtc() {
        return getRecordingProperties().getParsedEarliestRecordingDateUtc();
    }

    protected Date getParsedLatestRecordingDateUtc() {
        return getRecordingProperties().getParsedLatestRecordingDateUtc();
    }

    @SuppressWarnings("unused")
    protected String getEarliestRecordingDateUtc() {
        return getRecordingProperties().getEarliestRecordingDateUtc();
    }

    @SuppressWarnings("unused")
    protected String getLatestRecordingDateUtc() {
        return getRecordingProperties().getLatestRecordingDateUtc();
    }

    /**
     * The list reference itself is stored and then modified in place, so the caller's list gains
     * the two placeholders and is re-sorted. Both parsed recording dates must be non-null, since
     * getTime is called on them.
     */
    public void setContinuousRecordingEvents(ArrayList<ContinuousRecordingEvent> continuousRecordingEvents) {
        mContinuousRecordingEvents = continuousRecordingEvents;

        TimelineScaleEnum scale = TimelineScaleEnum.getMaxScaleEnum();
        // With the 24-hour maximum scale this is 86,400,000 ms times two, or 172,800,000 ms, so
        // each placeholder spans 48 hours.
        long halfRecordingLengthInMilliSec = scale.getClipLengthInMilliSec() * 2;

        // The leading placeholder ends exactly at the earliest recording date and covers the time
        // before it.
        Date placeHolderStartDate = new Date(getParsedEarliestRecordingDateUtc().getTime() - halfRecordingLengthInMilliSec);
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(
                placeHolderStartDate,
                getParsedEarliestRecordingDateUtc(),
                ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE));
        // The trailing placeholder starts at the latest recording date and covers the time after
        // it.
        Date placeHolderEndDate = new Date(getParsedLatestRecordingDateUtc().getTime() + halfRecordingLengthInMilliSec);
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(
                getParsedLatestRecordingDateUtc(),
                placeHolderEndDate,
                ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE));

        // Sorting by parsed start time is required before any binary search in
        // getEventsWithinTimelineRange. Without it the search could miss overlapping events.
        Collections.sort(mContinuousRecordingEvents, new Comparator<ContinuousRecordingEvent>() {
            @Override
            public int compare(ContinuousRecordingEvent e1, ContinuousRecordingEvent e2) {
                return e1.getParsedStartTimeUtc().compareTo(e2.getParsedStartTimeUtc());
            }
        });
    }

    public ArrayList<ContinuousRecordingEvent> getContinuousRecordingEvents() {
        return mContinuousRecordingEvents;
    }

    public List<ContinuousRecordingEvent> getEventsWithinTimelineRange(final ContinuousRecordingEvent timelineRange) {
        final LinkedList<ContinuousRecordingEvent> events = new LinkedList<>();
        // intersectsWith serves as the comparator, so zero counts as a match and its sign steers
        // the search. The index found is any overlapping event, not necessarily the first.
        int index = Collections.binarySearch(mContinuousRecordingEvents, timelineRange, new Comparator<ContinuousRecordingEvent>() {
            @Override
            public int compare(ContinuousRecordingEvent e1, ContinuousRecordingEvent e2) {
                return e1.intersectsWith(e2);
            }
        });
        // A negative result means no event overlaps the range, including when the list is empty.
        if (index < 0) {
            return events;
        }
        events.add(mContinuousRecordingEvents.get(index));

        // Walks backward and prepends each event until the first one that does not overlap,
        // keeping the result in start-time order. This assumes overlapping events sit next to each
        // other in the sorted list.
        for (int i = index - 1; i > -1; --i) {
            ContinuousRecordingEvent event = mContinuousRecordingEvents.get(i);
            if (event.intersectsWith(timelineRange) != 0) {
                break;
            }
            events.addFirst(event);
        }

        // Walks forward and appends in the same way, stopping at the first non-overlapping event
        // after the match.
        for (int i = index + 1; i < mContinuousRecordingEvents.size(); ++i) {
            ContinuousRecordingEvent event = mContinuousRecordingEvents.get(i);
            if (event.intersectsWith(timelineRange) != 0) {
                break;
            }
            events.addLast(event);
        }

        return events;
    }

    @Override
    public String toString() {
        return "ParsedEarliestRecordingDate: " + getParsedEarliestRecordingDateUtc() + "\n"
                + "ParsedLatestRecordingDate: " + getParsedLatestRecordingDateUtc() + " \n"
                + getContinuousRecordingEvents();
    }
}

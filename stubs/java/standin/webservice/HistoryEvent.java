// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Date;

/**
 * Stand-in web service (see {@link StandInWebService}): one entry of the system's event history.
 */
public class HistoryEvent {
    private final long mId;
    private final Date mDate;
    private final int mEventTypeId;
    private final String mDescription;
    private final int mDeviceId;
    private final String mDeviceName;
    private final int mDeviceType;
    private int mCommandStatus;
    private String mComment = "";
    private String mSource = "";

    /**
     * @param eventTypeId the event type the app picks the glyph by, e.g. 10 armed away, 91 locked
     * @param deviceType  the device type the app reads with the event type (36 garage door, 115
     *                    gate, 107 shade), or 0
     */
    public HistoryEvent(long id, Date date, int eventTypeId, String description, int deviceId, String deviceName, int deviceType) {
        mId = id;
        mDate = date;
        mEventTypeId = eventTypeId;
        mDescription = description;
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
    }

    public long getId() {
        return mId;
    }

    public Date getDate() {
        return mDate;
    }

    public int getEventTypeId() {
        return mEventTypeId;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * The event's comment ("ec", query-string form, e.g. an image event's correlated_id and
     * frame_count) and source ("es", "I" for image sensor events); empty by default.
     */
    public String getComment() {
        return mComment;
    }

    public HistoryEvent setComment(String comment) {
        mComment = comment;
        return this;
    }

    public String getSource() {
        return mSource;
    }

    public HistoryEvent setSource(String source) {
        mSource = source;
        return this;
    }

    /**
     * For a command sent from the app (CancelableCommandStatusEnum): 1 timed out and cancelable, 2
     * cancelled; 0 for any other event.
     */
    public int getCommandStatus() {
        return mCommandStatus;
    }

    public HistoryEvent setCommandStatus(int commandStatus) {
        mCommandStatus = commandStatus;
        return this;
    }
}

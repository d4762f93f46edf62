// Part of the plain stand-in for the vendor's web service (see StandInWebService): the image sensors' answers.
package standin.webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the image sensors, each
 * built in the form the app's parser for the request reads; the table in {@link StandInAnswers}
 * names the root element of each. The system has one image sensor, {@link #SENSOR_ID}, that takes
 * pictures on demand (peek-in now) and on its next motion, and uploads its alarm images; a day
 * allows {@link #UPLOADS_PER_DAY} pictures. A picture is an event of the state's history
 * ({@link #IMAGE_EVENT_TYPE}, its comment names the picture's id, frame count and uploaded frames, as
 * BaseEventHistoryAdapterItem reads it), so the gallery (GetEventHistory with
 * {@link #GALLERY_FILTER}) lists it. The sensor starts with one picture taken hours ago.
 */
class ImageSensorAnswers {

    static final int SENSOR_ID = 3851;
    static final String SENSOR_NAME = "Hallway Image Sensor";

    /**
     * The event type of a picture (UploadsAdapterItem's "search" events, the gallery's images).
     */
    static final int IMAGE_EVENT_TYPE = 99;

    /**
     * The EventFilterType of the gallery (ImageSensorGalleryRequest: the pictures) and of the
     * uploads list (ImageSensorUploadEventHistoryRequest: every event of the image sensors).
     */
    static final int GALLERY_FILTER = 12;
    static final int UPLOADS_FILTER = 10;

    static final int UPLOADS_PER_DAY = 10;

    /**
     * ImageSensorPeekType: 1 peek in now, 0 on the next motion (BaseImageSensorFragment).
     */
    private static final int PEEK_IN_NOW = 1;

    /**
     * ImageSensorPeekResponse's isps: 0 the command was sent, 2 the day's uploads are used up
     * (BaseImageSensorPresenterImpl).
     */
    private static final int PEEK_SENT = 0;
    private static final int PEEK_OVER_UPLOAD_LIMIT = 2;

    private static final int FRAMES_PER_PICTURE = 3;

    /**
     * The frames of a picture the sensor uploaded (the comment's frame_numbers, which the
     * picture's details read): all of them.
     */
    private static final String UPLOADED_FRAMES = "1,2,3";

    private final StandInState mState;
    private int mRemainingUploads = UPLOADS_PER_DAY;
    private long mNextPictureId = 7001;

    ImageSensorAnswers(StandInState state) {
        mState = state;
        // The oldest event of the history, so the history stays in date order.
        state.getEvents().add(0, picture(state.getEvents().size() + 1,
                new Date(System.currentTimeMillis() - 4 * 3600000L), "Peek-In Image"));
    }

    /**
     * Whether the event is of the kind the EventFilterType names: the pictures for the gallery, the
     * image sensor's events for the uploads list, every event for the other filters.
     */
    static boolean matchesFilter(int eventFilterType, HistoryEvent event) {
        switch (eventFilterType) {
            case GALLERY_FILTER:
                return event.getEventTypeId() == IMAGE_EVENT_TYPE;
            case UPLOADS_FILTER:
                return event.getDeviceId() == SENSOR_ID;
            default:
                return true;
        }
    }

    /**
     * GetImageSensorCameraListResponseParser ("isclr", riu): the image sensors ("iscil" of "isci",
     * ImageSensorCameraItemParser) and the uploads left today.
     */
    void cameraList(StandInAnswers.Call call, XmlElement answer) {
        answer.set("riu", mRemainingUploads);
        answer.add(sensorList());
    }

    private static XmlElement sensorList() {
        XmlElement sensors = new XmlElement("iscil");
        sensors.child("isci")
                .set("did", SENSOR_ID)
                .set("dd", SENSOR_NAME)
                .set("spin", true)
                .set("spim", true)
                .set("siu", true);
        return sensors;
    }

    /**
     * The dashboard's image sensors ("iscil") and last uploads ("lius" of "liu", the pictures,
     * newest first), which the image sensor card shows.
     */
    static void addToDashboard(StandInState state, StandInAnswers answers, XmlElement dashboard) {
        dashboard.add(sensorList());
        XmlElement uploads = dashboard.child("lius");
        List<HistoryEvent> events = new ArrayList<>(state.getEvents());
        Collections.reverse(events);

        for (HistoryEvent event : events) {
            if (event.getEventTypeId() == IMAGE_EVENT_TYPE) {
                uploads.add(answers.eventItem("liu", event));
            }
        }
    }

    /**
     * ImageSensorPeekResponseParser ("ispr", isps): the sensor named by DeviceId takes a picture
     * now (ImageSensorPeekType 1), which the history then lists, or on its next motion; either
     * uses one of the day's uploads, and none left fails the command.
     */
    void peek(StandInAnswers.Call call, XmlElement answer) {
        if (call.number("DeviceId", -1) != SENSOR_ID) {
            answer.set("s", false);
            return;
        }

        if (mRemainingUploads == 0) {
            answer.set("isps", PEEK_OVER_UPLOAD_LIMIT);
            return;
        }

        mRemainingUploads--;
        if (call.number("ImageSensorPeekType", -1) == PEEK_IN_NOW) {
            mState.getEvents().add(picture(mState.getEvents().size() + 1, new Date(), "Peek-In Image"));
        }
        answer.set("isps", PEEK_SENT);
    }

    /**
     * Uses one of the day's uploads (ImageSensorUploadAnswers's uploads); false when none is left.
     */
    boolean useUpload() {
        if (mRemainingUploads == 0) {
            return false;
        }
        mRemainingUploads--;
        return true;
    }

    /**
     * A frame of a picture, a JPEG, for ImageUrl's frame endpoint (FrameNumber, EventId:
     * the picture's id); null for other requests.
     */
    static byte[] picture(java.util.Map<String, String> params) throws java.io.IOException {
        String frame = params.get("FrameNumber");
        if (frame == null || !params.containsKey("EventId")) {
            return null;
        }
        return standin.MjpegStandInSource.frame(SENSOR_ID, Integer.parseInt(frame));
    }

    private HistoryEvent picture(long eventId, Date date, String description) {
        return new HistoryEvent(eventId, date, IMAGE_EVENT_TYPE, description, SENSOR_ID, SENSOR_NAME, 0)
                .setComment("correlated_id=" + (mNextPictureId++) + "&frame_count=" + FRAMES_PER_PICTURE
                        + "&frame_numbers=" + UPLOADED_FRAMES)
                .setSource("I");
    }
}

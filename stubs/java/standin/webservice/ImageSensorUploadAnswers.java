// Part of the plain stand-in for the vendor's web service (see StandInWebService): image uploads and deleting pictures.
package standin.webservice;

import java.util.Date;

/**
 * Stand-in web service (see {@link StandInWebService}): the image sensor's uploads and deleting its
 * pictures, beside {@link ImageSensorAnswers}. The sensor keeps the images of its own motion events
 * until asked to upload one: such an event (source "I", its comment naming the sensor's event id,
 * whether the images are still on the sensor and whether an upload is pending, as
 * BaseEventHistoryAdapterItem reads it) is listed by the uploads tab. The system starts with one.
 */
class ImageSensorUploadAnswers {

    /**
     * ImageSensorUploadResponse's and DeleteImageSensorEventResponse's ises: 0 the command was
     * sent, 3 it failed (ImageSensorUploadsPresenterImpl).
     */
    private static final int COMMAND_SENT = 0;
    private static final int COMMAND_FAILED = 3;

    /**
     * The event type of the sensor's motion event: none of those SVRUtils links to camera
     * recordings, whose comments are read otherwise.
     */
    private static final int MOTION_EVENT_TYPE = 17;

    private final StandInState mState;
    private final ImageSensorAnswers mSensors;

    ImageSensorUploadAnswers(StandInState state, ImageSensorAnswers sensors) {
        mState = state;
        mSensors = sensors;
        // The oldest event of the history, so the history stays in date order.
        state.getEvents().add(0, new HistoryEvent(state.getEvents().size() + 1,
                new Date(System.currentTimeMillis() - 5 * 3600000L), MOTION_EVENT_TYPE, "Motion Detected",
                ImageSensorAnswers.SENSOR_ID, ImageSensorAnswers.SENSOR_NAME, 0)
                .setComment(sensorEventComment(8001, false))
                .setSource("I"));
    }

    /**
     * ImageSensorUploadResponseParser ("isur", ises): the sensor uploads the images of its event
     * EventId, using one of the day's uploads; the event's upload is then pending.
     */
    void upload(StandInAnswers.Call call, XmlElement answer) {
        String eventId = call.param("EventId");
        for (HistoryEvent event : mState.getEvents()) {
            if ("I".equals(event.getSource()) && event.getComment().equals(sensorEventComment(Long.parseLong(eventId), false))) {
                if (!mSensors.useUpload()) {
                    answer.set("ises", COMMAND_FAILED);
                    return;
                }
                event.setComment(sensorEventComment(Long.parseLong(eventId), true));
                answer.set("ises", COMMAND_SENT);
                return;
            }
        }
        answer.set("ises", COMMAND_FAILED);
    }

    /**
     * DeleteImageSensorEventResponseParser ("diser", ises): the picture whose id is EventId leaves
     * the history.
     */
    void deletePicture(StandInAnswers.Call call, XmlElement answer) {
        String pictureId = "correlated_id=" + call.param("EventId") + "&";
        boolean deleted = mState.getEvents().removeIf(event ->
                event.getEventTypeId() == ImageSensorAnswers.IMAGE_EVENT_TYPE && event.getComment().startsWith(pictureId));
        answer.set("ises", deleted ? COMMAND_SENT : COMMAND_FAILED);
    }

    private static String sensorEventComment(long eventId, boolean pendingUpload) {
        return "event_id=" + eventId + "&available=1&has_pending_upload=" + pendingUpload;
    }
}

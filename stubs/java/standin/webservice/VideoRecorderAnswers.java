// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Date;
import java.util.Locale;

/**
 * Stand-in web service (see {@link StandInWebService}): the system's local video recorders (SVR,
 * {@link VideoState#getRecorders()}) in the GetCameraList answer ("sl" of "sli",
 * SVRListItemParser), after the cameras: each recorder with the cameras it records ("ac" of
 * "aci", by channel), the playback speed it offers ("sps" of "spsi") and the day its recording
 * starts (ind); the list is empty when the system has no recorder. Playing a recording needs the
 * native streamer, which is not in the tree.
 */
final class VideoRecorderAnswers {

    private static final long HOUR_MILLIS = 3600000L;

    private final StandInState mState;

    VideoRecorderAnswers(StandInState state) {
        mState = state;
    }

    /**
     * GetCameraList: what cameras builds, then the recorders.
     */
    StandInAnswers.Builder cameraListWithRecorders(StandInAnswers.Builder cameras) {
        return (call, answer) -> {
            cameras.build(call, answer);
            answer.add(recorderList());
        };
    }

    private XmlElement recorderList() {
        XmlElement list = new XmlElement("sl");

        for (VideoState.Recorder recorder : mState.getVideo().getRecorders()) {
            XmlElement item = list.child("sli")
                    .set("did", recorder.getId())
                    .set("cd", recorder.getName())
                    .set("ma", String.format(Locale.US, "00:00:00:00:%02X:%02X", recorder.getId() / 256 % 256, recorder.getId() % 256))
                    .set("sid", "recorder-" + recorder.getId())
                    .set("cstet", StandInAnswers.format(new Date(System.currentTimeMillis() + HOUR_MILLIS)))
                    .set("ind", StandInAnswers.format(recorder.getInstalled()))
                    .set("ir", true)
                    .set("pudtf", "yyyyMMdd'T'HHmmss")
                    .set("putz", "UTC");
            XmlElement cameras = item.child("ac");

            for (int channel = 1; channel <= recorder.getCameraIds().size(); channel++) {
                Device camera = mState.getDevice(Device.Kind.CAMERA, recorder.getCameraIds().get(channel - 1));
                cameras.child("aci")
                        .set("did", camera.getId())
                        .set("cd", camera.getName())
                        .set("ma", VideoAnswers.macAddress(camera))
                        .set("ch", channel);
            }

            item.child("sps").child("spsi").set("sp", 1).set("sr", "1").set("sn", "1x");
        }

        return list;
    }
}

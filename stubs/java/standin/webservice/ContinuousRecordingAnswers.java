// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): continuous (24/7 cloud) recording, each
 * answer built in the form the app's parser for the request reads; the table in
 * {@link StandInAnswers} names the root element of each. Every camera of the state records to the
 * cloud without a gap over the last {@link #RECORDED_HOURS} hours; a recording plays as an RTSP
 * stream of the stand-in stream source, under a token that ends it
 * ({@link VideoState#isPlayingRecording(int)}).
 */
class ContinuousRecordingAnswers {

    /**
     * How far back the cameras' recordings reach.
     */
    private static final int RECORDED_HOURS = 24;

    /**
     * ResolutionEnum.LOW, StreamConnectionType.ENDPOINT_FROM_WEBSERVICE, StreamProtocolEnum.RTSP.
     */
    private static final int LOW_RESOLUTION = 3;
    private static final int ENDPOINT_FROM_WEBSERVICE = 2;
    private static final int RTSP = 0;

    private final StandInState mState;
    private final VideoAnswers mVideo;

    /**
     * The camera each playing recording's token names.
     */
    private final Map<String, Integer> mRecordingTokens = new HashMap<>();

    ContinuousRecordingAnswers(StandInState state, VideoAnswers video) {
        mState = state;
        mVideo = video;
    }

    /**
     * GetContinuousRecordingDeviceListResponseParser ("crdl" of "crdli"): each camera ("cam",
     * CameraListItemParser) with its cloud recording ("crp": native resolution, earliest and latest
     * recording, stream connection type); none when the app leaves cloud recording out
     * (ExcludeContinuousRecording).
     */
    void deviceList(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("crdl");
        if (call.flag("ExcludeContinuousRecording")) {
            return;
        }
        Date now = new Date();
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            XmlElement device = list.child("crdli");
            mVideo.cameraItem(device.child("cam"), camera);
            device.child("crp")
                    .set("nr", LOW_RESOLUTION)
                    .set("erc", format(new Date(now.getTime() - RECORDED_HOURS * 3600_000L)))
                    .set("lrc", format(now))
                    .set("sct", ENDPOINT_FROM_WEBSERVICE);
        }
    }

    /**
     * GetContinuousRecordingEventsResponseParser ("cre" cloud, "sdcre" SD card, of "eli"): the
     * recording's gaps; a camera of the state records without any, and has no SD card.
     */
    void events(StandInAnswers.Call call, XmlElement answer) {
        if (mState.getDevice(Device.Kind.CAMERA, call.number("DeviceId", -1)) == null) {
            answer.set("he", true).set("e", "The device records no video");
            return;
        }
        answer.child("cre");
        answer.child("sdcre");
    }

    /**
     * GetContinuousRecordingStreamResponseParser ("gcrsr": the RTSP endpoint of "vsel", and the
     * token "t" and app id "aid" that end the stream).
     */
    void stream(StandInAnswers.Call call, XmlElement answer) {
        Device camera = mState.getDevice(Device.Kind.CAMERA, call.number("DeviceId", -1));
        if (camera == null) {
            answer.set("he", true).set("e", "The device records no video");
            return;
        }
        String token = "recording-" + camera.getId() + "-" + (mRecordingTokens.size() + 1);
        mRecordingTokens.put(token, camera.getId());
        mState.getVideo().setPlayingRecording(camera.getId(), true);
        answer.set("t", token).set("aid", "standin");
        answer.child("vsel").child("vsei").set("st", RTSP)
                .child("rtsp")
                .set("rtspurl", MjpegStandInSource.streamUrl(camera.getId()))
                .set("csda", true);
    }

    /**
     * EndCloudRecordingStreamResponseParser ("ecrsr", he, e): the recording the token names stops
     * playing.
     */
    void endStream(StandInAnswers.Call call, XmlElement answer) {
        Integer cameraId = mRecordingTokens.remove(call.param("Token"));
        if (cameraId == null) {
            answer.set("he", true).set("e", "No such stream");
            return;
        }
        if (!mRecordingTokens.containsValue(cameraId)) {
            mState.getVideo().setPlayingRecording(cameraId, false);
        }
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}

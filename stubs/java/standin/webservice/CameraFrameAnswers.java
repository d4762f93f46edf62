// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): the single frames the app asks for while it
 * shows a camera without a direct stream (FrameRequester's GetRawVideoFrame). The answer is the
 * XML header VideoFrameResponseWithoutFrameParser reads ("vfrwf", crs) followed by one JPEG frame
 * of the camera named by its MAC address, drawn as the stand-in stream source draws it
 * ({@link MjpegStandInSource#frame(int, int)}); each frame of a camera follows the one before.
 */
class CameraFrameAnswers {

    /**
     * CameraRequestStatusEnum.CAMERA_FOUND and CAMERA_NOT_FOUND, as BaseCameraResponseParser reads
     * them ("crs").
     */
    private static final int CAMERA_FOUND = 1;
    private static final int CAMERA_NOT_FOUND = 0;

    private final StandInState mState;

    /**
     * The number of frames sent so far, by camera id.
     */
    private final Map<Integer, Integer> mFramesSent = new HashMap<>();

    CameraFrameAnswers(StandInState state) {
        mState = state;
    }

    void videoFrameHeader(StandInAnswers.Call call, XmlElement answer) {
        if (camera(call) == null) {
            answer.set("s", false).set("crs", CAMERA_NOT_FOUND);
            return;
        }
        answer.set("crs", CAMERA_FOUND);
    }

    byte[] videoFrame(StandInAnswers.Call call) {
        Device camera = camera(call);
        int frameNumber = mFramesSent.merge(camera.getId(), 1, Integer::sum) - 1;
        try {
            return MjpegStandInSource.frame(camera.getId(), frameNumber);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Device camera(StandInAnswers.Call call) {
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            if (VideoAnswers.macAddress(camera).equalsIgnoreCase(call.param("MacAddress"))) {
                return camera;
            }
        }
        return null;
    }
}

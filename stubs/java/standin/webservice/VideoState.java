// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the state of the cameras' pan and tilt
 * (VideoAnswers): each camera pans and tilts to its presets {@link #PRESETS}; the preset a camera
 * last moved to, by camera id.
 */
public class VideoState {

    /**
     * The pan/tilt presets every camera offers.
     */
    public static final String[] PRESETS = {"Front Door", "Driveway"};

    private final Map<Integer, String> mCameraPresets = new HashMap<>();

    /**
     * The preset the camera last moved to, null when it never moved.
     */
    public String getCameraPreset(int cameraId) {
        return mCameraPresets.get(cameraId);
    }

    public void setCameraPreset(int cameraId, String preset) {
        mCameraPresets.put(cameraId, preset);
    }
}

// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web service (see {@link StandInWebService}): the state of the cameras' pan and tilt
 * (VideoAnswers): each camera pans and tilts to its presets {@link #PRESETS}; the preset a camera
 * last moved to, by camera id. The system's doorbell camera ({@link #DOORBELL_ID}, DoorbellAnswers)
 * and the devices whose live stream was started (GetLiveVideoStream) and not ended yet.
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

    public static final int DOORBELL_ID = 3861;
    public static final String DOORBELL_NAME = "Front Doorbell";

    private final Set<Integer> mLiveStreams = new HashSet<>();

    /**
     * Whether the device's live stream was started and not ended since.
     */
    public boolean isStreaming(int deviceId) {
        return mLiveStreams.contains(deviceId);
    }

    void setStreaming(int deviceId, boolean streaming) {
        if (streaming) {
            mLiveStreams.add(deviceId);
        } else {
            mLiveStreams.remove(deviceId);
        }
    }

    /**
     * Cameras whose continuous recording plays (VideoAnswers3).
     */
    private final Set<Integer> mPlayingRecordings = new HashSet<>();

    public boolean isPlayingRecording(int cameraId) {
        return mPlayingRecordings.contains(cameraId);
    }

    void setPlayingRecording(int cameraId, boolean playing) {
        if (playing) {
            mPlayingRecordings.add(cameraId);
        } else {
            mPlayingRecordings.remove(cameraId);
        }
    }

    private boolean mDoorbellIndoorChime;

    /**
     * Whether the doorbell rings the indoor chime too (its settings, VideoAnswers2).
     */
    public boolean isDoorbellIndoorChime() {
        return mDoorbellIndoorChime;
    }

    void setDoorbellIndoorChime(boolean indoorChime) {
        mDoorbellIndoorChime = indoorChime;
    }
}

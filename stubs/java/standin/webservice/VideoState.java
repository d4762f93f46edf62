// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web service (see {@link StandInWebService}): the state of the cameras' pan and tilt
 * (VideoAnswers): each camera pans and tilts to its presets {@link #PRESETS}; the preset a camera
 * last moved to, by camera id. The system's doorbell camera ({@link #DOORBELL_ID}, DoorbellAnswers)
 * and the devices whose live stream was started (GetLiveVideoStream) and not ended yet. The local
 * video recorders (VideoRecorderAnswers) and the cameras the account may add by MAC address
 * (CameraMacAddressAnswers).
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
     * Cameras whose continuous recording plays (ContinuousRecordingAnswers).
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

    /**
     * A local video recorder (SVR): its device id, name, the day it was installed (its recording
     * starts then) and the cameras it records, by id.
     */
    public static final class Recorder {
        private final int mId;
        private final String mName;
        private final Date mInstalled;
        private final List<Integer> mCameraIds = new ArrayList<>();

        public Recorder(int id, String name, Date installed, int... cameraIds) {
            mId = id;
            mName = name;
            mInstalled = installed;
            for (int cameraId : cameraIds) {
                mCameraIds.add(cameraId);
            }
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public Date getInstalled() {
            return mInstalled;
        }

        public List<Integer> getCameraIds() {
            return mCameraIds;
        }
    }

    private final List<Recorder> mRecorders = new ArrayList<>();

    /**
     * The system's local video recorders (VideoRecorderAnswers); tests may change them.
     */
    public List<Recorder> getRecorders() {
        return mRecorders;
    }

    /**
     * The cameras the account may add by MAC address that are not installed yet (bought for it):
     * MAC address (as "00:1A:..", upper case) to model name.
     */
    private final Map<String, String> mCamerasToAdd = new HashMap<>();

    public Map<String, String> getCamerasToAdd() {
        return mCamerasToAdd;
    }

    /**
     * The cameras to add that the account can't add after all: MAC address (as in
     * {@link #getCamerasToAdd()}) to the reason the lookup gives with the camera; tests may add them.
     */
    private final Map<String, String> mCameraToAddErrors = new HashMap<>();

    public Map<String, String> getCameraToAddErrors() {
        return mCameraToAddErrors;
    }

    /**
     * Keys the daily summary's playlist JSON holds at its root besides "playlist"
     * (DailySummaryAnswers): key to its JSON value; none by default, tests may add them.
     */
    private final Map<String, String> mDailySummaryRootKeys = new HashMap<>();

    public Map<String, String> getDailySummaryRootKeys() {
        return mDailySummaryRootKeys;
    }

    private boolean mDoorbellIndoorChime;

    /**
     * Whether the doorbell rings the indoor chime too (its settings, DoorbellSettingsAnswers).
     */
    public boolean isDoorbellIndoorChime() {
        return mDoorbellIndoorChime;
    }

    void setDoorbellIndoorChime(boolean indoorChime) {
        mDoorbellIndoorChime = indoorChime;
    }
}

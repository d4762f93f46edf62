// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the cameras and their live
 * streams, each built in the form the app's parser for the request reads; the table in
 * {@link StandInAnswers} names the root element of each. The cameras are the state's CAMERA
 * devices. They stream MJPEG only: their public endpoint is the stand-in stream source
 * ({@link MjpegStandInSource}), which serves a few frames on loopback. A camera's level holds the
 * resolution last set for it, its state whether its siren sounds (OPEN). Every camera records a
 * clip on demand (RecordNow, {@link ClipAnswers}) and pans and tilts to the presets of
 * {@link VideoState}.
 */
class VideoAnswers {

    /**
     * CameraRequestStatusEnum.CAMERA_FOUND and CAMERA_NOT_FOUND, as BaseCameraResponseParser reads
     * them ("crs").
     */
    private static final int CAMERA_FOUND = 1;
    private static final int CAMERA_NOT_FOUND = 0;

    /**
     * How long a started siren sounds.
     */
    private static final int SIREN_SECONDS = 60;

    private final StandInState mState;

    /**
     * Ids of the cameras whose light is on.
     */
    private final Set<Integer> mCamerasWithLightOn = new HashSet<>();

    VideoAnswers(StandInState state) {
        mState = state;
    }

    /**
     * CameraListResponseParser: the cameras ("cl" of "cli", CameraListItemParser).
     */
    void cameraList(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("cl");

        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            cameraItem(list.child("cli"), camera);
        }
    }

    /**
     * SetCameraResolutionResponseParser ("crs"): the camera named by its MAC address keeps the
     * resolution.
     */
    void setCameraResolution(StandInAnswers.Call call, XmlElement answer) {
        Device camera = findByMac(call.param("MacAddress"));

        if (camera == null) {
            answer.set("s", false).set("crs", CAMERA_NOT_FOUND);
            return;
        }

        camera.setLevel(call.number("Resolution", camera.getLevel()));
        answer.set("crs", CAMERA_FOUND);
    }

    /**
     * PanTiltPresetResponseParser ("ptpr", crs): the camera named by its MAC address moves to the
     * preset named by PresetName (one of {@link VideoState#PRESETS}).
     */
    void panTiltPreset(StandInAnswers.Call call, XmlElement answer) {
        Device camera = findByMac(call.param("MacAddress"));

        if (camera == null || !Arrays.asList(VideoState.PRESETS).contains(call.param("PresetName"))) {
            answer.set("s", false).set("crs", CAMERA_NOT_FOUND);
            return;
        }

        mState.getVideo().setCameraPreset(camera.getId(), call.param("PresetName"));
        answer.set("crs", CAMERA_FOUND);
    }

    /**
     * GetAllSirenDeviceResponseParser: each camera's siren ("csil" of "csi"); a camera whose state
     * is OPEN sounds its siren for {@link #SIREN_SECONDS} more seconds.
     */
    void allSirenInfo(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("csil");

        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            list.child("csi")
                    .set("did", camera.getId())
                    .set("isa", camera.isOpen())
                    .set("ei", camera.isOpen() ? SIREN_SECONDS : 0)
                    .set("cmts", true)
                    .set("iau", true);
        }
    }

    /**
     * StartSirenResponseParser ("ssr") and StopSirenResponseParser ("stsr"): the camera's siren
     * starts or stops.
     */
    void startSiren(StandInAnswers.Call call, XmlElement answer) {
        setSiren(call, answer, Device.OPEN);
    }

    void stopSiren(StandInAnswers.Call call, XmlElement answer) {
        setSiren(call, answer, Device.CLOSED);
    }

    private void setSiren(StandInAnswers.Call call, XmlElement answer, int state) {
        Device camera = findById(call.number("DeviceId", -1));

        if (camera == null) {
            answer.set("s", false);
            return;
        }

        camera.setState(state);
    }

    /**
     * GetCameraLightStateResponseParser ("io"): whether the camera's light is on.
     */
    void cameraLightState(StandInAnswers.Call call, XmlElement answer) {
        Device camera = findById(call.number("DeviceId", -1));

        if (camera == null) {
            answer.set("s", false);
            return;
        }

        answer.set("io", mCamerasWithLightOn.contains(camera.getId()));
    }

    /**
     * SetCameraLightStateResponseParser: the camera's light turns on or off.
     */
    void setCameraLightState(StandInAnswers.Call call, XmlElement answer) {
        Device camera = findById(call.number("DeviceId", -1));

        if (camera == null) {
            answer.set("s", false);
            return;
        }

        if (call.flag("TurnLightOn")) {
            mCamerasWithLightOn.add(camera.getId());
        } else {
            mCamerasWithLightOn.remove(camera.getId());
        }
    }

    /**
     * WakeUpDeviceResponseParser ("wudr"): the state's cameras are never asleep, so every listed
     * camera is awake; an id that is no camera fails the request.
     */
    void wakeUpDevice(StandInAnswers.Call call, XmlElement answer) {
        for (int deviceId : call.ids("DeviceIds")) {
            if (findById(deviceId) == null) {
                answer.set("s", false);
                return;
            }
        }
    }

    private Device findById(int deviceId) {
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            if (camera.getId() == deviceId) {
                return camera;
            }
        }
        return null;
    }

    void cameraItem(XmlElement item, Device camera) {
        item.set("did", camera.getId())
                .set("cd", camera.getName())
                .set("ma", macAddress(camera))
                .set("pe", MjpegStandInSource.streamUrl(camera.getId()))
                .set("l", "standin")
                .set("p", "standin")
                .set("srt", false)
                .set("smj", true)
                .set("spt", true)
                .set("srn", true)
                .set("scc", false)
                .set("lcmw", false)
                // the seasonal photo overlay (SEASONAL_OVERLAY permission decides whether it shows)
                .set("ssob", true);

        XmlElement presets = item.child("ptpi");
        for (String preset : VideoState.PRESETS) {
            presets.child("pi").set("dn", preset);
        }
    }

    private Device findByMac(String macAddress) {
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            if (macAddress(camera).equalsIgnoreCase(macAddress)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * The MAC address the dashboard's camera items carry too.
     */
    static String macAddress(Device camera) {
        return String.format(Locale.US, "00:00:00:00:%02X:%02X", camera.getId() / 256 % 256, camera.getId() % 256);
    }
}

// Part of the plain stand-in for the vendor's web service (see StandInWebService): the doorbell camera's answers.
package standin.webservice;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the system's doorbell
 * camera ({@link VideoState#DOORBELL_ID}) and the live streams the app starts and ends for a
 * device, each built in the form the app's parser for the request reads; the table in
 * {@link StandInAnswers} names the root element of each. The doorbell's stream address comes from
 * the web service (GetLiveVideoStream, an RTSP endpoint on the stand-in stream source); while a
 * stream runs {@link VideoState#isStreaming(int)} holds for its device.
 */
class DoorbellAnswers {

    /**
     * StreamConnectionType.ENDPOINT_FROM_WEBSERVICE: the app asks GetLiveVideoStream for the
     * stream's address.
     */
    private static final int ENDPOINT_FROM_WEBSERVICE = 2;

    /**
     * StreamProtocolEnum.RTSP.
     */
    private static final int RTSP = 0;

    /**
     * PermissionEnum.USE_DOORBELL_CAMERA.
     */
    private static final int USE_DOORBELL_CAMERA = 1337;

    private final StandInState mState;
    private final StandInAnswers mAnswers;
    private final ReaderAnswers mReaders;

    DoorbellAnswers(StandInState state, StandInAnswers answers, ReaderAnswers readers) {
        mState = state;
        mAnswers = answers;
        mReaders = readers;
    }

    /**
     * DoorbellAssociatedItemsParser ("gdai"): what the call screen lets the user work while the
     * doorbell rings, the system's partitions ("asil"), locks ("ll"), lights ("lil"), garage doors
     * ("gil"), access control readers ("ril") and intercom panels ("bmxril").
     */
    void associatedItems(StandInAnswers.Call call, XmlElement answer) {
        answer.add(mAnswers.partitionList("asil"))
                .add(mAnswers.deviceList("ll", "lli", Device.Kind.LOCK))
                .add(mAnswers.deviceList("lil", "lili", Device.Kind.LIGHT))
                .add(mAnswers.deviceList("gil", "gi", Device.Kind.GARAGE_DOOR));
        mReaders.addToDashboard(answer);
    }

    /**
     * DoorbellCameraListResponseParser ("gdclr"): the doorbell cameras ("dcl" of "cli",
     * CameraListItemParser) and the push settings of the doorbell's rings.
     */
    void doorbellCameraList(StandInAnswers.Call call, XmlElement answer) {
        answer.set("stpn", mState.getCustomer().isSubscribedToPush())
                .set("hdnsftmd", true);
        addDoorbell(answer.child("dcl"), "cli");
    }

    /**
     * The dashboard's doorbell cameras (DashboardResponseParser: "docl" of "docli",
     * CameraListItemListParser), which the app keeps as its doorbell list: the doorbell for a
     * customer who has it (USE_DOORBELL_CAMERA), else none.
     */
    void addToDashboard(XmlElement dashboard) {
        XmlElement list = dashboard.child("docl");
        Integer permission = mState.getCustomer().getPermissions().get(USE_DOORBELL_CAMERA);
        if (permission != null && permission > 0) {
            addDoorbell(list, "docli");
        }
    }

    /**
     * The doorbell as a camera item of the list (CameraListItemParser, read from the item tag).
     */
    private static void addDoorbell(XmlElement list, String itemTag) {
        list.child(itemTag)
                .set("did", VideoState.DOORBELL_ID)
                .set("cd", VideoState.DOORBELL_NAME)
                .set("ma", macAddress())
                .set("sct", ENDPOINT_FROM_WEBSERVICE)
                .set("srt", true)
                .set("smj", false)
                .set("sdsa", true)
                .set("susa", true)
                .set("srn", true);
    }

    /**
     * GetLiveVideoStreamResponseParser ("glvsr", ma, duav, "vsel" of "vsei" with its "rtsp"
     * endpoint): the device named by DeviceId starts streaming; a device that is neither the
     * doorbell nor a camera gets the error the app shows (he, e).
     */
    void liveVideoStream(StandInAnswers.Call call, XmlElement answer) {
        int deviceId = call.number("DeviceId", -1);
        if (!isVideoDevice(deviceId)) {
            answer.set("he", true).set("e", "The device does not stream video");
            return;
        }

        mState.getVideo().setStreaming(deviceId, true);
        answer.set("ma", deviceId == VideoState.DOORBELL_ID ? macAddress() : "")
                .set("duav", 1);
        answer.child("vsel").child("vsei").set("st", RTSP)
                .child("rtsp")
                .set("rtspurl", MjpegStandInSource.streamUrl(deviceId))
                .set("csda", true);
    }

    /**
     * EndLiveStreamResponseParser ("elsr", he, e): the device's stream ends.
     */
    void endLiveStream(StandInAnswers.Call call, XmlElement answer) {
        int deviceId = call.number("DeviceId", -1);
        if (!isVideoDevice(deviceId)) {
            answer.set("he", true).set("e", "The device does not stream video");
            return;
        }
        mState.getVideo().setStreaming(deviceId, false);
    }

    private boolean isVideoDevice(int deviceId) {
        if (deviceId == VideoState.DOORBELL_ID) {
            return true;
        }
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            if (camera.getId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    private static String macAddress() {
        return String.format("00:00:00:00:%02X:%02X", VideoState.DOORBELL_ID / 256 % 256, VideoState.DOORBELL_ID % 256);
    }
}

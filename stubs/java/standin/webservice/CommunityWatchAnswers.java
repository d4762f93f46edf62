// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the Community Watch answers, each built in
 * the form the app's parser for the request reads. The cameras are the state's CAMERA devices; each
 * keeps the footage sharing choice last enrolled for it (OptInEnum value: 0 not set, 1 none,
 * 2 prompt, 3 full). The account keeps the engagement status last sent by the promotion screen
 * (1 maybe later, 2 do not remind me, 3 select cameras).
 */
class CommunityWatchAnswers {

    /**
     * OptInEnum.TYPE_NOT_SET: a camera never enrolled.
     */
    private static final int OPT_IN_NOT_SET = 0;

    /**
     * The highest OptInEnum value (TYPE_FULL).
     */
    private static final int OPT_IN_FULL = 3;

    private final StandInState mState;

    /**
     * Opt-in choice by camera id; a camera not in the map has {@link #OPT_IN_NOT_SET}.
     */
    private final Map<Integer, Integer> mOptIns = new HashMap<>();

    /**
     * Starts at 2, the status the app's parsers assume when none is sent: no promotion is due.
     */
    private int mEngagementStatus = 2;

    CommunityWatchAnswers(StandInState state) {
        mState = state;
    }

    /**
     * GetCommunityWatchDevicesResponseParser: the customer's email, where requests for footage are
     * sent, and the cameras ("devices" of "device", CommunityWatchCameraSettingsItemParser) with
     * their id, name and opt-in choice.
     */
    void devices(StandInAnswers.Call call, XmlElement answer) {
        answer.set("email", mState.getCustomer().getEmail());
        XmlElement devices = answer.child("devices");

        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            devices.child("device")
                    .set("did", camera.getId())
                    .set("desc", camera.getName())
                    .set("optin", optIn(camera));
        }
    }

    /**
     * SetCommunityWatchDeviceEnrollmentResponseParser: the camera named by DeviceId keeps the OptIn
     * choice; an unknown camera or choice fails.
     */
    void setDeviceEnrollment(StandInAnswers.Call call, XmlElement answer) {
        Device camera = mState.getDevice(Device.Kind.CAMERA, call.number("DeviceId", -1));
        int optIn = call.number("OptIn", -1);

        if (camera == null || optIn < OPT_IN_NOT_SET || optIn > OPT_IN_FULL) {
            answer.set("s", false).set("em", "No such camera or choice");
            return;
        }

        mOptIns.put(camera.getId(), optIn);
    }

    /**
     * GetCommunityWatchEngagementStatusResponseParser ("status").
     */
    void engagementStatus(StandInAnswers.Call call, XmlElement answer) {
        answer.set("status", mEngagementStatus);
    }

    /**
     * SetCommunityWatchEngagementStatusResponseParser: the account keeps the EngagementStatus.
     */
    void setEngagementStatus(StandInAnswers.Call call, XmlElement answer) {
        mEngagementStatus = call.number("EngagementStatus", mEngagementStatus);
    }

    private int optIn(Device camera) {
        Integer optIn = mOptIns.get(camera.getId());
        return optIn == null ? OPT_IN_NOT_SET : optIn;
    }
}

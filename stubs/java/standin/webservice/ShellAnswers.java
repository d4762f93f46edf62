// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.TimeZone;

/**
 * Stand-in web service (see {@link StandInWebService}): GetDeviceList, which the event history
 * asks for after each history answer (DeviceListResponseParser: "dlr" with the panel type, the
 * system's name and time zone, and a "dl" list of "dev" items read by DeviceItemParser). Every
 * device of the system, with the device type its history events carry.
 */
class ShellAnswers {

    private final StandInState mState;

    ShellAnswers(StandInState state) {
        mState = state;
    }

    void deviceList(StandInAnswers.Call call, XmlElement answer) {
        answer.set("pt", 1)
                .set("ud", mState.getCustomer().getSystemName())
                .set("zitz", TimeZone.getDefault().getID());
        XmlElement list = answer.child("dl");
        int partitionId = mState.getPartitions().isEmpty() ? 0 : mState.getPartitions().get(0).getId();

        for (Device.Kind kind : Device.Kind.values()) {
            for (Device device : mState.getDevices(kind)) {
                XmlElement item = list.child("dev")
                        .set("did", device.getId())
                        .set("dd", device.getName())
                        .set("dp", partitionId)
                        .set("dt", deviceType(device));
                item.child("dts").text(String.valueOf(deviceType(device)));
            }
        }
    }

    /**
     * The device types the app's history glyphs tell apart (HistoryHelper), as StandInState's
     * events carry them; a sensor has its own sensor type.
     */
    private static int deviceType(Device device) {
        switch (device.getKind()) {
            case SENSOR:
                return device.getSensorType();
            case GARAGE_DOOR:
                return 36;
            case GATE:
                return 115;
            case SHADE:
                return 107;
            default:
                return 0;
        }
    }
}

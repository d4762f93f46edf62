// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): one partition of the security system and
 * its arming state, and the options sent with the last arming command.
 */
public class Partition {
    public static final int DISARMED = 1;
    public static final int ARMED_STAY = 2;
    public static final int ARMED_AWAY = 3;
    public static final int ARMED_NIGHT = 4;

    private final int mId;
    private final int mDeviceId;
    private final String mName;
    private int mArmingState;
    private List<Integer> mArmingOptions = new ArrayList<>();

    /**
     * @param id       the partition number the app sends in arming commands
     * @param deviceId the panel's device id
     */
    public Partition(int id, int deviceId, String name, int armingState) {
        mId = id;
        mDeviceId = deviceId;
        mName = name;
        mArmingState = armingState;
    }

    public int getId() {
        return mId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    public int getArmingState() {
        return mArmingState;
    }

    public void setArmingState(int armingState) {
        mArmingState = armingState;
    }

    /**
     * The ArmingOptionEnum values sent with the last arming command (ArmingOptionsAnswers).
     */
    public List<Integer> getArmingOptions() {
        return mArmingOptions;
    }

    void setArmingOptions(List<Integer> armingOptions) {
        mArmingOptions = armingOptions;
    }
}

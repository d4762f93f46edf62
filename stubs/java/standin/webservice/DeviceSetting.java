// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): one setting of the device-settings
 * framework (a panel setting): a toggle ("0"/"1"), a slider (a number in a range) or a dropdown
 * (the key of one of its choices), with the value the app shows and changes.
 */
public class DeviceSetting {

    public enum Type {
        TOGGLE, SLIDER, DROPDOWN
    }

    private final Type mType;
    private final int mSettingId;
    private final int mDeviceId;
    private final String mTitle;
    private final int mMin;
    private final int mMax;
    private final int mStep;
    private String mValue;
    private final Map<String, String> mChoices = new LinkedHashMap<>();

    public DeviceSetting(Type type, int settingId, int deviceId, String title, String value, int min, int max, int step) {
        mType = type;
        mSettingId = settingId;
        mDeviceId = deviceId;
        mTitle = title;
        mValue = value;
        mMin = min;
        mMax = max;
        mStep = step;
    }

    public static DeviceSetting toggle(int settingId, int deviceId, String title, boolean on) {
        return new DeviceSetting(Type.TOGGLE, settingId, deviceId, title, on ? "1" : "0", 0, 1, 1);
    }

    public static DeviceSetting slider(int settingId, int deviceId, String title, int value, int min, int max, int step) {
        return new DeviceSetting(Type.SLIDER, settingId, deviceId, title, Integer.toString(value), min, max, step);
    }

    /**
     * A dropdown of the choices given, each a key (the value the app sends) and the text it shows.
     */
    public static DeviceSetting dropdown(int settingId, int deviceId, String title, String value, Map<String, String> choices) {
        DeviceSetting setting = new DeviceSetting(Type.DROPDOWN, settingId, deviceId, title, value, 0, 0, 0);
        setting.mChoices.putAll(choices);
        return setting;
    }

    public Type getType() {
        return mType;
    }

    public int getSettingId() {
        return mSettingId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * "settingId:deviceId", as the app keys settings.
     */
    public String getUniqueId() {
        return mSettingId + ":" + mDeviceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public int getStep() {
        return mStep;
    }

    public Map<String, String> getChoices() {
        return mChoices;
    }
}

// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): one device of the system, with the state
 * the app shows for it.
 */
public class Device {

    public enum Kind {
        SENSOR, LOCK, LIGHT, THERMOSTAT, GARAGE_DOOR, GATE, WATER_VALVE, SHADE, CAMERA, WATER_SENSOR
    }

    /**
     * The status codes the app reads for every open/close kind: locked, closed, off or idle.
     */
    public static final int CLOSED = 2;

    /**
     * Unlocked, open, on or active.
     */
    public static final int OPEN = 3;

    private final Kind mKind;
    private final int mId;
    private final String mName;
    private int mState;
    private int mLevel;
    private int mSensorType;
    private int mHeatSetpoint;
    private int mCoolSetpoint;
    private int mProgrammingMode;
    private int mFanMode;
    private int mFanDuration;
    private String mColor;
    private boolean mDimmable = true;
    private final List<String> mPresets = new ArrayList<>();
    private final List<Device> mRemoteSensors = new ArrayList<>();
    private String mTemperatureSources = "";
    private final Map<String, String> mHumidityControl = new LinkedHashMap<>();

    /**
     * @param state CLOSED or OPEN; for thermostats the temperature mode (0 off, 1 heat, 2 cool, 3
     *              auto)
     */
    public Device(Kind kind, int id, String name, int state) {
        mKind = kind;
        mId = id;
        mName = name;
        mState = state;
    }

    public Kind getKind() {
        return mKind;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isOpen() {
        return mState == OPEN;
    }

    /**
     * Light level or shade level in percent; for thermostats the room temperature.
     */
    public int getLevel() {
        return mLevel;
    }

    public Device setLevel(int level) {
        mLevel = level;
        return this;
    }

    /**
     * The sensor's device type as the app reads it: 1 contact, 2 motion.
     */
    public int getSensorType() {
        return mSensorType;
    }

    public Device setSensorType(int sensorType) {
        mSensorType = sensorType;
        return this;
    }

    public int getHeatSetpoint() {
        return mHeatSetpoint;
    }

    public int getCoolSetpoint() {
        return mCoolSetpoint;
    }

    /**
     * Thermostats only.
     */
    public Device setSetpoints(int heatSetpoint, int coolSetpoint) {
        mHeatSetpoint = heatSetpoint;
        mCoolSetpoint = coolSetpoint;
        return this;
    }

    /**
     * Thermostats only: whether the schedule runs it (the programming mode: 0 off, 1 on).
     */
    public int getProgrammingMode() {
        return mProgrammingMode;
    }

    public void setProgrammingMode(int programmingMode) {
        mProgrammingMode = programmingMode;
    }

    /**
     * Thermostats only: the fan mode (0 auto, 1 on ...) and how long it runs (0 for no limit).
     */
    public int getFanMode() {
        return mFanMode;
    }

    public int getFanDuration() {
        return mFanDuration;
    }

    public Device setFanMode(int fanMode, int fanDuration) {
        mFanMode = fanMode;
        mFanDuration = fanDuration;
        return this;
    }

    /**
     * Lights only: whether it dims (true unless set); one that doesn't is a plain switch.
     */
    public boolean isDimmable() {
        return mDimmable;
    }

    public Device setDimmable(boolean dimmable) {
        mDimmable = dimmable;
        return this;
    }

    /**
     * Lights only: the colour as a hex string ("FF8800"), or null for lights without colour
     * control.
     */
    public String getColor() {
        return mColor;
    }

    public Device setColor(String color) {
        mColor = color;
        return this;
    }

    /**
     * Lights only: the colours kept as presets, newest first (hex strings as the app sent them).
     */
    public List<String> getPresets() {
        return mPresets;
    }

    /**
     * Thermostats only: the remote temperature sensors it may read (their level the temperature).
     */
    public List<Device> getRemoteSensors() {
        return mRemoteSensors;
    }

    /**
     * Thermostats only: the ids of the sources it reads, ";"-separated (its own id for itself; empty: itself).
     */
    public String getTemperatureSources() {
        return mTemperatureSources;
    }

    public void setTemperatureSources(String temperatureSources) {
        mTemperatureSources = temperatureSources;
    }

    /**
     * Thermostats only: its humidity control as SetThermostatSettings posts it (EnableHumidityControl,
     * HumidifySetpointEnabled, HumidifySetpoint, ...); empty: the thermostat has none.
     */
    public Map<String, String> getHumidityControl() {
        return mHumidityControl;
    }
}

/*
 * Holds one thermostat's readings, settings, capability flags and presets as a mutable value
 * object that can be passed between Android components as a Parcelable. Callers fill it through
 * setters. Several setters take ';'-separated integer strings and immediately rebuild a parsed
 * ArrayList beside the raw text, so each pair stays in step only when written through those
 * setters. The preset setters turn lists of items into maps keyed by setpoint type. equals and
 * hashCode cover the same field set, and writeToParcel and the Parcel constructor must read and
 * write fields in exactly the same order.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.webservice.response.RtsPresetItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The id comes from the superclass through getId and setId; the parcel code sends it first, so it
 * survives a round trip together with the fields declared here.
 */
public class ThermostatItem extends UberPollItem implements Parcelable {
    private String mThermostatName;
    private double mAcSetBack;
    private double mHeaterSetBack;
    private double mCurrentTemperature;
    private double mForwardingAmbientTemperature;
    private int mTempUnits;
    /**
     * Raw date text exactly as set; currentTemperatureDateParsed holds its parsed form and is
     * derived from it only inside setCurrentTemperatureDate.
     */
    private String mCurrentTemperatureDate;
    /**
     * Stays null until a non-empty date string is set, or until a parcel carries a time other than
     * the -1 marker.
     */
    private Date currentTemperatureDateParsed;
    private int mTemperatureMode;
    private int mProgrammingMode;
    private boolean mUpdateCommandWasSent;
    private boolean mHasPendingChange;
    private boolean mSupportsAutoMode;
    private boolean mSupportsHeatMode;
    private boolean mSupportsCoolMode;
    private int mMinValidCoolTemp;
    private int mMaxValidCoolTemp;
    private int mMinValidHeatTemp;
    private int mMaxValidHeatTemp;
    private double mSetpointStepValue;
    private double mTemperatureStepValue;
    private boolean mSupportsFanMode;
    /**
     * Raw ';'-separated integers; mSupportedFanModesList below is rebuilt from it each time
     * setSupportedFanModes runs.
     */
    private String mSupportedFanModes;
    private ArrayList<Integer> mSupportedFanModesList;
    private int mCurrentFanMode;
    /**
     * Raw ';'-separated durations; setSupportedFanDurations parses them into
     * mSupportedFanDurationsList.
     */
    private String mSupportedFanDurations;
    private ArrayList<Integer> mSupportedFanDurationsList;
    /**
     * Raw text paired with mSelectedRemoteTemperatureSensorIds, which parseSelectedRtsIds rebuilds
     * from it.
     */
    private String mSelectedRtsIds;
    private ArrayList<Integer> mSelectedRemoteTemperatureSensorIds;
    /**
     * Raw text paired with mEligibleRemoteTemperatureSensorIds, which parseEligibleRtsIds rebuilds
     * from it.
     */
    private String mEligibleRtsIds;
    private ArrayList<Integer> mEligibleRemoteTemperatureSensorIds;
    private boolean mSupportsSchedules;
    private boolean mIsInMalfunction;
    private ArrayList<ThermostatEventTransparencyItem> mEventTransparencyList;
    private boolean mNeedsSetup;
    private boolean mSupportsAdvancedConfiguration;
    private boolean mSupportsRemoteTempSensorPairing;
    private int mRemoteTemperatureEnableStatus;
    /**
     * Each preset map is keyed by the integer setpoint type of the items it was built from; the
     * setpoint maps hold a double per type, and the Rts maps hold a list of integer ids per type.
     */
    private HashMap<Integer, Double> mHeatPresetSetpointMap;
    private HashMap<Integer, Double> mCoolPresetSetpointMap;
    private HashMap<Integer, ArrayList<Integer>> mHeatPresetRtsMap;
    private HashMap<Integer, ArrayList<Integer>> mCoolPresetRtsMap;
    private boolean mSupportsCustomSetpointInSchedules;
    private boolean mSupportsHvacAnalytics;
    private boolean mHumidityDisplayValueSupported;
    private ArrayList<FanMode> mSupportedFanModeAndDurationList;
    /**
     * Raw ';'-separated mode numbers; mSupportedModesList is the parsed form built by
     * parseSupportedModesString.
     */
    private String mSupportedModesString;
    private ArrayList<Integer> mSupportedModesList;
    private int mHumidityDisplayValue;
    /**
     * The three third-party fields travel through the parcel, but equals and hashCode do not read
     * them, so two items that differ only here compare equal and hash alike.
     */
    private boolean mSupportsThirdPartySettings;
    private String mThirdPartySettingsUrl;
    private String mThirdPartySettingsUrlDesc;

    public ArrayList<FanMode> getSupportedFanModeAndDurationList() {
        return mSupportedFanModeAndDurationList;
    }

    public void setSupportedFanModeAndDurationList(ArrayList<FanMode> supportedFanModeAndDurationList) {
        this.mSupportedFanModeAndDurationList = supportedFanModeAndDurationList;
    }

    public String getThermostatName() {
        return mThermostatName;
    }

    public double getAcSetBack() {
        return mAcSetBack;
    }

    public double getHeaterSetBack() {
        return mHeaterSetBack;
    }

    public double getCurrentTemperature() {
        return mCurrentTemperature;
    }

    public int getTempUnits() {
        return mTempUnits;
    }

    public String getCurrentTemperatureDate() {
        return mCurrentTemperatureDate;
    }

    public int getTemperatureMode() {
        return mTemperatureMode;
    }

    public int getProgrammingMode() {
        return mProgrammingMode;
    }

    public boolean getUpdateCommandWasSent() {
        return mUpdateCommandWasSent;
    }

    public int getMinValidCoolTemp() {
        return mMinValidCoolTemp;
    }

    public int getMaxValidCoolTemp() {
        return mMaxValidCoolTemp;
    }

    public int getMinValidHeatTemp() {
        return mMinValidHeatTemp;
    }

    public int getMaxValidHeatTemp() {
        return mMaxValidHeatTemp;
    }

    public boolean getSupportsSchedules() {
        return mSupportsSchedules;
    }

    public ArrayList<ThermostatEventTransparencyItem> getEventTransparencyList() {
        return mEventTransparencyList;
    }

    public void setThermostatName(String thermostatName) {
        this.mThermostatName = thermostatName;
    }

    public void setAcSetBack(double acSetBack) {
        this.mAcSetBack = acSetBack;
    }

    public void setHeaterSetBack(double heaterSetBack) {
        this.mHeaterSetBack = heaterSetBack;
    }

    public void setCurrentTemperature(double currentTemperature) {
        this.mCurrentTemperature = currentTemperature;
    }

    public void setTempUnits(int tempUnits) {
        this.mTempUnits = tempUnits;
    }

    public Date getCurrentTemperatureDateParsed() {
        return currentTemperatureDateParsed;
    }

    /**
     * The raw text is always stored, but parsing runs only for a non-null, non-empty value;
     * BaseStringUtils.parseGmtXmlDate turns it into the Date that getCurrentTemperatureDateParsed
     * returns.
     */
    public void setCurrentTemperatureDate(String currentTemperatureDate) {
        this.mCurrentTemperatureDate = currentTemperatureDate;
        if (!BaseStringUtils.isNullOrEmpty(currentTemperatureDate)) {
            this.currentTemperatureDateParsed = BaseStringUtils.parseGmtXmlDate(currentTemperatureDate);
        }
    }

    public void setTemperatureMode(int temperatureMode) {
        this.mTemperatureMode = temperatureMode;
    }

    public void setProgrammingMode(int programmingMode) {
        this.mProgrammingMode = programmingMode;
    }

    public void setUpdateCommandWasSent(boolean updateCommandWasSent) {
        this.mUpdateCommandWasSent = updateCommandWasSent;
    }

    public void setHasPendingChange(boolean hasPendingChange) {
        this.mHasPendingChange = hasPendingChange;
    }

    public void setSupportsAutoMode(boolean supportsAutoMode) {
        this.mSupportsAutoMode = supportsAutoMode;
    }

    public void setMinValidCoolTemp(int minValidCoolTemp) {
        this.mMinValidCoolTemp = minValidCoolTemp;
    }

    public void setMaxValidCoolTemp(int maxValidCoolTemp) {
        this.mMaxValidCoolTemp = maxValidCoolTemp;
    }

    public void setMinValidHeatTemp(int minValidHeatTemp) {
        this.mMinValidHeatTemp = minValidHeatTemp;
    }

    public void setMaxValidHeatTemp(int maxValidHeatTemp) {
        this.mMaxValidHeatTemp = maxValidHeatTemp;
    }

    public boolean getSupportsFanMode() {
        return mSupportsFanMode;
    }

    public void setSupportsFanMode(boolean supportsFanMode) {
        this.mSupportsFanMode = supportsFanMode;
    }

    /**
     * Read only by parseFanModes when it splits the raw string.
     */
    private String getSupportedFanModes() {
        return mSupportedFanModes;
    }

    /**
     * The string is assigned before parsing, so if a token such as "x" makes Integer.parseInt
     * throw NumberFormatException, the new text is kept while the list still holds its previous
     * contents. For "0;1" the list becomes [0, 1].
     */
    public void setSupportedFanModes(String supportedFanModes) {
        this.mSupportedFanModes = supportedFanModes;
        this.mSupportedFanModesList = parseFanModes();
    }

    /**
     * Returns the field itself, so changes a caller makes to this list show up in equals, hashCode
     * and the parcel.
     */
    public ArrayList<Integer> getSupportedFanModesList() {
        return mSupportedFanModesList;
    }

    public int getCurrentFanMode() {
        return mCurrentFanMode;
    }

    public void setCurrentFanMode(int currentFanMode) {
        this.mCurrentFanMode = currentFanMode;
    }

    private String getSupportedFanDurations() {
        return mSupportedFanDurations;
    }

    /**
     * The parsed result reaches the field through setSupportedFanDurationsList, so both setters
     * end by replacing the same list.
     */
    public void setSupportedFanDurations(String supportedFanDurations) {
        this.mSupportedFanDurations = supportedFanDurations;
        parseFanDurations();
    }

    /**
     * Replaces only the parsed list; mSupportedFanDurations keeps its earlier text. equals
     * compares both fields, so text and list set apart can make otherwise matching items unequal.
     */
    public void setSupportedFanDurationsList(ArrayList<Integer> supportedFanDurationsList) {
        this.mSupportedFanDurationsList = supportedFanDurationsList;
    }

    public boolean getSupportsHvacAnalytics() {
        return mSupportsHvacAnalytics;
    }

    public void setSupportsHvacAnalytics(boolean supportsHvacAnalytics) {
        this.mSupportsHvacAnalytics = supportsHvacAnalytics;
    }

    private String getSelectedRtsIds() {
        return mSelectedRtsIds;
    }

    /**
     * Stores the text in mSelectedRtsIds and then rebuilds the parsed id list from it; for "3;7"
     * getSelectedRemoteTemperatureSensorIdsList returns [3, 7].
     */
    public void setSelectedRemoteTemperatureSensorIds(String selectedRemoteTemperatureSensorIds) {
        this.mSelectedRtsIds = selectedRemoteTemperatureSensorIds;
        parseSelectedRtsIds();
    }

    public ArrayList<Integer> getSelectedRemoteTemperatureSensorIdsList() {
        return mSelectedRemoteTemperatureSensorIds;
    }

    /**
     * Called only by parseSelectedRtsIds, so the list changes only when the raw string does.
     */
    private void setSelectedRtsIdsList(ArrayList<Integer> selectedRemoteTemperatureSensorIdsList) {
        this.mSelectedRemoteTemperatureSensorIds = selectedRemoteTemperatureSensorIdsList;
    }

    private String getEligibleRtsIds() {
        return mEligibleRtsIds;
    }

    /**
     * Same flow as the selected-id setter: the text goes to mEligibleRtsIds and
     * parseEligibleRtsIds replaces the parsed list.
     */
    public void setEligibleRemoteTemperatureSensorIds(String eligibleRemoteTemperatureSensorIds) {
        this.mEligibleRtsIds = eligibleRemoteTemperatureSensorIds;
        parseEligibleRtsIds();
    }

    public ArrayList<Integer> getEligibleRemoteTemperatureSensorIdsList() {
        return mEligibleRemoteTemperatureSensorIds;
    }

    /**
     * Called only by parseEligibleRtsIds.
     */
    private void setEligibleRtsIdsList(ArrayList<Integer> eligibleRemoteTemperatureSensorIdsList) {
        this.mEligibleRemoteTemperatureSensorIds = eligibleRemoteTemperatureSensorIdsList;
    }

    /**
     * Builds a new list on every call. A null or empty string gives an empty list without
     * splitting. Otherwise each token goes through Integer.parseInt: "2;0;1;" gives [2, 0, 1]
     * because String.split drops trailing empty strings, while "3;;4" throws NumberFormatException
     * on the empty middle token.
     */
    private ArrayList<Integer> parseFanModes() {
        ArrayList<Integer> fanModes = new ArrayList<>();
        if (mSupportedFanModes != null && !mSupportedFanModes.equals("")) {
            String[] values = getSupportedFanModes().split(";");

            for (String s : values) {
                fanModes.add(Integer.parseInt(s));
            }
        }

        return fanModes;
    }

    /**
     * The split runs before the emptiness check, so setSupportedFanDurations needs a non-null
     * string. An empty string splits into one empty token, but the isNullOrEmpty guard skips the
     * loop and the list is left empty. "5;15;30" gives [5, 15, 30].
     */
    private void parseFanDurations() {
        String[] values = getSupportedFanDurations().split(";");

        ArrayList<Integer> fanDurations = new ArrayList<>();
        if (!BaseStringUtils.isNullOrEmpty(getSupportedFanDurations())) {
            for (String s : values) {
                fanDurations.add(Integer.parseInt(s));
            }
        }

        setSupportedFanDurationsList(fanDurations);
    }

    /**
     * The split runs before the null check, so a non-null string is needed. An empty string passes
     * the split and then fails the guard, which leaves an empty list rather than null. "1;4" gives
     * [1, 4].
     */
    private void parseSelectedRtsIds() {
        String[] values = getSelectedRtsIds().split(";");

        ArrayList<Integer> rtsIdList = new ArrayList<>();
        if (mSelectedRtsIds != null && !mSelectedRtsIds.equals("")) {
            for (String s : values) {
                rtsIdList.add(Integer.parseInt(s));
            }
        }

        setSelectedRtsIdsList(rtsIdList);
    }

    /**
     * Same steps as parseSelectedRtsIds: a non-null string is needed, an empty one gives an empty
     * list, and a non-numeric token throws NumberFormatException before the list field is
     * replaced.
     */
    private void parseEligibleRtsIds() {
        String[] values = getEligibleRtsIds().split(";");

        ArrayList<Integer> eligibleRtsIdList = new ArrayList<>();
        if (mEligibleRtsIds != null && !mEligibleRtsIds.equals("")) {
            for (String s : values) {
                eligibleRtsIdList.add(Integer.parseInt(s));
            }
        }

        setEligibleRtsIdsList(eligibleRtsIdList);
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        this.mIsInMalfunction = isInMalfunction;
    }

    public void setSupportsSchedules(boolean supportsSchedules) {
        this.mSupportsSchedules = supportsSchedules;
    }

    public void setEventTransparencyList(ArrayList<ThermostatEventTransparencyItem> eventTransparencyList) {
        this.mEventTransparencyList = eventTransparencyList;
    }

    /**
     * Returns the bare name, which is null until setThermostatName has been called.
     */
    @Override
    public String toString() {
        return mThermostatName;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals a plain
     * ThermostatItem. Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
     * which matches the doubleToLongBits values used in hashCode. Lists compare element by element
     * in order, so [1, 2] and [2, 1] differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThermostatItem.class != o.getClass()) return false;

        ThermostatItem that = (ThermostatItem) o;

        // Primitive fields are checked first, so most mismatches return before any string, list or
        // map comparison.
        if (Double.compare(that.mAcSetBack, mAcSetBack) != 0) return false;
        if (Double.compare(that.mHeaterSetBack, mHeaterSetBack) != 0) return false;
        if (Double.compare(that.mCurrentTemperature, mCurrentTemperature) != 0) return false;
        if (Double.compare(that.mForwardingAmbientTemperature, mForwardingAmbientTemperature) != 0)
            return false;
        if (mTempUnits != that.mTempUnits) return false;
        if (mTemperatureMode != that.mTemperatureMode) return false;
        if (mProgrammingMode != that.mProgrammingMode) return false;
        if (mUpdateCommandWasSent != that.mUpdateCommandWasSent) return false;
        if (mHasPendingChange != that.mHasPendingChange) return false;
        if (mSupportsAutoMode != that.mSupportsAutoMode) return false;
        if (mSupportsHeatMode != that.mSupportsHeatMode) return false;
        if (mSupportsCoolMode != that.mSupportsCoolMode) return false;
        if (mMinValidCoolTemp != that.mMinValidCoolTemp) return false;
        if (mMaxValidCoolTemp != that.mMaxValidCoolTemp) return false;
        if (mMinValidHeatTemp != that.mMinValidHeatTemp) return false;
        if (mMaxValidHeatTemp != that.mMaxValidHeatTemp) return false;
        if (mSupportsFanMode != that.mSupportsFanMode) return false;
        if (mCurrentFanMode != that.mCurrentFanMode) return false;
        if (mSupportsSchedules != that.mSupportsSchedules) return false;
        if (mIsInMalfunction != that.mIsInMalfunction) return false;
        if (mNeedsSetup != that.mNeedsSetup) return false;
        if (mSupportsAdvancedConfiguration != that.mSupportsAdvancedConfiguration) return false;
        if (mSupportsRemoteTempSensorPairing != that.mSupportsRemoteTempSensorPairing) return false;
        if (mRemoteTemperatureEnableStatus != that.mRemoteTemperatureEnableStatus) return false;
        if (mSupportsCustomSetpointInSchedules != that.mSupportsCustomSetpointInSchedules)
            return false;
        if (Double.compare(that.mSetpointStepValue, mSetpointStepValue) != 0) return false;
        if (Double.compare(that.mTemperatureStepValue, mTemperatureStepValue) != 0) return false;
        if (mHumidityDisplayValue != that.mHumidityDisplayValue) return false;
        if (mHumidityDisplayValueSupported != that.mHumidityDisplayValueSupported) return false;
        // Each ternary is a null-safe equality test: both null counts as equal, and one null
        // against a value does not.
        if (mThermostatName != null ? !mThermostatName.equals(that.mThermostatName) : that.mThermostatName != null)
            return false;
        if (!Objects.equals(mCurrentTemperatureDate, that.mCurrentTemperatureDate)) return false;
        // Both the raw strings and their parsed lists are compared, so two items whose lists match
        // but whose texts differ, for example "1;2" and "1;2;", are still unequal.
        if (mSupportedFanModes != null ? !mSupportedFanModes.equals(that.mSupportedFanModes) : that.mSupportedFanModes != null)
            return false;
        if (mSupportedFanModesList != null ? !mSupportedFanModesList.equals(that.mSupportedFanModesList) : that.mSupportedFanModesList != null)
            return false;
        if (mSupportedFanDurations != null ? !mSupportedFanDurations.equals(that.mSupportedFanDurations) : that.mSupportedFanDurations != null)
            return false;
        if (mSupportedFanDurationsList != null ? !mSupportedFanDurationsList.equals(that.mSupportedFanDurationsList) : that.mSupportedFanDurationsList != null)
            return false;
        if (mSelectedRtsIds != null ? !mSelectedRtsIds.equals(that.mSelectedRtsIds) : that.mSelectedRtsIds != null)
            return false;
        if (mSelectedRemoteTemperatureSensorIds != null ? !mSelectedRemoteTemperatureSensorIds.equals(that.mSelectedRemoteTemperatureSensorIds) : that.mSelectedRemoteTemperatureSensorIds != null)
            return false;
        if (mEligibleRtsIds != null ? !mEligibleRtsIds.equals(that.mEligibleRtsIds) : that.mEligibleRtsIds != null)
            return false;
        if (mEligibleRemoteTemperatureSensorIds != null ? !mEligibleRemoteTemperatureSensorIds.equals(that.mEligibleRemoteTemperatureSensorIds) : that.mEligibleRemoteTemperatureSensorIds != null)
            return false;
        // HashMap.equals compares entries regardless of insertion order; for the Rts maps each
        // value list is compared with List.equals.
        if (mHeatPresetSetpointMap != null ? !mHeatPresetSetpointMap.equals(that.mHeatPresetSetpointMap) : that.mHeatPresetSetpointMap != null)
            return false;
        if (mCoolPresetSetpointMap != null ? !mCoolPresetSetpointMap.equals(that.mCoolPresetSetpointMap) : that.mCoolPresetSetpointMap != null)
            return false;
        if (mHeatPresetRtsMap != null ? !mHeatPresetRtsMap.equals(that.mHeatPresetRtsMap) : that.mHeatPresetRtsMap != null)
            return false;
        if (mCoolPresetRtsMap != null ? !mCoolPresetRtsMap.equals(that.mCoolPresetRtsMap) : that.mCoolPresetRtsMap != null)
            return false;
        if (mSupportedModesString != null ? !mSupportedModesString.equals(that.mSupportedModesString) : that.mSupportedModesString != null)
            return false;
        if (mSupportedModesList != null ? !mSupportedModesList.equals(that.mSupportedModesList) : that.mSupportedModesList != null)
            return false;
        if (mSupportedFanModeAndDurationList != null ? !mSupportedFanModeAndDurationList.equals(that.mSupportedFanModeAndDurationList) : that.mSupportedFanModeAndDurationList != null)
            return false;
        if (mEventTransparencyList != null ? !mEventTransparencyList.equals(that.mEventTransparencyList) : that.mEventTransparencyList != null)
            return false;
        // Date.equals compares the millisecond time, so two dates parsed from different text that
        // denote the same instant are equal here.
        return currentTemperatureDateParsed != null ? currentTemperatureDateParsed.equals(that.currentTemperatureDateParsed) : that.currentTemperatureDateParsed == null;

    }

    /**
     * Mixes exactly the fields that equals compares, each step multiplying by 31 and adding the
     * next field's hash, with int overflow wrapping silently. Equal items therefore always hash
     * alike. Changing any of these fields on an item already used as a HashMap key or HashSet
     * member changes its hash.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mThermostatName != null ? mThermostatName.hashCode() : 0;
        // A double is folded to an int by XOR-ing its high and low 32 bits: 1.0 has bits
        // 0x3FF0000000000000, the high half 0x3FF00000 XOR a zero low half gives 1072693248.
        temp = Double.doubleToLongBits(mAcSetBack);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mHeaterSetBack);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mCurrentTemperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mForwardingAmbientTemperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + mTempUnits;
        result = 31 * result + (mCurrentTemperatureDate != null ? mCurrentTemperatureDate.hashCode() : 0);
        result = 31 * result + mTemperatureMode;
        result = 31 * result + mProgrammingMode;
        // Booleans add 1 or 0, and null references add 0, so a null string and an empty list hash
        // differently.
        result = 31 * result + (mUpdateCommandWasSent ? 1 : 0);
        result = 31 * result + (mHasPendingChange ? 1 : 0);
        result = 31 * result + (mSupportsAutoMode ? 1 : 0);
        result = 31 * result + (mSupportsHeatMode ? 1 : 0);
        result = 31 * result + (mSupportsCoolMode ? 1 : 0);
        result = 31 * result + mMinValidCoolTemp;
        result = 31 * result + mMaxValidCoolTemp;
        result = 31 * result + mMinValidHeatTemp;
        result = 31 * result + mMaxValidHeatTemp;
        result = 31 * result + (mSupportsFanMode ? 1 : 0);
        result = 31 * result + (mSupportedFanModes != null ? mSupportedFanModes.hashCode() : 0);
        result = 31 * result + (mSupportedFanModesList != null ? mSupportedFanModesList.hashCode() : 0);
        result = 31 * result + mCurrentFanMode;
        result = 31 * result + (mSupportedFanDurations != null ? mSupportedFanDurations.hashCode() : 0);
        result = 31 * result + (mSupportedFanDurationsList != null ? mSupportedFanDurationsList.hashCode() : 0);
        result = 31 * result + (mSelectedRtsIds != null ? mSelectedRtsIds.hashCode() : 0);
        result = 31 * result + (mSelectedRemoteTemperatureSensorIds != null ? mSelectedRemoteTemperatureSensorIds.hashCode() : 0);
        result = 31 * result + (mEligibleRtsIds != null ? mEligibleRtsIds.hashCode() : 0);
        result = 31 * result + (mEligibleRemoteTemperatureSensorIds != null ? mEligibleRemoteTemperatureSensorIds.hashCode() : 0);
        result = 31 * result + (mSupportsSchedules ? 1 : 0);
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        result = 31 * result + (mNeedsSetup ? 1 : 0);
        result = 31 * result + (mSupportsAdvancedConfiguration ? 1 : 0);
        result = 31 * result + (mSupportsRemoteTempSensorPairing ? 1 : 0);
        result = 31 * result + mRemoteTemperatureEnableStatus;
        result = 31 * result + (mSupportsCustomSetpointInSchedules ? 1 : 0);
        result = 31 * result + (mHeatPresetSetpointMap != null ? mHeatPresetSetpointMap.hashCode() : 0);
        result = 31 * result + (mCoolPresetSetpointMap != null ? mCoolPresetSetpointMap.hashCode() : 0);
        result = 31 * result + (mHeatPresetRtsMap != null ? mHeatPresetRtsMap.hashCode() : 0);
        result = 31 * result + (mCoolPresetRtsMap != null ? mCoolPresetRtsMap.hashCode() : 0);
        result = 31 * result + (mSupportedModesString != null ? mSupportedModesString.hashCode() : 0);
        result = 31 * result + (mSupportedModesList != null ? mSupportedModesList.hashCode() : 0);
        temp = Double.doubleToLongBits(mSetpointStepValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mTemperatureStepValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + mHumidityDisplayValue;
        result = 31 * result + (mHumidityDisplayValueSupported ? 1 : 0);
        result = 31 * result + (mSupportedFanModeAndDurationList != null ? mSupportedFanModeAndDurationList.hashCode() : 0);
        result = 31 * result + (currentTemperatureDateParsed != null ? currentTemperatureDateParsed.hashCode() : 0);
        result = 31 * result + (mEventTransparencyList != null ? mEventTransparencyList.hashCode() : 0);
        return result;
    }

    public boolean getNeedsSetup() {
        return mNeedsSetup;
    }

    public void setNeedsSetup(boolean needsSetup) {
        this.mNeedsSetup = needsSetup;
    }

    public boolean supportsAdvancedConfiguration() {
        return mSupportsAdvancedConfiguration;
    }

    public void setSupportsAdvancedConfiguration(boolean supportsAdvancedConfiguration) {
        this.mSupportsAdvancedConfiguration = supportsAdvancedConfiguration;
    }

    public boolean supportsRemoteTempSensorPairing() {
        return mSupportsRemoteTempSensorPairing;
    }

    public void setSupportsRemoteTempSensorPairing(boolean supportsRemoteTempSensorPairing) {
        this.mSupportsRemoteTempSensorPairing = supportsRemoteTempSensorPairing;
    }

    public double getForwardingAmbientTemperature() {
        return mForwardingAmbientTemperature;
    }

    public void setForwardingAmbientTemperature(double forwardingAmbientTemperature) {
        this.mForwardingAmbientTemperature = forwardingAmbientTemperature;
    }

    public void setSupportsHeatMode(boolean supportsHeatMode) {
        this.mSupportsHeatMode = supportsHeatMode;
    }

    public void setSupportsCoolMode(boolean supportsCoolMode) {
        this.mSupportsCoolMode = supportsCoolMode;
    }

    public int getRemoteTemperatureEnableStatus() {
        return mRemoteTemperatureEnableStatus;
    }

    public void setRemoteTemperatureEnableStatus(int remoteTemperatureEnableStatus) {
        this.mRemoteTemperatureEnableStatus = remoteTemperatureEnableStatus;
    }

    public boolean supportsCustomSetpointInSchedules() {
        return mSupportsCustomSetpointInSchedules;
    }

    public void setSupportsCustomSetpointInSchedules(boolean supportsCustomSetpointInSchedules) {
        this.mSupportsCustomSetpointInSchedules = supportsCustomSetpointInSchedules;
    }

    /**
     * Every value must be written in the same order and with the same type as the Parcel
     * constructor reads it, because a Parcel has no field names. A field added here must be read
     * at the matching position there. Booleans travel as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first, and the constructor restores it first through setId.
        dest.writeInt(this.getId());
        dest.writeString(this.mThermostatName);
        dest.writeDouble(this.mAcSetBack);
        dest.writeDouble(this.mHeaterSetBack);
        dest.writeDouble(this.mCurrentTemperature);
        dest.writeDouble(this.mForwardingAmbientTemperature);
        dest.writeDouble(this.mSetpointStepValue);
        dest.writeDouble(this.mTemperatureStepValue);
        dest.writeInt(this.mTempUnits);
        dest.writeString(this.mCurrentTemperatureDate);
        dest.writeInt(this.mTemperatureMode);
        dest.writeInt(this.mProgrammingMode);
        dest.writeByte(this.mUpdateCommandWasSent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHasPendingChange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsAutoMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsHeatMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsCoolMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mMinValidCoolTemp);
        dest.writeInt(this.mMaxValidCoolTemp);
        dest.writeInt(this.mMinValidHeatTemp);
        dest.writeInt(this.mMaxValidHeatTemp);
        dest.writeByte(this.mSupportsFanMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.mSupportedFanModes);
        dest.writeList(this.mSupportedFanModesList);
        dest.writeInt(this.mCurrentFanMode);
        dest.writeString(this.mSupportedFanDurations);
        dest.writeList(this.mSupportedFanDurationsList);
        dest.writeString(this.mSelectedRtsIds);
        dest.writeList(this.mSelectedRemoteTemperatureSensorIds);
        dest.writeString(this.mEligibleRtsIds);
        dest.writeList(this.mEligibleRemoteTemperatureSensorIds);
        dest.writeByte(this.mSupportsSchedules ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsInMalfunction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNeedsSetup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsAdvancedConfiguration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsRemoteTempSensorPairing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRemoteTemperatureEnableStatus);
        dest.writeByte(this.mSupportsCustomSetpointInSchedules ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsHvacAnalytics ? (byte) 1 : (byte) 0);
        // Map keys are Integers and values are Doubles or Integer lists, all of which Parcel can
        // write without custom classes.
        dest.writeMap(this.mHeatPresetSetpointMap);
        dest.writeMap(this.mCoolPresetSetpointMap);
        dest.writeMap(this.mHeatPresetRtsMap);
        dest.writeMap(this.mCoolPresetRtsMap);
        dest.writeByte(this.mHumidityDisplayValueSupported ? (byte) 1 : (byte) 0);
        dest.writeList(this.mSupportedFanModeAndDurationList);
        dest.writeString(this.mSupportedModesString);
        dest.writeList(this.mSupportedModesList);
        dest.writeInt(this.mHumidityDisplayValue);
        dest.writeByte(this.mSupportsThirdPartySettings ? (byte) 1 : (byte) 0);
        dest.writeString(this.mThirdPartySettingsUrl);
        dest.writeString(this.mThirdPartySettingsUrlDesc);
        // A null date is written as -1, and the constructor turns -1 back into null; any other
        // value is the date's millisecond time.
        dest.writeLong(this.currentTemperatureDateParsed != null ? this.currentTemperatureDateParsed.getTime() : -1);
        // This is written last, so it is read last, with the items' own class loader.
        dest.writeList(this.mEventTransparencyList);
    }

    /**
     * Leaves every list and map null until its setter runs, unlike the Parcel constructor; for
     * example getSupportedFanModesList returns null before setSupportedFanModes is called.
     */
    public ThermostatItem() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Each list and map is created empty
     * before readList or readMap fills it, so restored lists and maps are never null here even if
     * they were null when written.
     */
    protected ThermostatItem(Parcel in) {
        // Restored through the superclass setter, because the id is not a field of this class.
        this.setId(in.readInt());
        this.mThermostatName = in.readString();
        this.mAcSetBack = in.readDouble();
        this.mHeaterSetBack = in.readDouble();
        this.mCurrentTemperature = in.readDouble();
        this.mForwardingAmbientTemperature = in.readDouble();
        this.mSetpointStepValue = in.readDouble();
        this.mTemperatureStepValue = in.readDouble();
        this.mTempUnits = in.readInt();
        this.mCurrentTemperatureDate = in.readString();
        this.mTemperatureMode = in.readInt();
        this.mProgrammingMode = in.readInt();
        this.mUpdateCommandWasSent = in.readByte() != 0;
        this.mHasPendingChange = in.readByte() != 0;
        this.mSupportsAutoMode = in.readByte() != 0;
        this.mSupportsHeatMode = in.readByte() != 0;
        this.mSupportsCoolMode = in.readByte() != 0;
        this.mMinValidCoolTemp = in.readInt();
        this.mMaxValidCoolTemp = in.readInt();
        this.mMinValidHeatTemp = in.readInt();
        this.mMaxValidHeatTemp = in.readInt();
        this.mSupportsFanMode = in.readByte() != 0;
        this.mSupportedFanModes = in.readString();
        this.mSupportedFanModesList = new ArrayList<Integer>();
        // Boxed numbers and nested lists of them do not need an app class loader, so a platform
        // class's loader is passed; lists of app types further down pass their own class's loader.
        in.readList(this.mSupportedFanModesList, List.class.getClassLoader());
        this.mCurrentFanMode = in.readInt();
        this.mSupportedFanDurations = in.readString();
        this.mSupportedFanDurationsList = new ArrayList<Integer>();
        in.readList(this.mSupportedFanDurationsList, List.class.getClassLoader());
        this.mSelectedRtsIds = in.readString();
        this.mSelectedRemoteTemperatureSensorIds = new ArrayList<Integer>();
        in.readList(this.mSelectedRemoteTemperatureSensorIds, List.class.getClassLoader());
        this.mEligibleRtsIds = in.readString();
        this.mEligibleRemoteTemperatureSensorIds = new ArrayList<Integer>();
        in.readList(this.mEligibleRemoteTemperatureSensorIds, List.class.getClassLoader());
        this.mSupportsSchedules = in.readByte() != 0;
        this.mIsInMalfunction = in.readByte() != 0;
        this.mNeedsSetup = in.readByte() != 0;
        this.mSupportsAdvancedConfiguration = in.readByte() != 0;
        this.mSupportsRemoteTempSensorPairing = in.readByte() != 0;
        this.mRemoteTemperatureEnableStatus = in.readInt();
        this.mSupportsCustomSetpointInSchedules = in.readByte() != 0;
        this.mSupportsHvacAnalytics = in.readByte() != 0;
        this.mHeatPresetSetpointMap = new HashMap<Integer, Double>();
        in.readMap(this.mHeatPresetSetpointMap, List.class.getClassLoader());
        this.mCoolPresetSetpointMap = new HashMap<Integer, Double>();
        in.readMap(this.mCoolPresetSetpointMap, List.class.getClassLoader());
        this.mHeatPresetRtsMap = new HashMap<Integer, ArrayList<Integer>>();
        in.readMap(this.mHeatPresetRtsMap, List.class.getClassLoader());
        this.mCoolPresetRtsMap = new HashMap<Integer, ArrayList<Integer>>();
        in.readMap(this.mCoolPresetRtsMap, List.class.getClassLoader());
        this.mHumidityDisplayValueSupported = in.readByte() != 0;
        this.mSupportedFanModeAndDurationList = new ArrayList<FanMode>();
        // FanMode items need FanMode's own class loader to be rebuilt.
        in.readList(this.mSupportedFanModeAndDurationList, FanMode.class.getClassLoader());
        this.mSupportedModesString = in.readString();
        this.mSupportedModesList = new ArrayList<Integer>();
        in.readList(this.mSupportedModesList, List.class.getClassLoader());
        this.mHumidityDisplayValue = in.readInt();
        this.mSupportsThirdPartySettings = in.readByte() != 0;
        this.mThirdPartySettingsUrl = in.readString();
        this.mThirdPartySettingsUrlDesc = in.readString();
        long tmpMCurrentTemperatureDateParsed = in.readLong();
        // The -1 marker from writeToParcel becomes null; any other value becomes a Date with that
        // millisecond time.
        this.currentTemperatureDateParsed = tmpMCurrentTemperatureDateParsed == -1 ? null : new Date(tmpMCurrentTemperatureDateParsed);
        this.mEventTransparencyList = new ArrayList<ThermostatEventTransparencyItem>();
        in.readList(this.mEventTransparencyList, ThermostatEventTransparencyItem.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<ThermostatItem> CREATOR = new Parcelable.Creator<ThermostatItem>() {
        public ThermostatItem createFromParcel(Parcel source) {
            return new ThermostatItem(source);
        }

        // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
        // expects.
        public ThermostatItem[] newArray(int size) {
            return new ThermostatItem[size];
        }
    };

    public HashMap<Integer, Double> getHeatPresetSetpointMap() {
        return mHeatPresetSetpointMap;
    }

    /**
     * Builds a fresh map on every call, so entries from an earlier call are dropped. The list must
     * not be null, because the for-each loop reads it. Items with the same setpoint type overwrite
     * each other in list order, so (1, 68.0) followed by (1, 70.0) leaves {1=70.0}.
     */
    public void setHeatPresetSetpointMap(ArrayList<SetpointPresetItem> SetpointPresetList) {
        this.mHeatPresetSetpointMap = new HashMap<>();
        for (SetpointPresetItem item : SetpointPresetList) {
            if (this.mHeatPresetSetpointMap.containsKey(item.getSetpointType()))
                this.mHeatPresetSetpointMap.remove(item.getSetpointType());
            this.mHeatPresetSetpointMap.put(item.getSetpointType(), item.getSetpoint());
        }
    }

    public HashMap<Integer, Double> getCoolPresetSetpointMap() {
        return mCoolPresetSetpointMap;
    }

    /**
     * Same rules as the heat map: a new map each call, a non-null list, and the last item for each
     * setpoint type wins.
     */
    public void setCoolPresetSetpointMap(ArrayList<SetpointPresetItem> SetpointPresetList) {
        this.mCoolPresetSetpointMap = new HashMap<>();
        for (SetpointPresetItem item : SetpointPresetList) {
            if (this.mCoolPresetSetpointMap.containsKey(item.getSetpointType()))
                this.mCoolPresetSetpointMap.remove(item.getSetpointType());
            this.mCoolPresetSetpointMap.put(item.getSetpointType(), item.getSetpoint());
        }
    }

    /**
     * Builds a fresh map from the given non-null list; the map stores whatever list
     * getSelectedRtsList returns for each item, and a later item with the same setpoint type
     * replaces the earlier entry.
     */
    public void setHeatPresetRtsMap(ArrayList<RtsPresetItem> rtsPresetList) {
        this.mHeatPresetRtsMap = new HashMap<>();
        for (RtsPresetItem item : rtsPresetList) {
            if (this.mHeatPresetRtsMap.containsKey(item.getSetpointType()))
                this.mHeatPresetRtsMap.remove(item.getSetpointType());
            this.mHeatPresetRtsMap.put(item.getSetpointType(), item.getSelectedRtsList());
        }
    }

    /**
     * Same steps as setHeatPresetRtsMap, applied to the cool presets.
     */
    public void setCoolPresetRtsMap(ArrayList<RtsPresetItem> rtsPresetList) {
        this.mCoolPresetRtsMap = new HashMap<>();
        for (RtsPresetItem item : rtsPresetList) {
            if (this.mCoolPresetRtsMap.containsKey(item.getSetpointType()))
                this.mCoolPresetRtsMap.remove(item.getSetpointType());
            this.mCoolPresetRtsMap.put(item.getSetpointType(), item.getSelectedRtsList());
        }
    }

    public HashMap<Integer, ArrayList<Integer>> getCoolPresetRtsMap() {
        return mCoolPresetRtsMap;
    }

    public HashMap<Integer, ArrayList<Integer>> getHeatPresetRtsMap() {
        return mHeatPresetRtsMap;
    }

    public ArrayList<Integer> getSupportedModesList() {
        return mSupportedModesList;
    }

    public String getSupportedModes() {
        return mSupportedModesString;
    }

    /**
     * The string is stored first and then parsed, so getSupportedModes and getSupportedModesList
     * agree unless parsing throws.
     */
    public void setSupportedModes(String supportedModes) {
        this.mSupportedModesString = supportedModes;
        parseSupportedModesString();
    }

    /**
     * The list is replaced before the guard, so an empty string leaves an empty list rather than
     * null, while the split needs a non-null string. "1;2;3" gives [1, 2, 3], and a non-numeric
     * token throws NumberFormatException partway through, leaving the tokens read before it in the
     * list.
     */
    private void parseSupportedModesString() {
        String[] valueSplit = getSupportedModes().split(";");
        mSupportedModesList = new ArrayList<>();

        if (!BaseStringUtils.isNullOrEmpty(getSupportedModes())) {
            for (String value : valueSplit) {
                mSupportedModesList.add(Integer.parseInt(value));

            }
        }
    }

    /**
     * The two step values are compared in equals and written to the parcel like any other double.
     */
    public double getSetpointStepValue() {
        return mSetpointStepValue;
    }

    public void setSetpointStepValue(double setpointStepValue) {
        this.mSetpointStepValue = setpointStepValue;
    }

    public void setTemperatureStepValue(double temperatureStepValue) {
        this.mTemperatureStepValue = temperatureStepValue;
    }

    public int getHumidityDisplayValue() {
        return mHumidityDisplayValue;
    }

    public void setHumidityDisplayValue(int humidityDisplayValue) {
        this.mHumidityDisplayValue = humidityDisplayValue;
    }

    public void setHumidityDisplayValueSupported(boolean humidityDisplayValueSupported) {
        this.mHumidityDisplayValueSupported = humidityDisplayValueSupported;
    }

    /**
     * Only this flag says whether mHumidityDisplayValue holds a reading; the int itself defaults
     * to 0 when never set.
     */
    public boolean humidityDisplayValueSupported() {
        return mHumidityDisplayValueSupported;
    }

    public boolean supportsThirdPartySettings() {
        return mSupportsThirdPartySettings;
    }

    public void setSupportsThirdPartySettings(boolean supportsThirdPartySettings) {
        this.mSupportsThirdPartySettings = supportsThirdPartySettings;
    }

    public String getThirdPartySettingsUrlDesc() { return mThirdPartySettingsUrlDesc; }

    public void setThirdPartySettingsUrlDesc(String thirdPartySettingsUrlDesc) {
        this.mThirdPartySettingsUrlDesc = thirdPartySettingsUrlDesc;
    }

    public String getThirdPartySettingsUrl() {
        return mThirdPartySettingsUrl;
    }

    public void setThirdPartySettingsUrl(String thirdPartySettingsUrl) {
        this.mThirdPartySettingsUrl = thirdPartySettingsUrl;
    }

    /**
     * Returns 0 because the parcel holds plain values and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same value as toString, which is null until a name has been set.
     */
    @Override
    public String getName() {
        return getThermostatName();
    }
}

/*
 * Holds one doorbell camera's settings as read from a web service reply: capability flags, current
 * values and several lists of selectable options. Each setter for an options list also rebuilds a
 * parallel array of display texts, in list order, so index i of the array names item i of the
 * list. Wedge type and resolution/quality are stored as plain ints and turned into list items only
 * when read, by searching the matching options list for an item whose value equals the stored int.
 * The chime type, by contrast, is stored as the item itself and is never checked against its list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;

import java.util.ArrayList;

public class GetCurrentDoorbellSettingsResponse extends BaseResponse {
    private boolean supportsOutdoorChime;
    private boolean outdoorChimeEnabled;
    private boolean indoorChime;

    private String deviceName;
    private int ledIntensity;
    private int ledMax;
    private boolean ledOn;
    private boolean canControlLEDIntensity;
    private boolean canTurnOffDeviceLED;
    private boolean canControlIRLED;
    private boolean irLEDEnabled;

    private boolean canControlSpeakerVolume;
    private int speakerVolume;
    private int speakerVolumeMax;
    private int speakerVolumeStep;

    private boolean canControlLEDColor;
    private String ledColor;

    private boolean canSetIndoorChime;

    private boolean canSetMotionParameters;
    private boolean supportsMultipleMotionDetectionVersions;

    /**
     * The current level below is stored separately from this list, and nothing here checks that it
     * is one of the listed levels.
     */
    private ArrayList<Integer> outdoorChimeLevelsList;
    private int currentOutdoorChimeLevel;
    private boolean canSetOutdoorDoorChimeLevel;

    private ArrayList<Integer> motionThresholdLevelsList;
    private int currentMotionThresholdLevel;

    private int motionDetectionVersion;
    private ArrayList<DoorbellSettingsOptionsListItem> motionDetectionVersionOptionsList;
    /**
     * Derived only in setMotionDetectionVersionOptionsList; it is not changed anywhere else.
     */
    private String[] motionDetectionOptionsListStrings;

    private ArrayList<SupportedChimeTypeOptionsInfo> supportedChimeTypeOptionsList;
    /**
     * Built from the chime type list. That works because getStringListHelper accepts any subtype
     * of DoorbellSettingsOptionsListItem.
     */
    private String[] supportedChimeTypeOptionsListStrings;
    /**
     * Kept as an object and not as an int. It is not compared with supportedChimeTypeOptionsList,
     * so it may hold an item that is not in that list.
     */
    private SupportedChimeTypeOptionsInfo currentChimeType;
    private boolean canSetWedgeType;

    /**
     * Matched against getValue() of the wedge type options by getCurrentWedgeType.
     */
    private int currentWedgeTypeValue;
    private ArrayList<DoorbellSettingsOptionsListItem> wedgeTypeOptionsList;
    private String[] wedgeTypeOptionsListStrings;

    private boolean canSetResolutionAndQuality;
    private String resolutionAndQualityTitle;
    private ArrayList<DoorbellSettingsOptionsListItem> resolutionAndQualityOptionsList;
    private String[] resolutionAndQualityOptionsListStrings;
    /**
     * An option value and not a list index. getCurrentResolutionAndQuality resolves it to an item
     * by value.
     */
    private int currentResolutionAndQuality;

    public void setSupportsOutdoorChime(boolean value) {
        this.supportsOutdoorChime = value;
    }

    public boolean supportsOutDoorChime() {
        return supportsOutdoorChime;
    }

    public void setOutdoorChimeEnabled(boolean value) {
        this.outdoorChimeEnabled = value;
    }

    public boolean outdoorChimeEnabled() {
        return outdoorChimeEnabled;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public int getLedIntensity() {
        return ledIntensity;
    }

    public void setLedIntensity(int value) {
        ledIntensity = value;
    }

    public void setLedMin(int value) {
    }

    public boolean isLedOn() {
        return ledOn;
    }

    public void setDeviceLEDOn(boolean value) {
        ledOn = value;
    }

    public String getLedColor() {
        return ledColor;
    }

    public void setLedColor(String value) {
        ledColor = value;
    }

    public boolean isIndoorChime() {
        return indoorChime;
    }

    public void setIndoorChime(boolean value) {
        indoorChime = value;
    }

    public ArrayList<Integer> getOutdoorChimeLevelsList() {
        return outdoorChimeLevelsList;
    }

    public void setOutdoorChimeLevelsList(ArrayList<Integer> value) {
        this.outdoorChimeLevelsList = value;
    }

    public int getCurrentOutdoorChimeLevel() {
        return currentOutdoorChimeLevel;
    }

    public void setCurrentOutdoorChimeLevel(int value) {
        this.currentOutdoorChimeLevel = value;
    }

    public ArrayList<Integer> getMotionThresholdLevelsList() {
        return motionThresholdLevelsList;
    }

    public void setMotionThresholdLevelsList(ArrayList<Integer> value) {
        this.motionThresholdLevelsList = value;
    }

    public void setSupportsMultipleMotionDetectionVersions(boolean value) {
        this.supportsMultipleMotionDetectionVersions = value;
    }

    public boolean supportsMultipleMotionDetectionVersions() {
        return supportsMultipleMotionDetectionVersions;
    }

    public void setMotionDetectionVersion(int value) {
        motionDetectionVersion = value;
    }

    public int getMotionDetectionVersion() {
        return motionDetectionVersion;
    }

    /**
     * Stores the list and its display texts together. Only a later call to this setter refreshes
     * the strings: changing the list returned by the getter leaves the string array stale.
     */
    public void setMotionDetectionVersionOptionsList(ArrayList<DoorbellSettingsOptionsListItem> optionsList) {

        motionDetectionVersionOptionsList = optionsList;

        // A null list is not allowed here, because the helper reads its size.
        motionDetectionOptionsListStrings = getStringListHelper(optionsList);
    }

    public ArrayList<DoorbellSettingsOptionsListItem> getMotionDetectionVersionsOptionsList() {
        return motionDetectionVersionOptionsList;
    }

    /**
     * Same pairing as the other options setters. The chime list and its strings stay in step only
     * through this setter.
     */
    public void setSupportedChimeTypeOptionsList(ArrayList<SupportedChimeTypeOptionsInfo> optionsList) {
        this.supportedChimeTypeOptionsList = optionsList;
        supportedChimeTypeOptionsListStrings = getStringListHelper(optionsList);
    }

    public ArrayList<SupportedChimeTypeOptionsInfo> getSupportedChimeTypeOptionsList() {
        return supportedChimeTypeOptionsList;
    }

    public String[] getSupportedChimeTypeOptionsListStrings() {
        return supportedChimeTypeOptionsListStrings;
    }

    /**
     * Not resolved against the supported list, unlike wedge type and resolution.
     */
    public void setCurrentChimeType(SupportedChimeTypeOptionsInfo item) {
        currentChimeType = item;
    }

    public SupportedChimeTypeOptionsInfo getCurrentChimeType() {
        return currentChimeType;
    }

    public void setCanSetWedgeType(boolean value) {
        canSetWedgeType = value;
    }

    public boolean canSetWedgeType() {
        return canSetWedgeType;
    }

    public void setCurrentWedgeTypeValue(int value) {
        currentWedgeTypeValue = value;
    }

    public int getCurrentWedgeTypeValue() {
        return currentWedgeTypeValue;
    }

    /**
     * Both getCurrentWedgeType and the string array depend on this list. Set it before the current
     * wedge type is read.
     */
    public void setWedgeTypeOptionsList(ArrayList<DoorbellSettingsOptionsListItem> optionsList) {

        wedgeTypeOptionsList = optionsList;

        wedgeTypeOptionsListStrings = getStringListHelper(optionsList);
    }

    public ArrayList<DoorbellSettingsOptionsListItem> getWedgeTypeOptionsList() {
        return wedgeTypeOptionsList;
    }

    public String[] getWedgeTypeOptionsListStrings() {
        return wedgeTypeOptionsListStrings;
    }

    public String[] getMotionDetectionOptionsListStrings() {
        return motionDetectionOptionsListStrings;
    }

    public int getCurrentMotionThresholdLevel() {
        return currentMotionThresholdLevel;
    }

    public void setCurrentMotionThresholdLevel(int value) {
        this.currentMotionThresholdLevel = value;
    }

    public int getLedMax() {
        return ledMax;
    }

    public void setLedMax(int value) {
        ledMax = value;
    }

    public boolean canControlLEDIntensity() {
        return canControlLEDIntensity;
    }

    public void setCanControlLEDIntensity(boolean value) {
        canControlLEDIntensity = value;
    }

    public void setCanTurnOffDeviceLED(boolean value) {
        canTurnOffDeviceLED = value;
    }

    public boolean canTurnOffDeviceLED() {
        return canTurnOffDeviceLED;
    }

    public void setCanControlIRLED(boolean value) {
        canControlIRLED = value;
    }

    public boolean canControlIRLED() {
        return canControlIRLED;
    }

    public void setIrLEDEnabled(boolean value) {
        irLEDEnabled = value;
    }

    public boolean irLEDEnabled() {
        return irLEDEnabled;
    }

    public boolean canControlLEDColor() {
        return canControlLEDColor;
    }

    public void setCanControlLEDColor(boolean value) {
        canControlLEDColor = value;
    }

    public boolean canSetIndoorChime() {
        return canSetIndoorChime;
    }

    public void setCanSetIndoorChime(boolean value) {
        canSetIndoorChime = value;
    }

    public boolean canSetOutdoorDoorChimeLevel() {
        return canSetOutdoorDoorChimeLevel;
    }

    public void setCanSetOutdoorDoorChimeLevel(boolean value) {
        canSetOutdoorDoorChimeLevel = value;
    }

    public boolean canSetMotionParameters() {
        return canSetMotionParameters;
    }

    public void setCanSetMotionParameters(boolean value) {
        canSetMotionParameters = value;
    }

    /**
     * Resolved on each call, so a later change to the value or the list shows up at once. For
     * example, a value of 2 with options valued 1, 2 and 3 returns the second item, while 5
     * returns a new empty item. The options list must have been set first.
     */
    public DoorbellSettingsOptionsListItem getCurrentWedgeType() {

        return getOptionsListItemFromInt(currentWedgeTypeValue, getWedgeTypeOptionsList());
    }

    public void setCanControlSpeakerVolume(boolean value) {
        canControlSpeakerVolume = value;
    }

    public boolean canControlSpeakerVolume() {
        return canControlSpeakerVolume;
    }

    public void setSpeakerVolume(int value) {
        speakerVolume = value;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public void setSpeakerVolumeMin(int value) {
    }

    public void setSpeakerVolumeMax(int value) {
        speakerVolumeMax = value;
    }

    public int getSpeakerVolumeMax() {
        return speakerVolumeMax;
    }

    public void setSpeakerVolumeStep(int value) {
        speakerVolumeStep = value;
    }

    public int getSpeakerVolumeStep() {
        return speakerVolumeStep;
    }

    public boolean canSetResolutionAndQuality() {
        return canSetResolutionAndQuality;
    }

    public void setCanSetResolutionAndQuality(boolean value) {
        canSetResolutionAndQuality = value;
    }

    public String getResolutionAndQualityTitle() {
        return resolutionAndQualityTitle;
    }

    public void setResolutionAndQualityTitle(String value) {
        resolutionAndQualityTitle = value;
    }

    public ArrayList<DoorbellSettingsOptionsListItem> getResolutionAndQualityOptionsList() {
        return resolutionAndQualityOptionsList;
    }

    /**
     * The picker strings and getCurrentResolutionAndQuality both read from the list stored here.
     * This list and currentResolutionAndQuality can be set in either order.
     */
    public void setResolutionAndQualityOptionsList(ArrayList<DoorbellSettingsOptionsListItem> optionsList) {

        resolutionAndQualityOptionsList = optionsList;

        resolutionAndQualityOptionsListStrings = getStringListHelper(optionsList);
    }

    public String[] getResolutionAndQualityOptionsStrings() {
        return resolutionAndQualityOptionsListStrings;
    }

    public void setCurrentResolutionAndQuality(int value) {
        currentResolutionAndQuality = value;
    }

    /**
     * Reads the field directly rather than the getter, with the same lookup as the wedge type.
     */
    public DoorbellSettingsOptionsListItem getCurrentResolutionAndQuality() {

        return getOptionsListItemFromInt(currentResolutionAndQuality, resolutionAndQualityOptionsList);
    }

    /**
     * Returns the raw stored value, even when no item in the options list carries it.
     */
    public int getCurrentResolutionAndQualityValue() {
        return currentResolutionAndQuality;
    }

    /**
     * A linear scan that returns the first item whose value matches. If several items share a
     * value, the earlier one wins.
     */
    private DoorbellSettingsOptionsListItem getOptionsListItemFromInt(int currentItem,
            ArrayList<DoorbellSettingsOptionsListItem> optionsList) {


        // optionsList must be non-null, or iterating over it throws.
        for (DoorbellSettingsOptionsListItem item : optionsList) {

            if (currentItem == item.getValue()) {
                return item;
            }
        }

        // With no match, it returns a new empty item on every call. Callers therefore get a
        // non-null result, but two misses are never the same instance.
        return new DoorbellSettingsOptionsListItem();
    }

    /**
     * Returns an array exactly as long as the list, so an empty list gives an empty array. The
     * elements of the array line up with the list's items by index.
     */
    private String[] getStringListHelper(ArrayList<? extends DoorbellSettingsOptionsListItem> items) {

        String[] names = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            // Items must be non-null. Each display text is copied as is, including a null text.
            names[i] = items.get(i).getDisplayText();
        }

        return names;
    }
}

/*
 * Holds the fields of a camera-installation info reply, filled in through setters, and derives
 * lookups from them for choosing Wi-Fi encryption and algorithm settings. The encryption and
 * algorithm property lists are turned into maps keyed by lowercased site-survey identifier, into
 * lists limited to entries allowed for manual selection, into display-name lists, and into
 * positions or entries found by display name or numeric value. Those lookups read the stored lists
 * directly, so the matching setters must run before them. The SSID-format and disallowed-character
 * getters instead fall back to empty collections when unset, and equality and hashing cover every
 * field.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GetCameraInstallationInfoResponse extends BaseResponse {
    private String mInviteToken;
    private String mPingIp;
    private String mPingPort;
    private List<PotentialConnectionInfo> mPotentialConnectionInfo;
    private List<WirelessCameraInstallCommand> mWirelessCommands;
    /**
     * Built only by its setter from a list of mappings; integer enum value maps to its payload
     * string.
     */
    private Map<Integer, String> mProvisionEnumToPayloadWildcardMap;
    private List<AccessPointDetails> mAccessPointDetailsList;
    private List<VideoFirmwareException> mFirmwareExceptionList;
    private List<StoredWifiCredentials> mStoredWifiCredentialsList;
    private List<WirelessEncryptionProperties> mEncryptionPropertiesList;
    private List<WirelessEncryptionAlgorithmProperties> mEncryptionAlgorithmPropertiesList;
    private List<String> mUnsupportedSsidFormats;
    private int mDefaultManualEncryptionType;
    /**
     * Null until its setter runs; the getter below hides that by returning an empty set.
     */
    private HashSet<Character> mDisallowedSsidOrPasswordCharacters;
    private boolean mSupportsSpecialCharactersInWiFiWithDoubleEncoding;
    private String mDefaultWifiNameFormat;
    private VideoDeviceNetwork mVideoDeviceNetwork;
    private String mLedPatternText;

    public String getInviteToken() {
        return mInviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.mInviteToken = inviteToken;
    }

    public void setPingIp(String pingIp) {
        this.mPingIp = pingIp;
    }

    public void setPingPort(String pingPort) {
        this.mPingPort = pingPort;
    }

    public List<PotentialConnectionInfo> getPotentialConnectionInfo() {
        return mPotentialConnectionInfo;
    }

    public void setPotentialConnectionInfo(List<PotentialConnectionInfo> potentialConnectionInfo) {
        this.mPotentialConnectionInfo = potentialConnectionInfo;
    }

    public List<WirelessCameraInstallCommand> getWirelessCommands() {
        return mWirelessCommands;
    }

    public void setWirelessCommands(List<WirelessCameraInstallCommand> mWirelessCommands) {
        this.mWirelessCommands = mWirelessCommands;
    }

    public Map<Integer, String> getProvisionEnumToPayloadWildcardMap() {
        return mProvisionEnumToPayloadWildcardMap;
    }

    /**
     * Always replaces the previous map with a new one. If two mappings share an enum value the
     * later one wins, e.g. (1,"A") then (1,"B") gives {1="B"}. A null list throws
     * NullPointerException from the for-each loop.
     */
    public void setProvisionEnumToPayloadWildcardMap(List<WirelessInstallEnumToFlagMapping> aryProvisionEnumToPayloadWildcardMap) {
        mProvisionEnumToPayloadWildcardMap = new HashMap<>();
        for (WirelessInstallEnumToFlagMapping map : aryProvisionEnumToPayloadWildcardMap) {
            mProvisionEnumToPayloadWildcardMap.put(map.getmEnum(), map.getmMapping());
        }
    }

    public void setAccessPointDetailsList(List<AccessPointDetails> aryAccessPointDetails) {
        mAccessPointDetailsList = aryAccessPointDetails;
    }

    public List<VideoFirmwareException> getFirmwareExceptionList() {
        return mFirmwareExceptionList;
    }

    public void setFirmwareExceptionList(List<VideoFirmwareException> firmwareExceptions) {
        this.mFirmwareExceptionList = firmwareExceptions;
    }

    public List<StoredWifiCredentials> getStoredWifiCredentialsList() {
        return mStoredWifiCredentialsList;
    }

    public void setStoredWifiCredentialsList(List<StoredWifiCredentials> storedWifiCredentialsList) {
        this.mStoredWifiCredentialsList = storedWifiCredentialsList;
    }

    public List<WirelessEncryptionProperties> getEncryptionPropertiesList() {
        return mEncryptionPropertiesList;
    }

    public void setEncryptionPropertiesList(List<WirelessEncryptionProperties> encryptionPropertiesList) {
        this.mEncryptionPropertiesList = encryptionPropertiesList;
    }

    public void setLedPatternText(String ledPatternText) {
        this.mLedPatternText = ledPatternText;
    }

    /**
     * Builds a new map on each call, so callers must lowercase their own key before lookup.
     * Identifiers that differ only in case collapse to one key and the later entry wins, e.g.
     * "WPA2" then "wpa2" keep only the second. Needs the encryption list to be set first.
     */
    public Map<String, WirelessEncryptionProperties> getEncryptionPropertiesMap() {
        Map<String, WirelessEncryptionProperties> map = new HashMap<>();
        List<WirelessEncryptionProperties> list = getEncryptionPropertiesList();
        for (WirelessEncryptionProperties props : list) {
            map.put(props.getSiteSurveyIdentifier().toLowerCase(), props);
        }
        return map;
    }

    /**
     * Same keying and collision rule as the encryption map above, applied to the algorithm list.
     */
    public Map<String, WirelessEncryptionAlgorithmProperties> getAlgorithmPropertiesMap() {
        Map<String, WirelessEncryptionAlgorithmProperties> map = new HashMap<>();
        List<WirelessEncryptionAlgorithmProperties> list = getEncryptionAlgorithmPropertiesList();
        for (WirelessEncryptionAlgorithmProperties props : list) {
            map.put(props.getSiteSurveyIdentifier().toLowerCase(), props);
        }
        return map;
    }

    /**
     * Keeps the server's order and only drops entries not allowed for manual selection. The
     * capacity is sized to the full list because the filtered size is unknown before the loop.
     */
    public List<WirelessEncryptionProperties> getAllowedManualSelectionEncryptionPropertiesList() {
        List<WirelessEncryptionProperties> encryptionProperties = new ArrayList<>(mEncryptionPropertiesList.size());
        for (WirelessEncryptionProperties properties : mEncryptionPropertiesList) {
            if (properties.isManualSelectionAllowed()) {
                encryptionProperties.add(properties);
            }
        }

        return encryptionProperties;
    }

    /**
     * Names come out in the same order as the manual-selection list, so an index into this list
     * matches the position returned by getPositionOfEncryptionFromDisplayName.
     */
    public ArrayList<String> getEncryptionNamesAsList() {
        ArrayList<String> encryptionNamesList = new ArrayList<>();
        for (WirelessEncryptionProperties properties : getAllowedManualSelectionEncryptionPropertiesList()) {
            if (properties.isManualSelectionAllowed()) {
                encryptionNamesList.add(properties.getDisplayName());
            }
        }
        return encryptionNamesList;
    }

    /**
     * Compares display names case-insensitively against the manual-selection list and returns the
     * first matching index. Null, empty or unmatched names all give 0, so 0 means either the first
     * entry or no match. Example: names ["WEP", "WPA2"] and input "wpa2" give 1.
     */
    public int getPositionOfEncryptionFromDisplayName(String encryptionName, boolean manualSelectOnly) {
        if (BaseStringUtils.isNullOrEmpty(encryptionName)) {
            return 0;
        }

        List<WirelessEncryptionProperties> encryptionProperties = getAllowedManualSelectionEncryptionPropertiesList();

        for (int i = 0; i < encryptionProperties.size(); i++) {
            if (encryptionProperties.get(i).getDisplayName().toLowerCase().equals(encryptionName.toLowerCase())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans the full encryption list for the first entry whose encryption value equals the
     * argument. With no match it falls back to the first entry, and an empty list makes that
     * fallback throw IndexOutOfBoundsException.
     */
    public WirelessEncryptionProperties getEncryptionFromValue(int encryptionValue) {
        List<WirelessEncryptionProperties> encryptionList = getEncryptionPropertiesList();
        for (int i = 0; i < encryptionList.size(); i++) {
            WirelessEncryptionProperties encryptionProperty = encryptionList.get(i);
            if (encryptionValue == encryptionProperty.getEncryption()) {
                return encryptionProperty;
            }
        }
        return encryptionList.get(0);
    }

    /**
     * Same first-match-or-first-entry rule as getEncryptionFromValue, applied to algorithm values;
     * an empty list also throws here.
     */
    public WirelessEncryptionAlgorithmProperties getAlgorithmFromValue(int algorithmValue) {
        List<WirelessEncryptionAlgorithmProperties> algorithmList = getEncryptionAlgorithmPropertiesList();
        for (int i = 0; i < algorithmList.size(); i++) {
            WirelessEncryptionAlgorithmProperties algorithm = algorithmList.get(i);
            if (algorithmValue == algorithm.getAlgorithm()) {
                return algorithm;
            }
        }
        return algorithmList.get(0);
    }

    public List<WirelessEncryptionAlgorithmProperties> getEncryptionAlgorithmPropertiesList() {
        return mEncryptionAlgorithmPropertiesList;
    }

    public void setEncryptionAlgorithmPropertiesList(List<WirelessEncryptionAlgorithmProperties> encryptionAlgorithmPropertiesList) {
        this.mEncryptionAlgorithmPropertiesList = encryptionAlgorithmPropertiesList;
    }

    /**
     * The empty list returned when unset is a new instance each call, so anything added to it is
     * not kept in this response.
     */
    public List<String> getUnsupportedSsidFormats() {
        if (mUnsupportedSsidFormats == null) {
            return new ArrayList<>();
        }

        return mUnsupportedSsidFormats;
    }

    public void setUnsupportedSsidFormats(List<String> unsupportedSsidFormats) {
        this.mUnsupportedSsidFormats = unsupportedSsidFormats;
    }

    /**
     * The flag picks which list the returned index refers to: the manual-selection list or the
     * full algorithm list. Matching is case-insensitive and 0 covers null, empty and unmatched
     * names. Example: full list ["TKIP", "AES"] where only "AES" allows manual selection; "aes"
     * gives 0 with the flag set and 1 without it.
     */
    public int getPositionOfAlgorithmFromDisplayName(String algorithmName, boolean manualSelectOnly) {
        if (BaseStringUtils.isNullOrEmpty(algorithmName)) {
            return 0;
        }

        List<WirelessEncryptionAlgorithmProperties> algorithmList;
        if (manualSelectOnly) {
            algorithmList = getAllowedManualSelectionAlgorithmPropertiesList();
        } else {
            algorithmList = getEncryptionAlgorithmPropertiesList();
        }
        for (int i = 0; i < algorithmList.size(); i++) {
            if (algorithmList.get(i).getDisplayName().toLowerCase().equals(algorithmName.toLowerCase())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same filtering as the encryption version, preserving server order, so positions here line up
     * with getAlgorithmNamesAsList.
     */
    public List<WirelessEncryptionAlgorithmProperties> getAllowedManualSelectionAlgorithmPropertiesList() {
        List<WirelessEncryptionAlgorithmProperties> algorithmProperties = new ArrayList<>(mEncryptionAlgorithmPropertiesList.size());
        for (WirelessEncryptionAlgorithmProperties properties : mEncryptionAlgorithmPropertiesList) {
            if (properties.isManualSelectionAllowed()) {
                algorithmProperties.add(properties);
            }
        }

        return algorithmProperties;
    }

    public ArrayList<String> getAlgorithmNamesAsList() {
        ArrayList<String> algorithmNamesList = new ArrayList<>();
        for (WirelessEncryptionAlgorithmProperties properties : getAllowedManualSelectionAlgorithmPropertiesList()) {
            if (properties.isManualSelectionAllowed()) {
                algorithmNamesList.add(properties.getDisplayName());
            }
        }

        return algorithmNamesList;
    }

    public int getDefaultManualEncryptionType() {
        return mDefaultManualEncryptionType;
    }

    public void setDefaultManualEncryptionType(int defaultManualType) {
        this.mDefaultManualEncryptionType = defaultManualType;
    }

    public void setDisallowedSsidOrPasswordCharacters(HashSet<Character> specialCharacterCheckType) {
        this.mDisallowedSsidOrPasswordCharacters = specialCharacterCheckType;
    }

    /**
     * Returns a new empty set when unset, so changes to that set are not kept.
     */
    public HashSet<Character> getDisallowedSsidOrPasswordCharacters() {
        if (mDisallowedSsidOrPasswordCharacters == null) {
            return new HashSet<>();
        }

        return mDisallowedSsidOrPasswordCharacters;
    }

    /**
     * Joins the characters with single spaces and trims the trailing one, e.g. a set of '#' and
     * '&' gives "# &" or "& #". Order follows HashSet iteration, not insertion. An unset or empty
     * set gives "".
     */
    public String getDisallowedSsidOrPasswordCharactersString() {
        StringBuilder characterString = new StringBuilder();
        for (Character character : getDisallowedSsidOrPasswordCharacters()) {
            characterString.append(character).append(" ");
        }

        return characterString.toString().trim();
    }

    public boolean supportsSpecialCharactersInWiFiWithDoubleEncoding() {
        return mSupportsSpecialCharactersInWiFiWithDoubleEncoding;
    }

    public void setSupportsSpecialCharactersInWiFiWithDoubleEncoding(boolean supportsSpecialCharactersInWiFiWithDoubleEncoding) {
        this.mSupportsSpecialCharactersInWiFiWithDoubleEncoding = supportsSpecialCharactersInWiFiWithDoubleEncoding;
    }

    public void setVideoDeviceNetwork(VideoDeviceNetwork network) {
        mVideoDeviceNetwork = network;
    }

    public String getDefaultWifiNameFormat() {
        return mDefaultWifiNameFormat;
    }

    public void setDefaultWifiNameFormat(String defaultWifiNameFormat) {
        this.mDefaultWifiNameFormat = defaultWifiNameFormat;
    }

    /**
     * Requires the exact same class, so subclass instances never compare equal. Only this class's
     * fields are compared; state inherited from BaseResponse takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetCameraInstallationInfoResponse.class != o.getClass()) return false;
        GetCameraInstallationInfoResponse that = (GetCameraInstallationInfoResponse) o;
        return mDefaultManualEncryptionType == that.mDefaultManualEncryptionType &&
                mSupportsSpecialCharactersInWiFiWithDoubleEncoding == that.mSupportsSpecialCharactersInWiFiWithDoubleEncoding &&
                Objects.equals(mInviteToken, that.mInviteToken) &&
                Objects.equals(mPingIp, that.mPingIp) &&
                Objects.equals(mPingPort, that.mPingPort) &&
                Objects.equals(mPotentialConnectionInfo, that.mPotentialConnectionInfo) &&
                Objects.equals(mWirelessCommands, that.mWirelessCommands) &&
                Objects.equals(mProvisionEnumToPayloadWildcardMap, that.mProvisionEnumToPayloadWildcardMap) &&
                Objects.equals(mAccessPointDetailsList, that.mAccessPointDetailsList) &&
                Objects.equals(mFirmwareExceptionList, that.mFirmwareExceptionList) &&
                Objects.equals(mStoredWifiCredentialsList, that.mStoredWifiCredentialsList) &&
                Objects.equals(mEncryptionPropertiesList, that.mEncryptionPropertiesList) &&
                Objects.equals(mEncryptionAlgorithmPropertiesList, that.mEncryptionAlgorithmPropertiesList) &&
                Objects.equals(mUnsupportedSsidFormats, that.mUnsupportedSsidFormats) &&
                Objects.equals(mDisallowedSsidOrPasswordCharacters, that.mDisallowedSsidOrPasswordCharacters) &&
                Objects.equals(mDefaultWifiNameFormat, that.mDefaultWifiNameFormat) &&
                Objects.equals(mVideoDeviceNetwork, that.mVideoDeviceNetwork) &&
                Objects.equals(mLedPatternText, that.mLedPatternText);
    }

    /**
     * Hashes the same eighteen fields that equals compares, so equal responses hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mInviteToken, mPingIp, mPingPort, mPotentialConnectionInfo, mWirelessCommands, mProvisionEnumToPayloadWildcardMap, mAccessPointDetailsList, mFirmwareExceptionList, mStoredWifiCredentialsList, mEncryptionPropertiesList, mEncryptionAlgorithmPropertiesList, mUnsupportedSsidFormats, mDefaultManualEncryptionType, mDisallowedSsidOrPasswordCharacters, mSupportsSpecialCharactersInWiFiWithDoubleEncoding, mDefaultWifiNameFormat, mVideoDeviceNetwork, mLedPatternText);
    }
}

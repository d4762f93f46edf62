/*
 * Data holder for one audio controller as seen by polling: identity and status fields, its zone,
 * source and favorite lists, a connection type, and capability flags that decide which audio
 * screens may show it. Values arrive through setters; only the name, the three lists and some
 * flags have getters here. Equality compares every field declared in this class, one by one, and
 * no inherited state.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.List;

public class AudioControllerItem extends UberPollItem {
    private String mName;
    /**
     * Model, firmware version, MAC address, and the setup and malfunction flags are written by
     * setters and read only by equals in this class.
     */
    private String mModel;
    private String mFirmwareVersion;
    private String mMacAddress;
    private boolean mIsSetupComplete;
    private boolean mIsInMalfunction;
    /**
     * The three lists are stored as given and may be null until set; equals treats two nulls as
     * equal.
     */
    private List<AudioZoneItem> mZones;
    private List<AudioSourceItem> mSources;
    private List<AudioFavoriteItem> mFavorites;
    private ConnectionTypeEnum mConnectionType;

    /**
     * Capability flags start false until their setters run; mCanShowInFeatureScreen and
     * mSupportsPlayMultiple have setters but no getters here.
     */
    private boolean mCanShowInFeatureScreen;
    private boolean mSupportsPlayMultiple;
    private boolean mCanShowInEditScenes;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;

    private boolean mShowMetadataInScenes;

    /**
     * Overrides the polled item's name with the controller name, which may be null before setName.
     */
    @Override
    public String getName() {
        return mName;
    }

    public List<AudioZoneItem> getZones() {
        return mZones;
    }

    public List<AudioSourceItem> getSources() {
        return mSources;
    }

    public List<AudioFavoriteItem> getFavorites() {
        return mFavorites;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public void setIsSetupComplete(boolean isSetupComplete) {
        this.mIsSetupComplete = isSetupComplete;
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        this.mIsInMalfunction = isInMalfunction;
    }

    public void setZones(List<AudioZoneItem> zones) {
        this.mZones = zones;
    }

    public void setSources(List<AudioSourceItem> sources) {
        this.mSources = sources;
    }

    public void setFavorites(List<AudioFavoriteItem> favorites) {
        this.mFavorites = favorites;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field rather than
     * the parameter.
     */
    public void setConnectionType(ConnectionTypeEnum mConnectionType) {
        this.mConnectionType = mConnectionType;
    }

    public void setCanShowInFeatureScreen(boolean canShowInFeatureScreen) {
        this.mCanShowInFeatureScreen = canShowInFeatureScreen;
    }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple) {
        mSupportsPlayMultiple = supportsPlayMultiple;
    }

    public boolean canShowInEditScenes() {
        return mCanShowInEditScenes;
    }

    public void setCanShowInEditScenes(boolean canShowInEditScenes) {
        mCanShowInEditScenes = canShowInEditScenes;
    }

    public boolean supportsCastingScreen() {
        return mSupportsCastingScreen;
    }

    public void setSupportsCastingScreen(boolean supportsCastingScreen) {
        mSupportsCastingScreen = supportsCastingScreen;
    }

    public boolean supportsRoomsScreen() {
        return mSupportsRoomsScreen;
    }

    public void setSupportsRoomsScreen(boolean supportsRoomsScreen) {
        mSupportsRoomsScreen = supportsRoomsScreen;
    }

    public void setShowMetadataInScenes(boolean showMetadataInScenes) {
        mShowMetadataInScenes = showMetadataInScenes;
    }

    public boolean showMetadataInScenes() {
        return mShowMetadataInScenes;
    }

    /**
     * Exact class check: an instance of a subclass is never equal to an AudioControllerItem, even
     * with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AudioControllerItem.class != o.getClass()) return false;

        AudioControllerItem that = (AudioControllerItem) o;

        if (mIsSetupComplete != that.mIsSetupComplete) return false;
        if (mIsInMalfunction != that.mIsInMalfunction) return false;
        // Strings compare by content, with null matching only null; e.g. two items that both lack
        // a MAC address still match on that field.
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mModel != null ? !mModel.equals(that.mModel) : that.mModel != null) return false;
        if (mFirmwareVersion != null ? !mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion != null)
            return false;
        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null) return false;
        // List equality follows List.equals, so the same elements in a different order make the
        // items unequal.
        if (mZones != null ? !mZones.equals(that.mZones) : that.mZones != null) return false;
        if (mSources != null ? !mSources.equals(that.mSources) : that.mSources != null) return false;
        if (mFavorites != null ? !mFavorites.equals(that.mFavorites) : that.mFavorites != null) return false;
        if (mCanShowInFeatureScreen != that.mCanShowInFeatureScreen) return false;
        if (mSupportsPlayMultiple != that.mSupportsPlayMultiple) return false;
        if (mCanShowInEditScenes != that.mCanShowInEditScenes) return false;
        if (mSupportsCastingScreen != that.mSupportsCastingScreen) return false;
        if (mSupportsRoomsScreen != that.mSupportsRoomsScreen) return false;
        if (mShowMetadataInScenes != that.mShowMetadataInScenes) return false;
        // Enum constants are singletons, so == compares connection types correctly and also treats
        // two null types as equal.
        return mConnectionType == that.mConnectionType;

    }
}

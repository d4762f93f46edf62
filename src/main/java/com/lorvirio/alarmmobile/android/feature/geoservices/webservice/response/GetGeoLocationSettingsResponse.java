/*
 * Holds geolocation subscription flags for the current user plus one flag about other users. Each
 * getter returns false until its setter runs. Only three of the six setters store anything, so a
 * caller cannot read back the other three values.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetGeoLocationSettingsResponse extends BaseResponse {

    private boolean mSelfSubscribedToGeoLocation;

    private boolean mSelfPausedGeoLocation;

    /**
     * The only stored flag about other users; the separate settings for others' subscribed and
     * paused state have no getters.
     */
    private boolean mAnyOtherGeoLocation;

    public boolean getSelfSubscribedToGeoLocation() {
        return mSelfSubscribedToGeoLocation;
    }

    public boolean getSelfPausedGeoLocation() {
        return mSelfPausedGeoLocation;
    }

    public boolean getAnyOtherGeoLocation() {
        return mAnyOtherGeoLocation;
    }

    public void setSelfSubscribedToGeoLocation(boolean selfSubscribedToGeoLocation) {
        this.mSelfSubscribedToGeoLocation = selfSubscribedToGeoLocation;
    }

    public void setSelfPausedGeoLocation(boolean selfPausedGeoLocation) {
        this.mSelfPausedGeoLocation = selfPausedGeoLocation;
    }

    public void setAnyOtherGeoLocation(boolean anyOtherGeoLocation) {
        this.mAnyOtherGeoLocation = anyOtherGeoLocation;
    }

    // The following values are accepted but not stored.
    public void setAnyLiveGeoLocation(boolean anyLiveGeoLocation) {
    }

    public void setOthersPausedGeoLocation(boolean othersPausedGeoLocation) {
    }

    public void setOthersSubscribedToGeoLocation(boolean othersSubscribedToGeoLocation) {
    }
}

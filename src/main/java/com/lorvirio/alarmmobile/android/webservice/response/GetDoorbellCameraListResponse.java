/*
 * Holds the doorbell camera list, lock list, push notification flags and recovery info for a
 * reply. It can be built empty for the setters to fill, or built from a dashboard reply, which
 * supplies only the token status, doorbell cameras and recovery info. Storing a camera list tags
 * every item with the DOORBELL view type. getCameraList exposes that same list through the base
 * camera list type. Equality and hashing cover all seven fields declared here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;

import java.util.ArrayList;

public class GetDoorbellCameraListResponse extends BaseCameraListResponse {

    private ArrayList<CameraListItem> mDoorbellCameraList;

    private ArrayList<LockItem> mLockList;

    /**
     * This flag and the setup flag below default to true, so a reply that never sets them reports
     * subscribed and set up. The paused flag defaults to false and the bits to 0.
     */
    private boolean subscribedToPushNotifications = true;

    private boolean pushNotificationsPaused;

    /**
     * There is no getter; besides its setter, only equals and hashCode read this field.
     */
    private int notificationsPausedBits;

    private boolean hasDoorbellNotificationsSetupForThisMobileDevice = true;

    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;

    public GetDoorbellCameraListResponse() {

    }

    /**
     * The lock list and the notification fields keep their defaults here. Going through
     * setDoorbellCameraList gives the dashboard's camera items the DOORBELL view type, and a null
     * item list would throw NullPointerException.
     */
    public GetDoorbellCameraListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setDoorbellCameraList(dashboardResponse.getDoorbellCameraItems());
        setDoorbellRecoveryInfo(dashboardResponse.getDoorbellRecoveryInfo());
    }

    public ArrayList<CameraListItem> getDoorbellCameraList() {
        return mDoorbellCameraList;
    }

    @Override
    public ArrayList<CameraListItem> getCameraList() {
        return getDoorbellCameraList();
    }

    /**
     * The list must not be null: the field is assigned first, and iterating a null list then
     * throws NullPointerException. Items are changed in place, so the caller's item objects carry
     * the DOORBELL view type afterward.
     */
    public void setDoorbellCameraList(ArrayList<CameraListItem> doorbellCameraList) {
        this.mDoorbellCameraList = doorbellCameraList;

        for (CameraListItem doorbellCamera : doorbellCameraList) {
            doorbellCamera.setViewType(VideoViewHolderTypeEnum.DOORBELL);
        }
    }

    public void setLockList(ArrayList<LockItem> lockList) {
        this.mLockList = lockList;
    }

    public boolean isSubscribedToPushNotifications() {
        return subscribedToPushNotifications;
    }

    public void setSubscribedToPushNotifications(boolean subscribedToPushNotifications) {
        this.subscribedToPushNotifications = subscribedToPushNotifications;
    }

    public boolean isPushNotificationsPaused() {
        return pushNotificationsPaused;
    }

    public void setPushNotificationsPaused(boolean pushNotificationsPaused) {
        this.pushNotificationsPaused = pushNotificationsPaused;
    }

    public void setNotificationsPausedBits(int bits) {
        notificationsPausedBits = bits;
    }

    public boolean isHasDoorbellNotificationsSetupForThisMobileDevice() {
        return hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public void setHasDoorbellNotificationsSetupForThisMobileDevice(
            boolean hasDoorbellNotificationsSetupForThisMobileDevice) {
        this.hasDoorbellNotificationsSetupForThisMobileDevice =
                hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return mDoorbellRecoveryInfo;
    }

    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = doorbellRecoveryInfo;
    }

    @Override
    public boolean equals(Object object) {
        boolean isSame = false;

        if (this == object) {
            // Only an object of exactly this class can match, so a subclass instance is never
            // equal. super.equals is not called, so state held in the base classes is not
            // compared.
            isSame = true;
        } else if (object != null && GetDoorbellCameraListResponse.class == object.getClass()) {

            GetDoorbellCameraListResponse response = (GetDoorbellCameraListResponse) object;
            // Two nulls match, and a null against a non-null does not.
            isSame = (
                    mDoorbellCameraList != null ? mDoorbellCameraList
                            .equals(response.mDoorbellCameraList) : response.mDoorbellCameraList
                            == null)
                    && (mLockList != null ? mLockList.equals(response.mLockList)
                    : response.mLockList == null)
                    && this.subscribedToPushNotifications
                    == response.subscribedToPushNotifications
                    && this.pushNotificationsPaused == response.pushNotificationsPaused
                    && this.notificationsPausedBits == response.notificationsPausedBits
                    && this.hasDoorbellNotificationsSetupForThisMobileDevice
                    == response.hasDoorbellNotificationsSetupForThisMobileDevice
                    && (mDoorbellRecoveryInfo != null ? mDoorbellRecoveryInfo.equals(response.mDoorbellRecoveryInfo)
                    : response.mDoorbellRecoveryInfo == null);
        }

        return isSame;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, multiplying by 31 at each step; nulls count as
        // 0 and booleans as 1 or 0. With the defaults (both lists and the recovery info null,
        // subscribed and setup true, paused false, bits 0) the running result is 0, 0, 1, 31, 961,
        // 29792 and finally 923552.
        int result = mDoorbellCameraList != null ? mDoorbellCameraList.hashCode() : 0;
        result = 31 * result + (mLockList != null ? mLockList.hashCode() : 0);
        result = 31 * result + (this.subscribedToPushNotifications ? 1 : 0);
        result = 31 * result + (this.pushNotificationsPaused ? 1 : 0);
        result = 31 * result + this.notificationsPausedBits;
        result = 31 * result + (this.hasDoorbellNotificationsSetupForThisMobileDevice ? 1 : 0);
        result = 31 * result + (mDoorbellRecoveryInfo != null ? mDoorbellRecoveryInfo.hashCode() : 0);

        return result;
    }
}

/*
 * Shared base for video presenters that wraps permission checks against the multi-system access
 * manager inherited as mMsaManager. Checks come in two forms: read or write checks on a single
 * PermissionEnum value, and checker objects passed to hasSufficientPermissions.
 * hasStreamingPermissionForPlaybackType picks between the SD card and cloud recording checks for a
 * given playback type. Subclasses call these helpers to decide which video actions to allow.
 */
package com.lorvirio.alarmmobile.android.presenter.video;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.permission.DirectStreamingPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingStreamPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingStreamPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.MobileCameraGroupsPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BaseVideoPresenterMvp<V extends AlarmView, C extends AlarmClient>
        extends AlarmPresenterImpl<V, C> {

    public BaseVideoPresenterMvp(AlarmApplication alarmApplication, IMultiSystemAccessManager manager) {
        super(alarmApplication, manager);
    }

    protected boolean hasViewChangeVideoSettingsPermission() {
        // This is a read-level check, unlike the clip and live video checks below, which ask for
        // write permission.
        return mMsaManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }

    protected boolean hasNameAndProtectVideoClipsPermission() {
        return mMsaManager.hasWritePermissions(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS);
    }

    protected boolean hasDonateSavedClipsPermission() {
        return mMsaManager.hasWritePermissions(PermissionEnum.CAN_DONATE_SAVED_CLIPS);
    }

    protected boolean hasDeleteSavedVideoClipsPermission() {
        return mMsaManager.hasWritePermissions(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS);
    }

    protected boolean hasStreamingPermission() {
        // Live streaming requires write, not read, permission on the live video entry.
        return mMsaManager.hasWritePermissions(PermissionEnum.VIEW_LIVE_VIDEO);
    }

    protected boolean hasDirectStreamingPermissions() {
        // A new checker is built on every call, so each call evaluates the current permissions
        // afresh.
        return mMsaManager.hasSufficientPermissions(new DirectStreamingPermissionsChecker());
    }

    protected boolean hasCloudRecordingDevicesPermission(){
        return mMsaManager.hasSufficientPermissions(new GetCloudRecordingDevicesPermissionChecker());
    }

    protected boolean hasCloudRecordingStreamingPermission(){
        return mMsaManager.hasSufficientPermissions(new GetCloudRecordingStreamPermissionChecker());
    }

    protected boolean hasSDCardRecordingDevicesPermission(){
        return mMsaManager.hasSufficientPermissions(new GetSDCardRecordingDevicesPermissionChecker());
    }

    protected boolean hasSDCardRecordingStreamingPermission(){
        return mMsaManager.hasSufficientPermissions(new GetSDCardRecordingStreamPermissionChecker());
    }

    protected boolean hasStreamingPermissionForPlaybackType(ContinuousRecordingPlaybackType playbackType){
        // A null playbackType throws NullPointerException here, because switching on an enum
        // dereferences it.
        switch(playbackType){
            case SD_CARD_RECORDING:
                return hasSDCardRecordingStreamingPermission();
            case CLOUD_RECORDING:
                return hasCloudRecordingStreamingPermission();
            default:
                // Any playback type other than SD card or cloud recording gets no streaming
                // permission.
                return false;
        }
    }

    protected boolean hasMobileCameraGroupsPermission() {
        return mMsaManager.hasSufficientPermissions(new MobileCameraGroupsPermissionChecker());
    }

    protected boolean hasSvrWritePermission() {

        // Uses the same permission entry as hasSvrReadPermission; the two differ only in asking
        // for write rather than read access.
        return mMsaManager.hasWritePermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);

    }

    protected boolean hasSvrReadPermission() {

        return mMsaManager.hasReadPermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);
    }
}

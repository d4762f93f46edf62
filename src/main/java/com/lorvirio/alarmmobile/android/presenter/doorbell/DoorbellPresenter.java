package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

/**
 * Interface for the doorbell presenter: the doorbell tab with one page per doorbell camera, its
 * call, install, notification, recovery and settings buttons.
 */
public interface DoorbellPresenter extends AlarmPresenter<DoorbellView, DoorbellClient> {

    /**
     * Starts a call with the selected doorbell, or tells the user streaming is not permitted.
     */
    void startDoorbellStream();

    void onCreateOptionsMenu();

    void installButtonClicked();

    void notificationLayoutClicked(boolean isMobileOS);

    /**
     * Position is an index into the doorbell list shown in the pager.
     */
    void setSelectedPosition(DoorbellView doorbellView, int selectedPosition);

    /**
     * Selects the doorbell with this device id the next time the list is shown.
     */
    void setDeviceId(int deviceId);

    void cameraRecoveryButtonClicked();

    void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo recoveryInfo);

    void confirmWifiDialogOkClicked(DoorbellFragment doorbellFragment, DoorbellRecoveryInfo recoveryInfo);

    void settingsButtonClicked();

    boolean isScrollEnabled();
}

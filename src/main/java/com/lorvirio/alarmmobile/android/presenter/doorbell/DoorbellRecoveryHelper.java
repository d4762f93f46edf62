/*
 * Runs the doorbell camera recovery steps: showing the recovery dialog, checking Wi-Fi and its
 * SSID, then collecting the network details and opening the install view. It keeps no state. Each
 * method receives its listener and recovery info as arguments and reports each outcome through
 * DoorbellRecoveryHelperListener callbacks, so the steps are chained together by the listener's
 * dialog buttons.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class DoorbellRecoveryHelper {
    /**
     * Nothing happens when there is no response or when its recovery info says not to show. The
     * camera, which may be null, is given to setDeviceName before the dialog opens.
     */
    public void cameraRecoveryWarningClicked(DoorbellRecoveryHelperListener listener,
                                             GetDoorbellCameraListResponse currentResponse,
                                             CameraListItem item) {
        if (currentResponse == null) {
            return;
        }

        DoorbellRecoveryInfo recoveryInfo = currentResponse.getDoorbellRecoveryInfo();
        if (recoveryInfo != null && recoveryInfo.showRecoveryInfo()) {
            recoveryInfo.setDeviceName(item);
            listener.showCameraRecoveryDialog(recoveryInfo);
        }
    }

    public void recoveryDialogOkClicked(DoorbellRecoveryHelperListener listener, DoorbellRecoveryInfo recoveryInfo) {
        if (recoveryInfo == null) {
            return;
        }

        // The SSID is stored on the recovery info before the confirm dialog opens, and that dialog
        // receives the same object.
        if (listener.isConnectedToWifi()) {
            String ssid = listener.getSsid();
            BaseLogger.d("Connected to wifi - SSID: " + ssid);
            recoveryInfo.setSsid(ssid);
            listener.showConfirmWifiNetworkDialog(recoveryInfo);
        } else {
            BaseLogger.d("Not connected to wifi");
            listener.showNotConnectedToWifiDialog(recoveryInfo);
        }
    }

    public void confirmWifiDialogOkClicked(DoorbellRecoveryHelperListener listener, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // Wi-Fi is checked again at this step, so a connection lost since the first dialog leads
        // to the not-connected dialog.
        if (listener.isConnectedToWifi()) {
            boolean networkInfoMissing = false;
            Triplet<String, String, String> triplet = null;
            try {
                triplet = listener.getWifiNetworkInfo();
                networkInfoMissing = (triplet == null);
            } catch (AlarmException e) {
                // An exception is handled like a null result, which shows the failure dialog.
                networkInfoMissing = true;
            }

            // The flow stops here, before the install view, whenever the network details are
            // missing.
            if (networkInfoMissing) {
                BaseLogger.w("Failed to obtain network information while recovering doorbell");
                listener.showFailedToRetrieveNetworkInfoDialog(doorbellRecoveryInfo);
                return;
            }

            ArrayList<Integer> videoDeviceId = new ArrayList<>();
            videoDeviceId.add(VideoDeviceTypeEnum.DOORBELL.getValue());
            // The triplet's left, middle and right values are copied in that order. The install
            // view then gets the recovery info along with a list holding only the doorbell device
            // type.
            doorbellRecoveryInfo.setWifiInfo(triplet.left, triplet.middle, triplet.right);
            listener.showDoorbellInstallationView(videoDeviceId, doorbellRecoveryInfo);
        } else {
            listener.showNotConnectedToWifiDialog(doorbellRecoveryInfo);
        }
    }

    /**
     * Implemented by DoorbellPresenterImpl, which forwards these calls to its view.
     */
    public interface DoorbellRecoveryHelperListener {
        void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo);

        void showDoorbellInstallationView(ArrayList<Integer> videoDeviceId, DoorbellRecoveryInfo recoveryInfo);

        boolean isConnectedToWifi();

        void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo);

        void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo);

        String getSsid();

        /**
         * The only callback that can throw AlarmException. DoorbellPresenterImpl throws it when no
         * view is attached.
         */
        Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException;

        void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellRecoveryInfo);
    }
}

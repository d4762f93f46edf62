/*
 * Contract the doorbell presenter uses to drive the main doorbell page: update and select cameras,
 * show the empty state, query wifi state and permissions, show installation and recovery views and
 * dialogs, and open call, settings, notification, selection and install screens.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

import java.util.ArrayList;
import java.util.List;

public interface DoorbellView extends AlarmView<DoorbellPresenter> {
	void updateCameraItemList(List<CameraListItem> cameraItemList);

	void selectCamera(int position);

	void displayUiForNoCameras(boolean isReloading);

	boolean isConnectedToWifi();

	/**
	 * Returns three strings in one Triplet; callers depend on their order.
	 */
	Triplet<String, String, String> getWifiNetworkInfo();

	String getSsid();

	/**
	 * This method and the recovery methods below, through showNotConnectedToWifiDialog, each take
	 * a DoorbellRecoveryInfo.
	 */
	void showDoorbellInstallationView(ArrayList<Integer> deviceIdList, DoorbellRecoveryInfo doorbellStatusInfo);

	void showCameraRecoveryButton(boolean wifiProvisioned, DoorbellRecoveryInfo doorbellStatusInfo);

	void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellStatusInfo);

	void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellStatusInfo);

	void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellStatusInfo);

	void showNotConnectedToWifiDialog(DoorbellRecoveryInfo doorbellStatusInfo);

	/**
	 * Permission checks are asked of the view; these five and isConnectedToWifi are the boolean
	 * queries.
	 */
	boolean hasNotificationsPermission();

	boolean hasSettingsPermission();

	boolean hasStartInstallationPermission();

	boolean hasDoorbellCameraListPermissions();

	boolean hasStreamingPermission();

	/**
	 * Takes a full camera id, while launchSettingsFragment takes a device id with a property id.
	 */
	void launchDoorbellCallActivity(int fullCamId);

	void launchInstallFragment(ArrayList<Integer> cameraIdList);

	void showInsufficientStreamingPermissionsDialog();

	void showNoCamerasDialog();

    void showSettingsMenuItem(boolean hasPermission);

    void launchNotificationPage();

	void launchSettingsFragment(int deviceId, String propertyId);

    void launchDoorbellSelection();

    void showNotificatonLayout(boolean showLayout, boolean isMobileOS);

	void launchDoorbellNotificationWebView();
}

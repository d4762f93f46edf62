/*
 * Contract the doorbell selection presenter drives: fill the row list, optionally append an
 * add-camera row, and open settings or installation for a chosen item.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;

public interface DoorbellSelectionView extends AlarmView<DoorbellSelectionPresenter> {
	void launchSettingsFragment(int deviceId, String propertyId);

	void initList(ArrayList<CameraListItem> deviceDescriptionList);

	void addCameraLayout();

	void launchInstallFragment(ArrayList<Integer> cameraIds);
}

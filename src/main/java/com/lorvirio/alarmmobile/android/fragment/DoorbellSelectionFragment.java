/*
 * Shows the doorbell cameras as a column of tappable rows and routes taps to the presenter. The
 * presenter fills the rows through initList and may append an add-camera row through
 * addCameraLayout. A row tap reports its index through itemClicked, and the add row reports
 * addCameraButtonClicked. The presenter then navigates by calling launchSettingsFragment or
 * launchInstallFragment. On each resume, pending fragment results go to the presenter and are then
 * cleared.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;

public class DoorbellSelectionFragment extends AlarmMvpFragment<DoorbellClient, DoorbellSelectionView, DoorbellSelectionPresenter> implements DoorbellSelectionView {
	/**
	 * Row container found in onCreateView; initList and addCameraLayout add to it, so they must
	 * not run before the view is created.
	 */
	private LinearLayout mLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view the base class returns is not used; this fragment returns its own inflated
		// layout instead.
		super.onCreateView(inflater, container, savedInstanceState);
		View returnView = inflater.inflate(R.layout.select_device_layout, container, false);
		mLayout = returnView.findViewById(R.id.select_a_thermostat_list);
		return returnView;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public int getTitleResource() {
		return R.string.select_a_doorbell;
	}

	@Override
	public int getMenuTitleResource() {
		return R.string.doorbell;
	}

	@Override
	public boolean showBackArrow() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		getPresenter().onResumeCalled(getFragmentResults());
		// Clearing after the hand-off keeps the same results from being passed to the presenter
		// again on the next resume.
		clearFragmentResults();
	}

	@Override
	public DoorbellSelectionPresenter createPresenter() {
		return new DoorbellSelectionPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
	}

	@Override
	public void launchSettingsFragment(int deviceId, String propertyId) {
		DoorbellSettingsFragment fragment = DoorbellSettingsFragment.getInstance(deviceId, propertyId);
		startNewFragment(fragment, true);
	}

	@Override
	public void initList(ArrayList<CameraListItem> deviceDescriptionList) {
		LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing first makes a repeat call rebuild the list instead of appending duplicates. It
		// also drops any add-camera row and divider added earlier, so addCameraLayout has to
		// follow initList for that row to stay.
		mLayout.removeAllViews();
		for (int i = 0; i < deviceDescriptionList.size(); i++) {
			// A final copy for the click listener: the third item reports position 2, which is its
			// index in deviceDescriptionList.
			final int finalPosition = i;
			CameraListItem deviceDescription = deviceDescriptionList.get(i);

			// Inflated against mLayout to get its layout parameters but not attached; addView
			// below appends it, so rows keep list order.
			LinearLayout inflatedDeviceLayout = (LinearLayout) inflater.inflate(R.layout.device_selection_item, mLayout, false);
			TextView title = inflatedDeviceLayout.findViewById(R.id.settings_title);
			title.setText(deviceDescription.getCameraDescription());

			inflatedDeviceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPresenter().itemClicked(finalPosition);
				}
			});

			mLayout.addView(inflatedDeviceLayout);
		}
	}

	@Override
	public void addCameraLayout() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.basic_settings_layout, mLayout, false);

		TextView addCameraTitle = layout.findViewById(R.id.settings_title);
		TextView addCameraSubtitle = layout.findViewById(R.id.settings_subtitle);
		addCameraTitle.setText(R.string.add_camera);
		addCameraSubtitle.setText(R.string.install_doorbell_text);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().addCameraButtonClicked();
			}
		});

		mLayout.addView(layout);
		// A divider follows the add-camera row.
		mLayout.addView(createDivider());
	}

	@Override
	public void launchInstallFragment(ArrayList<Integer> cameraIdList) {
		// Logs the installation wizard opening, with this screen as its source, before navigating.
		CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
		startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), cameraIdList), true);
	}
}

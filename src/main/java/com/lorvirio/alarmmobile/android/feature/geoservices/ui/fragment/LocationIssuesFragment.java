/*
 * Lists device conditions that can hinder location tracking: Wi-Fi off, location services off or
 * not in high-accuracy mode, and battery optimization for the device or for this app. Each
 * condition is a row that opens the matching system settings screen. Every onResume calls update,
 * which checks the conditions again through AndroidServiceManager, so returning from settings
 * refreshes the list. Once isLocationOptimized reports true, the fragment finishes itself.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.core.view.AlarmRowView;

public class LocationIssuesFragment extends AlarmFragment {

    private AlarmRowView mWifiOffRow;
    private AlarmRowView mLocationServicesRow;
    private AlarmRowView mBatteryOptimizationForDeviceRow;
    private AlarmRowView mBatteryOptimizationForAppRow;

    /**
     * Created in onCreateView, so update must not run before the view exists; onResume meets this
     * because it comes after view creation.
     */
    private AndroidServiceManager mAndroidServiceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.location_issues_fragment, container, false);

        final TextView descriptionText = (TextView) rootView.findViewById(R.id.location_issues_description);
        descriptionText.setText(R.string.location_issues_description);

        mWifiOffRow = (AlarmRowView) rootView.findViewById(R.id.location_issue_wifi_off);

        mLocationServicesRow = (AlarmRowView) rootView.findViewById(R.id.location_issue_location_services);

        mBatteryOptimizationForDeviceRow = (AlarmRowView) rootView.findViewById(R.id.location_issue_battery);

        mBatteryOptimizationForAppRow = (AlarmRowView) rootView.findViewById(R.id.location_issue_battery_app_specific);

        mWifiOffRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each row starts a system settings intent directly and no result is read back.
                // Changes the user makes there are picked up by update on the next resume.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mLocationServicesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        mBatteryOptimizationForDeviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
            }
        });

        mBatteryOptimizationForAppRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });

        mAndroidServiceManager = new AndroidServiceManager(getContext());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        update();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_geo_services;
    }

    public void update() {
        boolean isWifiOff = !mAndroidServiceManager.isWifiEnabled();

        boolean isBatteryOptimizationOnForDevice = mAndroidServiceManager.isBatteryOptimizationOnForDevice();
        boolean isBatteryOptimizationOnForApp = mAndroidServiceManager.isBatteryOptimizationOnForApp();

        int locationServicesMode = mAndroidServiceManager.getLocationServicesMode();

        // When isLocationOptimized is true, the rows are left as they were and the fragment
        // closes. Otherwise each row's visibility follows its own condition, independently of the
        // others.
        if (mAndroidServiceManager.isLocationOptimized()) {
            finishFragment();
        } else {
            showHideRow(mWifiOffRow, isWifiOff);
            showHideRow(mBatteryOptimizationForDeviceRow, isBatteryOptimizationOnForDevice);
            showHideRow(mBatteryOptimizationForAppRow, isBatteryOptimizationOnForApp);

            // The row is hidden only in mode 3 (high accuracy).
            showHideRow(mLocationServicesRow, locationServicesMode != 3);

            // If it is cuz location is turned off (mode 0), the text is different.
            mLocationServicesRow.setText(
                    getString(
                            locationServicesMode == 0 ? R.string.location_issue_location_services_off : R.string.location_issue_location_accuracy));
        }
    }

    private void showHideRow(View row, boolean show) {
        // GONE rather than INVISIBLE, so hidden rows take no space and the remaining rows close
        // up.
        row.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

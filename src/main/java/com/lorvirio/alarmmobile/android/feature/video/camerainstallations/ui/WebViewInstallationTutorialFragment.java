/*
 * Web-view tutorial shown before camera discovery. newInstance packs the specific id and the
 * allowed video device types into the fragment arguments. Both ways out of the tutorial lead to
 * SearchUninstalledEthernetDevicesFragment with the same id and device types. The first is the
 * Skip menu button, which logs "Skip" and passes skipped=true. The second is the web page
 * finishing, which logs "Success" and passes skipped=false. The device types are read back from
 * the arguments at the moment of navigation, not cached.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;

import java.util.ArrayList;

public class WebViewInstallationTutorialFragment extends BaseWebViewInstallationFragment {

    /**
     * The device-type list is stored under EXTRA_VIDEO_DEVICE_TYPES and read back by
     * getVideoDeviceTypes with the same key.
     */
    public static WebViewInstallationTutorialFragment newInstance(String specificId, ArrayList<Integer> allowedVideoDeviceTypes) {
        Bundle args = new Bundle();
        args.putString("EXTRA_SPECIFIC_ID", specificId);
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", allowedVideoDeviceTypes);
        WebViewInstallationTutorialFragment fragment = new WebViewInstallationTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum() {
        return WebViewItemEnum.INSTALLATION_WIZARD;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem tutorialSkipButton = addStringMenuItem(menu,
                1,
                R.string.tutorial_skip);
        tutorialSkipButton.getActionView()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CameraInstallationsAnalyticsLogger.trackStepsHelp("Skip");
                                launchSelectInstallCameraFragment(true);
                            }
                        });
    }

    /**
     * The code and result are ignored; any finish from the page counts as success.
     */
    @Override
    public void finish(WebViewAppCodeEnum code, String result){
        CameraInstallationsAnalyticsLogger.trackStepsHelp("Success");
        launchSelectInstallCameraFragment(false);
    }

    private void launchSelectInstallCameraFragment(boolean skipped) {
        // Passing true as the second argument to startNewFragment is shared with the other
        // installation fragments for every forward step.
        startNewFragment(SearchUninstalledEthernetDevicesFragment.newInstance(mSpecificId, skipped, getVideoDeviceTypes()), true);
    }

    private ArrayList<Integer> getVideoDeviceTypes() {
        Bundle args = this.getArguments();
        // With no arguments this falls back to an empty list. If arguments exist but the key is
        // absent, Bundle returns null instead.
        return (args != null ? args.getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES") : new ArrayList<Integer>());
    }
}

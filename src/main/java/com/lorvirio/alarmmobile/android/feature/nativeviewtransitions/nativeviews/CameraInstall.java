/*
 * Pushes the camera installation launch screen with an empty device-type list, false, and the
 * canonical class name of EmberWebViewFragment. The push and any back-stack clearing come from
 * BaseNativeView.transition.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.ArrayList;

/**
 * Wrapper for the camera install transition
 */
public class CameraInstall extends BaseNativeView {

    @Override
    public AlarmFragment getFragmentToPush(){
        return CameraInstallationsLaunchFragment.Companion.newInstance(new ArrayList<>(), false, EmberWebViewFragment.class.getCanonicalName());
    }
}

/*
 * Pushes the camera installation launch screen narrowed to a single device type, the doorbell
 * value from VideoDeviceTypeEnum, with false and a null class name. BaseNativeView.transition
 * performs the push.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.ArrayList;

/**
 * Wrapper for the doorbell install transition
 */
public class DoorbellInstall extends BaseNativeView {

    @Override
    public AlarmFragment getFragmentToPush(){
        ArrayList<Integer> newOnly = new ArrayList<>();
        newOnly.add(VideoDeviceTypeEnum.DOORBELL.getValue());
        return CameraInstallationsLaunchFragment.newInstance(newOnly, false, null);
    }
}

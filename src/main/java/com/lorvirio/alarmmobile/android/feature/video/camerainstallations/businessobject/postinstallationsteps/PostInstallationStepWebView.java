/*
 * Web view post-installation step that keeps the web view item given by the factory and is always
 * supported. For the SVR setup item it builds a dedicated web view fragment; for any other item it
 * builds an embedded web view fragment from the item stored in the camera's step list, the camera
 * identifier and a fixed string resource.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationEmberWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WebViewPostInstallationStepFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepWebView extends PostInstallationStep{

    public PostInstallationStepWebView(final WebViewItemEnum webViewItem) {
        mWebViewItem = webViewItem;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {

        if (mWebViewItem == WebViewItemEnum.SVR_SETUP) {
            return WebViewPostInstallationStepFragment.newInstance(installingCamera, stepIndex);
        }

        // The item is read from the camera's step list at stepIndex, not from this object, so the
        // index must point at this step's entry.
        return PostInstallationEmberWebViewFragment.newInstance(installingCamera.getPostInstallationSteps().get(stepIndex).getWebViewItem(),
                installingCamera.getCamera().getIdentifier(),
                R.string.video_settings_add_video_device,
                installingCamera, stepIndex);
    }
}

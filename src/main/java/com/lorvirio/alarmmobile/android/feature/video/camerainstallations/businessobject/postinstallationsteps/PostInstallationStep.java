package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * Base post installation step.
 */
public abstract class PostInstallationStep {

    // allow null to default to NOT_SET
    protected WebViewItemEnum mWebViewItem;

    /**
     * Determines whether or not the step is supported.
     * @return true if supported, false if not.
     */
    public abstract boolean isSupported();

    /**
     * Gets the post installation fragment for this step.
     * @param installingCamera The installing camera object.
     * @param stepIndex The index of this step.
     * @return The fragment to be used in the post installation ViewPager.
     */
    public abstract AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex);

    /**
     * Never returns null, so callers can compare against WebViewItemEnum values without a null
     * check; an unset item reads as NOT_SET.
     */
    public WebViewItemEnum getWebViewItem() {
        return mWebViewItem == null ? WebViewItemEnum.NOT_SET : mWebViewItem;
    }
}

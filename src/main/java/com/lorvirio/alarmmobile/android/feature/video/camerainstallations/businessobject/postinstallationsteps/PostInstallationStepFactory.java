/*
 * Maps a post-installation step type to a new step object, one fresh instance per call. Only the
 * WebView branch uses the web view item argument; any type not listed falls through to the unknown
 * step.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum;

/**
 * Factory for creating a post installation step based on it's type.
 */
public class PostInstallationStepFactory {
    public PostInstallationStep createPostInstallationStep(PostInstallationStepTypeEnum installationStepType, WebViewItemEnum webViewItem) {
        // A null type makes this enum switch throw NullPointerException rather than reach default.
        switch (installationStepType) {
            case Analytics:
                return new PostInstallationStepAnalytics();
            case CallOut:
                return new PostInstallationStepCallOut();
            case DoorbellNotification:
                return new PostInstallationStepDoorbellNotification();
            case PeekIn:
                return new PostInstallationStepPeekIn();
            case RecordingSchedules:
                return new PostInstallationStepRecordingSchedule();
            case SetupWifi:
                return new PostInstallationStepSetupWifi();
            // The web view item may be null here; the step's getWebViewItem then reports NOT_SET.
            case WebView:
                return new PostInstallationStepWebView(webViewItem);
            default:
                return new PostInstallationStepUnknown();
        }
    }
}

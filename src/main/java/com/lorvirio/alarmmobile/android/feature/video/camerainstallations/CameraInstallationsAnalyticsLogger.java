/*
 * Sends analytics events for the video device installation flow through
 * ADCAnalyticsUtilsActions.feature, all under the category "Video Device Installation". Most
 * public methods go through logEvent, which attaches one label to a named event on the "Feature
 * Screen". The wizard-open event passes its trigger in place of the screen name, and the LED
 * trouble event sends no labels. All methods are static and keep no state.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;

import java.util.HashMap;

public class CameraInstallationsAnalyticsLogger {
    public static void trackOpenVideoDeviceInstallationWizard(String openTrigger) {
        ADCAnalyticsUtilsActions.feature("Video Device Installation", openTrigger, "Open Video installation wizard");
    }

    public static void trackInstallAnotherDeviceClicked(AlarmClientPoller.PollingState pollingState) {
        // FINISHED picks the _InstallsComplete action; any other state, null included, picks the
        // _Pending action.
        String actionName = pollingState == AlarmClientPoller.PollingState.FINISHED ? "AddDevice_InstallsComplete" : "AddInstall_Pending";
        trackExitConfigureScreen(actionName);
    }

    public static void trackConfigureScreenCloseClicked(AlarmClientPoller.PollingState pollingState) {
        String actionName = pollingState == AlarmClientPoller.PollingState.FINISHED ? "LeaveInstall_InstallsComplete" : "LeaveInstall_Pending";
        trackExitConfigureScreen(actionName);
    }

    /**
     * Both exit events share one event name and the Exits label, so only the action value tells
     * them apart.
     */
    private static void trackExitConfigureScreen(String actionName) {
        logEvent("Exits configuring camera screen", "Exits", actionName);
    }

    public static void trackInstallationApproach(String approach) {
        logEvent("Video device installation approach", "Install_Method", approach);
    }

    public static void trackStepsHelp(String tutorialStep) {
        logEvent("Tutorial wizard installation", "Steps_Help", tutorialStep);
    }

    public static void trackProvisioning(String method) {
        logEvent("Provisioning", "ProvisioningMethod", method);
    }

    public static void trackTroubleshooting(String method) {
        logEvent("Troubleshoot", "Interaction", method);
    }

    public static void trackSvrPostInstall(String method) {
        // Reuses the Steps_Help label that trackStepsHelp also sends, so the two are told apart
        // only by event name.
        logEvent("SVR post install", "Steps_Help", method);
    }

    public static void trackCallOut(String method) {
        logEvent("Call out button post install", "Interaction", method);
    }

    /**
     * Builds a new single-entry map on each call, keyed by the label name and holding whatever
     * value the caller passed, null included.
     */
    private static void logEvent(String eventName, String labelName, String labelValue) {
        HashMap<String, String> labels = new HashMap<>();
        labels.put(labelName, labelValue);
        ADCAnalyticsUtilsActions.feature("Video Device Installation",
                "Feature Screen", eventName, labels);
    }

    /**
     * Sent without a label map, unlike the events that go through logEvent.
     */
    public static void trackLedTroubleClicked() {
        ADCAnalyticsUtilsActions.feature("Video Device Installation",
                "Feature Screen",
                "LED Trouble");
    }
}

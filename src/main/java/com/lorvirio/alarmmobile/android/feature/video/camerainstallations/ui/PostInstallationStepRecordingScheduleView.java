/*
 * Calls a recording rules step's presenter makes on its screen: showing the loaded schedule list,
 * hiding the progress bar, and opening a web view for a web view item value and URL.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.List;

public interface PostInstallationStepRecordingScheduleView extends BasePostInstallationStepView<PostInstallationStepRecordingSchedulePresenter> {
    void showRecordingScheduleLayout(List<RecordingsListItem> recordingsList);

    void hidePageProgress();

    void launchWebView(int webViewItemValue, String url);
}

/*
 * Shows the recording rules step for one camera: a progress bar while the presenter loads, then a
 * list of recording schedules built into a holder layout by RecordingScheduleHelper. The helper
 * reports each configure button tap with its position, which goes to the presenter, and the
 * presenter answers through launchWebView, which opens a web view fragment for that item.
 * Arguments from newInstance are read back by createPresenter and getPresenterKey under the same
 * keys.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenterImpl;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.List;

public class PostInstallationStepRecordingScheduleFragment extends BasePostInstallationStepFragment<PostInstallationStepRecordingScheduleClient, PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingSchedulePresenter> implements PostInstallationStepRecordingScheduleView, RecordingScheduleHelper.ConfigureButtonClickListener {
    /**
     * Shown from the layout until the presenter calls hidePageProgress.
     */
    private ProgressBar mProgress;
    /**
     * Container that RecordingScheduleHelper fills with the schedule rows.
     */
    private LinearLayout mLayoutHolder;

    public static PostInstallationStepRecordingScheduleFragment newInstance(SharedInstallingCamera camera, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CAMERA", camera);
        bundle.putInt("EXTRA_POSITION", position);

        PostInstallationStepRecordingScheduleFragment frag = new PostInstallationStepRecordingScheduleFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public PostInstallationStepRecordingSchedulePresenter createPresenter() {
        final Bundle bundle = getArguments();
        return new PostInstallationStepRecordingSchedulePresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), (SharedInstallingCamera) bundle.getParcelable("EXTRA_CAMERA"), bundle.getInt("EXTRA_POSITION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_installation_recording_schedules, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Here super runs before the view lookups, so the field assignments below follow the base
        // class's own handling of the view.
        super.onViewCreated(view, savedInstanceState);

        mProgress = view.findViewById(R.id.progress_bar);
        mLayoutHolder = view.findViewById(R.id.recording_schedules_linear_layout);

        // The holder's own header and the step description are hidden, and the step title reads as
        // the recording rules heading instead.
        mLayoutHolder.findViewById(R.id.recording_schedules_header).setVisibility(View.GONE);
        view.findViewById(R.id.camera_installations_header_desc).setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.camera_installations_header_title);
        title.setText(R.string.video_settings_recording_rules);
    }

    @Override
    public void hidePageProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showRecordingScheduleLayout(List<RecordingsListItem> recordingsList) {
        // This fragment passes itself as the click listener, so configure taps come back to
        // onConfigureButtonClick with the row position.
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(), mLayoutHolder, recordingsList, this);
        // The container is made visible only after the rows are built.
        getView().findViewById(R.id.recording_schedules_container).setVisibility(View.VISIBLE);
    }

    @Override
    public String getPresenterKey() {
        SharedInstallingCamera camera = getArguments().getParcelable("EXTRA_CAMERA");
        return super.getPresenterKey() + camera.getIdentifier();
    }

    @Override
    public void onConfigureButtonClick(int position) {
        // The position from the helper goes to the presenter unchanged.
        getPresenter().onConfigurationButtonClick(position);
    }

    @Override
    public void launchWebView(int webViewItemValue, String url) {
        // The integer is turned back into a WebViewItemEnum with fromInt, and the page's title
        // uses the recording schedules configure string.
        final EmberWebViewFragment emberWebViewFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.fromInt(webViewItemValue), url, R.string.recording_schedules_configure);
        startNewFragment(emberWebViewFragment, true);
    }
}

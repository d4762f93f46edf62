/*
 * Shows the list of cameras being installed and reacts to updates from a presenter that tracks
 * polling state. Each update comes in through notifyOfUpdate, which diffs the old and new camera
 * lists so only the changed rows are rebound. Close, back and the dialog result all go to the
 * presenter. The presenter then calls back into this view to show the exit confirmation, leave the
 * flow, or open the next-step, troubleshooting, model-selection or Ethernet-search screens. Pull
 * to refresh also goes to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraDiffCallback;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.view.ConfigureFragmentListDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that deals with finalizing camera installations.
 */
public class ConfigureCameraFragment extends
                BaseCameraInstallationFragmentMVP<ConfigureCameraClient, ConfigureCameraView, ConfigureCameraPresenter>
                implements ConfigureCameraView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ConfigureCameraRecyclerAdapter mRecyclerAdapter;
    private View mCloseButton;

    public static ConfigureCameraFragment newInstance() {
        return new ConfigureCameraFragment();
    }

    @Override
    public ConfigureCameraPresenter createPresenter() {
        // new Handler() with no Looper argument binds to the looper of the thread that calls
        // createPresenter.
        return new ConfigureCameraPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), new Handler());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.configure_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.installing_recycler_view);

        initRecyclerView();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void doRefresh() {
        getPresenter().doRefreshCalled();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new ConfigureFragmentListDecorator(getContext(),
                                        R.drawable.list_divider_1px_inset));

        // The adapter gets the presenter and the shared helper, so the presenter must already
        // exist when the view is created.
        mRecyclerAdapter = new ConfigureCameraRecyclerAdapter(getPresenter(), getSharedCameraHelper());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void notifyOfUpdate(SharedInstallingCamerasHelper sharedCameraHelper,
                               List<SharedInstallingCamera> oldInstallingCameras,
                               AlarmClientPoller.PollingState oldState,
                               AlarmClientPoller.PollingState newState,
                               GetCameraInstallationProgressResponse oldResponseCached,
                               GetCameraInstallationProgressResponse newResponse) {
        // The diff receives two flags: whether the polling state is unchanged, and whether
        // canInstallAnotherDevice is unchanged. With no cached old response the second flag is
        // false, which counts as changed, and newResponse is not dereferenced there. For example,
        // old true and new true gives true, while a null old response gives false.
        ConfigureCameraDiffCallback diffCallback =
                new ConfigureCameraDiffCallback(oldInstallingCameras, sharedCameraHelper.getInstallingCameras(),
                        oldState == newState, (oldResponseCached != null && oldResponseCached.canInstallAnotherDevice()
                                == newResponse.canInstallAnotherDevice()));
        // Passing false skips move detection, so a camera that changed position shows up as a
        // removal plus an insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, false);

        // The adapter gets the new response before the updates are dispatched, so the rows rebound
        // by the dispatch read the new data.
        mRecyclerAdapter.updateAdapterInfo(newResponse);
        diffResult.dispatchUpdatesTo(mRecyclerAdapter);

        // Each update ends any pull-to-refresh spinner.
        clearRefreshing();
    }

    @Override
    public void clearPollingRefresh() {
        clearRefreshing();
    }

    @Override
    public void trackTroubleshooting() {
        CameraInstallationsAnalyticsLogger.trackTroubleshooting("DrillDown");
    }

    @Override
    public void trackConfigureScreenCloseClicked(AlarmClientPoller.PollingState pollingState) {
        CameraInstallationsAnalyticsLogger.trackConfigureScreenCloseClicked(pollingState);
    }

    @Override
    public void trackInstallAnotherDeviceClicked(AlarmClientPoller.PollingState pollingState) {
        CameraInstallationsAnalyticsLogger.trackInstallAnotherDeviceClicked(pollingState);
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Accept exit from alert dialog
        if (dialogId == 0 && resultCode == 1) {
            getPresenter().wantToCloseProgressPageClicked();
        }
    }

    @Override
    public boolean handleBackButton() {
        // Back is always consumed here; the presenter decides whether to confirm, exit or stay.
        getPresenter().onCloseClicked();
        return true;
    }

    @Override
    protected void initOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The toolbar cancel button gets the same close handling as back. The listener is removed
        // again in onDestroy.
        mCloseButton = getToolBarCancelButton();
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onCloseClicked();
            }
        });

        getAlarmActivity().updateForFragmentProperties(this);
        getAlarmActivity().showToolBarCancelButton(true);
        setActionBarText(getTitleString());
    }

    @Override
    public void clearImage(ImageView imageView) {
        ImageLoader.clear(this, imageView);
        imageView.setImageDrawable(null);
    }

    @Override
    public void loadUrl(ImageView imageView, String isc2Url) {
        ImageLoader.clear(this, imageView);

        ImageLoader.DrawableImageLoader downloader = ImageUrl.getCameraModelImage(isc2Url).downloadDrawableWith(this);
        downloader.crossFade();
        downloader.into(imageView);
    }

    @Override
    public void showExitInstallationMessage() {
        // Built with dialog id 0, and its result comes back through onDialogFinished.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0)
                .message(R.string.camera_installations_to_return)
                .positiveButton(R.string.continue_text)
                .negativeButton(R.string.cancel);

        showFragmentDialog(builder.build());
    }

    @Override
    public void exitInstallation() {
        // Only leaves the flow while this fragment is the active one; otherwise the call does
        // nothing.
        if (isActiveFragment()) {
            CameraInstallationFlowManager.Companion.exitInstallations(getFragmentManager());
        }
    }

    @Override
    public void goToSelectModel() {
        startNewFragment(SelectCameraModelFragment.newInstance(new ArrayList<Integer>()), true);
    }

    @Override
    public void goToSearchEthernet() {
        // Opens the Ethernet search with no filter, a null second argument and an empty list.
        startNewFragment(SearchUninstalledEthernetDevicesFragment.newInstance(
                SearchUninstalledEthernetDevicesFragment.EthernetFilterEnum.NO_FILTER, null,
                new ArrayList<Integer>()), true);
    }

    @Override
    public void launchNextSteps(SharedInstallingCamera camera) {
        // Needs at least one post-installation step; an empty list makes get(0) throw. The first
        // step's fragment is started at index 0.
        PostInstallationStep step = camera.getPostInstallationSteps().get(0);
        startNewFragment(step.getPostInstallationFragment(camera, 0), true);
    }

    @Override
    public void launchErrorPage(int rootCause) {
        startNewFragment(ConfigureCameraTroubleshootingFragment.newInstance(rootCause), true);
    }

    @Override
    public boolean showBackArrow() {
        // No back arrow on this screen; the toolbar cancel button is used instead.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listener and drops the reference, so the toolbar button no longer calls the
        // presenter of a destroyed fragment.
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(null);
            mCloseButton = null;
        }
    }
}

/*
 * A live-video screen that shows every camera as a vertical list and hands user actions to a
 * MultipleLiveVideoPresenterImpl built for the all-cameras group. While the fragment is started, a
 * local "CONTINUOUS_TO_LIVE" broadcast copies a play-selected flag into the fragment's arguments.
 * The next time the fragment becomes visible, it reads and removes that flag. If the presenter
 * still has a last selected camera position, the fragment scrolls the list there and, once
 * scrolling ends, tells the presenter which position was reached and where the request came from.
 * Several base-class pager hooks are overridden as empty, and a settings cog is added to the menu.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;

public class LiveMultipleCamerasFragment extends LiveCameraFragment {

    private IntentFilter mIntentFilter;
    private LiveMultipleCamerasBroadcastReceiver mBroadcastReceiver;

    private MenuItem mSettingsButton;

    public static LiveMultipleCamerasFragment newInstance(Bundle bundle) {
        // A null bundle becomes an empty one, so getArguments is non-null later and the receiver's
        // selfBundle check passes for fragments made here.
        Bundle dataBundle = bundle == null ? new Bundle() : bundle;

        LiveMultipleCamerasFragment fragment = new LiveMultipleCamerasFragment();
        fragment.setArguments(dataBundle);
        fragment.removePresenterFromCacheIfPresent();

        return fragment;
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The group label is the localized all-cameras string. A new presenter is returned on each
        // call, and the fragment does not cache it itself.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), "Feature Screen", false, false,
                getString(R.string.all_cameras_group), getStreamHandoffHelper());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item is kept in a field so disableSettingsButton can later disable this exact
        // button. Taps only notify the presenter, which decides whether settings open.
        mSettingsButton = initializeMenuGlyphButton(menu,
                1,
                R.string.settings, R.string.video_settings, R.drawable.icn_cog,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().settingsMenuItemClicked();
                    }
                });

        getAlarmActivity().updateForFragmentProperties(this);

        // This runs after mSettingsButton is assigned, so if the presenter disables the settings
        // button during this call, the item already exists.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver and filter are built once per fragment instance and reused by every
        // onStart/onStop pair.
        mBroadcastReceiver = new LiveMultipleCamerasBroadcastReceiver();
        mIntentFilter = new IntentFilter("CONTINUOUS_TO_LIVE");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with the unregister in onStop, so flag updates arrive only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void startCameraSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.live_video_fragment, container, false);
    }

    @Override
    protected int getRecyclerOrientation() {
        // Together with scrollsHorizontally returning false, this lays the list out vertically; 1
        // is the value of RecyclerView's vertical orientation constant.
        return 1;
    }

    @Override
    protected boolean scrollsHorizontally() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The no-cameras view is looked up before the refresh, so it is already assigned when
        // refresh results are shown.
        mNoCamerasView = view.findViewById(R.id.video_live_root_view_no_cameras_text);
        doRefreshLiveVideoCalled();
    }

    @Override
    public void scrollRecyclerToPosition(int recyclerPosition) {
        // Presenter-driven scrolls are tagged UPDATE, unlike the CONTINUOUS_RECORDING_FRAGMENT tag
        // used by the visibility path.
        selectCameraInRecyclerView(recyclerPosition, CameraSelectionOriginatedFrom.UPDATE);
    }

    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item_rounded;
    }

    public static String getTitle() {
        // Reads the string through the application instance, so callers need no fragment.
        return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
    }

    @Override
    public boolean locksToLandscape() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return true;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return false;
    }

    @Override
    protected void attachSnapper() {
        // Not needed
    }

    @Override
    protected void addPagerIndicator() {
        // Not needed
    }

    @Override
    protected void setCameraSpinnerBackground(boolean isOpen){
        // Not needed
    }

    @Override
    protected void initOnPageSnappedListener() {
        /**
         * Not needed
         */
    }

    @Override
    protected void initCameraSpinner(View view) {
        /**
         * Not required
         */
    }

    /**
     * Replaces mOnPageSnappedListener with a one-shot listener. The listener is added and
     * scheduled before scrollToPosition, so the scroll that follows is observed. For example,
     * position 3 from the visibility path ends with presenter.onPageSwipeEnded(this, 3,
     * CONTINUOUS_RECORDING_FRAGMENT).
     */
    private void selectCameraInRecyclerView(final int recyclerPosition, final CameraSelectionOriginatedFrom cameraSelectionFrom) {
        mOnPageSnappedListener = new OnPageSnappedListener(mUiThreadHandler) {
            @Override
            public void onPageSwipeStarted() {
                // Not needed
            }

            @Override
            public void onPageSwipeEnded() {
                // Removing itself first makes the presenter callback fire once per selection, not
                // on every later scroll end.
                mRecyclerViewPager.removeOnScrollListener(this);
                getPresenter().onPageSwipeEnded(LiveMultipleCamerasFragment.this, recyclerPosition, cameraSelectionFrom);
            }

            @Override
            public void onPageSnapped(View view, int position) {
                // Not needed
            }
        };

        mRecyclerViewPager.addOnScrollListener(mOnPageSnappedListener);
        mOnPageSnappedListener.scheduleOnPageSnappedCallback(mRecyclerViewPager);
        mRecyclerViewPager.scrollToPosition(recyclerPosition);
    }

    private class LiveMultipleCamerasBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getBoolean returns false for a missing key. A broadcast without the flag
            // therefore clears an earlier true. If either bundle is null, nothing changes.
            Bundle comingBundle = intent.getExtras();
            Bundle selfBundle = LiveMultipleCamerasFragment.this.getArguments();

            if (comingBundle != null && selfBundle != null) {
                selfBundle.putBoolean("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE",
                        comingBundle.getBoolean("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE"));
            }
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);

        MultipleLiveVideoPresenter presenter = getPresenter();
        Bundle arguments = getArguments();

        // Because && short-circuits, the flag is read and removed only when visible. A hidden
        // fragment keeps it, and only the first visible call after a broadcast acts on it.
        if (visible && BundleUtils.getAndRemoveBoolean(arguments, "PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE")) {
            final int currentPosition = presenter.getLastSelectedSingleCameraPosition();
            // -1 means the presenter has no last selected camera, so no scroll happens.
            if (currentPosition != -1) {
                selectCameraInRecyclerView(currentPosition, CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT);
            }
        }
    }

    @Override
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nested permission results take the same path as direct ones.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

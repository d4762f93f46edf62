/*
 * Shows live camera video full-screen and locked to landscape, as a variant of the shared live
 * camera fragment. Static factories build the argument bundle, carrying a device MAC address and
 * an event source, on a fragment whose presenter cache entry has been cleared. onCreateView copies
 * flags and IDs from the arguments into the presenter before the base view is built. onViewCreated
 * wires the close button, which finishes the host activity, and sets up slide-up animations that
 * hide the close button and the camera selector. The presenter's camera-spinner animation flag
 * stops a second hide animation from starting while one is still running.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;

public class FullscreenLiveCameraFragment extends LiveCameraFragment {

    /**
     * Looked up in onViewCreated, so the overlay and animation code must not run before that.
     */
    private ImageView mCloseFullscreenButton;

    /**
     * Two separate Animation instances are loaded from the same resource so each can carry its own
     * end listener.
     */
    private Animation mCloseButtonSlideUpAnimation;
    private Animation mCameraSelectorSlideUpAnimation;

    /**
     * Delegates to the Bundle factory, so this path also clears the presenter cache.
     */
    public static FullscreenLiveCameraFragment newInstance(String deviceMacAddress, String eventSource) {
        Bundle arguments = BundleUtils.newBundle("MAC_ADDRESS", deviceMacAddress);
        arguments.putString("EVENT_SOURCE", eventSource);
        return newInstance(arguments);
    }

    public static FullscreenLiveCameraFragment newInstance(Bundle bundle) {
        // The cache entry is cleared before the arguments are attached to the new fragment.
        FullscreenLiveCameraFragment fragment = initFragmentAndRemovePresenter();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No MAC address is put in the bundle, so onCreateView hands the presenter a null MAC.
     */
    public static FullscreenLiveCameraFragment newInstance(String eventSource) {
        FullscreenLiveCameraFragment fragment = initFragmentAndRemovePresenter();
        fragment.setArguments(BundleUtils.newBundle("EVENT_SOURCE", eventSource));
        return fragment;
    }

    /**
     * Bundle.getParcelable returns null when the key is absent. In that case no MAC is passed, and
     * either way the event source is "App Shortcut".
     */
    public static FullscreenLiveCameraFragment newInstanceFromShortcut(final Bundle shortCutBundle) {
        VideoShortcutDetails details = shortCutBundle.getParcelable("SHORTCUT_DETAILS");
        if (details != null) {
            return newInstance(details.getMacAddress(), "App Shortcut");
        }
        return newInstance("App Shortcut");
    }

    private static FullscreenLiveCameraFragment initFragmentAndRemovePresenter() {
        FullscreenLiveCameraFragment fragment = new FullscreenLiveCameraFragment();
        fragment.removePresenterFromCacheIfPresent();
        return fragment;
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The presenter gets the fixed label "Fullscreen", two flags read from the fragment
        // arguments, and the "all cameras" group name from resources.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(),
                "Fullscreen",
                BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"),
                BundleUtils.getBoolean(getArguments(), "EXTRA_RETURNING_TO_ADT_DASHBOARD"),
                getString(R.string.all_cameras_group),
                getStreamHandoffHelper());
    }

    @Override
    protected boolean isCameraSpinnerInteractable() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With null arguments the presenter keeps whatever values it already had. Otherwise all
        // three settings are applied before super.onCreateView runs.
        Bundle arguments = getArguments();

        if (arguments != null) {
            // Bundle.getBoolean yields false for a missing key, so sound is off unless the flag is
            // passed.
            mShouldPlaySoundByDefault = arguments.getBoolean("SHOULD_PLAY_SOUND_BY_DEFAULT");
            boolean limitToOneCamera = arguments.getBoolean("LIMIT_TO_ONE_CAMERA");
            getPresenter().setLimitToOneCamera(limitToOneCamera);

            // -1 is passed to the presenter when no device ID was supplied.
            int deviceId = arguments.getInt("EXTRA_DEVICE_ID", -1);
            getPresenter().setDeviceId(deviceId);

            String macAddress = arguments.getString("MAC_ADDRESS");
            getPresenter().setMacAddress(macAddress);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View inflate(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.live_fullscreen_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseFullscreenButton = (ImageView) view.findViewById(R.id.video_close_fullscreen_button);
        // Tells the presenter about the restart layout state before finishing the activity.
        mCloseFullscreenButton.setOnClickListener(v -> {
            getPresenter().updateRestartLayoutState(this, false, false);
            minimizeFullscreen();
        });

        Bundle arguments = getArguments();
        // When set, the button is collapsed to zero size instead of being removed or hidden.
        if (BundleUtils.getAndRemoveBoolean(arguments, "HIDE_CLOSE_BUTTON")) {
            hideCloseButton();
        }
        initAnimations();
        // Runs after the close button and its slide animations are set up so a refresh can show or
        // hide the overlay.
        doRefreshLiveVideoCalled();
    }

    /**
     * Implemented in order to also force the video to start when this fragment is restarted by the system
     */
    @Override
    public void onResume() {
        // Captured before super.onResume so the value checked is the one from before the base
        // resume logic runs.
        boolean isDestroyedBySystem = mIsDestroyedBySystem;
        super.onResume();

        if (isDestroyedBySystem) {
            // Only the currently visible video view is restarted; nothing happens if there is
            // none.
            final LiveVideoView liveVideoView = getCurrentVisibleView();
            if (liveVideoView != null) {
                liveVideoView.restartStream();
            }
        }
    }

    private void initAnimations() {
        mCloseButtonSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCloseButtonSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // GONE is set only after the slide finishes, so the button stays visible while it
                // animates away.
                mCloseFullscreenButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // Do nothing
            }
        });

        mCameraSelectorSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCameraSelectorSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mCameraSelectorContainer.setVisibility(View.GONE);
                // Clearing the flag here lets the next hide request start a new animation.
                getPresenter().setCameraSpinnerAnimationState(false);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // Do nothing
            }
        });
    }

    /**
     * Left empty so no pager indicator is set up in full screen.
     */
    @Override
    protected void initPagerIndicator() {

    }

    @Override
    protected void addPagerIndicator() {
        // hide here
    }

    @Override
    public void showGeneralOverlay(final boolean shouldShow) {
        changeGeneralOverlayVisibility(shouldShow);
    }

    /**
     * Showing sets both views visible at once, with no animation, and leaves the flag alone.
     * Hiding runs only when the button is visible and no hide animation is running, and it sets
     * the flag. For example, two hide calls in quick succession start one animation, because the
     * second call sees the flag as true.
     */
    private void changeGeneralOverlayVisibility(final boolean shouldShowOverlay) {
        if (shouldShowOverlay) {
            mCloseFullscreenButton.setVisibility(View.VISIBLE);
            mCameraSelectorContainer.setVisibility(View.VISIBLE);
        } else if (mCloseFullscreenButton.getVisibility() == View.VISIBLE && !getPresenter().getCameraSpinnerAnimationState()) {
                mCloseFullscreenButton.startAnimation(mCloseButtonSlideUpAnimation);
                mCameraSelectorContainer.startAnimation(mCameraSelectorSlideUpAnimation);
                getPresenter().setCameraSpinnerAnimationState(true);
        }

    }

    /**
     * Menus are never locked in this view.
     */
    @Override
    public void lockMenus(final boolean lock) {
        // do nothing.
    }

    @Override
    protected void setCameraSpinnerBackground(final boolean shouldHide) {
        // shouldHide true selects background_camera_spinner, and false selects
        // background_camera_button.
        mCameraSpinner.setBackground(getResources().getDrawable(shouldHide ? R.drawable.background_camera_spinner : R.drawable.background_camera_button));
    }

    /**
     * Leaving full screen means finishing the host activity; if the fragment has no activity,
     * nothing happens.
     */
    private void minimizeFullscreen() {
        Activity alarmActivity = getAlarmActivity();
        if (alarmActivity != null) {
            alarmActivity.finish();
        }
    }

    /**
     * Zero width, height and side margins make the button take no space. Its visibility is left
     * unchanged, so the overlay code can still toggle it.
     */
    private void hideCloseButton() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseFullscreenButton.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.width = 0;
        params.height = 0;
    }

    /**
     * Fixed answers to base-class queries: full screen, no history, landscape lock and an overlaid
     * full-screen button.
     */
    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean locksToLandscape() {
        return true;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    /**
     * Full-screen specific layouts for the camera spinner entries and the recycler items.
     */
    @Override
    protected int getSpinnerLayout() {
        return R.layout.camera_spinner_item;
    }

    @Override
    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item_fullscreen;
    }
}

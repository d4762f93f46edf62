/*
 * Binds the overlay controls of one live camera view to the views under a given root and routes
 * their taps to a SingleCameraControlsViewListener. The constructor looks up each child view, sets
 * accessibility text and click handlers, and preloads the slide animations; callers then drive
 * visibility through the interface methods. Hiding the control bar after a manual tap, and hiding
 * the camera-name label, are animated, and the end callbacks set GONE. The fullscreen button is
 * optional, and every method that touches it checks for null first.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;

public class SingleCameraControlsViewImpl implements SingleCameraControlsView {
    /**
     * Assigned last in the constructor, after the click handlers are registered; the handlers read
     * this field only when a tap happens, so they see the assigned listener.
     */
    private final SingleCameraControlsViewListener mListener;
    private View mCameraControlsContainer;
    private ImageView mCameraFullscreenButton;
    private View mTopCameraControlsContainer;
    private ImageView mCameraPresetsButton;
    private ImageView mCameraRecordNowButton;
    private ImageView mGridViewToggleButton;
    private ImageView mSeasonalIcon;
    private View mSeasonalProgressBar;
    private View mSeasonalOverlayContainer;
    private Animation mSlideUpAnimationTopCameraControls;
    private Animation mSlideDownAnimationFullscreenButton;
    private final TextView mCameraNameOverlay;
    private Animation mSlideUpAnimationCameraName;
    /**
     * Latest requested visibility of the name label, stored before any animation starts so the
     * slide-up end callback can tell whether a show arrived while it ran.
     */
    private boolean mShouldShowCameraNameOverlay;

    public SingleCameraControlsViewImpl(View rootView, SingleCameraControlsViewListener listener, boolean withFullscreenButton) {
        mCameraControlsContainer = rootView.findViewById(R.id.camera_controls_container);
        mTopCameraControlsContainer = rootView.findViewById(R.id.top_camera_controls_container);
        mCameraPresetsButton = (ImageView) mTopCameraControlsContainer.findViewById(R.id.video_camera_presets_button);
        mCameraRecordNowButton = (ImageView) mTopCameraControlsContainer.findViewById(R.id.video_camera_record_now_button);
        mGridViewToggleButton = (ImageView) mTopCameraControlsContainer.findViewById(R.id.video_camera_grid_view_toggle_button);
        mSeasonalIcon = (ImageView) rootView.findViewById(R.id.video_camera_seasonal_button);
        mSeasonalOverlayContainer = rootView.findViewById(R.id.view_camera_seasonal_overlay_container);
        mSeasonalProgressBar = rootView.findViewById(R.id.view_camera_seasonal_progress_bar);
        // With withFullscreenButton false the button stays null, initFullscreenButton returns
        // early and mSlideDownAnimationFullscreenButton is never loaded.
        mCameraFullscreenButton = withFullscreenButton ? (ImageView) mCameraControlsContainer.findViewById(R.id.video_camera_fullscreen_button) : null;
        mCameraNameOverlay = (TextView) rootView.findViewById(R.id.feature_camera_name_overlay);
        initListeners(rootView.getContext());
        initFullscreenButton(rootView.getContext());
        initSlideUpAnimation(rootView.getContext());
        mListener = listener;
    }

    /**
     * Sets TalkBack text for the record and presets buttons, then forwards each tap to its
     * listener callback; the fullscreen button's click is wired in initFullscreenButton, which can
     * skip it when the button is absent.
     */
    private void initListeners(Context context) {
        mCameraRecordNowButton.setContentDescription(context.getString(R.string.record_video_clip));

        final String presetContentDescription = context.getString(R.string.accessibility_card_view_preset_options);
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                mCameraPresetsButton,
                context.getString(R.string.lights_presets),
                presetContentDescription);

        mCameraPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.presetsButtonClicked();
            }
        });

        mCameraRecordNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.recordNowButtonClicked();
            }
        });

        mGridViewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.gridViewToggleButtonClicked();
            }
        });

        mSeasonalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.seasonalButtonClicked();
            }
        });
    }

    /**
     * Both animations come from the same slide_up resource but are loaded separately, so each has
     * its own end listener and both can run at once on different views.
     */
    private void initSlideUpAnimation(Context context) {
        mSlideUpAnimationTopCameraControls = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        mSlideUpAnimationTopCameraControls.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Empty listener
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation runs on the top controls only, yet its end hides the whole
                // container, which also takes the fullscreen button inside it out of view.
                mCameraControlsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Empty listener
            }
        });

        mSlideUpAnimationCameraName = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        mSlideUpAnimationCameraName.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Empty listener
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end may be posted after a later show; that show keeps the overlay.
                if (!mShouldShowCameraNameOverlay) {
                    mCameraNameOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Empty listener
            }
        });
    }

    private void initFullscreenButton(Context context) {
        if (mCameraFullscreenButton == null) {
            return;
        }

        mCameraFullscreenButton.setContentDescription(context.getString(R.string.fullscreen_live_video));

        mCameraFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.fullscreenButtonClicked();
            }
        });

        // Loaded with no end listener, so this slide-down only moves the button; it disappears
        // when mCameraControlsContainer goes GONE at the end of the top-controls slide-up.
        mSlideDownAnimationFullscreenButton = AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * A manual tap only ever hides: when the container is visible both parts slide out, and when
     * it is already GONE nothing happens. Without a manual tap the container is set directly, e.g.
     * isFullScreenRequested true gives GONE and false gives VISIBLE.
     */
    @Override
    public void showCameraControlsContainer(boolean isManualVideoPlayerClicking, boolean isFullScreenRequested) {
        if (isManualVideoPlayerClicking) {
            if (mCameraControlsContainer.getVisibility() == View.VISIBLE) {
                mTopCameraControlsContainer.startAnimation(mSlideUpAnimationTopCameraControls);

                if (mCameraFullscreenButton != null) {
                    mCameraFullscreenButton.startAnimation(mSlideDownAnimationFullscreenButton);
                }
            }
        } else {
            mCameraControlsContainer.setVisibility(isFullScreenRequested ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateCameraNameOverlay(String cameraFriendlyName, boolean shouldShowCameraNameOverlay) {
        mCameraNameOverlay.setText(cameraFriendlyName);
        updateCameraNameOverlayVisibility(shouldShowCameraNameOverlay);
    }

    /**
     * Applies one visibility to the buttons, the seasonal overlay and the container together; the
     * camera-name label, seasonal icon and progress bar are left unchanged.
     */
    @Override
    public void setCameraControlsVisibility(int visibility) {
        mCameraPresetsButton.setVisibility(visibility);
        if (mCameraFullscreenButton != null) {
            mCameraFullscreenButton.setVisibility(visibility);
        }
        mCameraRecordNowButton.setVisibility(visibility);
        mGridViewToggleButton.setVisibility(visibility);
        mSeasonalOverlayContainer.setVisibility(visibility);
        mCameraControlsContainer.setVisibility(visibility);
    }

    @Override
    public boolean areCameraControlsVisible() {
        return mCameraControlsContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The flag is stored before branching so a pending slide-up end sees the newest request.
     * Showing cancels any running slide-up with clearAnimation and makes the label visible at
     * once; hiding animates only while the label is VISIBLE, so repeated hides don't restart the
     * slide.
     */
    @Override
    public void updateCameraNameOverlayVisibility(boolean shouldShowCameraNameOverlay) {
        mShouldShowCameraNameOverlay = shouldShowCameraNameOverlay;
        if (shouldShowCameraNameOverlay) {
            mCameraNameOverlay.clearAnimation();
            mCameraNameOverlay.setVisibility(View.VISIBLE);
        } else if (mCameraNameOverlay.getVisibility() == View.VISIBLE) {
            mCameraNameOverlay.startAnimation(mSlideUpAnimationCameraName);
        }
    }

    @Override
    public void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams params) {
        if (mCameraFullscreenButton != null) {
            mCameraFullscreenButton.setVisibility(params.getShowOverlayedFullScreenButton()
                    && !params.getIsFullscreen() ? View.VISIBLE : View.GONE);
        }

        // The icon is set whatever the visibility, so it is already correct when the toggle
        // becomes visible.
        mGridViewToggleButton.setImageResource(params.getUserSingleViewImage()
                ? R.drawable.icn_single_view : R.drawable.icn_grid_view);
        mGridViewToggleButton.setVisibility(params.getShowOverlayedFullScreenButton()
                && params.getIsFullscreen() && params.getShowGridViewToggle() ? View.VISIBLE : View.GONE);
        mSeasonalOverlayContainer.setVisibility(params.getShowSeasonalContent() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPresetsButton() {
        mCameraPresetsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordNowButton() {
        mCameraRecordNowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSeasonalLoading(boolean isSeasonalLoading) {
        mSeasonalIcon.setVisibility(isSeasonalLoading ? View.GONE : View.VISIBLE);
        mSeasonalProgressBar.setVisibility(isSeasonalLoading ? View.VISIBLE : View.GONE);
    }
}

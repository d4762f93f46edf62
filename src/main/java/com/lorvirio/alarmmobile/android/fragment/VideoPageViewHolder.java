/*
 * Binds one page of a live-video RecyclerView to its own LiveVideoGroupPresenter and acts as the
 * passive view for that presenter. The constructor finds the video player, then builds and
 * attaches the presenter, then wires the play-all button, the single-camera controls, the
 * two-way-audio views and the enhance toggle. initTWA depends on this order because it asks the
 * presenter whether an external talk button exists. After setup, control runs two ways. Gestures,
 * surface callbacks and button clicks are forwarded to the presenter, and the presenter calls back
 * through LiveVideoView methods that delegate to the VideoPlayerGroupView, the
 * SingleCameraControlsView or the TwoWayAudioView. Lifecycle calls from the adapter (stop, detach,
 * destroy, swipe, visibility) pass straight to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CompositeVideoPlayerView;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsView;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsViewImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.view.VideoPlayerGroupView;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioView;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioViewImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * One instance serves as the view for the presenter and as the event listener for the player, the
 * two-way-audio view and the camera controls, so all of their callbacks arrive here.
 */
public class VideoPageViewHolder extends RecyclerView.ViewHolder implements LiveVideoView,
        CompositeVideoPlayerView.LivePlayerViewEventListener,
        TwoWayAudioView.TwoWayAudioViewEventListener,
        SingleCameraControlsView.SingleCameraControlsViewListener {
    /**
     * Assigned during construction in initVideoPresenter. Every getPresenter() call, including the
     * one inside initTWA, depends on it already being set.
     */
    private LiveVideoGroupPresenter mVideoPresenter;

    private TwoWayAudioView mTwoWayAudioView;
    private VideoPlayerGroupView mVideoPlayer;
    /**
     * Set only by initVideoPlayer. It is read again in showNoStreamingPermissionsText, which
     * passes it on to showNotSupported.
     */
    private boolean mComingFromHomeADT = false;
    /**
     * A container view. Its icon, text and progress-bar children are looked up by id on each
     * update instead of being cached.
     */
    private View mEnhanceToggleButton;
    private View mPlayAllButton;
    private SingleCameraControlsView mSingleCameraControlsView;

    /**
     * The order of the init calls matters. The presenter must exist before initTWA queries it, and
     * the camera controls take their fullscreen-button placement flag from the adapter presenter.
     */
    VideoPageViewHolder(View view, MultipleLiveVideoPresenter adapterPresenter,
                               AlarmApplication alarmApplication, boolean isTablet, VideoViewHolderTypeEnum type, boolean comingFromHomeADT) {
        super(view);
        initVideoPlayer(comingFromHomeADT);
        initVideoPresenter(adapterPresenter, alarmApplication, isTablet, type);
        initRestartAllButton(view);
        initCameraControls(view, adapterPresenter.initFullscreenButtonInsideVideoFrame());
        initTWA(view);
        initEnhancedModeView(view);
    }

    /**
     * The camera's surface is detached from the player before the presenter is stopped. The
     * two-way-audio UI is then hidden, so a stopped page shows no talk controls.
     */
    public void stopVideoPage(CameraMemberModel cameraItem) {
        mVideoPlayer.detachSurfaceView(cameraItem);
        getPresenter().onStop();
        showTwoWayAudioUi(false);
    }

    /**
     * Forwards to the presenter's detachView. destroyVideo below is the separate call that
     * forwards onDestroy.
     */
    public void detachViewVideo() {
        getPresenter().detachView();
    }

    public void destroyVideo() {
        getPresenter().onDestroy();
    }

    public void onViewDetachedFromWindow() {
        getPresenter().onViewDetachedFromWindow();
    }
    
    /**
     * The visibility flag is passed to the presenter unchanged. This holder keeps no swipe state
     * of its own.
     */
    public void onVideoPageSwipe (boolean visible) {
        getPresenter().onVideoPageSwipe(visible);
    }
    
    /**
     * The zoom state is answered by the presenter, not read from the player view.
     */
    public boolean isZooming() {
       return getPresenter().isZooming();
    }

    public void displayVideoPage(){
        getPresenter().onVideoPageDisplay();
    }
    
    public void onFragmentVisibilityChanged(boolean visible) {
        getPresenter().onFragmentVisibilityChanged(visible);
    }

    //region LiveVideoView MVP
    @Override
    public void showSpeakerView(boolean show, boolean slideUp) {
        mTwoWayAudioView.showSpeakerView(show, slideUp);
    }

    @Override
    public void showGeneralOverlay(boolean showGeneralOverlay, boolean shouldDisplayCameraNameOverlay) {
        // The name overlay shows only when both the general overlay is wanted and the hosting
        // view displays camera names.
        mSingleCameraControlsView.updateCameraNameOverlayVisibility(
                showGeneralOverlay && shouldDisplayCameraNameOverlay
        );
    }

    @Override
    public void showCameraControlsContainer(boolean shouldShow, boolean shouldShowRegardlessOfToggle) {
        mSingleCameraControlsView.showCameraControlsContainer(shouldShow, shouldShowRegardlessOfToggle);
    }

    @Override
    public LiveVideoGroupPresenter getPresenter() {
        return mVideoPresenter;
    }

    @Override
    public void switchToGridView(boolean isGridVisible, CameraGroupModel cameraGroupItem) {
        mVideoPlayer.switchToGridView(isGridVisible, cameraGroupItem);
    }

    @Override
    public void onPause() {
        getPresenter().onPause();
    }

    /**
     * Adds this holder as the first argument, so the presenter knows which page is reporting along
     * with the list of all holders.
     */
    @Override
    public void hasAttemptedToStream(List<LiveVideoView> videoPlayerViewHolders, boolean shouldShowEnabledPlayAllButton) {
        getPresenter().hasAttemptedToStream(this, videoPlayerViewHolders, shouldShowEnabledPlayAllButton);
    }

    @Override
    public void detachSurfaceView() {
        getPresenter().detachSurfaceView(this);
    }

    /**
     * Visibility depends only on isButtonVisible. The tint, the text and the TalkBack description
     * depend only on isModeEnhanced. The two flags are independent here, although
     * updateEnhancedModeView passes the same value for both.
     */
    @Override
    public void showEnhanceButton(CameraMemberModel cameraMemberModel, boolean isButtonVisible, boolean isModeEnhanced, int iconColor) {
        mEnhanceToggleButton.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
        updateEnhanceButton(isModeEnhanced, iconColor);
    }

    @Override
    public void showEnhanceProgressBar(CameraMemberModel cameraMemberModel, boolean showEnhanceProgressBar, boolean shouldPerformEnhanceAnimation) {
        // Exactly one of the progress bar and the icon is visible at a time. INVISIBLE rather than
        // GONE keeps the hidden child's layout space, so the toggle keeps its size while they
        // swap.
        View progressBar = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_progress_bar);
        View toggleButton = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);

        progressBar.setVisibility(showEnhanceProgressBar ? View.VISIBLE : View.INVISIBLE);
        toggleButton.setVisibility(showEnhanceProgressBar ? View.INVISIBLE : View.VISIBLE);
        // The same flag both disables the toggle and blocks player gestures while an enhance
        // animation is due. onEnhanceAnimationEnd re-enables the toggle, and the click listener
        // also checks isEnabled.
        mEnhanceToggleButton.setEnabled(!shouldPerformEnhanceAnimation);

        mVideoPlayer.blockGesturesOnVideoPlayer(cameraMemberModel, shouldPerformEnhanceAnimation);
    }

    /**
     * The "turn on HD" text shows only when the mode is not enhanced. The TalkBack "turn on HD"
     * action description is likewise set only when the mode is not enhanced.
     */
    private void updateEnhanceButton(boolean isModeEnhanced, int iconColor) {
        ImageView toggleButton = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);
        View toggleText = mEnhanceToggleButton.findViewById(R.id.enhanced_toggle_text);
        // The tint is applied in both modes, before the text and accessibility branch below.
        BaseBrandingUtils.setImageViewTint(toggleButton, iconColor);

        toggleText.setVisibility(isModeEnhanced ? View.GONE : View.VISIBLE);
        if (isModeEnhanced) {
            AccessibilityExtensionsKt.removeTalkBackActionDescription(toggleButton);
        } else {
            AccessibilityExtensionsKt.setTalkBackActionDescription(toggleButton, itemView.getContext().getString(R.string.accessibility_card_turn_on_hd));
        }
    }

    /**
     * With shouldDisplay false, only the button's unenhanced look is restored (text visible, "turn
     * on HD" description set). The player is asked to show the enhanced view only when
     * shouldDisplay is true.
     */
    private void showEnhancedModeView(CameraMemberModel cameraMemberModel, boolean shouldDisplay, int iconColor) {
        updateEnhanceButton(shouldDisplay, iconColor);

        if (shouldDisplay) {
            mVideoPlayer.showEnhancedModeView(cameraMemberModel, iconColor);
        }
    }

    @Override
    public void createEnhancedModeSurface(CameraMemberModel cameraMemberModel) {
        mVideoPlayer.createEnhancedModeSurface(cameraMemberModel);
    }

    @Override
    public Surface getEnhancedModeSurface(CameraMemberModel cameraMemberModel) {
        return mVideoPlayer.getEnhancedModeSurface(cameraMemberModel);
    }

    @Override
    public void updateEnhancedModeView(CameraMemberModel cameraMemberModel, boolean newIsModeEnhanced, int iconColor) {
        // This check runs first because its result drives both the progress-bar call, which sets
        // toggle enabling and gesture blocking, and the decision to show the enhanced view below.
        boolean shouldDisplayEnhanceAnimation = mVideoPlayer.shouldPerformEnhanceAnimation(cameraMemberModel);

        // Example: with newIsModeEnhanced true and an animation pending, the progress bar is
        // hidden, the toggle is disabled and gestures are blocked. The button is then shown in
        // enhanced style, and the player shows the enhanced view. With newIsModeEnhanced false,
        // the button is set GONE in unenhanced style and no enhanced view is requested.
        showEnhanceProgressBar(cameraMemberModel, false, shouldDisplayEnhanceAnimation);
        showEnhanceButton(cameraMemberModel, newIsModeEnhanced, newIsModeEnhanced, iconColor);

        if (newIsModeEnhanced && shouldDisplayEnhanceAnimation) {
            showEnhancedModeView(cameraMemberModel, true, iconColor);
        }
    }

    @Override
    public void updateUnenhancedModeView(CameraMemberModel cameraMemberModel, boolean newIsModeEnhanced) {
        // Clears the progress bar, re-enables the toggle and unblocks gestures whatever the new
        // mode is.
        showEnhanceProgressBar(cameraMemberModel, false, false);

        // The button is hidden and reset with a black tint only when newIsModeEnhanced is true.
        // Otherwise the button's visibility and style are left as they were.
        if (newIsModeEnhanced) {
            showEnhanceButton(cameraMemberModel, false, false, Color.BLACK);
            showEnhancedModeView(cameraMemberModel, false, Color.BLACK);
        }
    }

    /**
     * Protected, so a subclass can override it. The colour argument is a resource id: transparent
     * when comingFromHomeADT is set, black otherwise.
     */
    protected void initVideoPlayer(boolean comingFromHomeADT) {
        mVideoPlayer = itemView.findViewById(R.id.video_live_player);
        mVideoPlayer.setLivePlayerViewEventListener(this);

        if (comingFromHomeADT) {
            mVideoPlayer.setVideoBackgroundColor(R.color.transparent);
            mComingFromHomeADT = true;
        } else {
            mVideoPlayer.setVideoBackgroundColor(R.color.black);
        }

    }

    private void initVideoPresenter(MultipleLiveVideoPresenter adapterPresenter, AlarmApplication alarmApplication, boolean isTablet, VideoViewHolderTypeEnum type) {
        // alarmApplication is passed twice, once as the AlarmApplication and once in the
        // MVPHandler slot. This compiles only because AlarmApplication is assignable to
        // MVPHandler.
        mVideoPresenter = createLiveVideoPresenter(adapterPresenter, alarmApplication, isTablet, alarmApplication, type);
        // attachView runs right after creation, so the presenter has its view before any forwarded
        // call reaches it.
        mVideoPresenter.attachView(this);
    }

    /**
     * A protected factory. A subclass can return a different LiveVideoGroupPresenter without
     * changing initVideoPresenter.
     */
    protected LiveVideoGroupPresenter createLiveVideoPresenter(MultipleLiveVideoPresenter adapterPresenter, AlarmApplication alarmApplication, boolean isTablet, MVPHandler mvpHandler, VideoViewHolderTypeEnum type) {
      return new LiveVideoGroupPresenterImpl(adapterPresenter, alarmApplication, isTablet, mvpHandler, type);
    }

    private void initTWA(View view) {
        PushTalkImageButton pushTalkImageButton = null;
        // TWA button will be drawn only if there is NOT external TALK button
        if (!getPresenter().hasExternalTalkButton()) {
            pushTalkImageButton = view.findViewById(R.id.twa_button_horizontal);
        }
        View muteButton = view.findViewById(R.id.video_twa_mute_button);

        // pushTalkImageButton stays null when the presenter reports an external talk button, and
        // TwoWayAudioViewImpl is built with that null.
        mTwoWayAudioView = new TwoWayAudioViewImpl(this, pushTalkImageButton, muteButton, itemView.getContext());
    }

    private void initEnhancedModeView(View view) {
        mEnhanceToggleButton = view.findViewById(R.id.enhance_toggle);
        mEnhanceToggleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that arrive while the toggle is disabled during an enhance
                        // animation are dropped here instead of reaching the presenter.
                        if (v.isEnabled()) {
                            getPresenter().enhanceButtonClicked(VideoPageViewHolder.this);
                        }
                    }
                }
        );
    }

    private void initRestartAllButton(View view) {
        // After this, only showPlayAllButton changes the glyph's visibility.
        mPlayAllButton = view.findViewById(R.id.live_video_play_all_glyph);
        mPlayAllButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {
              getPresenter().playAllButtonClicked();
           }
        });
    }

    private void initCameraControls(View v, boolean initFullscreenButtonInsideVideoFrame) {
        // The third argument comes from the adapter presenter and decides whether the fullscreen
        // button sits inside the video frame.
        mSingleCameraControlsView = new SingleCameraControlsViewImpl(v, this, initFullscreenButtonInsideVideoFrame);
    }

    //endregion

    @Override
    public void onBindViewHolder(CameraGroupModel cameraGroupItem) {
        // Passes this holder along with the group, so the presenter can call back into the right
        // page.
        getPresenter().onBindViewHolder(this, cameraGroupItem);
    }

    public void setCameraItem(CameraGroupModel cameraGroupItem, boolean shouldAutoStart) {
        // A camera that is unable to connect is never auto-started, even if the caller asked
        // for it.
        getPresenter().onCameraGroupSelected(cameraGroupItem,
                shouldAutoStart && !cameraGroupItem.getSingleMember().isUnableToConnect());
    }

    @Override
    public void showLiveViewPlayer(CameraMemberModel cameraMemberModel) {
        // The content description is set before the player is shown, so TalkBack announces the
        // camera name for this item.
        itemView.setContentDescription(itemView.getContext().getString(R.string.accessibility_card_camera_name, cameraMemberModel.getCameraDescription()));
        mVideoPlayer.showLiveVideoPlayer(cameraMemberModel);
    }

    @Override
    public void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams buttonsVisibilityParams) {
        mSingleCameraControlsView.showFullscreenAndMinimizeButtons(buttonsVisibilityParams);
    }

    @Override
    public void updateCameraNameOverlay(String cameraName, boolean shouldShowItem) {
        mSingleCameraControlsView.updateCameraNameOverlay(cameraName, shouldShowItem);
    }

    @Override
    public void showUnableToConnect(CameraMemberModel cameraMemberModel) {
        mVideoPlayer.showUnableToConnect(cameraMemberModel);
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel cameraMemberModel, boolean shouldStream) {
        // The last two arguments are always opposites: shouldStream true gives (true, false), and
        // false gives (false, true).
        getPresenter().updateRestartLayoutState(cameraMemberModel, shouldStream, !shouldStream);
    }

    @Override
    public void showRestartLayout(CameraMemberModel cameraMemberModel, boolean buttonPlay, boolean showPlayButton) {
        mVideoPlayer.showRestartLayout(cameraMemberModel, buttonPlay, showPlayButton);
        Context context = itemView.getContext();
        // Example: with buttonPlay true, the item is announced with the "starting video" string.
        // With buttonPlay false, only the camera name is announced.
        String contentDescription = buttonPlay
                ? context.getString(R.string.accessibility_card_camera_name_starting_video, cameraMemberModel.getCameraDescription())
                : context.getString(R.string.accessibility_card_camera_name, cameraMemberModel.getCameraDescription());
        itemView.setContentDescription(contentDescription);
        // The "play video" action hint is removed when no play button is shown, so an earlier hint
        // does not remain on the item.
        if (showPlayButton) {
            AccessibilityExtensionsKt.setTalkBackActionDescription(itemView, context.getString(R.string.accessibility_play_video));
        } else {
            AccessibilityExtensionsKt.removeTalkBackActionDescription(itemView);
        }
    }

    @Override
    public void setRestartIcon(CameraMemberModel cameraMemberModel, int drawable) {
        mVideoPlayer.setRestartIcon(cameraMemberModel, drawable);
    }

    @Override
    public void showPresetsButton() {
        mSingleCameraControlsView.showPresetsButton();
    }

    @Override
    public void showRecordNowButton() {
        mSingleCameraControlsView.showRecordNowButton();
    }

    @Override
    public void showTwoWayAudioUi(boolean show) {
        mTwoWayAudioView.showTwoWayAudioUi(show);
    }

    @Override
    public void showMicrophoneView(boolean enable) {
        mTwoWayAudioView.showMicrophoneView(enable);
    }

    @Override
    public void createVideoView(CameraMemberModel cameraMemberModel, boolean shouldUseRtsp, boolean useLetterboxes) {
        // The third argument to the player is fixed to true for every video view this holder
        // creates. Only the RTSP and letterbox choices come from the caller.
        mVideoPlayer.createVideoView(cameraMemberModel, shouldUseRtsp, true, useLetterboxes);
    }

    @Override
    public Surface getRtspSurface(CameraMemberModel cameraMemberModel) {
        return mVideoPlayer.getRtspSurface(cameraMemberModel);
    }

    @Override
    public void showSlowConnectionMessage(CameraMemberModel cameraMemberModel, boolean show) {
        mVideoPlayer.showSlowConnectionMessage(cameraMemberModel, show);
    }

    @Override
    public void showNoStreamingPermissionsText(CameraMemberModel cameraMemberModel) {
        mVideoPlayer.showNotSupported(cameraMemberModel, R.string.streaming_insufficient_permissions, mComingFromHomeADT);
    }

    @Override
    public void hideControlButtons() {
        // Hides the camera controls and the enhance toggle. The play-all button and the
        // two-way-audio controls are left unchanged.
        mSingleCameraControlsView.setCameraControlsVisibility(View.GONE);
        mEnhanceToggleButton.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPreviewImage(CameraMemberModel cameraMemberModel, ImageUrl imageUrl, MultipleLiveVideoView fragment) {
        // The old preview is cleared before the image view is looked up. When the view is null,
        // the method returns with the preview left cleared.
        mVideoPlayer.clearPreviewImage(cameraMemberModel);

        ImageView imageView = mVideoPlayer.getPreviewImageView(cameraMemberModel);

        if (imageView == null) {
            return;
        }

        // The cast requires the MultipleLiveVideoView passed in to be a Fragment. Any other
        // implementation throws ClassCastException here.
        ImageLoader.DrawableImageLoader imageLoader = imageUrl.downloadDrawableWith((Fragment) fragment);

        // The placeholder, cross-fade and darken options are set on the loader before into() is
        // given the target view.
        imageLoader.placeholder(R.drawable.video_card_default_camera_preview_darken);

        imageLoader.crossFade();
        imageLoader.darken();

        imageLoader.into(imageView);
    }

    @Override
    public void showCameraDefaultPreviewImage(CameraMemberModel cameraMemberModel) {
        // The default preview is produced by clearing the current preview. No image is loaded.
        mVideoPlayer.clearPreviewImage(cameraMemberModel);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel cameraMemberModel) {
        // A touch counts as relevant only when the presenter accepts it and the camera controls
        // are visible. If either check fails, it is not relevant.
        return getPresenter().isLivePlayerTouchEventRelevant(cameraMemberModel) && areCameraControlsVisible();
    }

    private boolean areCameraControlsVisible() {
        return mSingleCameraControlsView.areCameraControlsVisible();
    }

    @Override
    //region LiveTouchListener
    public void onLongPressed(CameraMemberModel cameraMemberModel, int x, int y) {
        getPresenter().onLongPressed(cameraMemberModel, x, y);
    }

    @Override
    public void onLivePlayerSingleTap(CameraMemberModel cameraMemberModel) {
        getPresenter().onLivePlayerSingleTap(cameraMemberModel);
    }

    @Override
    public void onScaleChanged(CameraMemberModel cameraMemberModel, float scaleFactor) {
        // The scale is reduced to a boolean. Any factor other than exactly 1.0f, such as 1.0001f,
        // is reported as zoomed.
        getPresenter().onScaleChanged(cameraMemberModel, scaleFactor != 1.0f);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(CameraMemberModel cameraMemberModel, float centerX, float centerY, float scale) {
        getPresenter().onSynchronizedScaleOrPositionChanged(VideoPageViewHolder.this, cameraMemberModel, centerX, centerY, scale);
    }

    @Override
    public void enhancedModeSurfaceCreated(CameraMemberModel cameraMemberModel) {
        getPresenter().enhancedModeSurfaceCreated(this, cameraMemberModel);
    }

    @Override
    public void onEnhanceAnimationEnd(CameraMemberModel cameraMemberModel) {
        // Re-enables the toggle that showEnhanceProgressBar disabled when the animation was due.
        // Gesture blocking is not changed here.
        mEnhanceToggleButton.setEnabled(true);
    }

    @Override
    public void onDoubleTap(CameraMemberModel cameraMemberModel) {
        getPresenter().onDoubleTap(VideoPageViewHolder.this, cameraMemberModel);
    }
    //endregion

    @Override
    //region MultipleLiveVideoInterface
    public void onRestartButtonClicked(CameraMemberModel cameraMemberModel) {
        // The analytics event is recorded before the presenter starts playback.
        ADCAnalyticsUtilsActions.feature("Video", "Dashboard", "View Live Video");
        getPresenter().playVideoButtonClicked(cameraMemberModel);
    }

    @Override
    public void onMjpegSurfaceCreated(CameraMemberModel cameraMemberModel) {
        getPresenter().mjpegSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onMjpegSurfaceDestroyed(CameraMemberModel cameraMemberModel) {
        getPresenter().mjpegSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel cameraMemberModel) {
        // The frame queue comes from the presenter. The player gets it through this listener
        // method instead of holding it.
        return getPresenter().getVideoFrameStream(cameraMemberModel);
    }

    @Override
    public void onRtspSurfaceCreated(CameraMemberModel cameraMemberModel) {
        getPresenter().rtspSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onRtspSurfaceDestroyed(CameraMemberModel cameraMemberModel) {
        getPresenter().rtspSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel cameraMemberModel) {
        getPresenter().onFirstMjpegFrameConsumed(cameraMemberModel);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraMemberModel) {
        getPresenter().onTroubleshootClicked(cameraMemberModel);
    }

    @Override
    public void onRetryClicked(CameraMemberModel cameraMemberModel) {
        getPresenter().retryClicked(cameraMemberModel);
    }

    @Override
    public int getTwoWayAudioMicPermissionCode() {
        // This request code must match the case in onRequestPermissionsResult. Change both
        // together.
        return 7000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7000:
                // Checks only RECORD_AUDIO in the result arrays. Results for other request codes
                // fall through the switch and are ignored.
                boolean permissionGranted = BaseActivity.didGrantPermission(permissions, grantResults,
                        Manifest.permission.RECORD_AUDIO);
                if (permissionGranted) {
                    BaseLogger.d("Permission granted");
                } else {
                    BaseLogger.d("Permission not granted");
                }
                // The presenter is told the outcome whether or not the permission was granted. The
                // log lines above only record which branch ran.
                getPresenter().microphonePermissionAllowed(permissionGranted);
                break;
        }
    }
    //endregion

    @Override
    public void showExternalTalkButton(boolean show, TwoWayAudioType twoWayAudioType) {
        getPresenter().showExternalTalkButton(this, show, twoWayAudioType);
    }

    /**
     * Not part of any interface. The caller supplies the external button. The audio view is
     * updated before the presenter receives the mute state.
     */
    public void onExternalTalkButtonPushed(boolean mute, View externalTalkButton) {
        mTwoWayAudioView.showExternalTalkButtonClicked(mute, externalTalkButton);
        getPresenter().onTalkButtonPushed(mute);
    }

    @Override
    public void onPushToTalkButtonPushed(boolean pushed) {
        // The pushed state is forwarded unchanged. The button's look is handled by the
        // TwoWayAudioView, not here.
        getPresenter().pttButtonPushed(pushed);
    }

    @Override
    public void onFullDuplexButtonClicked() {
        getPresenter().fullDuplexButtonClicked();
    }

    @Override
    public void resetFullDuplexUIState() {
        mTwoWayAudioView.resetFullDuplexUIState();
    }

    @Override
    public void onMuteButtonClicked() {
        getPresenter().muteButtonClicked();
    }

    @Override
    public void updateTwoWayAudioType(TwoWayAudioType twoWayAudioType) {
        mTwoWayAudioView.updateTWAType(twoWayAudioType);
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return getPresenter().viewSupportsTwoWayAudio();
    }

    @Override
    public void showSpeakerEnabled(boolean speakerEnabled) {
        mTwoWayAudioView.showSpeakerEnabled(speakerEnabled);
    }

    @Override
    public void showMicrophoneEnabled(boolean microphoneEnabled, boolean fullDuplexStarted) {
        mTwoWayAudioView.showMicrophoneEnabled(microphoneEnabled, fullDuplexStarted);
    }

    //endregion

    @Override
    public void cancelHideControls() {
        getPresenter().cancelHideControls();
    }

    @Override
    public Point getGridCellSize() {
        // Callers of this interface method must handle a null size from this holder.
        return null; //Empty for single camera view
    }

    @Override
    public void toggleVideoFrameSize(CameraMemberModel cameraMemberModel) {
        mVideoPlayer.toggleVideoFrameSize(cameraMemberModel);
    }

    @Override
    public void showPlayAllButton(boolean shouldShow) {
        // Uses GONE, so a hidden play-all button gives up its layout space.
        mPlayAllButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restartStream() {
        // Restarting goes through the presenter. The player is not touched directly.
        getPresenter().restartStream();
    }

    @Override
    public void showStreamType(CameraMemberModel cameraMemberModel, String streamType, boolean showText) {
        mVideoPlayer.showStreamType(cameraMemberModel, streamType, showText);
    }

    @Override
    public void fullscreenButtonClicked() {
        getPresenter().fullscreenButtonClicked();
    }

    @Override
    public void recordNowButtonClicked() {
        getPresenter().recordNowButtonClicked();
    }

    @Override
    public void presetsButtonClicked() {
        getPresenter().presetsButtonClicked();
    }

    @Override
    public void gridViewToggleButtonClicked() {
        getPresenter().gridViewToggleButtonClicked();
    }

    @Override
    public void seasonalButtonClicked() {
        getPresenter().seasonalButtonClicked();
    }

    @Override
    public void updateSeasonalDataLoading(boolean shouldShow) {
        // The flag shows or hides the seasonal loading indicator in the camera controls. The
        // presenter sets it through this view method.
        mSingleCameraControlsView.updateSeasonalLoading(shouldShow);
    }
}

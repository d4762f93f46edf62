/*
 * Shows recorded (continuous) camera video with a timeline scrubber and a calendar, each in its
 * own bottom sheet, and acts as the passive view for a ContinuousRecordingPresenter. User input
 * from buttons, gestures, the bottom-sheet callback and the scrubber listener is forwarded to the
 * presenter, usually with this fragment as the view argument. The presenter answers by calling
 * view methods such as updateView, showLoadingView or the show*View error screens. onCreateView
 * wires all views and listeners before it hands any start arguments to the presenter.
 * initContinuousRecording must run before getSurfaceForVideoStream, because the surface view is
 * only created there. The fullscreen hooks are empty and isLandscapeFullscreen returns false, so
 * every fullscreen branch takes its non-fullscreen path in this class.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.PersistentContinuousStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingClient;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view.ContinuousRecordingCalendarLayout;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view.TimelineScrubberControlsView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Fragment that is the MVP view for continuous recording, the listener for the video surface
 * lifecycle, and the listener for the timeline scrubber controls.
 */
public class ContinuousRecordingFragment extends BaseVideoFragmentMvp<ContinuousRecordingClient, ContinuousRecordingView, ContinuousRecordingPresenter>
        implements ContinuousRecordingView,
        SynchronousSurfaceView.SurfaceListener,
        TimelineScrubberControlsView.TimelineScrubberControlsListener {

    /**
     * Layout that pinch and double-tap gestures scale and pan;
     * resetFixedAspectRatioScaleAndPosition restores it.
     */
    private DynamicAspectRatioFrameLayout mFixedAspectRatioLayout;

    /**
     * Container that receives touch input on the video; setGestureDetectors attaches its
     * double-tap, scale and general gesture detectors.
     */
    private VideoPlayerContainer mSvrVideoContainer;

    /**
     * Full loading spinner; isOnLoadingView reports its visibility, so showLoadingView, updateView
     * and showEmptyViewWithMessage decide that answer.
     */
    private ProgressBar mProgressBar;

    //Video View Controls
    private ImageView mSVRPreview;
    private ImageView mStartButton;
    private ImageView mMaximizeMinimizeScreenButton;
    private FrameLayout mSvrFrameLayout;
    /**
     * Null until initContinuousRecording creates it, and replaced on each later call to that
     * method.
     */
    private SynchronousSurfaceView mVideoView;
    /**
     * Per-frame spinner that updateView shows only while the state is CONNECTING.
     */
    private ProgressBar mSVRFrameProgressBar;

    /**
     * Overlay shown only through showEndOfRecordingViews(true), which updateView calls for
     * REACHED_END_OF_LATEST_RECORDING.
     */
    private View mEndOfLatestRecordingView;
    private View mRestartStreamButton;
    private View mViewLiveButton;

    private TimelineScrubberControlsView mContinuousRecordingControlsView;

    private VideoScaleListener mVideoScaleListener;
    private OnScaleChangedListener mOnScaleChangedListener;
    private VideoDoubleTapListener mOnDoubleTapListener;

    /**
     * Posted 3000 ms after a non-persistent showVideoOverlayButtons call, and removed on each show
     * and on each unanimated hide, so only the most recent timer can fire.
     */
    private Runnable mVideoOverlayButtonsVisibilityTask;

    /**
     * Behaviors for the two sheets; the set*BottomSheetState helpers also switch their hideable
     * flag.
     */
    private BottomSheetBehavior mBottomSheetBehaviorTimelineScrubber;
    private BottomSheetBehavior mBottomSheetBehaviorCalendar;

    private View mTimelineScrubberBottomSheet;
    private View mCalendarBottomSheet;

    /**
     * Pixel sizes read from dimension resources; onPlaybackTypeListHidden uses them to restore the
     * sheet's peek height and height.
     */
    private int mTimelineScrubberBottomSheetPeekHeight;
    private int mTimelineScrubberBottomSheetHeight;

    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the menu is built and when that
     * method returns early.
     */
    private MenuItem mSettingsButton;
    //Expanded state of the timeline scrubber sheet as reported by its bottom sheet callback
    private boolean mIsTimelineSheetExpanded;

    private Button mTroubleshootButton;
    protected TextView mSVRMessageText;

    /**
     * Spacer inside the scrubber sheet; its layout height toggles between 0 and mSpacerViewHeight.
     */
    private View mSpacerView;
    private int mSpacerViewHeight;

    /**
     * Creates a fragment that optionally starts at the given date and stream type.
     *
     * @param startDate date to start playback at, or null
     * @param streamType stream type to select, or NONE
     * @return New instance of ContinuousRecordingFragment
     */
    public static ContinuousRecordingFragment newInstance(Date startDate, ContinuousVideoDeviceEnum streamType) {

        // Each argument is stored only when it carries information: a null date or a NONE stream
        // type leaves its key out, so onCreateView later reads the null default for it.
        ContinuousRecordingFragment fragment = new ContinuousRecordingFragment();

        Bundle args = new Bundle();

        if (startDate != null) {
            args.putSerializable("SELECTED_PLAY_DATE", startDate);
        }

        if (streamType != ContinuousVideoDeviceEnum.NONE) {
            args.putSerializable("VIDEO_STREAM_TYPE", streamType);
        }

        fragment.setArguments(args);

        fragment.removePresenterFromCacheIfPresent();

        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass runs first so its setup is in place before this layout is inflated and
        // wired.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.continuous_streaming_fragment, container, false);

        mSvrVideoContainer = v.findViewById(R.id.svr_video_player_container);
        mFixedAspectRatioLayout = v.findViewById(R.id.svr_fixed_aspect_ratio_layout);
        mSvrFrameLayout = v.findViewById(R.id.svr_frame);

        mMaximizeMinimizeScreenButton = v.findViewById(R.id.video_maximize_minimize_screen_button);
        mStartButton = v.findViewById(R.id.svr_camera_start_glyph);

        mProgressBar = v.findViewById(R.id.video_svr_view_progress_bar);

        mContinuousRecordingControlsView = v.findViewById(R.id.continuous_recording_controls_container);
        ContinuousRecordingCalendarLayout contReCalLayout = v.findViewById(R.id.calendar_layout);
        // The controls view gets the calendar layout that sits in the calendar bottom sheet, so
        // both can be driven from the controls.
        mContinuousRecordingControlsView.setCalendarLayout(contReCalLayout);
        mSVRFrameProgressBar = v.findViewById(R.id.svr_frame_progress_bar);
        mSVRPreview = v.findViewById(R.id.svr_preview);
        mSVRMessageText = v.findViewById(R.id.svr_message_text);
        mTroubleshootButton = v.findViewById(R.id.svr_troubleshoot);

        mEndOfLatestRecordingView = v.findViewById(R.id.ccr_end_of_latest_recording_view);
        mRestartStreamButton = v.findViewById(R.id.ccr_restart_stream_button);
        mViewLiveButton = v.findViewById(R.id.ccr_view_live_button);

        mSpacerView = v.findViewById(R.id.empty_view);
        // The dimension is truncated to whole pixels, the same way as the two sheet heights below.
        mSpacerViewHeight = (int) getContext().getResources().getDimension(R.dimen.timeline_scrubber_bottomsheet_spacer_height);

        initButtonListeners();

        mContinuousRecordingControlsView.setListener(this);

        // Each scale change reaches the presenter together with whether the scrubber sheet is
        // currently collapsed; synchronized scale changes are ignored.
        mOnScaleChangedListener = new OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float scale) {
                getPresenter().onScaleChanged(ContinuousRecordingFragment.this, mBottomSheetBehaviorTimelineScrubber.getState() == STATE_COLLAPSED, scale);
            }

            @Override
            public void onSynchronizedScaleChanged(float scale) {

            }
        };

        mOnDoubleTapListener = new VideoDoubleTapListener(mFixedAspectRatioLayout, mOnScaleChangedListener);
        // A confirmed single tap on the video is reported to the presenter as a frame touch.
        mOnDoubleTapListener.setOnSingleTapConfirmedListener((view, motionEvent) -> {
            getPresenter().videoFrameTouched(this);
            return false;
        });
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);

        // One scale listener is registered with both the layout and the double-tap listener, so
        // pinch and double-tap zoom update the same scale factor, which getVideoZoomScaleFactor
        // returns.
        mVideoScaleListener = new VideoScaleListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener, mOnScaleChangedListener);
        mFixedAspectRatioLayout.addOnScaleChangedListener(mVideoScaleListener);
        mOnDoubleTapListener.addOnScaleChangedListener(mVideoScaleListener);

        // The delayed task always hides the overlay with the fade animation.
        mVideoOverlayButtonsVisibilityTask = () -> {
            hideVideoOverlayButtons(true);
        };

        mTimelineScrubberBottomSheetPeekHeight = (int) getResources().getDimension(R.dimen.timeline_scrubber_bottom_sheet_peek_height);
        mTimelineScrubberBottomSheetHeight = (int) getResources().getDimension(R.dimen.timeline_scrubber_bottom_sheet_height);

        mTimelineScrubberBottomSheet = v.findViewById(R.id.timeline_scrubber_bottom_sheet);
        mBottomSheetBehaviorTimelineScrubber = BottomSheetBehavior.from(mTimelineScrubberBottomSheet);

        mCalendarBottomSheet = v.findViewById(R.id.calendar_bottom_sheet);
        mBottomSheetBehaviorCalendar = BottomSheetBehavior.from(mCalendarBottomSheet);

        //Start with both bottom sheets hidden
        fadeBottomSheetsInOrOut(false, false);

        // Collapsing has to wait for the first layout so the sheet has a measured size; the posted
        // runnable collapses it and then removes this listener, so later layouts no longer
        // collapse the sheet.
        ViewTreeObserver bottomSheetViewTreeObserver = mTimelineScrubberBottomSheet.getViewTreeObserver();
        if (bottomSheetViewTreeObserver.isAlive()) {
            bottomSheetViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mUiThreadHandler.post(() -> {
                        collapseTimelineScrubberBottomSheet();
                        mTimelineScrubberBottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    });
                }
            });
        }


        // Only COLLAPSED and EXPANDED change mIsTimelineSheetExpanded. Each start of a drag is
        // reported to the presenter; the other states are ignored.
        mBottomSheetBehaviorTimelineScrubber.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {

                    case STATE_HIDDEN:
                        //do nothing right now
                        break;
                    case STATE_SETTLING:
                        //do nothing right now
                        break;
                    case STATE_COLLAPSED:
                        mIsTimelineSheetExpanded = false;
                        break;
                    case STATE_DRAGGING:
                        //the user started dragging the sheet
                        getPresenter().userSwipedOnTimelineScrubberBottomSheet(ContinuousRecordingFragment.this);
                        break;
                    case STATE_EXPANDED:
                        mIsTimelineSheetExpanded = true;
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Start arguments reach the presenter only on a fresh creation; when the fragment is
        // rebuilt from saved state, startWithArguments is not called. Missing keys arrive as null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {

                Date dateToSelect = BundleUtils.getAndRemoveSerializable(getArguments(), "SELECTED_PLAY_DATE", null);
                ContinuousVideoDeviceEnum videoType = BundleUtils.getAndRemoveSerializable(getArguments(), "VIDEO_STREAM_TYPE", null);
                getPresenter().startWithArguments(dateToSelect, videoType);
            }
        }

        return v;
    }

    /**
     * Routes the overlay buttons to the presenter; the start glyph goes through the controls view
     * instead of calling the presenter itself.
     */
    private void initButtonListeners() {
        mMaximizeMinimizeScreenButton.setOnClickListener(view -> {
            getPresenter().maximizeMinimizeScreenButtonClicked(this);
        });

        mStartButton.setOnClickListener(v -> {
            if (mContinuousRecordingControlsView != null) {
                mContinuousRecordingControlsView.playButtonClicked();
            }
        });

        mRestartStreamButton.setOnClickListener(view -> {
            getPresenter().restartStreamButtonClicked(this);
        });

        mViewLiveButton.setOnClickListener(view -> {
            getPresenter().goLiveButtonClicked(this);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // No settings item is added in landscape fullscreen, which leaves mSettingsButton null; in
        // this class the check is always false.
        if (isLandscapeFullscreen()) {
            return;
        }
        mSettingsButton = initializeMenuGlyphButton(menu,
                1,
                R.string.settings,
                R.string.video_settings,
                R.drawable.icn_cog,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().settingsMenuItemClicked(ContinuousRecordingFragment.this);
                    }
                });
        // The activity refreshes its fragment-dependent properties only after the settings item
        // exists, and then the presenter is told the menu was created.
        getAlarmActivity().updateForFragmentProperties(this);
        getPresenter().onCreateOptionsMenu(this);
    }

    @Override
    public boolean isLandscape() {
        // The null-context check keeps a detached fragment from reaching getResources.
        return getContext() != null && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setLastLiveCameraSelected(String cameraMac, String cameraName, boolean isGroup) {
        getAlarmActivity().setSelectedLiveCameraMac(getSelectedCustomerId(), cameraMac);
        getAlarmActivity().setSelectedLiveCameraGroupId(getSelectedCustomerId(), cameraName, isGroup);
    }

    @Override
    public String getLastSelectedContinuousCameraMac(String defaultCamera) {
        return getAlarmActivity().getSelectedContinuousCameraMac(getSelectedCustomerId(), defaultCamera);
    }

    @Override
    public void setLastContinuousCameraSelected(String cameraMac) {
        getAlarmActivity().setSelectedContinuousCameraMac(getSelectedCustomerId(), cameraMac);
    }

    /**
     * Fullscreen overlay hooks; this one and the three below do nothing in this class.
     */
    public void showFullscreenButtons(boolean showSpinner) {

    }

    public void hideFullscreenButtons() {

    }

    protected void startFullscreenAnimationsIfVisible(Animation fadeOut) {

    }

    protected void clearFullscreenAnimations() {

    }

    @Override
    public void showVideoOverlayButtons(boolean persistent, boolean showSpinnerIfLandscape) {
        if (uiThreadHandlerIsAvailable(getContext())) {
            mUiThreadHandler.removeCallbacks(mVideoOverlayButtonsVisibilityTask);

            mMaximizeMinimizeScreenButton.setVisibility(isLandscapeFullscreen() ? View.GONE : View.VISIBLE);

            showFullscreenButtons(showSpinnerIfLandscape);

            if (!persistent) {
                mUiThreadHandler.postDelayed(mVideoOverlayButtonsVisibilityTask, 3000);
            }
        }

    }

    @Override
    public void hideVideoOverlayButtons(boolean animated) {
        Context context = getContext();

        if (uiThreadHandlerIsAvailable(context)) {
            if (!animated) {
                mUiThreadHandler.removeCallbacks(mVideoOverlayButtonsVisibilityTask);

                mMaximizeMinimizeScreenButton.setVisibility(View.GONE);

                hideFullscreenButtons();

                return;
            }

            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeOut.setDuration(300);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
                    mMaximizeMinimizeScreenButton.clearAnimation();

                    hideFullscreenButtons();
                    clearFullscreenAnimations();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // In landscape fullscreen the maximize button is already GONE, so only the fullscreen
            // views are animated.
            if (!isLandscapeFullscreen()) {
                mMaximizeMinimizeScreenButton.startAnimation(fadeOut);
            }

            startFullscreenAnimationsIfVisible(fadeOut);
        }
    }

    /**
     * Both are needed: the context for loading animations and the handler for posting or
     * cancelling the auto-hide task.
     */
    private boolean uiThreadHandlerIsAvailable(Context context) {
        return context != null && mUiThreadHandler != null;
    }

    @Override
    public void startCameraSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void setCameraSpinnerOverlayOnVideoSelection(int selectedCameraIndex) {

    }

    @Override
    public void updateCameraSpinnerOverlayOnVideo(List<String> cameraList) {

    }

    @Override
    public void setCameraList(List<String> cameras, int selectionIndex) {
        // The camera names and the selected index go to the base class's action-bar spinner.
        super.setCameraItems(cameras, selectionIndex);
    }

    @Override
    public boolean hasFragmentActionBarSpinner() {
        return getPresenter().hasMoreThanOneDevice();
    }

    @Override
    public boolean hasTitle() {
        return !getPresenter().hasMoreThanOneDevice();
    }

    @Override
    public void onStart() {
        // The superclass start runs before the presenter is told the fragment started.
        super.onStart();
        getPresenter().onStartCalled(ContinuousRecordingFragment.this);
    }

    @Override
    public float getVideoZoomScaleFactor() {
        return mVideoScaleListener.getScaleFactor();
    }

    @Override
    public void fadeBottomSheetsInOrOut(boolean fadeInSelectedInsteadOfFadeOut, boolean shouldAnimate) {

        Animation.AnimationListener onTimelineScrubberFadeCompletedListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTimelineScrubberBottomSheet.setVisibility(fadeInSelectedInsteadOfFadeOut ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        Animation.AnimationListener onCalendarFadeCompletedListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCalendarBottomSheet.setVisibility(fadeInSelectedInsteadOfFadeOut ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        AlarmAnimationUtils.fadeInOrFadeOut(mTimelineScrubberBottomSheet, shouldAnimate ? 300L : 0L, fadeInSelectedInsteadOfFadeOut, onTimelineScrubberFadeCompletedListener);
        AlarmAnimationUtils.fadeInOrFadeOut(mCalendarBottomSheet, shouldAnimate ? 300L : 0L, fadeInSelectedInsteadOfFadeOut, onCalendarFadeCompletedListener);

        getPresenter().setBottomSheetsAreFadedOut(!fadeInSelectedInsteadOfFadeOut);
    }

    @Override
    public void showBottomSpacer() {
        if (mSpacerView.getLayoutParams().height == 0) {
            mSpacerView.getLayoutParams().height = mSpacerViewHeight;
            mTimelineScrubberBottomSheet.requestLayout();
            mSpacerView.setVisibility(View.VISIBLE);
        } else if (mSpacerView.getVisibility() != View.VISIBLE) {
            mSpacerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomSpacer() {
        // Only acts when the height is non-zero; a spacer whose height is already 0 keeps its
        // current visibility.
        if (mSpacerView.getLayoutParams().height != 0) {
            mSpacerView.getLayoutParams().height = 0;
            mTimelineScrubberBottomSheet.requestLayout();
            mSpacerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean timelineBottomSheetIsExpanded() {
        // Returns true when either the behavior's live state or the callback's last recorded state
        // says expanded.
        return mBottomSheetBehaviorTimelineScrubber.getState() == STATE_EXPANDED || mIsTimelineSheetExpanded;
    }

    @Override
    public void onItemSelected(int position, boolean showAll, boolean isCamera) {
        // Only the position is used; showAll and isCamera are ignored. The zoom is reset through
        // the presenter after each camera change.
        getPresenter().cameraSelected(this, position, false);
        resetScaleAndPosition();
    }

    private void resetScaleAndPosition() {
        getPresenter().onResetScaleAndPositionCalled();
    }

    @Override
    public void resetFixedAspectRatioScaleAndPosition() {
        mFixedAspectRatioLayout.resetScaleAndPosition();
    }

    @Override
    public boolean isLandscapeFullscreen() {
        return false;
    }

    @Override
    public void minimizeView() {

    }

    @Override
    public void goToLiveLandscapeFullscreen() {

    }

    /**
     * Static, so the title comes from the application instance rather than a fragment context.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.continuous_recording);
    }

    @Override
    public ContinuousRecordingPresenter createPresenter() {
        // The handed-off player may be null when the arguments carry no mailbox, and it is passed
        // to the presenter as it is.
        return new ContinuousRecordingPresenterImpl(getAlarmApplication(), mUiThreadHandler, new MultiSystemAccessManager(), getPersistentContinuousPlayer());
    }

    //Takes a handed-off stream player out of the arguments' mailbox, or returns null if there is none.
    protected PersistentContinuousStreamPlayer getPersistentContinuousPlayer() {
        Bundle args = getArguments();
        PersistentContinuousStreamPlayer persistentContinuousPlayer = null;
        if (args != null) {
            // The mailbox is looked up under the handoff key; when it is absent, null is returned.
            PresenterMailboxDelegate mailboxDelegate = (PresenterMailboxDelegate) getMailboxDelegate(args,
                    "CONTINUOUS_STREAM_HANDOFF");
            if (mailboxDelegate != null) {
                persistentContinuousPlayer = (PersistentContinuousStreamPlayer) mailboxDelegate.takeMailboxItem(PresenterCache.getInstance());
            }
        }
        return persistentContinuousPlayer;
    }

    @Override
    public void onPlayPauseButtonClicked() {
        getPresenter().playButtonClicked(this);
    }

    @Override
    public void onCalendarButtonClicked() {
        // Toggles the calendar: EXPANDED becomes COLLAPSED, and any other state, including
        // dragging or settling, becomes EXPANDED.
        setCalendarBottomSheetState(mBottomSheetBehaviorCalendar.getState() == STATE_EXPANDED ? STATE_COLLAPSED : STATE_EXPANDED);
    }

    @Override
    public void onPlaybackSpeedButtonClicked() {
        getPresenter().playbackSpeedButtonClicked(this);
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date) {
        return getPresenter().findAnyRecordingGapIntersection(date);
    }

    @Override
    public void onDateSelected(Date dateSelected) {
        getPresenter().dateDoneClicked(this, dateSelected);
    }

    @Override
    public void onTimelineScrubberDateSelected(Date dateSelected) {
        getPresenter().timelineScrubberDateSelected(this, dateSelected);
    }

    @Override
    public void onJumpBackwardClicked() {
        getPresenter().jumpBackwardClicked(this);
    }

    @Override
    public void onJumpForwardClicked() {
        getPresenter().jumpForwardClicked(this);
    }

    @Override
    public void onPreviousVideoClipButtonClicked() {
        getPresenter().previousVideoClipButtonClicked(this);
    }

    @Override
    public void onNextVideoClipButtonClicked() {
        getPresenter().nextVideoClipButtonClicked(this);
    }

    @Override
    public void onGapFound(ContinuousRecordingEvent gap) {
        getPresenter().gapFound(this, gap);
    }

    @Override
    public void onGoLiveButtonClicked() {
        getPresenter().goLiveButtonClicked(this);
    }

    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScale) {
        // Unlike most forwards, the timeline scale and the start of a scrubber touch reach the
        // presenter without the view argument.
        getPresenter().timelineScaleSelected(timelineScale);
    }

    @Override
    public void onTimelineScrubberStartTrackingTouch() {
        getPresenter().timelineScrubberStartTrackingTouch();
    }

    @Override
    public void surfaceCreated() {
        getPresenter().surfaceCreated();
        resetScaleAndPosition();
    }

    @Override
    public void surfaceDestroyed() {
        getPresenter().surfaceDestroyed();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visibleToUser) {
        super.onFragmentVisibilityChanged(visibleToUser);
        getPresenter().fragmentVisibilityChanged(ContinuousRecordingFragment.this, visibleToUser);
    }

    @Override
    public void onTabClicked() {
        getPresenter().onTabClicked(this);
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        return mVideoView.getSurface();
    }

    @Override
    public void showNoCamerasView() {
        showEmptyViewWithMessage(R.string.continuous_no_cameras_message);
        fadeBottomSheetsInOrOut(false, false);
    }

    @Override
    public void collapseTimelineScrubberBottomSheet() {
        if (isLandscapeFullscreen()) {
            hideBottomSpacer();
        }
        hidePlaybackTypeOptions();
        setTimelineScrubberBottomSheetState(STATE_COLLAPSED);
    }

    @Override
    public void expandTimelineScrubberBottomSheet() {
        // Mirrors the collapse: the spacer appears in landscape fullscreen, and the options show
        // when the presenter reports more than one.
        if (isLandscapeFullscreen()) {
            showBottomSpacer();
        }
        showPlaybackTypeOptionsIfMoreThanOneExists();
        setTimelineScrubberBottomSheetState(STATE_EXPANDED);
    }

    private void setTimelineScrubberBottomSheetState(int state) {
        // The sheet is hideable only when the target is HIDDEN, so after collapse or expand a
        // swipe cannot hide it.
        mBottomSheetBehaviorTimelineScrubber.setHideable(state == STATE_HIDDEN);
        mBottomSheetBehaviorTimelineScrubber.setState(state);
    }

    @Override
    public void collapseCalendarBottomSheet() {
        setCalendarBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setCalendarBottomSheetState(int state) {
        // Same hideable rule as the scrubber sheet.
        mBottomSheetBehaviorCalendar.setHideable(state == STATE_HIDDEN);
        mBottomSheetBehaviorCalendar.setState(state);
    }

    @Override
    public void showNoStreamPermissionsView() {
        showEmptyViewWithMessage(R.string.continuous_insufficient_permissions);
        fadeBottomSheetsInOrOut(false, false);
    }

    @Override
    public void initContinuousRecording() {
        mVideoView = new SynchronousSurfaceView(getContext());
        mVideoView.setSurfaceListener(this);

        mSvrFrameLayout.removeAllViews();
        mSvrFrameLayout.addView(mVideoView);

        setGestureDetectors();
    }

    @Override
    public void updateView(ContinuousRecorderState state) {
        // Clears the loading, message, troubleshoot and end-of-recording views, enables the
        // controls from the state, applies the per-state overlay, then updates the controls. Clip
        // and jump buttons follow the state, and calendar change requests are allowed only when
        // there is no next clip. For example, PLAYING with a next clip enables the next button and
        // blocks the change request. CONNECTING then disables every control. States not listed,
        // and REACHED_END apart from its overlay, leave the preview, start glyph and frame spinner
        // unchanged.
        boolean showSpinnerOnFullscreenViewOnLoading = getPresenter().shouldShowFullscreenSpinner(ContinuousRecordingFragment.this);

        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);

        showEndOfRecordingViews(false);

        //Enable calendar change request if no clip left in the timeline scrubber
        mContinuousRecordingControlsView.setEnabled(/*enabled*/true,
                /*playbackSpeedsEnabled*/true,
                /*previousVideoClip*/state.hasPreviousVideoClip(),
                /*nextVideoClip*/state.hasNextVideoClip(),
                /*pauseButtonEnabled*/true,
                /*jumpBackEnabled*/state.canJumpBackward(),
                /*jumpForwardEnabled*/state.canJumpForward(),
                /*calendarEnabled*/true,
                /*shouldAllowCalendarChangeRequest*/!state.hasNextVideoClip());

        switch (state.getState()) {
            case READY:
            case STOPPED:
                mStartButton.setVisibility(View.VISIBLE);
                mSVRPreview.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                // Persistent overlay, so the controls stay visible while playback is stopped or
                // ready.
                showVideoOverlayButtons(true, showSpinnerOnFullscreenViewOnLoading);
                break;
            case PLAYING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;
            case DISCONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                showVideoOverlayButtons(true, showSpinnerOnFullscreenViewOnLoading);
                break;
            case CONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.VISIBLE);
                // Overrides the enabling done above, so no control works while connecting.
                disableTimelineView();
                break;
            case REACHED_END_OF_LATEST_RECORDING:
                showEndOfRecordingViews(true);
                break;
        }

        mContinuousRecordingControlsView.update(state);
    }

    @Override
    public void updateTimelineScrubberPlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypes, boolean showClosePlaybackOptionsMenuItem) {
        // The close-menu flag is passed through with the option list.
        mContinuousRecordingControlsView.updatePlaybackTypeOptions(playbackTypes, showClosePlaybackOptionsMenuItem);
    }

    public void hidePlaybackTypeOptions() {
        mContinuousRecordingControlsView.hidePlaybackTypeOptions();
    }

    public void showPlaybackTypeOptionsIfMoreThanOneExists() {
        // Options are shown only when the presenter reports more than one; with one or none,
        // nothing changes.
        if (getPresenter().hasMoreThanOnePlaybackTypeOption()) {
            mContinuousRecordingControlsView.showPlaybackTypeOptions();
        }
    }

    @Override
    public boolean isOnLoadingView() {
        // Reflects only the full spinner, not the per-frame spinner shown while connecting.
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoadingView() {
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);

        showEndOfRecordingViews(false);
    }

    @Override
    public void showCameraNotRespondingView(final ContinuousRecorderState state) {
        showEmptyViewWithMessage(R.string.card_video_cant_connect);
        showTroubleShootButton(state.getSelectedContinuousRecordingDeviceModel().getDeviceId());
    }

    private void showTroubleShootButton(final int deviceId) {
        // The click listener is replaced on each call, so it always opens the troubleshoot screen
        // for the most recent device id.
        mTroubleshootButton.setVisibility(View.VISIBLE);
        mTroubleshootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewFragment(TroubleshootWebViewFragment.newInstance(
                        deviceId, 20), true);
            }
        });
    }

    @Override
    public void showErrorFromBackend(String error) {
        // Backend text is shown as a toast from the background, while an RTSP error uses a fixed
        // string resource.
        showToastFromBackground(error);
    }

    @Override
    public void showRtspError() {
        showToastFromBackground(R.string.continuous_recording_rtsp_error);
    }

    @Override
    public void detachSurfaceView() {
        if (mSvrFrameLayout != null) {
            mSvrFrameLayout.removeAllViews();
        }
    }

    @Override
    public void updateTimelineScrubberInitialState(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.setInitialState(state);
    }

    @Override
    public void updateTimelineEvents(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.setTimelineEvents(state);
    }

    @Override
    public void seekScrubberOutsideOfGap(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.seekScrubberOutsideOfGap(state);
    }

    @Override
    public void updatePlaybackProgress(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.updatePlaybackProgress(state.getCurrentProgressDate(), state.getClipStartDate());
        mContinuousRecordingControlsView.updatePlaybackDate(state.getCurrentProgressDate());
    }

    @Override
    public void setSelectedCalendarDate(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.setSelectedCalendarDate(state.getCurrentProgressDate(),
                state.getParsedEarliestRecordingDateUtc(),
                state.getParsedLatestRecordingDateUtc(),
                state.getCurrentPlaybackType() == ContinuousRecordingPlaybackType.SD_CARD_RECORDING);

    }

    @Override
    public void disableTimelineView() {
        mContinuousRecordingControlsView.setEnabled(/*enabled*/false,
                /*playbackSpeedsEnabled*/false,
                /*previousVideoClip*/false,
                /*nextVideoClip*/false,
                /*pauseButtonEnabled*/
                false,
                /*jumpBackEnabled*/false,
                /*jumpForwardEnabled*/false,
                /*calendarEnabled*/false,
                /*shouldAllowCalendarChangeRequest*/false);
    }

    @Override
    public void onPlaybackTypeListHidden() {
        mBottomSheetBehaviorTimelineScrubber.setPeekHeight(mTimelineScrubberBottomSheetPeekHeight);
        mTimelineScrubberBottomSheet.getLayoutParams().height = mTimelineScrubberBottomSheetHeight - mTimelineScrubberBottomSheetPeekHeight;
        mTimelineScrubberBottomSheet.requestLayout();
    }

    @Override
    public void onPlaybackTypeListVisible() {
        mTimelineScrubberBottomSheet.getLayoutParams().height = mTimelineScrubberBottomSheetHeight;
        mTimelineScrubberBottomSheet.requestLayout();
    }

    @Override
    public void showInvalidSessionTokenView(ContinuousRecorderState state) {
        showEmptyViewWithMessage(R.string.continuous_recording_invalid_session_token);
        showTroubleShootButton(state.getSelectedContinuousRecordingDeviceModel().getDeviceId());
    }

    @Override
    public void onPlaybackTypeListAnimationStarted(int animationAmount, boolean animatingIn) {
        // Shifts the peek height and the height by the same amount, growing when animating in. For
        // example, amount 80 with peek 100 and height 200 gives peek 180 at once and height 280
        // over 250 ms.
        int delta = animatingIn ? animationAmount : -animationAmount;

        int newPeekHeight = mBottomSheetBehaviorTimelineScrubber.getPeekHeight() + delta;
        int newHeight = mTimelineScrubberBottomSheet.getHeight() + delta;

        mBottomSheetBehaviorTimelineScrubber.setPeekHeight(newPeekHeight);
        AlarmAnimationUtils.animateHeight(mTimelineScrubberBottomSheet, 250L, newHeight);
    }

    @Override
    public void onNewPlaybackTypeSelected(ContinuousRecordingPlaybackType selectedOption) {
        getPresenter().newPlaybackTypeSelected(this, selectedOption);
    }

    private void showEndOfRecordingViews(boolean show) {
        // Showing the end-of-recording views first resets the zoom, then shows the go-live view
        // and the overlay; hiding reverses only the two views.
        if (show) {
            resetScaleAndPosition();
            mContinuousRecordingControlsView.showGoLiveView(true);
            mEndOfLatestRecordingView.setVisibility(View.VISIBLE);
        } else {
            mContinuousRecordingControlsView.showGoLiveView(false);
            mEndOfLatestRecordingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void goToLiveTab() {
        // The broadcast is sent synchronously, so its receivers run before the parent switches
        // tabs. The parent must implement VideoFragmentMvp, or the cast throws.
        Intent intent = new Intent("CONTINUOUS_TO_LIVE");
        intent.putExtra("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);

        ((VideoFragmentMvp) getParentFragment()).goToLiveTab();
    }

    @Override
    public void setSpeedButtonState(SupportedPlaybackSpeed speed) {
        mContinuousRecordingControlsView.setSpeedButtonState(speed);
    }

    @Override
    public void startFullscreenView(PresenterMailboxDelegate presenterMailboxDelegate) {
        // The presenter's mailbox delegate travels to the fullscreen activity in the intent
        // bundle, together with a continuous-fragment initializer.
        Bundle mailboxBundle = AlarmMvpFragment.initMailboxDelegateBundle(presenterMailboxDelegate);

        startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(),
                new LandscapeFullscreenActivity.ContinuousLazyFragmentInitializer(),
                mailboxBundle,
                false,
                false));
    }

    private void setGestureDetectors() {
        // Replaces all three detectors on the container; the scale detector and the gesture
        // listener share the layout, container and double-tap listener set up in onCreateView.
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);
        mSvrVideoContainer.setScaleGestureDetector(
                new ScaleGestureDetector(getContext(), mVideoScaleListener)
        );

        mSvrVideoContainer.setGestureDetector(
                new GestureDetector(getContext(), new VideoGestureListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener))
        );
    }

    private void showEmptyViewWithMessage(int strResId) {
        // Hides every video state view and shows only the message. It removes the surface view
        // from the frame, so initContinuousRecording must run again before playback can resume,
        // and it disables the timeline.
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.VISIBLE);
        mSVRMessageText.setText(strResId);
        mSvrFrameLayout.removeAllViews();

        showEndOfRecordingViews(false);
        disableTimelineView();
    }
}

/*
 * Shows live camera feeds as snapping pages in a RecyclerView, with a camera selector spinner, an
 * external talk button and a fullscreen button, and acts as the view for a
 * MultipleLiveVideoPresenter. User input (page swipes, spinner picks, talk-button touches, dialog
 * results, audio focus loss) is forwarded to the presenter. The presenter calls back into the view
 * methods to refill the pages and spinner, open dialogs or activities, and manage audio.
 * Per-camera updates reach the right page by matching each view holder's selected group's single
 * member against the given model. onViewCreated wires the views in a fixed order.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayActivity;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.listener.FireOnceOnItemSelectedListener;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AdcVibrator;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.videostreamer.AudioServiceProvider;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAudioManager;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LiveCameraFragment extends BaseVideoFragmentMvp<MultipleLiveVideoClient, MultipleLiveVideoView, MultipleLiveVideoPresenter>
        implements AudioManager.OnAudioFocusChangeListener, MultipleLiveVideoView, CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener {

    /**
     * Request code shared by showDialog and onDialogFinished. The instruction dialogs use the
     * literals 4, 5 and 6 directly, so any new code must avoid 2 to 6.
     */
    private static final int REQUEST_RECORD_NOW = 2;
    /**
     * Request code for the pan-tilt presets dialog. onDialogFinished reads the chosen preset back
     * from this dialog's result.
     */
    private static final int REQUEST_SHOW_PRESETS_DIALOG = 3;

    /**
     * Snaps the pager so that a fling settles on a single page. It is attached in attachSnapper,
     * which subclasses can override.
     */
    private final SnapHelper mPagerSnapper = new PagerSnapHelper();
    protected RecyclerView mRecyclerViewPager;
    /**
     * Reports swipe start, swipe end and page snaps to the presenter. It is also reset or re-armed
     * when the data changes or a programmatic scroll happens.
     */
    protected OnPageSnappedListener mOnPageSnappedListener;
    protected DynamicWidthSpinner mCameraSpinner;
    protected View mCameraSelectorContainer;
    private StreamAudioManager mStreamAudioManager;
    protected RecyclerView.ItemDecoration mPagerIndicator;
    /**
     * Passed to the page adapter at creation. It is never assigned in this class, so it stays
     * false unless a subclass sets it before onViewCreated.
     */
    protected boolean mShouldPlaySoundByDefault;
    /**
     * Protected so that a subclass can assign it. showNoCameraItemsView only makes it visible when
     * it is non-null.
     */
    protected View mNoCamerasView;
    private AdcVibrator mVibrator;
    private CardHeaderInnerButtonDelegate mCardGridToggleDelegate;

    /**
     * Last page index fully on screen. It starts at 0 and is changed only by scrollStateChanged.
     * It feeds the "page X of N" accessibility text.
     */
    private int mLastPosition;

    /**
     * Holds the single page waiting for a RECORD_AUDIO result. A second request before the result
     * arrives replaces it.
     */
    private LiveVideoView mViewHolderRequestingPermission;
    private VideoViewItemAdapter mSwipePageAdapter;
    private BrandedSpinnerAdapter mCameraSpinnerAdapter;

    /**
     * One instance serves both as the item-selected listener and as the setSelection hook. This
     * lets it remember where a selection came from.
     */
    private SpinnerOnItemSelectedListener spinnerOnItemSelectedListener = new SpinnerOnItemSelectedListener();

    /**
     * Builds the fragment with its four arguments. usesOptionsMenu, createPresenter,
     * getEventSource and the adapter setup later read these keys back from getArguments().
     */
    public static LiveCameraFragment newInstance(String source, boolean includeDoorbellCams, boolean returningToAdtDashboard,
                                                 boolean cameFromHome) {
        final LiveCameraFragment fragment = new LiveCameraFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("EVENT_SOURCE", source);
        bundle.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", includeDoorbellCams);
        bundle.putBoolean("EXTRA_RETURNING_TO_ADT_DASHBOARD", returningToAdtDashboard);
        bundle.putBoolean("EXTRA_COMING_FROM_HOME", cameFromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean usesOptionsMenu() {
        // Hides the options menu only when the source is exactly "Dashboard". A missing source
        // reads as null, so the menu is then shown.
        return !"Dashboard".equals(BundleUtils.getString(getArguments(), "EVENT_SOURCE", null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, not with the view, so vibrate() works for the whole fragment
        // lifetime.
        mVibrator = new AdcVibrator(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Public so that a subclass or host can supply a different layout through the same
        // inflation call.
        return inflate(inflater, container);
    }

    public View inflate(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.live_camera_fragment, container, false);
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The event source is fixed to "Dashboard" here, whatever EVENT_SOURCE was passed. The
        // doorbell and dashboard flags come from the arguments, the label for the all-cameras
        // group comes from resources, and the last argument is null.
        return new MultipleLiveVideoPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                "Dashboard",
                BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"),
                BundleUtils.getBoolean(getArguments(), "EXTRA_RETURNING_TO_ADT_DASHBOARD"),
                getString(R.string.all_cameras_group),
                null
        );
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The pager comes first because later steps and presenter callbacks use
        // mRecyclerViewPager. initExternalPushToTalkButton must run before initAnimations, because
        // the slide helper wraps mExternalTalkButtonWrapper.
        initRecyclerViewPager(v);
        initPagerIndicator();
        initCameraSpinner(v);
        initExternalPushToTalkButton(v);
        initFullScreenButton(v);
        initAnimations();
        initCameraSpinnerCloseListener();
        initStreamAudioManager();
    }

    private void initExternalPushToTalkButton(View v) {
        mExternalTalkButtonWrapper = v.findViewById(R.id.external_twa_button_wrapper);
        mExternalTalkButton = v.findViewById(R.id.external_twa_button);

        if (mExternalTalkButtonWrapper != null) {
            mExternalTalkButtonWrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_MASK strips the pointer index bits, so multi-touch variants of DOWN
                    // and UP still match these cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // CANCEL is treated like UP, so talking stops if the gesture is taken
                            // away. performClick keeps accessibility click handling working for a
                            // view that overrides touch.
                            onPushToTalk(false);
                            v.performClick();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            onPushToTalk(true);
                            break;
                        default:
                            break;
                    }
                    // Consumes every event. Without this the view would not receive the later UP
                    // after DOWN, and talking would never stop.
                    return true;
                }

            });
        }
    }

    private void initAnimations() {
        mTalkButtonSlideAnimationHelper = new SlideUpDownAnimationHelper(mExternalTalkButtonWrapper);
        // The fade animations are loaded once and reused by showExternalTalkButton. Each gets a
        // fixed 400 ms duration.
        mPttFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mPttFadeInAnimation.setDuration(400);
        mPttFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mPttFadeOutAnimation.setDuration(400);
    }

    private void initFullScreenButton(View v) {
        View button = v.findViewById(R.id.video_camera_fullscreen_button);

        if (button != null) {
            // Permission is checked only once, when the view is created. A later change does not
            // re-enable or disable the button until the view is rebuilt.
            if (getPresenter().hasStreamingPermission()) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getPresenter().cardFullScreenButtonClicked(LiveCameraFragment.this);

                    }
                });
            } else {
                // Without streaming permission the button gets no listener and is shown disabled
                // by the extension helper.
                ViewExtensionsKt.setEnabledAndAlpha(button, false);
            }
        }
    }

    private void initStreamAudioManager() {
        // Every system lookup goes through the current activity. While the fragment is detached,
        // services come back null, isFinishing reports true and volume-stream changes are dropped.
        mStreamAudioManager = new StreamAudioManager(new AudioServiceProvider() {
            @Override
            public Object getSystemService(String name) {
                return getActivity() != null ? getActivity().getSystemService(name) : null;
            }

            @Override
            public boolean isFinishing() {
                return getActivity() != null ? getActivity().isFinishing() : true;
            }

            @Override
            public void setVolumeControlStream(int streamType) {
                if (getActivity() != null) {
                    getActivity().setVolumeControlStream(streamType);
                }
            }
        });
    }

    private void initRecyclerViewPager(View v) {
        mRecyclerViewPager = (RecyclerView) v.findViewById(R.id.recycler_view_pager);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // some relayouts.
        mRecyclerViewPager.setHasFixedSize(true);

        /*
         * Specify LinearLayoutManager
         */
        final LinearLayoutManager layoutManagerGrid = new LinearLayoutManager(getActivity(), getRecyclerOrientation(), false) {
            /*
             * Disable scrolling in HORIZONTAL direction if ANY item is in
             * zoomed state
             */
            @Override
            public boolean canScrollHorizontally() {
                // Blocks horizontal swipes while any visible page is zoomed, so a pan inside a
                // zoomed video is not taken as a page change.
                return scrollsHorizontally() && !isZooming();
            }
        };
        mRecyclerViewPager.setLayoutManager(layoutManagerGrid);

        mSwipePageAdapter = new VideoViewItemAdapter(
                getPresenter(),
                getRecyclerItemLayout(),
                getAlarmApplication(),
                mShouldPlaySoundByDefault,
                getArguments().getBoolean("EXTRA_COMING_FROM_HOME")
        );
        mRecyclerViewPager.setAdapter(mSwipePageAdapter);

        // The snapper must be attached after the layout manager and adapter are set on the
        // RecyclerView.
        attachSnapper();

        // Removes TalkBack's default action description from the pager. The snap listener sets its
        // own page-count description.
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mRecyclerViewPager);

        initOnPageSnappedListener();
    }

    private boolean isZooming() {
        // Only attached (visible) pages are checked. The first zoomed one ends the search.
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            if (viewHolder.isZooming()) {
                return true;
            }
        }

        return false;
    }

    protected void attachSnapper() {
        mPagerSnapper.attachToRecyclerView(mRecyclerViewPager);
    }

    protected void initOnPageSnappedListener() {
        mOnPageSnappedListener = new OnPageSnappedListener(mUiThreadHandler) {
            @Override
            public void onPageSwipeStarted() {
                // A drag start and the idle state are both passed straight to the presenter with
                // this fragment as the view.
                getPresenter().scrollStateChangedStateDragging(LiveCameraFragment.this);
            }

            @Override
            public void onPageSwipeEnded() {
                getPresenter().scrollStateChangedStateIdle(LiveCameraFragment.this);
            }

            @Override
            public void onPageSnapped(View itemView, int position) {
                // The presenter is told before the context check, so it still learns of the snap
                // after detach. The UI updates below need a context and are skipped.
                getPresenter().onPageSnapped(LiveCameraFragment.this, position);
                if (getContext() == null) {
                    return;
                }

                scrollStateChanged();

                // Formats the description with mLastPosition + 1 and the item count. For example,
                // snapping from page 0 to page 2 of 3 updates mLastPosition to 2 and passes 3 and
                // 3.
                mRecyclerViewPager.setContentDescription(getResources().getString(R.string.accessibility_video_card_swipe_to_switch,
                        (mLastPosition + 1), mSwipePageAdapter.getItemCount()));
            }
        };

        mRecyclerViewPager.addOnScrollListener(mOnPageSnappedListener);
    }


    private void scrollStateChanged() {
        // Updates only when there are at least two pages and the fully visible page differs from
        // the last one. With one page, mLastPosition stays 0.
        if (mSwipePageAdapter.getItemCount() > 1 && isNewPosition(mLastPosition)) {
            mLastPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
    }

    private boolean isNewPosition(int lastPosition) {
        // findFirstCompletelyVisibleItemPosition returns -1 while no page is fully on screen, for
        // example mid-swipe. A -1 on either side counts as "not new", so the stored position is
        // kept.
        int currentPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager()).
                findFirstCompletelyVisibleItemPosition();

        return lastPosition != -1 && currentPosition != -1 && lastPosition != currentPosition;
    }


    protected void initPagerIndicator() {
        // Builds the line indicator with the active and inactive colours. It is not added here;
        // addPagerIndicator and showItemDecoration attach and detach it.
        PagingColorSelector colorSelector = new VideoFeedPagingSelector(getContext());
        mPagerIndicator = new LinePagerDecoration(colorSelector.getActiveColor(), colorSelector.getInactiveColor());
    }

    @Override
    public void onDialogFinished(int requestCode, int result, Intent data) {
        // Result code 1 is treated as confirmation. Other results are ignored, and so are unknown
        // request codes.
        switch (requestCode) {
            case REQUEST_RECORD_NOW:
                if (result == 1) {
                    // The camera identifier travels in the dialog's "extra_args" bundle under the
                    // same key that showRecordNowDialog put it in.
                    Bundle bundle = data.getBundleExtra("extra_args");
                    String cameraMacAddress = bundle.getString("SELECTED_CAMERA_MAC");
                    getPresenter().recordNowOkDialogButtonClicked(this, cameraMacAddress);
                }
                break;
            case REQUEST_SHOW_PRESETS_DIALOG:
                if (result == 1) {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    String cameraMac = bundle.getString("SELECTED_CAMERA_MAC");
                    boolean cameraSupportsEnhancedMode = bundle.getBoolean("CAMERA_SUPPORTS_ENHANCED_MODE");
                    PanTiltPreset preset = (PanTiltPreset) bundle.getParcelable("selected_single_choice_item");
                    // The presenter is called only when both the preset and the camera identifier
                    // came back. Otherwise the selection is dropped.
                    if (preset != null && cameraMac != null) {
                        getPresenter().presetDialogSelected(cameraMac,
                                cameraSupportsEnhancedMode, preset);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the external talk button when the fragment pauses, so it does not stay visible
        // over another screen.
        if (mExternalTalkButtonWrapper != null) {
            mExternalTalkButtonWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pages still attached to the pager are redisplayed. Off-screen pages are left as
        // they are.
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.displayVideoPage();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the audio service provider before the pages detach their video, so no audio
        // calls reach the activity through this fragment afterwards.
        if (mStreamAudioManager != null) {
            mStreamAudioManager.unregisterAudioServiceProvider();
        }
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.detachViewVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the video of each page still reported as a child of the pager.
        // getVisibleViewHolders returns an empty list when the pager was never created.
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.destroyVideo();
        }
    }

    /**
     * Builds one dialog per type and shows it only if a type matched. Any other type shows
     * nothing. The instruction dialogs use the listener tag rather than this fragment.
     */
    private void showDialog(int dialogType, Bundle extraData, ArrayList<PanTiltPreset> panTiltPresets) {
        DialogFragment dialogFragment = null;

        switch (dialogType) {
            case REQUEST_RECORD_NOW:
                dialogFragment = DialogFactory.buildRecordNowDialog(this, dialogType, extraData);
                break;

            case REQUEST_SHOW_PRESETS_DIALOG:
                dialogFragment = DialogFactory.buildPresetsDialog(this, panTiltPresets, dialogType, extraData);
                break;
            case 4:
                dialogFragment = DialogFactory.buildInstructionDialog(getListenerTag(), 4, R.string.pantilt_instruction, 0);
                break;
            case 5:
                dialogFragment = DialogFactory.buildInstructionDialog(getListenerTag(), 5, R.string.double_tap_to_expand_instruction, 0);
                break;
            case 6:
                dialogFragment = DialogFactory.buildInstructionDialog(getListenerTag(), 6, R.string.seasonal_overlay_instruction, 6);
                break;
        }

        if (dialogFragment != null) {
            showFragmentDialog(dialogFragment);
        }
    }


    @Override
    public void requestRecordAudioPermissions(LiveVideoView viewHolder, int requestCode) {
        // Remembered so that onRequestPermissionsResult can route the result back to the page that
        // asked.
        mViewHolderRequestingPermission = viewHolder;
        requestPermissions(requestCode,
                new String[]{
                        Manifest.permission.RECORD_AUDIO
                });
    }

    @Override
    public int determineResolutionForAutoMode() {
        // Returns 2 only when the device is on Wi-Fi and the screen passes isForHighResolution.
        // Otherwise it returns 1.
        int resolution = 1;

        // Change resolution to high if conditions are met
        if (Connectivity.isConnectedWifi(getActivity()) && isForHighResolution()) {
            resolution = 2;
        }


        return resolution;
    }

    /**
     * @return true if the screen is larger than 320x480 pixels in its current orientation
     */
    private boolean isForHighResolution() {
        final Resources resources = getResources();
        final int orientation = resources.getConfiguration().orientation;
        final int height = resources.getDisplayMetrics().heightPixels;
        final int width = resources.getDisplayMetrics().widthPixels;

        // Both edges must be strictly larger. A 1080x1920 portrait screen passes, while exactly
        // 320x480 fails. In landscape, width and height swap roles.
        return orientation == Configuration.ORIENTATION_PORTRAIT && height > 480 && width > 320 ||
                orientation == Configuration.ORIENTATION_LANDSCAPE && width > 480 && height > 320;
    }

    @Override
    public List<LiveVideoView> getVisibleViews() {
        return getVisibleLiveVideoViews();
    }

    @Override
    public Set<LiveVideoView> getBoundViewHolders() {
        return mSwipePageAdapter.getBoundViewHolders();
    }

    @Override
    public boolean isSingleLiveVideoView() {
        // True only when exactly one page is attached. When the pager is missing, the count is 0
        // and the result is false.
        return (mRecyclerViewPager != null ? mRecyclerViewPager.getChildCount() : 0) == 1;
    }

    @Override
    public LiveVideoView getSingleLiveVideoView() {
        // Takes child 0 without a check, so it relies on isSingleLiveVideoView having been true
        // just before.
        return (LiveVideoView) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(0));
    }

    @Override
    public boolean hasRecordAndAudioPermission() {
        return hasSystemPermission(Manifest.permission.RECORD_AUDIO);
    }


    /*
     * Audio Manager
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent focus loss reaches the presenter. Transient losses and focus gains are
        // ignored here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                getPresenter().audioFocusLoss(this);
                break;
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // Propagates the fragment's visibility to each attached page after the base class handles
        // it.
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.onFragmentVisibilityChanged(isVisibleToUser);
        }
    }

    public void doRefreshLiveVideoCalled() {
        getPresenter().doRefreshCalled(this);
    }

    private boolean isConnected() {
        return Connectivity.isConnected(getContext());
    }

    @Override
    public boolean canRefresh() {
        // Always true, so refresh is never blocked at this level. shouldRefreshLiveVideo asks the
        // presenter separately.
        return true;
    }

    public boolean shouldRefreshLiveVideo() {
        return getPresenter().shouldRefreshCard();
    }

    public boolean hasCameraItems() {
        // Guarded against a null presenter, so it can be called before the presenter exists. It
        // then reports false.
        return getPresenter() != null && getPresenter().hasCameraItems();
    }

    @Override
    public void disableSettingsButton() {
        // Not implemented here
    }

    protected List<VideoPageViewHolder> getVisibleViewHolders() {
        // Each attached child's view holder is cast to VideoPageViewHolder, so every page layout
        // bound by the adapter must produce that holder type.
        int childCount = mRecyclerViewPager != null ? mRecyclerViewPager.getChildCount() : 0;
        List<VideoPageViewHolder> viewHolders = new ArrayList<VideoPageViewHolder>(childCount);
        for (int i = 0; i < childCount; ++i) {
            viewHolders.add((VideoPageViewHolder) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }

        return viewHolders;
    }

    private List<LiveVideoView> getVisibleLiveVideoViews() {
        // Same walk as getVisibleViewHolders, but the holders are typed as LiveVideoView for the
        // view-interface methods.
        int childCount = mRecyclerViewPager != null ? mRecyclerViewPager.getChildCount() : 0;
        List<LiveVideoView> viewHolders = new ArrayList<LiveVideoView>(childCount);
        for (int i = 0; i < childCount; ++i) {
            viewHolders.add((LiveVideoView) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }

        return viewHolders;
    }

    protected VideoPageViewHolder getSelectedViewHolder() {
        VideoPageViewHolder selectedViewHolder = null;
        for (final VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            // Picks the page whose left edge is nearest to x = 0, meaning the one most in view.
            // For example, lefts of -300 and 780 select the first page. Ties keep the earlier
            // child, and with no pages the result is null.
            if (selectedViewHolder == null || Math.abs(selectedViewHolder.itemView.getLeft()) > Math.abs(viewHolder.itemView.getLeft())) {
                selectedViewHolder = viewHolder;
            }
        }

        return selectedViewHolder;
    }

    @Override
    public void requestAudioFocus(CameraMemberModel model) {
        // The model is not used. Focus is always requested for the music stream with permanent
        // gain, with this fragment as the focus listener.
        mStreamAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void abandonAudioFocus() {
        mStreamAudioManager.abandonAudioFocus(this);
    }

    @Override
    public boolean hasConnectivity() {
        return isConnected();
    }

    @Override
    public void updateGridToggleButtonIfCard(int drawableResId, boolean isCard) {
        // Returns early when no card header has registered a delegate through
        // registerCardHeaderInnerButton.
        if (mCardGridToggleDelegate == null) {
            return;
        }

        mCardGridToggleDelegate.updateCardHeaderInnerButtonState(drawableResId, isCard);
    }

    @Override
    public boolean isTalkBackModeEnabled() {
        // Reports TalkBack as on when touch exploration is enabled. A missing accessibility
        // service reads as off.
        AccessibilityManager am = (AccessibilityManager) getAlarmActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isTouchExplorationEnabled();
    }


    private View mExternalTalkButtonWrapper;
    private View mExternalTalkButton;
    private SlideUpDownAnimationHelper mTalkButtonSlideAnimationHelper;
    private Animation mPttFadeInAnimation;
    private Animation mPttFadeOutAnimation;

    @Override
    public boolean hasExternalTalkButton() {
        // True whenever the layout contains the wrapper, even before it has been shown.
        return mExternalTalkButtonWrapper != null;
    }

    @Override
    public void showExternalTalkButton(LiveVideoView viewHolder, boolean show, TwoWayAudioType twoWayAudioType) {
        // Only the page chosen by getSelectedViewHolder may show or hide the shared button.
        // Requests from pages half off screen are ignored.
        if (mExternalTalkButtonWrapper != null && mExternalTalkButton != null &&
                viewHolder == getSelectedViewHolder()) {
            // isExpanded stops repeated show or hide calls from animating twice. Both directions
            // call performAnimation with the same argument and differ only in the fade applied.
            if (show && !mTalkButtonSlideAnimationHelper.isExpanded()) {
                initExternalTalkButton(twoWayAudioType);
                mTalkButtonSlideAnimationHelper.performAnimation(6);
                mExternalTalkButton.startAnimation(mPttFadeInAnimation);
            } else if (!show && mTalkButtonSlideAnimationHelper.isExpanded()) {
                mTalkButtonSlideAnimationHelper.performAnimation(6);
                mExternalTalkButton.startAnimation(mPttFadeOutAnimation);
            }
        }
    }

    private void initExternalTalkButton(TwoWayAudioType twoWayAudioType) {
        // The label is looked up in the wrapper and the icon in the inner button. The icon is
        // always the microphone, whatever the audio type.
        TextView twaText = mExternalTalkButtonWrapper.findViewById(R.id.video_card_twa_button_text);
        ImageView twaImage = mExternalTalkButton.findViewById(R.id.video_card_twa_button_icon);

        int iconId = R.drawable.icn_mic;
        twaImage.setImageResource(iconId);

        // Only PUSH_TO_TALK and FULL_DUPLEX set a label and content description. Any other type
        // keeps whatever text the views already had.
        switch (twoWayAudioType) {
            case PUSH_TO_TALK:
                twaText.setText(R.string.hold_to_talk);
                mExternalTalkButtonWrapper.setContentDescription(getAlarmApplication().getContext().getResources().getString(R.string.hold_to_talk));
                break;
            case FULL_DUPLEX:
                twaText.setText(R.string.tap_to_talk);
                mExternalTalkButtonWrapper.setContentDescription(getAlarmApplication().getContext().getResources().getString(R.string.tap_to_talk));
                break;
        }
    }

    @Override
    public void updateEnhancedModeView(CameraMemberModel cameraMemberModel, boolean isPortraitMode, int previewQuality) {

        // Updates only the first visible page that shows this camera and is streaming it, then
        // stops. If no page matches, nothing changes.
        for (LiveVideoView videoViewHolder : getVisibleViews()) {

            LiveVideoPresenter liveVideoPresenter = videoViewHolder.getPresenter();

            CameraMemberModel visibleCameraMemberModel = liveVideoPresenter.getSelectedCameraGroup().getSingleMember();

            if (visibleCameraMemberModel.equals(cameraMemberModel) &&
                    liveVideoPresenter.isVideoStreamerStreaming(cameraMemberModel)) {
                videoViewHolder.updateEnhancedModeView(cameraMemberModel, isPortraitMode, previewQuality);
                break;
            }
        }
    }

    @Override
    public void updateUnenhancedModeView(CameraMemberModel cameraMemberModel, boolean isPortraitMode) {
        // Unlike the enhanced path, this does not require the camera to be streaming. The first
        // visible page showing the camera gets the update.
        for (VideoPageViewHolder videoViewHolder : getVisibleViewHolders()) {
            if (videoViewHolder.getPresenter()
                    .getSelectedCameraGroup()
                    .getSingleMember()
                    .equals(cameraMemberModel)) {
                videoViewHolder.updateUnenhancedModeView(cameraMemberModel, isPortraitMode);
                break;
            }
        }
    }

    @Override
    public void showEnhanceButton(CameraMemberModel cameraMemberModel, boolean isHighRes, boolean forFullScreen, int selectedQuality) {
        // Same matching rule as updateEnhancedModeView: the camera must be on the page and
        // streaming. Only the first match is updated.
        for (LiveVideoView videoViewHolder : getVisibleViews()) {

            LiveVideoPresenter liveVideoPresenter = videoViewHolder.getPresenter();

            CameraMemberModel visibleCameraMemberModel = liveVideoPresenter.getSelectedCameraGroup().getSingleMember();

            if (visibleCameraMemberModel.equals(cameraMemberModel) &&
                    liveVideoPresenter.isVideoStreamerStreaming(cameraMemberModel)) {
                videoViewHolder.showEnhanceButton(cameraMemberModel, isHighRes, forFullScreen, selectedQuality);
                break;
            }
        }
    }

    @Override
    public void showEnhanceProgressBar(CameraMemberModel cameraMemberModel, boolean isPortraitMode, boolean highQualityEnabled) {
        // Matches on the camera alone, without a streaming check. The loop stops at the first page
        // showing it.
        for (VideoPageViewHolder videoViewHolder : getVisibleViewHolders()) {
            if (videoViewHolder.getPresenter()
                    .getSelectedCameraGroup()
                    .getSingleMember()
                    .equals(cameraMemberModel)) {
                videoViewHolder.showEnhanceProgressBar(cameraMemberModel, isPortraitMode, highQualityEnabled);
                break;
            }
        }
    }

    @Override
    public void stopSeasonalDataLoading(CameraMemberModel cameraMemberModel) {
        // Searches every page the adapter has bound, not only attached ones. Loading can then be
        // stopped on a page that has scrolled off screen.
        for (LiveVideoView videoViewHolder : getBoundViewHolders()) {
            if (videoViewHolder.getPresenter()
                    .getSelectedCameraGroup()
                    .getSingleMember()
                    .equals(cameraMemberModel)) {
                videoViewHolder.updateSeasonalDataLoading(false);
                break;
            }
        }
    }

    @Override
    public boolean isVideoStreamingFor(CameraMemberModel cameraMemberModel) {
        // The first visible page showing this camera decides the answer. With no such page, the
        // result is false.
        for (LiveVideoView videoViewHolder : getVisibleLiveVideoViews()) {

            if (videoViewHolder.getPresenter()
                    .getSelectedCameraGroup()
                    .getSingleMember()
                    .equals(cameraMemberModel)) {
                return videoViewHolder.getPresenter().isVideoStreamerStreaming(cameraMemberModel);
            }
        }
        return false;
    }

    @Override
    public void showItemDecoration(boolean show) {
        // Showing re-adds only the pager indicator. Hiding removes every decoration on the pager,
        // one at index 0 at a time, until none are left.
        if (show) {
            addPagerIndicator();
        } else {
            while (mRecyclerViewPager.getItemDecorationCount() > 0) {
                mRecyclerViewPager.removeItemDecorationAt(0);
            }
        }
    }

    @Override
    public void lockMenus(boolean lock) {
        // The cast assumes the host activity is a MainActivity.
        MainActivity mainActivity = (MainActivity) getAlarmActivity();
        mainActivity.lockMenuAndHistoryDrawers(lock);
    }


    @Override
    public void resetAudio() {
        mStreamAudioManager.resetAudio();
    }

    @Override
    public void setFullDuplexAudio() {
        mStreamAudioManager.setFullDuplex();
    }

    public void onPushToTalk(boolean isViewHolderTalking) {
        VideoPageViewHolder selectedViewHolder = getSelectedViewHolder();

        if (selectedViewHolder != null) {
            // The shared talk button drives whichever page is currently nearest the left edge.
            // With no pages the press is ignored.
            selectedViewHolder.onExternalTalkButtonPushed(isViewHolderTalking, mExternalTalkButtonWrapper);
        }
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {
        super.keepScreenOn(keepScreenOn);
    }

    protected void initCameraSpinner(View v) {
        mCameraSpinner = (DynamicWidthSpinner) v.findViewById(R.id.video_camera_spinner);
        // The adapter starts with an empty list. updateCameraSelector fills it later.
        mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner, getSpinnerLayout(), R.layout.camera_spinner_item, new ArrayList<String>());
        mCameraSpinner.setAdapter(mCameraSpinnerAdapter);
        mCameraSpinner.setOnDisplayListListener(new DynamicWidthSpinner.OnDisplayListListener() {
            @Override
            public void onDisplayList() {
                getPresenter().onDisplayList(LiveCameraFragment.this);
            }
        });

        mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The same listener receives both callbacks, so a setSelection call can tag the origin of
        // the item selection that follows.
        mCameraSpinner.setOnSpinnerSetSelectionCalledListener(spinnerOnItemSelectedListener);

        mCameraSpinner.setIsInteractable(isCameraSpinnerInteractable());
        // Starts with the disabled background until updateCameraSelector reports whether the
        // spinner is enabled.
        setCameraSpinnerBackground(false);
        mCameraSelectorContainer = v.findViewById(R.id.general_video_overlay);
    }

    protected boolean isCameraSpinnerInteractable() {
        // Interactivity comes from a boolean resource, so it can differ per resource qualifier.
        return getResources().getBoolean(R.bool.camera_selector_is_interactable);
    }

    protected void setCameraSpinnerBackground(boolean enabled) {
        // Applies the same colour whatever the flag. Subclasses can override this to vary it.
        mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getAlarmApplication().getContext(), R.color.video_camera_spinner_background));
    }

    private void updateCameraSelectorHeight(int cameraListSize) {
        // With more than four cameras, limit the dropdown height to four items
        if (cameraListSize > 4 && isAdded()) {
            try {
                // Spinner has no public accessor for its popup, so reach it through reflection
                Field mPopupField = Spinner.class.getDeclaredField("mPopup");

                // For example, six cameras with an item height of 48 px give a popup of 192 px.
                int popUpHeight = getViewContext().getResources().getDimensionPixelSize(R.dimen.video_camera_dropdown_item) * 4;

                mPopupField.setAccessible(true);
                ListPopupWindow mPopup = (ListPopupWindow) mPopupField.get(mCameraSpinner);
                mPopup.setHeight(popUpHeight);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                // Any failure to reach or cast the popup is logged, and the spinner keeps its
                // default popup height.
                BaseLogger.e(e, "Camera Selector popup field not found on LiveCameraFragment");
            }

        }
    }

    @Override
    public void updateCameraSelector(List<String> cameraMemberNames, boolean spinnerEnabled) {
        if (mCameraSpinnerAdapter != null) {
            // Replaces the whole list on each call, so entries that are no longer present
            // disappear from the selector.
            mCameraSpinnerAdapter.clear();
            mCameraSpinnerAdapter.addAll(cameraMemberNames);
            mCameraSpinnerAdapter.notifyDataSetChanged();

            mCameraSpinner.setEnabled(spinnerEnabled);
            setCameraSpinnerBackground(spinnerEnabled);

            updateCameraSelectorHeight(cameraMemberNames.size());
        }
    }

    @Override
    public void cameraGroupChanged(CameraGroupModel newlySelectedGroup, boolean shouldAutoStart) {
        // Every visible page already on this group is reset, because the loop has no early exit.
        // The two-way audio UI is hidden before the new item is set.
        for (VideoPageViewHolder videoViewHolder : getVisibleViewHolders()) {
            if (videoViewHolder.getPresenter()
                    .getSelectedCameraGroup()
                    .equals(newlySelectedGroup)) {
                videoViewHolder.showTwoWayAudioUi(false);
                videoViewHolder.setCameraItem(newlySelectedGroup, shouldAutoStart);
            }
        }
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public void startTroubleshootView(int troubleshootingItemId) {
        // The second argument is passed through unchanged to
        // TroubleshootWebViewFragment.newInstance.
        startNewFragment(TroubleshootWebViewFragment.newInstance(troubleshootingItemId, 20), true);
    }

    /*
     * Protected methods
     */
    protected int getRecyclerOrientation() {
        // Protected hooks. A subclass can change the pager orientation and whether it scrolls
        // horizontally, and canScrollHorizontally reads the latter.
        return LinearLayoutManager.HORIZONTAL;
    }

    protected void addPagerIndicator() {
        // Removing first keeps the decoration from being added twice when this runs on every data
        // change.
        mRecyclerViewPager.removeItemDecoration(mPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mPagerIndicator);
    }

    protected boolean scrollsHorizontally() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // The result goes to the page that asked and the reference is then cleared. A result
        // arriving with no page waiting is ignored.
        if (mViewHolderRequestingPermission != null) {
            mViewHolderRequestingPermission.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            mViewHolderRequestingPermission = null;
        }
    }

    @Override
    public void showNoCameraItemsView() {
        if (mNoCamerasView != null) {
            mNoCamerasView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void vibrate() {
        // Uses the vibrator created in onCreate.
        mVibrator.vibrate();
    }

    @Override
    public String getEventSource() {
        // Reads EVENT_SOURCE through BundleUtils.getAndRemoveString. usesOptionsMenu reads the
        // same key with getString.
        return BundleUtils.getAndRemoveString(getArguments(), "EVENT_SOURCE");
    }

    @Override
    public void showRecordNowDialog(CameraMemberModel cameraMemberModel) {
        final Bundle bundle = new Bundle();
        // onDialogFinished reads this key back from the record-now dialog's result.
        bundle.putString("SELECTED_CAMERA_MAC", cameraMemberModel.getMacAddress());

        showDialog(REQUEST_RECORD_NOW, bundle, null);
    }

    @Override
    public void startDoorbellStream(int deviceId) {
        // Doorbell streams open in their own activity with "Dashboard" as the source.
        startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), deviceId, "Dashboard"));
    }


    @Override
    public void setCardHeaderInnerButtonIcon(int iconResId) {
        if (mCardGridToggleDelegate == null) {
            return;
        }
        mCardGridToggleDelegate.setCardHeaderInnerButtonIcon(iconResId);
    }

    /**
     * @return the index of the first Card Item on the screen, -1 if there are no items.
     */
    @Override
    public int getCurrentRecyclerIndex() {
        if (mRecyclerViewPager == null) {
            return -1;
        }

        // Returns the adapter position of the first attached child.
        return mRecyclerViewPager.getChildAdapterPosition(mRecyclerViewPager.getChildAt(0));
    }

    @Override
    public void showVideoRecordingToast() {
        showToastFromBackground(R.string.live_video_recording_toast);
    }

    @Override
    public void startFullscreenLiveVideoView(CameraMemberModel cardItemSelected) {
        // A null selected card puts a null value under MAC_ADDRESS in the extras.
        Bundle extras = BundleUtils.newBundle("MAC_ADDRESS",
                cardItemSelected == null ? null : cardItemSelected.getMacAddress());

        // Carries the doorbell flag over so the fullscreen screen sees the same camera set as this
        // one.
        extras.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"));

        Intent landscapeIntent = LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                getContext(),
                new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(),
                extras,
                true,
                getPresenter().returningToAdtDashboard()
        );

        startActivity(landscapeIntent);
    }

    @Override
    public void showPresetsDialog(CameraMemberModel cameraMemberModel) {
        final Bundle bundle = new Bundle();
        bundle.putString("SELECTED_CAMERA_MAC", cameraMemberModel.getMacAddress());
        // Both keys, and the preset list, come back in onDialogFinished as the presets dialog's
        // result.
        bundle.putBoolean("CAMERA_SUPPORTS_ENHANCED_MODE", cameraMemberModel.supportsEnhancedMode());
        showDialog(REQUEST_SHOW_PRESETS_DIALOG, bundle, cameraMemberModel.getPanTiltPresetItems());
    }

    @Override
    public void showPanTiltInstructionDialog() {
        // Instruction dialogs use the literal types 4, 5 and 6 with no extra data.
        showDialog(4, null, null);
    }

    @Override
    public void showDoubleTapToExpandInstructionDialog() {
        showDialog(5, null, null);
    }

    @Override
    public void showSeasonalOverlayInstructionDialog() {
        showDialog(6, null, null);
    }

    @Override
    public void showSeasonalOverlay(SeasonalOverlayData data) {
        startActivity(SeasonalOverlayActivity.newIntent(getActivity(), data));
    }

    @Override
    public void scrollRecyclerToPosition(int cardItem) {
        // scrollToPosition jumps without a user drag, so the listener is asked to schedule its
        // page-snapped callback for this jump before it happens.
        if (mOnPageSnappedListener != null) {
            mOnPageSnappedListener.scheduleOnPageSnappedCallback(mRecyclerViewPager);
        }

        mRecyclerViewPager.scrollToPosition(cardItem);
    }

    @Override
    public void notifyDataSetChanged(List<BoundedCameraGroupModel> items) {
        if (mOnPageSnappedListener != null) {
            // Resets the snap listener's tracked position before the items change, so the old
            // index is not compared against the new list.
            mOnPageSnappedListener.resetPosition();
        }

        addPagerIndicator();
        // The adapter receives the new items before it is notified. Both must run in this order
        // for the pages to rebind.
        mSwipePageAdapter.setAdapterItems(items);
        mSwipePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCameraGroupSpinnerPosition(int position, CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom) {
        if (mCameraSpinner != null) {
            // The origin goes through the spinner so that the listener can tag the resulting
            // selection.
            mCameraSpinner.setSelection(position, cameraSelectionOriginatedFrom);
        }
    }

    /**
     * Protected layout hooks. The first is the page layout given to the page adapter, and the
     * second is the spinner layout passed to its adapter.
     */
    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item;
    }

    protected int getSpinnerLayout() {
        return R.layout.camera_spinner_layout_item;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void onCardHeaderInnerButtonClicked() {
        getPresenter().cardHeaderInnerButtonClicked();
    }

    public void onCardHeaderOuterButtonClicked() {
        getPresenter().cardHeaderOuterButtonClicked(this);
    }

    public void registerCardHeaderInnerButton(CardHeaderInnerButtonDelegate cardHeaderInnerButtonDelegate) {
        // Only one delegate is kept, and registering another replaces it. The grid-toggle updates
        // return early after unregistering.
        mCardGridToggleDelegate = cardHeaderInnerButtonDelegate;
    }

    public void unregisterCardHeaderInnerButton() {
        mCardGridToggleDelegate = null;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return false;
    }

    @Override
    public void showGeneralOverlay(boolean showOverlay) {

    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return true;
    }

    @Override
    public void startCameraSettingsView() {

    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return true;
    }

    protected LiveVideoView getCurrentVisibleView() {
        List<LiveVideoView> views = getVisibleLiveVideoViews();
        // Returns the first attached page, or null when none is attached. It is not necessarily
        // the page nearest the left edge.
        return views.isEmpty() ? null : views.get(0);
    }

    private void initCameraSpinnerCloseListener() {
        if (mCameraSpinner != null) {
            mCameraSpinner.setOnCloseListener(new DynamicWidthSpinner.OnSpinnerCloseListener() {
                @Override
                public void onSpinnerClosed() {
                    // When the spinner closes, the first visible page debounces its camera
                    // controls for the presenter's last camera. This is skipped if either is
                    // missing.
                    CameraMemberModel cameraMemberModel = getPresenter().getLastCameraMemberModel();
                    LiveVideoView currentView = getCurrentVisibleView();
                    if (currentView != null && cameraMemberModel != null) {
                        currentView.getPresenter().debounceCameraControls(cameraMemberModel);
                    }
                }
            });
        }
    }

    @Override
    public boolean getSpinnerIsOpenState() {
        // Reads false when the spinner is absent.
        return mCameraSpinner != null ? mCameraSpinner.getOpenInitiated() : false;
    }

    protected StreamHandoffHelper getStreamHandoffHelper() {
        // Takes the handoff helper from the shared presenter cache mailbox under
        // "LIVE_STREAM_HANDOFF".
        return new PresenterMailboxDelegate<StreamHandoffHelper>("LIVE_STREAM_HANDOFF")
                .takeMailboxItem(PresenterCache.getInstance());
    }

    private class SpinnerOnItemSelectedListener extends FireOnceOnItemSelectedListener implements DynamicWidthSpinner.OnSpinnerSetSelectionCalledListener {

        /**
         * Origin of the next selection. It is null until the first setSelection call or the first
         * selection.
         */
        private CameraSelectionOriginatedFrom mmSpinnerItemSelectedFrom;

        @Override
        public void onNewItemSelected(View selectedView, int position) {
            getPresenter().onSpinnerItemSelected(LiveCameraFragment.this, position, mmSpinnerItemSelectedFrom);
            // After each selection the origin falls back to SPINNER_POPUP. A later selection
            // without a preceding setSelection call is then attributed to the popup.
            mmSpinnerItemSelectedFrom = CameraSelectionOriginatedFrom.SPINNER_POPUP;

            TextView selectedTextView = (TextView) selectedView.findViewById(R.id.text1);
            if (selectedTextView != null) {
                selectedTextView.setSingleLine(true);
                selectedTextView.setEllipsize(TextUtils.TruncateAt.END);
                // The accessibility text names the selected camera. It describes a swipe when the
                // spinner is not interactable and a dropdown when it is.
                if (!isCameraSpinnerInteractable()) {
                    selectedTextView.setContentDescription(getString(R.string.accessibility_camera_swipe,
                            (mCameraSpinner.getSelectedItem().toString())));
                } else {
                    selectedTextView.setContentDescription(getString(R.string.accessibility_camera_dropdown,
                            (mCameraSpinner.getSelectedItem().toString())));
                }

            }
        }

        @Override
        public void onSpinnerSetSelectionCalled(CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom) {
            // Called when setSelection runs, just before the selection callback. It tags that
            // selection with the given origin.
            mmSpinnerItemSelectedFrom = cameraSelectionOriginatedFrom;
        }
    }

}

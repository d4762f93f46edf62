/*
 * Shows live camera streams on a TV. The selected customer's camera list fills either one
 * fullscreen frame or four multi-pane frames. Extra cameras wait in a queue, and a handler
 * runnable rotates them into unlocked panes every mCameraSwitchDelay milliseconds while the next
 * one preloads in an off-screen frame. Key events pass through dispatchKeyEvent, which opens a
 * pane fullscreen, toggles the slide-in options, account and preset menus, or sends pan/tilt
 * centering requests. Pane locks are saved per customer on stop, on the refresh option and on
 * account change, and are restored when the next camera list arrives.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.tv.listener.TokenExpirationListener;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.tv.web.listener.BaseTvTokenRequestListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.PermissionsUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.CenterCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LiveTvVideoActivity extends BaseTvActivity implements TokenExpirationListener {

    private static String LOG_TAG = "LiveVideoActivity";

    /**
     * Handler created on the main thread in onCreate; it runs the camera rotation and the delayed
     * removal of pan/tilt button highlights, and onStop, refresh and frameClicked remove the
     * rotation callback from it.
     */
    private Handler mHandler;
    /**
     * Pending highlight-removal runnables keyed by D-pad key code, so a repeated press of the same
     * key can cancel the earlier removal before posting a new one.
     */
    private SparseArray<Runnable> mPanTiltRunnables;

    /**
     * Fullscreen frame, shown alone when the list has exactly one camera or when a pane is opened
     * from the multi-pane layout.
     */
    private LiveVideoFrame mSingleFrame;
    /**
     * Pane that fullscreen was opened from; it is non-null only between frameClicked and
     * returnFromFullscreen, and returnFromFullscreen tests it to decide whether back should leave
     * fullscreen.
     */
    private LiveVideoFrame mFullscreenOldFrame;
    /**
     * Off-screen frame where the queue head is initialized and started with updates paused, so it
     * is ready when the rotation swaps it into a pane.
     */
    private LiveVideoFrame mLoadingFrame;
    private TextView mNoCamerasText;
    private LinearLayout mMultiFrameLayout;
    /**
     * The four panes in layout order; mNextFrame walks through these indexes modulo the list size.
     */
    private ArrayList<LiveVideoFrame> mMultiPaneFrames;
    private ProgressBar mInitialProgressBar;

    private ListView mOptionsList;
    private Animation mOptionsListSlideIn;
    private Animation mOptionsListSlideOut;
    /**
     * Each animating flag is set just before its list starts sliding and is cleared by that
     * animation's end listener; while any flag is set, toggleMenu ignores input and isMenuOpen
     * reports true.
     */
    private boolean mOptionsListAnimating;
    private OptionsListAdapter mOptionsAdapter;

    private ListView mUnitList;
    private Animation mUnitListSlideIn;
    private Animation mUnitListSlideOut;
    private boolean mUnitListAnimating;

    private ListView mPresetsList;
    private Animation mPresetsListSlideIn;
    private Animation mPresetsListSlideOut;
    private ArrayAdapter<PanTiltPreset> mPresetsAdapter;
    private boolean mPresetsListAnimating;
    // List of pan tilt presets shown to the user
    private ArrayList<PanTiltPreset> mPresets;
    // Pan Tilt Overlay is shown when the fullscreen frame is playing a pan tilt camera
    private boolean mPanTiltOverlayVisible;
    // Can the currently selected frame be locked or unlocked.
    private boolean mLockFrameOptionAvailable;

    /**
     * Systems that pass the live video permission check, or the first available system when none
     * pass; backs the account list and decides whether the select-account option appears.
     */
    private List<SystemInfo> mLiveVideoSystems;

    /**
     * View that held focus when a menu opened; lock/unlock acts on it and hideMenuList gives focus
     * back to it. It is null again once a menu hides.
     */
    private View mFocusedFrame;
    /**
     * Frames started by the last camera list response: the fullscreen frame whenever there is at
     * least one camera, plus each filled pane. stopStreamingFrames, the pan/tilt lookup and the
     * refresh option all depend on it.
     */
    private ArrayList<LiveVideoFrame> mInteractiveFrames;

    /**
     * Rotation interval in milliseconds for Handler.postDelayed, reread from TV preferences in
     * every onStart.
     */
    private int mCameraSwitchDelay;
    // Record when the camera list is fetched.
    // Used to stop loading VPN cameras once they have been streaming for more than 3 minutes
    private long mStreamingStartTime;

    //Set when a long press of DPAD_CENTER closed the menu, so the following
    //key release doesn't also open a frame.
    //Set back to false when the key is released.
    private boolean mDpadCenterCurrentlyPressedAfterMenuClose;

    /*off-screen frames*/
    //The current runnable posted to the handler that switches frames and ensures cameras are rotating.
    private Runnable mCameraSwitchRunnable;
    //Index of the multi-pane frame that will receive the next camera from the queue.
    private int mNextFrame;
    //The queue of cameras that will be swapped into the frames when mCameraSwitchRunnable is run.
    private ArrayList<CameraListItem> mCameraQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        window.requestFeature(Window.FEATURE_OPTIONS_PANEL);

        setContentView(R.layout.tv_activity_live_video);

        //launch a tutorial for non-fire tv devices explaining how to return to the live video menu
        //using the long press center dpad button.
        if (!getTvPreferencesHelper().getHasSeenLongPressDpadCenterForMenuDialog()
            && !BaseVersionUtils.isFireTv(this)) {

            // Shown until the user dismisses it once; both the OK button and cancelling record the
            // seen flag, so later launches skip it.
            final Dialog menuButtonTutorialdialog = new Dialog(this);
            menuButtonTutorialdialog.setContentView(R.layout.tv_dialog_menu_button_tutorial);

            final TextView title = menuButtonTutorialdialog.findViewById(R.id.menu_tutorial_title);
            title.setText(getString(R.string.tutorial_menu_button_title, getString(R.string.tv_launcher_label)));

            final Button close = menuButtonTutorialdialog.findViewById(R.id.menu_tutorial_ok_button);
            close.setOnClickListener(view -> {
                    menuButtonTutorialdialog.dismiss();
                    getTvPreferencesHelper().setHasSeenLongPressDpadCenterForMenuDialog();
                }
            );
            menuButtonTutorialdialog.setOnCancelListener(dialog -> {
                dialog.dismiss();
                getTvPreferencesHelper().setHasSeenLongPressDpadCenterForMenuDialog();
            });

            menuButtonTutorialdialog.show();

        }

        mMultiFrameLayout = findViewById(R.id.live_video_multi_frame_layout);

        // This order fixes the pane indexes used by the rotation and the first pane that gets
        // focus after a load.
        mMultiPaneFrames = new ArrayList<>();
        mMultiPaneFrames.add(findViewById(R.id.live_video_frame_1));
        mMultiPaneFrames.add(findViewById(R.id.live_video_frame_2));
        mMultiPaneFrames.add(findViewById(R.id.live_video_frame_3));
        mMultiPaneFrames.add(findViewById(R.id.live_video_frame_4));

        mSingleFrame = findViewById(R.id.live_video_single_frame);
        mLoadingFrame = findViewById(R.id.live_video_loading_frame);
        mNoCamerasText = findViewById(R.id.live_video_no_cameras_text);
        mInitialProgressBar = findViewById(R.id.live_video_initial_progress_bar);

        mOptionsList = findViewById(R.id.live_video_options_list);
        mUnitList = findViewById(R.id.live_video_unit_list);
        mPresetsList = findViewById(R.id.live_video_presets_list);

        mFocusedFrame = null;
        mInteractiveFrames = new ArrayList<>();

        mOptionsListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mOptionsListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);
        mUnitListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mUnitListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);
        mPresetsListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mPresetsListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);

        mOptionsListAnimating = false;
        mOptionsAdapter = new OptionsListAdapter();

        mUnitListAnimating = false;

        mPresetsListAnimating = false;
        mPresets = new ArrayList<>();
        mPresetsAdapter = new ArrayAdapter<>(this, R.layout.tv_simple_list_item, R.id.list_item_text, mPresets);

        mPanTiltOverlayVisible = false;
        mLockFrameOptionAvailable = false;
        mHandler = new Handler();
        mPanTiltRunnables = new SparseArray<>();

        mCameraQueue = new ArrayList<>();
        mNextFrame = 0;
        // Rotation step, run on the handler after each delay. It finds the next unlocked pane,
        // swaps in the preloaded queue head, and moves the displaced camera to the queue tail. It
        // then skips unusable cameras at the new head, preloads that head and reposts itself.
        // Example with panes showing A, B, C, D, queue [E, F] and mNextFrame 0: pane 0 gets E, the
        // queue becomes [F, A], F is preloaded and mNextFrame becomes 1.
        mCameraSwitchRunnable = () -> {

            //empty camera queue has nothing to do
            if (mCameraQueue.size() == 0) {
                return;
            }

            //see if the next frame has been locked by the user.
            //If so, skip it.
            LiveVideoFrame nextFrame = mMultiPaneFrames.get(mNextFrame);
            // i counts panes already checked. With four panes all locked, i reaches 4 after four
            // advances, mNextFrame is back where it started, and the step only reposts itself, so
            // rotation resumes once a pane is unlocked.
            for (int i = 1; nextFrame.isLocked(); i++) {

                mNextFrame = (mNextFrame + 1) % mMultiPaneFrames.size();

                //If all frames are locked then do nothing.
                if (i < mMultiPaneFrames.size()) {
                    nextFrame = mMultiPaneFrames.get(mNextFrame);
                } else {
                    mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
                    return;
                }
            }

            //take the preloaded camera from the front of the queue
            final CameraListItem offDeckCamera = mCameraQueue.remove(0);

            // Read before switchCamera, so the camera that was visible goes back into the queue
            // instead of being dropped.
            final CameraListItem onDeckVisibleCamera = nextFrame.getCamera();
            //switch current frame to offscreen camera
            nextFrame.switchCamera(offDeckCamera, mLoadingFrame);
            //put onscreen camera in queue
            mCameraQueue.add(onDeckVisibleCamera);

            //If there are VPN cameras and we have reached the timeout period of
            // 3 minutes from starting the stream we stop trying to load them.
            CameraListItem nextCamera = mCameraQueue.get(0);
            // Failed cameras are dropped at once, and VPN cameras once more than 180000 ms have
            // passed since the list arrived. For example, a VPN camera that reaches the head 200
            // seconds after loading is removed. If this empties the queue, the step returns
            // without reposting, and rotation stays stopped until a new camera list refills the
            // queue.
            while (nextCamera.getLastStreamingType() == ConnectionTypeEnum.TYPE_FAILED
                || (nextCamera.getLastStreamingType() == ConnectionTypeEnum.TYPE_VPN
                    && System.currentTimeMillis()-mStreamingStartTime > 180000L)) {
                mCameraQueue.remove(0);
                if (mCameraQueue.size() > 0) {
                    nextCamera = mCameraQueue.get(0);
                } else {
                    return;
                }

            }

            //preload the next camera in the off-screen loading frame.
            mLoadingFrame.initializeLiveVideoFrame(nextCamera, getSelectedCustomerId(), this);
            // Same preload sequence the camera list handler uses for the first queued camera:
            // initialize, pause updates, then start streaming.
            mLoadingFrame.pauseUpdates();
            mLoadingFrame.startStreaming();

            // Moves past the pane just filled and wraps with the modulo, so with four panes index
            // 3 goes to 0.
            mNextFrame = (mNextFrame + 1) % mMultiPaneFrames.size();

            mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
        };


        // In fullscreen, dispatchKeyEvent lets the center-key release reach the views, and it
        // arrives here as a click that leaves fullscreen.
        mSingleFrame.setOnClickListener(v -> returnFromFullscreen());

        // Each end listener clears only its own list's flag, which unblocks toggleMenu, the
        // show/hide guards and isMenuOpen for that list.
        final Animation.AnimationListener optionsAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Not doing anything here.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mOptionsListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Not doing anything here.
            }
        };
        mOptionsListSlideIn.setAnimationListener(optionsAnimationListener);
        mOptionsListSlideOut.setAnimationListener(optionsAnimationListener);

        final Animation.AnimationListener unitAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Not doing anything here.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mUnitListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Not doing anything here.
            }
        };
        mUnitListSlideIn.setAnimationListener(unitAnimationListener);
        mUnitListSlideOut.setAnimationListener(unitAnimationListener);

        final Animation.AnimationListener presetsAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Not doing anything here.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPresetsListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Not doing anything here.
            }
        };
        mPresetsListSlideIn.setAnimationListener(presetsAnimationListener);
        mPresetsListSlideOut.setAnimationListener(presetsAnimationListener);

        mOptionsList.setAdapter(mOptionsAdapter);
        mOptionsList.setItemsCanFocus(true);
        // Item ids are the option string resource ids, returned by OptionsListAdapter.getItemId,
        // so each branch matches the option the user picked. Lock/unlock acts on the frame that
        // was focused before the menu opened. Log out clears the seamless login token and
        // finishes.
        mOptionsList.setOnItemClickListener((parent, view, position, id) -> {
            if (id == R.string.menu_select_account) {
                hideOptionsList();
                showUnitList();
            } else if (id == R.string.menu_pan_tilt_presets) {
                hideOptionsList();
                showPresetsList();
            } else if (id == R.string.menu_lock_frame || id == R.string.menu_unlock_frame) {
                if (mFocusedFrame != null && mFocusedFrame instanceof LiveVideoFrame){
                    ((LiveVideoFrame) mFocusedFrame).toggleLocked(true);
                }
                hideOptionsList();
           } else if (id == R.string.menu_refresh_streams) {
                hideOptionsList();
                returnFromFullscreen();
                // Locks are saved before refresh resets the panes, so the next camera list puts
                // the same cameras back into the locked panes.
                saveLockedFrames();
                refresh();
            } else if (id == R.string.menu_settings) {
                final Intent settingsIntent = new Intent(getApplicationContext(), TvSettingsActivity.class);
                startActivity(settingsIntent);
            } else if (id == R.string.menu_privacy_and_terms) {
                final Intent intent = new Intent(getApplicationContext(), PrivacyAndTermsActivity.class);
                startActivity(intent);
            } else if (id == R.string.menu_log_out) {
                getAlarmApplication().getSessionInfoAdapter().clearSeamlessLoginToken();
                finish();
            } else {
                closeOptionsMenu();
                Log.e(LOG_TAG, "Unexpected options menu option selected");
            }
        });

        setSystemList();
        // Position of the selected customer in the account list, used as the initial selection; if
        // no system matches, the loop ends with the index equal to the list size.
        int selectedIndex = 0;
        for (final SystemInfo systemInfo : mLiveVideoSystems) {
            if (systemInfo.getCustomerId() == getSelectedCustomerId()) {
                break;
            }
            selectedIndex++;
        }

        final UnitListAdapter adapter = new UnitListAdapter(mLiveVideoSystems);
        mUnitList.setAdapter(adapter);
        mUnitList.setSelection(selectedIndex);
        mUnitList.setItemsCanFocus(true);
        // Locks are saved before the customer changes, because saveLockedFrames keys them by the
        // currently selected customer id; the new customer is then selected and the list reloaded.
        mUnitList.setOnItemClickListener((parent, view, position, id) -> {
            saveLockedFrames();
            final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
            final SystemInfo item = adapter.getItem(position);
             multiSystemAccessManager.selectCustomer(item.getCustomerId());
            refresh();
            hideUnitList();
        });

        mPresetsList.setAdapter(mPresetsAdapter);
        mPresetsList.setItemsCanFocus(true);
        // Sends the chosen preset for the fullscreen camera; positions index straight into
        // mPresets, which backs this adapter.
        mPresetsList.setOnItemClickListener((parent, view, position, id) -> {
            if (mSingleFrame != null) {
                final PanTiltPresetRequest request = new PanTiltPresetRequest(getSelectedCustomerId(),
                        mSingleFrame.getCameraMacAddress(), mPresets.get(position));
                request.setListener(new PanTiltPresetRequestListener(request));
                getRequestProcessor().queueRequest(request);
            }
            hidePresetsList();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ADCAnalyticsUtils.setUserId(String.valueOf(getSelectedCustomerId()));
        ADCAnalyticsUtilsActions.tvSessionTimeEventStarted(this);

        // Read before refresh, so a delay changed in the settings screen applies to the newly
        // loaded list when this activity comes back.
        mCameraSwitchDelay = getTvPreferencesHelper().getCameraSwitchDelay();
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        ADCAnalyticsUtilsActions.endTimeEvent_eventName("Session Started");

        // Locks are saved before streams stop and the rotation callback is removed, so the refresh
        // in the next onStart can restore them.
        saveLockedFrames();
        stopStreamingFrames();

        mHandler.removeCallbacks(mCameraSwitchRunnable);
    }

    /**
     * Opens the focused pane fullscreen only if it is streaming. The stream moves to mSingleFrame
     * and the pane is remembered for returnFromFullscreen. The other panes pause updates and
     * rotation stops while fullscreen is shown.
     */
    private void frameClicked() {

        if (getCurrentFocus() instanceof LiveVideoFrame) {
            final LiveVideoFrame focusedFrame = (LiveVideoFrame) getCurrentFocus();

            if (focusedFrame != null && focusedFrame.isStreaming()) {
                focusedFrame.switchToFrame(mSingleFrame);

                adjustSingleFrameVisibility(focusedFrame, true);

                mSingleFrame.requestFocus();

                mFullscreenOldFrame = focusedFrame;

                final int currentFrameId = focusedFrame.getId();
                for (final LiveVideoFrame frame : mMultiPaneFrames) {
                    if (frame.getId() != currentFrameId) {
                        frame.pauseUpdates();
                    }
                }

                mHandler.removeCallbacks(mCameraSwitchRunnable);
            }
        }
    }

    private void toggleMenu() {

        // Ignores the key while any list is sliding. Otherwise it closes whichever list is open,
        // checking options, then account, then presets, or opens the options list when none is
        // open.
        if (mOptionsListAnimating || mUnitListAnimating || mPresetsListAnimating) {
            return;
        }
        if (mOptionsList.getVisibility() == View.VISIBLE) {
            hideOptionsList();
        } else if (mUnitList.getVisibility() == View.VISIBLE) {
            hideUnitList();
        } else if (mPresetsList.getVisibility() == View.VISIBLE) {
            hidePresetsList();
        } else {
            showOptionsList();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {

            // The checks run in order: first the release that follows a menu-closing long press is
            // swallowed, then a long press toggles the menu, and last a normal release opens a
            // frame.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                //if the user has just closed the menu with a long press then swallow the release
                //so it doesn't also open a frame.
                if (mDpadCenterCurrentlyPressedAfterMenuClose && event.getAction() == KeyEvent.ACTION_UP) {
                    mDpadCenterCurrentlyPressedAfterMenuClose = false;
                    return true;
                }
                //A long press opens/closes the menu
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                    //record when the user has come from the menu to a frame.
                    if (isMenuOpen()) {
                        // Set only when closing; after an opening long press, the release is
                        // already kept from frameClicked by the isMenuOpen check below.
                        mDpadCenterCurrentlyPressedAfterMenuClose = true;
                    }
                    toggleMenu();
                    return true;
                }
                //open a frame if the user is not in full screen.
                if (event.getAction() == KeyEvent.ACTION_UP
                    && !event.isLongPress()
                    && getCurrentFocus() != mSingleFrame
                    && !isMenuOpen()) {
                    frameClicked();
                    //don't want to send event to activity below. This will also send
                    //a click event to the frame which causes animations to get out of sync.
                    return true;
                }
                break;
            // Toggles only on release, so holding the menu key toggles once.
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    toggleMenu();
                    return true;
                }
                break;
            // Any other key is offered to pan/tilt handling, which returns false unless the
            // overlay is showing and the key is a D-pad direction, so normal focus movement goes
            // on otherwise.
            default:
                //if pan and tilt overlay is visible, check to see if it's a pan and tilt button
                if (sendPanTiltRequestIfShould(event.getKeyCode())) {
                    //handle pan and tilt request and return.
                    return true;
                }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * @return true if the menu is open for any reason.
     */
    private boolean isMenuOpen() {
        // A list counts as open while it is still animating, so a list sliding out keeps blocking
        // frame clicks until its animation ends.
        return mOptionsListAnimating || mUnitListAnimating || mPresetsListAnimating ||
                mOptionsList.getVisibility() == View.VISIBLE
                || mUnitList.getVisibility() == View.VISIBLE
            || mPresetsList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {

        // Back from the account or presets list returns to the options list, and back from the
        // options list closes the menu. Otherwise back leaves fullscreen if a pane is open, and
        // only after that finishes with result code 100.
        if (mOptionsList.getVisibility() == View.VISIBLE) {
            hideOptionsList();
        } else if (mUnitList.getVisibility() == View.VISIBLE) {
            hideUnitList();
            showOptionsList();
        } else if (mPresetsList.getVisibility() == View.VISIBLE) {
            hidePresetsList();
            showOptionsList();
        } else if (returnFromFullscreen()) {
            // Left fullscreen, stay in the activity
        } else {
            setResult(100);
            super.onBackPressed();
        }
    }

    /**
     * Pending requests are cleared and streams stopped before the new list request is queued.
     * mInteractiveFrames still holds the previous load here, because it is only cleared when the
     * new list arrives, so stopStreamingFrames reaches the old streams.
     */
    private void refresh() {

        if (selectedCustomerIsValid()) {
            getRequestProcessor().clearQueue();

            stopStreamingFrames();

            final GetCameraListRequest request = new GetCameraListRequest(getSelectedCustomerId());
            request.setListener(new CameraListRequestListener(request));
            getRequestProcessor().queueRequest(request);

            // Rotation state is reset so the new list starts at pane 0 with an empty queue, and no
            // leftover rotation step runs against the reset panes.
            mNextFrame = 0;
            mCameraQueue.clear();
            mHandler.removeCallbacks(mCameraSwitchRunnable);

            mFullscreenOldFrame = null;

            for (final LiveVideoFrame frame : mMultiPaneFrames) {
                frame.reset();
            }
            mSingleFrame.reset();
        } else {
            // Without a valid customer or live video permission, both layouts are hidden and the
            // no-service text replaces the progress bar.
            mMultiFrameLayout.setVisibility(View.GONE);
            adjustSingleFrameVisibility(null, false);
            mNoCamerasText.setText(R.string.live_video_no_service_plan);
            mNoCamerasText.setVisibility(View.VISIBLE);
            mInitialProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTokenExpired(final Bundle extraData) {
        // Refetches the camera list to get fresh session tokens; extraData carries the id of the
        // pane whose token expired, so the listener can restart it.
        final GetCameraListRequest request = new GetCameraListRequest(getSelectedCustomerId());
        request.setListener(new CameraSessionTokenExpirationListener(request, extraData));
        getRequestProcessor().queueRequest(request);
    }

    private boolean selectedCustomerIsValid() {
        final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        final int customerId = multiSystemAccessManager.getSelectedCustomerId();
        // A customer id of -1 fails the check, and so does lacking the live video permission.
        return customerId != -1
                && PermissionsUtils.canViewLiveVideo();
    }

    private class CameraListRequestListener extends BaseTvTokenRequestListener<GetCameraListResponse> {

        public CameraListRequestListener(final GetCameraListRequest request) {
            super(request);
        }

        @Override
        protected void notifyTokenValid(final GetCameraListResponse response) {
            // Applied on the UI thread because it changes views and the fields that the handler's
            // rotation step reads.
            runOnUiThread(() -> {
                //Store when the streams are loaded so VPN cameras that are slow to load
                //can be dropped after the timeout.
                mStreamingStartTime = System.currentTimeMillis();

                final ArrayList<CameraListItem> cameraList = response.getCameraList();

                // The interactive frames and the lock option start empty and are rebuilt from this
                // list.
                mInteractiveFrames.clear();
                mLockFrameOptionAvailable = false;

                // One camera plays directly in the fullscreen frame, more than one fill the panes,
                // and none shows the no-cameras text.
                if (cameraList.size() == 1) {
                    final CameraListItem camera = cameraList.get(0);

                    mSingleFrame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                    mSingleFrame.startStreaming();

                    mInteractiveFrames.add(mSingleFrame);

                    adjustSingleFrameVisibility(mSingleFrame, true);
                    mNoCamerasText.setVisibility(View.GONE);
                } else if (cameraList.size() > 1) {

                    // The fullscreen frame is added for multi-camera lists too: a pane opened
                    // fullscreen moves its stream there, and the pan/tilt lookup then finds it by
                    // focus id.
                    mInteractiveFrames.add(mSingleFrame);

                    final ArrayList< CameraListItem > cameras = new ArrayList<>(cameraList);
                    final ArrayList<LiveVideoFrame> frames = new ArrayList<>(mMultiPaneFrames);
                    // A clone of the saved locks, mapping pane view id to camera MAC, is consumed
                    // entry by entry, so the stored copy is not changed by this loop.
                    final SparseArray<String> lockedFrames = getTvPreferencesHelper().getLockedFrames
                            (getSelectedCustomerId()).clone();
                    // Each pass consumes one saved lock, fills one free pane or queues one camera,
                    // so the loop ends once the cameras run out. Saved locks go first, and a lock
                    // whose pane or camera no longer matches is simply dropped. Example with
                    // cameras A to F and pane 3 locked to E: pane 3 gets E, panes 1, 2 and 4 get
                    // A, B and C, and D and F are queued.
                    for (int frameCount = 0; cameras.size() > 0 ; ) {

                        if(frameCount<4) {
                            if (lockedFrames.size() > 0) {
                                final int key = lockedFrames.keyAt(0);
                                final LiveVideoFrame frame = getFrameInCollectionById(mMultiPaneFrames, key);
                                final CameraListItem camera = getCameraByMac(cameras, lockedFrames.get(key));

                                if(frame != null && camera != null) {
                                    //lock frame loads camera and starts stream with frame locked
                                    frame.initializeLiveVideoFrame(camera, getSelectedCustomerId(),
                                                                   LiveTvVideoActivity.this);
                                    frame.startStreaming();
                                    mInteractiveFrames.add(frame);

                                    frame.toggleLocked(false);
                                    cameras.remove(camera);
                                    frames.remove(frame);
                                    ++frameCount;
                                }
                                lockedFrames.remove(key);
                            } else {//fill the remaining frames with the next cameras in the list
                                final LiveVideoFrame frame = frames.remove(0);
                                frame.initializeLiveVideoFrame(cameras.remove(0), getSelectedCustomerId(),
                                        LiveTvVideoActivity.this);
                                frame.startStreaming();
                                mInteractiveFrames.add(frame);
                                ++frameCount;
                            }
                        }// add extra cameras to the queue, only one at a time
                        else mCameraQueue.add(cameras.remove(0));
                    }

                    mMultiFrameLayout.setVisibility(View.VISIBLE);
                    adjustSingleFrameVisibility(null, false);
                    mNoCamerasText.setVisibility(View.GONE);
                    mMultiPaneFrames.get(0).requestFocus();

                    // Lock is offered only when cameras are waiting, since only the rotation moves
                    // cameras out of panes. The first queued camera is preloaded, and rotation
                    // starts after one delay.
                    if(mCameraQueue.size() > 0){
                        mLockFrameOptionAvailable = true;

                        final CameraListItem onDeckCamera = mCameraQueue.get(0);
                        mLoadingFrame.initializeLiveVideoFrame(onDeckCamera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                        mLoadingFrame.pauseUpdates();
                        mLoadingFrame.startStreaming();

                        mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
                    }
                } else {
                    mMultiFrameLayout.setVisibility(View.GONE);
                    adjustSingleFrameVisibility(null, false);
                    mNoCamerasText.setText(R.string.live_video_no_cameras);
                    mNoCamerasText.setVisibility(View.VISIBLE);
                }

                mInitialProgressBar.setVisibility(View.GONE);

                // A resolution request is queued for every camera in the list, including the
                // queued ones, once the layout is set up.
                for (final CameraListItem camera : cameraList) {
                    final SetCameraResolutionRequest request = new SetCameraResolutionRequest(
                            getSelectedCustomerId(),
                            camera.getMacAddress(),
                            2);

                    request.setListener(new SetCameraResolutionRequestListener(request));
                    getRequestProcessor().queueRequest(request);
                }
            });

        }

        @Override
        protected void notifyTokenExpired() {
            // An expired token ends the screen through finish, which this class routes onto the UI
            // thread.
            finish();
        }

        @Override
        protected void notifyError() {
            BaseLogger.e("CameraListRequest failed");
        }

        @Override
        protected void doRequestFinished() {
            //implements abstract
        }

        @Override
        public void notifyOutageReported(String message) {
        }
    }

    /**
     * Only token expiry has an effect here; success, error and outage callbacks do nothing.
     */
    private class SetCameraResolutionRequestListener extends BaseTvTokenRequestListener<SetCameraResolutionResponse> {
        public SetCameraResolutionRequestListener(final SetCameraResolutionRequest request) {
            super(request);
        }

        @Override
        protected void notifyTokenExpired() {
            finish();
        }

        @Override
        protected void notifyError() {

        }

        @Override
        protected void notifyTokenValid(final SetCameraResolutionResponse response) { }

        @Override
        protected void doRequestFinished() { }

        @Override
        public void notifyOutageReported(String message) { }
    }

    /**
     * As with the resolution listener, only token expiry acts, by finishing the activity.
     */
    private class PanTiltPresetRequestListener extends BaseTvTokenRequestListener<PanTiltPresetResponse> {

        public PanTiltPresetRequestListener(final PanTiltPresetRequest request) {
            super(request);
        }

        @Override
        protected void notifyTokenExpired() {
            finish();
        }

        @Override
        protected void notifyError() {
            //implements abstract
        }

        @Override
        protected void doRequestFinished() {
            //implements abstract
        }

        @Override
        public void notifyOutageReported(String message) {
            //implements abstract
        }

        @Override
        protected void notifyTokenValid(PanTiltPresetResponse response) {

        }
    }


    /**
     * Unlike the other listeners, it extends BaseModelRequestListener and carries the expired
     * pane's extra data; an expired session finishes the activity.
     */
    private class CameraSessionTokenExpirationListener extends BaseModelRequestListener<GetCameraListResponse> {
        public CameraSessionTokenExpirationListener(GetCameraListRequest request, Bundle extraData) {
            super(request, AlarmMobile.getApplicationInstance(), extraData);
        }

        @Override
        public void notifyTokenValid(final GetCameraListResponse response) {

            runOnUiThread(() -> {

                //move queued cameras into map so we can find them by mac address.
                final HashMap<String, CameraListItem> connectedCamerasHashMap = new HashMap<>();
                for (final CameraListItem cameraListItem : mCameraQueue) {
                    connectedCamerasHashMap.put(cameraListItem.getMacAddress(), cameraListItem);
                }

                //iterate response we got back from the server, if there is a camera with the same mac address of
                //one that was in the queue, replace it with the one that was deserialized from the server.
                ArrayList<CameraListItem> serverCameraList = response.getCameraList();
                for (final CameraListItem cameraListItem : serverCameraList) {
                    // Each server camera whose MAC matches a queued one replaces it at the same
                    // queue position, so queued cameras carry fresh session tokens when they are
                    // rotated in.
                    if (connectedCamerasHashMap.get(cameraListItem.getMacAddress()) != null) {
                        final int index = mCameraQueue.indexOf(connectedCamerasHashMap.get(cameraListItem.getMacAddress()));
                        mCameraQueue.set(index, cameraListItem);
                    }
                }

                //get id back from extra data which was used to identify the cameras on the UI.
                //If there isn't an extra data key set then we should just exit.
                //If the value is 0, then we should also exit because no resource ids should be set to zero.
                int frameId = mExtraData.getInt("EXTRA_FRAME_ID_WITH_EXPIRED_SESSION_TOKEN");

                if (frameId == 0) {
                    return;
                }

                // The matching pane restarts with the server's copy of its camera only if the
                // refreshed token is valid; otherwise it stops and shows its can't-connect state.
                for (final LiveVideoFrame frame : mMultiPaneFrames) {
                    if (frame.getId() == frameId) {
                        final String cameraMac = frame.getCamera().getMacAddress();
                        //get cameras from the server's list; the shown camera is not in the queue
                        for (final CameraListItem cameraFromServer : serverCameraList) {
                            if (cameraFromServer.getMacAddress().equals(cameraMac)) {
                                //If we have just loaded the token from the server then we should be good to restart the camera.
                                if (VideoUtils.isTokenValid(cameraFromServer.getCameraSessionTokenExpirationTimeUtc())) {
                                    frame.initializeLiveVideoFrame(cameraFromServer, getSelectedCustomerId(), LiveTvVideoActivity.this);
                                    frame.startStreaming();
                                } else {
                                    frame.stopStreaming();
                                    frame.setStateCantConnect();
                                }
                                //target camera is handled and we can exit the for loops
                                break;
                            }
                        }
                        //target frame was found so we can exit the for loop
                        break;
                    }
                }
            });
        }

        @Override
        protected void notifySessionExpired() {
            LiveTvVideoActivity.this.finish();
        }

        @Override
        public void doRequestFinished() {
            //Not implementing doRequestFinished()
        }
    }

    /**
     * Stops every frame started by the last camera list, plus the off-screen preload.
     */
    private void stopStreamingFrames() {

        for (final LiveVideoFrame frame : mInteractiveFrames) {
            frame.stopStreaming();
        }

        mLoadingFrame.stopStreaming();
    }

    /**
     * Presets are rebuilt on each call: filled from the given frame when showing, left empty when
     * hiding, so the presets menu option appears only while the single frame is visible.
     * focusedFrame must be non-null when isVisible is true. The overlay is enabled only for a
     * pan/tilt camera whose current state equals 1.
     */
    private void adjustSingleFrameVisibility(final LiveVideoFrame focusedFrame, final boolean isVisible) {

        mPresets.clear();

        if (isVisible) {
            mSingleFrame.setVisibility(View.VISIBLE);
            mPanTiltOverlayVisible = focusedFrame.cameraSupportsPanTilt() &&
                    focusedFrame.getCurrentState() == 1;
            mPresets.addAll(focusedFrame.getCameraPanTiltPresets());
        } else {
            mSingleFrame.setVisibility(View.GONE);
            mPanTiltOverlayVisible = false;
        }

        mPresetsAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses frameClicked. It moves the stream back to the remembered pane, clears presets and
     * the overlay, refocuses the pane and unpauses the panes, then restarts rotation if cameras
     * are queued. It returns false when no pane was opened, for example when a single camera fills
     * the screen, so back finishes instead.
     */
    private boolean returnFromFullscreen() {
        if (mSingleFrame != null && mFullscreenOldFrame != null) {

            mSingleFrame.switchToFrame(mFullscreenOldFrame);

            adjustSingleFrameVisibility(mSingleFrame, false);

            mFullscreenOldFrame.requestFocus();
            mFullscreenOldFrame = null;

            final int currentFrameId = mSingleFrame.getId();
            for (final LiveVideoFrame frame : mMultiPaneFrames) {
                if (frame.getId() != currentFrameId) {
                    frame.unpauseUpdates();
                }
            }

            //some cameras in the queue, kick off the rotating cameras
            if (mCameraQueue.size() > 0) {
                mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
            }
            return true;
        }

        return false;
    }

    /**
     * Consumes a D-pad direction only while the overlay shows and focus sits on an interactive
     * frame with a pan/tilt camera. Up and down change only the second value (25 or 75, with 50
     * first), and left and right change only the first. Returning false hands the key to normal
     * dispatch.
     */
    private boolean sendPanTiltRequestIfShould(final int eventKeyCode) {

        if (!mPanTiltOverlayVisible) {
            return false;
        }

        final int currentFocusId = getCurrentFocus().getId();
        final LiveVideoFrame frame = getFrameInCollectionById(mInteractiveFrames, currentFocusId);

        if (frame != null && frame.cameraSupportsPanTilt()) {

            CenterCameraRequest request = null;
            TextView buttonToHighlight = null;

            switch (eventKeyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    request = new CenterCameraRequest(
                            getSelectedCustomerId(),
                            frame.getCameraMacAddress(),
                            50,
                            25
                        );
                    buttonToHighlight = getCurrentFocus().findViewById(R.id.live_video_pan_up);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    request = new CenterCameraRequest(
                            getSelectedCustomerId(),
                            frame.getCameraMacAddress(),
                            50,
                            75
                        );
                    buttonToHighlight = getCurrentFocus().findViewById(R.id.live_video_pan_down);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    request = new CenterCameraRequest(
                            getSelectedCustomerId(),
                            frame.getCameraMacAddress(),
                            25,
                            50
                        );
                    buttonToHighlight = getCurrentFocus().findViewById(R.id.live_video_pan_left);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    request = new CenterCameraRequest(
                            getSelectedCustomerId(),
                            frame.getCameraMacAddress(),
                            75,
                            50
                        );
                    buttonToHighlight = getCurrentFocus().findViewById(R.id.live_video_pan_right);
                    break;
            }

            if (request != null) {
                request.setListener(new CenterCameraRequestListener(request));
                getRequestProcessor().queueRequest(request);

                if (buttonToHighlight != null) {
                    mSingleFrame.updatePanTiltOverlay(true);

                    final TextView hButton = buttonToHighlight;
                    buttonToHighlight.setBackgroundResource(R.drawable.tv_status_text_background_highlighted);

                    // If we already have a pending removal for this keycode remove it, and set a new one
                    Runnable runnable = mPanTiltRunnables.get(eventKeyCode);
                    if (runnable != null) {
                        mHandler.removeCallbacks(runnable);
                    }
                    runnable = () -> hButton.setBackgroundResource(R.drawable.tv_status_text_background);

                    mHandler.postDelayed(runnable, 250); // Remove the highlight after a 1/4 of a second
                    mPanTiltRunnables.put(eventKeyCode, runnable);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Only token expiry acts; the other callbacks are empty.
     */
    private class CenterCameraRequestListener extends BaseTvTokenRequestListener<CenterCameraResponse> {
        public CenterCameraRequestListener(CenterCameraRequest request) {
            super(request);
        }

        @Override
        protected void notifyTokenExpired() {
            finish();
        }

        @Override
        protected void notifyError() {

        }

        @Override
        protected void doRequestFinished() { }

        @Override
        public void notifyOutageReported(String message) { }

        @Override
        protected void notifyTokenValid(CenterCameraResponse response) {

        }
    }

    /**
     * Focus is recorded before the list takes it, then the panes become unfocusable so D-pad moves
     * stay inside the list.
     */
    private void showMenuList(final ListView menuList, final Animation slideIn) {

        menuList.startAnimation(slideIn);
        menuList.setVisibility(View.VISIBLE);

        mFocusedFrame = getCurrentFocus();

        menuList.requestFocus();

        toggleFocusability(false);
    }

    private void hideMenuList(final ListView menuList, final Animation slideOut) {

        // The panes are made focusable again before the saved view asks for focus, because
        // requestFocus fails on a view that cannot take focus.
        toggleFocusability(true);

        menuList.startAnimation(slideOut);
        menuList.setVisibility(View.GONE);
        if (mFocusedFrame != null) {
            mFocusedFrame.requestFocus();
            if (mFocusedFrame instanceof LiveVideoFrame) {
                ((LiveVideoFrame) mFocusedFrame).fadeSelectionIndicator();
            }
            mFocusedFrame = null;
        }
    }

    private void showOptionsList() {

        if (!mOptionsListAnimating && mOptionsList.getVisibility() == View.GONE) {

            // Items are rebuilt on every open while focus is still on the frame, because
            // getOptionsListItems reads the current focus, presets and lock state.
            mOptionsAdapter.clear();
            mOptionsAdapter.addAll(getOptionsListItems());
            mOptionsList.setSelection(0);

            mOptionsListAnimating = true;
            final LiveVideoFrame currentFrame = (LiveVideoFrame) getCurrentFocus();
            if (currentFrame != null) {
                currentFrame.showSelectionIndicator();
                currentFrame.setKeepSelectionIndicatorVisible(true);
            }
            showMenuList(mOptionsList, mOptionsListSlideIn);
        }
    }

    private void hideOptionsList() {

        if (!mOptionsListAnimating && mOptionsList.getVisibility() == View.VISIBLE) {
            mOptionsListAnimating = true;

            // Releases the held selection indicator; hideMenuList then fades it on the frame that
            // gets focus back.
            if (mFocusedFrame != null && mFocusedFrame instanceof LiveVideoFrame) {
                ((LiveVideoFrame)mFocusedFrame).setKeepSelectionIndicatorVisible(false);
            }

            hideMenuList(mOptionsList, mOptionsListSlideOut);
        }
    }

    private void showUnitList() {

        if (!mUnitListAnimating && mUnitList.getVisibility() == View.GONE) {
            mUnitListAnimating = true;
            showMenuList(mUnitList, mUnitListSlideIn);
        }
    }

    private void hideUnitList() {

        if (!mUnitListAnimating && mUnitList.getVisibility() == View.VISIBLE) {
            mUnitListAnimating = true;
            hideMenuList(mUnitList, mUnitListSlideOut);
        }
    }

    private void showPresetsList() {
        // Opens only when the fullscreen camera has presets, matching the condition that adds the
        // presets option.
        if (!mPresetsListAnimating && mPresetsList.getVisibility() == View.GONE && mPresets.size() > 0) {
            mPresetsListAnimating = true;
            showMenuList(mPresetsList, mPresetsListSlideIn);
        }
    }

    private void hidePresetsList() {
        if (!mPresetsListAnimating && mPresetsList.getVisibility() == View.VISIBLE) {
            mPresetsListAnimating = true;
            hideMenuList(mPresetsList, mPresetsListSlideOut);
        }
    }

    /**
     * Only the panes are toggled; the fullscreen frame keeps its own focusability.
     */
    private void toggleFocusability(final boolean canFocus) {

        for (final LiveVideoFrame frame : mMultiPaneFrames) {
            frame.setFocusable(canFocus);
        }
    }

    /**
     * Linear search by MAC. A null MAC, as when the clone has no value for a key, returns null,
     * and the caller treats that as a stale lock.
     */
    private CameraListItem getCameraByMac(final ArrayList<CameraListItem> cameras, final String mac) {
        if(mac == null){
            return null;
        }
        for (final CameraListItem camera : cameras) {
            if (mac.equals(camera.getMacAddress())) {
                return camera;
            }
        }

        return null;
    }

    /**
     * Matches by view id and returns null when no frame matches, for example when focus is on a
     * view that is not one of these frames.
     */
    private LiveVideoFrame getFrameInCollectionById(final Collection<LiveVideoFrame> frames, final int frameId) {
        for (final LiveVideoFrame frame : frames) {
            if (frame.getId() == frameId) {
                return frame;
            }
        }

        return null;
    }

    /**
     * Builds pane view id to camera MAC for each pane locked now and stores the whole map under
     * the current customer id; the camera list handler reads it back to restore locks.
     */
    private void saveLockedFrames() {
        final SparseArray<String> lockedFrames = new SparseArray<>();

        for (final LiveVideoFrame frame : mMultiPaneFrames) {
            if (frame.isLocked()) {
                lockedFrames.put(frame.getId(), frame.getCameraMacAddress());
            }
        }

        getTvPreferencesHelper().setLockedFrames(getSelectedCustomerId(), lockedFrames);
    }

    /**
     * Shows each system's unit description, inflating a row only when no recycled view is passed
     * in.
     */
    private class UnitListAdapter extends ArrayAdapter<SystemInfo> {
        private final LayoutInflater mmInflater;

        public UnitListAdapter(final List<SystemInfo> items) {
            super(LiveTvVideoActivity.this, R.layout.tv_list_item, items);
            mmInflater = LayoutInflater.from(LiveTvVideoActivity.this);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View returnedView = convertView;
            if (returnedView == null) {
                returnedView = mmInflater.inflate(R.layout.tv_list_item, parent, false);
            }

            final SystemInfo item = getItem(position);
            final TextView listItemText = returnedView.findViewById(R.id.list_item_text);
            listItemText.setText(item.getUnitDescription());

            return returnedView;
        }
    }

    /**
     * Items are string resource ids: getView shows the string, and getItemId returns the id itself
     * so the click listener can match it, or -1 for a null item.
     */
    private class OptionsListAdapter extends ArrayAdapter<Integer> {

        public OptionsListAdapter() {
            super(LiveTvVideoActivity.this, R.layout.tv_simple_list_item, new ArrayList<>());
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View returnedView = convertView;
            if (returnedView == null) {
                returnedView = LayoutInflater.from(LiveTvVideoActivity.this).inflate(R.layout.tv_simple_list_item, parent, false);
            }

            final TextView listItemText = returnedView.findViewById(R.id.list_item_text);
            if (listItemText != null) {
                final Integer optionId = getItem(position);

                if (optionId != null) {
                    final String title = getString(optionId);

                    listItemText.setText(title);
                }
            }

            return returnedView;
        }

        @Override
        public long getItemId(final int position) {
            final Integer item = getItem(position);
            return item == null ? -1 : item;
        }
    }

    /**
     * Example: two systems, the multi-pane layout, cameras queued, an unlocked pane focused and no
     * presets gives select account, lock frame, refresh streams, then settings, privacy and terms
     * and log out, which are always present.
     */
    private List<Integer> getOptionsListItems() {
        final List<Integer> optionStrings = new LinkedList<>();

        if (mLiveVideoSystems.size() > 1) {
            optionStrings.add(R.string.menu_select_account);
        }
        if (mPresets.size() > 0) {
            optionStrings.add(R.string.menu_pan_tilt_presets);
        }

        // Called from showOptionsList before the list takes focus, so this reads the frame the
        // menu was opened from.
        final LiveVideoFrame currentFrame = (LiveVideoFrame) getCurrentFocus();
        //Lock and Unlock are only options if the user is in multi-frame mode and lock is an option
        if (currentFrame != null && mSingleFrame.getVisibility() == View.GONE && mLockFrameOptionAvailable) {
            optionStrings.add(currentFrame.isLocked() ? R.string.menu_unlock_frame : R.string.menu_lock_frame);
        }
        if (mInteractiveFrames.size() > 0) {
            optionStrings.add(R.string.menu_refresh_streams);
        }
        optionStrings.add(R.string.menu_settings);
        optionStrings.add(R.string.menu_privacy_and_terms);
        optionStrings.add(R.string.menu_log_out);
        return optionStrings;
    }

    /**
     * Keeps only systems whose permissions pass the live video checker. If none pass, the first
     * available system is kept so the account list is never empty.
     */
    private void setSystemList() {
        final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        final List<SystemInfo> systems = multiSystemAccessManager.getAvailableSystems();

        final LiveVideoPermissionsChecker checker = new LiveVideoPermissionsChecker();
        mLiveVideoSystems = new ArrayList<>();
        for (final SystemInfo system : systems) {
            if (system.hasSufficientPermissions(checker)) {
                mLiveVideoSystems.add(system);
            }
        }
        if (mLiveVideoSystems.isEmpty()) {
            mLiveVideoSystems.add(systems.get(0));
        }
    }

    @Override
    public void finish() {

        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so request
        // listeners can call finish from their callback thread.
        runOnUiThread(super::finish);
    }
}

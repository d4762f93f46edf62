/*
 * Hosts one camera's live picture in a TV tile, with status text, a progress bar, a selection
 * indicator, a lock glyph and a pan/tilt overlay on top. initializeLiveVideoFrame chooses between
 * two paths from the camera. RTSP uses a SynchronousSurfaceView whose surface events reach
 * mRtspStreamingListener. MJPEG uses a VideoPlayerTextureView fed by mRequester through
 * mMjpegPlayerViewEventListener. The start, stop, pause and query methods act on whichever of
 * these is non-null, and mRequester is checked first. setCurrentState stores a state code, and
 * updateUiElements shows the views for that code. switchToFrame and switchCamera pass an MJPEG
 * requester and its listener from one frame to another instead of opening a new connection.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.tv.listener.TokenExpirationListener;
import com.lorvirio.alarmmobile.android.tv.util.MJpegPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.tv.util.MjpegVideoStreamRequester;
import com.lorvirio.alarmmobile.android.tv.util.RtspPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.ArrayList;

public class LiveVideoFrame extends FrameLayout {
    private boolean mEnablePanTiltOverlay;
    private boolean mEnableSelectionIndicator;
    /**
     * Flipped by toggleLocked and cleared by reset. It decides whether the lock glyph appears and
     * fades along with the selection indicator.
     */
    private boolean mLocked;
    /**
     * While this is true, losing focus leaves the indicator showing and no 5 second fade is
     * scheduled. A new value takes effect at the next focus change.
     */
    private boolean mKeepSelectionIndicatorVisible;

    /**
     * Set only on the MJPEG path. A null value makes the dispatch methods fall through to
     * mRtspStreamingListener.
     */
    private MjpegVideoStreamRequester mRequester;
    private MJpegPlayerViewEventListener mMjpegPlayerViewEventListener;
    /**
     * Created by addNewRtspTextureView, including again on unpause, and dropped by resetRtspData.
     */
    private RtspPlayerViewEventListener mRtspStreamingListener;

    /**
     * Bound to the looper of the thread that builds the view. Both fade runnables are posted here,
     * and reset clears everything pending on it.
     */
    private Handler mHandler;

    private FrameLayout mVideoPlayerContainer;
    private LinearLayout mStatusTextLayout;
    private TextView mStatusText;
    private TextView mStatusSubtext;
    private ProgressBar mProgressBar;
    private View mSelectionIndicator;
    private RelativeLayout mPanTiltOverlay;
    private TextView mLock;
    private TextView mConnectionType;

    /**
     * Null until initializeLiveVideoFrame runs, and null again after reset. cameraSupportsPanTilt,
     * getCameraPanTiltPresets, getCameraMacAddress and updatePanTiltOverlay(true) dereference it
     * without checking.
     */
    private CameraListItem mCamera;

    // 0 = loading, 1 = playing, 2 = can't connect, 3 = connection ended
    private int mCurrentState;

    private Animation mFadeOutAnimation;
    private Animation mFadeInAnimation;

    private Runnable mIndicatorFadeRunnable;
    private Runnable mPanTiltFadeRunnable;

    /**
     * Each MJPEG texture view this frame creates shares this holder. Its setSurfaceRect draws
     * frames at their own size rather than fitting them.
     */
    private DynamicFrameSizeHolder mDynamicFrameSizeHolder = new DynamicFrameSizeHolderFireTv();
    private TokenExpirationListener mTokenExpirationListener;

    public LiveVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes 0 and 1 follow the order in the LiveVideoFrame styleable. The pan/tilt
        // overlay defaults to off and the selection indicator to on.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.LiveVideoFrame, 0, 0);
        mEnablePanTiltOverlay = a.getBoolean(0, false);
        mEnableSelectionIndicator = a.getBoolean(1, true);
        a.recycle();

        mLocked = false;
        mCurrentState = 0;
        mHandler = new Handler();
        // The runnables are stored once so that removeCallbacks can cancel the same instance
        // later. A fresh method reference or lambda would not match the one already posted.
        mIndicatorFadeRunnable = this::fadeSelectionIndicator;
        mPanTiltFadeRunnable = () -> {
            mPanTiltOverlay.startAnimation(mFadeOutAnimation);
            mPanTiltOverlay.setVisibility(View.GONE);
        };

        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out);
        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view puts the inflated children inside the frame, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.tv_live_video_frame_layout, this, true);

        mVideoPlayerContainer = findViewById(R.id.video_player_container);
        mStatusTextLayout = findViewById(R.id.live_video_status_text_layout);
        mStatusText = findViewById(R.id.live_video_status_text);
        mStatusSubtext = findViewById(R.id.live_video_status_subtext);
        mProgressBar = findViewById(R.id.live_video_progress_bar);
        mSelectionIndicator = findViewById(R.id.live_video_selection_indicator);
        mPanTiltOverlay = findViewById(R.id.live_video_pan_tilt_overlay);
        mLock = findViewById(R.id.live_video_lock);
        mConnectionType = findViewById(R.id.live_video_connection_type);

        // Each arrow and the lock get a single glyph character, drawn in the typeface
        // GlyphConstants picks for that character.
        setGlyph((TextView) findViewById(R.id.live_video_pan_up), '\ue65b');
        setGlyph((TextView) findViewById(R.id.live_video_pan_down), '\ue65c');
        setGlyph((TextView) findViewById(R.id.live_video_pan_left), '\ue65a');
        setGlyph((TextView) findViewById(R.id.live_video_pan_right), '\ue601');
        setGlyph(mLock, '\ue63c');

        // The connection type is kept hidden.
        mConnectionType.setVisibility(View.GONE);

        // With the indicator disabled no focus listener is installed, so focus changes leave the
        // indicator and lock alone.
        if (mEnableSelectionIndicator) {
            this.setOnFocusChangeListener((v, hasFocus) -> {
                // Cancels any fade still pending so that an earlier timer cannot hide the
                // indicator just shown.
                mHandler.removeCallbacks(mIndicatorFadeRunnable);

                if (hasFocus || mKeepSelectionIndicatorVisible) {
                    mSelectionIndicator.setVisibility(View.VISIBLE);
                    mSelectionIndicator.setAlpha(1.0f);
                    mLock.setVisibility(mLocked ? View.VISIBLE : View.INVISIBLE);

                    // The fade is rescheduled on every focus gain. Focus at 0 ms queues a fade at
                    // 5000 ms; gaining focus again at 3000 ms cancels it and queues one at 8000
                    // ms.
                    if ( ! mKeepSelectionIndicatorVisible)
                    {
                        mHandler.postDelayed(mIndicatorFadeRunnable, 5000);
                    }
                } else {
                    // Without focus or the keep flag, the indicator and lock hide at once, with no
                    // animation.
                    mSelectionIndicator.setVisibility(View.GONE);
                    mLock.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Returns the tile to a blank loading state (code 0) and cancels all timers. It leaves
     * mRequester, mMjpegPlayerViewEventListener and mRtspStreamingListener as they are.
     */
    public void reset() {
        mVideoPlayerContainer.setVisibility(View.INVISIBLE);
        mStatusTextLayout.setVisibility(View.GONE);
        mStatusText.setText("");
        mStatusSubtext.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mPanTiltOverlay.setVisibility(View.GONE);

        mLocked = false;
        mLock.setVisibility(View.INVISIBLE);

        mCamera = null;
        mCurrentState = 0;

        // A null token removes every callback and message on this handler, including both fade
        // runnables.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Animates only from GONE, so repeated calls do not restart the fade-in. It cancels a pending
     * fade but schedules none.
     */
    public void showSelectionIndicator() {
        if (mEnableSelectionIndicator) {
            mHandler.removeCallbacks(mIndicatorFadeRunnable);

            if (mSelectionIndicator.getVisibility() == View.GONE) {
                mSelectionIndicator.startAnimation(mFadeInAnimation);
                mSelectionIndicator.setVisibility(View.VISIBLE);

                if (mLocked) {
                    mLock.startAnimation(mFadeInAnimation);
                    mLock.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The indicator becomes GONE while the lock becomes INVISIBLE. The lock therefore keeps its
     * layout space.
     */
    public void fadeSelectionIndicator() {
        if (mEnableSelectionIndicator) {
            mSelectionIndicator.startAnimation(mFadeOutAnimation);
            mSelectionIndicator.setVisibility(View.GONE);

            if (mLocked) {
                mLock.startAnimation(mFadeOutAnimation);
                mLock.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Any pending overlay fade is cancelled first. mCamera is read only when show is true and the
     * overlay is enabled. A shown overlay fades after 60000 ms, one minute, unless this is called
     * again.
     */
    public void updatePanTiltOverlay(boolean show) {
        mHandler.removeCallbacks(mPanTiltFadeRunnable);

        if (show && mEnablePanTiltOverlay && mCamera.getSupportsPanTilt()) {
            mPanTiltOverlay.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mPanTiltFadeRunnable, 60000);
        } else {
            mPanTiltOverlay.setVisibility(View.GONE);
        }
    }


    public void initializeLiveVideoFrame(CameraListItem camera, int customerId, TokenExpirationListener tokenExpirationListener) {
        // Clearing the last streaming type lets the connection listener in
        // createNewVideoStreamRequester record the first connection that ranks higher than none.
        camera.setLastStreamingType(ConnectionTypeEnum.TYPE_NONE);
        mTokenExpirationListener = tokenExpirationListener;

        if (camera.supportsRtspStreaming()) {
            // Dropping the MJPEG objects keeps the dispatch methods, which test mRequester first,
            // from reaching a stale requester.
            resetMjpegData();
            setCameraListItem(camera);
            addNewRtspTextureView();
        } else {
            // The requester is created first because createNewVideoStreamRequester sets
            // mMjpegPlayerViewEventListener. addNewMjpegTextureView passes that listener to its
            // binder.
            mRequester = createNewVideoStreamRequester(camera, this, customerId);
            setCameraListItem(camera);
            addNewMjpegTextureView();
        }
    }

    private void addNewRtspTextureView() {
        mVideoPlayerContainer.removeAllViews();
        final SynchronousSurfaceView surfaceView = new SynchronousSurfaceView(getContext());
        // mCamera must already be set, since the listener is built from it. The binder then
        // forwards this surface's create and destroy events to the listener.
        mRtspStreamingListener = new RtspPlayerViewEventListener(this, mCamera, surfaceView);
        surfaceView.setSurfaceListener(new RtspSurfaceBinder(mRtspStreamingListener));
        mVideoPlayerContainer.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    private void addNewMjpegTextureView() {
        mVideoPlayerContainer.removeAllViews();
        VideoPlayerTextureView textureView = new VideoPlayerTextureView(getContext(), mDynamicFrameSizeHolder);
        // The binder captures the current mMjpegPlayerViewEventListener. Every caller sets it
        // beforehand, either through createNewVideoStreamRequester or by copying it from another
        // frame.
        textureView.setListener(new MJpegSurfaceBinder(textureView, mMjpegPlayerViewEventListener));
        mVideoPlayerContainer.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    private MjpegVideoStreamRequester createNewVideoStreamRequester(final CameraListItem camera, final LiveVideoFrame frame, final int customerId) {
        // A new listener is made for each requester and is shared by that requester and the
        // texture view's binder.
        mMjpegPlayerViewEventListener = new MJpegPlayerViewEventListener();

        MjpegVideoStreamRequester ret = new MjpegVideoStreamRequester(
                customerId,
                frame,
                camera.getLocalEndpoint(),
                camera.getPublicEndpoint(),
                camera.getVpnEndpoint(),
                camera.getLogin(),
                camera.getPassword(),
                camera.getMacAddress(),
                mMjpegPlayerViewEventListener
        );

        ret.registerCameraConnectionListener(new MjpegVideoStreamRequester.CameraConnectionListener() {
            @Override
            public void connectionEstablished(ConnectionTypeEnum connectionType) {
                // The recorded type only moves up in priority, so a lower-ranked connection
                // arriving later does not overwrite it.
                if (connectionType.isHigherPriorityThan(camera.getLastStreamingType())) {
                    camera.setLastStreamingType(connectionType);

                    // Identity is compared, so the frame is updated only while it still holds this
                    // same camera object.
                    if (frame.getCamera() == camera) {
                        frame.setCameraListItem(camera);
                    }
                }
            }
        });

        return ret;
    }
    private void setCameraListItem(CameraListItem item) {
        mCamera = item;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int state) {
        mCurrentState = state;
    }

    /**
     * The locked flag always flips. visible only controls whether the lock glyph is updated right
     * away.
     */
    public void toggleLocked(boolean visible) {
        mLocked = !mLocked;

        if (visible) {
            mLock.setVisibility(mLocked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updateUiElements() {
        // post queues the update on the view's UI thread, so this method can be called from any
        // thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Codes outside 0 to 3 match no case, so the views stay as they are.
                switch (mCurrentState) {
                    case 0:
                        // While loading, an RTSP container stays VISIBLE, whereas an MJPEG
                        // container stays INVISIBLE until playing.
                        mVideoPlayerContainer.setVisibility(currentCameraIsRtsp() ? VISIBLE : View.INVISIBLE);
                        mStatusTextLayout.setVisibility(View.GONE);
                        mStatusSubtext.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        updatePanTiltOverlay(false);
                        break;
                    case 1:
                        mVideoPlayerContainer.setVisibility(View.VISIBLE);
                        mStatusTextLayout.setVisibility(View.GONE);
                        mStatusSubtext.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        updatePanTiltOverlay(true);
                        break;
                    case 2:
                        mVideoPlayerContainer.setVisibility(View.INVISIBLE);
                        mStatusTextLayout.setVisibility(View.VISIBLE);
                        mStatusSubtext.setVisibility(View.GONE);
                        // Falls back to the generic message when there is no camera or no
                        // description.
                        if (mCamera != null && mCamera.getCameraDescription() != null) {
                            mStatusText.setText(getContext().getString(R.string.live_video_cant_connect_to, mCamera.getCameraDescription()));
                        } else {
                            mStatusText.setText(R.string.live_video_cant_connect);
                        }
                        mProgressBar.setVisibility(View.GONE);
                        updatePanTiltOverlay(false);
                        break;
                    case 3:
                        // When the connection has ended, the player stays visible under the status
                        // text.
                        mVideoPlayerContainer.setVisibility(View.VISIBLE);
                        mStatusTextLayout.setVisibility(View.VISIBLE);
                        mStatusSubtext.setVisibility(View.GONE);

                        // The VPN message is chosen from the last streaming type that the
                        // connection listener recorded.
                        if (mCamera != null && mCamera.getLastStreamingType() == ConnectionTypeEnum.TYPE_VPN) {
                            mStatusText.setText(R.string.live_video_stream_ended_vpn);
                        } else {
                            mStatusText.setText(R.string.live_video_stream_ended);
                        }

                        mProgressBar.setVisibility(View.GONE);
                        updatePanTiltOverlay(false);
                        break;
                }
            }
        });
    }

    private void setGlyph(TextView tv, char glyph) {
        tv.setTypeface(GlyphConstants.getCorrectTypeface(getContext(), glyph));
        tv.setText(Character.toString(glyph));
    }

    /**
     * Only the MJPEG path has an explicit start; with no requester this does nothing.
     */
    public void startStreaming() {
        if (mRequester != null) {
            mRequester.start();
        }
    }

    public void stopStreaming() {
        if(mRequester != null) {
            mRequester.stop();
        }
        else if(mRtspStreamingListener != null) {
            mRtspStreamingListener.stopStreaming();
        }
    }

    /**
     * Meant for RTSP frames only, because mRtspStreamingListener is used here without a null
     * check.
     */
    public void setStateCantConnect() {
        mRtspStreamingListener.updateUiStreamCantConnect();
    }

    /**
     * RTSP has no pause here, so the stream is stopped. unpauseUpdates then rebuilds the surface
     * view and its listener.
     */
    public void pauseUpdates() {
        if(mRequester != null) {
            mRequester.pauseUpdates();
        } else if (mRtspStreamingListener != null) {
            stopStreaming();
        }
    }

    public void unpauseUpdates() {
        if(mRequester != null) {
            mRequester.unpauseUpdates();
        } else if (mRtspStreamingListener != null) {
            addNewRtspTextureView();
        }
    }

    /**
     * Returns false when neither path has been set up.
     */
    public boolean isStreaming() {
        if (mRequester != null) {
            return mRequester.isStreaming();
        } else if (mRtspStreamingListener != null) {
            return mRtspStreamingListener.isStreaming();
        }

        return false;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public MjpegVideoStreamRequester getMjpegVideoStreamRequester() {
        return mRequester;
    }

    public MJpegPlayerViewEventListener getMjpegPlayerViewEventListener() {
        return mMjpegPlayerViewEventListener;
    }

    /**
     * For RTSP, the new frame opens its own stream for the same camera. For MJPEG, the requester
     * and listener are shared, and the new frame's texture view must exist before the requester is
     * redirected to it. This frame keeps its own references.
     */
    public void switchToFrame(LiveVideoFrame newFrame) {
        if(currentCameraIsRtsp()) {
            newFrame.initializeLiveVideoFrame(mCamera, AlarmMobile.getApplicationInstance().getSelectedCustomerId(), mTokenExpirationListener);
        } else {
            newFrame.mRequester = mRequester;
            newFrame.mMjpegPlayerViewEventListener = mMjpegPlayerViewEventListener;
            newFrame.setCameraListItem(mCamera);
            newFrame.addNewMjpegTextureView();
            mRequester.switchToFrame(newFrame);
        }
    }

    /**
     * Stops this frame's stream according to its current camera type, then takes over otherFrame's
     * stream according to that frame's type. The MJPEG branch requires mRequester to be non-null.
     */
    public void switchCamera(CameraListItem camera, LiveVideoFrame otherFrame) {
        if(currentCameraIsRtsp()) {
            if (mRtspStreamingListener != null) {
                mRtspStreamingListener.stopStreaming();
            }
            resetRtspData();
        } else {
            mRequester.stop();
            resetMjpegData();
        }

        // For RTSP, a new session starts for camera and otherFrame forgets its listener. For
        // MJPEG, otherFrame's requester is adopted, pointed at this frame and unpaused. Clearing
        // otherFrame's references afterwards leaves this frame as the only holder.
        if(otherFrame.currentCameraIsRtsp()) {
            initializeLiveVideoFrame(camera, AlarmMobile.getApplicationInstance().getSelectedCustomerId(), mTokenExpirationListener);
            otherFrame.resetRtspData();
        } else {
            mRequester = otherFrame.getMjpegVideoStreamRequester();
            mMjpegPlayerViewEventListener = otherFrame.getMjpegPlayerViewEventListener();
            setCameraListItem(camera);
            addNewMjpegTextureView();
            mRequester.switchToFrame(this);
            mRequester.unpauseUpdates();
            otherFrame.resetMjpegData();
        }
    }

    /**
     * Only clears the references; it does not stop the requester.
     */
    private void resetMjpegData() {
        mRequester = null;
        mMjpegPlayerViewEventListener = null;
    }

    private void resetRtspData() {
        mRtspStreamingListener = null;
    }

    public boolean cameraSupportsPanTilt() {
        return mCamera.getSupportsPanTilt();
    }

    public ArrayList<PanTiltPreset> getCameraPanTiltPresets() {
        return mCamera.getPanTiltPresetItems();
    }

    public String getCameraMacAddress() {
        return mCamera.getMacAddress();
    }

    public CameraListItem getCamera() {
        return mCamera;
    }

    /**
     * Safe to call before initialization: with no camera it returns false, which sends switch
     * decisions down the MJPEG branch.
     */
    public boolean currentCameraIsRtsp() {
        return mCamera != null && mCamera.supportsRtspStreaming();
    }

    public void onTokenExpired() {
        Bundle data = new Bundle();
        // The view id under this key tells the listener which frame's session token expired.
        // mTokenExpirationListener is set by initializeLiveVideoFrame.
        data.putInt("EXTRA_FRAME_ID_WITH_EXPIRED_SESSION_TOKEN", getId());
        mTokenExpirationListener.onTokenExpired(data);
    }

    /**
     * This is the method to call if we must keep the selection indicator showing.
     */
    public void setKeepSelectionIndicatorVisible(boolean visible) {
        mKeepSelectionIndicatorVisible = visible;
    }
}

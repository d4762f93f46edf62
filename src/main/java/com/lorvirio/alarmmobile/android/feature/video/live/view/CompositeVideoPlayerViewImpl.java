/*
 * Builds one live-camera tile as a stack of overlays over a video container: slow-connection text,
 * preview image, not-supported message, pan-tilt tap target, restart/progress layout and
 * can't-connect layout. createVideoView puts an RTSP surface, a SurfaceView-based MJPEG player or
 * a TextureView-based MJPEG player into the container, tags it "SURFACE_TAG" and wires the gesture
 * detectors. The surface callbacks then report to the registered LivePlayerViewEventListener,
 * which also supplies the MJPEG frame stream and the grid cell size. The show* methods switch
 * which overlays are visible. Enhanced mode adds a second surface tagged
 * "ENHANCED_MODE_SURFACE_TAG" beneath the current one, wipes the old one away with a clip
 * animation, then retags the new one "SURFACE_TAG" so that every tag lookup reaches it.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnPositionChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;

public class CompositeVideoPlayerViewImpl extends FrameLayout implements CompositeVideoPlayerView,
        VideoPlayerView.OnFirstFrameConsumedListener {

    // Index at which the video player is added inside the container
    private static int CURRENT_PLAYER_INDEX = 0;

    /**
     * Holds the playback surface, or an empty FrameLayout placeholder when there is none, and
     * receives the detectors installed by setGestureDetectors; blockGesturesOnVideoPlayer turns
     * its touch handling on and off.
     */
    private VideoPlayerContainer mVideoPlayerContainer;
    private View mPreviewOverlayWrapper; // Contains preview image
    /**
     * Wraps the slow-connection text; only showSlowConnectionMessage makes it visible, and the
     * other state methods hide it.
     */
    private FrameLayout mConnectionTextContainer;
    private TextView mNotSupportedView;
    /**
     * Icon that is moved to the long-press point and faded in and out by doTapToCenterAnimation.
     */
    private ImageView mPanTiltClickTargetView;
    /**
     * Restart layout whose progress bar and restart button container are shown or hidden
     * independently by showRestartLayout.
     */
    private RelativeLayout mRestartLiveVideoLayout;
    private ConstraintLayout mCantConnectLayout;
    private ProgressBar mProgressBar;
    private RelativeLayout mRestartButtonContainer;
    private ImageView mRestartButton;
    private TextView mStreamTypeDebug;

    /**
     * Set while the tap-target fade runs, so a long press in that window moves the icon but does
     * not start a second timeline; the runnable posted at 2000 ms clears it.
     */
    private boolean mAnimatingTapToCenter;

    /**
     * Shared by every VideoPlayerTextureView created here; MJpegSurfaceBinder writes the
     * listener's grid cell size into it each time an MJPEG surface appears.
     */
    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder = new DynamicFrameSizeHolder();

    // A listener to respond to the video player events
    private CompositeVideoPlayerView.LivePlayerViewEventListener mLivePlayerTouchListener;
    /**
     * Camera passed to every listener callback; only the three-argument constructor sets it, so a
     * view built from XML keeps it null.
     */
    private CameraMemberModel mCamera;

    /**
     * Built in createVideoView and called by the single-tap-confirmed callback that
     * setGestureDetectors installs.
     */
    private View.OnTouchListener mVideoPlayerOnTouchListener;

    /**
     * Grid slot stored for callers through setGridPosition and getGridPosition; nothing in the
     * layout reads it.
     */
    private int mGridPosition;

    /**
     * Maps both SurfaceHolder callbacks (SurfaceView player) and SurfaceTexture callbacks
     * (TextureView player) onto the same create and destroy steps, so an MJPEG player is bound to
     * its frame stream only while it has a drawing surface.
     */
    public class MJpegSurfaceBinder implements SurfaceHolder.Callback,
            TextureView.SurfaceTextureListener {
        /**
         * Player whose frame stream this binder binds and unbinds.
         */
        private VideoPlayerView mmVideoPlayerView;


        public MJpegSurfaceBinder(VideoPlayerView videoPlayerView) {
            mmVideoPlayerView = videoPlayerView;
        }


        /**
         * Tells the listener first, then records the grid cell size, then binds the stream from
         * the listener. When no listener is registered nothing is bound and the surface stays
         * blank.
         */
        private void onSurfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onMjpegSurfaceCreated(mCamera);

                Point cellSize = mLivePlayerTouchListener.getGridCellSize();
                mDynamicFrameSizeHolder.setCellSize(cellSize.x, cellSize.y);

                mmVideoPlayerView
                        .bindStream(mLivePlayerTouchListener.getVideoFrameStream(CompositeVideoPlayerViewImpl.this.mCamera));
            }
        }


        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            onSurfaceCreated();
        }


        /**
         * Size changes are ignored; binding only follows creation and destruction.
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }


        /**
         * Tells the listener before unbinding, the reverse of the order used on creation.
         */
        private void onSurfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onMjpegSurfaceDestroyed(mCamera);
                mmVideoPlayerView.unbindStream();
            }
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            onSurfaceDestroyed();
        }


        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            onSurfaceCreated();
        }


        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }


        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            onSurfaceDestroyed();
            // Returning true tells TextureView that it may release the SurfaceTexture itself after
            // this callback; the stream has already been unbound, so nothing here renders into it
            // afterwards.
            return true;
        }


        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Only forwards surface creation and destruction to the listener; the RTSP Surface itself is
     * fetched later through getRtspSurface.
     */
    public class RtspSurfaceBinder implements SynchronousSurfaceView.SurfaceListener {

        @Override
        public void surfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceCreated(mCamera);
            }
        }

        @Override
        public void surfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceDestroyed(mCamera);
            }
        }

    }

    /**
     * Inflation constructor: builds and adds all child views at once, while the camera and
     * listener stay null until they are set.
     */
    public CompositeVideoPlayerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }


    /**
     * Delegates with null attrs so that init has built the children before the camera and listener
     * are stored.
     */
    public CompositeVideoPlayerViewImpl(Context context, CameraMemberModel camera,
                                        LivePlayerViewEventListener livePlayerViewEventListener) {
        this(context, null);

        mCamera = camera;
        mLivePlayerTouchListener = livePlayerViewEventListener;
    }


    /**
     * Creates each overlay once, attaches the click handlers, hides the state layouts and adds
     * everything in a fixed z-order.
     */
    private void init() {
        mVideoPlayerContainer = new VideoPlayerContainer(getContext());
        // Placeholder, so the container has a child before createVideoView runs, as it does again
        // after detachSurfaceView.
        mVideoPlayerContainer.addView(new FrameLayout(getContext()));

        LayoutInflater inflater = LayoutInflater.from(getContext());

        mPreviewOverlayWrapper = inflater.inflate(R.layout.image_view_16x9_layout, this, false);
        mNotSupportedView = (TextView) inflater.inflate(R.layout.live_video_text_view_layout, this, false);

        // 8 dp converted to pixels, used as the start and end padding of the not-supported text.
        int padding = ScreenUtils.dpToPixels(8.0f);
        mNotSupportedView.setPaddingRelative(padding, 0, padding, 0);

        mPanTiltClickTargetView = new ImageView(getContext());

        // restart video combo layout
        mRestartLiveVideoLayout = (RelativeLayout) inflater.inflate(R.layout.live_video_restart_layout, this,
                false);
        mProgressBar = (BrandedProgressBar) mRestartLiveVideoLayout.findViewById(R.id.live_video_progress_bar);
        mRestartButtonContainer = mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_button);
        mRestartButton = mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_glyph);

        // A restart also reports scale 1.0, so the listener treats the restarted video as
        // unzoomed.
        mRestartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRestartButtonClicked(mCamera);

                    // Reset the scale once the video is restarted
                    mLivePlayerTouchListener.onScaleChanged(mCamera, 1.0f);
                }
            }
        });

        mConnectionTextContainer = new FrameLayout(getContext());
        TextView connectionTextV = (TextView) inflater.inflate(R.layout.live_video_connection_text, this, false);
        // The text itself stays visible and only its container is toggled, so
        // showSlowConnectionMessage needs to change just one view.
        connectionTextV.setVisibility(View.VISIBLE);
        mConnectionTextContainer.addView(connectionTextV);
        mConnectionTextContainer.setVisibility(View.GONE);

        // unable to connect combo layout
        mCantConnectLayout = (ConstraintLayout) inflater.inflate(R.layout.live_video_cant_connect_layout,
                this, false);
        mCantConnectLayout.findViewById(R.id.live_troubleshoot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onTroubleshootClicked(mCamera);
                }
            }
        });

        View retryBtn = mCantConnectLayout.findViewById(R.id.live_retry);
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRetryClicked(mCamera);
                }
            }
        });

        // Tap to center animation view
        mPanTiltClickTargetView.setImageResource(R.drawable.icon_video_click_target);
        // Starts INVISIBLE, so it still takes part in layout without being drawn, and a posted
        // runnable switches it to GONE on a later pass of the message queue.
        mPanTiltClickTargetView.setVisibility(View.INVISIBLE);
        mPanTiltClickTargetView.post(new Runnable() {
            @Override
            public void run() {
                mPanTiltClickTargetView.setVisibility(View.GONE);
            }
        });

        // Both state layouts start hidden until a show* method asks for them.
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);

        addChildViews();
    }

    /**
     * The index is the drawing order: later children draw above earlier ones, so the video
     * container is at the bottom and the can't-connect layout covers everything. Only the tap
     * target and the restart layout wrap their content; the other overlays fill the tile.
     */
    private void addChildViews() {
        addView(mVideoPlayerContainer, 0, newFrameParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(mConnectionTextContainer, 1, newFrameParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(mPreviewOverlayWrapper, 2, newFrameParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(mNotSupportedView, 3, newFrameParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(mPanTiltClickTargetView, 4, newFrameParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        addView(mRestartLiveVideoLayout, 5, newFrameParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        addView(mCantConnectLayout, 6, newFrameParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        addStreamTypeViewDebug();
    }


    private FrameLayout.LayoutParams newFrameParam(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(width, height, gravity);
    }


    private boolean isLivePlayerEventListenerRegistered() {
        return mLivePlayerTouchListener != null;
    }


    /**
     * Timeline: 0–500 ms fade in to 75% alpha, hold, fade out from 1500 ms to 2000 ms, then hide
     * and clear the flag at 2000 ms. setFillAfter keeps each final alpha in place between the
     * steps.
     */
    private void doTapToCenterAnimation() {
        if (!mAnimatingTapToCenter) {
            mAnimatingTapToCenter = true;

            // The no-argument Handler posts to the Looper of the calling thread, here the thread
            // that delivers the long-press callback.
            Handler handler = new Handler();

            final Animation zoom_in = new AlphaAnimation(0.0f, 0.75f);
            zoom_in.setDuration(500);
            zoom_in.setFillAfter(true);

            final Animation zoom_out = new AlphaAnimation(0.75f, 0.0f);
            zoom_out.setDuration(500);
            zoom_out.setFillAfter(true);

            mPanTiltClickTargetView.startAnimation(zoom_in);
            mPanTiltClickTargetView.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                public void run() {
                    mPanTiltClickTargetView.startAnimation(zoom_out);
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                public void run() {
                    mPanTiltClickTargetView.setVisibility(View.GONE);
                    mAnimatingTapToCenter = false;
                }
            }, 2000);
        }
    }


    /**
     * Looks the ImageView up by id inside the inflated wrapper on each call.
     */
    private ImageView getPreviewOverlay() {
        return (ImageView) mPreviewOverlayWrapper.findViewById(R.id.image_view_16x9);
    }


    @Override
    public void setLivePlayerViewEventListener(CompositeVideoPlayerView.LivePlayerViewEventListener listener) {
        mLivePlayerTouchListener = listener;
    }


    @Override
    public void setVideoBackgroundColor(int colorRes) {
        // colorRes is a color resource id, resolved to an ARGB value through ContextCompat.
        int color = ContextCompat.getColor(getContext(), colorRes);

        mVideoPlayerContainer.setBackgroundColor(color);
    }


    @Override
    public void setRestartIcon(CameraMemberModel camera, int drawableRes) {
        mRestartButton.setImageResource(drawableRes);
    }


    /**
     * Hides every other state overlay and passes the video container and the preview overlay to
     * ViewUtils.crossfadeViews with GONE and an 800 ms duration.
     */
    @Override
    public void showLiveVideoPlayer(CameraMemberModel camera) {
        mConnectionTextContainer.setVisibility(View.GONE);
        ViewUtils.crossfadeViews(mVideoPlayerContainer, mPreviewOverlayWrapper, View.GONE, 800, true);
        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);
    }


    /**
     * Makes the preview visible behind the restart layout; the camera argument is not used.
     */
    @Override
    public void showRestartLayout(CameraMemberModel camera, boolean showProgressBar, boolean showRestartBtn) {
        mPreviewOverlayWrapper.setVisibility(View.VISIBLE);
        showRestartLayout(showProgressBar, showRestartBtn);
    }


    /**
     * Either part can be shown alone, for example (true, false) shows only the spinner. The
     * can't-connect layout is hidden, so the two layouts never show together.
     */
    private void showRestartLayout(boolean showProgress, boolean showRestart) {
        mConnectionTextContainer.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        mRestartButtonContainer.setVisibility(showRestart ? View.VISIBLE : View.GONE);

        mCantConnectLayout.setVisibility(View.GONE);
    }

    @Override
    public void switchToGridView(boolean isGridView, CameraGroupModel groupModel) {

    }

    /**
     * The camera argument is ignored because each tile has exactly one preview view.
     */
    @Override
    public ImageView getPreviewImageView(CameraMemberModel camera) {
        return this.getPreviewOverlay();
    }


    /**
     * With either surface missing, the wipe is skipped and gestures are just unblocked. Otherwise,
     * when the wipe ends, the old surface is removed, the listener is told, gestures are
     * unblocked, and the enhanced surface takes over the "SURFACE_TAG" tag and the gesture
     * detectors.
     */
    @Override
    public void showEnhancedModeView(final CameraMemberModel camera, int backgroundColor) {
        final SynchronousSurfaceView inactiveFrame = getSynchronousSurfaceView();
        SynchronousSurfaceView enhancedFrame = getEnhancedModeView();

        if (inactiveFrame == null || enhancedFrame == null) {
            blockGesturesOnVideoPlayer(mCamera, false);
        } else {
            doEnhancedModeAnimation(inactiveFrame, backgroundColor, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mVideoPlayerContainer.removeView(inactiveFrame);
                    mLivePlayerTouchListener.onEnhanceAnimationEnd(mCamera);
                    blockGesturesOnVideoPlayer(mCamera, false);
                    // We have to update the tag on the enhanced mode surface view here so that the
                    // getSurface call can reference the enhance mode surface view
                    FrameLayout surfaceView = getEnhancedModeView();
                    if (surfaceView == null) {
                        return;
                    }
                    // After this, getVideoPlayerView, getRtspSurface and the gesture callbacks
                    // resolve to the enhanced surface.
                    surfaceView.setTag("SURFACE_TAG");
                    // Rebuilding the detectors for the new view also reports scale 1.0 through
                    // setGestureDetectors.
                    setGestureDetectors(surfaceView);
                }
            });
        }
    }

    /**
     * Moves a left clip edge across the old frame over 3000 ms: the animated value runs from width
     * down to 0 and left = width - value. For width 1000 and value 250, left is 750, so only the
     * right 250 px of the old frame remain and the enhanced surface below shows through on the
     * left. The measured size of this whole tile is used, not the frame's.
     */
    private void doEnhancedModeAnimation(final SynchronousSurfaceView inactiveFrame,
                                         int backgroundColor, AnimatorListenerAdapter listener) {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        final float scale = inactiveFrame.getScaleX();

        final Rect childRect = new Rect(0, 0, width, height);
        final Rect parentRect = new Rect(0, 0, width, height);

        // The parent clip starts scrubberWidth pixels left of the texture view's clip, so this
        // background color shows as a thin bar that moves along the edge.
        inactiveFrame.setBackgroundColor(backgroundColor);

        ValueAnimator scaleAnim = ValueAnimator.ofInt(width, 0);

        // Clip bounds are in unscaled view coordinates, so dividing by the zoom keeps the bar near
        // 5 px on screen; integer truncation gives 5 at scale 1 and 1 at scale 3.
        final int scrubberWidth = (int) (5 / scale);

        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currValue = (int) animation.getAnimatedValue();
                int left = width - currValue;

                childRect.left = left;
                parentRect.left = left - scrubberWidth;

                inactiveFrame.getTextureView().setClipBounds(childRect);
                inactiveFrame.setClipBounds(parentRect);
            }
        });

        scaleAnim.addListener(listener);

        scaleAnim.setDuration(3000);
        scaleAnim.start();
    }


    /**
     * Adds a second SynchronousSurfaceView at index 0, below the current surface. Once its surface
     * exists, the listener is told, and the current surface's listener is moved over to it, so
     * later create and destroy reports come from the enhanced surface.
     */
    @Override
    public void createEnhancedModeSurface(CameraMemberModel camera) {
        final SynchronousSurfaceView backgroundPlayer = new SynchronousSurfaceView(getContext(), true);
        backgroundPlayer.setTag("ENHANCED_MODE_SURFACE_TAG");

        backgroundPlayer.setSurfaceListener(new SynchronousSurfaceView.SurfaceListener() {
            @Override
            public void surfaceCreated() {
                mLivePlayerTouchListener.enhancedModeSurfaceCreated(mCamera);
                SynchronousSurfaceView inactiveFrame = getSynchronousSurfaceView();
                SynchronousSurfaceView.SurfaceListener orig = inactiveFrame.getSurfaceListener();
                inactiveFrame.removeSurfaceListener();
                // This replaces the anonymous listener, so surface events from here on go to the
                // moved listener.
                backgroundPlayer.setSurfaceListener(orig);
            }

            @Override
            public void surfaceDestroyed() {

            }
        });

        mVideoPlayerContainer.addView(backgroundPlayer, CURRENT_PLAYER_INDEX, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }


    @Override
    public Surface getEnhancedModeSurface(CameraMemberModel camera) {
        // Looks the enhanced view up by tag on each call.
        return getEnhancedModeView().getSurface();
    }


    @Override
    public boolean shouldPerformEnhanceAnimation(CameraMemberModel camera) {
        // Only do enhance mode animation if we have both surfaces to transition between.
        return getEnhancedModeView() != null && getVideoPlayerView() != null;
    }


    /**
     * The camera argument is ignored; true blocks and false restores touch handling for the whole
     * container.
     */
    @Override
    public void blockGesturesOnVideoPlayer(CameraMemberModel camera, boolean shouldBlock) {
        mVideoPlayerContainer.disallowTouchEvents(shouldBlock);
    }


    public void setGridPosition(int gridPosition) {
        mGridPosition = gridPosition;
    }


    @Override
    public int getGridPosition() {
        return mGridPosition;
    }


    private void addStreamTypeViewDebug() {
    }


    @Override
    public void showStreamType(CameraMemberModel camera, String type, boolean shouldShow) {
        if (mStreamTypeDebug != null) {
            mStreamTypeDebug.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            mStreamTypeDebug.setText(type);
        }
    }


    /**
     * Puts back the default darkened placeholder and hides the can't-connect layout; the other
     * overlays keep their state.
     */
    @Override
    public void clearPreviewImage(CameraMemberModel camera) {
        ImageView previewV = getPreviewOverlay();
        if (previewV != null) {
            previewV.setImageResource(R.drawable.video_card_default_camera_preview_darken);
        }
        mCantConnectLayout.setVisibility(View.GONE);
    }

    /**
     * The message is built from mCamera's description, not from the camera argument.
     */
    @Override
    public void showUnableToConnect(CameraMemberModel camera) {
        mConnectionTextContainer.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.GONE);

        mPreviewOverlayWrapper.setVisibility(View.VISIBLE);
        mCantConnectLayout.setVisibility(View.VISIBLE);

        TextView cantConnectTextV = mCantConnectLayout.findViewById(R.id.live_video_cant_connect_message);
        String cantConnectStringFormat = getContext().getString(R.string.camera_disconnected,
                mCamera.getCameraDescription());
        cantConnectTextV.setText(cantConnectStringFormat);
    }

    /**
     * Switches the not-supported text to white on a transparent background for the isADT case of
     * showNotSupported.
     */
    private void updateNotSupportedADT() {
        mNotSupportedView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mNotSupportedView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Unlike the other states, this also hides the preview, so the message sits over the
     * container's background color.
     */
    @Override
    public void showNotSupported(CameraMemberModel camera, int msgId, boolean isADT) {
        mConnectionTextContainer.setVisibility(View.GONE);
        mPreviewOverlayWrapper.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.VISIBLE);
        mNotSupportedView.setText(getContext().getString(msgId));
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);

        if (isADT) {
            updateNotSupportedADT();
        }

    }

    /**
     * Toggles only the connection text; the other overlays keep their state.
     */
    @Override
    public void showSlowConnectionMessage(CameraMemberModel cameraMemberModel, boolean isVisible) {
        mConnectionTextContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * Sizes the container to the largest 16:9 box that fits, or back to filling the tile. Example:
     * 1080×720 gives w/16 = 67 and h/9 = 80, so factor 67 and a 1072×603 box, centered by the
     * gravity set in addChildViews. Integer division can leave the box a few pixels short.
     */
    private void letterboxIfNeeded(boolean useLetterboxes) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoPlayerContainer.getLayoutParams();
        if (useLetterboxes) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // Largest 16:9 box that fits in this view
            int factor = w / 16 < h / 9 ? w / 16 : h / 9;
            params.width = factor * 16;
            params.height = factor * 9;
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }

        mVideoPlayerContainer.setLayoutParams(params);
    }

    /**
     * Clears the container so it holds one surface at a time. RTSP uses a SynchronousSurfaceView
     * that is told isPano. MJPEG uses a VideoPlayerSurfaceView on API 24 and up when not
     * panoramic, and otherwise a VideoPlayerTextureView sharing mDynamicFrameSizeHolder; both
     * MJPEG views report their first frame to this view.
     */
    @Override
    public void createVideoView(CameraMemberModel camera, boolean isRtsp, boolean isPano, boolean useLetterboxes) {
        mVideoPlayerContainer.removeAllViews();

        letterboxIfNeeded(useLetterboxes);

        View surfaceView = null;

        if (isRtsp) {
            RtspSurfaceBinder surfaceListener = new RtspSurfaceBinder();
            SynchronousSurfaceView surface = new SynchronousSurfaceView(getContext(), isPano);
            surface.setSurfaceListener(surfaceListener);
            surfaceView = surface;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isPano) {
            VideoPlayerSurfaceView surface = new VideoPlayerSurfaceView(getContext());
            surface.setFirstFrameConsumedListener(this);
            surface.setSurfaceHolderCallback(new MJpegSurfaceBinder(surface));
            surfaceView = surface;
        } else {
            VideoPlayerTextureView surface = new VideoPlayerTextureView(getContext(), mDynamicFrameSizeHolder);
            surface.setFirstFrameConsumedListener(this);
            surface.setListener(new MJpegSurfaceBinder(surface));
            surfaceView = surface;
        }

        // The tag is how getVideoPlayerView and the enhanced-mode code find the active surface.
        surfaceView.setTag("SURFACE_TAG");

        // Runs before the detectors are built, because their single-tap callback calls
        // mVideoPlayerOnTouchListener.
        setVideoPlayerOnTouchListener();
        setGestureDetectors(surfaceView);

        mVideoPlayerContainer.addView(surfaceView, CURRENT_PLAYER_INDEX, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Expects the tagged view to be a SynchronousSurfaceView, as created for RTSP or retagged
     * after the enhanced-mode switch.
     */
    @Override
    public Surface getRtspSurface(CameraMemberModel camera) {
        return getSynchronousSurfaceView().getSurface();
    }


    /**
     * findViewWithTag searches the container and its descendants and returns the first match, or
     * null.
     */
    private View getVideoPlayerView() {
        return mVideoPlayerContainer.findViewWithTag("SURFACE_TAG");
    }


    private SynchronousSurfaceView getSynchronousSurfaceView() {
        return (SynchronousSurfaceView) getVideoPlayerView();
    }


    private SynchronousSurfaceView getEnhancedModeView() {
        return (SynchronousSurfaceView) mVideoPlayerContainer
                .findViewWithTag("ENHANCED_MODE_SURFACE_TAG");
    }


    /**
     * Removes the surface and puts back the empty placeholder, leaving the container as it was
     * after init.
     */
    @Override
    public void detachSurfaceView(CameraMemberModel camera) {
        mVideoPlayerContainer.removeAllViews();
        mVideoPlayerContainer.addView(new FrameLayout(getContext()));
    }


    /**
     * Reports every touch that reaches it as a single tap; the detector wrapper returns false
     * whatever this returns.
     */
    private void setVideoPlayerOnTouchListener() {
        mVideoPlayerOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLivePlayerTouchListener.onLivePlayerSingleTap(mCamera);
                return true;
            }
        };
    }


    /**
     * Acts only when the listener reports the touch as relevant and the point lies strictly inside
     * v. The target icon is centered on the touch point by subtracting half its size, and the
     * point is reported to the listener as percentages of v's size.
     */
    private void onLiveVideoLongPressed(View v, float x, float y) {
        boolean isDoubleTapToCenterEnabled = mLivePlayerTouchListener.isLivePlayerTouchEventRelevant(mCamera);

        float relativeDistFromEdgeX = x - v.getLeft();
        float relativeDistFromEdgeY = y - v.getTop();

        boolean inXBounds = relativeDistFromEdgeX > 0 && relativeDistFromEdgeX < v.getWidth();
        boolean inYBounds = relativeDistFromEdgeY > 0 && relativeDistFromEdgeY < v.getHeight();

        if (isDoubleTapToCenterEnabled && inXBounds && inYBounds) {
            int targetX = (int) x - mPanTiltClickTargetView.getWidth() / 2;
            int targetY = (int) y - mPanTiltClickTargetView.getHeight() / 2;
            mPanTiltClickTargetView.setX(targetX);
            mPanTiltClickTargetView.setY(targetY);
            doTapToCenterAnimation();

            // Example: 200 px into an 800 px wide view gives 25; the int cast truncates, so values
            // fall in 0..99.
            int relativeLocationX = (int) (relativeDistFromEdgeX / v.getWidth() * 100);
            int relativeLocationY = (int) (relativeDistFromEdgeY / v.getHeight() * 100);
            mLivePlayerTouchListener.onLongPressed(mCamera, relativeLocationX, relativeLocationY);
        }
    }

    /**
     * Reports the centre coordinates computed by VideoUtils for the container and surface at this
     * scale; does nothing without a listener or a tagged surface.
     */
    private void onSynchronizedScaleOrPositionChanged(float scale) {
        View v = getVideoPlayerView();

        if (isLivePlayerEventListenerRegistered() && v != null) {
            double[] x_y = VideoUtils.computeCenterCoordinates(mVideoPlayerContainer, v, scale);
            mLivePlayerTouchListener.onSynchronizedScaleOrPositionChanged(mCamera, (float) x_y[0], (float) x_y[1],
                    scale);
        }
    }


    /**
     * Builds a fresh set of detectors around v and installs them on the container in place of the
     * previous ones. Scale gestures report both the plain and the synchronized scale; pans report
     * position using the surface's current scaleX.
     */
    private void setGestureDetectors(View v) {
        final OnScaleChangedListener onScaleChangedListener = new OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float scale) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onScaleChanged(mCamera, scale);
                }
            }


            @Override
            public void onSynchronizedScaleChanged(float scale) {
                onSynchronizedScaleOrPositionChanged(scale);
            }
        };
        // Reports scale 1.0 at once, so each rebuild resets the listener's zoom.
        onScaleChangedListener.onScaleChanged(1.0f);

        final OnPositionChangedListener positionChangedListener = new OnPositionChangedListener() {
            @Override
            public void onPositionChanged() {
                final View videoView = getVideoPlayerView();
                if (videoView != null) {
                    onSynchronizedScaleOrPositionChanged(videoView.getScaleX());
                }
            }
        };

        final VideoDoubleTapListener vDTListener = new VideoDoubleTapListener(v, onScaleChangedListener);
        // Single taps go to mVideoPlayerOnTouchListener, which createVideoView must have built
        // before this runs.
        vDTListener.setOnSingleTapConfirmedListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mVideoPlayerOnTouchListener.onTouch(view, motionEvent);
                return false;
            }
        });
        vDTListener.setOnLongPressedListener(new VideoDoubleTapListener.OnLongPressedListener() {
            @Override
            public void onLongPressed(View v, MotionEvent e) {
                if (isLivePlayerEventListenerRegistered()) {
                    onLiveVideoLongPressed(v, e.getX(), e.getY());
                }
            }
        });
        vDTListener.setOnDoubleTapListener(new VideoDoubleTapListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onDoubleTap(mCamera);
                }
            }
        });

        mVideoPlayerContainer.setOnScaleChangedListener(onScaleChangedListener);
        mVideoPlayerContainer.setDoubleTapListener(vDTListener);
        mVideoPlayerContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(), new VideoScaleListener(v,
                mVideoPlayerContainer, vDTListener, onScaleChangedListener)));
        mVideoPlayerContainer.setGestureDetector(new GestureDetector(getContext(), new VideoGestureListener(v,
                mVideoPlayerContainer, vDTListener, positionChangedListener)));
    }


    /**
     * Called by either MJPEG player view when it consumes its first frame.
     */
    @Override
    public void onFirstMjpegFrameConsumed() {
        mLivePlayerTouchListener.onFirstMjpegFrameConsumed(mCamera);
    }


    /**
     * Forwarded only when the current surface is a VideoPlayerView; any other surface ignores the
     * change.
     */
    @Override
    public void onCellWeightChanged(boolean isWeighted) {
        View surfaceOrTextureView = getVideoPlayerView();

        if (surfaceOrTextureView instanceof VideoPlayerView) {
            ((VideoPlayerView) surfaceOrTextureView).onCellWeightChanged(isWeighted);
        }
    }
}

/*
 * Contract between live-video logic and a view that shows one or more camera players, with most
 * calls keyed by the CameraMemberModel whose player they target. Callers create a player with
 * createVideoView, then take rendering targets from the surface and preview-image getters.
 * Gestures and surface lifecycle changes come back through the LivePlayerViewEventListener set
 * with setLivePlayerViewEventListener. Extending OnCellWeightChangedListener lets the view be
 * passed to VideoGridLayout.toggleVideoFrameSize, which reports whether a cell is about to be
 * maximized.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Surface;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.videostreamer.OnCellWeightChangedListener;

import java.util.concurrent.BlockingQueue;

public interface CompositeVideoPlayerView extends OnCellWeightChangedListener {

    /**
     * The flags are given per camera, so players created for different members of one group can
     * differ in RTSP use, panoramic handling and letterboxing.
     */
    void createVideoView(CameraMemberModel cameraMemberModel, boolean isRtsp, boolean isPano, boolean useLetterboxes);

    void showLiveVideoPlayer(CameraMemberModel cameraMemberModel);

    ImageView getPreviewImageView(CameraMemberModel cameraMemberModel);

    Surface getRtspSurface(CameraMemberModel cameraMemberModel);

    Surface getEnhancedModeSurface(CameraMemberModel cameraMemberModel);

    void createEnhancedModeSurface(CameraMemberModel cameraMemberModel);

    void showEnhancedModeView(CameraMemberModel cameraMemberModel, int backgroundColor);

    void blockGesturesOnVideoPlayer(CameraMemberModel cameraMemberModel, boolean isBlocked);

    void setRestartIcon(CameraMemberModel cameraMemberModel, int resId);

    void detachSurfaceView(CameraMemberModel cameraMemberModel);

    void clearPreviewImage(CameraMemberModel cameraMemberModel);

    int getGridPosition();

    void switchToGridView(boolean isGridView, CameraGroupModel model);

    void showNotSupported(CameraMemberModel cameraMemberModel,
                          int notSupportedReasonId, boolean isADT);

    void showRestartLayout(CameraMemberModel model, boolean showProgressBar, boolean showRestartButton);

    void setLivePlayerViewEventListener(LivePlayerViewEventListener livePlayerViewEventListener);

    void showUnableToConnect(CameraMemberModel cameraMemberModel);

    void showSlowConnectionMessage(CameraMemberModel cameraMemberModel, boolean shouldShow);

    void showStreamType(CameraMemberModel cameraMemberModel, String streamType, boolean shouldShow);

    boolean shouldPerformEnhanceAnimation(CameraMemberModel model);

    void setVideoBackgroundColor(int color);

    /**
     * Callbacks from the view back to its controller; the RTSP and MJPEG surfaces report in
     * created and destroyed pairs, and the query methods getVideoFrameStream, getGridCellSize and
     * isLivePlayerTouchEventRelevant let the view pull data from the controller rather than only
     * push events.
     */
    interface LivePlayerViewEventListener {
        void onLongPressed(CameraMemberModel cameraMemberModel, int x, int y);

        void onLivePlayerSingleTap(CameraMemberModel model);

        void onRetryClicked(CameraMemberModel model);

        void onRestartButtonClicked(CameraMemberModel model);

        void onTroubleshootClicked(CameraMemberModel model);

        /**
         * A BlockingQueue lets the frame producer and the consumer run on different threads, with
         * take waiting until a Bitmap is available.
         */
        BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel model);

        void enhancedModeSurfaceCreated(CameraMemberModel model);

        void onScaleChanged(CameraMemberModel model, float zoomPercentage);

        void onSynchronizedScaleOrPositionChanged(CameraMemberModel model, float centerX, float centerY, float scale);

        void onRtspSurfaceCreated(CameraMemberModel model);

        void onRtspSurfaceDestroyed(CameraMemberModel model);

        void onMjpegSurfaceCreated(CameraMemberModel model);

        void onMjpegSurfaceDestroyed(CameraMemberModel model);

        void onEnhanceAnimationEnd(CameraMemberModel cameraMemberModel);

        /**
         * The same kind of value that VideoGridLayout.getGridCellSize computes: half of the grid's
         * width and half of its height.
         */
        Point getGridCellSize();

        boolean isLivePlayerTouchEventRelevant(CameraMemberModel currentCameraModel);

        void onDoubleTap(CameraMemberModel model);

        void onFirstMjpegFrameConsumed(CameraMemberModel model);
    }
}

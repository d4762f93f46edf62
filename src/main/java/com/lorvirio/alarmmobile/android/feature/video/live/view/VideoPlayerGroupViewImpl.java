/*
 * Lays out one live player per camera in a grid and routes calls both ways between the group's
 * controller and those players. switchToGridView rebuilds the grid and a member-to-player map;
 * each per-member call afterwards looks up the player in that map and delegates to it, doing
 * nothing or returning null or false for a member that has no player. Events raised by each player
 * come back through this object, which every player gets as its listener, and are passed unchanged
 * to the listener set with setLivePlayerViewEventListener. The map's size also decides whether
 * getGridCellSize reports one cell or the whole grid.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Implementation of {@link CompositeVideoPlayerView.LivePlayerViewEventListener} and {@link VideoPlayerGroupView}
 * built on a {@link VideoGridLayout}. It holds one {@link CompositeVideoPlayerView} per member of the
 * {@link CameraGroupModel} that is shown and forwards the player events to its own listener.
 */
public class VideoPlayerGroupViewImpl extends VideoGridLayout implements VideoPlayerGroupView,
        CompositeVideoPlayerView.LivePlayerViewEventListener {

    /**
     * Keyed by member in insertion order, which matches grid order; it holds only the players
     * created by the latest switchToGridView, so lookups for any other member miss.
     */
    private Map<CameraMemberModel, CompositeVideoPlayerView> mVideoPlayerViewMap = new LinkedHashMap<>(1);

    /**
     * The listener for events that occur while the live player is running.
     */
    private CompositeVideoPlayerView.LivePlayerViewEventListener mLivePlayerViewEventListener;

    public VideoPlayerGroupViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLivePlayerViewEventListener(CompositeVideoPlayerView.LivePlayerViewEventListener listener) {
        // Must be set before any player raises an event, because every forwarding method below
        // calls this field directly without a null check.
        mLivePlayerViewEventListener = listener;
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        // The argument is a color resource id, resolved through the context into an ARGB value
        // before it is applied.
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void showLiveVideoPlayer(CameraMemberModel member) {

        // Lookup pattern shared by the per-member methods below: a member with no player, such as
        // one not shown since the last switchToGridView, makes the call a silent no-op.
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showLiveVideoPlayer(member);
    }

    @Override
    public void setRestartIcon(CameraMemberModel member, int icon) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.setRestartIcon(member, icon);
    }

    @Override
    public void showUnableToConnect(CameraMemberModel member) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showUnableToConnect(member);
    }

    @Override
    public void showNotSupported(CameraMemberModel member, int notSupportedReasonId,
                                 boolean isADT) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showNotSupported(member, notSupportedReasonId, isADT);
    }

    @Override
    public void showSlowConnectionMessage(CameraMemberModel member, boolean show) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showSlowConnectionMessage(member, show);
    }

    @Override
    public void createVideoView(CameraMemberModel member, boolean isRtsp, boolean isPano, boolean
            useLetterboxes) {

        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.createVideoView(member, isRtsp, isPano, useLetterboxes);
    }

    @Override
    public Surface getRtspSurface(CameraMemberModel member) {
        // Returns null when the member has no player, so callers must cope with a missing surface;
        // getPreviewImageView and getEnhancedModeSurface behave the same way.
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return null;
        }

        return videoPlayerView.getRtspSurface(member);
    }

    @Override
    public void detachSurfaceView(CameraMemberModel member) {

        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.detachSurfaceView(member);
    }

    @Override
    public void clearPreviewImage(CameraMemberModel member) {

        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.clearPreviewImage(member);
    }

    @Override
    public void showRestartLayout(CameraMemberModel member, boolean attempting, boolean failedToConnect) {

        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showRestartLayout(member, attempting, failedToConnect);
    }

    @Override
    public ImageView getPreviewImageView(CameraMemberModel member) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return null;
        }

        return videoPlayerView.getPreviewImageView(member);
    }

    @Override
    public void showEnhancedModeView(CameraMemberModel member, int backgroundColor) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showEnhancedModeView(member, backgroundColor);
    }

    @Override
    public void createEnhancedModeSurface(CameraMemberModel member) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.createEnhancedModeSurface(member);
    }

    @Override
    public Surface getEnhancedModeSurface(CameraMemberModel member) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return null;
        }

        return videoPlayerView.getEnhancedModeSurface(member);
    }

    @Override
    public boolean shouldPerformEnhanceAnimation(CameraMemberModel member) {

        // A member with no player never animates, so false is the default.
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return false;
        }

        return videoPlayerView.shouldPerformEnhanceAnimation(member);
    }

    @Override
    public void blockGesturesOnVideoPlayer(CameraMemberModel member, boolean blockGestures) {

        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);
        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.blockGesturesOnVideoPlayer(member, blockGestures);
    }

    @Override
    public void switchToGridView(boolean showAll, CameraGroupModel model) {

        // Every member is read even when only one will be shown, because the grid is sized from
        // the full count in both modes.
        List<CameraMemberModel> filteredMembers = model.getAllMembers();

        super.switchToGridView(showAll, filteredMembers.size());

        // Old players leave the map before new ones are made, so after this call only the members
        // placed below can be reached by the lookups.
        mVideoPlayerViewMap.clear();

        if (showAll) {
            for (int i = 0; i < filteredMembers.size(); i++) {
                CameraMemberModel member = filteredMembers.get(i);

                // Each player gets this object as its listener, so its events pass through the
                // forwarding methods below.
                CompositeVideoPlayerViewImpl videoPlayerView =
                        new CompositeVideoPlayerViewImpl(getContext(), member, this);
                // The stored index lets toggleVideoFrameSize find this player's cell later; for
                // example, the third member lands in cell 2.
                videoPlayerView.setGridPosition(i);

                // Members that are equal as keys share one map entry, with the later player
                // replacing the earlier, while both cells stay filled.
                mVideoPlayerViewMap.put(member, videoPlayerView);
                replaceCell(i, videoPlayerView);
            }
        } else {
            // Single view: only the member the model picks is shown, always in cell 0, and the map
            // ends with exactly one entry.
            CameraMemberModel member = model.getSingleMember();

            CompositeVideoPlayerViewImpl videoPlayerView =
                    new CompositeVideoPlayerViewImpl(getContext(), member, this);
            videoPlayerView.setGridPosition(0);

            mVideoPlayerViewMap.put(member, videoPlayerView);
            replaceCell(0, videoPlayerView);
        }
    }

    /* CompositeVideoPlayerView.LivePlayerViewEventListener BEGIN */

    @Override
    public void onRestartButtonClicked(CameraMemberModel member) {
        // Forwards unchanged; the same pattern holds for every listener method down to
        // onDoubleTap.
        mLivePlayerViewEventListener.onRestartButtonClicked(member);
    }

    @Override
    public void onMjpegSurfaceCreated(CameraMemberModel member) {
        mLivePlayerViewEventListener.onMjpegSurfaceCreated(member);
    }

    @Override
    public void onMjpegSurfaceDestroyed(CameraMemberModel member) {
        mLivePlayerViewEventListener.onMjpegSurfaceDestroyed(member);
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel member) {
        // The frame queue comes from the outer listener, so this object owns no stream of its own.
        return mLivePlayerViewEventListener.getVideoFrameStream(member);
    }

    @Override
    public void onRtspSurfaceCreated(CameraMemberModel member) {
        mLivePlayerViewEventListener.onRtspSurfaceCreated(member);
    }

    @Override
    public void onRtspSurfaceDestroyed(CameraMemberModel member) {
        mLivePlayerViewEventListener.onRtspSurfaceDestroyed(member);
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel member) {
        mLivePlayerViewEventListener.onFirstMjpegFrameConsumed(member);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel member) {
        mLivePlayerViewEventListener.onTroubleshootClicked(member);
    }

    @Override
    public void onRetryClicked(CameraMemberModel member) {
        mLivePlayerViewEventListener.onRetryClicked(member);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel member) {
        return mLivePlayerViewEventListener.isLivePlayerTouchEventRelevant(member);
    }

    @Override
    public void onLongPressed(CameraMemberModel member, int panX, int panY) {
        mLivePlayerViewEventListener.onLongPressed(member, panX, panY);
    }

    @Override
    public void onLivePlayerSingleTap(CameraMemberModel member) {
        mLivePlayerViewEventListener.onLivePlayerSingleTap(member);
    }

    @Override
    public void onScaleChanged(CameraMemberModel member, float scale) {
        mLivePlayerViewEventListener.onScaleChanged(member, scale);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(CameraMemberModel member, float centerX, float centerY,
                                                     float scale) {
        mLivePlayerViewEventListener.onSynchronizedScaleOrPositionChanged(member, centerX, centerY, scale);
    }

    @Override
    public void enhancedModeSurfaceCreated(CameraMemberModel member) {
        mLivePlayerViewEventListener.enhancedModeSurfaceCreated(member);
    }

    @Override
    public void onEnhanceAnimationEnd(CameraMemberModel member) {
        mLivePlayerViewEventListener.onEnhanceAnimationEnd(member);
    }

    @Override
    public void onDoubleTap(CameraMemberModel member) {
        mLivePlayerViewEventListener.onDoubleTap(member);
    }

    /* CompositeVideoPlayerView.LivePlayerViewEventListener END */

    @Override
    public Point getGridCellSize() {
        // More than one player means the grid is split: four members give the size of one cell,
        // while a single entry, whether from single view or a one-member group, gives the whole
        // grid size.
        boolean isViewGrouped = mVideoPlayerViewMap.size() > 1;

        return isViewGrouped ?
                super.getGridCellSize() :
                super.getGridSize();
    }

    @Override
    public void toggleVideoFrameSize(CameraMemberModel member) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);

        if (videoPlayerView == null) {
            return;
        }

        // The position stored in switchToGridView tells the layout which cell to resize.
        int gridPos = videoPlayerView.getGridPosition();

        super.toggleVideoFrameSize(gridPos, videoPlayerView);
    }

    @Override
    public void showStreamType(CameraMemberModel member, String streamType, boolean shouldShow) {
        CompositeVideoPlayerView videoPlayerView = mVideoPlayerViewMap.get(member);

        if (videoPlayerView == null) {
            return;
        }

        videoPlayerView.showStreamType(member, streamType, shouldShow);
    }

    /**
     * Do not need to implement this.
     * */
    @Override
    public void onCellWeightChanged(boolean isMaximized) {};

    /**
     * Do not need to implement this.
     */
    @Override
    public int getGridPosition() {
        // The group itself is not a grid cell; the real positions live on each player and are set
        // in switchToGridView.
        return 0;
    }

    /**
     * Do not need to implement this.
     * */
    public void setGridPosition(int position) {};

}

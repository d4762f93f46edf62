package com.lorvirio.alarmmobile.android.feature.video.live.view;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

/**
 * The player of one live video page: a grid of CompositeVideoPlayerViews, one per camera of the
 * page's group, each call going to the player of the camera it names.
 */
public interface VideoPlayerGroupView extends CompositeVideoPlayerView {

    /**
     * Maximizes the camera's cell in the grid, or returns it to its normal size.
     */
    void toggleVideoFrameSize(CameraMemberModel cameraMemberModel);
}

package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.Debouncer;

/**
 * Presenter of one page of the live video list. It hands each call to the single member, doorbell
 * or multi member presenter that fits the page's camera group, and owns the debouncer that hides
 * the camera controls.
 */
public interface LiveVideoGroupPresenter extends LiveVideoPresenter, Debouncer.DebouncerListener<CameraMemberModel> {

    /**
     * True while the page is handled by a doorbell presenter.
     */
    boolean isDoorbellGroupPresenter();

    /**
     * Restarts the timer that hides the camera controls of the given camera.
     */
    void debounceCameraControls(CameraMemberModel cameraMemberModel);

    /**
     * A single tap on the live player of the given camera, which shows or hides its controls.
     */
    void onLivePlayerSingleTap(CameraMemberModel currentCamera);
}

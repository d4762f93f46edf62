/*
 * Contract the SVR presenter drives: a camera list with selection, state-driven playback controls
 * and calendar, and status screens for loading, no cameras, no permission, a camera not responding
 * and connection errors. It also carries inline/fullscreen switching, which passes a mailbox
 * delegate holding the persisted stream player to the other screen.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface SVRVideoView extends AlarmView<SVRVideoPresenter>, StreamAdapter {
    void setCameraList(List<String> camerasList, int position);

    /**
     * Receives the whole playback state in one call, including the current progress date and the
     * speeds the camera supports.
     */
    void updateView(SVRState streamerState, int currentPlaybackSpeed, SVRScale timelineScale, Date selectedDate, Date firstRecord, Date lastRecord, Date currentProgressDate, ArrayList<SupportedPlaybackSpeed> cameraPlaybackSpeeds);

    void initSvr();

    void showCameraSettings();

    void showNoCamerasView();

    void showLoadingView();

    void showErrorConnecting();

    void detachSurfaceView();

    void showVideoOverlay();

    void minimizeView(PresenterMailboxDelegate mailboxDelegate);

    void startFullScreenVideoView(PresenterMailboxDelegate mailboxDelegate);

    boolean isFullscreen();

    void showCameraNotRespondingView(int svrID);

    void showNoStreamPermissionsView();

    void changeFullScreenButtonVisibility(boolean visible);

    /**
     * graceSeconds receives the player state's timeline truncation value in seconds.
     */
    void updateSelectedCalendarDate(Date selectedDate, Date firstDate, Date lastDate, int graceSeconds);

    void showControls();
}

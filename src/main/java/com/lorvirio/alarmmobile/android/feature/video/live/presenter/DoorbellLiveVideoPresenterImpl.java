/*
 * Live video presenter for doorbell cameras. Instead of using the base class's streaming,
 * startVideoStream checks for a view and for streaming permission, then passes the camera's device
 * id to the listener's startDoorbellStream. The restart, autostart and stream-attempt hooks are
 * empty, and the presenter reports single view mode.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class DoorbellLiveVideoPresenterImpl extends LiveVideoPresenterImpl {
    public DoorbellLiveVideoPresenterImpl(LiveVideoPresenterListener listener, AlarmApplication alarmApplication, boolean shouldPlaySoundByDefault, Debouncer<CameraMemberModel> controlsUpdateTimer) {
        super(listener, alarmApplication, shouldPlaySoundByDefault, controlsUpdateTimer);
    }

    @Override
    protected void startVideoStream(CameraMemberModel currentCamera, StreamSource currentStreamSource, boolean showProgress) {
        // With no view attached nothing starts, and no permission text is shown either.
        if (getView() == null) {
            return;
        }

        if (!hasStreamingPermission()) {
            getView().showNoStreamingPermissionsText(currentCamera);
            return;
        }

        // The stream source and showProgress arguments are not used; only the device id reaches
        // the listener.
        mLiveVideoPresenterListener.startDoorbellStream(currentCamera.getDeviceId());
    }

    @Override
    public void restartStream() {
        ; // no-op
    }

    @Override
    public void playVideoButtonClicked(CameraMemberModel currentCamera) {
        if (getView() == null) {
            return;
        }

        // The camera argument is ignored; the stream starts for mLastCameraSelected, with no
        // stream source and no progress indicator.
        startVideoStream(mLastCameraSelected, null, false);
    }

    @Override
    protected void autostartVideoPage() {
        ;
    }

    @Override
    protected int getRestartIcon() {
        return R.drawable.icn_doorbell_alias;
    }

    @Override
    public void hasAttemptedToStream(LiveVideoView view, List<LiveVideoView> allVideoViews, boolean supported) {
        /* no-op */
    }

    @Override
    protected boolean isSingleViewMode() {
        return true;
    }

}

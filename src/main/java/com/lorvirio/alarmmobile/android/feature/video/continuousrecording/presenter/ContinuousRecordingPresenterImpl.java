/*
 * Presenter for a screen that plays recorded camera video from an SD card or from cloud storage.
 * It drives one ContinuousRecorderState through states such as INITIALIZING, READY, CONNECTING,
 * PLAYING, PAUSED, DISCONNECTING, STOPPED, INVALID and REACHED_END_OF_LATEST_RECORDING, in
 * response to view callbacks, web service responses and stream callbacks. The main path is: device
 * list response, camera selection, recording events request and response, then startStream. For SD
 * card playback startStream builds the stream at once; for cloud playback it first requests a
 * stream endpoint and starts the stream when that response arrives. The stream, the recorder state
 * and the device manager all live in one PersistentContinuousStreamPlayer, which can be passed
 * between screens through a presenter mailbox under the key CONTINUOUS_STREAM_HANDOFF. Seeks and
 * playback rate changes go through 500 ms debouncers, and stream callbacks apply their state
 * changes through the UI thread handler.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingDeviceManager;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingDeviceModel;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingStateEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.PersistentContinuousStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ContinuousStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Serves as the stream listener and as the MainThreadHandler: both stream factories receive this
 * presenter for those roles. Responses from the client come back through onUpdate. Every state
 * read or write goes through getContinuousRecorderState, which delegates to mContinuousPlayer, so
 * a player handed over from another screen brings its whole state with it.
 */
public class ContinuousRecordingPresenterImpl extends BaseVideoPresenterMvp<ContinuousRecordingView, ContinuousRecordingClient> implements ContinuousRecordingPresenter, MainThreadHandler
{
    /**
     * Pairs a cloud video segment id with the stream response that opened it.
     * handleGetContinuousRecordingStreamResponse adds an entry for each valid response, whether or
     * not that response is played. endCloudStreamAsync removes the oldest entry for each cloud
     * onStreamStop, so end requests go out in the order the streams were received.
     */
    private final Queue<AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse>> mEndStreamResponseQueue;

    /**
     * Both debouncers schedule their callbacks on this handler. The onStreamStart, onStreamStop,
     * onStreamProgress and onStreamFailedToConnect callbacks post their state changes to it as
     * runnables.
     */
    private final MVPHandler mUiThreadHandler;

    /**
     * Merges a burst of seek requests into a single player command 500 ms after the last one.
     * Between scheduling and firing, the user-seeking flag is set, and onStreamProgress stops
     * overwriting the progress date.
     */
    private final Debouncer<Long> mSeekCommandDebouncer;
    /**
     * Merges playback rate changes the same way as seeks. It only acts while the state is PLAYING.
     */
    private final Debouncer<Long> mPlaybackRateCommandDebouncer;

    /**
     * Holds the current stream, the recorder state and the device manager. It is final, so a
     * handoff replaces its contents through init rather than replacing the object.
     */
    private final PersistentContinuousStreamPlayer mContinuousPlayer;

    /**
     * Position of the camera last passed to cameraSelected, or -1 before any selection.
     * wasSelectedThroughSpinner treats every value other than -1 as an earlier selection.
     * cameraSelected compares against it so that picking the same camera again does nothing unless
     * forced.
     */
    private int mLastCameraSelected = -1;

    /**
     * The view sets this through setBottomSheetsAreFadedOut. videoFrameTouched passes it as the
     * fade-in flag, so a tap fades the sheets in when they are hidden and out when they are shown.
     * onScaleChanged and onTabClicked do nothing while it is true.
     */
    private boolean mBottomSheetsAreFadedOut = true;

    // Requested start date and playback type, applied once the recording events have been received
    private Date mStartWithSelectedPlayDate;
    /**
     * handleGetContinuousRecordingEventsResponse reads both fields and clears each one after use.
     * While either field is non-null, that handler skips its usual pending-playback and auto-play
     * steps.
     */
    private ContinuousVideoDeviceEnum mStartWithPlaybackType;

    // Used to ignore stale cloud stream responses and to start a stream only while a surface is available
    private long mTimeGetCloudStreamRequestSent;
    /**
     * Set to true in surfaceCreated and to false in surfaceDestroyed. A cloud stream response that
     * arrives while this is false is still queued for ending, but it is not played.
     */
    private boolean mSurfaceAvailable;

    /**
     * Builds the player either empty or from the pieces of a player that existed before, so a
     * recreated presenter keeps its stream source, state and device list. It then wires the seek
     * and rate debouncers to the UI thread handler.
     */
    public ContinuousRecordingPresenterImpl(AlarmApplication context, MVPHandler uiThreadHandler, IMultiSystemAccessManager multiSystemAccessManager, PersistentContinuousStreamPlayer oldPlayer)
    {
        super(context, multiSystemAccessManager);

        // Copies the old player's stream source, recorder state and device manager into a new
        // player, instead of keeping the old player object itself.
        mContinuousPlayer = (oldPlayer == null) ? new PersistentContinuousStreamPlayer() : new PersistentContinuousStreamPlayer(oldPlayer.getStreamSource(), oldPlayer.getContinuousRecorderState(), oldPlayer.getContinuousRecordingDeviceManager());
        mEndStreamResponseQueue = new LinkedList<>();

        mUiThreadHandler = uiThreadHandler;

        // Applies a debounced seek. The value is an offset in seconds from the current stream
        // start date.
        Debouncer.DebouncerListener<Long> seekDebouncerListener = new Debouncer.DebouncerListener<Long>()
        {
            @Override
            public void onDebounceValueScheduled(Long seekDurationInSeconds)
            {
                // The null checks here let a debounced callback arrive safely when no recorder
                // state is available.
                ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

                if (continuousRecorderState != null)
                {
                    // Set as soon as a seek is scheduled, so progress callbacks during the 500 ms
                    // wait cannot move the scrubber back to the old position.
                    continuousRecorderState.setIsUserSeeking(true);
                }
            }

            @Override
            public void onDebounced(Long seekDurationInSeconds)
            {
                ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

                if (continuousRecorderState != null)
                {
                    // Cleared before the early returns below, so progress updates start again even
                    // when the scrubber, rather than this debouncer, owns the seek.
                    continuousRecorderState.setIsUserSeeking(false);

                    if(continuousRecorderState.isUserScrubbingTimeline())
                    {
                        //scrubber manages seeks, early return.
                        return;
                    }

                    // do nothing if we're disconnecting, stopping, stopped, etc, or if the stream is solely in the background
                    if((continuousRecorderState.getState() == ContinuousRecordingStateEnum.PLAYING || continuousRecorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
                        && !mContinuousPlayer.isNull())
                    {
                        // If our current date is before the earliest recording date, adjusted the time
                        // we seek to subtract the amount that we're currently before the earliest recording
                        // date.
                        final Long adjustedSeekInSeconds = continuousRecorderState.isBeforeEarliestRecordingDate(continuousRecorderState.getCurrentStreamStartDate())
                                ? (seekDurationInSeconds - BaseDateUtils.getDeltaSeconds(continuousRecorderState.getParsedEarliestRecordingDateUtc(), continuousRecorderState.getCurrentStreamStartDate()))
                                : seekDurationInSeconds;

                        // The player seeks by receiving the current speed together with an offset.
                        // When the stream start lies before the earliest recording, the gap in
                        // seconds between the two is taken off the requested offset. For example,
                        // a 90 second request with a 30 second gap sends 60.
                        mContinuousPlayer.setPlaybackRate(continuousRecorderState.getCurrentPlaybackSpeed().getValue(), adjustedSeekInSeconds);
                    }
                }
            }
        };

        // 500 ms window: the seek command goes out only after no further seek has been requested
        // for half a second.
        mSeekCommandDebouncer = new Debouncer<>(mUiThreadHandler, seekDebouncerListener, 500L);

        // Nothing happens when a rate change is scheduled, so progress updates keep running while
        // a rate change is pending.
        Debouncer.DebouncerListener<Long> playbackRateDebouncerListener = new Debouncer.DebouncerListener<Long>()
        {
            @Override
            public void onDebounceValueScheduled(Long playbackRate) { }

            @Override
            public void onDebounced(Long playbackRate)
            {
                final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

                // do nothing if we're disconnecting, stopping, stopped, etc, or if the stream is solely in the background
                if(!mContinuousPlayer.isNull() && continuousRecorderState.getState() == ContinuousRecordingStateEnum.PLAYING)
                {
                    // Sends the offset of the current progress from the stream start together with
                    // the new rate, so the player keeps its position. Progress two minutes after
                    // the stream start gives an offset of 120 seconds.
                    final long continuousStreamOffsetInSeconds = BaseDateUtils.getDeltaSeconds(continuousRecorderState.getCurrentStreamStartDate(), continuousRecorderState.getCurrentProgressDate());
                    // This applies only while PLAYING. While paused, playbackSpeedSelected sends a
                    // seek instead, and the seek listener then applies the newly stored speed.
                    mContinuousPlayer.setPlaybackRate(playbackRate, continuousStreamOffsetInSeconds);
                }
            }
        };

        mPlaybackRateCommandDebouncer = new Debouncer<Long>(mUiThreadHandler, playbackRateDebouncerListener, 500L);
    }

    @Override
    protected ContinuousRecordingClient createClient()
    {
        // Passes this presenter to the client, so the client's responses come back to onUpdate.
        return new ContinuousRecordingClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        ContinuousRecordingView view = getView();
        if (view == null)
        {
            return;
        }

        if (view.isLandscapeFullscreen())
        {
            // If the list was updated while we weren't on this view, then we need to update our camera spinner overlay.
            if(getContinuousRecordingDeviceManager().isContinuousRecordingDeviceListUpdated() && shouldShowFullscreenSpinner(view))
            {
                view.updateCameraSpinnerOverlayOnVideo(getContinuousRecordingDeviceManager().getCameraDescriptionList());
                view.setCameraSpinnerOverlayOnVideoSelection(getLastSelectedCameraPosition(view));
            }

            restoreStateForLandscapeFullscreen(view);
        }
        else
        {
            // If the list was updated while we weren't on this view, then we need to update the camera selector.
            if(getContinuousRecordingDeviceManager().isContinuousRecordingDeviceListUpdated())
            {
                updateCameraSelectorView();
            }
        }
    }

    @Override
    public void startWithArguments(Date date, ContinuousVideoDeviceEnum continuousVideoDeviceEnum)
    {
        mStartWithSelectedPlayDate = date;
        mStartWithPlaybackType = continuousVideoDeviceEnum;
    }

    /**
     * Forces the state to READY before calling handlePlayButtonClick, so that the play handler
     * takes its connect branch even if the previous screen left the state as STOPPED or PLAYING.
     */
    private void restoreStateForLandscapeFullscreen(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        continuousRecorderState.setState(ContinuousRecordingStateEnum.READY);

        setTimelineScrubberInitialState(view);

        // false is passed so the view is not made to refresh the playback type options when
        // nothing requires it.
        updateTimelineScrubberPlaybackTypeOptions(view, continuousRecorderState.getSupportedPlaybackTypes(), continuousRecorderState.getCurrentPlaybackType(), false);
        view.showBottomSpacer();

        // autoload video on re-entry to landscape fullscreen
        handlePlayButtonClick(view);
    }

    /**
     * Redraws the timeline in a fixed order: the event ranges first, then the scrubber's initial
     * position from the recorder state, then the general view update.
     */
    private void setTimelineScrubberInitialState(final ContinuousRecordingView view)
    {
        updateTimelineEvents(view);
        updateTimelineScrubberInitialState(view);
        updateView();
    }

    /**
     * Asks for the device list, marking cloud or SD card devices as excluded when the matching
     * permission is missing. The result arrives through onUpdate in
     * handleGetContinuousRecordingDeviceListResponse.
     */
    private void getDeviceListAsync()
    {
        final ContinuousRecordingClient client = getClient();
        if (client == null)
        {
            return;
        }

        client.doGetContinuousRecordingDeviceListRequest(true, !hasCloudRecordingDevicesPermission(), !hasSDCardRecordingDevicesPermission());
    }

    /**
     * Requests the recording events of the selected device between the earliest and latest
     * recording dates. The response handler later takes its auto-play decision from the
     * SHOULD_AUTO_PLAY bundle entry.
     */
    private void getRecordingEventsAsync(final boolean shouldAutoPlay)
    {
        final ContinuousRecordingClient client = getClient();
        if (client == null)
        {
            return;
        }

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        // A selected device model is required here; its id tags the request, and the response
        // handler uses that id to drop results for a device that is no longer selected.
        final ContinuousRecordingDeviceModel device = continuousRecorderState.getSelectedContinuousRecordingDeviceModel();
        final boolean shouldRequestSDCard;
        final boolean shouldCloudCard;

        // Only request the events of the current playback type, or both if it's neither
        switch (continuousRecorderState.getCurrentPlaybackType())
        {
            case SD_CARD_RECORDING:
                shouldRequestSDCard = true;
                shouldCloudCard = false;
                break;
            case CLOUD_RECORDING:
                shouldRequestSDCard = false;
                shouldCloudCard = true;
                break;

            // Any other playback type asks for both event sets. The response handler then keeps
            // neither, because it only reads events for the SD card and cloud types.
            default:
                shouldRequestSDCard = true;
                shouldCloudCard = true;
                break;
        }

        // The current playback type is sent along, and the response is dropped if the user has
        // switched type before it arrives.
        client.doGetContinuousRecordingEventsRequest(device.getDeviceId(), continuousRecorderState.getEarliestRecordingDateUtc(), continuousRecorderState.getLatestRecordingDateUtc(),
                continuousRecorderState.getCurrentPlaybackType(), shouldRequestSDCard, shouldCloudCard, shouldAutoPlay);
    }

    /**
     * Starts playback for the given type, unless a stream handed over from another screen can be
     * reattached. SD card playback starts at once. Cloud playback only sends an endpoint request,
     * and the stream starts in handleGetContinuousRecordingStreamResponse. Any other type does
     * nothing.
     */
    private void startStream(final ContinuousRecordingPlaybackType playbackType)
    {
        final ContinuousRecordingView view = getView();
        if (view == null)
        {
            return;
        }

        // A stream that is still running from the other screen is reused, and no new connection is
        // opened.
        if (streamHandOffSucceeded(view))
        {
            return;
        }

        switch (playbackType)
        {
            case SD_CARD_RECORDING:
                startSDCardStream();
                break;
            case CLOUD_RECORDING:
                BaseLogger.d("requesting 24/7 stream " + mContinuousPlayer.getIdentifier());
                requestCloudStreamEndpointAsync();
                break;
        }
    }

    /**
     * Returns true only when the player was streaming while it was being handed off. In that case
     * it points the stream at this view's surface, makes this presenter the listener, sets the
     * state to PLAYING and redraws the timeline and playback type options.
     */
    private boolean streamHandOffSucceeded(final ContinuousRecordingView view)
    {
        // Attempt to reattach surface to previously established stream.
        if (mContinuousPlayer.isStreamingDuringHandoff())
        {
            final ContinuousRecorderState continuousRecorderState = mContinuousPlayer.getContinuousRecorderState();
            BaseLogger.d("gdebug continuous stream handoff succeeded " + mContinuousPlayer.getIdentifier());
            // Clearing the handoff flag first means fragmentVisibilityChanged will stop this
            // stream the next time the screen is hidden, instead of leaving it running.
            mContinuousPlayer.setIsBeingHandedOff(false);
            mContinuousPlayer.setOutputSurface(view.getSurfaceForVideoStream());
            mContinuousPlayer.setStreamListener(this);
            continuousRecorderState.setState(ContinuousRecordingStateEnum.PLAYING);

            setTimelineScrubberInitialState(view);
            updateTimelineScrubberPlaybackTypeOptions(view, continuousRecorderState.getSupportedPlaybackTypes(), continuousRecorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());

            return true;
        }

        return false;
    }

    /**
     * Asks the backend for a cloud stream endpoint covering the current stream window. When the
     * formatted start and end strings are equal, the window is empty, so playback stops without a
     * request.
     */
    private void requestCloudStreamEndpointAsync()
    {
        final ContinuousRecordingClient client = getClient();
        if (client == null)
        {
            return;
        }

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // The stream start and stream end times are the same, so there is nothing to request.
        if (continuousRecorderState.getFormattedStreamStartTimeUtc().equals(continuousRecorderState.getFormattedStreamEndTimeUtc()))
        {
            stopStream();
            continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);
            updateView();
        }
        else
        {
            // The send time is stored here and also travels with the request. onUpdate only
            // accepts a stream response whose bundle carries the same value. If requests are sent
            // at t=1000 and then at t=2000, a late response tagged 1000 is ignored.
            mTimeGetCloudStreamRequestSent = System.currentTimeMillis();
            // The current video segment goes with the request; the response handler compares it
            // with the segment that is current when the response arrives.
            client.doGetCloudRecordingStreamRequest(continuousRecorderState.getSelectedContinuousRecordingDeviceModel().getDeviceId(), continuousRecorderState.getFormattedStreamStartTimeUtc(),
                    continuousRecorderState.getFormattedStreamEndTimeUtc(), null, null, ContinuousVideoDeviceEnum.CLOUD_RECORDING, continuousRecorderState.getCurrentVideoSegment(),
                    mTimeGetCloudStreamRequestSent);
        }
    }

    /**
     * Builds an SD card stream directly from the selected device's SD card recording properties:
     * the stream start date, the current speed and the identifier. This presenter is the listener
     * and the main thread handler, and an analytics logger is attached. The state ends as STOPPED
     * when the device or its SD card properties are missing.
     */
    private void startSDCardStream()
    {
        BaseLogger.d("initializing SD card stream " + mContinuousPlayer.getIdentifier());

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        final String macAddress = continuousRecorderState.getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDevice continuousRecordingDevice = getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByMac(macAddress);

        if (continuousRecordingDevice == null || continuousRecordingDevice.getSDCardRecordingProperties() == null)
        {
            // The device can't play SD card video, so stop here and update the view.
            continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);
            updateView();
            BaseLogger.e("ContinuousRecordingDevice: " + continuousRecordingDevice + " doesn't support SD Card playback type");
            return;
        }

        // The start date and speed are fixed into the stream properties, so a later change that
        // the debouncers cannot apply needs a new stream.
        final RtspStreamProperties properties = continuousRecordingDevice.getSDCardRecordingProperties()
                .buildRtspStreamProperties(continuousRecorderState.getCurrentStreamStartDate(), continuousRecorderState.getCurrentPlaybackSpeed(), continuousRecorderState.getIdentifier());

        final Stream stream = StreamProxyVpnForcedDelay.createDirectStreamVpnForcedDelay(mAlarmApplication.getContext(), properties, this, getView(),
                this, new ContinuousStreamAnalyticsLogger(mAlarmApplication.getContext()));

        // init must come before play, so that play acts on the newly built stream and not on the
        // previous one.
        mContinuousPlayer.init(stream);
        mContinuousPlayer.play();
    }

    /**
     * Sends one end request for the oldest queued cloud stream, using its segment id, token and
     * app id. Only one entry is removed per call. When no client is available, the entry stays
     * queued for the next call.
     */
    private void endCloudStreamAsync()
    {
        if(!mEndStreamResponseQueue.isEmpty())
        {
            final ContinuousRecordingClient client = getClient();
            if(client != null)
            {
                AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse> responseEntry = mEndStreamResponseQueue.poll();

                int segment = responseEntry.getKey();

                String appId = responseEntry.getValue().getAppId();
                String token = responseEntry.getValue().getToken();

                client.doEndCloudRecordingStreamRequest(segment, ContinuousVideoDeviceEnum.CLOUD_RECORDING, token, appId);
            }
        }
    }

    /**
     * Fills the camera list when the menu is built, and disables the settings button when the user
     * lacks permission to change video settings.
     */
    @Override
    public void onCreateOptionsMenu(final ContinuousRecordingView view)
    {
        updateCameraList(view);

        if (!hasViewChangeVideoSettingsPermission())
        {
            view.disableSettingsButton();
        }
    }

    @Override
    public void settingsMenuItemClicked(final ContinuousRecordingView view)
    {
        view.startCameraSettingsView();
    }

    /**
     * Fades the bottom sheets in and fills the camera list only when at least one device exists;
     * with no devices the view is left unchanged.
     */
    private void updateCameraList(final ContinuousRecordingView view)
    {
        final ContinuousRecordingDeviceManager continuousRecordingDeviceManager = getContinuousRecordingDeviceManager();
        if (continuousRecordingDeviceManager.hasDevices())
        {
            fadeBottomSheetsInOrOut(view, true, false); //fade in the UI

            // The camera list is only set outside of landscape fullscreen.
            if (!view.isLandscapeFullscreen())
            {
                view.setCameraList(continuousRecordingDeviceManager.getCameraDescriptionList(), getLastSelectedCameraPosition(view));
            }
        }
    }

    // -1 if not found
    private int getLastSelectedCameraPosition(final ContinuousRecordingView view)
    {
        // Looks up the camera the view last remembered in the current list of camera macs, passing
        // the first mac as the fallback value. For example, with [A, B, C] and a stored C, the
        // result is 2. A stored mac that is not in the list gives -1.
        List<String> cameraList = getContinuousRecordingDeviceManager().getCameraMacList();
        return cameraList.indexOf(view.getLastSelectedContinuousCameraMac(cameraList.get(0)));
    }

    /**
     * Picks up a player that another screen left under the handoff key. If it belongs to the
     * selected camera, its state is adopted, and a streaming player moves to CONNECTING so that
     * surfaceCreated can reattach it. A player for a different camera is cancelled. After that,
     * the camera list and, if the state is initialized, the timeline are refreshed.
     */
    @Override
    public void onStartCalled(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // check for player to hand off, compare with currently selected camera
        final Identifier selectedCameraIdentifier = continuousRecorderState.getIdentifier();
        final PresenterMailboxDelegate mailboxDelegate = new PresenterMailboxDelegate("CONTINUOUS_STREAM_HANDOFF");

        // The key matches the one used in maximizeMinimizeScreenButtonClicked, which is where the
        // outgoing screen stores its persisted player.
        final PersistentContinuousStreamPlayer oldPlayer = (PersistentContinuousStreamPlayer) mailboxDelegate.takeMailboxItem(PresenterCache.getInstance());
        if(oldPlayer != null)
        {
            if(oldPlayer.getIdentifier().equals(selectedCameraIdentifier))
            {
                // After this call getContinuousRecorderState returns the handed-over state,
                // because the presenter reads its state only through mContinuousPlayer.
                mContinuousPlayer.init(oldPlayer.getStreamSource(), oldPlayer.getContinuousRecorderState(), oldPlayer.getContinuousRecordingDeviceManager());

                // only go to "connecting" here. then we'll connect once we know what surface we're attached to in surfaceCreated()
                if(oldPlayer.isStreaming())
                {
                    oldPlayer.getContinuousRecorderState().setState(ContinuousRecordingStateEnum.CONNECTING);
                    view.initContinuousRecording();
                }
            }
            else if(oldPlayer.isStreaming())
            {
                // previous player was handed off for a different camera. cancel it
                BaseLogger.w("Failed to match previously selected continuous camera");
                oldPlayer.cancelHandoff();
            }
        }

        updateCameraList(view);

        if (getContinuousRecorderState().isInitialized())
        {
            setTimelineScrubberInitialState(view);

            updateTimelineScrubberPlaybackTypeOptions(view, continuousRecorderState.getSupportedPlaybackTypes(), continuousRecorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());
        }
    }

    /**
     * Handles a gap in playback according to the event type. An earliest-recording gap jumps to
     * the gap's end. A latest-recording gap either ends playback or moves the clip. Any other gap
     * is skipped one second past its end, unless the gap runs beyond the current clip.
     */
    @Override
    public void gapFound(final ContinuousRecordingView view, final ContinuousRecordingEvent continuousRecordingEvent)
    {
        // A gap was found in the video playback. Depending on the gap, either seek past it
        // or treat it as the end of the latest recording.

        BaseLogger.d("gapFound "+continuousRecordingEvent);

        // The gap's stop time is where valid video begins, so seeking there skips the whole
        // unavailable stretch.
        if(continuousRecordingEvent.getEventType() == ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE)
        {
            // skip forward to the beginning of the next valid section if we're below the earliest valid date
            performSeek(view, continuousRecordingEvent.getParsedStopTimeUtc());
            return;
        }
        else if(continuousRecordingEvent.getEventType() == ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE)
        {
            final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

            // if we're watching, behave like we've reached the end of the video playback
            // otherwise move the clip timeline or seek to the beginning of this section
            if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.PLAYING)
            {
                // pauseStream sets PAUSED, and the next line then replaces that state with
                // REACHED_END_OF_LATEST_RECORDING, so the play button later restarts from the clip
                // start.
                pauseStream();
                continuousRecorderState.setState(ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING);
                updateView();
            }
            else
            {
                // if we're behind the current clip timeline, move the clip timeline to this section
                Date pauseDate = continuousRecordingEvent.getParsedStartTimeUtc();
                // When the gap starts before the clip shown now, the clip timeline moves back to
                // cover it instead of seeking. The true argument is passed through to
                // setClipTimeline.
                if(pauseDate.before(continuousRecorderState.getClipStartDate()))
                {
                    continuousRecorderState.setClipTimeline(pauseDate, true);
                    updateView();
                }
                else
                {
                    performSeek(view, pauseDate);
                }
            }
            return;
        }

        // nothing to skip to if the gap ends after the clip end
        if(continuousRecordingEvent.getParsedStopTimeUtc().after(getContinuousRecorderState().getClipEndDate()))
        {
            return;
        }

        // skip one second into the next section to start it immediately
        performSeek(view, DateUtils.addSeconds(continuousRecordingEvent.getParsedStopTimeUtc(), 1));
    }

    /**
     * Moves to the next speed that the recorder state reports as supported, and applies it through
     * playbackSpeedSelected.
     */
    @Override
    public void playbackSpeedButtonClicked(final ContinuousRecordingView view)
    {
        // move to next supported playback speed
        playbackSpeedSelected(view , getContinuousRecorderState().getNextSupportedPlaybackSpeed());
    }

    /**
     * Stores the new speed and updates the button. When a player exists, a playing stream gets a
     * debounced rate change. In any other state a debounced seek to the current offset is sent,
     * and the seek listener applies the stored speed with it only if the state is PLAYING or
     * PAUSED by the time it fires.
     */
    private void playbackSpeedSelected(final ContinuousRecordingView view, final SupportedPlaybackSpeed newPlaybackSpeed)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        continuousRecorderState.setCurrentPlaybackSpeed(newPlaybackSpeed);

        // update speed button text
        view.setSpeedButtonState(newPlaybackSpeed);

        if(!mContinuousPlayer.isNull())
        {
            if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.PLAYING)
            {
                performPlaybackRateUpdate(newPlaybackSpeed.getValue());
            }
            else
            {
                // The offset is measured from the current stream start to the current progress, so
                // the position does not change while the new speed is applied.
                performSeek(BaseDateUtils.getDeltaSeconds(continuousRecorderState.getCurrentStreamStartDate(), continuousRecorderState.getCurrentProgressDate()));
            }
        }
    }

    /**
     * Stores the selected device's mac and camera group as the last live camera, then goes to the
     * live view in the form that fits the current layout.
     */
    @Override
    public void goLiveButtonClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        logCloudOrSDFlurryEvent(continuousRecorderState.getCurrentPlaybackType(), "Pressed Go Live");
        view.setLastLiveCameraSelected(continuousRecorderState.getSelectedContinuousRecordingDeviceModel().getMacAddress(), continuousRecorderState.getSelectedContinuousRecordingDeviceModel().getAssociatedCameraGroupId(), false);

        if(view.isLandscapeFullscreen())
        {
            view.goToLiveLandscapeFullscreen();
        }
        else
        {
            view.goToLiveTab();
        }
    }

    /**
     * Restarting goes through the same state machine as the play button, so from STOPPED or
     * INVALID it reconnects.
     */
    @Override
    public void restartStreamButtonClicked(final ContinuousRecordingView view)
    {
        handlePlayButtonClick(view);
    }

    /**
     * Switches between the embedded and the fullscreen screen. A paused or connecting stream is
     * stopped first. The player is persisted into a mailbox so that onStartCalled on the other
     * screen can take it over, and the state here is set to STOPPED.
     */
    @Override
    public void maximizeMinimizeScreenButtonClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        final ContinuousRecordingStateEnum state = continuousRecorderState.getState();

        // a paused or connecting stream is stopped instead of handed off
        if(state == ContinuousRecordingStateEnum.PAUSED || state == ContinuousRecordingStateEnum.CONNECTING)
        {
            stopStream();
        }

        // Persisting happens after any stop above, so only a playing stream is passed on still
        // running.
        final PresenterMailboxDelegate mailboxDelegate = super.createMailboxDelegate("CONTINUOUS_STREAM_HANDOFF", mContinuousPlayer.persist(mAlarmApplication.getContext()));

        // Set after the player is persisted. That ordering is kept when this screen's state is set
        // to STOPPED once the handoff package exists.
        continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);

        if(view.isLandscapeFullscreen())
        {
            view.minimizeView();
        }
        else
        {
            logCloudOrSDFlurryEvent(continuousRecorderState.getCurrentPlaybackType(), "Pressed Fullscreen");
            view.startFullscreenView(mailboxDelegate);
        }
    }

    /**
     * A tap shows the overlay buttons only while an initialized stream is connecting or playing.
     * In landscape it also toggles the bottom sheets: when mBottomSheetsAreFadedOut is true they
     * fade in, and when it is false they fade out.
     */
    @Override
    public void videoFrameTouched(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();
        if(continuousRecorderState.isInitialized() && ( currentState == ContinuousRecordingStateEnum.CONNECTING || currentState == ContinuousRecordingStateEnum.PLAYING ))
        {
            view.showVideoOverlayButtons(false, shouldShowFullscreenSpinner(view));
        }

        if(view.isLandscape())
        {
            fadeBottomSheetsInOrOut(view, mBottomSheetsAreFadedOut, true);
        }
    }

    /**
     * Fading out is always allowed. Fading in requires at least one device and streaming
     * permission for the current playback type, so the controls never appear over a screen that
     * cannot play.
     */
    private void fadeBottomSheetsInOrOut(final ContinuousRecordingView view, boolean fadeIn, boolean animate)
    {
        // Should only fade in if there are devices and the current playback type may be streamed.
        if(!fadeIn || (getContinuousRecordingDeviceManager().hasDevices() && hasStreamingPermissionForPlaybackType(getContinuousRecorderState().getCurrentPlaybackType())))
        {
            view.fadeBottomSheetsInOrOut(fadeIn, animate);
        }
    }

    @Override
    public void setBottomSheetsAreFadedOut(final boolean bottomSheetsAreFadedOut)
    {
        mBottomSheetsAreFadedOut = bottomSheetsAreFadedOut;
    }

    /**
     * A swipe collapses the timeline sheet when the video is zoomed past 1, or when the sheet is
     * expanded in landscape. Otherwise it expands the sheet. For example, a zoom of 2.0 collapses
     * it, and an unzoomed portrait swipe expands it.
     */
    @Override
    public void userSwipedOnTimelineScrubberBottomSheet(final ContinuousRecordingView view)
    {
        final boolean uiIsZoomedInOnVideo = (view.getVideoZoomScaleFactor() > 1);
        final boolean timelineBottomSheetIsExpanded = view.timelineBottomSheetIsExpanded();

        if(uiIsZoomedInOnVideo || (timelineBottomSheetIsExpanded && view.isLandscape()))
        {
            view.collapseTimelineScrubberBottomSheet();
        }
        else if(view.getVideoZoomScaleFactor() <= 1)
        {
            view.expandTimelineScrubberBottomSheet();
        }
    }

    /**
     * Keeps the timeline sheet from covering zoomed video. Zooming past 1 collapses an open sheet,
     * and returning to 1 or below expands a collapsed one. Both steps happen only for a known
     * recording device while the sheets are visible.
     */
    @Override
    public void onScaleChanged(final ContinuousRecordingView view, boolean timelineBottomSheetIsCollapsed, float newScaleFactor)
    {
        // if we cant find a device by mac address, then this isn't a continuous video feed
        final String selectedCameraMacAddress = getContinuousRecorderState().getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDevice continuousRecordingDevice = getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByMac(selectedCameraMacAddress);

        if(continuousRecordingDevice != null && !mBottomSheetsAreFadedOut)
        {
            // When the video is zoomed in, collapse the bottom sheet.
            // Expand it again when the zoom scale is reset.
            final boolean isZoomingIn = newScaleFactor > 1;

            if(isZoomingIn && !timelineBottomSheetIsCollapsed)
            {
                view.collapseTimelineScrubberBottomSheet();
            }
            else if(!isZoomingIn && timelineBottomSheetIsCollapsed)
            {
                view.expandTimelineScrubberBottomSheet();
            }
        }
    }

    /**
     * Only stores the scale. The jump, clip-length and stream-limit calculations read it the next
     * time they run.
     */
    @Override
    public void timelineScaleSelected(final TimelineScaleEnum newTimelineScaleToSelect)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        continuousRecorderState.setCurrentTimelineScale(newTimelineScaleToSelect);
    }

    /**
     * In landscape, with the sheets visible, a tab click toggles the timeline sheet between
     * expanded and collapsed.
     */
    @Override
    public void onTabClicked(final ContinuousRecordingView view)
    {
        if(view.isLandscape() && !mBottomSheetsAreFadedOut)
        {
            if(view.timelineBottomSheetIsExpanded())
            {
                view.collapseTimelineScrubberBottomSheet();
            }
            else
            {
                view.expandTimelineScrubberBottomSheet();
            }
        }
    }

    /**
     * When the screen stops, only a CONNECTING or PLAYING stream is torn down. Setting
     * DISCONNECTING first lets onStreamStop, or stopStream when there is no player, finish the
     * move to STOPPED. A paused stream is left as it is.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

        if (currentState == ContinuousRecordingStateEnum.CONNECTING || currentState == ContinuousRecordingStateEnum.PLAYING)
        {
            continuousRecorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
            stopStream();
        }
    }

    /**
     * Delegates to the device manager, which owns the device list.
     */
    @Override
    public boolean hasMoreThanOneDevice()
    {
        return getContinuousRecordingDeviceManager().hasMoreThanOneDevice();
    }

    /**
     * The camera spinner overlay appears only in landscape fullscreen, and only when there is
     * another camera to switch to.
     */
    @Override
    public boolean shouldShowFullscreenSpinner(final ContinuousRecordingView view)
    {
        return view.isLandscapeFullscreen() && hasMoreThanOneDevice();
    }

    /**
     * Puts the screen back to INITIALIZING with the overlay buttons hidden and the timeline
     * disabled, ready for a new device to load.
     */
    private void cameraStopped(final ContinuousRecordingView view)
    {
        getContinuousRecorderState().setState(ContinuousRecordingStateEnum.INITIALIZING);
        view.hideVideoOverlayButtons(false);
        view.disableTimelineView();
    }

    /**
     * Switches to the camera at the given position. It tears down the current stream according to
     * the state, selects the device and refreshes the controls, checks permission and the SD card
     * token, and then requests recording events and possibly plays automatically. force lets
     * newPlaybackTypeSelected reload the same camera with a different playback type.
     */
    @Override
    public void cameraSelected(final ContinuousRecordingView view, int cameraPosition, boolean force)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // Invalid position or the same camera as before: only continue when forced
        if(cameraPosition < 0 || mLastCameraSelected == cameraPosition)
        {
            // Even when a repeat or invalid selection is ignored, a camera without available video
            // is still shown as having none.
            if (!continuousRecorderState.hasAvailableVideo())
            {
                cameraStopped(view);
                cameraHasNoVideo(continuousRecorderState);
            }

            if (!force)
            {
                return;
            }
        }

        // True whenever some camera was selected before. For example, the first selection after
        // start (mLastCameraSelected is -1) does not auto-play, and every later selection does.
        boolean isAutoPlaying = wasSelectedThroughSpinner(mLastCameraSelected);
        continuousRecorderState.setIsAutoPlaying(isAutoPlaying);

        final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

        view.collapseCalendarBottomSheet();
        // Each state gets its own teardown. States that are not listed, such as PAUSED, INVALID
        // and REACHED_END_OF_LATEST_RECORDING, get none here.
        switch (currentState)
        {
            case INITIALIZING:
                view.disableTimelineView();
                break;

            case CONNECTING:
            case PLAYING:
                // go back to INITIALIZING and stop the current stream
                continuousRecorderState.setState(ContinuousRecordingStateEnum.INITIALIZING);
                view.hideVideoOverlayButtons(false);
                stopStream();
                break;

            case READY:
            case DISCONNECTING:
            case STOPPED:
                cameraStopped(view);
                break;

        }

        final ContinuousRecordingDeviceManager continuousRecordingDeviceManager = getContinuousRecordingDeviceManager();
        final ContinuousRecordingDevice continuousRecordingDevice = continuousRecordingDeviceManager.getContinuousRecordingDeviceByPosition(cameraPosition);

        // Returning here leaves mLastCameraSelected unchanged, so the same position can be tried
        // again.
        if (continuousRecordingDevice == null)
        {
            return; // safe guard
        }

        view.setLastContinuousCameraSelected(continuousRecordingDevice.getAssociatedCamera().getMacAddress());
        continuousRecorderState.setSelectedRecordingDeviceModel(continuousRecordingDevice);

        fadeBottomSheetsInOrOut(getView(), true, false);

        updateTimelineScrubberPlaybackTypeOptions(view, continuousRecordingDevice.getSupportedPlaybackTypes(), continuousRecorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());

        // leave the playback speed unchanged as user changes playback types and cameras
        playbackSpeedSelected(view, continuousRecorderState.getCurrentPlaybackSpeed());

        // The position is stored before each early return, so picking the same camera again is
        // ignored at the top of this method.
        if(!hasStreamingPermissionForPlaybackType(continuousRecorderState.getCurrentPlaybackType()))
        {
            this.logEventIfSD(continuousRecorderState, "No Permission");
            showNoStreamPermissionsView(view);
            mLastCameraSelected = cameraPosition;
            return;
        }

        // For SD card playback this rejects a missing or expired session token. For cloud playback
        // isPlaybackTokenValid always passes.
        if(!isPlaybackTokenValid(continuousRecordingDevice))
        {
            showInvalidSessionTokenView(view);
            mLastCameraSelected = cameraPosition;
            return;
        }

        if (continuousRecorderState.hasAvailableVideo())
        {
            view.showLoadingView();
            getRecordingEventsAsync(continuousRecorderState.isAutoPlaying());

            // With auto-play, the READY state makes handlePlayButtonClick go to CONNECTING.
            // surfaceCreated then skips startStream, and the events response starts the stream
            // because the auto-play flag travelled with the events request.
            if(isAutoPlaying)
            {
                continuousRecorderState.setState(ContinuousRecordingStateEnum.READY);
                handlePlayButtonClick(view);
            }
        }
        else
        {
            cameraHasNoVideo(continuousRecorderState);
        }
        mLastCameraSelected = cameraPosition;
    }

    /**
     * Copies the list and swaps the selected type into first position; the caller's list is left
     * unchanged. For example, [SD_CARD_RECORDING, CLOUD_RECORDING] with CLOUD_RECORDING selected
     * becomes [CLOUD_RECORDING, SD_CARD_RECORDING].
     */
    private void updateTimelineScrubberPlaybackTypeOptions(final ContinuousRecordingView view, final List<ContinuousRecordingPlaybackType> playbackTypes, ContinuousRecordingPlaybackType selectedPlaybackType, boolean force)
    {
        // hoist the current playback type to the top
        ArrayList<ContinuousRecordingPlaybackType> reorderedPlaybackTypes = new ArrayList<>(playbackTypes);
        Collections.swap(reorderedPlaybackTypes, 0, reorderedPlaybackTypes.indexOf(selectedPlaybackType));

        view.updateTimelineScrubberPlaybackTypeOptions(reorderedPlaybackTypes, force);
    }

    /**
     * Switches the playback type and reloads the same camera with force set to true. The
     * pending-playback flag records whether video was playing or connecting, so the events handler
     * can resume at the same progress date.
     */
    @Override
    public void newPlaybackTypeSelected(final ContinuousRecordingView view, final ContinuousRecordingPlaybackType newPlaybackType)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // early return if the playback type is unchanged
        if(newPlaybackType == continuousRecorderState.getCurrentPlaybackType())
        {
            return;
        }

        continuousRecorderState.setCurrentPlaybackType(newPlaybackType);
        continuousRecorderState.setPendingPlayback(wasPlayingOrConnecting());
        cameraSelected(view, getLastSelectedCameraPosition(view), true);
    }

    /**
     * The first spinner callback, made while mLastCameraSelected is still -1, only records the
     * position. Later callbacks select the camera without forcing and reset the zoom.
     */
    @Override
    public void onSpinnerItemSelected(final ContinuousRecordingView view, int itemPosition)
    {
        // the first selection only records the position
        if (!wasSelectedThroughSpinner(mLastCameraSelected))
        {
            mLastCameraSelected = itemPosition;
            return;
        }

        cameraSelected(view, itemPosition, false);
        onResetScaleAndPositionCalled();
    }

    /**
     * Logs an SD card play press only in the states where pressing means start or resume, and only
     * with streaming permission. The state change itself is left to handlePlayButtonClick.
     */
    @Override
    public void playButtonClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if(hasStreamingPermissionForPlaybackType(continuousRecorderState.getCurrentPlaybackType()) && getContinuousRecorderState().isSDCardStream())
        {
            final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

            switch (currentState)
            {
                case READY:
                case DISCONNECTING:
                case STOPPED:
                case INVALID:
                case PAUSED:
                case REACHED_END_OF_LATEST_RECORDING:
                    ContinuousStreamAnalyticsLogger.logSDEventAndSpeed(continuousRecorderState.getCurrentPlaybackSpeed().getValue(), "Playback Pressed Play");
                    break;
            }
        }

        handlePlayButtonClick(view);
    }

    /**
     * Advances the playback state machine by one press. Idle states connect. CONNECTING cancels.
     * PLAYING and PAUSED toggle. End-of-recording restarts from the clip start. Without streaming
     * permission nothing changes, and the pending-playback flag stays set.
     */
    private void handlePlayButtonClick(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if(!hasStreamingPermissionForPlaybackType(continuousRecorderState.getCurrentPlaybackType()))
        {
            return;
        }
        continuousRecorderState.setPendingPlayback(false);

        final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

        switch (currentState)
        {
            case READY:
            case DISCONNECTING:
            case STOPPED:
            case INVALID:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.CONNECTING);

                // The progress date is set again. The stream start is re-anchored at it only when
                // the timeline scale exceeds the stream limit and no handoff is in progress.
                continuousRecorderState.setCurrentProgressDate(continuousRecorderState.getCurrentProgressDate(), continuousRecorderState.isTimelineScaleLongerThanStreamLimit() && !mContinuousPlayer.isBeingHandedOff());
                // init only prepares the view for playback. The stream itself starts from
                // surfaceCreated, or from the events response when auto-playing.
                init(view);

                view.showVideoOverlayButtons(false, shouldShowFullscreenSpinner(view));
                break;
            // Pressing play while connecting cancels the connection. stopStream, or onStreamStop,
            // then turns DISCONNECTING into STOPPED.
            case CONNECTING:
                // It's possible to hit the play button while connecting.
                continuousRecorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
                stopStream();
                break;
            case PLAYING:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.PAUSED);
                pauseStream();
                updateView();
                break;

            case PAUSED:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.PLAYING);
                resumeStream();
                updateView();
                break;
            // The stream is resumed before the seek, because performSeek only seeks while the
            // state is PLAYING or PAUSED.
            case REACHED_END_OF_LATEST_RECORDING:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.PLAYING);
                resumeStream();
                updateView();

                // restart from the beginning of the clip
                performSeek(view, continuousRecorderState.getClipStartDate());
                break;
        }
    }

    /**
     * Scans the selected device's events in order and returns the start and stop of the first
     * unavailable event whose range includes the date. Both ends are included, so a gap from 10:00
     * to 10:05 matches 10:05:00 exactly. Returns null when no gap contains the date.
     */
    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date)
    {
        for(final ContinuousRecordingEvent recordingEvent : getContinuousRecorderState().getSelectedContinuousRecordingDeviceModel().getContinuousRecordingEvents())
        {
            if(recordingEvent.getEventType().isUnavailable())
            {
                if(date.getTime() >= recordingEvent.getParsedStartTimeUtc().getTime() && date.getTime() <= recordingEvent.getParsedStopTimeUtc().getTime())
                {
                    return new ImmutablePair<Date, Date>(recordingEvent.getParsedStartTimeUtc(), recordingEvent.getParsedStopTimeUtc());
                }
            }
        }

        return null;
    }

    /**
     * Logs the calendar confirmation with the scale name for SD card playback, then applies the
     * date as any other date selection would.
     */
    @Override
    public void dateDoneClicked(final ContinuousRecordingView view, final Date dateSelected)
    {
        if(getContinuousRecorderState().isSDCardStream())
        {
            final String currentPlaybackScaleName = getContinuousRecorderState().getTimelineScaleNonLocalizedString();
            ContinuousStreamAnalyticsLogger.logCalendarDoneClicked(currentPlaybackScaleName);
        }

        dateSelected(view, dateSelected);
    }

    /**
     * Moves the clip timeline to the date, redraws the scrubber and events, and moves the scrubber
     * out of any gap. Idle states only refresh. A connecting, playing or ended stream reconnects
     * at the new date. A paused stream becomes READY and waits for play.
     */
    private void dateSelected(final ContinuousRecordingView view, final Date dateSelected)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        continuousRecorderState.setClipTimeline(dateSelected, false);

        updateTimelineScrubberInitialState(view);
        updateTimelineEvents(view);
        seekScrubberOutsideOfGap(view);

        final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

        switch (currentState)
        {
            case READY:
            case DISCONNECTING:
            case STOPPED:
            case INVALID:
                updateView();
                break;
            case CONNECTING:
            case PLAYING:
            case REACHED_END_OF_LATEST_RECORDING:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.CONNECTING);
                init(view);
                break;
            case PAUSED:
                continuousRecorderState.setState(ContinuousRecordingStateEnum.READY);
                setTimelineScrubberInitialState(view);
                break;
        }
    }

    /**
     * While this flag is set, onStreamProgress ignores progress and the seek debouncer leaves
     * seeking to the scrubber.
     */
    @Override
    public void timelineScrubberStartTrackingTouch()
    {
        getContinuousRecorderState().setIsUserScrubbingTimeline(true);
        logSDInteractionEvent("Scrubber Dragged");
    }

    /**
     * Keeps the scrubber inside the recorded range. A date before the earliest recording, or after
     * the latest one, snaps the display to that limit without seeking. Any date within the range
     * is seeked to.
     */
    @Override
    public void timelineScrubberDateSelected(final ContinuousRecordingView view, final Date newScrubberDate)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        continuousRecorderState.setIsUserScrubbingTimeline(false);

        BaseLogger.d("timelineScrubberDateSelected date: "+ newScrubberDate);

        if(continuousRecorderState.isBeforeEarliestRecordingDate(newScrubberDate))
        {
            continuousRecorderState.setCurrentProgressDate(continuousRecorderState.getParsedEarliestRecordingDateUtc(), false);
            view.updatePlaybackProgress(continuousRecorderState);
            return;
        }

        if(continuousRecorderState.isAfterLatestRecordingDate((newScrubberDate)))
        {
            continuousRecorderState.setCurrentProgressDate(continuousRecorderState.getParsedLatestRecordingDateUtc(), false);
            view.updatePlaybackProgress(continuousRecorderState);
            return;
        }

        continuousRecorderState.setCurrentProgressDate(newScrubberDate, false);
        performSeek(view, newScrubberDate);
    }

    /**
     * When the screen is hidden, any active stream is stopped and the surface detached, unless the
     * stream is being handed off. When the screen is shown, a device list request is sent if the
     * list has not been updated.
     */
    @Override
    public void fragmentVisibilityChanged(final ContinuousRecordingView view, boolean visible)
    {
        if(!visible)
        {
            if (mContinuousPlayer.isBeingHandedOff())
            {
                // the stream is being handed off, leave it running
                return;
            }

            final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
            final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();

            onResetScaleAndPositionCalled();

            // PAUSED and end-of-recording states are included here, unlike onStop, so hiding the
            // screen never leaves a stream open.
            if (currentState == ContinuousRecordingStateEnum.CONNECTING || currentState == ContinuousRecordingStateEnum.PLAYING || currentState == ContinuousRecordingStateEnum.PAUSED
                    || currentState == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
            {
                continuousRecorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
                stopStream();
            }

            view.detachSurfaceView();
        }
        else
        {
            if (!getContinuousRecordingDeviceManager().isContinuousRecordingDeviceListUpdated())
            {
                getDeviceListAsync();
            }
        }
    }

    @Override
    public void jumpBackwardClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        logSDInteractionEvent("Seek Back");
        // TimelineScaleEnum works out the jump size from the current scale and counts it back from
        // the progress date.
        Date newTimelineScrubberDate = TimelineScaleEnum.getBackwardJumpDate(continuousRecorderState.getCurrentTimelineScale(), continuousRecorderState.getCurrentProgressDate());

        BaseLogger.d("jumpBackwardClicked date: "+ newTimelineScrubberDate);
        performSeek(view, newTimelineScrubberDate);
    }

    @Override
    public void jumpForwardClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        logSDInteractionEvent("Seek Forward");
        // The forward jump mirrors the backward one, counting from the same progress date.
        Date newTimelineScrubberDate = TimelineScaleEnum.getForwardJumpDate(continuousRecorderState.getCurrentTimelineScale(), continuousRecorderState.getCurrentProgressDate());

        BaseLogger.d("jumpForwardClicked date: "+ newTimelineScrubberDate);

        performSeek(view, newTimelineScrubberDate);
    }

    /**
     * Moves playback to a date. It updates the progress and, if the date lies outside the clip,
     * selects a new clip around it. When playing or paused it either restarts the stream there
     * (for long scales outside the current stream window) or sends a debounced seek within the
     * stream.
     */
    private void performSeek(final ContinuousRecordingView view, Date newTimestamp)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // Set the progress date without adjusting the clip timeline.
        continuousRecorderState.setCurrentProgressDate(newTimestamp, false);
        updateView();

        // if the date is outside of the current clip, select a new clip around it
        if(newTimestamp.before(continuousRecorderState.getClipStartDate()) || newTimestamp.after(continuousRecorderState.getClipEndDate()))
        {
            dateSelected(view, newTimestamp);
        }

        // seeking away from the end of the latest recording leaves the stream paused
        if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
        {
            // Seeking away from the end turns REACHED_END_OF_LATEST_RECORDING into PAUSED, so the
            // branch below can seek, and the next play press resumes instead of restarting.
            continuousRecorderState.setState(ContinuousRecordingStateEnum.PAUSED);
        }

        // only seek the stream if we're playing or paused
        if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.PLAYING || continuousRecorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
        {
            // For long timeline scales, a stream covers only part of the timeline, so a target
            // outside that part needs a new stream.
            if(continuousRecorderState.isTimelineScaleLongerThanStreamLimit() && !continuousRecorderState.isDateBetweenCurrentStreamTime(continuousRecorderState.getCurrentProgressDate()))
            {
                // halt the stream, set the stream start date to the current progress date
                // and start a new stream from there
                stopStream();
                continuousRecorderState.setCurrentProgressDate(continuousRecorderState.getCurrentProgressDate(), true);
                continuousRecorderState.setState(ContinuousRecordingStateEnum.CONNECTING);
                updateView();
                // CONNECTING is set before startStream. An SD card stream starts at once. A cloud
                // stream waits for its endpoint response.
                startStream(continuousRecorderState.getCurrentPlaybackType());
            }
            else
            {
                // otherwise seek within the current stream
                performSeek(BaseDateUtils.getMilliSecondsDiff(continuousRecorderState.getCurrentStreamStartDate(), continuousRecorderState.getCurrentProgressDate()) / 1000);
            }
        }
    }

    @Override
    public void previousVideoClipButtonClicked(final ContinuousRecordingView view)
    {
        logSDInteractionEvent("Previous Section");
        // A negative clip length moves one clip back from the current progress.
        newVideoClipRangeDateSelected(view, -getContinuousRecorderState().getCurrentTimelineScale().getClipLengthInMilliSec());
    }

    @Override
    public void nextVideoClipButtonClicked(final ContinuousRecordingView view)
    {
        logSDInteractionEvent("Next Section");
        // A positive clip length moves one clip forward from the current progress.
        newVideoClipRangeDateSelected(view, getContinuousRecorderState().getCurrentTimelineScale().getClipLengthInMilliSec());
    }

    /**
     * Shifts the progress date by toAdd milliseconds and selects a clip at the result. For
     * example, a one-hour clip length (3600000) moves 14:20 to 13:20 for previous. A paused stream
     * is first set to INVALID, so dateSelected only refreshes the view instead of going to READY.
     */
    private void newVideoClipRangeDateSelected(final ContinuousRecordingView view, final long toAdd)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        Date newEndClipDate = BaseDateUtils.getPastOrFutureDate(continuousRecorderState.getCurrentProgressDate(), toAdd);

        if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
        {
            continuousRecorderState.setState(ContinuousRecordingStateEnum.INVALID);
        }

        dateSelected(view, newEndClipDate);
    }

    @Override
    public void surfaceCreated()
    {
        // Marks the surface available, so that cloud stream responses arriving from now on can
        // start playback.
        mSurfaceAvailable = true;

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if (continuousRecorderState.getState() == ContinuousRecordingStateEnum.CONNECTING)
        {
            // When auto-playing, the events response starts the stream, so it is not started again
            // here.
            if(!continuousRecorderState.isAutoPlaying())
            {
                startStream(continuousRecorderState.getCurrentPlaybackType());
            }
        }

        resetVideoZoom();
    }

    @Override
    public void surfaceDestroyed()
    {
        // The flag is cleared before the stream stops, so a cloud response that arrives later is
        // not played on the destroyed surface.
        mSurfaceAvailable = false;

        stopStream();
        resetVideoZoom();
    }

    @Override
    public void onResetScaleAndPositionCalled()
    {
        // The zoom is reset before the view's fixed aspect ratio scale and position, so the bottom
        // sheet logic sees the zoom returning to 1.
        resetVideoZoom();

        final ContinuousRecordingView view = getView();
        if (view != null)
        {
            view.resetFixedAspectRatioScaleAndPosition();
        }
    }

    private void resetVideoZoom()
    {
        final ContinuousRecordingView view = getView();
        // Acts only when zoomed past 1 and not on the loading view. It reports a return to scale 1
        // with the sheet treated as collapsed, so onScaleChanged can expand it again.
        if (view != null && !view.isOnLoadingView() && view.getVideoZoomScaleFactor() > 1)
        {
            onScaleChanged(view, true, 1);
        }
    }

    /**
     * Sends each response type to its handler. Each one needs the FROM_CONTINUOUS_RECORDING bundle
     * flag, so responses meant for other screens are skipped. A stream response must also arrive
     * during cloud playback and carry the send time of the latest request.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle bundle)
    {
        if (response instanceof GetContinuousRecordingDeviceListResponse)
        {
            if(bundle.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                handleGetContinuousRecordingDeviceListResponse((GetContinuousRecordingDeviceListResponse) response);
            }
        }
        else if (response instanceof GetContinuousRecordingEventsResponse)
        {
            if(bundle.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                handleGetContinuousRecordingEventsResponse((GetContinuousRecordingEventsResponse) response, bundle);
            }
        }
        else if (response instanceof GetContinuousRecordingStreamResponse)
        {
            long mostRecentRequestTime = bundle.getLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT");
            if(getContinuousRecorderState().getCurrentPlaybackType() == ContinuousRecordingPlaybackType.CLOUD_RECORDING 
                    && bundle.getBoolean("FROM_CONTINUOUS_RECORDING") 
                    && mTimeGetCloudStreamRequestSent == mostRecentRequestTime)
            {
                handleGetContinuousRecordingStreamResponse((GetContinuousRecordingStreamResponse) response, bundle);
            }
        }
        else if(response instanceof EndCloudRecordingStreamResponse)
        {
            if(bundle.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                handleEndContinuousRecordingStreamResponse((EndCloudRecordingStreamResponse) response);
            }
        }
    }

    /**
     * An end-stream error is only logged; the stream is already gone on this side.
     */
    private void handleEndContinuousRecordingStreamResponse(EndCloudRecordingStreamResponse response)
    {
        if(response.hasError())
        {
            BaseLogger.e("EndCloudRecordingStreamResponse error message:  " + response.getError());
        }
    }

    private void updateTimelineEvents(final ContinuousRecordingView view)
    {
        view.updateTimelineEvents(getContinuousRecorderState());
    }

    /**
     * Returns the segment array stored with the request, or null when there is no bundle or no
     * array.
     */
    private long[] getVideoClipSegmentFromBundle(final Bundle bundle)
    {
        return (bundle == null) ? null : bundle.getLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT");
    }

    /**
     * Handles a cloud stream endpoint. An error stops playback and shows the backend message when
     * a view exists. A valid response is queued so it can be ended later, and it is played only if
     * the view, the surface and the requested segment are all still current.
     */
    private void handleGetContinuousRecordingStreamResponse(GetContinuousRecordingStreamResponse response, Bundle bundle)
    {
        final ContinuousRecordingView view = getView();

        if (response.hasError())
        {
            if (view != null)
            {
                getContinuousRecorderState().setState(ContinuousRecordingStateEnum.STOPPED);
                updateView();
                view.showErrorFromBackend(response.getError());
            }
            return;
        }

        final long[] videoClipSegment = getVideoClipSegmentFromBundle(bundle);

        // Error checking for video clip segment
        if (videoClipSegment == null || videoClipSegment.length != 3)
        {
            // Exactly three values are expected; anything else is dropped before the response is
            // queued.
            return;
        }

        // the first entry of the segment is its id
        final int segmentId = (int) videoClipSegment[0];

        // Queued before the checks below, so a response that is never played still gets an end
        // request on a later cloud stop.
        mEndStreamResponseQueue.offer(new AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse>(segmentId, response));

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        // Early return cases
        // View must be present and a surface view must have been created
        // Current video segment must match the segment that was requested when creating the async request in doGetCloudRecordingStreamRequest
        if (view == null || !mSurfaceAvailable || !continuousRecorderState.equalsCurrentVideoSegment(videoClipSegment))
        {
            return;
        }

        final VideoStreamEndpoint videoStreamEndpoint = response.getVideoStreamEndpoint();

        // Only RTSP endpoints are played; for any other protocol the response stays queued and
        // nothing starts.
        if (videoStreamEndpoint.getStreamType() == StreamProtocolEnum.RTSP)
        {
            startCloudRecordingStream(videoStreamEndpoint.getRtspProperties().toContinuousRecordingStreamProperties(continuousRecorderState.getIdentifier()));
        }
    }

    /**
     * Applies recording events, but only if they still match the selected device and playback
     * type. It moves INITIALIZING to READY. It then either applies the start arguments or, in the
     * normal path, resumes pending playback or calibrates the clip and auto-plays if requested.
     */
    private void handleGetContinuousRecordingEventsResponse(GetContinuousRecordingEventsResponse response, Bundle bundle)
    {
        final ContinuousRecordingView view = getView();

        if (response.hasError())
        {
            BaseLogger.e("GetContinuousRecordingEventsResponse error message:  " + response.getError());

            if (view != null)
            {
                view.showErrorFromBackend(response.getError());
            }

            return;
        }

        if(view != null && bundle != null)
        {
            // -1 is used when the id is missing, so such a response never matches a selected
            // device.
            int deviceIdFromRequest = bundle.getInt("CONTINUOUS_RECORDING_DEVICE_ID", -1);

            final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
            final ContinuousRecordingDeviceModel continuousRecordingDeviceModel = continuousRecorderState.getSelectedContinuousRecordingDeviceModel();
            final ContinuousRecordingPlaybackType requestedPlaybackType = (ContinuousRecordingPlaybackType) bundle.getSerializable("ARG_PLAYBACK_TYPE_REQUESTED");

            // Ignore the response if no device is selected, or if it was requested for another device
            // or another playback type.
            if(continuousRecordingDeviceModel == null || continuousRecordingDeviceModel.getDeviceId() != deviceIdFromRequest ||
                    continuousRecorderState.getCurrentPlaybackType() != requestedPlaybackType)
            {
                return;
            }

            if (continuousRecorderState.hasAvailableVideo())
            {
                // Any playback type other than SD card or cloud keeps this empty list, so the
                // device is left with no events.
                ArrayList<ContinuousRecordingEvent> recordingEvents = new ArrayList<>();

                // Use the recording events of the current playback type.
                switch (continuousRecorderState.getCurrentPlaybackType())
                {
                    case SD_CARD_RECORDING:
                        recordingEvents = response.getSDCardVideoEvents();
                        break;
                    case CLOUD_RECORDING:
                        recordingEvents = response.getCloudVideoEvents();
                        break;
                }

                continuousRecordingDeviceModel.setContinuousRecordingEvents(recordingEvents);

                if (continuousRecorderState.getState() == ContinuousRecordingStateEnum.INITIALIZING)
                {
                    continuousRecorderState.setState(ContinuousRecordingStateEnum.READY);
                }

                final boolean shouldAutoPlay = bundle.getBoolean("SHOULD_AUTO_PLAY");
                if(mStartWithSelectedPlayDate == null && mStartWithPlaybackType == null)
                {
                    if(continuousRecorderState.isPendingPlayback())
                    {
                        // keep the current progress date in the clip timeline and resume playback
                        continuousRecorderState.setClipTimeline(continuousRecorderState.getClipStartDate(), continuousRecorderState.getCurrentProgressDate());
                        setTimelineScrubberInitialState(view);

                        handlePlayButtonClick(view);
                    }
                    else
                    {
                        continuousRecorderState.calibrateAndSetClipTimeline();
                        setTimelineScrubberInitialState(view);
                        seekScrubberOutsideOfGap(view);

                        if(shouldAutoPlay)
                        {
                            startStream(requestedPlaybackType);
                            // Auto-play is cleared after the stream starts, so later
                            // surfaceCreated calls start streams in the usual way.
                            getContinuousRecorderState().setIsAutoPlaying(false);
                        }
                    }
                }
                else
                {
                    // The date is applied first, then the playback type. Each value is cleared
                    // after use, so it applies to one events response only.
                    if(mStartWithSelectedPlayDate != null)
                    {
                        // jump to user requested date
                        dateSelected(getView(), mStartWithSelectedPlayDate);
                        mStartWithSelectedPlayDate = null;
                    }

                    if(mStartWithPlaybackType != null)
                    {
                        // switch to the requested playback type
                        ContinuousRecordingPlaybackType desiredPlayback = ContinuousRecordingPlaybackType.fromContinuousVideoDeviceEnum(mStartWithPlaybackType);
                        mStartWithPlaybackType = null;
                        // A requested type the device does not support is dropped. Switching type
                        // calls cameraSelected again and sends a new events request.
                        if(getContinuousRecorderState().getSupportedPlaybackTypes().contains(desiredPlayback))
                        {
                            newPlaybackTypeSelected(getView(), desiredPlayback);
                        }
                    }
                }
            }

            BaseLogger.d("updateTimelineEvents device id: " + deviceIdFromRequest);
            BaseLogger.d("selectedContinuousRecordingDevice: " + continuousRecordingDeviceModel);
        }
    }

    /**
     * Marks the whole range from the earliest to the latest recording as unavailable. It stores
     * one VIDEO_UNAVAILABLE event on the selected device, redraws the timeline, sets INVALID and
     * shows the camera-not-responding view. Without a view it does nothing.
     */
    public void cameraHasNoVideo(final ContinuousRecorderState continuousRecorderState)
    {
        final ContinuousRecordingView view = getView();

        if(view != null)
        {
            BaseLogger.d(String.format(Locale.US,"No video is available for playback type: %s", continuousRecorderState.getCurrentPlaybackType()));
            this.logEventIfSD(continuousRecorderState, "No Video Available");
            ContinuousRecordingEvent continuousRecordingEvent = new ContinuousRecordingEvent(continuousRecorderState.getParsedEarliestRecordingDateUtc(), continuousRecorderState.getParsedLatestRecordingDateUtc(), ContinuousRecordingEventType.VIDEO_UNAVAILABLE);
            ArrayList<ContinuousRecordingEvent> continuousRecordingEventList = new ArrayList<>();
            continuousRecordingEventList.add(continuousRecordingEvent);
            ContinuousRecordingDeviceModel selectedContinuousRecordingDeviceModel = continuousRecorderState.getSelectedContinuousRecordingDeviceModel();

            if(selectedContinuousRecordingDeviceModel != null)
            {
                selectedContinuousRecordingDeviceModel.setContinuousRecordingEvents(continuousRecordingEventList);
            }

            setTimelineScrubberInitialState(view);

            // INVALID is set after the timeline refresh, so the view update inside that refresh
            // still sees the previous state.
            continuousRecorderState.setState(ContinuousRecordingStateEnum.INVALID);
            view.showCameraNotRespondingView(continuousRecorderState);
        }
    }

    private void handleGetContinuousRecordingDeviceListResponse(GetContinuousRecordingDeviceListResponse response)
    {
        // The device manager is updated before the error check, so the list stored there always
        // follows the latest response.
        getContinuousRecordingDeviceManager().updateContinuousRecordingDevices(response.getContinuousRecordingDeviceList());

        if(response.hasError())
        {
            final ContinuousRecordingView view = getView();
            if (view != null)
            {
                view.showNoCamerasView();
            }
        }
        else
        {
            updateCameraSelectorView();
        }
    }

    /**
     * Fills the camera selector outside landscape fullscreen. An unloaded list shows a spinner.
     * Exactly one device is selected automatically. No devices shows the empty view. With several
     * devices, the code waits for the user.
     */
    private void updateCameraSelectorView()
    {
        final ContinuousRecordingView view = getView();
        final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();

        if (view != null && !view.isLandscapeFullscreen())
        {
            if(!deviceManager.isContinuousRecordingDeviceListUpdated())
            {
                view.showLoadingView();
                return;
            }

            updateCameraList(view);

            if (deviceManager.hasDevices() && !deviceManager.hasMoreThanOneDevice())
            {
                // With mLastCameraSelected at -1 this first automatic selection does not
                // auto-play.
                cameraSelected(view, 0, false);
            }
            else if (!deviceManager.hasDevices())
            {
                view.showNoCamerasView();
            }
        }
    }

    private void updateTimelineScrubberInitialState(final ContinuousRecordingView view)
    {
        view.updateTimelineScrubberInitialState(getContinuousRecorderState());
    }

    /**
     * Refreshes the view from the recorder state. Without streaming permission it shows the
     * no-permission view, and the state becomes INVALID. The calendar date is synced only in
     * CONNECTING, INITIALIZING, READY and STOPPED.
     */
    private void updateView()
    {
        final ContinuousRecordingView view = getView();
        if (view == null)
        {
            return;
        }

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        if (!hasStreamingPermissionForPlaybackType(continuousRecorderState.getCurrentPlaybackType()))
        {
            showNoStreamPermissionsView(view);
            return;
        }

        view.updateView(continuousRecorderState);

        final ContinuousRecordingStateEnum state = continuousRecorderState.getState();

        if(state == ContinuousRecordingStateEnum.CONNECTING || state == ContinuousRecordingStateEnum.INITIALIZING || state == ContinuousRecordingStateEnum.READY ||
                state == ContinuousRecordingStateEnum.STOPPED)
        {
            view.setSelectedCalendarDate(continuousRecorderState);
        }
    }

    /**
     * Besides showing the view, sets INVALID, so the next play press takes the connect branch once
     * permission exists.
     */
    private void showNoStreamPermissionsView(final ContinuousRecordingView view)
    {
        view.showNoStreamPermissionsView();
        getContinuousRecorderState().setState(ContinuousRecordingStateEnum.INVALID);
    }

    private void seekScrubberOutsideOfGap(final ContinuousRecordingView view)
    {
        view.seekScrubberOutsideOfGap(getContinuousRecorderState());
    }

    // Delegate debounced functions
    private void performSeek(final long seekDurationInSeconds)
    {
        // The debouncer delivers only the last offset in each 500 ms burst to the seek listener.
        mSeekCommandDebouncer.debounce(seekDurationInSeconds);
    }

    private void performPlaybackRateUpdate(final long playbackRate)
    {
        // Only the last rate in each 500 ms burst reaches the player.
        mPlaybackRateCommandDebouncer.debounce(playbackRate);
    }

    private void pauseStream()
    {
        // PAUSED is set only when a player exists. gapFound depends on this, because it replaces
        // the state right after the call.
        ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if(!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.pause();
            continuousRecorderState.setState(ContinuousRecordingStateEnum.PAUSED);
        }
    }

    private void resumeStream()
    {
        if(!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.resume();
        }
    }

    /**
     * With a player, only the stop command is sent, and the state moves later in onStreamStop.
     * Without a player no callback will follow, so DISCONNECTING becomes STOPPED here, and
     * INITIALIZING just refreshes the view.
     */
    private void stopStream()
    {
        if(!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.stop();
        }
        else
        {
            ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
            ContinuousRecordingStateEnum state = continuousRecorderState.getState();
            if(state == ContinuousRecordingStateEnum.DISCONNECTING)
            {
                continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                updateView();
            }
            else if(state == ContinuousRecordingStateEnum.INITIALIZING)
            {
                // Still need to update view, otherwise spinner will continue to animate
                updateView();
            }
        }
    }

    private void startCloudRecordingStream(RtspStreamProperties rtspStreamProperties)
    {
        // No analytics logger or extra handler is passed, unlike the SD card stream. This
        // presenter is both the listener and the main thread handler.
        final Stream stream = Stream.createStream(mAlarmApplication.getContext(), rtspStreamProperties, this, getView(), null, null);

        // init replaces any stream the player held before, and play starts the new one.
        mContinuousPlayer.init(stream);
        mContinuousPlayer.play();
    }

    /**
     * On stream start, SD card analytics are recorded at once. The UI handler then sets PLAYING
     * and seeks to the current progress date, so the new stream lines up with the scrubber.
     */
    @Override
    public void onStreamStart(final Stream stream)
    {
        if(getContinuousRecorderState().isSDCardStream())
        {
            final String streamTypeName = stream.getStreamType().getStr();
            ADCAnalyticsUtilsActions.trackContinuousOnboardVideoSuccess(getContinuousRecorderState().getCurrentPlaybackSpeed().getValue(), streamTypeName);
        }

        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ContinuousRecordingView view = getView();
                if (view == null)
                {
                    return;
                }

                final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
                continuousRecorderState.setState(ContinuousRecordingStateEnum.PLAYING);

                // stream is ready to go. perform a seek to where the time progress is when the stream has been initialized.
                final Date currentProgressDate = continuousRecorderState.getCurrentProgressDate();
                // A new stream starts at its built-in start date, so this seek moves it to
                // wherever the progress date has got to.
                performSeek(view, currentProgressDate);
            }
        });
    }

    /**
     * Handles a stopped stream on the UI handler. An ended or paused player that is no longer
     * streaming becomes STOPPED. During cloud playback, one queued stream is ended. When the
     * stopped stream is the player's own, the state is settled.
     */
    @Override
    public void onStreamStop(final Stream stream)
    {
        // log the end of every video
        ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if (continuousRecorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logSDEventAndSpeed(continuousRecorderState.getCurrentPlaybackSpeed().getValue(), "Video Ended");
        }

        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
                final ContinuousRecordingStateEnum currentState = continuousRecorderState.getState();
                BaseLogger.d("onStreamStop - ContinuousRecorderState: " + currentState);

                if(currentState == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING || currentState == ContinuousRecordingStateEnum.PAUSED)
                {
                    // the player still exists but is no longer streaming, so the stream is stopped
                    if(!mContinuousPlayer.isNull() && !mContinuousPlayer.isStreaming())
                    {
                        continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                        return;
                    }
                }

                // At the end of the latest recording the state must stay, so the play button
                // restarts from the clip start.
                if(currentState == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
                {
                    return;
                }

                if(continuousRecorderState.getCurrentPlaybackType() == ContinuousRecordingPlaybackType.CLOUD_RECORDING)
                {
                    // This runs before the ownership check below, so every cloud stop removes a
                    // queued entry, even for an old stream.
                    endCloudStreamAsync();
                }

                // Callbacks from a stream the player no longer holds leave the state alone, so a
                // late stop of a replaced stream cannot stop the new one.
                if(mContinuousPlayer.contains(stream))
                {
                    if(currentState == ContinuousRecordingStateEnum.DISCONNECTING || currentState == ContinuousRecordingStateEnum.PLAYING)
                    {
                        continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                        updateView();
                    }
                    else if(currentState == ContinuousRecordingStateEnum.INITIALIZING || currentState == ContinuousRecordingStateEnum.READY)
                    {
                        updateView();
                    }
                }
            }
        });
    }

    /**
     * Aspect ratio changes need no state change here.
     */
    @Override
    public void onStreamAspectRatioChanged(final Stream stream, final float newAspectRatio)
    {
        // noop
    }

    /**
     * Stream errors are only logged, and SD card errors are also recorded with the speed. The
     * state is not changed, so the stream stop or connect failure callbacks decide it.
     */
    @Override
    public void onStreamError(final Stream stream, final GStreamerError incomingError)
    {
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), incomingError.toString()));

        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
        if(continuousRecorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logSDStreamError(incomingError, continuousRecorderState.getCurrentPlaybackSpeed().getValue());
        }
    }

    /**
     * Stability changes are ignored.
     */
    @Override
    public void onStreamStabilityChanged(final Stream stream, final boolean isStream) { }

    /**
     * Moves the progress date forward from the stream's millisecond position on the UI handler. It
     * is skipped at the end of the latest recording, while scrubbing or seeking, and for streams
     * the player no longer holds.
     */
    @Override
    public void onStreamProgress(final Stream stream, final long milliseconds)
    {
        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();
                if(continuousRecorderState.getState() == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING || continuousRecorderState.isUserScrubbingTimeline() || continuousRecorderState.isUserSeeking())
                {
                    // don't update the progress while the user is scrubbing or seeking
                    return;
                }

                // Only update the current progress date for the current continuous stream.
                if(!mContinuousPlayer.contains(stream))
                {
                    return;
                }

                continuousRecorderState.streamProgressChanged(milliseconds);

                ContinuousRecordingView view = getView();

                // For SD card playback, progress that equals the clip end exactly moves the clip
                // timeline forward without moving the progress, and redraws the scrubber, events
                // and gap position. The Date comparison is exact, to the millisecond.
                if(getContinuousRecorderState().isSDCardStream() && continuousRecorderState.getCurrentProgressDate().equals(continuousRecorderState.getClipEndDate()) && view != null)
                {
                    continuousRecorderState.setClipTimelineWithoutAdjustCurrentProgress(continuousRecorderState.getCurrentProgressDate());
                    updateTimelineScrubberInitialState(view);
                    updateTimelineEvents(view);
                    seekScrubberOutsideOfGap(view);
                }

                updateView();
            }
        });
    }

    /**
     * The stream end only logs the state. State changes come from onStreamStop and
     * onStreamProgress.
     */
    @Override
    public void onStreamEnd(final Stream stream)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        BaseLogger.d(String.format(Locale.US, "onStreamEnded - ContinuousRecorderState: %s", continuousRecorderState.getState()));
    }

    /**
     * A failed connection sets STOPPED even when no view is attached, and shows the RTSP error
     * only when one is. SD card failures are recorded first.
     */
    @Override
    public void onStreamFailedToConnect(final Stream stream)
    {
        if(getContinuousRecorderState().isSDCardStream())
        {
            ADCAnalyticsUtilsActions.trackContinuousOnboardVideoError(getContinuousRecorderState().getCurrentPlaybackSpeed().getValue(), "Connection Error");
        }

        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                getContinuousRecorderState().setState(ContinuousRecordingStateEnum.STOPPED);

                ContinuousRecordingView view = getView();

                if (view == null)
                {
                    return;
                }

                view.showRtspError();

                updateView();
            }
        });
    }

    /**
     * The exception is only logged; the state is not changed.
     */
    @Override
    public void onException(final Stream stream, final Exception exception)
    {
        BaseLogger.w(exception, "Exception caught when attempting to stop stream decoder");
    }

    /**
     * Invalid units are only logged with their type value.
     */
    @Override
    public void onDidReceiveInvalidNalu(final int naluType)
    {
        BaseLogger.w("Received invalid Nalu value: " + naluType);
    }

    /**
     * Prepares the view for playback when the selected device is known and its token passes.
     * Otherwise it shows the invalid session view, which also sets STOPPED. A selected device
     * model is required.
     */
    private void init(final ContinuousRecordingView view)
    {
        final String macAddress = getContinuousRecorderState().getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDevice continuousRecordingDevice = getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByMac(macAddress);

        if (continuousRecordingDevice != null && isPlaybackTokenValid(continuousRecordingDevice))
        {
            view.initContinuousRecording();
            updateView();
        }
        else
        {
            showInvalidSessionTokenView(view);
        }
    }

    /**
     * Read through the player, so a player handed over from another screen brings its device list
     * with it.
     */
    public ContinuousRecordingDeviceManager getContinuousRecordingDeviceManager()
    {
        return mContinuousPlayer.getContinuousRecordingDeviceManager();
    }

    /**
     * Read through the player on every call, so code that uses it after a handoff sees the adopted
     * state.
     */
    public ContinuousRecorderState getContinuousRecorderState()
    {
        return mContinuousPlayer.getContinuousRecorderState();
    }

    /**
     * Only SD card playback checks the token. A null or empty expiration time fails, and
     * VideoUtils decides the rest. Every other playback type passes.
     */
    private boolean isPlaybackTokenValid(ContinuousRecordingDevice continuousRecordingDevice)
    {
        boolean containsValidToken = true;

        // Only check if the token is expired for sd card stream playback type.
        if(getContinuousRecorderState().isSDCardStream())
        {
            final String tokenExpirationTime = continuousRecordingDevice.getSessionTokenExpirationTimeUtc();
            containsValidToken = !BaseStringUtils.isNullOrEmpty(tokenExpirationTime) && VideoUtils.isTokenValid(tokenExpirationTime);
        }

        return containsValidToken;
    }

    /**
     * STOPPED is set before updateView, so the view shows a stopped stream under the invalid
     * session message.
     */
    private void showInvalidSessionTokenView(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState continuousRecorderState = getContinuousRecorderState();

        continuousRecorderState.setState(ContinuousRecordingStateEnum.STOPPED);

        updateView();
        view.showInvalidSessionTokenView(continuousRecorderState);
    }

    @Override
    public void post(final Runnable runnable)
    {
        // NOOP
    }

    @Override
    public void postDelayed(final Runnable runnable, final int delayMillis)
    {
        // Delayed runnables go to the application's own postDelayed, with the delay in
        // milliseconds.
        mAlarmApplication.postDelayed(runnable, delayMillis);
    }

    /**
     * True while PLAYING or CONNECTING. newPlaybackTypeSelected stores this as the
     * pending-playback flag.
     */
    private boolean wasPlayingOrConnecting()
    {
        return (getContinuousRecorderState().getState() == ContinuousRecordingStateEnum.PLAYING
                || getContinuousRecorderState().getState() == ContinuousRecordingStateEnum.CONNECTING);
    }

    @Override
    public boolean hasMoreThanOnePlaybackTypeOption()
    {
        // More than one supported type means the playback type picker has a choice to show.
        return getContinuousRecorderState().getSupportedPlaybackTypes().size() > 1;
    }

    /**
     * Logs the event under the Onboard location only for SD card playback.
     */
    private void logEventIfSD(final ContinuousRecorderState continuousRecorderState, final String eventName)
    {
        if(continuousRecorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logEventForLocation("Onboard", eventName);
        }
    }

    /**
     * SD card events go under Onboard and cloud events under Continuous Cloud. Any other playback
     * type logs nothing.
     */
    private void logCloudOrSDFlurryEvent(final ContinuousRecordingPlaybackType currentPlaybackType, final String eventDescription)
    {
        switch(currentPlaybackType)
        {
            case SD_CARD_RECORDING:
                ContinuousStreamAnalyticsLogger.logEventForLocation("Onboard", eventDescription);
                break;
            case CLOUD_RECORDING:
                ContinuousStreamAnalyticsLogger.logEventForLocation("Continuous Cloud", eventDescription);
                break;
        }
    }

    /**
     * Interaction events are logged with the current speed, and only for SD card playback.
     */
    private void logSDInteractionEvent(final String eventDescription)
    {
        if(getContinuousRecorderState().isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logInteraction(getContinuousRecorderState().getCurrentPlaybackSpeed().getValue(), eventDescription);
        }
    }

    private boolean wasSelectedThroughSpinner(final int selectedItemPosition)
    {
        // -1 is the value mLastCameraSelected holds before any selection, so any other value
        // counts as an earlier selection.
        return selectedItemPosition != -1;
    }
}

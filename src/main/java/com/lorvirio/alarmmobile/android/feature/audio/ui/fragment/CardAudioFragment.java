/*
 * Shows the audio feature as a dashboard card: the selected zone's source, its play state, and a
 * volume panel that can be swapped in for the content. A cached GetAudioControllersResponse drives
 * each refresh. shouldRefreshCard stores the newest response, doRefreshCard rebuilds the zone and
 * source lists from it and picks a zone, and updateUI then fills the views through updateZone,
 * updatePlayState, updateMuteState and showVolume. User actions either open another fragment or
 * queue play-state, mute or volume requests on the application's request processor, and those
 * requests start the polling animation.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment shown as a dashboard card for audio feature.
 */
public class CardAudioFragment extends AlarmCardFragment {
    private View mView;

    private TextView mSourceText;
    private AudioPlayBarsView mPlayBarsView;
    private ImageView mPlayPauseButtonGlyph;
    private View mPlayPauseButtonContainer;
    private TextView mContentCreatorText;
    private LinearLayout mSourceMetadataContainer;
    private TextView mNoSourceText;
    private ImageView mSourceImageView;

    private FrameLayout mVolumeButtonContainer;
    private InactivityTrackingFrameLayout mVolumeContainer;
    private MultipleZonesVolumeView mVolumeView;

    private LinearLayout mContentContainer;
    private View mZoneContainer;
    private TextView mZoneText;
    private ImageView mZoneMutedGlyph;
    private ImageView mArrowIcon;

    /**
     * Last cached controllers response seen by shouldRefreshCard; doRefreshCard reads this field
     * rather than any response passed to it.
     */
    private GetAudioControllersResponse mLatestResponse;

    /**
     * Filled by AudioUtils.initResponse on each refresh; an empty list after that call hides the
     * whole card.
     */
    private ArrayList<AudioZoneItem> mAudioZones;
    private ArrayList<AudioSourceItem> mAudioSources;

    /**
     * Set only by doRefreshCard when at least one zone exists; updateZone and the click handlers
     * dereference it without a null check.
     */
    private AudioZoneItem mSelectedZone;
    private AudioSourceItem mSelectedSource;

    private AudioPollingAnimationHelper mPollingAnimationHelper;

    /**
     * Drives the play/pause toggle in handlePlayPauseClick and whether the muted glyph may show.
     */
    private boolean mIsPlaying;
    /**
     * Kept across refreshes so updateZone can restore the volume or content panel without
     * animating.
     */
    private boolean mIsShowingVolume;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_audio_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AudioDashboardCard();
    }

    @Override
    protected void init(View view) {
        mView = view;
        mContentCreatorText = mView.findViewById(R.id.audio_content_creator_text);
        mPlayBarsView = mView.findViewById(R.id.audio_play_bars_view);
        mPlayPauseButtonGlyph = mView.findViewById(R.id.audio_play_pause_button_glyph);
        mPlayPauseButtonContainer = mView.findViewById(R.id.audio_play_pause_button_container);
        mSourceText = mView.findViewById(R.id.audio_source_text);
        mSourceImageView = mView.findViewById(R.id.audio_source_glyph);
        mSourceMetadataContainer = mView.findViewById(R.id.audio_source_metadata_container);
        mNoSourceText = mView.findViewById(R.id.audio_no_source_text);
        mVolumeContainer = mView.findViewById(R.id.audio_volume_container);
        mVolumeButtonContainer = mView.findViewById(R.id.audio_volume_button_container);
        mVolumeView = mView.findViewById(R.id.audio_volume_view);
        mContentContainer = mView.findViewById(R.id.audio_content_container);
        mZoneContainer = mView.findViewById(R.id.audio_item_container);
        mZoneText = mView.findViewById(R.id.audio_item_text);
        mZoneMutedGlyph = mView.findViewById(R.id.audio_play_status_mute_glyph);
        mArrowIcon = mView.findViewById(R.id.audio_item_arrow);
        // The zone row on this card shows no arrow; setTextSize(float) takes scaled pixels.
        mArrowIcon.setVisibility(View.GONE);
        mZoneText.setTextSize(16);

        mPlayPauseButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlayPauseClick();
            }
        });
        mVolumeButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View volumeButton) {
                showVolume(true, true);
            }
        });
        // ORs in the underline flag so the text view's existing paint flags are kept.
        mSourceText.setPaintFlags(mSourceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceClick();
            }
        });
        mZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleZoneClick();
            }
        });

        // The changed-volume and start-tracking callbacks are left empty, so nothing is sent while
        // the user adjusts levels; changes reach the server only through onVolumeViewTimeout.
        mVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener() {
            @Override
            public void onZoneVolumesChanged(SparseIntArray volumeLevelsByZoneId, boolean didDetailedVolumeChange) {
            }

            @Override
            public void onZonesMuted(ArrayList<Integer> zonesToMute, boolean isMuted) {
                updateMuteState();
            }

            @Override
            public void onVolumeViewTimeout(SparseIntArray detailedVolumeLevelsByZoneId, ArrayList<Integer> mutedZoneIdsToSendToServer, ArrayList<Integer> noMutedZoneIdsToSendToServer) {
                handleVolumeTimeout(detailedVolumeLevelsByZoneId, mutedZoneIdsToSendToServer, noMutedZoneIdsToSendToServer);
            }

            @Override
            public void onStartTrackingZoneVolumes() {
            }

            @Override
            public void onMultipleZonesSpeakerButtonClicked() {
                handleSpeakerClick();
            }
        });

        // The helper is given the inherited progress bar and the card's polling overlay, and
        // updateUI and handleVolumeTimeout switch it on or off.
        mPollingAnimationHelper = new AudioPollingAnimationHelper(mProgressBarView, mView.findViewById(R.id.audio_polling_overlay));

        // Clearing the stored response makes the first shouldRefreshCard call after init return
        // true whenever a cached response exists.
        mLatestResponse = null;
        mAudioZones = new ArrayList<>();
        mAudioSources = new ArrayList<>();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Returns false when nothing is cached and true the first time one is seen. After that it
        // refreshes only when the new response is not equals() to the stored one. The newest
        // response is stored in every case where one exists, so an unchanged response returns
        // false on every later call.
        GetAudioControllersResponse latestGetAudioControllersResponse = getCachedResponse(GetAudioControllersResponse.class);
        if (latestGetAudioControllersResponse == null) {
            return false;
        }

        if (mLatestResponse == null) {
            mLatestResponse = latestGetAudioControllersResponse;
            return true;
        }

        boolean shouldRefresh = !mLatestResponse.equals(latestGetAudioControllersResponse);
        mLatestResponse = latestGetAudioControllersResponse;
        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        // The two lists are passed in and then read as the result; the fourth argument is null
        // here.
        AudioUtils.initResponse(mLatestResponse, mAudioSources, mAudioZones, null);
        if (mAudioZones.isEmpty()) {
            toggleCard(false);
        } else {
            toggleCard(true);

            // Selected zone might have changed: see if a different zone is sent by MainActivity.
            mSelectedZone = null;
            // Picks the first zone as the default, then replaces it with any zone whose device id
            // matches the index MainActivity holds. Zones 5, 8, 9 with a stored index of 8 select
            // 8; a stored index of 42 matches nothing and keeps 5. If several zones matched, the
            // last one would win.
            int intentSelectedDeviceId = getMainActivity().getSelectedIndex(AudioZoneItem.class);
            for (AudioZoneItem audioZoneItem : mAudioZones) {
                if ((mSelectedZone == null) || (intentSelectedDeviceId == audioZoneItem.getDeviceId())) {
                    mSelectedZone = audioZoneItem;
                }
            }
            // true lets updateUI animate the polling overlay when it starts.
            updateUI(true);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates from the audio controllers request are relevant, matched by the class's
        // canonical name.
        return GetAudioControllersRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle requestArgs) {
        // A missing extra counts as true. The view is updated without animation when polling
        // starts.
        if (requestArgs.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true)) {
            updateUI(false);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestArgs) {
        // Any other response type is ignored. doRefreshCard rebuilds from mLatestResponse, not
        // from the response argument.
        if (response instanceof GetAudioControllersResponse) {
            doRefreshCard();
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new AudioPlaybackFragment();
    }

    @Override
    public void onDestroyView() {
        // Null-checked because this field is assigned only in init.
        if (mVolumeContainer != null) {
            mVolumeContainer.onViewDestroyed();
        }
        super.onDestroyView();
    }

    private void updateUI(boolean allowAnimation) {
        // Volume controls stay disabled without write permission for BASIC_AUDIO_FEATURES.
        mVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));
        updateZone();

        // The polling state comes from the application-wide flag, so the overlay matches commands
        // that other screens sent.
        if (AudioUtils.isPollingForAudioCommand(getAlarmApplication())) {
            mPollingAnimationHelper.startPolling(allowAnimation);
        } else {
            mPollingAnimationHelper.stopPolling();
        }
    }

    private void updateZone() {
        // Requires mSelectedZone to be set. isPowered is read once and used for both visibility
        // and play state below.
        final boolean isPowered = mSelectedZone.isPowered();
        mSelectedSource = AudioUtils.getSource(mAudioSources, mSelectedZone.getControllerDeviceId(), mSelectedZone.getRemoteSourceId());
        // Writes the selection back to MainActivity so the next doRefreshCard picks the same zone
        // again.
        getMainActivity().setSelectedIndex(AudioZoneItem.class, mSelectedZone.getDeviceId());

        // Filter the zones by the source they are playing.
        List<AudioZoneVolumeAdapterItem> filteredAudioZones = new ArrayList<>();
        // Collects every zone that AudioUtils reports as playing the selected source; the list
        // stays empty when there is no source.
        if (mSelectedSource != null) {
            for (AudioZoneItem audioZone : mAudioZones) {
                if (AudioUtils.zoneIsPlayingSource(audioZone, mSelectedSource)) {
                    filteredAudioZones.add(new AudioZoneVolumeAdapterItem(audioZone));
                }
            }
        }

        if (mSelectedSource == null) {
            // No source found for the selected zone: show the placeholder text instead of the content.
            mNoSourceText.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.INVISIBLE);
            mVolumeContainer.setVisibility(View.INVISIBLE);
        } else {
            mNoSourceText.setVisibility(View.INVISIBLE);
            mContentContainer.setVisibility(View.VISIBLE);

            // A powered-off zone hides the metadata and volume button and shows the press-play
            // prompt with the default thumbnail.
            final int standardVisibility = isPowered ? View.VISIBLE : View.GONE;
            mSourceMetadataContainer.setVisibility(standardVisibility);
            mVolumeButtonContainer.setVisibility(standardVisibility);

            if (!isPowered) {
                mSourceText.setText(R.string.audio_zone_off_press_play);
                mSourceImageView.setImageResource(R.drawable.audio_default_thumb);
            } else {
                AudioUtils.updateSourceFavoriteView(this, mSelectedSource, mSourceText, mContentCreatorText, mSourceImageView, false);
            }

            // Schedules selection of both text views after 1000 ms, once their new text is set.
            ViewUtils.postSelectOnTextViews(1000L, mSourceText, mContentCreatorText);

            // The volume view is rebuilt from the filtered zones on each update, with the volume
            // container as its host.
            mVolumeView.init(filteredAudioZones, mVolumeContainer);
            mVolumeView.setSpeakerClickable(true);

            // Counts as playing only when the zone is powered and its source reports playing.
            updatePlayState(isPowered && mSelectedSource.isPlaying());
            updateMuteState();
            // Reapplies the stored panel choice with a 0 ms crossfade so a refresh does not flip
            // the panel back.
            showVolume(mIsShowingVolume, false);
        }
        // The zone count passed in is the filtered size, which is 0 when no source was found.
        mZoneText.setText(AudioUtils.getZoneSelectorText(getContext(), mSelectedSource, mSelectedZone, filteredAudioZones.size()));
    }

    private void updatePlayState(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mPlayBarsView.show(mIsPlaying);

        // Enabled only with write permission and either a controllable source or a powered-off
        // zone. An off zone with an uncontrollable source is still enabled, so a tap reaches
        // handleSourceClick through handlePlayPauseClick. Requires mSelectedSource to be non-null,
        // as updateZone ensures before calling this.
        boolean shouldEnablePlayPauseButtons = hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES) && (mSelectedSource.isControllable() || !mSelectedZone.isPowered());

        // Even if source is not controllable, then this container will still be clickable to let the user turn on the zone.
        mPlayPauseButtonGlyph.setImageResource(AudioUtils.getPlayStateControlGlyph(mSelectedZone, mSelectedSource));
        mPlayPauseButtonContainer.setContentDescription(getString(AudioUtils.getPlayPauseContainerTalkBackDescription(mSelectedZone, mSelectedSource)));
        mPlayPauseButtonContainer.setEnabled(shouldEnablePlayPauseButtons);
        mPlayPauseButtonGlyph.setEnabled(shouldEnablePlayPauseButtons);

        // updateMuteState, called right after this in updateZone, sets this glyph again from the
        // volume view's mute state.
        mZoneMutedGlyph.setVisibility(mSelectedZone.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    private void updateMuteState() {
        // Muted text and glyph follow the volume view's state, so they update as soon as the user
        // mutes, before anything is sent.
        mVolumeView.setTextVisibility(mVolumeView.isMuted() ? View.VISIBLE : View.INVISIBLE);
        mZoneMutedGlyph.setVisibility(mVolumeView.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Crossfades between the volume panel and the content, leaving the other one INVISIBLE, over
     * 300 ms or immediately. The volume container listens only while shown and is registered as
     * the activity's touch event observer; hiding clears that observer.
     */
    private void showVolume(final boolean shouldShow, boolean animated) {
        mIsShowingVolume = shouldShow;
        final View viewToShow = shouldShow ? mVolumeContainer : mContentContainer;
        final View viewToHide = shouldShow ? mContentContainer : mVolumeContainer;

        ViewUtils.crossfadeViews(viewToShow, viewToHide, View.INVISIBLE, animated ? 300 : 0);

        mVolumeContainer.setListening(shouldShow);
        // getAlarmActivity() may return null, so the observer is changed only when an activity is
        // available.
        if (getAlarmActivity() != null) {
            getAlarmActivity().setTouchEventObserver(shouldShow ? mVolumeContainer : null);
        }
    }

    private void handlePlayPauseClick() {
        // A powered-off zone cannot take a play request here, so a tap opens the playback screen
        // instead.
        if (!mSelectedZone.isPowered()) {
            handleSourceClick();
            return;
        }

        // Toggles from the cached state: while playing it sends PAUSE, otherwise PLAY.
        SourcePlayStateEnum playState = mIsPlaying ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY;
        doChangeSourcePlayStateRequest(mSelectedSource, playState);
    }

    private void handleSourceClick() {
        // Asks the playback fragment not to start expanded; the results bundle is set before the
        // fragment is started.
        Bundle transports = new Bundle();
        transports.putBoolean("EXTRA_START_EXPANDED", false);
        setFragmentResults(transports);
        startNewFragment(getFragmentToLaunch(), true);
    }

    private void handleZoneClick() {
        boolean isOverlay = false;
        // Uses the source's controller when a source exists and falls back to the zone's
        // controller otherwise.
        int controllerDeviceId = mSelectedSource != null ? mSelectedSource.getControllerDeviceId() : mSelectedZone.getControllerDeviceId();
        SelectAudioZoneOrRoomFragment fragment = SelectAudioZoneOrRoomFragment.newInstance(isOverlay, controllerDeviceId);
        startNewFragment(fragment, true);
    }

    private void handleSpeakerClick() {
        // Opens the casting screen only for sources that support it, targeting the selected
        // source's unique id.
        if (mSelectedSource.supportsCastingScreen()) {
            AudioSourceItem audioSource = mSelectedSource;
            String targetSourceId = audioSource == null ? null : audioSource.getUniqueId();
            startNewFragment(AudioCastingFragment.newInstance(targetSourceId), true);
        }
    }

    /**
     * Hides the volume panel, then sends at most one mute request and one volume request, each
     * only if it has changes. With one zone muted and no level changes, only a
     * MuteAudioZonesRequest is queued. The polling animation starts only when at least one request
     * was queued.
     */
    private void handleVolumeTimeout(SparseIntArray detailedVolumeLevelsByZoneId, ArrayList<Integer> mutedZoneIdsToMute, ArrayList<Integer> mutedZoneIdsToUnmute) {
        showVolume(false, true);
        // Call methods to send new volume or mute to server if needed.
        // Also need to show polling overlay.
        boolean willChangeValues = false;

        if (!mutedZoneIdsToMute.isEmpty() || !mutedZoneIdsToUnmute.isEmpty()) {
            doMuteAudioZonesRequest(mSelectedSource.getControllerDeviceId(), mutedZoneIdsToMute, mutedZoneIdsToUnmute);
            willChangeValues = true;
        }

        if (detailedVolumeLevelsByZoneId.size() > 0) {
            doAdjustAudioVolumeRequest(mSelectedSource.getControllerDeviceId(), detailedVolumeLevelsByZoneId);
            willChangeValues = true;
        }

        if (willChangeValues) {
            mPollingAnimationHelper.startPolling(true);
        }
    }

    private void doChangeSourcePlayStateRequest(AudioSourceItem audioSourceItem, SourcePlayStateEnum playState) {
        // The request takes a list of source ids; here it holds only the selected source's remote
        // id.
        ArrayList<String> remoteSourceIds = new ArrayList<>();
        remoteSourceIds.add(audioSourceItem.getRemoteSourceId());
        ChangeSourcePlayStateRequest request = new ChangeSourcePlayStateRequest(getSelectedCustomerId(), audioSourceItem.getControllerDeviceId(), remoteSourceIds, playState, true);
        request.setListener(new ChangeSourcePlayStateRequestListener(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void doAdjustAudioVolumeRequest(int audioControllerDeviceId, SparseIntArray detailedVolumesToSendToServer) {
        // Volume levels are keyed by zone id in the SparseIntArray and sent for a single
        // controller.
        AdjustAudioVolumeRequest adjustAudioVolumeRequest = new AdjustAudioVolumeRequest(getSelectedCustomerId(),
                audioControllerDeviceId,
                detailedVolumesToSendToServer,
                true);
        adjustAudioVolumeRequest.setListener(new AdjustAudioVolumeRequestListener(adjustAudioVolumeRequest, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(adjustAudioVolumeRequest);
    }

    private void doMuteAudioZonesRequest(int audioControllerDeviceId, ArrayList<Integer> mutedZonesToMute, ArrayList<Integer> mutedZonesToUnmute) {
        // The mute and unmute zone-id lists go in one request to the source's controller.
        MuteAudioZonesRequest request = new MuteAudioZonesRequest(getSelectedCustomerId(), audioControllerDeviceId, mutedZonesToMute, mutedZonesToUnmute, true);
        request.setListener(new MuteAudioZonesRequestListener(request, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }
}

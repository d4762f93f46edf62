/*
 * Keeps the casting screen's state, built from a GetAudioControllersResponse: the sources of one
 * controller that supports the casting screen, the selected source, and one adapter item per zone
 * of that source's controller. Check, volume and mute edits change only these adapter items and
 * set a listening flag. While the flag is set, incoming responses are dropped so they cannot
 * overwrite edits. onTimeout clears the flag, compares each item with the zone data it was built
 * from, and sends at most three requests: one to change the source, one to mute, one to set
 * volumes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public class AudioCastingPresenterImpl extends BaseAudioPresenterImpl<AudioCastingView, AudioClient> implements AudioCastingPresenter {

    /**
     * Kept so updateZonesView can find the zones of the selected source's controller; a null
     * response never replaces it.
     */
    private GetAudioControllersResponse mLatestAudioControllersResponse;

    private AudioSourceItem mSelectedAudioSource;
    private List<AudioCastingAdapterItem> mAudioCastingAdapterItems;
    /**
     * Starts empty, so updateView shows the no-controllers view until a response yields casting
     * sources.
     */
    private List<AudioSourceItem> mAudioSources = new ArrayList<>();

    /**
     * Set by the first edit and cleared only in onTimeout; while it is true,
     * handleGetAudioControllersResponse ignores server data.
     */
    private boolean mIsListening;

    public AudioCastingPresenterImpl(AlarmApplication alarmApplication, String selectedAudioSourceId) {
        super(alarmApplication);
        // Seeds state from the cached response; with no cache, the sources stay empty and the
        // selection stays null.
        initResponse(mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class),
                selectedAudioSourceId);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response)
    {
        if (!mIsListening) {
            // Passes the current source's unique id so the same source stays selected after a
            // refresh.
            initResponse(response, mSelectedAudioSource == null ? null : mSelectedAudioSource.getUniqueId());
            updateView(true);
        }
    }

    @Override
    public void onSourceChanged(int position)
    {
        // Rebuilding the zone items from server data drops any unsent edits made under the
        // previous source, but the listening flag stays as it was.
        mSelectedAudioSource = mAudioSources.get(position);
        updateZonesView();
    }

    @Override
    public void onSelectOrDeselectAllClicked(boolean checkAll)
    {
        startListening();
        for (AudioCastingAdapterItem item : mAudioCastingAdapterItems){
            item.setChecked(checkAll);
        }
        // The whole list changed in code rather than through a row, so the adapter is told to
        // redraw.
        getView().updateAudioZonesAdapter();
    }

    @Override
    public void onZoneChecked(int adapterPosition, boolean isChecked)
    {
        startListening();
        mAudioCastingAdapterItems.get(adapterPosition).setChecked(isChecked);
    }

    @Override
    public void onZoneVolumeChanged(int adapterPosition, int volume)
    {
        startListening();
        // A position of -1 is skipped; a volume equal to the server's is still stored, so no change
        // is queued for it.
        if (adapterPosition > -1){
            mAudioCastingAdapterItems.get(adapterPosition).setVolume(volume);
        }
    }

    @Override
    public void onZoneMuteClicked(int adapterPosition, boolean muted)
    {
        startListening();
        mAudioCastingAdapterItems.get(adapterPosition).setMute(muted);
    }

    @Override
    public void onTimeout()
    {
        // Cleared first so the next controllers response is applied again.
        mIsListening = false;

        SparseIntArray volumesToChange = new SparseIntArray();
        ArrayList<Integer> zonesToMute = new ArrayList<>();
        ArrayList<Integer> zonesToUnMute = new ArrayList<>();
        ArrayList<Integer> zonesToStart = new ArrayList<>();
        ArrayList<Integer> zonesToStop = new ArrayList<>();

        // Example: a checked item whose zone is not playing the source, with item volume 40
        // against zone volume 30 and item muted against zone unmuted, gives a start, volume 40 and
        // a mute for that device id. An unchecked zone that plays the source gives a stop.
        for (AudioCastingAdapterItem item : mAudioCastingAdapterItems){
            AudioZoneItem zone = item.getZone();
            boolean zoneIsPlayingSource = AudioUtils.zoneIsPlayingSource(zone, mSelectedAudioSource);

            if (item.isChecked()){
                if (!zoneIsPlayingSource){
                    zonesToStart.add(zone.getDeviceId());
                }

                if (item.getVolume() != zone.getVolume()){
                    volumesToChange.put(zone.getDeviceId(), item.getVolume());
                }

                if (item.isMuted() && !zone.isMuted()){
                    zonesToMute.add(zone.getDeviceId());
                } else if (!item.isMuted() && zone.isMuted()){
                    zonesToUnMute.add(zone.getDeviceId());
                }
            }

            else if (zoneIsPlayingSource){
                zonesToStop.add(zone.getDeviceId());
            }
        }

        boolean requestSent = false;

        // Starting and stopping zones go together in one source-change request.
        if (!zonesToStart.isEmpty() || !zonesToStop.isEmpty()){
            getClient().doChangeAudioSourceRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedAudioSource, zonesToStart, zonesToStop, false);
            requestSent = true;
        }

        if (!zonesToMute.isEmpty() || !zonesToUnMute.isEmpty()){
            // Mute and volume requests both go to the selected source's controller, the same
            // controller whose zones fill the list.
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioSource.getControllerDeviceId(),
                    zonesToMute,
                    zonesToUnMute,
                    false);
            requestSent = true;
        }

        if (volumesToChange.size() > 0){
            getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioSource.getControllerDeviceId(),
                    volumesToChange,
                    false);
            requestSent = true;
        }

        // The listening indicator is turned off even when nothing differed and no request was
        // sent.
        getView().setListening(false);

        if (requestSent){
            // The view is made unclickable only after at least one request was sent.
            getView().setClickable(false, true);
        }
    }

    /**
     * A null response changes nothing. Controllers that do not support the casting screen are
     * skipped. With no id, the first casting controller that has sources gives its list and its
     * first source. With an id, the loop looks for that unique id in each casting controller. If
     * the id is found nowhere, the earlier sources and selection are left as they were.
     */
    private void initResponse(GetAudioControllersResponse response, String selectedAudioSourceId){
        if (response != null) {
            mLatestAudioControllersResponse = response;
            List<AudioControllerItem> controllers = response.getAudioControllersList();
            for (AudioControllerItem controller : controllers) {
                if (!controller.supportsCastingScreen()) {
                    continue;
                }

                // With no id and an empty source list, the inner loop finds nothing, so the search
                // moves on to the next controller.
                if (selectedAudioSourceId == null && !controller.getSources().isEmpty()) {
                    mAudioSources = controller.getSources();
                    mSelectedAudioSource = controller.getSources().get(0);
                    break;
                }

                for (AudioSourceItem audioSourceItem : controller.getSources()) {
                    if (audioSourceItem.getUniqueId().equals(selectedAudioSourceId)) {
                        mAudioSources = controller.getSources();
                        mSelectedAudioSource = audioSourceItem;
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void updateView(boolean isClickable) {
        if (mAudioSources.isEmpty()){
            getView().showNoAudioControllersView();
        }
        else{
            updateSourcesView();
            updateZonesView();
            // The first argument is false while an audio command is still being polled.
            getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), isClickable);
        }
    }

    /**
     * Only the first edit after a timeout changes the flag and the view.
     */
    private void startListening(){
        if (!mIsListening) {
            mIsListening = true;
            getView().setListening(true);
        }
    }

    private void updateSourcesView()
    {
        // Example: with three sources and none matching the selected id, the position falls back
        // to 0 and the first source becomes the selection.
        int selectedSourcePosition = -1;

        for (int i = 0; i < mAudioSources.size(); i++){
            if (mSelectedAudioSource.getUniqueId().equals(mAudioSources.get(i).getUniqueId())){
                selectedSourcePosition = i;
                break;
            }
        }

        if (selectedSourcePosition < 0){
            selectedSourcePosition = 0;
            mSelectedAudioSource = mAudioSources.get(selectedSourcePosition);
        }

        getView().setAudioSourcesAdapter(mAudioSources, selectedSourcePosition);
    }

    private void updateZonesView()
    {
        // If no controller id matches the selected source's controller device id, the items and
        // the adapter are left as they were.
        List<AudioControllerItem> controllerItems = mLatestAudioControllersResponse.getAudioControllersList();

        for (AudioControllerItem controller : controllerItems){
            if (mSelectedAudioSource.getControllerDeviceId() == controller.getId()){
                mAudioCastingAdapterItems = new ArrayList<>();
                for (AudioZoneItem zoneItem : controller.getZones()){
                    // Each item is given whether its zone is already playing the selected source,
                    // and onTimeout compares against that same test.
                    mAudioCastingAdapterItems.add(new AudioCastingAdapterItem(zoneItem, AudioUtils.zoneIsPlayingSource(zoneItem, mSelectedAudioSource)));
                }
                getView().setAudioZonesAdapter(mAudioCastingAdapterItems);
                return;
            }
        }
    }
}

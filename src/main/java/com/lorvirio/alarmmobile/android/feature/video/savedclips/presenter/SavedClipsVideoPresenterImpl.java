/*
 * Runs the saved clips screen. It builds a clip filter, asks the client for the terms status, the
 * filter options and the clip history, and turns each response that reaches onUpdate into view
 * calls. The clips the user has picked live in mSelectedUnselectedClipSet, which calls back into
 * this presenter when it changes; that selection decides the options menu and the ids sent with
 * play, protect, delete and donate. Requests carry a Bundle that comes back with their response,
 * so each handler knows which clips or which filter type the response is for. mLatestViewClipItems
 * keeps the last built list of date headers and clips; protect and donate responses edit it in
 * place and redraw it instead of fetching again. A download is a loop: a gallery save that finds
 * no local file asks for a clip URL, that response starts the download, and the download response
 * writes the bytes and tries the gallery save again.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.databases.SavedVideoClipsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SelectedUnselectedClipsSet;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.StorageWriteCode;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Implementation of the presenter for the saved clips page.
 */
public class SavedClipsVideoPresenterImpl extends BaseVideoPresenterMvp<SavedClipsVideoView, SavedClipsVideoClient>
        implements SavedClipsVideoPresenter, SelectedUnselectedClipsSet.OnSetStateChangedListener {

    //flags to help determine starting destinations/flows.
    public static final String RESULT_SAVED_CLIP_FILTER = "RESULT_SAVED_CLIP_FILTER";
    /**
     * Bundle key for the selected filter option ids; getFilterOptionsFromFragmentResults reads it.
     */
    public static final String RESULT_SAVED_CLIP_OPTIONS = "RESULT_SAVED_CLIP_OPTIONS";
    /**
     * Bundle key for the camera name that createClipFilter reads.
     */
    public static final String RESULT_SAVED_CLIP_DESCRIPTION = "RESULT_SAVED_CLIP_DESCRIPTION";
    /**
     * Bundle key for the camera MAC address that createClipFilter reads.
     */
    public static final String RESULT_SAVED_CLIP_MAC_ADDRESS = "RESULT_SAVED_CLIP_MAC_ADDRESS";
    /**
     * Bundle keys for the custom start and end dates, read as Serializable Date values in
     * createClipFilter.
     */
    public static final String RESULT_SAVED_CLIP_START_DATE = "RESULT_SAVED_CLIP_START_DATE";
    public static final String RESULT_SAVED_CLIP_END_DATE = "RESULT_SAVED_CLIP_END_DATE";

    /**
     * When onStartCalled finds this flag in the start extras (and no filter or delete flag), it
     * runs handleAcceptingTerms.
     */
    public static final String MENU_ITEM = "MENU_ITEM";

    /**
     * Keys of the extras that travel with protect and donate requests. The handlers read the clip
     * ids back from the returned extras because the selection has already been cleared when the
     * request is sent.
     */
    private static final String EXTRA_CLIP_IDS = "EXTRA_CLIP_IDS";
    private static final String EXTRA_PROTECT = "EXTRA_PROTECT";
    private static final String DONATE_CLIP_IDS = "DONATE_CLIP_IDS";

    /**
     * Key that stamps the filter type into history request extras; onUpdate compares it to
     * mVideoClipFilterType.
     */
    public static final String VIDEO_FILTER_ENUM  = "video_filter_enum";

    /**
     * Start flag that makes onStartCalled refetch the history and clear the selection.
     */
    private static final String CLIP_DELETED = "CLIP_DELETED";

    /**
     * Last result of isFiltered, stored by updateFilteredResultsView; the scroll handler does
     * nothing while it is false.
     */
    private boolean mIsFiltered;
    /**
     * Becomes true when the first filter options response arrives. After that a refresh fetches
     * history directly, and the filter button is shown with its check.
     */
    private boolean mFilterResponseReceived;
    /**
     * True while the user is away reading the terms from the donate dialog, so the dialog is
     * reopened on return; the donate button resets it.
     */
    private boolean mShouldRestartDonateDialog;
    /**
     * One-shot flag set on a denied permission and cleared when onResume shows the dialog.
     */
    private boolean showPermissionsDeniedDialog;

    //hold current filters.
    private ClipFilterNew mClipFilter;

    /**
     * Stores whether the welcome dialog has been seen.
     */
    private SavedVideoClipsPreferencesAdapter mPrefs;

    /**
     * Selected clips, split into protected, unprotected and donation subsets.
     */
    private SelectedUnselectedClipsSet mSelectedUnselectedClipSet;
    /**
     * Date headers and clips last shown. It stays null until the first history response, and
     * getSavedClips treats null as a reason to fetch.
     */
    private List<SavedClipsItem> mLatestViewClipItems;

    /**
     * Feedback from the donate dialog. It is kept so a reopened dialog is prefilled and the donate
     * request sends it.
     */
    private ClipQualityFeedbackEnum mClipQualityFeedbackEnum = ClipQualityFeedbackEnum.NONE;
    private String mClipQualityComments = "";
    /**
     * Filter type fixed at construction. History responses stamped with another type are ignored.
     */
    private int mVideoClipFilterType;

    /**
     * Time zone that buildSavedClipsViewItems uses to decide where one day ends and the next
     * begins.
     */
    private TimeZone mTimeZone;

    /**
     * -1 means no clip is chosen for download; handleDownloadSavedClipResponse stops early in that
     * case.
     */
    private long selectedClipId = -1;
    /**
     * Path given to DownloadSavedClipHelper when a clip is saved to the gallery.
     */
    private String internalStoragePath;




    public SavedClipsVideoPresenterImpl(AlarmApplication alarmApplication,
                                        IMultiSystemAccessManager msaManager,
                                        int videoClipFilterType,
                                        TimeZone timeZone) {
        super(alarmApplication, msaManager);
        mVideoClipFilterType = videoClipFilterType;
        // Passing this as the listener lets changes to the selection call back into the presenter.
        mSelectedUnselectedClipSet = new SelectedUnselectedClipsSet(this);
        mPrefs =
                new SavedVideoClipsPreferencesAdapter(alarmApplication.getContext());
        mTimeZone = timeZone;
    }

    @Override
    protected SavedClipsVideoClient createClient() {
        // The client gets this presenter, so its responses come back through onUpdate and
        // onNoConnection.
        return new SavedClipsVideoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
    }

    /**
     * Decides what to load on each start from the filter state and the start extras. Exactly one
     * branch runs: filter options, refetch after a delete, terms handling, or history.
     */
    @Override
    public void onStartCalled(Bundle extras) {


        // On the first start the filter is built and RESULT_SAVED_CLIP_FILTER is forced to true,
        // so the filter options are fetched before the history. Their response then requests the
        // history.
        if (mClipFilter == null) {
            createClipFilter(extras);
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBoolean(RESULT_SAVED_CLIP_FILTER, true);
        } else if (extras != null && extras.getBoolean(RESULT_SAVED_CLIP_FILTER)) {
            createClipFilter(extras);
        }


        if (getView() != null) {
            getView().showProgressBar();
        }

        if (getClient() != null) {
            // The terms status is requested on every start, so hasAcceptedVATerms reads a fresh
            // cached response.
            getClient().doGetVATermsAndConditionsRequest(mAlarmApplication.getSelectedCustomerId());
        }

        if (extras != null) {
            if (extras.getBoolean(RESULT_SAVED_CLIP_FILTER) && getClient() != null) {
                getClient().doGetSavedClipsHistoryFiltersRequest(mAlarmApplication.getSelectedCustomerId(), mVideoClipFilterType);
            } else if (extras.getBoolean(CLIP_DELETED)) //after deleting service will send in this bundle
            {
                getSavedClips(true, extras);
                cancelButtonClicked();
            } else if (extras.getBoolean(MENU_ITEM)) {
                handleAcceptingTerms();//after accepting terms settings will send in bundle
            }
        } else {
            // Extras can only be null here when a filter already existed, because the first start
            // replaces null extras with a new Bundle. getSavedClips(false) then redraws the cached
            // list if there is one.
            getSavedClips(false, extras);
            if (mShouldRestartDonateDialog) {
                showClipDonationDialog();  //after settings
                mShouldRestartDonateDialog = false;
            }
        }
    }

    /**
     * Runs after the release and waiver page. If the user opened the terms from the donate dialog,
     * the list is reloaded and the dialog reopened with its feedback; otherwise the donation goes
     * ahead directly.
     */
    private void handleAcceptingTerms() {
        if (getClient() != null) {
            getClient().doGetVATermsAndConditionsRequest(mAlarmApplication.getSelectedCustomerId());
        }
        if (mShouldRestartDonateDialog) {
            getSavedClips(false, null);
            showClipDonationDialog();
        } else {
            //making a donate saved clips request after user accepted terms from release and waiver
            submitClipsForDonation();
        }
    }

    private void showClipDonationDialog() {
        if (getView() != null) {
            // The dialog is prefilled with the number of selected clips and the feedback given
            // before.
            getView().showClipDonationDialog(mSelectedUnselectedClipSet.getNumSelectedClips(), mClipQualityFeedbackEnum, mClipQualityComments);
        }
    }

    @Override
    public void doRefreshCalled() {
        if (mFilterResponseReceived) {
            getSavedClips(true, new Bundle());
        } else if (getClient() != null) {
            getClient().doGetSavedClipsHistoryFiltersRequest(mAlarmApplication.getSelectedCustomerId(), mVideoClipFilterType);
        }
    }

    @Override
    public void filterMenuItemClicked() {
        if (getView() != null) {
            getView().showFilterPage(mClipFilter);
        }
    }

    @Override
    public void settingsMenuItemClicked(SavedClipsVideoView savedVideoClipsView) {
        savedVideoClipsView.startSavedVideoSettingsView();
    }

    @Override
    public void deleteMenuItemClicked() {
        if (getView() != null) {
            // The second argument is true when at least one selected clip is protected.
            getView().showDeleteDialog(mSelectedUnselectedClipSet.getNumSelectedClips(), !mSelectedUnselectedClipSet
                    .isEmptyProtectedSet());
        }
    }

    @Override
    public void protectMenuItemClicked(int selectedSystemId) {
        if (getClient() != null) {
            // Only the selected clips that are unprotected are sent. The extras copy the same ids
            // so the response handler can mark them.
            Bundle extras = createProtectClipsBundle(mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet(), true);
            getClient().doProtectSavedClipsRequest(selectedSystemId, mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet(), true, extras);
            // The selection is cleared right after the request is sent, so the menu goes back to
            // browse mode while the request runs.
            clearSelectedClipsAndInvalidateOptionsMenu();
        }
    }

    /**
     * Creates the extras sent along with the protect request and handed back with its response.
     */
    private Bundle createProtectClipsBundle(Set<Long> unprotectedSelectedSaveClipIds, boolean protect) {

        Bundle protectClipExtras = new Bundle();

        long[] unprotectedIds = new long[unprotectedSelectedSaveClipIds.size()];

        int i = 0;

        for (Long clipId : unprotectedSelectedSaveClipIds) {
            unprotectedIds[i] = clipId;
            i++;
        }

        protectClipExtras.putLongArray(EXTRA_CLIP_IDS, unprotectedIds);
        protectClipExtras.putBoolean(EXTRA_PROTECT, protect);
        return protectClipExtras;
    }

    /**
     * Creates the extras sent along with the donate request and handed back with its response.
     */
    private Bundle createDonateClipsBundle() {

        Bundle donateIntentExtras = new Bundle();

        // If the donation subset or its wrapped set is null, the bundle has no DONATE_CLIP_IDS,
        // and the donate response then marks no clips.
        if (mSelectedUnselectedClipSet.getSelectedItemsForDonation() != null &&
                mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet() != null) {
            long[] unprotectedIds = new long[mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet().size()];

            int i = 0;

            for (Long clipId : mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet()) {
                unprotectedIds[i] = clipId;
                i++;
            }

            donateIntentExtras.putLongArray(DONATE_CLIP_IDS, unprotectedIds);

        }
        return donateIntentExtras;
    }

    @Override
    public void unprotectMenuItemClicked(int selectedSystemId) {
        if (getClient() != null) {
            Bundle extras = createProtectClipsBundle(mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet(), false);
            getClient().doProtectSavedClipsRequest(selectedSystemId, mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet(), false, extras);
            clearSelectedClipsAndInvalidateOptionsMenu();
        }
    }

    @Override
    public void donateMenuItemClicked() {
        //reset any previously set video feedback.
        mClipQualityFeedbackEnum = ClipQualityFeedbackEnum.NONE;
        // Clearing the comments together with the enum gives each donate flow an empty dialog.
        mClipQualityComments = "";
        showClipDonationDialog();
    }

    @Override
    public void onRecyclerViewScrolled(int totalScrolled, int threshold) {
        // The banner is only moved while a filter is in effect.
        if (!mIsFiltered) {
            return;
        }
        if (getView() == null) {
            return;
        }
        // Back at the top of the list the filtered results banner is shown again. It is hidden only
        // once the scrolled distance is larger than the threshold.
        if (totalScrolled == 0) {
            getView().showFilteredResults(true);
        } else if (totalScrolled > threshold) {
            getView().hideFilteredResults(true);
        }

    }

    @Override
    public void playMenuItemClicked() {
        if (getView() != null) {
            // The ids are sorted by clip time, so playback follows the order in which the clips
            // were recorded.
            getView().startSavedClipPlaybackView(getSelectedClipIdsArray());
        }
    }



    @Override
    public void cancelButtonClicked() {
        // The list is redrawn after clearing so that every checkbox is shown unchecked again.
        clearSelectedClipsAndInvalidateOptionsMenu();
        updateView(mLatestViewClipItems);
    }

    /**
     * Walks the list on display and keeps only the clip rows that are selected. Selected ids that
     * are not in the current list are therefore left out. Example: selected clips id 7 at 10:05
     * and id 3 at 09:30 give [3, 7].
     */
    private long[] getSelectedClipIdsArray() {
         //We want to return a list sorted based on timestamp so that when we build the playback page we can load up
        //our clips in the correct order.
       List<EventIDSortBasedonTime> clipIDsList = new ArrayList<>();
        for (SavedClipsItem savedClipsItem : mLatestViewClipItems) {
            // type 2 marks a saved clip row (as opposed to a date header)
            if (savedClipsItem.getType() == 2) {
                SavedClipsHistoryItem currentSavedClip = (SavedClipsHistoryItem) savedClipsItem;
                if (mSelectedUnselectedClipSet.containsClip(currentSavedClip.getEventId())) {
                    clipIDsList.add(new EventIDSortBasedonTime(currentSavedClip.getClipDateParsed(), currentSavedClip.getEventId()));
                }
            }
        }

        // Collections.sort is stable, so clips with the same time keep the order they have in the
        // list.
        Collections.sort(clipIDsList, new EventIDBasedOnTimeComparator());

        long[] sortedClipIDS = new long[clipIDsList.size()];

        for (int i = 0; i < clipIDsList.size(); i++) {
            sortedClipIDS[i] = clipIDsList.get(i).getEventID();
        }


        return sortedClipIDS;
    }

    /*Method which will sort our EventIDSortBasedonTime objects in the list
    **  based on the timestamp
    */
    public static class EventIDBasedOnTimeComparator implements Comparator<EventIDSortBasedonTime> {
        /**
         * Orders by Date in ascending order, so the earliest clip comes first.
         */
        @Override
        public int compare(EventIDSortBasedonTime objectOne, EventIDSortBasedonTime objectTwo) {
            return objectOne.getEventTime().compareTo(objectTwo.getEventTime());
        }
    }

    /*Class having a event id and their times stamp so that when we build the list of clips that
    *  need to played back we can know which order they need to be in based on the timestamp
    */
    private static class EventIDSortBasedonTime {
        private long eventID;
        private Date eventTime;

        private EventIDSortBasedonTime(Date eventTime, long eventID) {
            this.eventID = eventID;
            this.eventTime = eventTime;
        }

        private Date getEventTime() {
            return eventTime;
        }

        private long getEventID() {
            return eventID;
        }
    }


    @Override
    public void savedClipCheckBoxChanged(SavedClipsHistoryItem clipItem, boolean isChecked) {
        if (isChecked) {
            mSelectedUnselectedClipSet.add(clipItem.getEventId(), clipItem.isProtected());
        } else {
            mSelectedUnselectedClipSet.remove(clipItem.getEventId(), clipItem.isProtected());
        }
    }

    @Override
    public void invalidateMenuOptions() {
        if (getView() != null) {
            getView().invalidateOptionsMenu();
        }
    }

    @Override
    public void savedClipItemClicked(long clipId) {
        if (getView() != null) {
            getView().startSavedClipPlaybackView(clipId);
        }
    }

    /**
     * Fetches when forced or when nothing is cached; otherwise it redraws the cached list without
     * a request. The filter type is stamped into the extras so onUpdate can drop responses meant
     * for another type.
     */
    private void getSavedClips(boolean shouldForceRefresh, Bundle extras) {
        if (shouldForceRefresh || mLatestViewClipItems == null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt(VIDEO_FILTER_ENUM, mVideoClipFilterType);
            if (getClient() != null) {
                getClient().doGetSavedClipsHistoryRequest(mAlarmApplication.getSelectedCustomerId(), mClipFilter, extras);
            }
        } else {
            updateView(mLatestViewClipItems);
        }
    }

    @Override
    public void deleteDialogDeleteButtonClicked(int systemId) {
        if (getClient() != null) {
            // The selection is not cleared here, because handleDeleteSavedClipsResponse reads its
            // size for the toast before clearing it.
            getClient().doDeleteSavedClipsRequest(systemId, mSelectedUnselectedClipSet.getSelectedClips());
        }
    }

    /**
     * If the cached terms response shows acceptance, the donation is sent now. Otherwise the
     * agreement page opens with true; the restart flag is now false, so handleAcceptingTerms later
     * submits instead of reopening the dialog.
     */
    private void donateDialogDonateButtonClicked() {

        mShouldRestartDonateDialog = false;
        if (hasAcceptedVATerms()) {
            submitClipsForDonation();
        } else if (getView() != null) {
            getView().startReleaseAndWaiverAgreement(true);
        }
    }

    private void donateDialogTermsButtonClicked() {
        // Setting the flag before leaving makes the next start or handleAcceptingTerms reopen the
        // donate dialog.
        mShouldRestartDonateDialog = true;
        if (getView() != null) {
            getView().startReleaseAndWaiverAgreement(false);
        }
    }

    @Override
    public void handleDonateDialogFinished(int donateDialogAction, ClipQualityFeedbackEnum clipQualityFeedbackEnum,
                                           String clipQualityComments) {
        // The feedback is stored for every action, so even a dismissed dialog keeps what the user
        // typed.
        mClipQualityFeedbackEnum = clipQualityFeedbackEnum;
        mClipQualityComments = clipQualityComments;

        // 1: donate button, 4: terms button
        if (donateDialogAction == 1) {
            donateDialogDonateButtonClicked();
        } else if (donateDialogAction == 4) {
            donateDialogTermsButtonClicked();
        }
    }

    /**
     * Clearing the set and then invalidating makes onCreateOptionsMenu rebuild in browse mode.
     */
    private void clearSelectedClipsAndInvalidateOptionsMenu() {
        mSelectedUnselectedClipSet.clear();
        if (getView() != null) {
            getView().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        if (getView() == null) {
            return;
        }

        if (mSelectedUnselectedClipSet.isEmpty()) {
            getView().showFilterButtonWithCheck(mFilterResponseReceived);

            getView().showSettingsButton();
            if (!hasViewChangeVideoSettingsPermission()) {
                getView().disableSettingsButton();
            }

            getView().hideProtectButton();
            getView().hideUnprotectButton();
            getView().hideDeleteButton();
            getView().hidePlayButton();
            getView().hideCancelButton();
            getView().setSwipeRefreshEnabled(true);
            getView().hideDonateButton();
        } else {
            getView().hideFilterButton();
            getView().hideSettingsButton();
            getView().showCancelButton();
            getView().showPlayButton();
            if (!hasDonateSavedClipsPermission()) {
                getView().hideDonateButton();
            } else {
                // Donate shows only when the set reports a non-empty donation subset.
                if (!mSelectedUnselectedClipSet.isEmptyDonatedSet()) {
                    getView().showDonateButton();
                } else {
                    getView().hideDonateButton();
                }
            }
            if (!hasNameAndProtectVideoClipsPermission()) {
                getView().disableProtectButton();
                getView().disableUnprotectButton();
            }
            // The condition comes down to this: protect shows whenever any unprotected clip is
            // selected, and unprotect shows only when every selected clip is protected. Example:
            // two protected and one unprotected clip selected show protect. If neither subset has
            // clips, neither button is touched.
            if ((mSelectedUnselectedClipSet.isEmptyProtectedSet() && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet())
                    || (!mSelectedUnselectedClipSet.isEmptyProtectedSet() && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet())) {
                getView().hideUnprotectButton();
                getView().showProtectButton();
            } else if (!mSelectedUnselectedClipSet.isEmptyProtectedSet() && mSelectedUnselectedClipSet.isEmptyUnprotectedSet()) {
                getView().showUnprotectButton();
                getView().hideProtectButton();
            }
            getView().setSwipeRefreshEnabled(false);
            getView().showDeleteButton();
            if (!hasDeleteSavedVideoClipsPermission()) {
                getView().disableDeleteButton();
            }

        }

    }

    @Override
    public boolean isSelected(long clipId) {
        return mSelectedUnselectedClipSet.containsClip(clipId);
    }


    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        if (response instanceof GetSavedClipsHistoryResponse) {
            // Missing extras count as type 0. Example: a presenter built with type 1 drops a
            // response whose extras say 0, so one tab's history does not overwrite another's.
            int videoClipFilterType = extras != null ? extras.getInt(VIDEO_FILTER_ENUM, 0) : 0;
            if (mVideoClipFilterType == videoClipFilterType) {
                handleSavedClipsHistoryResponse((GetSavedClipsHistoryResponse) response);
            }
        } else if (response instanceof ProtectSavedClipsResponse) {
            handleProtectSavedClipsResponse(extras);
        } else if (response instanceof DeleteSavedClipsResponse) {
            handleDeleteSavedClipsResponse();
        } else if (response instanceof DonateSavedClipsResponseV2) {
            handleDonateSavedClipsResponse(extras);
        } else if (response instanceof GetSavedClipsHistoryFiltersResponse) {
            handleGetSavedClipsHistoryFiltersResponse((GetSavedClipsHistoryFiltersResponse) response, extras);
        } else if (response instanceof GetSavedClipUrlResponse) {
            handleGetSavedClipUrlResponse((GetSavedClipUrlResponse) response);
        } else if (response instanceof DownloadSavedClipResponse) {
            handleDownloadSavedClipResponse((DownloadSavedClipResponse) response);
        }
    }

    /**
     * Interprets the saved clips history response and populates the view.
     *
     * @param response The saved clips history response received from the server.
     */
    public void handleSavedClipsHistoryResponse(GetSavedClipsHistoryResponse response) {
        // With no view, the response is dropped and the cache is left as it was.
        if (getView() == null) {
            return;
        }

        mLatestViewClipItems = buildSavedClipsViewItems(response.getSavedClipsHistoryItems());
        getView().dismissProgressIndicator();
        updateView(mLatestViewClipItems);
    }

    private void handleGetSavedClipsHistoryFiltersResponse(GetSavedClipsHistoryFiltersResponse response, Bundle extras) {
        // The flag is set even without a view, so later refreshes skip the filter request.
        mFilterResponseReceived = true;
        if (getView() != null && mClipFilter != null) {
            getView().showFilterButtonWithCheck(mFilterResponseReceived);
            // Filter options the user has chosen are kept; the server defaults only fill an empty
            // filter. The history is then fetched with the extras that came back with this
            // response.
            if (mClipFilter.getFilterOptions() == null)
                mClipFilter.setFilterOptions(response.getDefaultFilterOptions());
            getSavedClips(true, extras);
        }
    }

    private void updateView(List<SavedClipsItem> savedClips) {
        if (getView() == null) {
            return;
        }

        updateSavedClips(savedClips);

        // Headers count as items, so the list is empty only when there are no clips at all.
        if (savedClips.isEmpty()) {
            getView().showNoClipsFound();
        } else {
            getView().showClipItemsContainer();
        }
    }

    /**
     * Builds a list of item to display in the saved clips list, which includes date headers, and saved clip items.
     *
     * @param savedClips A list of the saved clips to display.
     * @return A list of the clips and headers to be displayed in the view.
     */
    private List<SavedClipsItem> buildSavedClipsViewItems(List<SavedClipsHistoryItem> savedClips) {
        // Puts a header for the first clip's day at index 0, then adds another header wherever a
        // clip's day differs from the last header's day. This expects the clips to be grouped by
        // date. Example: A(Mon), B(Mon), C(Tue) gives [H Mon, A, B, H Tue, C].
        List<SavedClipsItem> displayItems = new ArrayList<>();

        if (savedClips.isEmpty()) {
            return displayItems;
        }

        displayItems.addAll(savedClips);

        Calendar previousDateTime = Calendar.getInstance(mTimeZone);
        previousDateTime.setTime(savedClips.get(0).getClipDateParsed());

        displayItems.add(0, new SavedClipsItem(savedClips.get(0).getClipDate()));
        // The loop starts at 2 because index 0 is the first header and index 1 is the clip it
        // covers.
        for (int i = 2; i < displayItems.size(); i++) {
            SavedClipsItem clip = displayItems.get(i);

            // The comparison uses the parsed date in mTimeZone, while the header takes the clip's
            // date string.
            if (BaseDateUtils.dayHasChanged(previousDateTime, clip.getClipDateParsed())) {
                previousDateTime.setTime(clip.getClipDateParsed());
                displayItems.add(i, new SavedClipsItem(clip.getClipDate()));
                // The clip has moved to i+1, so i is advanced here and the loop's own i++ goes
                // past that clip. Example: a header inserted at 3 moves C to 4, and the next check
                // is at 5.
                i++;
            }
        }

        return displayItems;
    }

    /**
     * Marks the donated clips in the cached list and redraws, without fetching again. Nothing
     * happens if there is no view, no list yet or no extras.
     */
    private void handleDonateSavedClipsResponse(Bundle extras) {
        if (getView() != null && mLatestViewClipItems != null && extras != null) {

            long[] clipIds = extras.getLongArray(DONATE_CLIP_IDS);
            List<Long> clipIdsList = new ArrayList<Long>();

            if (clipIds != null) {
                for (long clipId : clipIds) {
                    clipIdsList.add(clipId);
                }
            }

            getView().showClipsWereDonated();

            for (SavedClipsItem savedClipsItem : mLatestViewClipItems) {
                if (savedClipsItem.getType() == 2) {
                    SavedClipsHistoryItem currentSavedClip = (SavedClipsHistoryItem) savedClipsItem;
                    if (clipIdsList.contains(currentSavedClip.getEventId())) {
                        currentSavedClip.setIsDonated(true);
                    }

                }

            }
            // updateSavedClips is called directly rather than updateView, because a list that was
            // already shown is not empty.
            updateSavedClips(mLatestViewClipItems);
            getView().showClipItemsContainer();
        }
    }

    /**
     * Gives the adapter the list, then refreshes mIsFiltered and the banner. This keeps the scroll
     * handler's check in step with the filter.
     */
    private void updateSavedClips(List<SavedClipsItem> savedClips) {
        if (getView() != null) {
            ((SavedClipsVideoView)getView()).setSavedClipsAdapter(savedClips);
            updateFilteredResultsView();
        }
    }

    public void updateFilteredResultsView() {
        if (getView() != null) {
            mIsFiltered = isFiltered();

            if (mIsFiltered) {
                // false is passed here, while the scroll handler passes true.
                getView().showFilteredResults(false);
            } else {
                getView().hideFilteredResults(false);
            }
        }
    }


    /**
     * The returned EXTRA_PROTECT flag picks both the toast and the value written to each matched
     * clip in the cached list. A bundle without ids changes no clips but still shows the toast.
     */
    private void handleProtectSavedClipsResponse(Bundle extras) {
        if (getView() != null && mLatestViewClipItems != null && extras != null) {
            long[] clipIds = extras.getLongArray(EXTRA_CLIP_IDS);
            boolean protect = extras.getBoolean(EXTRA_PROTECT);
            List<Long> clipIdsList = new ArrayList<Long>();

            if (clipIds != null) {
                for (long clipId : clipIds) {
                    clipIdsList.add(clipId);
                }
            }

            if (protect) {
                getView().showClipsWereProtected();
            } else {
                getView().showClipsWereUnprotected();
            }
            for (int i = 0; i < mLatestViewClipItems.size(); i++) {
                if (mLatestViewClipItems.get(i).getType() == 2) {
                    SavedClipsHistoryItem currentSavedClip = (SavedClipsHistoryItem) mLatestViewClipItems.get(i);
                    if (clipIdsList.contains(currentSavedClip.getEventId())) {
                        currentSavedClip.setIsProtected(protect);
                    }

                }

            }

            updateSavedClips(mLatestViewClipItems);
        }
    }

    /**
     * The toast count comes from the selection that deleteDialogDeleteButtonClicked left in place.
     * The view is then asked to refresh the history.
     */
    public void handleDeleteSavedClipsResponse() {
        if (getView() == null) {
            return;
        }

        getView().showClipsWereDeletedToast(mSelectedUnselectedClipSet.getNumSelectedClips());
        clearSelectedClipsAndInvalidateOptionsMenu();
        getView().refreshClipHistory();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }
        // Once a history or filter request has already been retried, an empty list is shown and
        // the progress bar is stopped, so the screen does not stay loading. The cached items are
        // not changed.
        if ((request instanceof SavedClipsHistoryRequest ||
                request instanceof GetSavedClipsHistoryFiltersRequest) &&
                request.hasRetried()) {
            updateSavedClips(new ArrayList<SavedClipsItem>());
            getView().dismissProgressIndicator();
        }

        super.onNoConnection(request);
    }

    @Override
    public boolean isFiltered() {
        if (mClipFilter == null) {
            return false;
        }

        if (mClipFilter.isIncludeOnlyProtectedClips()) {
            return true;
        }

        // time frame type 5 is the custom date range
        if (getView() != null && getView().getTimeFrameType() == 5 &&
                (mClipFilter.getStartDate() != null || mClipFilter.getEndDate() != null)) {
            return true;
        }

        if (!BaseStringUtils.isNullOrEmpty(mClipFilter.getCameraMacAddress()) ||
                !BaseStringUtils.isNullOrEmpty(mClipFilter.getClipDescriptionFilter())) {
            return true;
        }

        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse =
                mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);

        if (savedClipsHistoryFiltersResponse == null) {
            return false;
        }

        List<SavedClipFilterOptionGroup> optionGroups = savedClipsHistoryFiltersResponse.getSavedClipFilterOptionGroups();

        ArrayList<Integer> clipFilterOptions = mClipFilter.getFilterOptions();

        if (clipFilterOptions == null) {  //if clipFilterOptions hasn't been set, it is filtered when any option is not a default one
            for (SavedClipFilterOptionGroup savedClipFilterOptionGroup : optionGroups) {
                for (SavedClipFilterOption savedClipFilterOption : savedClipFilterOptionGroup.getSavedClipFilterOptions()) {
                    if (!savedClipFilterOption.isDefaultFilter()) {
                        return true;
                    }
                }
            }

            return false;
        } else if (clipFilterOptions.isEmpty()) {
            return false;
        } else {

            // When options are set, the filter counts as active when the number chosen differs
            // from the total offered. Example: groups of 3 and 2 options make 5; choosing 4 counts
            // as filtered, choosing 5 does not.
            int numOptions = 0;

            for(SavedClipFilterOptionGroup savedClipFilterOptionGroup: optionGroups){
                numOptions += savedClipFilterOptionGroup.getSavedClipFilterOptions().size();
            }
            return clipFilterOptions.size() != numOptions;

        }
    }



    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        if (shouldShowWelcomeDialog(isVisibleToUser) && getView() != null) {
            getView().showWelcomeDialog();
        }
    }

    @Override
    public void welcomeDialogDismissed() {
        mPrefs.putHasSeenWelcomeDialog();
    }

    /**
     * All four must hold: donate permission, the dialog not seen yet, a view, and the fragment
     * visible.
     */
    protected boolean shouldShowWelcomeDialog(boolean isVisibleToUser) {
        return hasDonateSavedClipsPermission() && !mPrefs.hasSeenWelcomeDialog() && getView() != null && isVisibleToUser;
    }

    /**
     * Builds a new filter from the view's time frame and the extras. Missing values default to
     * empty strings, null dates and false. With no view nothing is built, so mClipFilter keeps its
     * old value, which is null on a first start.
     */
    private void createClipFilter(Bundle extras) {

        if (getView() == null) {
            return;
        }

        int timeFrameType = getView().getTimeFrameType();

        boolean includeOnlyProtectedClips = false;
        String cameraMacAddress = "";
        String cameraName = "";
        Date startDate = null;
        Date endDate = null;

        ArrayList<Integer> clipFilterOptions = getFilterOptionsFromFragmentResults(extras);

        if (extras != null) {
            // This flag is read under a literal key, not one of the RESULT_ constants.
            includeOnlyProtectedClips = extras.getBoolean("saved_clips_only_show_protected_clips");
            cameraName = extras.getString(RESULT_SAVED_CLIP_DESCRIPTION, "");
            cameraMacAddress = extras.getString(RESULT_SAVED_CLIP_MAC_ADDRESS, "");
            startDate = (Date) extras.getSerializable(RESULT_SAVED_CLIP_START_DATE);
            endDate = (Date) extras.getSerializable(RESULT_SAVED_CLIP_END_DATE);
        }

        mClipFilter = new ClipFilterNew(
                timeFrameType,
                includeOnlyProtectedClips,
                cameraMacAddress,
                cameraName,
                clipFilterOptions,
                startDate,
                endDate,
                mVideoClipFilterType);
    }

    /**
     * Options come from the extras first, then from the cached server defaults. Null comes back
     * when there are neither, and isFiltered then checks the options against the server defaults.
     */
    private ArrayList<Integer> getFilterOptionsFromFragmentResults(Bundle extras) {
        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse =
                mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);

        ArrayList<Integer> clipFilterOptions = null;
        if (extras != null) {
            clipFilterOptions = extras.getIntegerArrayList(RESULT_SAVED_CLIP_OPTIONS);
        }
        if (clipFilterOptions != null) {
            return clipFilterOptions;
        } else {
            return savedClipsHistoryFiltersResponse != null ?
                    savedClipsHistoryFiltersResponse.getDefaultFilterOptions() : clipFilterOptions;
        }

    }

    /**
     * With no cached terms response the terms count as not accepted, so the agreement page is
     * shown.
     */
    private boolean hasAcceptedVATerms() {
        GetVATermsAndConditionsResponse getVATermsAndConditionsResponse =
                mAlarmApplication.getCachedResponse(GetVATermsAndConditionsResponse.class);

        if (getVATermsAndConditionsResponse == null) {
            return false;
        } else {
            return getVATermsAndConditionsResponse.getHasAcceptedTerms();
        }
    }

    private void submitClipsForDonation() {
        // The bundle is built before the selection is cleared, because both read the donation
        // subset.
        Bundle donateExtras = createDonateClipsBundle();
        if (getClient() != null) {
            getClient().doDonateSavedClipsRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet(), mClipQualityFeedbackEnum,
                    mClipQualityComments, donateExtras);
        }
        // The selection is cleared and the thank-you dialog is shown at once, without waiting for
        // the response.
        clearSelectedClipsAndInvalidateOptionsMenu();

        if (getView() != null) {
            getView().showThankYouDialog();
        }
    }

    /*
     * Presenter will need to know where to get the path for saving clips into the gallery
     */
    @Override
    public void setInternalStoragePath(String internalCachePath) {
        internalStoragePath = internalCachePath;
    }

    /*
     * Presenter will need to know the last selected clip in the list whenever a user clicks
     * the download option. This is for when we have to request a download for a video which has not yet downloaded.
     *
     * @param alarmEventID currently selected clip ID which we are requesting to be downloaded.
     */
    @Override
    public void setCurrentlySavedClipId(long alarmEventID) {
        // Stores the clip that the next download response and the next permission grant will act
        // on.
        selectedClipId = alarmEventID;
    }

    /*
    * Presenter will need to decipher how to deal with the DownloadSavedClipsResponse. This class will deal with
    * the configuration of saving the clip to the gallery.
    */
    public void handleDownloadSavedClipResponse(DownloadSavedClipResponse response) {


        //Fail safe, proceed only if a clip has been selected
        if (selectedClipId == -1) {
            return;
        }

        // Finds the stored clip in the cached list and writes the downloaded bytes for it to disk.
        // The helper's code decides which branch runs next.
        SavedClipsHistoryItem savedClipsHistoryItem = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);
        StorageWriteCode storageWriteCode =
                DownloadSavedClipHelper.writeResponseBytesToDisk(response, savedClipsHistoryItem, mAlarmApplication.getContext());

        //Proceed to save to if the above step was successful
        if (storageWriteCode == StorageWriteCode.SUCCESS && savedClipsHistoryItem != null) {
            // The gallery save needs both a successful write and a clip that was found in the
            // list.
            saveClipToGallery(savedClipsHistoryItem);
        } else if (storageWriteCode == StorageWriteCode.NPE) {
            //no user-facing indication needed
            return;
        } else if (getView() != null) {
            // IO_FNF_EXCEPTION shows the loading error; any other failure shows the not-found
            // message.
            int errorMessage = storageWriteCode == StorageWriteCode.IO_FNF_EXCEPTION ? R.string.saved_video_loading_error_message :
                    R.string.saved_video_clip_not_found_message;
            getView().showSnackBarMessage(errorMessage);
        }
    }

    private void saveClipToGallery(SavedClipsHistoryItem savedClip) {

        // The helper runs before the view check, so the save is attempted even when there is no
        // view.
        int gallerySaveResult = DownloadSavedClipHelper.saveClipToGallery(savedClip, internalStoragePath);

        if (getView() == null) {
            return;
        }

        // 0: saved, 1: storage full, 2: error that can be retried
        if (gallerySaveResult == 0) {
            getView().showDownloadSuccessSnackBar(DownloadSavedClipHelper.getGalleryDestinationFile(savedClip));
        } else if (gallerySaveResult == 1) {
            getView().showSnackBarMessage(R.string.saved_video_clip_download_storage_full);
        } else if (gallerySaveResult == 2) {
            getView().showDownloadRetrySnackBar();
        } else if (gallerySaveResult == StorageWriteCode.GALLERY_WRITE_FAILED.getResultCode()) {
            getView().showSnackBarMessage(R.string.saved_video_clip_download_failed);
        } else if (gallerySaveResult == StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.getResultCode()) {
            //Currently selected clip is not available on the device, we need to request a download
            getView().showSnackBarMessage(R.string.saved_video_clip_download_started);
            // This request starts the download loop. Its response goes to
            // handleGetSavedClipUrlResponse, then to the download, and back to this method.
            if (getClient() != null) {
                getClient().doGetSavedClipUrlRequest(mAlarmApplication.getSelectedCustomerId(), savedClip.getEventId());
            }
        }
    }

    @Override
    public void onDownloadPermissionGranted() {
        // The currently selected clip is looked up in the locally held history items.
        SavedClipsHistoryItem savedClipsHistoryItem = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);
        // If the stored id is not in the current list, a not-found message is shown instead.
        if (savedClipsHistoryItem != null) {
            saveClipToGallery(savedClipsHistoryItem);
        } else if (getView() != null) {
            getView().showSnackBarMessage(R.string.saved_video_clip_not_found_from_event_history_message);
        }
    }

    @Override
    public void onDownloadPermissionDenied() {
        // The dialog is not shown here; the next onResume shows it once.
        showPermissionsDeniedDialog = true;
    }

    @Override
    public void onPermissionPositiveClicked() {
        if (getView() != null) {
            getView().launchApplicationSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showPermissionDeniedDialog();
    }

    private void showPermissionDeniedDialog() {
        // The flag is reset before the view check, so the dialog is tried only once for each
        // denial.
        if (showPermissionsDeniedDialog) {
            showPermissionsDeniedDialog = false;
            if (getView() != null) {
                getView().showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Downloads only when the server found the clip and the stored clip is still in the cached
     * list. Otherwise a not-found message is shown.
     */
    private void handleGetSavedClipUrlResponse(GetSavedClipUrlResponse response) {
        SavedClipsHistoryItem currentSelectedSavedClip = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);
        //If the saved clip was not found or the currently selected saved clip is missing
        //we are not going to request the clip download.
        if (!response.getSavedClipFound() || currentSelectedSavedClip == null) {
            if (getView() != null) {
                getView().showSnackBarMessage(R.string.saved_video_clip_not_found_message);
            }
        } else {

            if (getClient() != null) {
                // The download response comes back through onUpdate to
                // handleDownloadSavedClipResponse.
                getClient().doDownloadSavedClipRequest(mAlarmApplication.getSelectedCustomerId(), response.getClipUrl());
            }
        }
    }
}

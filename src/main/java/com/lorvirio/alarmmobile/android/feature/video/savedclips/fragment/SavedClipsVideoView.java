package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;

import java.io.File;
import java.util.List;

/**
 * View side of the saved-clips screen, driven by SavedClipsVideoPresenter. The show, hide and
 * disable pairs let the presenter set each menu button on its own.
 */
public interface SavedClipsVideoView extends AlarmView<SavedClipsVideoPresenter> {
    void showProgressBar();
    void dismissProgressIndicator();
    void startSavedClipPlaybackView(long clipId);
    /**
     * Overload for playing several clips, ids given in an array.
     */
    void startSavedClipPlaybackView(long[] clipIds);
    void startSavedVideoSettingsView();
    void setSwipeRefreshEnabled(boolean refreshEnabled);
    void refreshClipHistory();
    void hideProtectButton();
    void hideUnprotectButton();
    void showProtectButton();
    void showUnprotectButton();
    void hidePlayButton();
    void showPlayButton();
    void showCancelButton();
    void hideCancelButton();
    void showDeleteButton();
    void hideDeleteButton();
    void disableDeleteButton();
    void disableProtectButton();
    void disableUnprotectButton();
    void showDonateButton();
    void hideDonateButton();
    void showSettingsButton();
    void hideSettingsButton();
    void disableSettingsButton();
    /**
     * Both filter methods take a flag, so the presenter can request either mode through either
     * call.
     */
    void hideFilteredResults(boolean showUnfiltered);
    void showFilteredResults(boolean showFiltered);
    void showFilterButtonWithCheck(boolean checkIcon);
    void hideFilterButton();
    void showNoClipsFound();
    void setSavedClipsAdapter(List<SavedClipsItem> clipsList);
    /**
     * The presenter passes the count and whether any protected clip is selected.
     */
    void showDeleteDialog(int count, boolean hasProtectedClip);
    void showSnackBarMessage(int resId);
    void showClipsWereDeletedToast(int clipsAffected);
    void showDownloadRetrySnackBar();
    void showDownloadSuccessSnackBar(File file);
    void invalidateOptionsMenu();
    void showClipsWereUnprotected();
    void showClipsWereProtected();
    /**
     * includeProtected passes on whether protected clips are part of the donation.
     */
    void startReleaseAndWaiverAgreement(boolean includeProtected);
    /**
     * The count, feedback value and chosen issue fill the donation dialog.
     */
    void showClipDonationDialog(int clipCount, ClipQualityFeedbackEnum clipQualityFeedback, String
            selectedIssue);
    void showPermissionDeniedDialog();
    void showClipsWereDonated();
    void showThankYouDialog();
    void showClipItemsContainer();
    void launchApplicationSettings();
    void showWelcomeDialog();
    public void showFilterPage(ClipFilterNew filter);
    public int getTimeFrameType();
}

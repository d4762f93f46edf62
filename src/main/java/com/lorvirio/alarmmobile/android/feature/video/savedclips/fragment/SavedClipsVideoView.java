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
     * With animationOnly the banner is only animated open or closed; without it the filter icon
     * changes as well and the banner is shown or hidden at once.
     */
    void hideFilteredResults(boolean animationOnly);
    void showFilteredResults(boolean animationOnly);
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
     * canContribute offers the agree item, for a donation waiting on the terms; without it the
     * terms are only shown.
     */
    void startReleaseAndWaiverAgreement(boolean canContribute);
    /**
     * The count, feedback value and comments fill the donation dialog.
     */
    void showClipDonationDialog(int clipCount, ClipQualityFeedbackEnum clipQualityFeedback, String
            comments);
    void showPermissionDeniedDialog();
    void showClipsWereDonated();
    void showThankYouDialog();
    void showClipItemsContainer();
    void launchApplicationSettings();
    void showWelcomeDialog();
    public void showFilterPage(ClipFilterNew filter);
    public int getTimeFrameType();
}

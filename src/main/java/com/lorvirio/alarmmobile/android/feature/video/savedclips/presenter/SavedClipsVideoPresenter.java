package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;

/**
 * Alarmmobile
 * com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter
 * <p/>
 * Base interface for the saved clips presenter
 */
public interface SavedClipsVideoPresenter extends AlarmPresenter<SavedClipsVideoView, SavedClipsVideoClient> {
    /**
     * extras carries the launch arguments for the saved clips screen.
     */
    void onStartCalled(Bundle extras);

    void handleDonateDialogFinished(int donateDialogAction, ClipQualityFeedbackEnum qualityFeedback, String details);

    void settingsMenuItemClicked(SavedClipsVideoView savedClipsView);

    /**
     * totalScrolled is the list's vertical distance from the top and threshold the distance past
     * which the filtered results banner hides, both in pixels.
     */
    void onRecyclerViewScrolled(int totalScrolled, int threshold);

    void savedClipItemClicked(long savedClipId);

    /**
     * isChecked is the new checked state of the row; isSelected(long) reports the resulting
     * selection for a given clip ID.
     */
    void savedClipCheckBoxChanged(SavedClipsHistoryItem savedClipsItem, boolean isChecked);

    void onCreateOptionsMenu();

    void deleteMenuItemClicked();

    void donateMenuItemClicked();

    /**
     * Protect and unprotect take the system ID because they send a request for the currently
     * selected clips.
     */
    void protectMenuItemClicked(int selectedSystemId);

    void unprotectMenuItemClicked(int selectedSystemId);

    void playMenuItemClicked();

    void filterMenuItemClicked();

    boolean isFiltered();

    boolean isSelected(long savedClipId);

    void onFragmentVisibilityChanged(boolean isVisible);

    void cancelButtonClicked();

    /**
     * The delete request for the selected clips is sent only once the dialog confirms.
     */
    void deleteDialogDeleteButtonClicked(int systemId);

    void welcomeDialogDismissed();

    void setInternalStoragePath(String internalStoragePath);

    void onPermissionPositiveClicked();

    /**
     * Records which clip a later URL or download request refers to, for example when storage
     * permission is granted.
     */
    void setCurrentlySavedClipId(long savedClipId);

    void onDownloadPermissionGranted();

    void onDownloadPermissionDenied();
}

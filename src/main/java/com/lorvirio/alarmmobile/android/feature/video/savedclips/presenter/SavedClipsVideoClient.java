/*
 * Declares the saved clips web requests a presenter can queue. History lookup with a filter,
 * protecting, deleting and donating clips, and fetching filter options, terms and a clip URL each
 * take a system ID. Downloading a clip takes a cached-format URL. History, protect and donate also
 * take a results Bundle, while the other calls take none.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Set;

/**
 * Alarmmobile
 * com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter
 * <p/>
 * Client interface for the saved clips requests
 */
public interface SavedClipsVideoClient extends AlarmClient {
    void doGetSavedClipsHistoryRequest(int systemId, ClipFilterNew clipFilter, Bundle resultsBundle);

    void doProtectSavedClipsRequest(int systemId, Set<Long> deviceIdsToProtect, boolean isProtected, Bundle resultsBundle);

    void doDeleteSavedClipsRequest(int selectedSystemId, Set<Long> eventIdsToDelete);

    void doDonateSavedClipsRequest(int systemId, Set<Long> clipIdsToDonate, ClipQualityFeedbackEnum qualityFeedback,
                                   String details, Bundle resultsBundle);

    void doGetSavedClipsHistoryFiltersRequest(int systemId, int clipType);

    void doGetVATermsAndConditionsRequest(int systemId);

    void doGetSavedClipUrlRequest(int systemId, long savedClipId);

    void doDownloadSavedClipRequest(int systemId, String cacheFormatUrl);
}

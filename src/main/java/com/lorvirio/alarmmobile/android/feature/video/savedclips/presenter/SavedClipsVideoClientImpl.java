/*
 * Builds a request object for each SavedClipsVideoClient call and hands it to the inherited
 * queueBaseModelRequest. History, protect and donate pass the caller's results Bundle, and the
 * other five queue without one. isUpdateRelevant holds the canonical names of all eight request
 * types built here. A new request method therefore also needs an entry there; otherwise this
 * client reports that request's updates as not relevant.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DonateSavedClipsRequestV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipUrlRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetVATermsAndConditionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ProtectSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.Set;

/**
 * Alarmmobile
 * com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter
 * <p/>
 * Implements SavedClipsVideoClient, queues the saved clips requests
 */
public class SavedClipsVideoClientImpl extends AlarmClientImpl implements SavedClipsVideoClient {

    public SavedClipsVideoClientImpl(AlarmApplication alarmApplication,
                                     IRequestProcessor requestProcessor,
                                     AlarmClient.AlarmClientListener alarmClientListener) {
        // The listener goes to the base client along with the application and request processor.
        super(alarmApplication, requestProcessor, alarmClientListener);
    }

    @Override
    public void doGetSavedClipsHistoryRequest(int systemId, ClipFilterNew filter, Bundle resultsBundle) {
        SavedClipsHistoryRequest request = new SavedClipsHistoryRequest(systemId, filter);
        // The caller's Bundle travels with the request through the overload that takes one.
        queueBaseModelRequest(request, resultsBundle);
    }

    @Override
    public void doProtectSavedClipsRequest(int systemId, Set<Long> deviceIdsToProtect, boolean isProtected, Bundle resultsBundle) {
        ProtectSavedClipsRequest request = new ProtectSavedClipsRequest(systemId, deviceIdsToProtect, isProtected);
        queueBaseModelRequest(request, resultsBundle);
    }

    @Override
    public void doDeleteSavedClipsRequest(int selectedSystemId, Set<Long> eventIdsToDelete) {
        DeleteSavedClipsRequest request = new DeleteSavedClipsRequest(selectedSystemId, eventIdsToDelete);
        // Deletes are queued without a results Bundle, unlike protect and donate.
        queueBaseModelRequest(request);
    }

    @Override
    public void doDonateSavedClipsRequest(int systemId, Set<Long> clipIdsToDonate, ClipQualityFeedbackEnum qualityFeedback,
                                          String details, Bundle resultsBundle) {
        DonateSavedClipsRequestV2 request = new DonateSavedClipsRequestV2(systemId, clipIdsToDonate, qualityFeedback, details);
        queueBaseModelRequest(request, resultsBundle);
    }

    @Override
    public void doGetSavedClipsHistoryFiltersRequest(int systemId, int clipTypeFilter) {
        // clipTypeFilter goes into the request unchanged.
        GetSavedClipsHistoryFiltersRequest request = new GetSavedClipsHistoryFiltersRequest(systemId, clipTypeFilter);
        queueBaseModelRequest(request);
    }

    @Override
    public void doGetVATermsAndConditionsRequest(int systemId) {
        GetVATermsAndConditionsRequest request = new GetVATermsAndConditionsRequest(systemId);
        queueBaseModelRequest(request);
    }

    @Override
    public void doGetSavedClipUrlRequest(int systemId, long savedClipId) {
        GetSavedClipUrlRequest request = new GetSavedClipUrlRequest(systemId, savedClipId);
        queueBaseModelRequest(request);
    }

    @Override
    public void doDownloadSavedClipRequest(int systemId, String cacheFormatUrl) {
        // This constructor takes the URL first and the system ID second, the reverse of the
        // method's own parameters.
        DownloadSavedClipRequest request = new DownloadSavedClipRequest(cacheFormatUrl, systemId);
        queueBaseModelRequest(request);
    }

    /**
     * Any request that should update this client must be listed here by canonical name.
     */
    @Override
    public boolean isUpdateRelevant(String updateClassName) {
        // Names are compared exactly with equals, so updateClassName must be non-null and must
        // match getCanonicalName, the dotted form for nested classes.
        return updateClassName.equals(SavedClipsHistoryRequest.class.getCanonicalName()) ||
                updateClassName.equals(ProtectSavedClipsRequest.class.getCanonicalName()) ||
                updateClassName.equals(DeleteSavedClipsRequest.class.getCanonicalName()) ||
                updateClassName.equals(DonateSavedClipsRequestV2.class.getCanonicalName()) ||
                updateClassName.equals(GetSavedClipsHistoryFiltersRequest.class.getCanonicalName()) ||
                updateClassName.equals(GetVATermsAndConditionsRequest.class.getCanonicalName()) ||
                updateClassName.equals(GetSavedClipUrlRequest.class.getCanonicalName()) ||
                updateClassName.equals(DownloadSavedClipRequest.class.getCanonicalName());
    }
}

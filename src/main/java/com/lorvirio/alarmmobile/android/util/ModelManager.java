package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * The ModelManager handles distribution of request updates to the UI components.
 * <p/>
 * The ModelManager allows UI components to register or deregister themselves to listen for updates
 * from network requests, and then dispatches updates to those interested parties.
 * <p/>
 * Any updates to the current delegate should be done in the UI thread, and the delegate should be
 * removed if the UI component is not actively running.
 * <p/>
 * This class also functions to encapsulate the caching mechanism, and provide a way for delegates
 * to cache webservice responses for quick retrieval.
 */
public class ModelManager {
    /**
     * Every notification is posted through this handler, so delegates are always called on the UI
     * thread.
     */
    private MVPHandler mUiThreadHandler;
    /**
     * The set is supplied by the caller and changed in place. It must only be changed on the main
     * thread, which addDelegate and removeDelegate assert.
     */
    private Set<ModelDelegate> mModelDelegates;
    private PersistentCache mCache;

    /**
     * The cache is created here and belongs to this manager; the caching methods below only pass
     * their calls to it.
     */
    public ModelManager(MVPHandler uiThreadHandler, Set<ModelDelegate> modelDelegates) {
        mUiThreadHandler = uiThreadHandler;
        mModelDelegates = modelDelegates;
        mCache = new PersistentCache();
    }

    public void addDelegate(ModelDelegate modelDelegate) {
        Utils.assertMainThread();
        mModelDelegates.add(modelDelegate);
    }

    public void removeDelegate(ModelDelegate modelDelegate) {
        Utils.assertMainThread();
        mModelDelegates.remove(modelDelegate);
    }

    /**
     * Notifications are posted, not run inline, so they arrive after the current UI work and
     * delegates see them asynchronously.
     */
    public void notifyPollingStarted(final Bundle extras) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Relevance is decided by the "REQUEST_CLASS" string in the extras. A Bundle
                // without that key passes null to isUpdateRelevant.
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(extras.getString("REQUEST_CLASS"))) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.handlePollingStarted(extras);
                }
            }
        });
    }

    /**
     * The response type is not checked here; each delegate is responsible for handling the types
     * it accepts.
     */
    public <T extends BaseResponse> void notifyModelUpdated(final T response, final Bundle extraData) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Relevant delegates are collected first because handleUpdate may add or remove
                // delegates, which would break iteration over the live set.
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(extraData.getString("REQUEST_CLASS"))) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.handleUpdate(response, extraData);
                }
            }
        });
    }

    public <T extends BaseResponse> void notifyUberPollingSucceeded(final T response, final Bundle extraData) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(extraData.getString("REQUEST_CLASS"))) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.uberPollingSucceeded(response, extraData);
                }
            }
        });
    }

    public <T extends BaseResponse> void notifyUberPollingTimedOut(final T response, final Bundle extraData) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(extraData.getString("REQUEST_CLASS"))) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.uberPollingTimedOut(response, extraData);
                }
            }
        });
    }

    /**
     * Follows the same pattern: filter by "REQUEST_CLASS", then notify from a snapshot on the UI
     * thread.
     */
    public void doRequestFinished(final Bundle extraData) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(extraData.getString("REQUEST_CLASS"))) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.doRequestFinished(extraData);
                }
            }
        });
    }

    /**
     * Unlike the other notifiers, this runs synchronously on the caller's thread and iterates the
     * live set, so delegates must not add or remove themselves inside this callback.
     */
    public void notifyOnRetryDialogCanceled(String requestClassName) {
        for (ModelDelegate delegate : mModelDelegates) {
            if (delegate.isUpdateRelevant(requestClassName)) {
                delegate.onRetryDialogCanceled(requestClassName);
            }
        }
    }

    /**
     * Also synchronous with no snapshot, so the same rule applies as for the cancel notification.
     */
    public void notifyOnRetryDialogConfirmed(String requestClassName) {
        for (ModelDelegate delegate : mModelDelegates) {
            if (delegate.isUpdateRelevant(requestClassName)) {
                delegate.onRetryDialogConfirmed(requestClassName);
            }
        }
    }

    /**
     * Relevance is matched against the request's canonical class name, which should match the
     * "REQUEST_CLASS" values used by the other notifiers.
     */
    public <T extends BaseTokenRequest> void notifyNoConnection(final T noConnectRequest) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> relevantDelegates = new ArrayList<ModelDelegate>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(noConnectRequest.getClass().getCanonicalName())) {
                        relevantDelegates.add(delegate);
                    }
                }
                // Notify from a copy so delegates may change the set while being notified
                for (ModelDelegate delegate : relevantDelegates) {
                    delegate.handleNoConnection(noConnectRequest);
                }
            }
        });
    }

    public <T extends BaseResponse> void cacheResponse(T response) {
        mCache.cacheResponse(response);
    }

    public <T extends BaseResponse> T getCachedResponse(Class<T> responseType) {
        return mCache.getCachedResponse(responseType);
    }

    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseType) {
        mCache.clearCachedResponse(responseType);
    }

    /**
     * Passed straight through to PersistentCache, which decides whether the cached response is
     * stale.
     */
    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseType) {
       return mCache.shouldRefreshCachedResponse(responseType);
    }

    public <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseType) {
        mCache.invalidateCachedResponse(responseType);
    }

    public void clearCache() {
        mCache.clearCache();
    }
}

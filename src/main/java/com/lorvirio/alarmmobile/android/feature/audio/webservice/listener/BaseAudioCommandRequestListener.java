package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.BaseAudioCommandRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Abstract request listener for audio commands.
 */
public abstract class BaseAudioCommandRequestListener<R extends BaseAudioCommandRequest<T>, T extends BaseResponse> 
        extends BaseModelRequestListener<T> {
    
    protected R mRequest;
    private boolean mShouldPoll;
    private boolean mShouldUpdateView;

    public BaseAudioCommandRequestListener(R request, AlarmApplication application) {
        this(request, application, true);
    }
    
    public BaseAudioCommandRequestListener(R request, AlarmApplication application, boolean 
            shouldUpdateView) {
        super(request, application);
        mRequest = request;
        // Whether to poll is read from the request once, here, and is not read again later.
        mShouldPoll = request.shouldStartPolling();
        mShouldUpdateView = shouldUpdateView;
    }
    
    @Override
    protected void notifyTokenValid(T response) {
        // The cache is changed before polling starts, so the UI can show the expected state at
        // once while polling confirms it.
        updateCachedResponse(mRequest);
        
        if (mShouldPoll) {
            startPolling();
        }
    }

    /**
     * Starts short polling after the command was issued so that the change
     * is made visible to the app.
     */
    protected abstract void startPolling();
    
    /**
     * Helper method to update the cached GetAudioControllersResponse based on
     * current request. This allows the UI to update immediately while polling
     * in the background to check for confirmation of the change.
     */
    protected abstract void updateCachedResponse(R request);
    
    @Override
    protected void doRequestFinished() {
        // Do nothing by default
    }
    
    /**
     * The pollers receive the view-update flag under the key "EXTRA_SHOULD_UPDATE_VIEW".
     */
    protected Bundle getPollingExtraData() {
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_SHOULD_UPDATE_VIEW", mShouldUpdateView);
        return data;
    }
}

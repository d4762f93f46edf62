/*
 * Connects presenters to the request layer and to model events. Each request gets a listener and
 * is then queued on the injected IRequestProcessor. As a ModelDelegate, the object receives model
 * callbacks and passes each one, with the same arguments, to the AlarmClientListener given at
 * construction. registerAsDelegate and unregisterFromDelegates add this object to, and remove it
 * from, the AlarmApplication's model delegates. Subclasses build on the queue helpers.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

/**
 * Implementations of Clients should extend this class.
 *
 * It handles forwarding critical events from the model layer.
 *
 * Subclasses contain the methods of queuing requests to the backend.
 *
 * Implementing subclasses should extend a interface extending AlarmClient as
 * well.
 */
public abstract class AlarmClientImpl implements AlarmClient, ModelDelegate {

    /**
     * Every queue method hands its request here, and only after the request's listener has been
     * set.
     */
    protected IRequestProcessor mRequestProcessor;
    /**
     * Receives every delegate callback below without a null check, so it must be non-null whenever
     * a callback fires.
     */
    protected AlarmClientListener mAlarmClientListener;

    protected AlarmApplication mAlarmApplication;

    /**
     * Only stored here for subclasses. AlarmPresenterImpl.onViewCreated fills it from the view.
     */
    protected String mViewMetricLocation;

    public AlarmClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClientListener alarmClientListener) {
        mAlarmApplication = alarmApplication;
        mRequestProcessor = requestProcessor;
        mAlarmClientListener = alarmClientListener;
    }

    @Override
    public void registerAsDelegate() {
        mAlarmApplication.addModelDelegate(this);
    }

    @Override
    public void unregisterFromDelegates() {
        mAlarmApplication.removeModelDelegate(this);
    }

    /**
     * For plain requests, the caller's listener is set as-is, with no model-layer listener around
     * it.
     */
    public <T> void queueBaseRequest(BaseRequest<T> request, RequestListener<T> listener) {
        request.setListener(listener);
        mRequestProcessor.queueRequest(request);
    }

    /**
     * The three short overloads fill in defaults, a new empty Bundle for extras and a null
     * listener, and all end in the four-argument version.
     */
    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request) {
        queueBaseModelRequest(request, new Bundle());
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, Bundle extras) {
        queueBaseModelRequest(request, extras, null);
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, BaseModelRequestListener<T> requestListener) {
        queueBaseModelRequest(request, new Bundle(), requestListener);
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, Bundle extras, BaseModelRequestListener<T> requestListener) {

        // With no listener given, a BaseModelRequestListener built from the request, the
        // application and extras is used. For example, queueBaseModelRequest(req) arrives here
        // with a fresh empty Bundle and gets a generated listener. When the caller passes a
        // listener, extras are not used.
        if (requestListener == null) {
            requestListener = new BaseModelRequestListener<>(request, mAlarmApplication, extras);
            request.setListener(requestListener);
        } else {
            request.setListener(requestListener);
        }

        // The listener is already set by this point, so the processor always receives a request
        // that has one.
        mRequestProcessor.queueRequest(request);
    }

    /**
     * Each delegate callback from here down passes its arguments unchanged to the matching on*
     * method of mAlarmClientListener.
     */
    @Override
    public void handlePollingStarted(Bundle extras) {
        mAlarmClientListener.onPollingStarted(extras);
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {
        mAlarmClientListener.onUberPollingSucceeded(response, extras);
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {
        mAlarmClientListener.onUberPollingTimeout(response, extras);
    }

    @Override
    public void doRequestFinished(Bundle extras) {
        mAlarmClientListener.onRequestFinished(extras);
    }

    @Override
    public void onRetryDialogCanceled(String dialogIdentifier) {
        mAlarmClientListener.onRetryDialogCanceled(dialogIdentifier);
    }

    @Override
    public void onRetryDialogConfirmed(String dialogIdentifier) {
        mAlarmClientListener.onRetryDialogConfirmed(dialogIdentifier);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        mAlarmClientListener.onNoConnection(request);
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) {
        mAlarmClientListener.onUpdate(response, extras);
    }

    /**
     * Only stores the value; AlarmPresenterImpl.onViewCreated calls this with the view's metric
     * location.
     */
    @Override
    public void setViewMetricLocation(String viewMetricLocation) {
        mViewMetricLocation = viewMetricLocation;
    }
}

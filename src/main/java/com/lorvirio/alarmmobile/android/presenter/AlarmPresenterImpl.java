/*
 * Base presenter that holds a view, a client and a multi-system access manager, and acts as its
 * own client's listener. attachView stores the view and registers the client as a model delegate.
 * detachView unregisters the client and then clears the view, while onDestroy only clears the
 * view. Most lifecycle and client callbacks are empty defaults. onViewCreated copies the view's
 * metric location into the client, and onNoConnection passes on to the view while one is attached.
 * Subclasses supply createClient, and permission checks go to the manager.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.res.Resources;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

abstract public class AlarmPresenterImpl<V extends AlarmView, C extends AlarmClient> implements AlarmPresenter<V, C>, AlarmClient.AlarmClientListener {

    private V mView;
    /**
     * The one-argument constructor makes a new MultiSystemAccessManager; the two-argument one lets
     * the caller inject one.
     */
    protected final IMultiSystemAccessManager mMsaManager;
    private C mAlarmClient;
    /**
     * Read and written only through the protected accessors; nothing in this class sets it.
     */
    private boolean mProcessingRequest;

    protected AlarmApplication mAlarmApplication;

    public AlarmPresenterImpl(AlarmApplication alarmApplication) {
        this(alarmApplication, new MultiSystemAccessManager());
    }

    public AlarmPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager manager) {
        mAlarmApplication = alarmApplication;
        mMsaManager = manager;
        // createClient runs inside this constructor, before any subclass field initialisers or
        // constructor bodies. So an override may rely only on mAlarmApplication and mMsaManager,
        // which are assigned just above.
        mAlarmClient = createClient();
    }

    protected void setProcessingRequest(boolean processingRequest) {
        mProcessingRequest = processingRequest;
    }

    protected boolean isProcessingRequest() {
        return mProcessingRequest;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onViewCreated() {
        // Skipped while no view is attached or when createClient returned null.
        if (getClient() != null && getView() != null) {
            getClient().setViewMetricLocation(getView().getViewMetricLocation());
        }
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void attachView(V view) {
        mView = view;
        // Registration pairs with the unregistration in detachView.
        mAlarmClient.registerAsDelegate();
    }

    @Override
    public void detachView() {
        // Unregisters first, then clears the view.
        mAlarmClient.unregisterFromDelegates();
        mView = null;
    }

    @Override
    public void onDestroy() {
        // Clears the view but leaves the client registered; only detachView unregisters it.
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public C getClient() {
        return mAlarmClient;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    public void onRequestFinished(Bundle extras) {

    }

    @Override
    public void onPollingStarted(Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extras) {

    }

    @Override
    public void onRetryDialogCanceled(String dialogIdentifier) {

    }

    @Override
    public void onRetryDialogConfirmed(String dialogIdentifier) {

    }

    @Override
    public void doRefreshCalled() {

    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // Forwarded only while a view is attached; otherwise the request is dropped.
        if (mView != null) {
            mView.onNoConnection(request);
        }
    }

    protected boolean hasWritePermission(PermissionEnum permission) {
        return mMsaManager.hasWritePermissions(permission);
    }

    protected boolean hasReadPermission(PermissionEnum permission) {
        return mMsaManager.hasReadPermissions(permission);
    }

    protected boolean hasSufficientPermissions(PermissionsChecker permissionChecker) {
        return mMsaManager.hasSufficientPermissions(permissionChecker);
    }

    /**
     * Builds a delegate for mailboxKey, puts the object into the PresenterCache singleton through
     * it, and returns the delegate to the caller.
     */
    public <I> PresenterMailboxDelegate<I> createMailboxDelegate(String mailboxKey, I object) {
        PresenterMailboxDelegate<I> mailboxDelegate = new PresenterMailboxDelegate<>(mailboxKey);
        mailboxDelegate.putMailboxItem(PresenterCache.getInstance(), object);
        return mailboxDelegate;
    }

    protected Resources getResources() {
        // Returns null when no application was given.
        return mAlarmApplication != null ? mAlarmApplication.getContext().getResources() : null;
    }

    abstract protected C createClient();
}

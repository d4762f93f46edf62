/*
 * Adds a presenter to a dashboard card through an AlarmPresenterManager that onCreate creates with
 * this fragment as the view. Each lifecycle callback calls super first and then the matching
 * manager method. The presenter attaches in onViewCreated, detaches in onDestroyView, and is
 * destroyed in onDestroy unless the system did the destroying. The polling and update callbacks
 * are final and empty, and a card refresh only reattaches the presenter if it has been detached.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.Locale;

/**
 * Base class for card fragments that use an MVP flow.
 */
public abstract class AlarmMvpCardFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> extends AlarmCardFragment implements AlarmView<P> {
    private AlarmPresenterManager<C, V, P> mPresenterManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast: a subclass must itself implement V. Until onCreate runs, the manager is
        // null, and getPresenter would throw.
        mPresenterManager = new AlarmPresenterManager<>((V) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPresenterManager != null) {
            mPresenterManager.onViewStarted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenterManager != null) {
            mPresenterManager.onViewStopped();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the system destroys the fragment, the presenter is left alive rather than
        // destroyed.
        if (!mIsDestroyedBySystem && mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches after the base class has cleared the card views.
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
        }
    }

    @Override
    public Locale getViewLocale() {
        return getLocale();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        getAlarmActivity().handleNoConnection(request);
    }

    @Override
    public String getPresenterKey() {
        // Instances of the same card class produce the same key.
        return getClass().getSimpleName();
    }

    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getViewMetricLocation() {
        return "Dashboard";
    }

    public <I> I getMailboxDelegate(Bundle data, String key) {
        // Unchecked cast: if the stored object has the wrong type, the ClassCastException appears
        // at the caller's assignment, not here.
        return (I) data.getSerializable(key);
    }

    /**
     * Final and empty, so MVP cards cannot react to these polling callbacks by overriding them.
     */
    @Override
    public final void doHandlePollingStarted(Bundle data) {
    }

    @Override
    public final <T extends BaseResponse> void doHandleUpdate(T requestedBaseResponse, Bundle data) {
    }

    @Override
    public final <T extends BaseResponse> void doUberPollingSucceeded(T requestedBaseResponse, Bundle data) {
    }

    @Override
    public final <T extends BaseResponse> void doUberPollingTimedOut(T requestedBaseResponse, Bundle data) {
    }

    @Override
    protected void doRefreshCard() {
        // Refreshing only reattaches a presenter that has been detached; it requires onCreate to
        // have created the manager.
        if (!getPresenter().isViewAttached()) {
            mPresenterManager.attachToView();
        }
    }
}

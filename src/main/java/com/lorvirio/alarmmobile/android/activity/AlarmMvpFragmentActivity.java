/*
 * Binds an Android activity's lifecycle to a presenter held by an AlarmPresenterManager, with the
 * activity itself acting as the view. onCreate builds the manager, onStart attaches the view and
 * reports the start, resume and pause are passed through, onStop reports the stop and then
 * detaches, and onDestroy destroys the manager.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

public abstract class AlarmMvpFragmentActivity<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends BaseAlarmFragmentActivity implements AlarmView<P> {

    private AlarmPresenterManager<C, V, P> mPresenterManager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to V is unchecked, so it holds only if the concrete subclass really implements
        // V.
        mPresenterManager = new AlarmPresenterManager<>((V) this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Android always runs onCreate before onStart, so the manager exists here without a null
        // check.
        mPresenterManager.attachToView();
        mPresenterManager.onViewStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenterManager != null) {
            // The stop is reported before detaching, while the view is still attached.
            mPresenterManager.onViewStopped();
            mPresenterManager.detachFromView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        // The simple class name is the key, so every instance of one activity class yields the
        // same key.
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        return getResources().getConfiguration().locale;
    }

    @Override
    public String getViewMetricLocation() {
        // This returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        handleNoConnection(request);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}

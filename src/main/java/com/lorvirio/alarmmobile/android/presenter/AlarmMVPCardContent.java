/*
 * Card content that is also the view of an MVP presenter. Both setup overloads run the base setup
 * first, then create an AlarmPresenterManager for this object and attach it. tearDown removes the
 * view, then detaches and destroys the manager. The presenter key is the simple class name. Locale
 * and context come from the context given to setup, and the metric location is always "Dashboard".
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.Locale;

/**
 * Abstraction of AlarmCardContent
 *
 * @param <C> an implementation of an AlarmClient
 * @param <V> an implementation of an AlarmView
 * @param <P> an implementation of an AlarmPresenter
 */

@Deprecated
public abstract class AlarmMVPCardContent<
        C extends AlarmClient,
        V extends AlarmView<P>,
        P extends AlarmPresenter<V, C>>
        extends AlarmCardContent implements AlarmView<P> {

    protected AlarmApplication mAlarmApplication;
    protected AlarmPresenterManager mPresenterManager;

    /**
     * The activity goes through setActivity, so startNewFragment can reach it.
     */
    public AlarmMVPCardContent(AlarmApplication alarmApplication, BaseAlarmFragmentActivity activity) {
        mAlarmApplication = alarmApplication;
        setActivity(activity);
    }

    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup container) {
        super.setup(context, inflater, container);
        setupPresenterManager();
    }

    @Override
    public void setup(Context context, View view) {
        super.setup(context, view);
        setupPresenterManager();
    }

    /**
     * Called only after super.setup, so mContext and mView are already set when the manager is
     * attached with this object as its view.
     */
    protected void setupPresenterManager() {
        mPresenterManager = new AlarmPresenterManager(this);
        mPresenterManager.attachToView();
    }

    @Override
    public void tearDown(ViewGroup container) {
        super.tearDown(container);

        // Covers a tearDown that comes before any setup, when no manager exists yet.
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
            mPresenterManager.destroy();
        }

        mView = null;
    }

    /**
     * Needs setup to have run first, because mPresenterManager is null until then.
     */
    public P getPresenter() {
        return (P) mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        // Depends on mContext, which only setup assigns.
        return mContext.getResources().getConfiguration().locale;
    }

    @Override
    public Context getViewContext() {
        return mContext;
    }

    /**
     * AlarmPresenterImpl.onViewCreated copies this value into the client's metric location.
     */
    @Override
    public String getViewMetricLocation() {
        return "Dashboard";
    }
}

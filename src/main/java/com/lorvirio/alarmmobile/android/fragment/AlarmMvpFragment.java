/*
 * Keeps one presenter per fragment key in the shared PresenterCache so that a presenter outlives a
 * fragment the system destroys and recreates, and forwards every fragment lifecycle callback to
 * it. onCreate finds the presenter in one of three ways: it keeps the one still held in the field,
 * looks it up in the cache, or creates a new one. onViewCreated attaches this fragment as the view
 * and onDestroyView detaches it. onDestroy ends the presenter and removes its cache entry only
 * when the fragment is not being destroyed by the system. Static and instance helpers store
 * PresenterMailboxDelegate objects in a Bundle under their mailbox keys and read them back.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

/**
 * The three type parameters tie together: the presenter P is bound to the view V and client C, and
 * this fragment must itself implement V for the cast in onViewCreated to hold.
 */
public abstract class AlarmMvpFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> extends AlarmFragment implements AlarmView<P> {

    /**
     * Stays null when createPresenter returns null, which is why every forwarding method checks it
     * first.
     */
    private P mPresenter;

    protected PresenterCache mPresenterCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenterCache = PresenterCache.getInstance();

        if (mPresenter != null) {
            // destroyed by system? use the existing presenter and cache the instance with this
            // fragments key
            mPresenterCache.cache(getPresenterKey(), mPresenter);

        } else {
            // is this instance cached in our lookup? use the cached instance
            mPresenter = mPresenterCache.get(getPresenterKey());

            // A cache miss is the only path that builds a presenter, so the presenter's onCreate
            // runs once per cached lifetime and not on every fragment recreation.
            if (mPresenter == null) {
                P p = createPresenter();

                if (p != null) {
                    // create and cache new instance
                    mPresenter = p;
                    mPresenter.onCreate();
                    mPresenterCache.cache(getPresenterKey(), mPresenter);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mPresenter != null) {
            // The cast is unchecked; a subclass that does not implement V fails at the first
            // presenter call that uses the view.
            mPresenter.attachView((V) this);
            mPresenter.onViewCreated();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onDestroyView() {

        // The presenter is detached before super.onDestroyView, so it stops referencing the view
        // before the fragment's views are torn down.
        if (mPresenter != null) {
            mPresenter.onDestroyView();
            mPresenter.detachView();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // not destroyed by system? kill instance and remove from cache
        if (!mIsDestroyedBySystem) {
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }

            // The entry is removed even when no presenter exists; when the system destroys the
            // fragment, the entry is kept so the recreated fragment picks it up in onCreate.
            mPresenterCache.remove(getPresenterKey());
        }
    }

    @Override
    public String getViewMetricLocation() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public String getPresenterKey() {
        // The default key is the simple class name, so two live instances of the same subclass
        // share one cached presenter unless a subclass overrides this.
        return getClass().getSimpleName();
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
    public <PR extends BaseTokenRequest>void onNoConnection(PR request) {
        super.getAlarmActivity().handleNoConnection(request);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        if (mPresenter != null) {
            mPresenter.doRefreshCalled();
        }
    }

    public static Bundle initMailboxDelegateBundle(PresenterMailboxDelegate... pmd) {

        Bundle bundle = new Bundle();
        // Each delegate goes in under its own mailbox key, so a later delegate with the same key
        // replaces an earlier one, and no arguments give an empty Bundle.
        for (PresenterMailboxDelegate delegate : pmd) {
            bundle.putSerializable(delegate.getMailboxKey(), delegate);
        }

        return bundle;
    }

    @SuppressWarnings("unchecked")
    public <I> I getMailboxDelegate(Bundle bundle, String delegateName) {
        // A missing name returns null; a wrong target type only fails where the caller assigns the
        // result.
        return (I) bundle.getSerializable(delegateName);
    }

    /**
     * Remove presenter instance from the cache
     */
    protected void removePresenterFromCacheIfPresent() {
        // This goes through PresenterCache.getInstance() rather than mPresenterCache, so it does
        // not depend on onCreate having set the field.
        PresenterCache.getInstance().remove(getPresenterKey());
    }

}

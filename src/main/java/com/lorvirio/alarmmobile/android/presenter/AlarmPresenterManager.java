/*
 * Ties one view to a presenter that can outlive it, through the shared PresenterCache keyed by the
 * view's presenter key. The constructor runs create, which reuses a cached presenter or asks the
 * view for a new one; only a newly made presenter gets onCreate and is cached. The view-lifecycle
 * methods forward to the presenter and do nothing when there is none. destroy calls onDestroy,
 * drops the cache entry and clears mView but keeps mPresenter, so a later create puts that same
 * presenter back under the key read from mKeyView.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.util.PresenterCache;

public class AlarmPresenterManager<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> {
    private P mPresenter;
    private PresenterCache mPresenterCache;
    private V mView;
    // Kept so create can still read the presenter key after destroy has cleared mView.
    private V mKeyView;

    public AlarmPresenterManager(V view) {
        mView = view;
        mKeyView = view;
        create();
    }

    public void create() {
        mPresenterCache = PresenterCache.getInstance();
        if (mPresenter != null) {
            // we're re-creating, so cache the presenter again
            mPresenterCache.cache(mKeyView.getPresenterKey(), mPresenter);
        } else {
            // Unchecked cast: whatever is cached under this key is taken to be a P.
            mPresenter = (P) mPresenterCache.get(mView.getPresenterKey());
            if (mPresenter == null) {
                mPresenter = mView.createPresenter();

                if (mPresenter != null) {
                    mPresenter.onCreate();
                    mPresenterCache.cache(mView.getPresenterKey(), mPresenter);
                }
            }
        }
    }

    public void attachToView() {
        if (mPresenter != null) {
            mPresenter.attachView(mView);
            mPresenter.onViewCreated();
        }
    }

    public void onViewPaused() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    public void onViewStopped() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    public void onViewResumed() {
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    public void onViewStarted() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    public void detachFromView() {
        if (mPresenter != null) {
            // onDestroyView runs before detachView, so the presenter still holds the view during
            // it.
            mPresenter.onDestroyView();
            mPresenter.detachView();
        }
    }

    public void destroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (mPresenterCache != null && mView != null) {
            mPresenterCache.remove(mView.getPresenterKey());
        }
        mView = null;
    }

    public P getPresenter() {
        return mPresenter;
    }
}

/*
 * Dialog fragment that is the view of an MVP presenter, with the presenter's life tied to the
 * fragment's lifecycle through an AlarmPresenterManager created in onCreate. Dialog creation runs
 * setUpViews and then attaches the manager. Start, resume, pause and stop are passed on, and
 * onDestroyView detaches. onDestroy destroys the manager unless onSaveInstanceState has run since
 * the last onResume, so the presenter is not destroyed when the system saves state before
 * destroying the fragment.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDialogFragment;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

/**
 * Dialog that sits on top of the MVP framework.  Extending this class will allow
 * the client developer to create a Presenter for use with a dialog.
 */
public abstract class AlarmMVPDialogFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> extends BaseDialogFragment implements AlarmView<P> {

    private AlarmPresenterManager<C,V,P> mPresenterManager;
    /**
     * Set to true in onSaveInstanceState, cleared in onResume, and read in onDestroy to decide
     * whether to destroy the presenter manager.
     */
    private boolean mIsDestroyedBySystem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to V assumes the concrete subclass is the V type parameter.
        mPresenterManager = new AlarmPresenterManager<>((V) this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // setUpViews runs on the new dialog before the manager is attached.
        setUpViews(dialog);
        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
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
        if (mPresenterManager != null){
            mPresenterManager.onViewResumed();
        }
        // Clearing the flag here means a later onDestroy destroys the presenter, unless state is
        // saved again first.
        mIsDestroyedBySystem = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenterManager != null) {
            mPresenterManager.onViewStarted();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before super.onDestroyView, so the presenter lets go of this view before the
        // base class tears it down.
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // don't destroy fragment's presenter if system is destroying fragment
        if (!mIsDestroyedBySystem && mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // flag that system is destroying fragment
        mIsDestroyedBySystem = true;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // Skipped when the fragment is not added to an activity. The cast assumes the host is a
        // BaseAlarmFragmentActivity.
        if (isAdded()) {
            ((BaseAlarmFragmentActivity) getActivity()).handleNoConnection(request);
        }
    }

    /**
     * Hook with an empty default, called from onCreateDialog before the presenter manager is
     * attached.
     */
    public void setUpViews(Dialog dialog) {}

    /**
     * Needs onCreate to have run first, because the manager is null until then.
     */
    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        return getResources().getConfiguration().locale;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }
}

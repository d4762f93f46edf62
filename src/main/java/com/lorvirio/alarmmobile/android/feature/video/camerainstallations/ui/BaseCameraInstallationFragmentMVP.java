/*
 * Base fragment for camera installation screens. It fixes the title, shows the back arrow, locks
 * to portrait, hides history and hides the keyboard on pause. Subclasses can opt in to a Next
 * action-bar item by overriding hasNextButton and onNextButtonClicked. The shared install-flow
 * helper is looked up by the selected customer.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;

public abstract class BaseCameraInstallationFragmentMVP<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmMvpFragment<C, V, P> {

    /**
     * Stays null unless hasNextButton returned true when the menu was built. Until then,
     * enableNextButton and disableNextButton do nothing.
     */
    protected MenuItem mNextButton;

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);
        if (this.hasNextButton()) {
            // The item uses id 1. The listener is attached to its action view, so a tap on that
            // view is what runs onNextButtonClicked.
            mNextButton = this.addStringMenuItem(menu, 1, R.string.camera_installations_next);
            mNextButton.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseCameraInstallationFragmentMVP.this.onNextButtonClicked();
                }
            });
        }
    }

    /**
     * Defaults to false, so no Next item is added unless a subclass overrides this.
     */
    protected boolean hasNextButton() {
        return false;
    }

    /**
     * Does nothing by default. Subclasses that show the Next item put their step logic here.
     */
    protected void onNextButtonClicked() {
    }

    public void enableNextButton() {
        if (mNextButton != null) {
            // Toggles the enabled state and the alpha together, so a disabled button also looks
            // disabled.
            ViewExtensionsKt.setEnabledAndAlpha(mNextButton.getActionView(), true);
        }
    }

    public void disableNextButton() {
        if (mNextButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNextButton.getActionView(), false);
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void hideKeyboard() {
        // Guarded because the fragment may have no activity, for example when it is detached.
        if (getAlarmActivity() != null) {
            getAlarmActivity().hideKeyboard();
        }
    }

    public SharedInstallingCamerasHelper getSharedCameraHelper() {
        // Fetches the helper by the selected customer id, so every screen in the flow for that
        // customer works on the same shared state.
        return CameraInstallationFlowManager.Companion.getSharedInstallingCamerasHelper(getSelectedCustomerId());
    }

    // Forces portrait mode.
    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard each time the fragment pauses, through the null-guarded hideKeyboard.
        hideKeyboard();
    }
}

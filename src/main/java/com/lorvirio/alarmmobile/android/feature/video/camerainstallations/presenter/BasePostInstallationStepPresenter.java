/*
 * Declares the user actions a post-installation step screen forwards to its presenter: next, done,
 * back, and filling the options menu through the step view.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.BasePostInstallationStepView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface BasePostInstallationStepPresenter<V, C> extends AlarmPresenter<V, C>
{
    void onNextClicked();

    void onDoneClicked();

    void onBackPressed();

    void initOptionsMenu(BasePostInstallationStepView view, Menu menu);
}

package com.lorvirio.alarmmobile.android.feature.security.presenter;

import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.feature.security.ui.view.ArmingView;
import com.lorvirio.alarmmobile.android.presenter.CommandCheckBoxPresenter;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

/**
 * Presenter of the arming dialog of one partition: the arming command buttons (disarm, arm stay,
 * arm away, clear alarm) and the arming option checkboxes.
 */
public interface ArmingPresenter<V extends ArmingView> extends CommandDevicePresenter<V, ArmingClient>, CommandCheckBoxPresenter<V, ArmingClient> {
}

package com.lorvirio.alarmmobile.android.feature.lights.ui.view;

import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenter;
import com.lorvirio.alarmmobile.android.view.CommandDialogDeviceView;

/**
 * Command view for the single-light dialog, with no extra members.
 */
public interface CommandLightView extends CommandDialogDeviceView<LightPresenter>
{
}

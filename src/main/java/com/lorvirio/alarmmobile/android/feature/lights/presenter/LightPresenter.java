package com.lorvirio.alarmmobile.android.feature.lights.presenter;

import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

/**
 * Presenter for the single-light dialog: the command buttons plus the dimmer seek bar.
 */
public interface LightPresenter extends CommandDevicePresenter<CommandLightView, LightClient>
{
    /**
     * The dimmer moved; only the shown level changes.
     */
    void onDimmerChange(int progress);

    /**
     * The dimmer was released; the level is sent to the light.
     */
    void onStopTrackingDimmerChange(int progress);
}

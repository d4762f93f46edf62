/*
 * Declares the provisioning steps the presenter can show, from choosing a connection type through
 * device search, failure, success and troubleshooting screens. It also covers progress control and
 * the exits to another app, a Sonos web view or the playback screen. AudioProvisioningFragment
 * implements it by rebuilding one shared layout at each step.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

public interface AudioProvisioningView extends AlarmView<AudioProvisioningPresenter>
{
    /**
     * index is a position in providers and marks the entry to preselect.
     */
    void showStartProvisioningView(List<ConnectionTypeEnum> providers, int index);

    void showFindingDevicesView();

    void showNoDevicesFoundView(ConnectionTypeEnum connectionType);

    void showNoAvailableDevicesFoundView(String controllerType, String childType);

    void showNoAudioZonesConfiguredView(ConnectionTypeEnum connectionType);

    void showAudioZonesFoundView();

    void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones);

    void showMainProgressBar();

    void dismissProgressBar();

    void showRefreshProgressBar();

    void launchSecondaryApp(ConnectionTypeEnum connectionType);

    void launchSonosProvisioningWebView();

    void launchAudioPlaybackFragment();
}

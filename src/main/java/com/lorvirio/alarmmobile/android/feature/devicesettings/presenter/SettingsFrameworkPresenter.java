package com.lorvirio.alarmmobile.android.feature.devicesettings.presenter;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for a reusable component that displays the settings UI of a panel,
 * either for a group of settings or for a single stand-alone setting.
 */
public interface SettingsFrameworkPresenter extends AlarmPresenter<SettingsFrameworkView, SettingsFrameworkClient> {
    void groupClicked(String groupId);

    void onCreateOptionsMenu();

    void onDropdownItemSelected(DropdownSettingItemRow selectedItemRow, String settingId);

    void saveClicked();

    /**
     * Records a new value for the setting with this id; a value equal to the current one is
     * ignored.
     */
    void settingValueChanged(String settingId, String valueKey);

    /**
     * Returns true when the view was asked to show a discard dialog, so the caller should hold off
     * closing.
     */
    boolean shouldShowDiscardDialog();

    void standAloneSettingClicked(String settingId);

    void webViewClicked(int listWebViewIndex, String settingId);
}

/*
 * Defines the calls a settings presenter makes on its screen: toggling and filling the warning,
 * description and updated-at areas, showing the save button, progress and error states, supplying
 * the list of rows, and opening dialogs or further settings screens.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.view;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface SettingsFrameworkView extends AlarmView<SettingsFrameworkPresenter>
{
    void setupFragmentTitle(String title);

    /**
     * In SettingsFrameworkFragment this shows or hides the save menu item, and does nothing before
     * the menu is created.
     */
    void enableSaveButton(boolean enable);

    void setWarningVisibility(boolean isVisible);

    void setWarningText(String warningText);

    void setDescriptionVisibility(boolean isVisible);

    void setDescriptionText(String text);

    void setUpdatedAtVisibility(boolean isVisible);

    /**
     * The two updated-at setters differ in whether a date is shown as well as the time.
     */
    void setUpdatedAtTodayText(String time);

    void setUpdatedAtOtherThanTodayText(String date, String time);

    void showDiscardLocalChangesDialog();

    /**
     * In SettingsFrameworkFragment this shows the message and then closes the screen.
     */
    void showSettingChangedMessage(String changedMessage);

    void animateLoadingAtTop();

    void setAdapter(ArrayList<SettingPresentable> settings);

    /**
     * Opens a single setting on its own screen, with no group id.
     */
    void showStandAloneSetting(String settingId, SettingsListRequestTypeEnum settingRequestType, String saveSuccessMessage, String saveFailureMessage, boolean shouldAutoSaveOnChange);

    void showWebViewSetting(int webviewId, String url);

    /**
     * Opens a group on its own screen, with no setting id.
     */
    void showGroupSettings(String groupId, SettingsListRequestTypeEnum innerSettingRequestType, String saveSuccessMessage, String saveFailureMessage, boolean shouldMakeBackendRequest, boolean shouldAutoSaveOnChange);

    void launchDropdownDialog(DropdownSettingItemRow dropdownSettingItemRow, String dropdownId, String dropdownRowKey);

    void showErrorText();

    /**
     * true shows progress and hides content; false does the reverse. Both clear the error.
     */
    void showProgressBar(boolean show);
}

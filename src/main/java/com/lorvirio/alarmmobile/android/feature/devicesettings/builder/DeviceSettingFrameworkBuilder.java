/*
 * Creates SettingsFrameworkFragment instances for panel settings. One factory shows a whole group,
 * keyed by a category value with ":127" appended. The other shows a single setting, keyed by a
 * setting id with the same suffix. Both request GET_PANEL_SETTINGS and pass success and failure
 * messages read from string resources.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.builder;

import android.content.res.Resources;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment;

public class DeviceSettingFrameworkBuilder
{
    /**
     * Both keys are built once, when the class loads, by appending ":127" to the enum's value.
     */
    private static String TROUBLE_BEEP_UNIQUE_SETTING_ID = MobileSettingIdEnum.TROUBLE_BEEPS.getValue() + ":127";
    private static String GET_ALL_PANEL_SETTINGS_GROUP_ID = MobileSettingCategoryEnum.FEATURE_SCREEN.getValue() + ":127";

    /**
     * Passes the group id and an empty unique setting id, so the fragment is keyed by group;
     * shouldShowDescription is passed through unchanged.
     */
    public static SettingsFrameworkFragment newAllPanelSettingsGroupInstance(Resources resources, boolean shouldShowDescription) {
        return SettingsFrameworkFragment.newInstance(
                GET_ALL_PANEL_SETTINGS_GROUP_ID,
                "",
                SettingsListRequestTypeEnum.GET_PANEL_SETTINGS,
                true,
                false,
                resources.getString(R.string.setting_panel_change_success),
                resources.getString(R.string.setting_panel_change_failure),
                shouldShowDescription
        );
    }

    /**
     * The reverse of the group factory: the group id is empty and the unique setting id is set. It
     * calls the newInstance overload that takes no description flag.
     */
    public static SettingsFrameworkFragment newIndividualTroubleBeepSettingInstance(Resources resources) {
        return SettingsFrameworkFragment.newInstance(
                "",
                TROUBLE_BEEP_UNIQUE_SETTING_ID,
                SettingsListRequestTypeEnum.GET_PANEL_SETTINGS,
                true,
                false,
                resources.getString(R.string.setting_panel_change_success),
                resources.getString(R.string.setting_panel_change_failure)
        );
    }
}

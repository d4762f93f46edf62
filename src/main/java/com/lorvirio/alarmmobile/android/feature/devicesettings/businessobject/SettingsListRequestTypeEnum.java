/*
 * Lists the kinds of settings list request, each paired with an integer code. The int code lets a
 * request type be stored as a number and restored with fromInt. Each constant is also constructed
 * with a permissions checker.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.devicesettings.permissions.GetPanelDeviceSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker;

public enum SettingsListRequestTypeEnum
{
    UNKNOWN(0, new UnimplementedFeaturePermissionsChecker()),
    GET_PANEL_SETTINGS(1, new GetPanelDeviceSettingsPermissionsChecker()),
    GET_VIDEO_SETTINGS(2, new UnimplementedFeaturePermissionsChecker()),
    GET_CAR_SETTINGS(3, new CarsPermissionChecker());

    /**
     * The code that toInt returns and fromInt matches on. Codes must stay distinct, or fromInt
     * returns the first constant declared with that code.
     */
    final int value;

    SettingsListRequestTypeEnum(int i, PermissionsChecker permissionsChecker)
    {
        value = i;
    }

    public int toInt()
    {
        return value;
    }

    /**
     * Scans the constants in declaration order. For example, fromInt(3) returns GET_CAR_SETTINGS,
     * and fromInt(7) matches no constant and returns UNKNOWN.
     */
    public static SettingsListRequestTypeEnum fromInt(int intValue)
    {
        for(SettingsListRequestTypeEnum slrte : SettingsListRequestTypeEnum.values())
        {
            if(slrte.toInt() == intValue)
            {
                return slrte;
            }
        }

        return UNKNOWN;
    }
}

/*
 * Presents a BaseSetting as a web view row, view type 4, whose click is allowed with read access
 * as well as read-write.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

public class WebViewPresentable extends BaseSettingPresentable<BaseSetting> {

    public WebViewPresentable(BaseSetting setting, boolean shouldDisplayAsClickableRow) {
        super(setting, shouldDisplayAsClickableRow);
    }

    @Override
    public boolean hasPermissionToClick() {
        // Widens the base rule, which admits only READ_WRITE, so READ alone is enough; any other
        // permission value still blocks the click.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ || mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}

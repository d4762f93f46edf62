/*
 * Wraps a DropdownSetting so the settings list shows it with the dropdown row type and can reach
 * its item rows for the spinner.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;

import java.util.ArrayList;

public class DropdownSettingPresentable extends BaseSettingPresentable<DropdownSetting> {

    public DropdownSettingPresentable(DropdownSetting setting, boolean showStandAloneAsClickableRow) {
        super(setting, showStandAloneAsClickableRow);
    }

    public int getViewType() {
        // SettingItemsAdapter maps this value to a DropdownSettingViewHolder on the spinner
        // layout.
        return 2;
    }

    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems() {
        return mSetting.getDropdownSettingItems();
    }

}

/*
 * Presents any BaseSetting as an informative row, view type 5, which SettingItemsAdapter maps to
 * InformativeViewHolder.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

public class InformativeTextSettingPresentable extends BaseSettingPresentable<BaseSetting> {

    public InformativeTextSettingPresentable(BaseSetting setting, boolean showStandAloneAsClickableRow) {
        super(setting, showStandAloneAsClickableRow);
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public boolean canShowValueAsText() {
        // Overrides the base default of false so the basic row displays the value as text.
        return true;
    }
}

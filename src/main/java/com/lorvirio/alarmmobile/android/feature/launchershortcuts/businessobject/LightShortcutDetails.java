/*
 * Shortcut that opens the lights screen for one customer. It carries no device fields, so the base
 * class's extras and parceling cover it; its id is the customer id followed by "-light".
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

public class LightShortcutDetails extends BaseShortcutDetails {

    /**
     * For customer 42 this gives id "42-light" and the fixed view-lights string as name.
     */
    public LightShortcutDetails(Context context, int type, int customerId, int position, String systemName) {
        super(type, customerId, position, systemName);
        this.mId = customerId + "-light";
        this.mName = context.getString(R.string.shortcuts_view_lights);
    }

    private LightShortcutDetails(LightShortcutDetails other) {
        super(other);
    }

    @Override
    public ShortcutDetails copy() {
        return new LightShortcutDetails(this);
    }

    /**
     * ACTIVITY_TO_LAUNCH value written by the base getExtras.
     */
    @Override
    protected int getExtraActivity() {
        return 14;
    }

    /**
     * Launcher icon when fromShortcut is true, otherwise the in-app light icon.
     */
    @Override
    public int getIconResId(boolean fromShortcut) {
        if (fromShortcut) {
            return R.drawable.icn_shortcut_lights;
        } else {
            return R.drawable.icn_light_yellow;
        }
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }
}

/*
 * Holds a launcher shortcut for viewing shades, with a fixed localized name, a per-customer id,
 * fixed icons and nothing to configure. It has no fields of its own, so copying relies entirely on
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

public class ShadeShortcutDetails extends BaseShortcutDetails
{
    public ShadeShortcutDetails(final Context appContext,
                                final int type,
                                final int customerId,
                                final int position,
                                final String systemName)
    {
        super(type, customerId, position, systemName);
        // Only one shade shortcut fits each customer, since the id holds no device part, e.g.
        // "12-shade".
        mId = customerId + "-" + "shade";

        mName = appContext.getString(R.string.shortcuts_view_shades);
    }

    /**
     * Adds nothing to the base copy because this class holds no state of its own.
     */
    private ShadeShortcutDetails(final ShadeShortcutDetails src)
    {
        super(src);
    }

    @Override
    protected int getExtraActivity()
    {
        return 29;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public int getIconResId(final boolean isShortcut)
    {
        // Returns the launcher icon when isShortcut is true, otherwise the in-app closed-shade
        // icon.
        if (isShortcut)
        {
            return R.drawable.icn_shortcut_shades;
        }

        return R.drawable.icn_shades_closed_green;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new ShadeShortcutDetails(this);
    }
}

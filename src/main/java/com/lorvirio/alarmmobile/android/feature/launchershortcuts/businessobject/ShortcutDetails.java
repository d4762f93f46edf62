package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;

/**
 * A launcher shortcut. copy() must return an independent object so edits made while configuring
 * don't touch the original.
 */
public interface ShortcutDetails
{
    //region Icon Resources
    int getIconResId(final boolean isShortcut);
    //endregion

    //region Details
    String getName();

    String getId();

    int getType();

    int getPosition();

    int getCustomerId();

    String getSystemName();

    Intent getIntent(final Context context);
    //endregion

    //region Active
    boolean isActiveShortcut();

    /**
     * The parameter marks whether this shortcut is active.
     */
    void setIsActiveShortcut(final boolean active);
    //endregion

    ShortcutDetails copy();

    boolean isConfigurable();

    /**
     * Applies choices from a configuration result intent; may be called on shortcuts that are not
     * configurable.
     */
    void setOptions(final Intent intent);
}

/*
 * Configures the shared scene row for an access-control door. The ScenesViewHolder constructor
 * inflates the layout returned here into its content stub under the returned id, then collects two
 * buttons with their glyphs and labels. Index 0 is unlock and index 1 is lock in all three arrays,
 * so the arrays must keep the same order.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

public class AccessControlDoorViewHolder extends ScenesViewHolder
{
    @Override
    protected int[] getButtonResourceIds()
    {
        return new int[]{R.id.reader_unlock_button, R.id.reader_lock_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds()
    {
        return new int[]{R.id.reader_unlock_button_glyph, R.id.reader_lock_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds()
    {
        return new int[]{R.id.reader_unlock_button_text, R.id.reader_lock_button_text};
    }

    @Override
    protected int getInflateId()
    {
        return R.id.access_control_door_buttons_layout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.scenes_edit_access_control_doors_layout;
    }

    public AccessControlDoorViewHolder(LinearLayout scenesEditAccessControlDoorsLayout)
    {
        super(scenesEditAccessControlDoorsLayout);
    }
}

/*
 * Configures the scene row for a lock. The base constructor inflates locks_buttons_layout into the
 * content stub under locks_buttons_layout's id and collects two buttons, glyphs and labels. Index
 * 0 is unlock and index 1 is lock in each array, and all three arrays must keep that order.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

public class LocksViewHolder extends ScenesViewHolder
{
    @Override
    protected int[] getButtonResourceIds()
    {
        return new int[]{R.id.unlock_button,
                R.id.lock_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds()
    {
        return new int[]{R.id.unlock_button_glyph,
                R.id.lock_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds()
    {
        return new int[]{R.id.unlock_button_text,
                R.id.lock_button_text};
    }

    @Override
    protected int getInflateId()
    {
        return R.id.locks_buttons_layout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.locks_buttons_layout;
    }

    public LocksViewHolder(LinearLayout locksEditLayout)
    {
        super(locksEditLayout);
    }
}

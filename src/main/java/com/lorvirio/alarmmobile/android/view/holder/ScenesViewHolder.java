/*
 * Shared holder for a device row in the scene editor. The constructor finds the header and name,
 * points the content stub at the subclass's layout and inflated id, and inflates it. It then fills
 * the button, glyph and text arrays from the subclass's id arrays, keeping their order. The hooks
 * run before subclass fields are assigned, so they must return constants.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;

public abstract class ScenesViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout mmHeader;
    public TextView mmDeviceName;
    public ViewStub mmContentStub;
    /**
     * Each of these arrays stays null, not empty, when its id array has no entries, so callers
     * must check for null.
     */
    public View[] mmButtons;
    public ImageView[] mmButtonGlyphs;
    public TextView[] mmButtonTexts;

    protected abstract int[] getButtonResourceIds();

    protected abstract int[] getButtonGlyphResourceIds();

    protected abstract int[] getButtonTextResourceIds();

    protected abstract int getInflateId();

    protected abstract int getLayoutResource();

    public ScenesViewHolder(LinearLayout scenesEditDevice)
    {
        super(scenesEditDevice);

        mmHeader = scenesEditDevice.findViewById(R.id.scenes_card_header_background_layout);
        mmDeviceName = scenesEditDevice.findViewById(R.id.scenes_card_text);

        mmContentStub = scenesEditDevice.findViewById(R.id.scenes_content_stub);
        // Layout and inflated id must be set before inflate; a ViewStub can be inflated only once,
        // which happens once here per holder.
        mmContentStub.setLayoutResource(getLayoutResource());
        mmContentStub.setInflatedId(getInflateId());
        mmContentStub.inflate();
        scenesEditDevice.findViewById(getInflateId());

        // Lookups search the whole row after inflation, so they can find ids that live inside the
        // inflated layout.
        int[] buttonResourceIds = getButtonResourceIds();
        if (buttonResourceIds.length > 0)
        {
            mmButtons = new View[buttonResourceIds.length];
            for (int x = 0; x < buttonResourceIds.length; x++)
            {
                mmButtons[x] = scenesEditDevice.findViewById(buttonResourceIds[x]);
            }
        }

        int[] buttonGlyphResourceIds = getButtonGlyphResourceIds();
        if (buttonGlyphResourceIds.length > 0)
        {
            mmButtonGlyphs = new ImageView[buttonGlyphResourceIds.length];
            for (int x = 0; x < buttonGlyphResourceIds.length; x++)
            {
                mmButtonGlyphs[x] = scenesEditDevice.findViewById(buttonGlyphResourceIds[x]);
            }
        }

        int[] buttonTextResourceIds = getButtonTextResourceIds();
        if (buttonTextResourceIds.length > 0)
        {
            mmButtonTexts = new TextView[buttonTextResourceIds.length];
            for (int x = 0; x < buttonTextResourceIds.length; x++)
            {
                mmButtonTexts[x] = scenesEditDevice.findViewById(buttonTextResourceIds[x]);
            }
        }
    }
}

/*
 * A floating action button that swaps between a close icon while open and whatever icon it was
 * last given while closed. ToggleClickListener reads the button's open flag on each click, calls
 * onOpen or onClose, and then flips the flag and the icon.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Button that toggles its icon between an open/close state.
 */
public class ToggleableFab extends FloatingActionButton {

    private Drawable mCloseDrawable;
    private Drawable mOpenDrawable;
    private boolean mIsOpen;

    public ToggleableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mCloseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_close);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Compares by identity, so only the close drawable instance loaded in init is kept out of
        // mOpenDrawable. Any other drawable becomes the icon to restore when the button closes.
        if (mCloseDrawable == drawable) {
            return;
        }
        mOpenDrawable = drawable;
    }

    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        // Before any non-close drawable has been set, mOpenDrawable is null, so closing clears the
        // icon.
        Drawable drawable = isOpen() ? mCloseDrawable : mOpenDrawable;
        setImageDrawable(drawable);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Each new listener starts closed. Only the flag is reset here, not the icon.
        mIsOpen = false;
    }

    public static abstract class ToggleClickListener implements OnClickListener {

        public abstract void onOpen(View view);

        public abstract void onClose(View view);

        @Override
        public void onClick(View view) {
            if (view instanceof ToggleableFab) {
                ToggleableFab button = (ToggleableFab) view;
                // The callback sees the state from before the click: a closed button calls onOpen,
                // and then setIsOpen(true) shows the close icon.
                boolean isOpen = button.isOpen();
                if (isOpen) {
                    onClose(view);
                } else {
                    onOpen(view);
                }
                button.setIsOpen(!isOpen);
            }
        }
    }
}

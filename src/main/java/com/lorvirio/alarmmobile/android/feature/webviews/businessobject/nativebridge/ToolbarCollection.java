/*
 * Bundles the toolbar state produced by one SetToolbarButtons call: ordinary context buttons plus
 * optional back, cancel and add handlers, each with a has-flag. The constructor fixes the flags
 * from its arguments, so callers can test availability without null checks. A new collection is
 * built on every update and handed to the ember client feature as one unit.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

import android.view.View;

import com.lorvirio.alarmmobile.android.util.CollectionUtils;

import java.util.ArrayList;

public class ToolbarCollection {
    private Runnable mBackButtonCall;
    private View.OnClickListener mAddItemOnClickListener;
    private View.OnClickListener mCancelButtonOnClickListener;
    private ArrayList<ToolbarButton> mContextButtons;

    /**
     * The availability flags are computed once, so adding to or clearing the list after
     * construction does not change hasContextButtons.
     */
    private boolean hasBackButtonCall;

    private boolean hasCancelButtonOnClickListener;
    private boolean hasAddItemOnClickListener;
    private boolean hasContextButtons;

    public ToolbarCollection(ArrayList<ToolbarButton> contextButtons,
                             Runnable backButtonCall,
                             View.OnClickListener cancelButtonOnClickListener,
                             View.OnClickListener addOnClickListener)
    {
        mContextButtons = contextButtons;
        mBackButtonCall = backButtonCall;
        mCancelButtonOnClickListener = cancelButtonOnClickListener;
        mAddItemOnClickListener = addOnClickListener;

        hasBackButtonCall = backButtonCall != null;
        hasCancelButtonOnClickListener = cancelButtonOnClickListener != null;
        hasAddItemOnClickListener = addOnClickListener != null;
        // A non-null but empty list counts as no context buttons: new ArrayList<>() gives false,
        // while a list holding one button gives true.
        hasContextButtons = contextButtons != null && !contextButtons.isEmpty();
    }

    /**
     * Create an empty ToolbarCollection
     */
    public ToolbarCollection() {
        // All four entries are null, so every has-method returns false. SetToolbarButtons uses
        // this to clear the toolbar on missing or bad data.
        this(null, null, null, null);
    }

    //region Getters

    public Runnable getBackButtonCall() {
        return mBackButtonCall;
    }

    public View.OnClickListener getCancelButtonOnClickListener() {
        return mCancelButtonOnClickListener;
    }

    public View.OnClickListener getAddItemOnClickListener() {
        return mAddItemOnClickListener;
    }

    /**
     * Returns the same list reference given to the constructor, which is null for the empty
     * collection.
     */
    public ArrayList<ToolbarButton> getContextButtons() {
        return mContextButtons;
    }


    //endregion

    //region indicate the Availability of an Entry

    public boolean hasBackButtonCall() {
        return hasBackButtonCall;
    }

    public boolean hasCancelButtonOnClickListener() {
        return hasCancelButtonOnClickListener;
    }

    public boolean hasAddItemOnClickListener() {
        return hasAddItemOnClickListener;
    }

    public boolean hasContextButtons() {
        return hasContextButtons;
    }

    //endregion

    /**
     * Passthrough method so the list of buttons can be easily logged
     * @return A log-friendly representation
     */
    public String toString() {
        // Only context buttons are listed. With none, the fixed marker is returned even when back,
        // cancel or add handlers exist.
        if (CollectionUtils.isNullOrEmpty(mContextButtons)) {
            return "ToolbarCollection empty";
        }
        final StringBuilder builder = new StringBuilder();

        // Each button is followed by a semicolon, so two buttons A and B give "A;B;" with a
        // trailing separator.
        for (final ToolbarButton button : mContextButtons) {
            builder.append(button.toString());
            builder.append(";");
        }

        return builder.toString();
    }
}

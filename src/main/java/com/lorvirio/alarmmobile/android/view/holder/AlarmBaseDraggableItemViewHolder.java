/*
 * Base for draggable list rows. Each constructor asks the subclass for the container and
 * drag-handle ids, looks both up in the item view, and sets a TalkBack action description on the
 * handle. These abstract methods run during construction, before subclass fields are assigned, so
 * overrides must return constants.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * Base view holder for draggable items with a container and a drag handle.
 */
public abstract class AlarmBaseDraggableItemViewHolder extends AbstractDraggableItemViewHolder
{
    /**
     * Public so adapters can read it directly; findViewById leaves it null if the id is not in the
     * view.
     */
    public View mContainer;
    public View mDragHandle;

    protected abstract int getContainerResourceId();

    protected abstract int getDragHandleResourceId();

    public AlarmBaseDraggableItemViewHolder(View v)
    {
        super(v);

        mContainer = v.findViewById(getContainerResourceId());

        mDragHandle = v.findViewById(getDragHandleResourceId());

        // The default description passes the action and the drag hint as two separate strings.
        AccessibilityExtensionsKt.setTalkBackActionDescription(mDragHandle,
                                     v.getResources().getString(R.string.accessibility_reorder_item),
                                     v.getResources().getString(R.string.accessibility_and_drag_to_reorder));
    }

    //Constructor for non-default drag and drop tasks
    public AlarmBaseDraggableItemViewHolder(View v, String customAccessibilityDragAndDropText)
    {
        super(v);

        mContainer = v.findViewById(getContainerResourceId());

        mDragHandle = v.findViewById(getDragHandleResourceId());

        // Here the custom text is appended straight onto the drag hint with no separator, and only
        // that one combined string is passed.
        AccessibilityExtensionsKt.setTalkBackActionDescription(mDragHandle,
                                     v.getResources().getString(R.string.accessibility_and_drag_to_reorder) + customAccessibilityDragAndDropText);
    }
}

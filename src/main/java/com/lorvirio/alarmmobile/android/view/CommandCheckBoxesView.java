/*
 * Vertical container from BaseControlsView that lays out CommandCheckBox controls and creates a
 * SingleCommandCheckBoxView for each one. The overrides fix the container's gravity and vertical
 * orientation, and give every child wrap-content parameters centered horizontally.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;

import com.lorvirio.alarmmobile.android.adapter.CheckBoxesAdapter;

public class CommandCheckBoxesView
        extends BaseControlsView<CheckBoxesAdapter, SingleCommandCheckBoxView, CommandCheckBox> {

    public CommandCheckBoxesView(final Context context) {
        super(context);
    }

    @Override
    protected void setLayoutParameters() {
        super.setLayoutParameters();
        // Applies the base parameters first, then centers the children horizontally.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected BaseControlsView.OrientationEnum getLayoutOrientation() {
        return BaseControlsView.OrientationEnum.Vertical;
    }

    @Override
    protected LayoutParams getLayoutParameters() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    @Override
    protected SingleCommandCheckBoxView getCommandControlView(Context context, CommandCheckBox commandControl) {
        return new SingleCommandCheckBoxView(context, commandControl);
    }
}

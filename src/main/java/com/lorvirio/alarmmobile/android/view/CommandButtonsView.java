/*
 * Horizontal row of command buttons that BaseControlsView builds from CommandButton data through a
 * ButtonsAdapter. Each item is made as a SingleCommandButtonView. This class supplies the margins,
 * orientation and centering that the base class applies.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class CommandButtonsView extends BaseControlsView<ButtonsAdapter, BaseSingleCommandButtonView, CommandButton> {

    public CommandButtonsView(Context context) {
        super(context);

        init();
    }

    public CommandButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Build the layout parameters used for each button.
     */
    @Override
    protected LinearLayout.LayoutParams getLayoutParameters() {
        // One TypedValue is reused, and the second getValue overwrites it only after bottomMargin
        // has been computed.
        TypedValue typedXmlDpMargin = new TypedValue();

        // The dimens are read with getFloat and converted from dp to pixels, so they must be
        // declared as float-typed values.
        getResources().getValue(R.dimen.command_button_bottom_margin, typedXmlDpMargin, true);
        int bottomMargin = ScreenUtils.dpToPixels(typedXmlDpMargin.getFloat());

        getResources().getValue(R.dimen.command_button_side_margin, typedXmlDpMargin, true);
        int endMargin = ScreenUtils.dpToPixels(typedXmlDpMargin.getFloat());

        //Set layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both sides get the side margin, the bottom gets the bottom margin, and the top gets
        // none.
        params.setMargins(endMargin, 0, endMargin, bottomMargin);

        return params;
    }

   @Override
    protected OrientationEnum getLayoutOrientation() {
        return OrientationEnum.Horizontal;
    }
    
    @Override
    public BaseSingleCommandButtonView getCommandControlView(Context context, CommandButton commandButton) {
        return new SingleCommandButtonView(context, commandButton);
    }

    @Override
    protected void setLayoutParameters() {
        super.setLayoutParameters();
        // A weightSum of zero or less makes LinearLayout use the sum of the children's weights.
        // Each SingleCommandButtonView has weight 1, so the buttons share the width evenly.
        this.setWeightSum(0f);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}

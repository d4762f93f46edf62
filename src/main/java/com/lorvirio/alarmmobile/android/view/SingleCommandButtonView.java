/*
 * One button in CommandButtonsView's row. It inflates the open/close command button layout, takes
 * an equal share of the row width and picks its background by its position in the row. Its
 * TalkBack action text comes from a string resource.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.commonui.util.ViewAccessibilityExtensionsKt;

public class SingleCommandButtonView extends BaseSingleCommandButtonView {
    public SingleCommandButtonView(Context context, CommandButton commandButton) {
        super(context, commandButton);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.open_close_command_button;
    }

    @Override
    public void setTalkBackActionDescription(int resourceId) {
        ViewAccessibilityExtensionsKt.setTalkBackActionDescription(this, getResources().getString(resourceId));
    }

    @Override
    public void setLayoutParameters(float weight) {
        // Zero width with weight 1 gives each button an equal share of the row; the weight
        // argument is not used.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // Adds 3dp of top and bottom margin, converted to pixels.
        int verticalMarginPixels = ScreenUtils.dpToPixels(3f);
        params.setMargins(0, verticalMarginPixels, 0, verticalMarginPixels);
        this.setLayoutParams(params);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setButtonDrawable(int buttonPosition) {
        // Positions 0, 1 and 2 get the left, center and right backgrounds, 3 gets the gray single
        // background, and any other value gets the single background with no outline.
        switch (buttonPosition) {
            case 0:
                setBackgroundResource(R.drawable.background_button_left_with_right_line);
                break;
            case 1:
                setBackgroundResource(R.drawable.background_button_center_with_right_lines);
                break;
            case 2:
                setBackgroundResource(R.drawable.background_button_right_commands);
                break;
            case 3:
                setBackgroundResource(R.drawable.background_button_single_gray);
                break;
            default:
                setBackgroundResource(R.drawable.background_button_single_no_outline);
                break;
        }
    }
}

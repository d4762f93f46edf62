/*
 * Row for a keypad button backed by a LightItem, laid out as one tappable button. It replaces the
 * parent's init, so only the centred text and the state glyph are looked up. A click anywhere on
 * the row updates the item's state, then builds and sends the request. Most display hooks are
 * empty or return a placeholder drawable, since the row shows only text and a tinted state glyph.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class KeypadButtonViewItem extends LightViewItem {

    public KeypadButtonViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightItem lightItem, int rowHeight, boolean isLightsV2Enabled) {
        super(lightRequestSender, context, parent, lightItem, rowHeight, isLightsV2Enabled);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.keypad_button_row;
    }

    @Override
    protected void init() {
        // super.init is skipped, so mDimmer and mColorBadge stay unbound in this row.
        mLightNameCentered = (TextView) mRow.findViewById(R.id.keypad_single_button_text);
        mSingleButtonStateGlyph = (ImageView) mRow.findViewById(R.id.keypad_single_button_glyph);

        if (canSendCommand) {
            mRow.setOnClickListener(v -> {
                    // The state is updated before buildRequest runs, because both the request and
                    // the isLightOn value are read from the updated item.
                    singleButtonClicked();
                    sendRequest(buildRequest(), false, isLightOn());
                });
        }
        else {
            disableButtons();
        }
    }

    @Override
    protected void disableButtons() {
        super.disableButtons();
        if (mRow != null) {
            mRow.setEnabled(false);
            mRow.setBackgroundResource(R.drawable.background_button_single_disabled);
        }
    }

    @Override
    protected void setGlyphs() {}

    @Override
    protected void initRow() {
        initUiForSingleButtonRow();
    }

    @Override
    protected void setContentDescriptions() {}

    @Override
    protected String getTypeDescription() { return ""; }

    @Override
    protected String getStatusDescription() { return ""; }

    @Override
    protected int getDeviceGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected int getOffButtonGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected int getOnButtonGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected void onButtonClicked() {}

    @Override
    protected void offButtonClicked() {}

    @Override
    protected void singleButtonClicked() {
        // Push buttons always count as a press and use the parent's handling; other buttons flip
        // the stored on state, so a button that was on is sent as off.
        if (mLightItem.isPushButton()) {
            ADCAnalyticsUtilsActions.feature("Lights", "Feature Screen", "Turn On");
            super.singleButtonClicked();
        }
        else {
            mLightItem.setLightOnState(!mLightItem.getLightOnState());
            ADCAnalyticsUtilsActions.feature("Lights", "Feature Screen", ADCAnalyticsUtilsActions.trueFalseString(mLightItem.getLightOnState()));
            // The glyph is tinted only for a non-negative last command, which matches the row
            // setup that hides the glyph when the last command is negative.
            if (mLightItem.getLastCommand() >= 0) {
                int color = mLightItem.getLightOnState() ? (mContext.getResources().getColor(R.color.lights_on)) : (mContext.getResources().getColor(R.color.dark_gray));
                BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, color);
            }
        }
    }
}

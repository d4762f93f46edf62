/*
 * Base class for one row in the lights list. The constructor stores the request sender, context,
 * customer id and command flag. It then inflates the layout from getLayoutResource without
 * attaching it to the parent, and calls init, which finds the row's views and sets up the on, off
 * and single-button click handlers. Each click updates the button look, runs a subclass hook,
 * builds a request with the subclass's buildRequest, and passes it to the LightRequestSender.
 * Subclasses supply the name, status, glyphs and on/off state, and call completeInit once that
 * data is ready so glyphs and accessibility text can be filled in.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

/**
 * Builds up the View to be used to display and manage each Lights Device list item.
 */
public abstract class LightViewItemWrapper
{
    protected View mRow;
    
    protected TextView mLightName;
    protected TextView mLightNameCentered;

    protected ImageView mLightGlyph;

    protected TextView mDimmerLabel;

    protected ImageView mOffButtonGlyph;
    protected ImageView mOnButtonGlyph;
    protected ImageView mLightGroupArrow;

    protected LinearLayout mOffButton;
    protected LinearLayout mOnButton;
    protected RelativeLayout mSingleButton;
    protected ImageView mSingleButtonStateGlyph;

    protected LightRequestSender mLightRequestSender;
    protected Context mContext;
    protected int mCustomerId;
    /**
     * Decides which background the idle button gets in updateUiForLightOff and updateUiForLightOn:
     * the normal on/off background when true, the disabled background when false.
     */
    protected boolean canSendCommand;

    /**
     * Constructor for {@link LightViewItemWrapper}.
     *
     * @param context
     */
    public LightViewItemWrapper(final LightRequestSender lightRequestSender, final Context context, final ViewGroup viewGroup, final int customerId, final boolean canSendCommand)
    {
        mLightRequestSender = lightRequestSender;
        mContext = context;
        mCustomerId = customerId;
        this.canSendCommand = canSendCommand;

        LayoutInflater lightRowLayoutInflater = LayoutInflater.from(mContext);
        // The parent is passed so the row gets layout params for that container, but attachToRoot
        // is false, so the caller must add mRow itself. getLayoutResource runs from the
        // constructor, so a subclass override runs before the subclass's own fields are set and
        // must not rely on them.
        mRow = lightRowLayoutInflater.inflate(getLayoutResource(), viewGroup, false);

        // Must come after inflation because every lookup searches mRow; an init override in a
        // subclass also runs before that subclass's field initializers.
        init();
    }

    /**
     * Looks up the row's views and attaches the button click listeners.
     */
    protected void init()
    {
        mLightName = mRow.findViewById(R.id.light_row_light_name);
        mLightNameCentered = mRow.findViewById(R.id.light_row_light_name_center);
        mLightGlyph = mRow.findViewById(R.id.light_row_light_glyph);
        mDimmerLabel = mRow.findViewById(R.id.light_row_light_dimmer_label);
        
        mOffButtonGlyph = mRow.findViewById(R.id.light_row_light_off_button_glyph);
        mOnButtonGlyph = mRow.findViewById(R.id.light_row_light_on_button_glyph);
        mOffButton = mRow.findViewById(R.id.light_row_light_off_button);
        mOnButton = mRow.findViewById(R.id.light_row_light_on_button);
        mSingleButton = mRow.findViewById(R.id.light_row_light_single_button);
        final ImageView mSingleButtonPowerGlyph = mRow.findViewById(R.id.light_row_light_single_button_power_glyph);
        mSingleButtonStateGlyph = mRow.findViewById(R.id.light_row_light_single_button_state_glyph);
        mLightGroupArrow = mRow.findViewById(R.id.light_group_arrow);
        
        // Each listener is attached only if its view exists, since findViewById returns null for
        // ids missing from the inflated layout.
        if(mOffButton != null)
        {
            mOffButton.setOnClickListener(view ->
            {
                // The button look changes before the request is built and sent, so the pressed
                // state shows at once; the off handler always reports the light as off.
                updateUiForLightOff();
                offButtonClicked();
                sendRequest(buildRequest(), false, false);
            });
        }
        if(mOnButton != null)
        {
            mOnButton.setOnClickListener(view ->
            {
                updateUiForLightOn();
                onButtonClicked();
                // The on handler always reports the light as on, so the third argument is fixed by
                // the button, not read from the device.
                sendRequest(buildRequest(), false, true);
            });
        }
        if(mSingleButton != null)
        {
            mSingleButton.setOnClickListener(view ->
            {
                singleButtonClicked();
                // isLightOn is read after singleButtonClicked, so any state change made by the
                // hook is what gets reported to the sender.
                sendRequest(buildRequest(), false, isLightOn());
            });
        }
    }

    protected abstract void singleButtonClicked();

    protected abstract void offButtonClicked();
    protected abstract void onButtonClicked();

    /**
     * @return The row view inflated from the layout resource
     */
    public View getLayout()
    {
        return mRow;
    }

    /**
     * Assumes the layout has both on and off buttons, because neither is null-checked. Example:
     * with canSendCommand false, the off button shows pressed and gray, and the on button gets the
     * single-button disabled background with the lights-on tint.
     */
    protected void updateUiForLightOff()
    {
        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button_pressed);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.gray_0));
        mOnButton.setBackgroundResource(canSendCommand ? R.drawable.background_lights_on_button : R.drawable.background_button_single_disabled);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.lights_on));
    }

    /**
     * Mirror of updateUiForLightOff: the on button shows pressed, and the off button returns to
     * its normal or disabled background depending on canSendCommand.
     */
    protected void updateUiForLightOn()
    {
        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button_pressed);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.gray_0));
        mOffButton.setBackgroundResource(canSendCommand ? R.drawable.background_lights_off_button : R.drawable.background_button_single_disabled);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.lights_off));
    }

    /**
     * Unlike the two update methods, this ignores canSendCommand and always restores the normal on
     * and off backgrounds and tints.
     */
    protected void unselectAllButtons()
    {
        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.lights_on));
        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.lights_off));
    }

    /**
     * Each button is checked for null, so this works with layouts that have only the pair of
     * buttons or only the single button.
     */
    protected void disableButtons()
    {
        if (mOffButton != null)
        {
            disableButton(mOffButton);
        }
        if (mOnButton != null)
        {
            disableButton(mOnButton);
        }
        if (mSingleButton != null)
        {
            disableButton(mSingleButton);
        }
    }

    private void disableButton(View button)
    {
        // A disabled view does not deliver clicks, so the listeners from init stop sending
        // requests; the background is replaced to show the disabled state.
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.background_button_single_disabled);
    }

    protected void setGlyphs()
    {
        // The light glyph and both button glyphs must exist in the layout, because they are not
        // null-checked here; the resource ids come from the subclass.
        mLightGlyph.setImageResource(getDeviceGlyph());
        mOffButtonGlyph.setImageResource(getOffButtonGlyph());
        mOnButtonGlyph.setImageResource(getOnButtonGlyph());
    }

    protected void setContentDescriptions()
    {
        if (mOffButton != null)
        {
            // Example: "<turn-off text> <name>", two strings joined by one space.
            mOffButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_off_device_name), getName()));
        }
        if (mOnButton != null)
        {
            mOnButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_on_device_name), getName()));
        }
        if (mSingleButton != null)
        {
            // The single button always uses the turn-on text, whatever the light's current state.
            mSingleButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_on_device_name), getName()));
        }
        // The name, type and status are joined with spaces, and the same text goes on both the
        // normal and the centered name view, whichever exist.
        String deviceDescription = String.format("%s %s %s", getName(), getTypeDescription(), getStatusDescription());
        if (mLightName != null)
        {
            mLightName.setContentDescription(deviceDescription);
        }
        if (mLightNameCentered != null)
        {
            mLightNameCentered.setContentDescription(deviceDescription);
        }
    }

    protected abstract String getName();
    protected abstract String getStatusDescription();
    protected abstract String getTypeDescription();

    protected abstract int getDeviceGlyph();
    protected abstract int getOnButtonGlyph();
    protected abstract int getOffButtonGlyph();

    protected abstract boolean isLightOn();

    /**
     * Not called from this class; subclasses call it after their device data is set, because
     * setGlyphs and setContentDescriptions read the abstract getters.
     */
    protected void completeInit()
    {
        setGlyphs();
        setContentDescriptions();
    }

    /**
     * Default row layout; a subclass can override it, but see the constructor note on when this
     * runs.
     */
    protected int getLayoutResource()
    {
        return R.layout.lights_row;
    }

    /**
     * Gets layout for a single device
     */
    public View getRow()
    {
        return mRow;
    }

    protected abstract TurnLightsOnOffWithDimmingRequest buildRequest();
    public void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean isFromGroupView, boolean isLightOn)
    {
        // Forwards the arguments unchanged; the row's own buttons always pass false for
        // isFromGroupView.
        mLightRequestSender.sendRequest(request, isFromGroupView, isLightOn);
    }
}

/*
 * An abstract command button view that shows a CommandButton's text and optional image, and
 * recolors both when its enabled state changes. init looks up the views, and update pushes text,
 * image and control type into them. Subclasses supply the layout, the accessibility description
 * and the drawable for each control type.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.wrapper.BaseSingleCommandControlView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public abstract class BaseSingleCommandButtonView extends BaseSingleCommandControlView<CommandButton>
{
	protected TextView mButtonText;
	protected ImageView mButtonImage;

	public BaseSingleCommandButtonView(Context context, CommandButton commandButton)
	{
		super(context, commandButton);
	}

	@Override
	public abstract int getLayoutResId();

	@Override
	public abstract void setTalkBackActionDescription(int descriptionId);

	@Override
	public void setEnabled(boolean enabled)
	{
		// The colors come from mCommandControl, which the superclass holds, so a command button
		// must already be set. The text uses text colors and the image uses accent or disabled
		// colors.
		super.setEnabled(enabled);
		mButtonText.setEnabled(enabled);
		setButtonTextColor(enabled ? mCommandControl.getTextColor() : mCommandControl.getTextDisabledColor());
		setButtonImageColor(enabled ? mCommandControl.getAccentColor() : mCommandControl.getDisabledColor());
	}

	@Override
	public void update(CommandButton commandControl)
	{
		super.update(commandControl);
		setButtonText(commandControl.getText());
		setButtonImage(commandControl.getImageDrawableRes());
		setButtonDrawable(commandControl.getControlType());
	}

	@Override
	public View init(Context context)
	{
		View view = super.init(context);
		// button_text must exist in the layout, since mButtonText is used without a null check.
		// button_image may be absent.
		mButtonText = (TextView) view.findViewById(R.id.button_text);
		mButtonImage = (ImageView) view.findViewById(R.id.button_image);

		return view;
	}

	public void setButtonText(String buttonText)
	{
		mButtonText.setText(buttonText);
	}

	public void setButtonTextColor(int textColor)
	{
		mButtonText.setTextColor(textColor);
	}

	public void setButtonImage(int imageResourceId)
	{
		// Non-positive ids are skipped, so 0 leaves the current image in place.
		if(mButtonImage != null && imageResourceId > 0)
		{
			mButtonImage.setImageResource(imageResourceId);
		}
	}

	public void setButtonImageColor(int color)
	{
		if(mButtonImage != null)
		{
			BaseBrandingUtils.setImageViewTint(mButtonImage, color);
		}
	}

	public abstract void setButtonDrawable(int controlTypeId);
}

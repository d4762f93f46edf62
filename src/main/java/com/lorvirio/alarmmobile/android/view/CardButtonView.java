/*
 * Card overlay button made of a glyph and a text label, inflated from a layout into this
 * LinearLayout. update applies a CardButton, or raw values, in one pass: label, a shared tint for
 * text and glyph, and the enabled state with half opacity when disabled. It then sets layout
 * params, background, vertical orientation and centered gravity.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class CardButtonView extends LinearLayout
{
	private ImageView mButtonImage;
	private TextView mButtonText;

	public CardButtonView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		// inflate attaches the layout to this view and returns this view, so the lookups find the
		// children inside it.
		View rootView = LinearLayout.inflate(context, R.layout.card_overlay_button, this);
		mButtonText = (TextView)rootView.findViewById(R.id.button_text);
		mButtonImage = (ImageView)rootView.findViewById(R.id.button_glyph);
	}

	public void update(CardOverlayAdapter.CardButton cb)
	{
		update(cb.getButtonText(), cb.getButtonGlyphRes(), cb.getButtonColor(), cb.getButtonEnabled());
	}

	public void update(String buttonText, int buttonRes, int colorRes, boolean buttonEnabled)
	{
		setButtonText(buttonText);
		// One color value tints both the label and the glyph.
		setButtonTextColor(colorRes);
		setButtonImage(buttonRes);
		setButtonImageColor(colorRes);
		this.setEnabled(buttonEnabled);
		this.setAlpha(buttonEnabled ? 1.0f : 0.5f);
		setLayoutParameters();
	}

	public void setButtonText(String newText)
	{
		mButtonText.setText(newText);
	}

	public void setButtonTextColor(int newColor)
	{
		mButtonText.setTextColor(newColor);
	}

	public void setButtonImage(int newImageResource)
	{
		mButtonImage.setImageResource(newImageResource);
	}

	public void setButtonImageColor(int newColor)
	{

		BaseBrandingUtils.setImageViewTint(mButtonImage, newColor);
	}

	private void setLayoutParameters()
	{
		// New params are built on every update: wrap content, a 4 dp bottom margin and 5 dp start
		// and end margins. They replace whatever params the parent assigned.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, ScreenUtils.dpToPixels(4F));
		lp.setMarginStart(ScreenUtils.dpToPixels(5F));
		lp.setMarginEnd(ScreenUtils.dpToPixels(5F));
		setLayoutParams(lp);
		this.setBackground(this.getResources().getDrawable(R.drawable.background_button_single_no_outline));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
}

package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

public class CardCheckBoxView extends LinearLayout
{
	private CheckBox mCheckBox;

	public CardCheckBoxView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		// inflate attaches the layout to this view, so the returned root is this layout itself.
		View checkboxRootView = inflate(context, R.layout.card_overlay_check_box, this);
		mCheckBox = (CheckBox)checkboxRootView.findViewById(R.id.overlay_checkbox);
		setLayoutParameters();
	}

	public void update(String title, boolean isChecked, CompoundButton.OnCheckedChangeListener listener)
	{
		mCheckBox.setText(title);
		// The listener is attached after setChecked, so it does not fire for the initial state
		// even when that state differs from the current one.
		mCheckBox.setOnCheckedChangeListener(null);
		mCheckBox.setChecked(isChecked);
		mCheckBox.setOnCheckedChangeListener(listener);
	}

	private void setLayoutParameters()
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
}

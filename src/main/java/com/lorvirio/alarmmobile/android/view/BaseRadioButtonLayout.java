/*
 * A scrollable single-choice list built at runtime. initWithValues inflates one row per value into
 * an inner LinearLayout, each row holding a label and a radio button. checkPosition checks one
 * button, unchecks the rest and reports the chosen value to an optional listener. The buttons are
 * not in a RadioGroup, so only checkPosition keeps the choice exclusive. Subclasses can override
 * the margin getters to change spacing.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRadioButtonLayout extends ScrollView
{

   protected LinearLayout mGroup;
   protected List<RadioButton> mRadioButtons;
   protected Object[] mValues;
   private OnRadioButtonSelectedListener mOnRadioButtonSelectedListener;

   public interface OnRadioButtonSelectedListener
   {
      void onRadioButtonSelected(Object value);
   }
   
   public void setOnRadioButtonSelectedListener(OnRadioButtonSelectedListener listener){
		mOnRadioButtonSelectedListener = listener;
	}

	public BaseRadioButtonLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

	public void init()
	{
		// The inflated content is attached to this ScrollView, and mGroup points at the row
		// container inside it where initWithValues adds rows.
		mGroup = (LinearLayout)inflate(getContext(), R.layout.radio_buttons_scrollable_content,  this).findViewById(R.id.radio_buttons_layout);
	}

	public void initWithValues(String[] strings, final Object[] values, int defaultValue, boolean shouldParseHTML)
   {
      // This body runs only once: after mValues is set, later calls are ignored even with
      // different arrays. strings needs at least values.length entries, because both arrays are
      // indexed by i.
      if(this.mValues == null)
      {
         this.mValues = values;
         mRadioButtons = new ArrayList<>();
         for(int i = 0; i < mValues.length; i++)
         {
			  RadioButton button;
			  View view;
				  view = LayoutInflater.from(getContext()).inflate(R.layout.basic_single_radio_item, mGroup, false);
				  TextView text = (TextView) view.findViewById(R.id.text);
				  if(shouldParseHTML)
				  {
					  text.setText(BaseStringUtils.fromHtml(strings[i]));
				  }
				  else
				  {
					  text.setText(strings[i]);
				  }
			  LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();
			  // All four margins from the row layout are cleared, top and bottom included, before
			  // start and end are set from the overridable getters.
			  textParams.setMargins(0, 0, 0, 0);
			  textParams.setMarginStart(getButtonTextLeftMargin());
			  textParams.setMarginEnd(getButtonTextRightMargin());
			  text.setLayoutParams(textParams);

				  button =(RadioButton) view.findViewById(R.id.radio_button);
			  LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
			  buttonParams.setMargins(0, 0, 0, 0);
			  buttonParams.setMarginStart(getButtonLeftMargin());
			  buttonParams.setMarginEnd(getButtonRightMargin());
			  button.setLayoutParams(buttonParams);

			  button.setChecked(false);
			  final int position = i;
				  // The whole row is clickable, and a click selects by index through
				  // checkPosition.
				  view.setOnClickListener(new OnClickListener()
				  {
					  @Override
					  public void onClick(View v)
					  {
						  checkPosition(position);
					  }

				  });
				  mGroup.addView(view);

			  // defaultValue is an index, not a value. For example, 1 checks the second row, and
			  // an index outside 0 to length-1 leaves every row unchecked.
			  button.setChecked(i == defaultValue);

			  mRadioButtons.add(button);
         }

         requestLayout();
      }
   }

	/**
	 * Checks the button at position, unchecks all others, then passes mValues[position] to the
	 * listener if one is set. With values {A, B, C} and position 2, the listener receives C.
	 */
	protected void checkPosition(int position)
	{
		for(int i = 0; i < mRadioButtons.size(); i++)
		{
			if(i == position)
			{
				mRadioButtons.get(i).setChecked(true);
			}
			else
			{
				mRadioButtons.get(i).setChecked(false);
			}
		}

		if (mOnRadioButtonSelectedListener != null)
		{
			mOnRadioButtonSelectedListener.onRadioButtonSelected(mValues[position]);
		}
	}

   /**
    * The default spacing is read from a dimension resource and truncated to whole pixels. The
    * button's end margin defaults to 0, while both text margins use this spacing.
    */
   public int getButtonLeftMargin(){
	   return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
   }

   public int getButtonTextLeftMargin(){
	   return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
   }

   public int getButtonRightMargin(){
	   return 0;
   }

   public int getButtonTextRightMargin(){
	   return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
   }

}

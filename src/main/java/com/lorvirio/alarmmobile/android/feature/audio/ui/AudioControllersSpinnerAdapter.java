/*
 * Supplies the selected-item view for a spinner over a list of strings, building on
 * BrandedSpinnerAdapter with the audio selector layout. getView inflates a row only when the
 * spinner gives no recycled view, keeps its text view in a holder stored in the view's tag, and
 * writes the item string into it on every call.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.List;

public class AudioControllersSpinnerAdapter extends BrandedSpinnerAdapter
{
  public AudioControllersSpinnerAdapter(AlarmMobile application, Spinner spinner, List<String> zones)
  {
    super(application, spinner, R.layout.audio_selector, R.layout.camera_spinner_item, zones);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;

    // A recycled convertView already carries its ViewHolder tag, so inflation and arrow setup run
    // only for new views; the cast below relies on every returned view having been tagged here.
    if (view == null)
    {
      // Inflate view.
      LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.audio_selector, parent, false);

      // Create view holder.
      view.setTag(new ViewHolder(view));
    }

    // Update the view holder.
    ViewHolder holder = (ViewHolder)view.getTag();
    String item = getItem(position);
    holder.update(item);

    return view;
  }

  private class ViewHolder
  {
    TextView mmText;

    public ViewHolder(View view)
    {
      mmText = (TextView)view.findViewById(R.id.audio_item_text);

      ImageView arrow = (ImageView)view.findViewById(R.id.audio_item_arrow);
      // The dropdown arrow is set once per inflated view, because the holder is built only at
      // inflation.
      arrow.setImageResource(R.drawable.icn_dropdown_arrow);
    }

    public void update(String item)
    {
      mmText.setText(item);
    }
  }
}

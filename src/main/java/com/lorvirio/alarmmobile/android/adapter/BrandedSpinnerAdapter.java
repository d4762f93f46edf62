/*
 * Spinner adapter of strings whose dropdown rows mark the currently selected entry in bold with
 * the branding accent color and show the rest in the card text color. Dropdown rows are inflated
 * from their own layout and reuse a ViewHolder stored in the view tag, while the closed spinner
 * view uses ArrayAdapter's handling of textViewResourceId.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class BrandedSpinnerAdapter extends ArrayAdapter<String> {

    private int mDropdownResourceId;
    /**
     * Read once at construction from the branding manager, so later accent changes do not reach
     * this adapter.
     */
    private int mAccentColor;
    /**
     * Kept so each dropdown row can compare its position with the spinner's current selection.
     */
    private Spinner mSpinner;

    public BrandedSpinnerAdapter(AlarmApplication application, Spinner spinnerView, List<String> items) {
        this(application, spinnerView, R.layout.toolbar_spinner_item_horizontal, R.layout.camera_spinner_item, items);
    }

    public BrandedSpinnerAdapter(AlarmApplication application, Spinner spinnerView, int textViewResourceId, int dropDownViewResourceId, List<String> items) {
        super(spinnerView.getContext(), textViewResourceId, items);
        mDropdownResourceId = dropDownViewResourceId;
        mAccentColor = application.getBrandingManager().getAccentColor();
        mSpinner = spinnerView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry a ViewHolder tag from buildConvertView, so only new rows are
        // inflated; the cast below relies on that tag.
        if (convertView == null)
            convertView = buildConvertView(parent);

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.update(getItem(position), position);

        return convertView;
    }

    /**
     * Creates new instance of dropdown view
     * @param parent - view parent for dropdown view
     * @return - new view for dropdown view
     */
    private View buildConvertView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(mDropdownResourceId, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        layout.setTag(viewHolder);
        return layout;
    }

    /**
     * Private helper class to avoid unnecessary findViewById
     */
    private class ViewHolder {
        TextView mmTextView;


        public ViewHolder(View view) {
            mmTextView = (TextView) view.findViewById(R.id.text1);
        }

        /**
         * Updates text and color for item at position
         * @param item - text for item to display
         * @param position - position of current item
         */
        public void update(String item, int position) {
            // The selected row wraps the item in a bold tag and parses it as HTML, so characters
            // such as < inside the item are read as markup too.
            if (mSpinner.getSelectedItemPosition() == position) {
                String boldText = String.format("<b>%s</b>", item);
                mmTextView.setText(Html.fromHtml(boldText));
                mmTextView.setTextColor(mAccentColor);
            }
            else {
                mmTextView.setText(item);
                // Both branches set text and color, so a recycled row that was once selected loses
                // the bold and accent color.
                mmTextView.setTextColor(getContext().getResources().getColor(R.color.card_text_color));
            }

            // Each row is kept to one line, cut with an ellipsis at the end.
            mmTextView.setSingleLine(true);
            mmTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

    }
}

/*
 * Adapts a list of irrigation controller items into rows of one shared layout, used both as a
 * spinner's closed view and as its drop-down. The closed view shows only the capitalized
 * controller name, tinted when shown in the toolbar. The drop-down rows also show a watering
 * indicator and a check mark on the entry that MainActivity reports as selected. Row views are
 * inflated once and reused through a holder stored in the view's tag.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

/**
 * Specific ArrayAdapter that renders IrrigationControllerItems in the action bar navigation spinner
 * and in the list.
 */
public class IrrigationControllerListAdapter extends ArrayAdapter<IrrigationControllerItem> {

    /**
     * Typed as MainActivity rather than a plain Context because the drop-down asks it for the
     * selected index.
     */
    private MainActivity mContext;
    private boolean mIsInToolbar;

    /**
     * See super.
     */
    public IrrigationControllerListAdapter(MainActivity context, int resource, List<IrrigationControllerItem> objects) {
        super(context, resource, objects);
        mContext = context;
        // Without the toolbar flag the text keeps whatever color the layout gives it.
        mIsInToolbar = false;
    }

    /**
     * @param isInToolbar True when this adapter is used in the toolbar list. Need this because text color is
     *                    different than the text color of the list its self.
     */
    public IrrigationControllerListAdapter(MainActivity context, int resource, List<IrrigationControllerItem> objects, boolean isInToolbar) {
        super(context, resource, objects);
        mContext = context;
        mIsInToolbar = isInToolbar;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = buildConvertView(parent);
        } else {
            view = convertView;
        }
        holder = (ViewHolder) view.getTag();
        IrrigationControllerItem item = getItem(position);

        // The icons are hidden here because the layout is shared with the drop-down, and a
        // recycled view may arrive with them visible.
        holder.doneIcon.setVisibility(View.GONE);

        holder.textView.setText(BaseStringUtils.capitalize(item.getControllerName()));
        if (mIsInToolbar) {
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.action_bar_icon_color));
        }

        holder.wateringIcon.setVisibility(View.GONE);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = buildConvertView(parent);
        } else {
            view = convertView;
        }
        holder = (ViewHolder) view.getTag();
        IrrigationControllerItem item = getItem(position);

        holder.textView.setText(BaseStringUtils.capitalize(item.getControllerName()));

        // A watering controller shows the icon at full opacity; otherwise it stays visible but
        // dimmed to 30%.
        if (item.isChildZoneWatering()){
            holder.wateringIcon.setAlpha(1.0f);
        } else {
            holder.wateringIcon.setAlpha(0.3f);
        }

        // Compares against the activity's stored selection for this item type, so only the
        // matching row shows the check mark; every other row hides it, which also clears it on
        // recycled views.
        int currentPosition = mContext.getSelectedIndex(IrrigationControllerItem.class);
        if (position == currentPosition) {
            holder.doneIcon.setVisibility(View.VISIBLE);
        } else {
            holder.doneIcon.setVisibility(View.GONE);
        }

        return view;
    }

    private View buildConvertView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because the spinner or list attaches the returned row
        // itself; the parent only supplies layout parameters.
        View view = inflater.inflate(R.layout.irrigation_controller_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.wateringIcon = view.findViewById(R.id.watering_icon_image_view);
        holder.textView = view.findViewById(R.id.controller_name_text);
        holder.doneIcon = view.findViewById(R.id.done_icon_image_view);
        view.setTag(holder);
        return view;
    }

    private class ViewHolder {
        ImageView wateringIcon;
        TextView textView;
        ImageView doneIcon;
    }

}

/*
 * Binds SettingItem objects to rows inflated from a single settings layout. setSettingsList stores
 * the caller's list itself, not a copy, and rows read it at bind time. A change to an item
 * therefore appears once the owner notifies that position, as the time zone row does. Every bind
 * resets the subtitle visibility, click listener and enabled state, because recycled holders would
 * otherwise keep another item's state.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;

import java.util.ArrayList;

/**
 * Shows a list of SettingItem rows.
 */

public class AppSettingsItemsAdapter extends RecyclerView.Adapter<AppSettingsItemsAdapter.ViewHolder>
{

    private ArrayList<SettingItem> mmSettingsList;

    /**
     * Does not notify observers. The settings fragment calls it right after attaching a new
     * adapter, so the first layout already sees the items.
     */
    public void setSettingsList(ArrayList<SettingItem> settingsList)
    {
        mmSettingsList = settingsList;
    }

    @NonNull
    @Override
    public AppSettingsItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.basic_settings_layout, parent, false);
        return new ViewHolder(cellLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        SettingItem item = mmSettingsList.get(position);

        holder.mmName.setText(item.getTitle());

        // A subtitle resource id of 0 or less means the row has no subtitle, so the view is
        // hidden.
        if (item.getSubtitle() > 0)
        {
            holder.mmSubtitle.setVisibility(View.VISIBLE);
            holder.mmSubtitle.setText(item.getSubtitle());
        }
        else
        {
            holder.mmSubtitle.setVisibility(View.GONE);
        }

        if (item.isClickable())
        {
            // The listener reads the item captured for this bind, so a recycled row always
            // triggers the item currently shown in it.
            holder.mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    item.performClick();
                }
            });

            holder.mmRow.setClickable(true);
            ViewExtensionsKt.setEnabledAndAlpha(holder.mmRow, true);
        }
        else
        {
            // The listener is cleared so that a recycled holder that once showed a clickable item
            // cannot still fire that item's click.
            holder.mmRow.setOnClickListener(null);
            holder.mmRow.setClickable(false);
            ViewExtensionsKt.setEnabledAndAlpha(holder.mmRow, false);
        }
    }

    @Override
    public int getItemCount()
    {
        // Before any list is set, the adapter reports no rows instead of failing.
        return mmSettingsList == null ? 0 : mmSettingsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mmName;
        private TextView mmSubtitle;
        private LinearLayout mmRow;

        public ViewHolder(LinearLayout itemView)
        {
            super(itemView);
            mmName = itemView.findViewById(R.id.settings_title);
            mmSubtitle = itemView.findViewById(R.id.settings_subtitle);
            mmRow = itemView;
        }
    }
}

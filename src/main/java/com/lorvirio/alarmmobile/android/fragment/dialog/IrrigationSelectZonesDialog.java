/*
 * Lets the user tick irrigation zones in a RecyclerView list, allowing one zone or many.
 * newInstance packs the zones, the initially selected ids, a title with the controller name, and
 * the buttons. onCreateDialog reads the zones and the mode, builds the view and its ZoneAdapter,
 * then seeds the selection. It takes the seed from the arguments on first creation, or from the
 * set onSaveInstanceState stored after recreation. The adapter's HashSet of zone ids is the shared
 * state that row clicks, the select and deselect buttons and positiveButtonClicked all read or
 * change.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Allows the user to pick from a list of zones to run.
 */
public class IrrigationSelectZonesDialog extends AlarmDialogFragmentNew
{
    // UI components
    private TextView mSelectAllBtn;
    private TextView mDeselectAllBtn;

    // Members
    private RecyclerView mRecyclerView;
    private ZoneAdapter mZoneAdapter;
    private ArrayList<IrrigationZoneItem> mZoneItems;
    /**
     * Read both by getCustomView and by the adapter's click handler, so it must be set before the
     * view is built.
     */
    private boolean mAllowMultiSelect;

    public static IrrigationSelectZonesDialog newInstance(Context context,
                                                          final String listenerTag,
                                                          int requestCode,
                                                          String controllerName,
                                                          boolean allowMultiSelect,
                                                          ArrayList<IrrigationZoneItem> zoneItems,
                                                          HashSet<Integer> status)
    {
        final IrrigationSelectZonesDialog fragment = new IrrigationSelectZonesDialog();

        final Bundle args = new Bundle();
        args.putString("tag", listenerTag);
        args.putBoolean("EXTRA_ALLOW_MULTI_SELECT", allowMultiSelect);
        args.putParcelableArrayList("ZONE_ITEMS", zoneItems);
        // The selection travels as a Serializable HashSet of zone ids.
        args.putSerializable("SELECTED_ZONES", status);
        // The title is formatted here with the passed context, since the new fragment has no
        // context of its own yet.
        args.putString("title_string", String.format(context.getString(R.string.irrigation_run_zones_dialog_title), controllerName));
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("request_code", requestCode);

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle dialogArgs = getArguments();

        if (dialogArgs != null)
        {
            // These fields must be filled before getCustomView, which hands mZoneItems to the
            // adapter and checks mAllowMultiSelect.
            mZoneItems = dialogArgs.getParcelableArrayList("ZONE_ITEMS");
            mAllowMultiSelect = dialogArgs.getBoolean("EXTRA_ALLOW_MULTI_SELECT");

            builder.customView(getCustomView(), false);

            initButtons(dialogArgs, builder);
            setTitle(dialogArgs, builder);

            // The seed from the arguments is used only on first creation. After recreation the
            // saved STATUS set restores the user's edits instead. setStatus merges into the new
            // adapter's empty set.
            if(savedInstanceState == null)
            {
                mZoneAdapter.setStatus((HashSet<Integer>) dialogArgs.getSerializable("SELECTED_ZONES"));
            }
        }

        if (savedInstanceState != null)
        {
            mZoneAdapter.setStatus((HashSet<Integer>) savedInstanceState.getSerializable("STATUS"));
        }

        return builder.build();
    }

    private View getCustomView()
    {
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_zones_dialog, null);

        // Select all, deselect all and their divider are made visible only in multi-select mode.
        if (mAllowMultiSelect)
        {
            // Set up the UI
            mSelectAllBtn = container.findViewById(R.id.select_all_button);
            mSelectAllBtn.setVisibility(View.VISIBLE);
            mSelectAllBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mZoneAdapter.selectAllZones();
                    // The list is rebound so every checkbox reflects the changed set.
                    mZoneAdapter.notifyDataSetChanged();
                }
            });

            mDeselectAllBtn = container.findViewById(R.id.deselect_all_button);
            mDeselectAllBtn.setVisibility(View.VISIBLE);
            mDeselectAllBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mZoneAdapter.deselectAllZones();
                    mZoneAdapter.notifyDataSetChanged();
                }
            });

            container.findViewById(R.id.buttons_divider).setVisibility(View.VISIBLE);
        }

        mRecyclerView = container.findViewById(R.id.zones_list);
        mZoneAdapter = new ZoneAdapter(mZoneItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mZoneAdapter);

        return container;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState)
    {
        super.onSaveInstanceState(savedState);

        // The adapter's set is saved under STATUS for onCreateDialog to restore.
        savedState.putSerializable("STATUS", mZoneAdapter.getStatus());
    }

    @Override
    protected void positiveButtonClicked()
    {
        if (mZoneAdapter.getStatus() != null)
        {
            Bundle extras = getArguments().getBundle("extra_args");
            if(extras == null)
            {
                extras = new Bundle();
            }

            // The adapter's set itself is put into extra_args under selected_multi_choice_items.
            extras.putSerializable("selected_multi_choice_items", mZoneAdapter.getStatus());

            getArguments().putBundle("extra_args", extras);
        }
    }

    /**
     * Binds zones to checkbox rows and keeps the ids of checked zones in status.
     */
    public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ViewHolder>
    {
        private ArrayList<IrrigationZoneItem> zones;

        /**
         * Ids of checked zones. Clicks and selectAllZones add only enabled zones, while setStatus
         * adds whatever ids it is given.
         */
        private HashSet<Integer> status;

        public ZoneAdapter(ArrayList<IrrigationZoneItem> zones)
        {
            this.zones = zones;
            this.status = new HashSet<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.irrigation_select_zones_row, parent, false);

            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position)
        {
            final IrrigationZoneItem irrigationZoneItem = zones.get(position);
            final int zoneId = irrigationZoneItem.getZoneId();

            // The checkbox's view id becomes the zone id.
            holder.zoneCheckBox.setId(zoneId);
            holder.zoneCheckBox.setText(irrigationZoneItem.getZoneName());

            if (irrigationZoneItem.isEnabled())
            {
                holder.zoneCheckBox.setEnabled(true);
                // The checked state is recomputed from the set on every bind, so a recycled row
                // does not keep the state of the zone it showed before.
                holder.zoneCheckBox.setChecked(status.contains(zoneId));

                // In single-select mode, checking a zone clears all others
                holder.zoneCheckBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // onClick runs after the checkbox has toggled, so isChecked is the new
                        // state. In single-select mode the set is cleared before the new id is
                        // added, and the rebind unchecks the others. For example, with zone 3
                        // checked, clicking zone 5 leaves {5} and clears 3's box.
                        if (holder.zoneCheckBox.isChecked())
                        {
                            holder.zoneCheckBox.setChecked(true);
                            if (!mAllowMultiSelect)
                            {
                                status.clear();
                                status.add(zoneId);

                                notifyDataSetChanged();
                            }
                            else
                            {
                                status.add(zoneId);
                            }
                        }
                        else
                        {
                            holder.zoneCheckBox.setChecked(false);
                            status.remove(zoneId);
                        }
                    }
                });
            }
            else
            {
                // Disabled zones are shown unchecked and cannot be toggled, whatever the set
                // holds.
                holder.zoneCheckBox.setEnabled(false);
                holder.zoneCheckBox.setOnCheckedChangeListener(null);
                holder.zoneCheckBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount()
        {
            // A null zone list shows an empty list.
            return (zones == null) ? 0 : zones.size();
        }

        public void selectAllZones()
        {
            // Adds every enabled zone and leaves existing entries in place.
            for (IrrigationZoneItem z : zones)
            {
                if (z.isEnabled())
                {
                    status.add(z.getZoneId());
                }
            }
        }

        public void deselectAllZones()
        {
            status.clear();
        }

        public HashSet<Integer> getStatus()
        {
            return status;
        }

        public void setStatus(HashSet<Integer> newStatus)
        {
            // Merges rather than replaces; the HashSet drops duplicate ids.
            for(Integer newStat : newStatus)
            {
                this.status.add(newStat);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private CheckBox zoneCheckBox;
            public ViewHolder(View itemView)
            {
                super(itemView);

                zoneCheckBox = itemView.findViewById(R.id.zones_checkbox_list_item);
            }
        }
    }
}

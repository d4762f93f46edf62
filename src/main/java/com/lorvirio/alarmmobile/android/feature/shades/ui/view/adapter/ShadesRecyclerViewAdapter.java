/*
 * Turns a list of shade presentables into rows of the shared light row layout, each with a name, a
 * glyph, an optional level slider and two command buttons. On each bind a new ShadeStateAdapter
 * wraps the row's presentable and is attached to the ViewHolder, whose update method reads every
 * displayed value from it. Slider releases and button taps look up their item by the holder's
 * current adapter position in the list held here. They report that item, with the slider's
 * progress, to the listener given at construction. setShadesList swaps in a whole list, and
 * refresh redraws one row.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadeItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadesUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for shades.
 */

public class ShadesRecyclerViewAdapter extends RecyclerView.Adapter<ShadesRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference and read by the holders' listeners when an event fires, so after
     * setShadesList the listeners index into the new list.
     */
    private List<ShadePresentable> mItems = new ArrayList<>();
    private SeekBarDeviceStateAdapter.SeekBarChangeListener mListener;


    public ShadesRecyclerViewAdapter(SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setShadesList(List<ShadePresentable> items) {
        // The caller's list itself is kept, not copied, and it may be null; getItemCount treats
        // null as zero rows.
        this.mItems = items;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lights_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getAdapterPosition is used rather than the position parameter, and the item comes from
        // the current list at that index.
        ShadePresentable shadePresentable = mItems.get(holder.getAdapterPosition());

        // A new state adapter is made for every bind, so a recycled holder never keeps the
        // previous row's presentable.
        DevicePresentableStateAdapter<ViewHolder, ShadePresentable, Integer> deviceAdapter = new ShadeStateAdapter(holder, shadePresentable, mListener);

        // The holder gets its adapter before updateView, so anything that reads mmDeviceAdapter
        // during the redraw, such as update, sees this row's presentable.
        holder.setAdapter(deviceAdapter);
        deviceAdapter.updateView();
    }

    @Override
    public int getItemCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    public void refresh(ShadePresentable presentable) {
        // The row is found with indexOf, so the presentable must equal an item in the current list
        // under ShadePresentable's equals.
        notifyItemChanged(mItems.indexOf(presentable));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SeekBarDeviceView<ShadePresentable> {

        /**
         * Set on every bind through setAdapter; update and the state getters assume it is present.
         */
        protected ShadeStateAdapter mmDeviceAdapter;

        private TextView mmDeviceDescription;
        private TextView mmDeviceDescriptionCentered;
        private ImageView mmDeviceGlyph;
        private ProgressPulseAnimation mmProgressPulseAnimation;
        private TextView mmSeekBarLabel;
        private SeekBar mmSeekBar;
        private ImageView mmPositiveButtonGlyph;
        private ImageView mmNegativeButtonGlyph;
        private LinearLayout mmNegativeButton;
        private LinearLayout mmPositiveButton;
        /**
         * Format string for the level label, filled with the slider value in update and while the
         * user drags.
         */
        private String mShadeLevelPercentage;

        public ViewHolder(View rowView) {
            super(rowView);

            init();
        }

        protected void init() {
            mShadeLevelPercentage = itemView.getContext().getString(R.string.seekbar_label);
            mmDeviceDescription = (TextView) itemView.findViewById(R.id.light_row_light_name);
            mmDeviceDescriptionCentered = (TextView) itemView.findViewById(R.id.light_row_light_name_center);
            mmDeviceGlyph = (ImageView) itemView.findViewById(R.id.light_row_light_glyph);
            mmSeekBarLabel = (TextView) itemView.findViewById(R.id.light_row_light_dimmer_label);
            mmSeekBar = (SeekBar) itemView.findViewById(R.id.light_row_light_dimmer);
            mmNegativeButtonGlyph = itemView.findViewById(R.id.light_row_light_off_button_glyph);
            mmPositiveButtonGlyph = itemView.findViewById(R.id.light_row_light_on_button_glyph);
            mmNegativeButton = itemView.findViewById(R.id.light_row_light_off_button);
            mmPositiveButton = itemView.findViewById(R.id.light_row_light_on_button);

            // Pulses the device glyph between startPolling and clearPolling; startPolling replaces
            // this instance with a new one.
            mmProgressPulseAnimation = new ProgressPulseAnimation(mmDeviceGlyph);

            BaseResourcesCollection resourcesCollection = new ShadeItemResourcesCollection(itemView.getContext());

            // The glyph starts as the closed icon, and update never changes it.
            mmDeviceGlyph.setImageResource(R.drawable.icn_shades_closed);
            // 3 is the open state, 2 the closed state.
            mmPositiveButtonGlyph.setImageResource(resourcesCollection.getResTuple(3).getIcon());
            mmNegativeButtonGlyph.setImageResource(resourcesCollection.getResTuple(2).getIcon());

            mmSeekBar.setContentDescription(itemView.getContext().getString(R.string.shade_level));
        }

        @Override
        public void update() {
            // Both flags are read once, and enabled greys out the slider and both buttons
            // together.
            boolean enabled = mmDeviceAdapter.isEnabled();
            boolean hasSeekBar = mmDeviceAdapter.deviceHasSeekBar();

            itemView.setContentDescription(mmDeviceAdapter.getContentDescription());

            mmDeviceDescription.setText(mmDeviceAdapter.getDeviceName());
            mmDeviceDescriptionCentered.setText(mmDeviceAdapter.getDeviceName());

            // Rows with a slider show the left name and the slider with its label, while rows
            // without one show only the centered name. For example, hasSeekBar false hides the
            // slider, the label and the left name and shows the centered name.
            mmSeekBar.setVisibility(hasSeekBar ? View.VISIBLE : View.GONE);
            ViewExtensionsKt.setEnabledAndAlpha(mmSeekBar, enabled);

            mmSeekBarLabel.setVisibility(mmDeviceAdapter.deviceHasSeekBar() ? View.VISIBLE : View.GONE);

            mmDeviceDescription.setVisibility(hasSeekBar ? View.VISIBLE : View.GONE);
            mmDeviceDescriptionCentered.setVisibility(hasSeekBar ? View.GONE : View.VISIBLE);

            // Slider progress and the label are set only when the slider is shown, so a hidden
            // slider keeps its earlier progress.
            if (hasSeekBar) {
                mmSeekBar.setProgress(mmDeviceAdapter.getSeekBarValue());
                // The label is set here directly because the change listener rewrites it only for
                // user drags, not for this setProgress call.
                mmSeekBarLabel.setText(String.format(mShadeLevelPercentage, mmDeviceAdapter.getSeekBarValue()));

                // Color the seek bar based on whether the shade is open or closed.
                ShadesUtils.setSeekBarColorOpenClosed(itemView.getContext(), mmSeekBar, mmDeviceAdapter.isOpen());
            }

            // Button state is applied whether or not the row has a slider.
            ViewExtensionsKt.setEnabledAndAlpha(mmPositiveButton, enabled);
            mmPositiveButton.setBackgroundResource(mmDeviceAdapter.getPositiveButtonBackgroundResource());
            BaseBrandingUtils.setImageViewTint(mmPositiveButtonGlyph, mmDeviceAdapter.getPositiveButtonGlyphColor());
            mmPositiveButton.setContentDescription(mmDeviceAdapter.getPositiveButtonContentDescription());

            ViewExtensionsKt.setEnabledAndAlpha(mmNegativeButton, enabled);
            mmNegativeButton.setBackgroundResource(mmDeviceAdapter.getNegativeButtonBackgroundResource());
            BaseBrandingUtils.setImageViewTint(mmNegativeButtonGlyph, mmDeviceAdapter.getNegativeButtonGlyphColor());
            mmNegativeButton.setContentDescription(mmDeviceAdapter.getNegativeButtonContentDescription());
        }

        @Override
        public void setAdapter(DevicePresentableStateAdapter deviceAdapter) {
            mmDeviceAdapter = (ShadeStateAdapter) deviceAdapter;
        }

        @Override
        public View getView() {
            return itemView;
        }

        /**
         * A new animation is made on each start, so clearPolling stops only the one started last.
         */
        @Override
        public void startPolling() {
            mmProgressPulseAnimation = new ProgressPulseAnimation(mmDeviceGlyph);
            mmProgressPulseAnimation.start();
        }

        @Override
        public void clearPolling() {
            mmProgressPulseAnimation.stop(true);
        }

        @Override
        public void setSeekBarChangeListener(final SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
            // These listeners read mItems and getAdapterPosition when the event fires, not when
            // they are set, so they report whatever item holds the holder's position at that
            // moment.
            mmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Adapter position is used to find the item when dragging stops; no item is
                    // sent while the holder has no position.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onStopTrackingTouch(mItems.get(position), seekBar.getProgress());
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the label live; the new level reaches the listener
                    // only when the drag stops.
                    if (fromUser) {
                        mmSeekBarLabel.setText(String.format(mShadeLevelPercentage, progress));
                    }
                }
            });


            // Each tap sends the item and the slider's current progress, even on rows whose slider
            // is hidden.
            mmPositiveButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPositiveButtonClicked(mItems.get(position), mmSeekBar.getProgress());
                }
            });

            // Uses the same lookup as the positive button, so a holder without a position ignores
            // the tap.
            mmNegativeButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onNegativeButtonClicked(mItems.get(position), mmSeekBar.getProgress());
                }
            });
        }
    }
}

/*
 * RecyclerView adapter for a list of checkable devices, each drawn from a presentable that also
 * holds its checked flag, so check state lives in the data rather than the views. The adapter
 * registers itself with the MultiDeviceView on construction; tapping a row toggles both the
 * checkbox and the presentable, then tells the click listener. Query methods walk the presentables
 * to report the status shared by checked devices, their ids, or whether all are in status 2 or 3,
 * and setDevicesList carries checked flags to a new list by id. Rows with status 13 show an error
 * layout and cannot be checked.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.MultiStateItemPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.MultiDeviceView;
import com.lorvirio.alarmmobile.android.view.StateAdapter;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;

public class CheckBoxItemRecyclerViewAdapter<P extends OpenCloseDevicePresentable> extends RecyclerView.Adapter<CheckBoxItemRecyclerViewAdapter.ViewHolder>
    implements StateAdapter<MultiDeviceView, Integer> {

    public interface BasicSingleMultiViewClickListener {
        void onDeviceChecked();
    }

    private MultiDeviceView mMultiDeviceView;
    /**
     * Source of rows and of check state; getItemCount treats null as no rows.
     */
    private ArrayList<P> mmOpenCloseDevicePresentables;
    private BasicSingleMultiViewClickListener mClickListener;

    public CheckBoxItemRecyclerViewAdapter(MultiDeviceView singleMultiDeviceView, ArrayList<P> basicSingleMultiDevicePresentables, BasicSingleMultiViewClickListener clickListener) {
        mMultiDeviceView = singleMultiDeviceView;
        mmOpenCloseDevicePresentables = basicSingleMultiDevicePresentables;
        mMultiDeviceView.setAdapter(this);
        mClickListener = clickListener;
    }

    /**
     * Checked flags are copied before the swap so a refreshed list keeps the current selection;
     * the RecyclerView is not notified here.
     */
    public void setDevicesList(ArrayList<P> newPresentables){
        if (!ListUtils.isNullOrEmpty(mmOpenCloseDevicePresentables)) {
            copyPresentablesCheckedState(mmOpenCloseDevicePresentables, newPresentables);
        }

        mmOpenCloseDevicePresentables = newPresentables;
    }


    /**
     * Indexes old presentables by id, then copies the checked flag to each new presentable with a
     * matching id; new ids keep their own flag and old ids missing from the new list are dropped.
     * If two old items share an id, the later one wins, since SparseArray replaces the earlier
     * entry.
     */
    private void copyPresentablesCheckedState(ArrayList<P> oldPresentables, ArrayList<P> newPresentables) {
        SparseArray<MultiStateItemPresentable> oldPresenterMap = new SparseArray<>();
        for (P presentable : oldPresentables) {
            oldPresenterMap.append(presentable.getId(), presentable);
        }

        for (P newPresentable : newPresentables) {
            OpenCloseDevicePresentable oldMatchedPresentable =
                    (OpenCloseDevicePresentable) oldPresenterMap.get(newPresentable.getId());

            if (oldMatchedPresentable != null) {
                newPresentable.setChecked(oldMatchedPresentable.isChecked());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.device_checkbox_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OpenCloseDevicePresentable presentable = mmOpenCloseDevicePresentables.get(holder.getAdapterPosition());
        // Device status 13 shows the error layout instead of the checkbox.
        boolean showError = presentable.getDeviceStatus() == 13;

        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
        // for error rows.
        holder.mmDeviceCheckBox.setVisibility(showError ? View.INVISIBLE : View.VISIBLE);
        holder.mmDeviceCheckBox.setEnabled(!showError);
        holder.mmDeviceStatusGlyph.setVisibility(showError ? View.GONE : View.VISIBLE);
        holder.mmDeviceErrorGlyph.setVisibility(showError ? View.VISIBLE : View.GONE);

        holder.mmDeviceName.setText(presentable.getDeviceDescription());
        holder.mmDeviceStatus.setText(presentable.getDeviceStatusDescription());
        holder.mmDeviceStatus.setTextColor(presentable.getDeviceStatusDescriptionColor());

        holder.mmDeviceStatusGlyph.setImageResource(presentable.getIcon());
        BaseBrandingUtils.setImageViewTint(holder.mmDeviceStatusGlyph, presentable.getDeviceStatusColor());

        holder.mmDeviceWarningText.setVisibility(showError ? View.VISIBLE : View.GONE);


        holder.mmRow.setOnClickListener(null);
        holder.mmDeviceCheckBox.setChecked(presentable.isChecked());
        holder.mmRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled error rows ignore taps. The view and the presentable are flipped
                // separately, staying in step because setChecked above matched them at bind time.
                if (holder.mmDeviceCheckBox.isEnabled()) {
                    holder.mmDeviceCheckBox.toggle();
                    presentable.setChecked(!presentable.isChecked());
                    mClickListener.onDeviceChecked();
                }
            }
        });

        // Each bind either starts or clears the pulse animation, so a recycled holder does not
        // keep the animation of its previous row.
        if(presentable.isDevicePolling()) {
            holder.startPolling();
        }
        else {
            holder.clearPolling();
        }
    }

    @Override
    public int getItemCount() {
        return mmOpenCloseDevicePresentables == null ? 0 : mmOpenCloseDevicePresentables.size();
    }

    public void updateView() {
        mMultiDeviceView.update();
    }

    /**
     * Returns the status shared by every checked device, or 0 when none is checked or two checked
     * devices differ; e.g. checked statuses 2, 2, 3 give 0, while 2, 2 give 2.
     */
    public Integer getState() {
        boolean firstBinaryStateSeen = false;
        int selectedDeviceState = 0;

        for (P presentable : mmOpenCloseDevicePresentables) {
            if (presentable.isChecked()) {
                int curDeviceBinaryState = presentable.getDeviceStatus();

                if (!firstBinaryStateSeen) {
                    selectedDeviceState = curDeviceBinaryState;
                    firstBinaryStateSeen = true;
                }
                else if (selectedDeviceState != curDeviceBinaryState) {
                    // Checked devices have differing states.
                    return 0;
                }
            }
        }

        return selectedDeviceState;
    }

    public ArrayList<Integer> getSelectedDevicesIds(){
        ArrayList<Integer> selectedIds = new ArrayList<>();

        for(P presentable : getSelectedDevicesPresentables()){
            selectedIds.add(presentable.getId());
        }

        return selectedIds;
    }

    private ArrayList<P> getSelectedDevicesPresentables(){
        ArrayList<P> selectedPresentables = new ArrayList<>();

        for (P presentable : mmOpenCloseDevicePresentables) {
            if(presentable.isChecked()){
                selectedPresentables.add(presentable);
            }
        }

        return selectedPresentables;
    }

    @Override
    public long getItemId(int position) {
        // Row id is the device id.
        return mmOpenCloseDevicePresentables.get(position).getId();
    }

    /**
     * Changes data only; rows show it after their next bind.
     */
    public void uncheckAllDevices(){
        for(P curPresentable : mmOpenCloseDevicePresentables){
            curPresentable.setChecked(false);
        }
    }

    /**
     * Checks the first device with the given id and reports whether one was found; other devices
     * keep their checked state.
     */
    public boolean validateShortcut(int deviceId){
        for(P curPresentable : mmOpenCloseDevicePresentables){
            if(curPresentable.getId() == deviceId){
                curPresentable.setChecked(true);
                return true;
            }
        }

        return false;
    }

    /**
     * True when every checked device has status 2 or 3, including when none is checked; any other
     * checked status returns false.
     */
    public boolean getSelectedDeviceStateAllOpenOrClosed(){
        for(P curPresentable : mmOpenCloseDevicePresentables){
            if(curPresentable.isChecked() && (curPresentable.getDeviceStatus() != 3 &&
                    curPresentable.getDeviceStatus() != 2)){
                return false;
            }
        }

        return true;
    }

    /**
     * Caches row subviews and owns one pulse animation per row, which lives as long as the holder
     * is reused.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mmRow;

        private CheckBox mmDeviceCheckBox;
        private TextView mmDeviceName;
        private TextView mmDeviceStatus;
        private ImageView mmDeviceStatusGlyph;
        private ImageView mmDeviceErrorGlyph;
        private TextView mmDeviceWarningText;

        private ProgressPulseAnimationWrapper mmAnimation;

        public ViewHolder(LinearLayout view) {
            super(view);

            mmRow = view;

            mmDeviceCheckBox = (CheckBox) view.findViewById(R.id.check_box);
            mmDeviceName = (TextView) mmRow.findViewById(R.id.device_name);
            mmDeviceStatus = (TextView) mmRow.findViewById(R.id.device_status_text);
            mmDeviceStatusGlyph = (ImageView) mmRow.findViewById(R.id.device_status_icon);
            mmDeviceErrorGlyph = (ImageView) mmRow.findViewById(R.id.insecure_glyph);
            mmDeviceWarningText = (TextView) mmRow.findViewById(R.id.insecure_warning_text);

            mmAnimation = new ProgressPulseAnimationWrapper();
        }

        public void startPolling() {
            mmAnimation.startPolling(mmDeviceStatusGlyph, mmDeviceStatus);
        }

        public void clearPolling() {
            mmAnimation.clearPolling(true);
        }
    }
}

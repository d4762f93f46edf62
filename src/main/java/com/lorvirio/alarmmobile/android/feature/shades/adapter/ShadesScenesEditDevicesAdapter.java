/*
 * Binds shade actions in the scene editor and keeps each ActionShade's level and desired
 * open/close status in step with its row's buttons and seek bar. onBindScenesViewHolder looks the
 * shade up in the cached shades list to choose the layout. setupView wires the seek bar so that
 * releasing it writes the level and status back into the action and selects the matching button.
 * Button presses go through updateAction and selectButtonAtIndex, which also recolor the seek bar
 * as open or closed.
 */
package com.lorvirio.alarmmobile.android.feature.shades.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder.ShadesAdapterHelper;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder.ShadesViewHolder;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadesUtils;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;

import java.util.ArrayList;
import java.util.HashMap;

public class ShadesScenesEditDevicesAdapter extends ScenesEditDeviceAdapter<ActionShade> {

    public ShadesScenesEditDevicesAdapter(AlarmApplication alarmApplication, HashMap<Integer, BaseAction> actionsHash, ArrayList<ActionShade> actions) {
        super(alarmApplication, actionsHash, actions);
    }

    @Override
    public ScenesViewHolder createViewHolder(LinearLayout containerView) {
        return new ShadesViewHolder(containerView);
    }

    @Override
    protected void updateAction(int buttonId, ScenesViewHolder holder, int position) {
        ActionShade action = mItems.get(position);

        // The helper's table maps the button index to a status, and the action keeps that status;
        // only the value 3 is treated as opening here.
        int desiredOpenCloseStatus = mHelper.getButtonDeviceStates()[buttonId];
        boolean isOpening = desiredOpenCloseStatus == 3;
        action.setDesiredOpenCloseStatus(desiredOpenCloseStatus);
        ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;

        // An opening status with level 0 is raised to full. A shade saved at level 0 whose opening
        // button is pressed gets level 100 on both the action and the seek bar, so the saved
        // action never pairs opening with level 0.
        if (isOpening && action.getShadeLevel() == 0) {
            action.setShadeLevel(100);
            shadesViewHolder.mSeekBar.setProgress(100);
        }

        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), shadesViewHolder.mSeekBar, isOpening);
    }

    /**
     * Reports whether the status stored on the action equals the status that the given button
     * index maps to in the helper's table.
     */
    @Override
    protected boolean desiredStateEqualsCurrentState(int buttonIndex, int position) {
        ActionShade shade = mItems.get(position);
        int desiredState = shade.getDesiredOpenCloseStatus();
        int state = mHelper.getButtonDeviceStates()[buttonIndex];
        return desiredState == state;
    }

    /**
     * Resets a row before reuse. The seek bar becomes INVISIBLE and keeps its space, the label
     * becomes GONE, and setupView sets both visibilities again on the next bind.
     */
    @Override
    protected void clearRecycledViewUI(ScenesViewHolder holder) {
        super.clearRecycledViewUI(holder);

        ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;
        shadesViewHolder.mShadeGlyphFrame.setOnClickListener(null);
        shadesViewHolder.mShadeName.setText("");
        shadesViewHolder.mShadeNameCenter.setText("");
        shadesViewHolder.mSeekBar.setVisibility(View.INVISIBLE);
        shadesViewHolder.mSeekBarLabel.setVisibility(View.GONE);
    }

    @Override
    public void onBindScenesViewHolder(ScenesViewHolder holder, int position) {
        ActionShade action = mItems.get(position);
        super.initCard(holder, action.getDeviceName(), position);

        ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;

        // The shade list comes from the application cache, not from a new request. When the
        // action's device is not in that list, the row falls back to the multilevel layout.
        GetShadesListResponse response = mAlarmApplication.getCachedResponse(GetShadesListResponse.class);
        ShadeItem shadeItem = getShadeItemFromId(response, action.getDeviceId());
        boolean supportsMultilevel = shadeItem == null ? true : shadeItem.getSupportsMultilevel();
        setupView(shadesViewHolder, action, supportsMultilevel);
    }

    /**
     * Linear search by id that returns the first match, or null when no item matches.
     */
    private ShadeItem getShadeItemFromId(GetShadesListResponse response, int deviceId) {

        for (ShadeItem item : response.getShadesList()) {
            if (item.getId() == deviceId) {
                return item;
            }
        }
        return null;
    }

    /**
     * After the base class applies the selection, index 0 colors the seek bar as closed and every
     * other index colors it as open.
     */
    @Override
    protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder holder, int position) {
        super.selectButtonAtIndex(buttonIndex, holder, position);
        boolean opening = buttonIndex != 0;
        ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;
        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), shadesViewHolder.mSeekBar, opening);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    /**
     * Supplies a ShadesAdapterHelper, a new instance on each call.
     */
    @Override
    public ScenesEditDeviceAdapterHelper getAdapterHelper() {
        return new ShadesAdapterHelper();
    }

    /**
     * A single-level shade shows only the centered name, while a multilevel shade shows the top
     * name, the label and the seek bar. The seek bar color follows the saved level, and any
     * nonzero level counts as open.
     */
    protected void setupView(ShadesViewHolder holder, ActionShade actionShade, boolean supportsMultilevel) {

        boolean isOpen = actionShade.getShadeLevel() != 0;
        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), holder.mSeekBar, isOpen);
        holder.mShadeNameCenter.setVisibility(supportsMultilevel ? View.GONE : View.VISIBLE);
        holder.mShadeName.setVisibility(supportsMultilevel ? View.VISIBLE : View.GONE);
        holder.mSeekBarLabel.setVisibility(supportsMultilevel ? View.VISIBLE : View.GONE);
        holder.mSeekBar.setVisibility(supportsMultilevel ? View.VISIBLE : View.GONE);

        holder.mShadeName.setText(actionShade.getDeviceName());
        holder.mShadeNameCenter.setText(actionShade.getDeviceName());
        holder.mSeekBar.setProgress(actionShade.getShadeLevel());
        // The label is formatted from the progress just set, so it shows the saved level.
        holder.mSeekBarLabel.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.seekbar_label), holder.mSeekBar.getProgress()));
        holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the label follows the drag; the action is not changed until the touch ends.
                holder.mSeekBarLabel.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.seekbar_label), progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            // On release, the level and status are written to the action and the matching button
            // is selected, with -1 passed as the position. For example, releasing at 40 stores
            // level 40 and status 3 and selects button 1. Releasing at 0 stores status 2 and
            // selects button 0.
            public void onStopTrackingTouch(SeekBar seekBar) {

                int progress = seekBar.getProgress();
                actionShade.setShadeLevel(progress);
                actionShade.setDesiredOpenCloseStatus(progress == 0 ? 2 : 3);

                selectButtonAtIndex(progress == 0 ? 0 : 1, holder, -1);
            }
        });
    }
}

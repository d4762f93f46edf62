package com.lorvirio.alarmmobile.android.feature.scenes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the edit device scenes screen.
 */
public abstract class ScenesEditDeviceAdapter<A extends BaseAction> extends RecyclerView.Adapter<ScenesViewHolder>{

    protected AlarmApplication mAlarmApplication;
    protected ArrayList<A> mItems;
    protected ScenesEditDeviceAdapterHelper mHelper;

    /**
     * Adapter constructor.
     *
     * @param alarmApplication The application's business object.
     */
    public ScenesEditDeviceAdapter(AlarmApplication alarmApplication, HashMap<Integer, BaseAction> actionsMap,
                                   ArrayList<A> availableDevices) {
        mAlarmApplication = alarmApplication;
        // The helper is fetched before any card is built because every styling method reads its
        // resource arrays; this calls a subclass method before the subclass constructor has run,
        // so the override must not rely on subclass fields.
        mHelper = getAdapterHelper();
        // Only devices that already have an action in the map are shown; the device list keeps its
        // order and the map decides which entries stay.
        initAdapter(actionsMap, availableDevices);
        notifyDataSetChanged();
    }

    @Override
    public ScenesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the card_stub, insert the stub into the created card
        LinearLayout viewgroup = (LinearLayout) LayoutInflater.from(parent.getContext())
                                                              .inflate(R.layout.scenes_card_stub, parent, false);
        // The subclass decides the holder type; the stub is inflated without attaching to the
        // parent, as RecyclerView requires.
        return createViewHolder(viewgroup);
    }

    @Override
    public void onBindViewHolder(ScenesViewHolder holder, int position) {
        onBindScenesViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Guards the window before initAdapter has filled the list, reporting no rows instead of
        // throwing.
        if (mItems == null) {
            return 0;
        }
        else {
            return mItems.size();
        }
    }

    /**
     * Adapter helper initializer. Adds all allowed devices into adapter display list.
     *
     * @param actionsMap        Dictionary of key device ID, value action.
     * @param availableDevices  List of all devices the selected system has regardless of allowed devices in current
     *                          scene.
     */
    public final void initAdapter(HashMap<Integer, BaseAction> actionsMap, ArrayList<A> availableDevices) {
        // A fresh list replaces any earlier one, so calling this again rebuilds the display list
        // rather than appending to it.
        mItems = new ArrayList<>();
        for (A device : availableDevices) {
            // Devices are matched by device ID against the map keys; a device with no action is
            // left out, and an empty map gives an empty adapter.
            if (actionsMap.containsKey(device.getDeviceId())) {
                mItems.add(device);
            }
        }
    }

    /**
     * Stamps each button with a title, an initial state, and an on click listener.
     *
     * @param holder View holder wrapping the UI items
     * @param switchName    Name of device to be displayed in UI.
     * @param desiredState  The desired state passed in by the deviceAction of the scene.
     *
     * @see     #hasHeader()
     * @see     #updateAction(int, ScenesViewHolder, int)
     */
    protected void initCard(final ScenesViewHolder holder, String switchName, final int desiredState) {

        // Set the UI elements for the recycled card prior to styling
        clearRecycledViewUI(holder);

        // Set the name of the device
        if (hasHeader()) {
            holder.mmDeviceName.setText(switchName);
        } else {
            // Without a header the whole header view is hidden, so the device name is never set
            // for such cards.
            holder.mmHeader.setVisibility(View.GONE);
        }

        // Only the length of this array is used here, so the helper's state array must have one
        // entry per button index checked.
        int[] deviceStateButtonStates = mHelper.getButtonDeviceStates();

        // Loops to find desiredState
        for (int i = 0; i < deviceStateButtonStates.length; i++) {
            if (desiredStateEqualsCurrentState(i, desiredState)) {
                // Selects device button with desiredState
                selectButtonAtIndex(i, holder, desiredState);
                // Stops at the first matching index, so at most one button starts selected; if
                // none match, every button stays in its cleared state.
                break;
            }
        }

        // Assigns listener for each iterated button to select it and update the action on button press
        for (int i = 0; i < holder.mmButtons.length; i++){
            // The index is copied into a final local so each listener keeps its own button
            // position.
            final int tempIndex = i;
            holder.mmButtons[i].setOnClickListener(view -> {
                // Pressing the button that already matches the scene's desired state does nothing,
                // so no update is sent for it.
                if (!desiredStateEqualsCurrentState(tempIndex, desiredState)) {
                    selectButtonAtIndex(tempIndex, holder, desiredState);
                    updateAction(tempIndex, holder, desiredState);
                }
            });
        }
    }

    /**
     * Resets all of the buttons in a card to their default state
     *
     * @param holder View handler wrapping buttons and text
     */
    protected void clearRecycledViewUI(ScenesViewHolder holder) {
        // Color and colorFilter of btns is held in these two arrays:
        int[] buttonBackgroundsOff = mHelper.getButtonBackgroundOffResourceIds();
        int[] buttonColors = mHelper.getButtonColors();

        // Reset all the button color values to base state
        for (int btnIndex = 0; btnIndex < holder.mmButtons.length; btnIndex++) {
            // The helper arrays are indexed by button position, so each must be at least as long
            // as the holder's button array.
            View button = holder.mmButtons[btnIndex];
            ImageView glyph = holder.mmButtonGlyphs[btnIndex];
            // Holders with no text views, either null or empty, get a null text and only their
            // background and glyph are styled.
            TextView text = holder.mmButtonTexts != null && holder.mmButtonTexts.length > 0
                    ?  holder.mmButtonTexts[btnIndex]
                    : null;

            button.setBackgroundResource(buttonBackgroundsOff[btnIndex]);
            setGlyphTintColor(glyph, holder.itemView.getContext().getResources().getColor(buttonColors[btnIndex]));
            if (text != null) {
                text.setTextColor(holder.itemView.getContext().getResources().getColor(buttonColors[btnIndex]));
            }
        }
    }

    /**
     * Visually selects a button at a given index for the current view holder.
     *
     * @param selectedIndex The index of the button that needs to be highlighted to a selected appearance
     * @param holder        The view holder wrapping the button
     */
    protected void selectButtonAtIndex(int selectedIndex, ScenesViewHolder holder, int desiredState) {
        // Color and colorFilter of btns is held in these arrays:
        int[] buttonBackgroundsOn = mHelper.getButtonBackgroundOnResourceIds();
        int[] buttonBackgroundsOff = mHelper.getButtonBackgroundOffResourceIds();
        int[] buttonColorsOff = mHelper.getButtonColors();

        // Iterates over all buttons for the current view holder
        for (int i = 0; i < holder.mmButtons.length; i++) {
            View button = holder.mmButtons[i];
            ImageView glyph = holder.mmButtonGlyphs[i];
            TextView text = holder.mmButtonTexts != null && holder.mmButtonTexts.length > 0
                    ? holder.mmButtonTexts[i]
                    : null;

            // Every button is restyled on each selection, so the earlier selected button is
            // returned to its off colors in the same pass.
            if (i == selectedIndex) {
                button.setBackgroundResource(buttonBackgroundsOn[i]);
                // The selected button shows a white glyph and text on its on background, whatever
                // its off color is.
                setGlyphTintColor(glyph, holder.itemView.getContext().getResources().getColor(R.color.white));
                if (text != null) {
                    text.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                }
            } else {
                button.setBackgroundResource(buttonBackgroundsOff[i]);
                setGlyphTintColor(glyph, holder.itemView.getContext().getResources().getColor(buttonColorsOff[i]));
                if (text != null) {
                    text.setTextColor(holder.itemView.getContext().getResources().getColor(buttonColorsOff[i]));
                }
            }
        }
    }

    public void setGlyphTintColor(ImageView imageView, int color) {
        BaseBrandingUtils.setImageViewTint(imageView, color);
    }

    /**
     * Should be called to create a view holder with the proper view type from the view group.
     *
     * @param viewGroup View group containing the holder stub
     * @return Configured view holder
     */
    public abstract ScenesViewHolder createViewHolder(LinearLayout viewGroup);

    /**
     * Should be called to bind scene data to the ui within a view holder.
     *
     * @param holder Adapter view holder
     * @param position Position on the adapter's list
     */
    public abstract void onBindScenesViewHolder(ScenesViewHolder holder, int position);

    /**
     * Retrieves an adapter helper. Helpers standardize display of buttons and other style items for adapters.
     */
    public abstract ScenesEditDeviceAdapterHelper getAdapterHelper();

    /**
     * Used to update a device's desired state after a button is pressed.
     * This should be used to do things such as adding actions to deviceOptions.
     *
     * @param buttonPosition    The index position of the button being selected.
     * @param holder            View holder wrapping buttons for each device card.
     */
    protected abstract void updateAction(final int buttonPosition, final ScenesViewHolder holder, int desiredState);

    /**
     * Compares desired state passed in by scene when opening edit mode against the current state of the device.
     *
     * @param index         Position or index of device
     * @param desiredState  Desired state of device in integer form
     *
     * @return              True if the current state of the device and desired state of the switch are the same;
     *                      False otherwise.
     */
    protected abstract boolean desiredStateEqualsCurrentState(int index, int desiredState);

    /**
     * Returns true if card should be initialized with a header otherwise false.
     */
    protected boolean hasHeader() {
        // Subclasses override this to return false when cards should hide the header.
        return true;
    }
}

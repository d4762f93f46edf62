/*
 * Supplies a card overlay for one garage door, titled with the door name and showing at most one
 * button chosen from the door state number fixed at construction. A tap on the title or on that
 * button goes to an optional listener. A button tap passes the device id, a target state and the
 * door name. The overlay offers no checkboxes and never reports a malfunction.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;

import java.util.ArrayList;

public class CardGarageDoorOverlayAdapter extends CardOverlayAdapter {
    private int mGarageDeviceId;

    public interface GarageDoorOverlayClickListener {

        void onOverlayGarageDoorButtonClick(int deviceId, int desiredState, CharSequence deviceName);

        void onOverlayTitleClick();
    }

    /**
     * Optional; while it is null, title and button taps are dropped silently.
     */
    private GarageDoorOverlayClickListener mListener;

    private CharSequence mGarageDoorName;
    private int mGarageDoorState;

    public CardGarageDoorOverlayAdapter(CardOverlay overlay, Context context, CharSequence garageDoorName,
                                        int garageDoorState, int garageDeviceId) {
        super(overlay, context);
        mGarageDoorName = garageDoorName;
        mGarageDoorState = garageDoorState;
        mGarageDeviceId = garageDeviceId;
    }

    public void setGarageDoorOverlayClickListener(GarageDoorOverlayClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ArrayList<CardButton> getCardButtons() {
        ArrayList<CardButton> arrayList = new ArrayList<CardButton>();
        // State 2 yields an open button, states 0 and 3 yield a close button, and any other state
        // returns an empty list, so the overlay then has no buttons.
        switch (mGarageDoorState) {
            case 2:
                arrayList.add(new CardButton(getString(R.string.open),
                        getColor(R.color.garage_open), R.drawable.icn_garage_opening));
                break;
            case 0:
            case 3:
                arrayList.add(new CardButton(getString(R.string.close),
                        getColor(R.color.garage_closed), R.drawable.icn_garage_closing));
                break;
            default:
                break;
        }
        return arrayList;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        return null;
    }

    @Override
    public CharSequence getTitleText() {
        return mGarageDoorName;
    }

    @Override
    public CharSequence getContentDescription() {
        // Spoken text is the door name, a newline, then the garage door options hint.
        return getTitleText() + "\n" + getString(R.string.accessibility_garage_door_options);
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        // The position is not read because at most one button exists; for example state 2 shows
        // the open button and a tap sends desiredState 3.
        if (mListener != null) {
            // State 2 requests 3, every other state requests 2
            mListener.onOverlayGarageDoorButtonClick(mGarageDeviceId,
                    (mGarageDoorState == 2) ? 3 : 2,
                    mGarageDoorName);
        }
    }

    @Override
    public String deviceMalfunctionText() {
        return null;
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }
}

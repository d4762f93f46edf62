/*
 * Supplies the buttons, title and click handling for a card overlay about one reader, from a name,
 * a reader state and a device id fixed at construction. getCardButtons picks buttons from the
 * state and the account's write permissions. buttonAtPositionClicked maps the same state to the
 * state value to command and passes it, with the reader id, name and a buzz-open flag, to the
 * registered listener. With no listener set, clicks do nothing. Only states 3 and 2 produce
 * buttons or commands, and any other state yields an empty button list.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;

import java.util.ArrayList;

public class CardReaderOverlayAdapter extends CardOverlayAdapter {

    private int mReaderDeviceId;
    /**
     * Reader state value; only 3 and 2 are handled by the switches in getCardButtons and
     * buttonAtPositionClicked.
     */
    private int mReaderState;
    private CharSequence mReaderName;
    private ReaderOverlayClickListener mListener;

    public CardReaderOverlayAdapter(CardOverlay overlay, Context context, CharSequence readerName, int readerState, int readerDeviceId) {
        super(overlay, context);
        mReaderName = readerName;
        mReaderState = readerState;
        mReaderDeviceId = readerDeviceId;
    }

    public void setReaderOverlayClickListener(ReaderOverlayClickListener listener) {
        mListener = listener;
    }

    @Override
    public ArrayList<CardButton> getCardButtons() {
        final ArrayList<CardButton> cardButtons = new ArrayList<>();

        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();

        // Button order matters here. In state 2, with both permissions, unlock sits at position 0
        // and buzz open at position 1, which buttonAtPositionClicked relies on.
        switch (mReaderState) {
            case 3:
                if (msaManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS)) {
                    cardButtons.add(new CardButton(getString(R.string.reader_lock), getColor(R.color.reader_locked), R.drawable.icn_user_control_closed));
                }
                break;
            case 2:
                if (msaManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS)) {
                    cardButtons.add(new CardButton(getString(R.string.reader_unlock), getColor(R.color.reader_unlocked), R.drawable.icn_user_control_open));
                }
                if (msaManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL)) {
                    cardButtons.add(new CardButton(getString(R.string.reader_buzz_open), getColor(R.color.reader_unlocked), R.drawable.icn_buzz_open));
                }
                break;
        }

        return cardButtons;
    }

    @Override
    public CharSequence getTitleText() {
        return mReaderName;
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {

        if (mListener != null) {
            // Stays 0 for states other than 3 and 2, so the listener is still called, with command
            // 0.
            int readerStateToCommand = 0;
            boolean isBuzzOpen = false;

            switch (mReaderState) {
                case 3:
                    readerStateToCommand = 2;
                    break;
                case 2:
                    readerStateToCommand = 3;

                    // Only this state offers a buzz open button
                    if (AccessControlUtils.isBuzzOpenOnlyAccount() || position == 1) {
                        isBuzzOpen = true;
                    }
                    break;
            }

            mListener.onReaderOverlayButtonClick(mReaderDeviceId, readerStateToCommand, mReaderName, isBuzzOpen);
        }
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }

    @Override
    public String deviceMalfunctionText() {
        return "";
    }

    @Override
    public CharSequence getContentDescription() {
        return "";
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    public interface ReaderOverlayClickListener {
        void onOverlayTitleClick();

        void onReaderOverlayButtonClick(int readerId, int command, CharSequence readerName, boolean isBuzzOpen);
    }
}

/*
 * Lets a card configure its header's inner button: icon, state with enabled flag, and a listener
 * called on click.
 */
package com.lorvirio.alarmmobile.android.fragment;

public interface CardHeaderInnerButtonDelegate {
    void setCardHeaderInnerButtonIcon(int iconRes);
    void updateCardHeaderInnerButtonState(int sensorIconState, boolean enabled);
    void setCardHeaderInnerButtonListener(CardHeaderInnerButtonListener listener);

    interface CardHeaderInnerButtonListener {
        void onCardHeaderInnerButtonClicked();
    }
}

/*
 * Base class that feeds content to a CardOverlay and receives its clicks. Constructing one links
 * it to the overlay. After that, update and updateButtons forward to the overlay, which calls back
 * into the abstract getters here for the title, check boxes, buttons and warning state. Subclasses
 * supply the data and react to title, button and check box events by list position, while the
 * resource helpers read strings and colors from the stored context.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import java.util.List;

/**
 * CardOverlayAdapter.java
 *
 * adapter abstraction that supplies the data shown by a CardOverlay
 *
 */
public abstract class CardOverlayAdapter {

    private CardOverlay mCardOverlay;

    protected Context mContext;

    public CardOverlayAdapter(CardOverlay cardOverlay, Context context) {
        mCardOverlay = cardOverlay;
        // Registers this adapter with the overlay before anything can call update, which needs it.
        mCardOverlay.setCardOverlayAdapter(this);

        mContext = context;
    }

    //public

    public void update() {
        mCardOverlay.update();
    }

    public void updateButtons() {
        mCardOverlay.updateButtons();
    }

    //inheritance

    public abstract CharSequence getTitleText();

    public abstract CharSequence getContentDescription();

    public abstract List<CardCheckBox> getCardCheckBoxes();

    public abstract List<CardButton> getCardButtons();

    public abstract boolean isDeviceInMalfunction();

    public abstract String deviceMalfunctionText();

    public abstract void buttonTitleClicked();

    public abstract void buttonAtPositionClicked(int position);

    /**
     * Does nothing by default, so subclasses without check boxes need not override it.
     */
    public void checkBoxAtPositionChecked(int position, boolean checked) {}

    //resource helpers

    public String getString(int stringId) {
        return mContext.getResources().getString(stringId);
    }

    public int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    //public nested classes

    public static class CardButton {
        private String mmText;
        private int mmColor;
        private int mmGlyphRes;
        private boolean mmIsEnabled;

        public CardButton(String text, int color, int imageGlyphRes) {
            mmText = text;
            mmColor = color;
            mmGlyphRes = imageGlyphRes;
            // Buttons start enabled; setEnabled changes only this flag.
            mmIsEnabled = true;
        }

        public String getButtonText() { return mmText;}
        public int getButtonColor() { return mmColor; }
        public int getButtonGlyphRes() { return mmGlyphRes; }

        public boolean getButtonEnabled() { return mmIsEnabled;}

        public void setEnabled(boolean value) {
            mmIsEnabled = value;
        }
    }


    /**
     * Not static, so each instance belongs to an adapter instance and must be created inside a
     * subclass or through an adapter reference.
     */
    public class CardCheckBox {
        private String mmText;
        private boolean mmIsChecked;

        public CardCheckBox(String text, boolean isChecked) {
            mmText = text;
            mmIsChecked = isChecked;
        }

        public String getCheckBoxText() {
            return mmText;
        }

        public boolean isChecked() {
            return mmIsChecked;
        }
    }
}

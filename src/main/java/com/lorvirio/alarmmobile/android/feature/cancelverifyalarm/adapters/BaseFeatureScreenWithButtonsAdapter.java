/*
 * Defines the content that a button screen view reads: subclasses supply titles, an image glyph
 * and colour, instruction text, and an ordered list of buttons, each made of text and a colour.
 * Clicks come back as a position and are passed unchanged to the listener given at construction,
 * so that listener decides what each position means.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;

import java.util.ArrayList;

/***
 * Base adapter that subclasses will extend to return content and work with a FeatureScreenWithButtonsView
 */

public abstract class BaseFeatureScreenWithButtonsAdapter
{
    protected FeatureScreenViewResources mResources;
    /**
     * Receives every click forwarded by buttonAtPositionClicked, so it must be set before any
     * button can be clicked.
     */
    protected ButtonClickListener mButtonClickListener;

    public BaseFeatureScreenWithButtonsAdapter(FeatureScreenViewResources resources, FeatureScreenWithButtonsView view, ButtonClickListener buttonClickListener)
    {
        mResources = resources;
        mButtonClickListener = buttonClickListener;
    }

    public abstract CharSequence getFirstTitle();
    public abstract String getSecondTitle();
    public abstract int getImageGlyph();
    public abstract CharSequence getInstructionsText();
    public abstract ArrayList<Button> getButtons();
    public abstract int getImageColor();

    /**
     * Inner (non-static) class, so a Button can only be created through an adapter instance, as
     * subclasses do inside getButtons.
     */
    public class Button
    {
        private String buttonText;
        private int buttonColor;

        public Button(String buttonText, int buttonColor)
        {
            this.buttonText = buttonText;
            this.buttonColor = buttonColor;
        }

        public String getButtonText()
        {
            return buttonText;
        }

        public int getButtonColor()
        {
            return buttonColor;
        }
    }

    public interface ButtonClickListener
    {
        void buttonAtPositionClicked(int position);
    }

    /**
     * Forwards the position as it is, with no bounds check, so the listener sees exactly the index
     * the view reports.
     */
    public void buttonAtPositionClicked(int positionAtButton)
    {
        mButtonClickListener.buttonAtPositionClicked(positionAtButton);
    }
}

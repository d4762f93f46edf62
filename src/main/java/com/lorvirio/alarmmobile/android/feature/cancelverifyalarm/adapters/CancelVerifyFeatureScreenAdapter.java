/*
 * Supplies the cancel/verify screen's content by looking up a resource tuple for the screen kind
 * fixed at construction. Each text, glyph and colour getter reads the tuple for that kind again on
 * every call. Buttons come from one shared tuple per group of kinds rather than from the adapter's
 * own kind.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;

import java.util.ArrayList;

/***
 * The Cancel/Verify Alarm Screen's FeatureScreenWithButtonsAdapter which provides custom overrides to return content
 */

public class CancelVerifyFeatureScreenAdapter extends BaseFeatureScreenWithButtonsAdapter
{
    /**
     * Fixed for the adapter's lifetime, so showing a different kind means building a new adapter,
     * as the fragment does for each result.
     */
    private CancelVerifyFeatureScreenEnum mScreenKind;

    public CancelVerifyFeatureScreenAdapter(FeatureScreenViewResources resources, FeatureScreenWithButtonsView view, CancelVerifyFeatureScreenEnum screenKind, ButtonClickListener handleButtonClickListener)
    {
        super(resources, view, handleButtonClickListener);
        mScreenKind = screenKind;
    }

    @Override
    public CharSequence getFirstTitle()
    {
        return mResources.getResTuple(mScreenKind).firstTitle;
    }

    @Override
    public String getSecondTitle()
    {
        return mResources.getResTuple(mScreenKind).secondTitle;
    }

    @Override
    public int getImageGlyph()
    {
        return mResources.getResTuple(mScreenKind).imageGlyph;
    }

    @Override
    public CharSequence getInstructionsText()
    {
        return mResources.getResTuple(mScreenKind).instructionsText;
    }

    @Override
    public int getImageColor()
    {
        return mResources.getResTuple(mScreenKind).imageColor;
    }

    @Override
    public ArrayList<Button> getButtons()
    {
        ArrayList<Button> buttons = new ArrayList<>();

        // FALSE_ALARM and CONFIRM_ALARM both take their single button from the CONFIRM_ALARM
        // tuple, and both failure kinds take theirs from the FAILURE_SIGNAL_NOT_SENT tuple.
        // UNKNOWN matches no case and returns an empty list.
        switch (mScreenKind)
        {
            case FALSE_ALARM:
            case CONFIRM_ALARM:
                buttons.add(new Button(
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM).buttonText,
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM).buttonColor));
                break;
            case FAILURE_SIGNAL_NOT_SENT:
            case FAILURE_SIGNAL_ALREADY_SENT:
                buttons.add(new Button(
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT).buttonText,
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT).buttonColor));
                break;
        }

        return buttons;
    }
}

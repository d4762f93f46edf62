/*
 * Builds the data for a card overlay that lets the user move a partition to another arming state
 * and pick arming options for it. The constructor works out which states to offer from the current
 * one, merges the options those states allow with their default selection, and seeds the selected
 * set from those defaults. getCardButtons and getCardCheckBoxes rebuild the button and checkbox
 * lists and keep them in fields, so they must run before the position-based click callbacks, which
 * index into the latest lists. Checkbox changes edit the shared selected set, which the enable
 * check reads, and a button click hands that same set object to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;
import com.lorvirio.alarmmobile.android.view.PartitionPresentableStateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardSecurityOverlayAdapter extends CardOverlayAdapter {

    /**
     * Fixes the order in which options are seeded and in which their checkboxes appear, so
     * checkbox positions follow this array and skip options no offered state allows.
     */
    public static final ArmingOptionEnum[] ORDERED_ARMING_OPTIONS = {ArmingOptionEnum.SILENT_ARMING,
            ArmingOptionEnum.NO_ENTRY_DELAY, ArmingOptionEnum.BYPASS,
            ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS, ArmingOptionEnum.NIGHT_ARMING};

    /**
     * Options currently checked; mutated in place by checkbox callbacks and passed by reference to
     * the listener on a button click.
     */
    private Set<ArmingOptionEnum> mSelectedArmingOptions;

    /**
     * States offered as buttons, fixed at construction from the current arming state.
     */
    private List<ArmingStateEnum> mArmingStateChoices;

    /**
     * Keys are the options allowed by at least one offered state; the value is true when any
     * offered state selects that option by default.
     */
    private HashMap<ArmingOptionEnum, Boolean> mArmingOptionChoices;

    /**
     * Replaced on every getCardButtons call; buttonAtPositionClicked indexes into whichever list
     * was built last.
     */
    private ArrayList<CardButton> mCardButtons;

    /**
     * Replaced on every getCardCheckBoxes call; checkBoxAtPositionChecked indexes into whichever
     * list was built last.
     */
    private ArrayList<CardCheckBox> mCardCheckBoxes;

    private SecurityOverlayClickListener mListener;

    private PartitionPresentableStateAdapter presentableStateAdapter;

    /**
     * @param cardOverlay Single instance of {@link CardOverlay} to bind data for
     * @param context     Instance of {@link Context} to do all the necessary string retrievals
     */
    public CardSecurityOverlayAdapter(CardOverlay cardOverlay,
                                      Context context,
                                      PartitionPresentableStateAdapter presentableStateAdapter, ArmingStateEnum mmArmingState) {
        super(cardOverlay, context);
        this.presentableStateAdapter = presentableStateAdapter;
        // This starts empty and is then seeded with the options the offered states select by default.
        mSelectedArmingOptions = new HashSet<>();
        // For example, a current state of DISARM gives [ARM_STAY, ARM_AWAY], and any other state
        // gives [DISARM].
        mArmingStateChoices = CardSecurityOverlayAdapter.getArmingStateChoices(mmArmingState);
        mArmingOptionChoices = CardSecurityOverlayAdapter.getArmingOptionChoices(presentableStateAdapter.getArmingStatesWithValidOptions(), mArmingStateChoices);
        for (ArmingOptionEnum aoe : ORDERED_ARMING_OPTIONS) {
            // Boolean.TRUE.equals treats both a missing key (null) and false as not selected, so
            // only options defaulted on by some offered state are seeded.
            if (Boolean.TRUE.equals(mArmingOptionChoices.get(aoe))) {
                mSelectedArmingOptions.add(aoe);
            }
        }
    }

    public void setSecurityOverlayClickListener(SecurityOverlayClickListener listener) {
        mListener = listener;
    }

    @Override
    public ArrayList<CardButton> getCardButtons() {
        mCardButtons = new ArrayList<>();
        for (ArmingStateEnum armingState : mArmingStateChoices) {
            // Buttons are added in the order of mArmingStateChoices; a state without a case here
            // adds no button.
            switch (armingState) {
                case DISARM:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_disarm), getColor(R.color.system_disarmed), R.drawable.icn_system_disarmed));
                    break;
                case ARM_STAY:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_stay), getColor(R.color.system_armed_stay), R.drawable.icn_system_armed_stay));
                    break;
                case ARM_AWAY:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_away), getColor(R.color.system_armed_away), R.drawable.icn_system_armed_away));
                    break;
                case ARM_NIGHT:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_night), getColor(R.color.system_armed_night), R.drawable.icn_system_armed_night));
                    break;
            }
        }

        // Enabled state depends on mSelectedArmingOptions, so buttons built before any checkbox
        // change reflect the default selection.
        setButtonsEnabledDisabled(mCardButtons);

        return mCardButtons;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        mCardCheckBoxes = new ArrayList<>();
        boolean isOptionSelected;
        for (ArmingOptionEnum aoe : ORDERED_ARMING_OPTIONS) {
            // Only options some offered state allows get a checkbox, so an option missing from
            // mArmingOptionChoices shifts later positions down by one.
            if (mArmingOptionChoices.containsKey(aoe)) {
                switch (aoe) {
                    case BYPASS:
                        isOptionSelected = true;
                        // The box is checked if the option is in the selected set, which starts
                        // with the state defaults.
                        if (!mSelectedArmingOptions.contains(aoe)) {
                            isOptionSelected = false;
                        }
                        mCardCheckBoxes.add(new SecurityCardCheckBox(aoe, getString(R.string.arming_dialog_arming_bypass_open_zones), isOptionSelected));
                        break;
                    // Each remaining case repeats the BYPASS logic and differs only in its label
                    // string.
                    case NO_ENTRY_DELAY:
                        isOptionSelected = true;
                        if (!mSelectedArmingOptions.contains(aoe)) {
                            isOptionSelected = false;
                        }
                        mCardCheckBoxes.add(new SecurityCardCheckBox(aoe, getString(R.string.arming_dialog_arming_no_delay_checkbox), isOptionSelected));
                        break;
                    case SILENT_ARMING:
                        isOptionSelected = true;
                        if (!mSelectedArmingOptions.contains(aoe)) {
                            isOptionSelected = false;
                        }
                        mCardCheckBoxes.add(new SecurityCardCheckBox(aoe, getString(R.string.arming_dialog_silent_arming_checkbox), isOptionSelected));
                        break;
                    case NIGHT_ARMING:
                        isOptionSelected = true;
                        if (!mSelectedArmingOptions.contains(aoe)) {
                            isOptionSelected = false;
                        }
                        mCardCheckBoxes.add(new SecurityCardCheckBox(aoe, getString(R.string.arming_dialog_night_arming_checkbox), isOptionSelected));
                        break;
                    case SELECTIVELY_BYPASS_SENSORS:
                        isOptionSelected = true;
                        if (!mSelectedArmingOptions.contains(aoe)) {
                            isOptionSelected = false;
                        }
                        mCardCheckBoxes.add(new SecurityCardCheckBox(aoe, getString(R.string.arming_dialog_selectively_bypass_sensors), isOptionSelected));
                        break;
                }
            }
        }
        return mCardCheckBoxes;
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }

    @Override
    public CharSequence getTitleText() {
        return presentableStateAdapter.getDeviceName();
    }

    @Override
    public String deviceMalfunctionText() {
        // Returns no text, matching isDeviceInMalfunction, which reports no malfunction.
        return null;
    }

    @Override
    public CharSequence getContentDescription() {
        // The accessibility description is the device name followed, on a new line, by the arming
        // options label.
        return getTitleText() + "\n" + getString(R.string.accessibility_arming_options);
    }

    @Override
    public void buttonTitleClicked() {
        // Clicks are ignored until a listener has been set.
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        if (mListener != null) {
            // Every entry in mCardButtons is a SecurityCardButton, so the cast holds; the set
            // passed is the adapter's own field, not a snapshot.
            mListener.onOverlayArmingStateButtonClick(presentableStateAdapter.getDeviceId(), ((SecurityCardButton) mCardButtons.get(position)).getArmingState(), mSelectedArmingOptions);
        }
    }

    @Override
    public void checkBoxAtPositionChecked(int position, boolean isChecked) {
        // Adding an already present option or removing an absent one leaves the set unchanged, so
        // repeated callbacks with the same value are harmless.
        ArmingOptionEnum armingOption = ((SecurityCardCheckBox) (mCardCheckBoxes.get(position))).getArmingOption();

        if (isChecked) {
            mSelectedArmingOptions.add(armingOption);
        } else {
            mSelectedArmingOptions.remove(armingOption);
        }

        // Runs after the set is updated so that the button refresh sees the new selection.
        updateButtons();
    }

    private void setButtonsEnabledDisabled(List<CardButton> cardButtons) {
        // Recomputed from the current selection on each call rather than cached, so it tracks
        // checkbox changes.
        List<ArmingStateEnum> invalidArmingStateChoices = getInvalidArmingStateChoices(presentableStateAdapter.getArmingStatesWithValidOptions(), presentableStateAdapter.getArmingStatesWithInvalidOptions(), mSelectedArmingOptions);
        for (CardButton cardButton : cardButtons) {
            // A button is disabled only if its state is listed as invalid; an offered state
            // missing from the valid-options list is never listed, so its button stays enabled.
            cardButton.setEnabled(!invalidArmingStateChoices.contains(((SecurityCardButton) cardButton).getArmingState()));
        }
    }

    /**
     * A null current state fails the DISARM comparison and so also yields only DISARM.
     */
    public static List<ArmingStateEnum> getArmingStateChoices(ArmingStateEnum mmArmingState) {
        List<ArmingStateEnum> armingStateChoices = new ArrayList<>();
        if (mmArmingState == ArmingStateEnum.DISARM) {
            armingStateChoices.add(ArmingStateEnum.ARM_STAY);
            armingStateChoices.add(ArmingStateEnum.ARM_AWAY);
        } else {
            armingStateChoices.add(ArmingStateEnum.DISARM);
        }
        return armingStateChoices;
    }

    public static HashMap<ArmingOptionEnum, Boolean> getArmingOptionChoices(List<ArmingStateWithValidArmingOptions> validArmingStates, List<ArmingStateEnum> armingStateChoices) {
        HashMap<ArmingOptionEnum, Boolean> armingOptionsChoices = new HashMap<>();
        for (ArmingStateWithValidArmingOptions validOption : validArmingStates) {
            // States the overlay does not offer are skipped, so their options never become
            // checkboxes.
            if (armingStateChoices.contains(validOption.getArmingState())) {

                for (ArmingOptionWithState optionWithState : validOption.getArmingOptionsWithState()) {

                    // Merges by logical OR: if ARM_STAY lists SILENT_ARMING unselected and
                    // ARM_AWAY lists it selected, the result is true whatever order they come in.
                    armingOptionsChoices.put(optionWithState.getArmingOptionEnum(), armingOptionsChoices.containsKey(optionWithState
                            .getArmingOptionEnum()) ? armingOptionsChoices.get(optionWithState.getArmingOptionEnum()) || optionWithState.isSelected
                            () : optionWithState.isSelected());
                }
            }
        }
        return armingOptionsChoices;
    }

    public static List<ArmingStateEnum> getInvalidArmingStateChoices(List<ArmingStateWithValidArmingOptions> validArmingStates,
                                                                     List<ArmingStateWithInvalidArmingOptions> invalidArmingStates,
                                                                     Set<ArmingOptionEnum> selectedArmingOptions) {
        // Keyed by state, so if a state appears twice the later entry replaces the earlier one.
        Map<ArmingStateEnum, ArmingStateWithInvalidArmingOptions> invalidStateList = new HashMap<>();
        for (ArmingStateWithInvalidArmingOptions invalidArmingState : invalidArmingStates) {
            invalidStateList.put(invalidArmingState.getArmingState(), invalidArmingState);
        }
        Map<ArmingStateEnum, ArmingStateWithValidArmingOptions> validStateList = new HashMap<>();
        for (ArmingStateWithValidArmingOptions validArmingState : validArmingStates) {
            validStateList.put(validArmingState.getArmingState(), validArmingState);
        }
        List<ArmingStateEnum> invalidArmingStateChoices = new ArrayList<>();

        // TEST 1: are all selected arming options contained in the valid options for this state
        // If --> arming button stays
        // Else --> arming button becomes disabled/grayed out
        // TEST 2:  if chosen arming option combination is listed for this state AS INVALID
        // If --> Arming button becomes disabled/grayed out
        // Else --> arming button stays
        for (ArmingStateEnum armingState : validStateList.keySet()) {
            //TEST 1
            if (validStateList.get(armingState).getArmingOptions().containsAll(selectedArmingOptions)) {

                //TEST 2
                Set<InvalidArmingOption> potentialInvalidOptions = invalidStateList.get(armingState).getInvalidOptions();
                // The match uses set equality, so an invalid combination {BYPASS, NO_ENTRY_DELAY}
                // disables the state only when the selection is exactly those two options, not a
                // larger set containing them.
                for (InvalidArmingOption invalidSet : potentialInvalidOptions) {
                    if (selectedArmingOptions.equals(invalidSet.getInvalidOption())) {
                        invalidArmingStateChoices.add(armingState);
                        break;
                    }
                }

            } else {
                // For example, a selection of {BYPASS} for a state whose valid options are only
                // {SILENT_ARMING} fails containsAll and disables that state; an empty selection
                // always passes this test.
                invalidArmingStateChoices.add(armingState);
            }
        }
        // Order follows HashMap iteration, not input order; callers here only test membership.
        return invalidArmingStateChoices;
    }

    /**
     * Receives title clicks and arming-state button clicks, the latter with the device id, chosen
     * state and selected options.
     */
    public interface SecurityOverlayClickListener {
        void onOverlayTitleClick();

        void onOverlayArmingStateButtonClick(int mmDeviceId,
                                             ArmingStateEnum mmArmingState,
                                             Set<ArmingOptionEnum> mmSelectedArmingOptions);
    }

    /**
     * Inner class so it can use the enclosing adapter's resources; it carries the arming state
     * that a click at its position requests.
     */
    public class SecurityCardButton extends CardButton {

        ArmingStateEnum mmArmingState;

        public SecurityCardButton(ArmingStateEnum mmArmingState,
                                  String buttonString,
                                  int buttonColor,
                                  int buttonIcon) {
            super(buttonString, buttonColor, buttonIcon);
            this.mmArmingState = mmArmingState;
        }


        public ArmingStateEnum getArmingState() {
            return mmArmingState;
        }
    }

    /**
     * Carries the arming option that checking or unchecking this box adds to or removes from the
     * selected set.
     */
    public class SecurityCardCheckBox extends CardCheckBox {
        ArmingOptionEnum mmArmingOption;

        public SecurityCardCheckBox(ArmingOptionEnum mmArmingOption,
                                    String checkBoxString,
                                    boolean isChecked) {
            super(checkBoxString, isChecked);
            this.mmArmingOption = mmArmingOption;
        }

        public ArmingOptionEnum getArmingOption() {
            return mmArmingOption;
        }
    }
}

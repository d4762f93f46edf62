/*
 * Plain JUnit tests, run without Robolectric, of the static arming rules in
 * CardSecurityOverlayAdapter and ArmingUtils. The helpers valid, invalid and invalidOption build
 * the inputs. One kind is a state with its allowed options and each option's checked flag; the
 * other is a state with the option combinations it refuses. The tests pass these lists to the
 * adapter's choice methods. They call ArmingUtils directly for option validity, the state sent for
 * a set of options, per-partition validity and the string form of an option set.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The arming rules the security card's overlay and the arming dialog rest on: which states are
 * offered, which options show and start checked, which buttons a choice of options greys out,
 * and how the options turn into the state that is sent.
 */
public class ArmingRulesTest {

    @Test
    public void disarmedOffersStayAndAwayArmedOffersOnlyDisarm() {
        // From DISARM, ARM_STAY and ARM_AWAY are offered in that order. From ARM_NIGHT, an armed
        // state, only DISARM is offered.
        assertEquals(Arrays.asList(ArmingStateEnum.ARM_STAY, ArmingStateEnum.ARM_AWAY),
                CardSecurityOverlayAdapter.getArmingStateChoices(ArmingStateEnum.DISARM));
        assertEquals(Collections.singletonList(ArmingStateEnum.DISARM),
                CardSecurityOverlayAdapter.getArmingStateChoices(ArmingStateEnum.ARM_NIGHT));
    }

    @Test
    public void optionsOfOfferedStatesAreMergedAndStartCheckedIfAnyStateSelectsThem() {
        // ARM_NIGHT is not among the states offered from DISARM, so its BYPASS must be left out of
        // the merged choices.
        List<ArmingStateWithValidArmingOptions> valid = Arrays.asList(
                valid(ArmingStateEnum.ARM_STAY, new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, false)),
                valid(ArmingStateEnum.ARM_AWAY, new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, true),
                        new ArmingOptionWithState(ArmingOptionEnum.NO_ENTRY_DELAY, false)),
                valid(ArmingStateEnum.ARM_NIGHT, new ArmingOptionWithState(ArmingOptionEnum.BYPASS, true)));

        // Merging STAY and AWAY: SILENT_ARMING is false under STAY but true under AWAY, so it
        // starts checked. NO_ENTRY_DELAY appears only under AWAY, unchecked, and NIGHT's BYPASS is
        // dropped, giving a size of 2.
        HashMap<ArmingOptionEnum, Boolean> choices = CardSecurityOverlayAdapter.getArmingOptionChoices(valid,
                CardSecurityOverlayAdapter.getArmingStateChoices(ArmingStateEnum.DISARM));

        assertEquals(2, choices.size());
        assertTrue(choices.get(ArmingOptionEnum.SILENT_ARMING));
        assertFalse(choices.get(ArmingOptionEnum.NO_ENTRY_DELAY));
    }

    @Test
    public void aButtonIsGreyedOutWhenItsStateLacksAnOptionOrListsTheExactCombination() {
        // STAY lacks BYPASS; AWAY allows all three options.
        List<ArmingStateWithValidArmingOptions> valid = Arrays.asList(
                valid(ArmingStateEnum.ARM_STAY, new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, false),
                        new ArmingOptionWithState(ArmingOptionEnum.NO_ENTRY_DELAY, false)),
                valid(ArmingStateEnum.ARM_AWAY, new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, false),
                        new ArmingOptionWithState(ArmingOptionEnum.NO_ENTRY_DELAY, false),
                        new ArmingOptionWithState(ArmingOptionEnum.BYPASS, false)));
        // STAY refuses no combination; AWAY refuses SILENT_ARMING and NO_ENTRY_DELAY together.
        List<ArmingStateWithInvalidArmingOptions> invalid = Arrays.asList(
                invalid(ArmingStateEnum.ARM_STAY),
                invalid(ArmingStateEnum.ARM_AWAY, EnumSet.of(ArmingOptionEnum.SILENT_ARMING, ArmingOptionEnum.NO_ENTRY_DELAY)));

        // With nothing checked, no button is greyed out.
        assertTrue(CardSecurityOverlayAdapter.getInvalidArmingStateChoices(valid, invalid, new HashSet<>()).isEmpty());
        // Checking BYPASS greys out STAY, which does not list that option, while AWAY does list
        // it.
        assertEquals(Collections.singletonList(ArmingStateEnum.ARM_STAY),
                CardSecurityOverlayAdapter.getInvalidArmingStateChoices(valid, invalid, EnumSet.of(ArmingOptionEnum.BYPASS)));
        // Checking exactly SILENT_ARMING and NO_ENTRY_DELAY matches AWAY's refused pair. STAY has
        // both options and refuses nothing, so it stays enabled.
        assertEquals(Collections.singletonList(ArmingStateEnum.ARM_AWAY),
                CardSecurityOverlayAdapter.getInvalidArmingStateChoices(valid, invalid,
                        EnumSet.of(ArmingOptionEnum.SILENT_ARMING, ArmingOptionEnum.NO_ENTRY_DELAY)));
    }

    @Test
    public void anOptionIsValidUnlessAddingItMakesAnInvalidCombination() {
        Set<InvalidArmingOption> invalidOptions = Collections.singleton(
                invalidOption(EnumSet.of(ArmingOptionEnum.SILENT_ARMING, ArmingOptionEnum.NO_ENTRY_DELAY)));

        // Adding NO_ENTRY_DELAY to a set holding SILENT_ARMING would complete the refused pair, so
        // it is invalid. Adding BYPASS completes no refused set, so it is valid.
        assertFalse(ArmingUtils.isValidOption(invalidOptions, EnumSet.of(ArmingOptionEnum.SILENT_ARMING), ArmingOptionEnum.NO_ENTRY_DELAY));
        assertTrue(ArmingUtils.isValidOption(invalidOptions, EnumSet.of(ArmingOptionEnum.SILENT_ARMING), ArmingOptionEnum.BYPASS));
    }

    @Test
    public void nightArmingTurnsAnyArmIntoNightButNeverADisarm() {
        Set<ArmingOptionEnum> night = EnumSet.of(ArmingOptionEnum.NIGHT_ARMING);

        // With NIGHT_ARMING, ARM_STAY becomes ARM_NIGHT and DISARM stays DISARM; with no options,
        // ARM_AWAY is sent unchanged.
        assertEquals(ArmingStateEnum.ARM_NIGHT, ArmingUtils.getDesiredStateForStateAndOptions(ArmingStateEnum.ARM_STAY, night));
        assertEquals(ArmingStateEnum.DISARM, ArmingUtils.getDesiredStateForStateAndOptions(ArmingStateEnum.DISARM, night));
        assertEquals(ArmingStateEnum.ARM_AWAY, ArmingUtils.getDesiredStateForStateAndOptions(ArmingStateEnum.ARM_AWAY, new HashSet<>()));
    }

    @Test
    public void armingOnlyFromDisarmedAndTypeFivePartitionsDisarmOnlyFromAway() {
        // Following the test's name, the second argument is read as the desired state and the
        // third as the current one. For type 1, arming AWAY from DISARM passes, from ARM_STAY
        // fails, and disarming from ARM_STAY passes. For type 5, disarming from ARM_STAY fails and
        // from ARM_AWAY passes.
        assertTrue(ArmingUtils.desiredArmingStateIsValidForSinglePartition(1, ArmingStateEnum.ARM_AWAY, ArmingStateEnum.DISARM));
        assertFalse(ArmingUtils.desiredArmingStateIsValidForSinglePartition(1, ArmingStateEnum.ARM_AWAY, ArmingStateEnum.ARM_STAY));
        assertTrue(ArmingUtils.desiredArmingStateIsValidForSinglePartition(1, ArmingStateEnum.DISARM, ArmingStateEnum.ARM_STAY));
        assertFalse(ArmingUtils.desiredArmingStateIsValidForSinglePartition(5, ArmingStateEnum.DISARM, ArmingStateEnum.ARM_STAY));
        assertTrue(ArmingUtils.desiredArmingStateIsValidForSinglePartition(5, ArmingStateEnum.DISARM, ArmingStateEnum.ARM_AWAY));
    }

    @Test
    public void optionsSurviveTheirStringForm() {
        Set<ArmingOptionEnum> options = EnumSet.of(ArmingOptionEnum.BYPASS, ArmingOptionEnum.SILENT_ARMING, ArmingOptionEnum.NIGHT_ARMING);

        // Serialising then deserialising three options gives back the same set, and an empty
        // string gives an empty set.
        assertEquals(options, ArmingUtils.deserializeArmingOptionsFromString(ArmingUtils.serializeArmingOptionsToString(options)));
        assertTrue(ArmingUtils.deserializeArmingOptionsFromString("").isEmpty());
    }

    @Test
    public void aStateWithItsOptionsEqualsItsCopy() {
        ArmingStateWithValidArmingOptions stay = valid(ArmingStateEnum.ARM_STAY,
                new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, true), new ArmingOptionWithState(ArmingOptionEnum.NO_ENTRY_DELAY, false));

        // A copy must equal the original and hash the same. Flipping one option's checked flag
        // makes the objects unequal, so equals compares the flags too.
        assertEquals(stay, stay.copy());
        assertEquals(stay.hashCode(), stay.copy().hashCode());
        assertFalse(stay.equals(valid(ArmingStateEnum.ARM_STAY, new ArmingOptionWithState(ArmingOptionEnum.SILENT_ARMING, false),
                new ArmingOptionWithState(ArmingOptionEnum.NO_ENTRY_DELAY, false))));
    }

    /**
     * Builds a state with its allowed options, passing a modifiable ArrayList rather than the
     * fixed-size Arrays.asList view.
     */
    private static ArmingStateWithValidArmingOptions valid(ArmingStateEnum state, ArmingOptionWithState... options) {
        ArmingStateWithValidArmingOptions valid = new ArmingStateWithValidArmingOptions();
        valid.setArmingState(state);
        valid.setArmingOptionsWithState(new ArrayList<>(Arrays.asList(options)));
        return valid;
    }

    @SafeVarargs
    private static ArmingStateWithInvalidArmingOptions invalid(ArmingStateEnum state, Set<ArmingOptionEnum>... combinations) {
        ArmingStateWithInvalidArmingOptions invalid = new ArmingStateWithInvalidArmingOptions();
        invalid.setArmingState(state.getValue());
        Set<InvalidArmingOption> invalidOptions = new HashSet<>();
        for (Set<ArmingOptionEnum> combination : combinations) {
            invalidOptions.add(invalidOption(combination));
        }
        invalid.setInvalidOptions(invalidOptions);
        return invalid;
    }

    private static InvalidArmingOption invalidOption(Set<ArmingOptionEnum> combination) {
        InvalidArmingOption invalidOption = new InvalidArmingOption();
        // Copies the combination into a new HashSet, so the EnumSet passed in is not the set that
        // gets stored.
        invalidOption.setInvalidOption(new HashSet<>(combination));
        return invalidOption;
    }
}

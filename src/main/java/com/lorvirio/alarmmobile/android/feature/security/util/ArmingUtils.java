/*
 * Static helpers for arming: checking option sets against forbidden combinations, converting
 * option sets to and from ints and semicolon-separated strings, choosing and validating target
 * states, and sending analytics.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArmingUtils {

    /**
     * Uses exact set equality, so only a selection that matches a forbidden combination exactly
     * fails. For example, with {A,B} forbidden, {A,B} fails but {A,B,C} passes. An empty
     * invalidOptions always passes.
     */
    public static boolean isValidOption(Set<InvalidArmingOption> invalidOptions, Set<ArmingOptionEnum> selectedOptions) {
        for (InvalidArmingOption invalidArmingOption: invalidOptions) {
            if (selectedOptions.equals(invalidArmingOption.getInvalidOption())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies selectedOptions before adding, so the caller's set is not changed when testing a
     * candidate option.
     */
    public static boolean isValidOption(Set<InvalidArmingOption> invalidOptions, Set<ArmingOptionEnum> selectedOptions, ArmingOptionEnum newOption) {
        Set<ArmingOptionEnum> newSetOfSelectedOptions = new HashSet<>();
        newSetOfSelectedOptions.addAll(selectedOptions);
        newSetOfSelectedOptions.add(newOption);

        return isValidOption(invalidOptions, newSetOfSelectedOptions);
    }

    /**
     * Array order follows the set's iteration order, which a HashSet does not fix.
     */
    public static int[] serializeArmingOptionsToIntArray(Set<ArmingOptionEnum> options) {
        int[] retVal = new int[options.size()];

        int i=0;
        for (ArmingOptionEnum armingOptionEnum : options) {
            retVal[i] = armingOptionEnum.getValue();
            ++i;
        }

        return retVal;
    }

    /**
     * deserializeArmingOptionsFromString reads this back by splitting on semicolons.
     */
    public static String serializeArmingOptionsToString(Set<ArmingOptionEnum> options) {
        ArrayList<Integer> armOptionIds = new ArrayList<>();
        for (ArmingOptionEnum armingOptionEnum : options) {
            armOptionIds.add(armingOptionEnum.getValue());
        }

        return BaseStringUtils.buildIntegerList(armOptionIds);
    }

    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromIntArray(int[] options) {
        Set<ArmingOptionEnum> retVal = new HashSet<>();

        for (int opt : options) {
            retVal.add(ArmingOptionEnum.fromInt(opt));
        }

        return retVal;
    }

    /**
     * Null or empty input gives an empty set; a non-numeric part throws NumberFormatException, and
     * repeated ids collapse. For example, "1;3" yields fromInt(1) and fromInt(3).
     */
    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromString(String armOptionList) {
        Set<ArmingOptionEnum> retVal = new HashSet<>();

        if (!BaseStringUtils.isNullOrEmpty(armOptionList)) {
            String[] armOptionArray = armOptionList.split(";");

            for (String option : armOptionArray) {
                retVal.add(ArmingOptionEnum.fromInt(Integer.parseInt(option)));
            }
        }

        return retVal;
    }

    /**
     * A disarm is logged without option flags; any other state logs four true/false flags under
     * the chosen label.
     */
    public static void flurrySendArmingCommand(ArmingStateEnum desiredState, Set<ArmingOptionEnum> armingOptions, String location) {
        if (desiredState == ArmingStateEnum.DISARM) {
            ADCAnalyticsUtilsActions.feature("Arming", location, "Disarm");
        } else {
            HashMap<String, String> armingModes = new HashMap<>();
            armingModes.put("Silent Arming", ADCAnalyticsUtilsActions.trueFalseString(armingOptions.contains(ArmingOptionEnum.SILENT_ARMING)));
            armingModes.put("No Entry Delay", ADCAnalyticsUtilsActions.trueFalseString(armingOptions.contains(ArmingOptionEnum.NO_ENTRY_DELAY)));
            armingModes.put("Night Arming", ADCAnalyticsUtilsActions.trueFalseString(armingOptions.contains(ArmingOptionEnum.NIGHT_ARMING)));
            armingModes.put("Force Bypass", ADCAnalyticsUtilsActions.trueFalseString(armingOptions.contains(ArmingOptionEnum.BYPASS)));

            // Every state other than ARM_AWAY is labelled "Arm Stay" here, ARM_NIGHT included.
            String targetArmState = desiredState == ArmingStateEnum.ARM_AWAY ? "Arm Away" : "Arm Stay";

            ADCAnalyticsUtilsActions.feature("Arming", location, targetArmState, armingModes);
        }
    }

    /**
     * The night option turns any non-disarm state into ARM_NIGHT, so ARM_STAY plus NIGHT_ARMING
     * gives ARM_NIGHT; DISARM and selections without night arming come back unchanged.
     */
    public static ArmingStateEnum getDesiredStateForStateAndOptions(ArmingStateEnum currentDesiredArmingState, Set<ArmingOptionEnum> selectedOptions) {
        if (selectedOptions.contains(ArmingOptionEnum.NIGHT_ARMING)) {
            return (currentDesiredArmingState != ArmingStateEnum.DISARM) ? ArmingStateEnum.ARM_NIGHT : currentDesiredArmingState;
        }
        return currentDesiredArmingState;
    }

    /**
     * Disarming needs the partition to be armed, and arming in any of the three modes needs it
     * disarmed. For example, ARM_STAY requested while in ARM_AWAY returns false.
     */
    public static boolean desiredArmingStateIsValidForSinglePartition(int partitionType, ArmingStateEnum desiredState, ArmingStateEnum currentState) {
        if (desiredState == ArmingStateEnum.DISARM) {
            // Partition type 5 can only be disarmed from armed away
            return (partitionType == 5)
                    ? currentState == ArmingStateEnum.ARM_AWAY
                    : currentState != ArmingStateEnum.DISARM;
        } else if (desiredState == ArmingStateEnum.ARM_STAY || desiredState == ArmingStateEnum.ARM_AWAY || desiredState == ArmingStateEnum.ARM_NIGHT) {
            return currentState == ArmingStateEnum.DISARM;
        } else {
            // Any other desired arming state is invalid
            return false;
        }
    }

    /**
     * Returns true for an empty list, and stops at the first state that differs.
     */
    public static boolean allStatesAreTargetState(List<ArmingStateEnum> armStates, ArmingStateEnum desiredState) {
        for (int i = 0; i < armStates.size(); ++i) {
            if (armStates.get(i) != desiredState) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Holds the verbal passcode settings read back from the central station: the passcode, a list of
 * instruction lines and the allowed premise passcode length range, each stored through a setter
 * and read through a getter.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSVerbalPasscodeResponse extends BaseCentralStationResponse {

    public String getPasscode() {
        return mPasscode;
    }

    public void setPasscode(String passcode) {
        mPasscode = passcode;
    }

    public ArrayList<String> getInstructions() {
        return mInstructions;
    }

    /**
     * Splits on semicolons, so "a;b" gives [a, b] and "a;;b" gives [a, , b], while String.split
     * drops trailing empty pieces; null or empty input gives an empty list.
     */
    public void setInstructions(String instructions) {
        if (instructions != null && !instructions.equals("")) {
            mInstructions = new ArrayList<>(Arrays.asList(instructions.split(";")));
        } else {
            mInstructions = new ArrayList<>();
        }
    }

    public int getMinPremisePasscodeLength() {
        return mMinPremisePasscodeLength;
    }

    public void setMinPremisePasscodeLength(int minPremisePasscodeLength) {
        mMinPremisePasscodeLength = minPremisePasscodeLength;
    }

    public int getMaxPremisePasscodeLength() {
        return mMaxPremisePasscodeLength;
    }

    public void setMaxPremisePasscodeLength(int maxPremisePasscodeLength) {
        mMaxPremisePasscodeLength = maxPremisePasscodeLength;
    }

    private String mPasscode;

    /**
     * Null until setInstructions runs; the getter hands out this list itself.
     */
    private ArrayList<String> mInstructions;
    private int mMinPremisePasscodeLength;
    private int mMaxPremisePasscodeLength;

}

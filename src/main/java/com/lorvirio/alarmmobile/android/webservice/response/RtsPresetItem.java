/*
 * Holds a setpoint type and id selection text; setting the text also parses it into an integer
 * list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class RtsPresetItem {

    private int setpointType;
    private String selectedRts;
    private ArrayList<Integer> selectedRtsList;

    public int getSetpointType() {
        return setpointType;
    }

    public void setSetpointType(int setpointType) {
        this.setpointType = setpointType;
    }

    public String getSelectedRts() {
        return selectedRts;
    }

    public void setSelectedRts(String selectedRts) {
        this.selectedRts = selectedRts;
        this.parseSelectedRts();
    }

    public ArrayList<Integer> getSelectedRtsList() {
        return selectedRtsList;
    }

    /**
     * Replaces the list on each call. Null or empty text gives an empty list, and "3;7" gives [3,
     * 7]. A token that is not an integer, such as the empty one in "3;;7", makes parseInt throw
     * NumberFormatException.
     */
    private void parseSelectedRts() {
        this.selectedRtsList = new ArrayList<>();
        if (!BaseStringUtils.isNullOrEmpty(this.getSelectedRts())) {
            String[] rtsArray = this.getSelectedRts().split(";");
            for (String rtsId : rtsArray)
                selectedRtsList.add(Integer.parseInt(rtsId));
        }
    }
}

/*
 * Holds one editable thermostat schedule in a process-wide singleton. init stores the server
 * response and units, then picks the two-day or seven-day type. initWithList records the setpoint
 * and sensor list for standard modes 1 to 3 and nests the flat transitions per day; for two-day
 * schedules it keeps days 1 and 6. Screens then edit modes, setpoints, sensor lists and end times
 * by day and box, and getSendableList rebuilds a flat seven-day list. init must run before the
 * other instance methods, because they read the state it sets.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.manager;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatSchedulesConversions;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThermostatScheduleManager {

    /**
     * Created on the first getInstance call. After clear, the next getInstance returns a fresh
     * manager with no schedule loaded.
     */
    private static ThermostatScheduleManager mManager;

    /**
     * One inner list of transitions (boxes) per day, in order: seven for a seven-day schedule, or
     * two (seven-day indexes 1 and 6) for a two-day schedule.
     */
    private List<List<ThermostatScheduleTransitionItem>> mTransitionsList;

    private SparseArray<List<Integer>> mStandardRtsLists;

    /**
     * For modes 1 to 3, the value shared by every transition of that mode. setStandardSetpoint
     * rewrites all matching transitions.
     */
    private Map<Integer, Double> mStandardSetpoints;

    /**
     * 0 when the first day holds exactly 2 transitions, otherwise 1, including when there are no
     * days. switchSchedule compares against it.
     */
    private int mNumberOfSetpoints;

    private int mScheduleType;

    /**
     * Kept so switchSchedule can reload template lists and isScheduleLoaded can report whether
     * init ran.
     */
    private GetThermostatSchedulesResponse mInitialResponse;

    private int mTemperatureUnits;

    private ThermostatScheduleManager() {
    }

    public static ThermostatScheduleManager getInstance() {
        if (mManager == null) {
            mManager = new ThermostatScheduleManager();
        }
        return mManager;
    }

    public void init(GetThermostatSchedulesResponse response, int temperatureUnits) {
        mInitialResponse = response;
        mTemperatureUnits = temperatureUnits;
        // 0 = two-day schedule, 1 = seven-day schedule
        mScheduleType = response.getTwoDay() ? 0 : 1;
        initWithList(response.getThermostatScheduleTransitionList());
    }

    private void initWithList(List<ThermostatScheduleTransitionItem> list) {
        // Standard values are read from the list as received, before convertToLimits is applied
        // and before it is nested per day.
        loadStandardSetpointsFromList(list);
        loadStandardRtsFromList(list);
        ThermostatSchedulesConversions.convertToLimits(list);
        mTransitionsList = ThermostatSchedulesConversions.arrayListToNestedList(list);
        // The two-day reduction indexes days 1 and 6, so the nested list must already hold at
        // least seven days.
        mTransitionsList = convertToTwoIfShould();
        setNumberOfSetpoints();
    }

    public void switchSchedule(int numberOfSetpoints, int sevenDayOrTwo) {

        // Returns without changes when both values already match, so the current edits survive.
        if (numberOfSetpoints == mNumberOfSetpoints && sevenDayOrTwo == mScheduleType) {
            return;
        }

        mScheduleType = sevenDayOrTwo;
        // The template number pairs each case: (0,1) uses 72, (1,1) uses 74, (0,0) uses 22 and
        // (1,0) uses 24. For any other numberOfSetpoints the type is stored but nothing is
        // reloaded. The setpoint count is recomputed from the loaded template, not copied from the
        // argument.
        if (numberOfSetpoints == 0 && sevenDayOrTwo == 1) {
            initWithList(mInitialResponse.getTemplate72ScheduleTransitionList());
        } else if (numberOfSetpoints == 1 && sevenDayOrTwo == 1) {
            initWithList(mInitialResponse.getTemplate74ScheduleTransitionList());
        } else if (numberOfSetpoints == 0 && sevenDayOrTwo == 0) {
            initWithList(mInitialResponse.getTemplate22ScheduleTransitionList());
        } else if (numberOfSetpoints == 1 && sevenDayOrTwo == 0) {
            initWithList(mInitialResponse.getTemplate24ScheduleTransitionList());
        }
    }

    public List<ThermostatScheduleTransitionItem> getSendableList(boolean weekStartsOnSunday) {
        List<ThermostatScheduleTransitionItem> list;
        final List<List<ThermostatScheduleTransitionItem>> sevenDayList;
        if (mScheduleType == 0) {
            // A two-day schedule is expanded back to seven days. weekStartsOnSunday decides how
            // the two stored days map onto the week.
            sevenDayList = ThermostatSchedulesConversions
                    .convertTwoDayToSevenDaySchedule(mTransitionsList, weekStartsOnSunday);
        } else {
            sevenDayList = mTransitionsList;
        }
        list = ThermostatSchedulesConversions.nestedListToArrayList(sevenDayList);
        ThermostatSchedulesConversions.convertToSendableList(list);
        return list;
    }

    public void setNumberOfSetpoints() {
        if (mTransitionsList == null || mTransitionsList.size() == 0) {
            mNumberOfSetpoints = 1;
        } else {
            if (mTransitionsList.get(0).size() == 2) {
                mNumberOfSetpoints = 0;
            } else {
                mNumberOfSetpoints = 1;
            }
        }
    }

    public static void clear() {
        mManager = null;
    }

    public boolean isScheduleLoaded() {
        return mInitialResponse != null;
    }

    /**
     * The two-day list reuses the day lists at indexes 1 and 6 as they are, without copying, and
     * discards the other five.
     */
    private List<List<ThermostatScheduleTransitionItem>> convertToTwoIfShould() {
        if (mScheduleType == 0) {
            List<List<ThermostatScheduleTransitionItem>> twoDayList = new ArrayList<>();
            twoDayList.add(mTransitionsList.get(1));
            twoDayList.add(mTransitionsList.get(6));
            return twoDayList;
        }
        return mTransitionsList;
    }

    private void loadStandardSetpointsFromList(List<ThermostatScheduleTransitionItem> list) {
        if (mStandardSetpoints == null) {
            mStandardSetpoints = new HashMap<>();
        }
        // Each standard mode takes its setpoint from the list via getSetpoint, in the units set by
        // init.
        mStandardSetpoints.put(1, ThermostatSchedulesConversions.getSetpoint(list, 1, mTemperatureUnits));
        mStandardSetpoints.put(2, ThermostatSchedulesConversions.getSetpoint(list, 2, mTemperatureUnits));
        mStandardSetpoints.put(3, ThermostatSchedulesConversions.getSetpoint(list, 3, mTemperatureUnits));
    }

    private void loadStandardRtsFromList(List<ThermostatScheduleTransitionItem> list) {
        if (mStandardRtsLists == null) {
            mStandardRtsLists = new SparseArray<>();
        }
        mStandardRtsLists.put(1, getRtsFromList(list, 1));
        mStandardRtsLists.put(2, getRtsFromList(list, 2));
        mStandardRtsLists.put(3, getRtsFromList(list, 3));
    }

    public void setStandardSetpoint(int mode, double setpoint) {
        if (!isStandardSetpoint(mode)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        // The map entry is stored first, then every transition already of this mode gets the new
        // value. Transitions later switched to the mode get it through setMode.
        mStandardSetpoints.put(mode, setpoint);
        updateTempForStandardSetpoint(mode, setpoint);
    }

    public double getStandardSetpoint(int mode) {
        if (!isStandardSetpoint(mode)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        return mStandardSetpoints.get(mode);
    }

    public void updateEndTime(int day, int box, int endTime) {
        // day and box index the nested list directly. Unlike the other editors, a box equal to the
        // day's size is not redirected to the next day.
        mTransitionsList.get(day).get(box).setEndTime(endTime);
    }

    public void setCustomSetpoint(int day, int box, double setpoint) {
        ThermostatScheduleTransitionItem item = mTransitionsList.get(getDay(day, box)).get(getBox(box));
        // Type 0 marks the transition as custom, so later standard-setpoint changes skip it.
        item.setSetpointType(0);
        item.setSetpointConvertedDecimal(setpoint);
    }

    public double getSetpointAtPosition(int day, int box) {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getSetpointConvertedDecimal();
    }

    public List<Integer> getCustomRtsList(int day, int box) {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getRemoteTemperatureSensorIdsList();
    }

    public int getModeAtPosition(int day, int box) {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getSetpointType();
    }

    /**
     * A box equal to the first day's transition count means the first transition of the next day.
     * For example, in a seven-day schedule with 4 boxes, day 6 box 4 maps to day 0 box 0. A
     * two-day schedule keeps the same day and only resets the box.
     */
    private int getDay(int day, int box) {
        if (box == mTransitionsList.get(0).size() && mScheduleType == 1) {
            day += 1;
            day %= 7;
        }
        return day;
    }

    private int getBox(int box) {
        if (box == mTransitionsList.get(0).size()) {
            return 0;
        }
        return box;
    }

    public int[][] getCalendarDotsArray() {
        return ThermostatSchedulesConversions.getCalendarViewArray(mTransitionsList);
    }

    public int getNumberOfSetpoints() {
        return mNumberOfSetpoints;
    }

    public int getScheduleType() {
        return mScheduleType;
    }

    public void setMode(int day, int box, int mode) {
        List<ThermostatScheduleTransitionItem> sevenDayDay = mTransitionsList.get(day);
        List<ThermostatScheduleTransitionItem> dayList = mTransitionsList.get(getDay(day, box));
        dayList.get(getBox(box)).setSetpointType(mode);
        // Only standard modes copy the shared setpoint and sensor list. Mode 0 keeps the
        // transition's current values.
        if (isStandardSetpoint(mode)) {
            dayList.get(getBox(box)).setSetpointConvertedDecimal(getStandardSetpoint(mode));
            dayList.get(getBox(box)).setRemoteTemperatureSensorIdsList(getStandardRtsList(mode));
        }
    }

    private void updateTempForStandardSetpoint(int mode, double setpoint) {
        for (List<ThermostatScheduleTransitionItem> boxList : mTransitionsList) {
            for (ThermostatScheduleTransitionItem transitionItem : boxList) {
                if (transitionItem.getSetpointType() == mode) {
                    transitionItem.setSetpointConvertedDecimal(setpoint);
                }
            }
        }
    }

    private void updateRtsForStandardSetpoint(int mode, List<Integer> rtsList) {
        for (List<ThermostatScheduleTransitionItem> boxList : mTransitionsList) {
            for (ThermostatScheduleTransitionItem transitionItem : boxList) {
                if (transitionItem.getSetpointType() == mode) {
                    transitionItem.setRemoteTemperatureSensorIdsList(rtsList);
                }
            }
        }
    }

    public void setRtsForCustomSetpoint(int day, int box, List<Integer> rtsList) {
        List<ThermostatScheduleTransitionItem> dayList = mTransitionsList.get(getDay(day, box));
        // Only custom (type 0) transitions take their own sensor list. Others throw
        // IllegalAccessError naming the resolved day and box.
        if (dayList.get(getBox(box)).getSetpointType() != 0) {
            throw new IllegalAccessError(String.format("Cannot set RTS for non-custom setpoint day: %d, box: %d",
                    getDay(day, box), getBox(box)));
        }
        dayList.get(getBox(box)).setRemoteTemperatureSensorIdsList(rtsList);
    }

    /**
     * Returns the sensor list of the first transition with this mode, or a new empty list when
     * none has it.
     */
    public List<Integer> getRtsFromList(List<ThermostatScheduleTransitionItem> list, int mode) {
        for (ThermostatScheduleTransitionItem transition : list) {
            if (transition.getSetpointType() == mode) {
                return transition.getRemoteTemperatureSensorIdsList();
            }
        }
        return new ArrayList<>();
    }

    public void setStandardRtsList(int mode, List<Integer> rtsList) {
        if (!isStandardSetpoint(mode)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        mStandardRtsLists.put(mode, rtsList);
        updateRtsForStandardSetpoint(mode, rtsList);
    }

    public List<Integer> getStandardRtsList(int mode) {
        if (!isStandardSetpoint(mode)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        return mStandardRtsLists.get(mode);
    }

    public List<List<ThermostatScheduleTransitionItem>> getScheduleAsListOfList() {
        return mTransitionsList;
    }

    /**
     * Types 1 to 3 are the shared standard setpoints. 0 is the per-transition custom type used by
     * setCustomSetpoint.
     */
    private boolean isStandardSetpoint(int setpointType) {
        return setpointType == 1 || setpointType == 2 || setpointType == 3;
    }
}

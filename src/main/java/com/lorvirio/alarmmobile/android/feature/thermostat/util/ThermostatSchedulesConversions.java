/*
 * Converts thermostat schedule transition items between a per-day nested list, a flat list, a
 * two-template form and an integer grid of setpoint types, and looks up setpoints by type with
 * fixed fallbacks. convertToLimits and convertToSendableList change items in place and shift day
 * and end time in opposite directions. An item ending before hour 24 that goes through the first
 * and then the second gets its original day and end time back, though the list order can change.
 * arrayListToNestedList groups items by their day value and nestedListToArrayList flattens day by
 * day, so grouping relies on day values being valid bucket indexes. No state is kept between
 * calls.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.util;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;

import java.util.ArrayList;
import java.util.List;

public class ThermostatSchedulesConversions {

    /**
     * Builds one row per day list and one column per item of the first list, plus a final extra
     * column. With 7 rows the extra column takes the first item of the next row, wrapping from row
     * 6 back to row 0; with any other row count it repeats the row's own first item. Example: 7
     * days of 4 items give a 7x5 grid whose cell [6][4] holds day list 0's first type. Every row
     * needs at least as many items as row 0, and an empty outer list throws on get(0).
     */
    public static int[][] getCalendarViewArray( List<List<ThermostatScheduleTransitionItem>> listsForManipulation){
        int[][] representationArray = new int[listsForManipulation.size()][listsForManipulation.get(0).size() + 1];
        int row;
        int column;

        for(row = 0; row < listsForManipulation.size(); row++){
            for(column = 0; column < listsForManipulation.get(0).size() + 1; column++){
                if(column == listsForManipulation.get(0).size()){
                        if(listsForManipulation.size() == 7){
                            if(row + 1 == listsForManipulation.size()){
                                representationArray[row][column] = listsForManipulation.get(0).get(0).getSetpointType();
                            } else {
                                representationArray[row][column] = listsForManipulation.get(row + 1).get(0).getSetpointType();
                            }
                        } else {
                            representationArray[row][column] = listsForManipulation.get(row).get(0).getSetpointType();
                        }
                } else {
                    representationArray[row][column] = listsForManipulation.get(row).get(column).getSetpointType();
                }
            }
        }

        return representationArray;
    }

    public static List<ThermostatScheduleTransitionItem> convertToLimits(List<ThermostatScheduleTransitionItem> listsForManipulation){

        // Only items ending before hour 24 change: each moves back one day, with day 0 wrapping to
        // 6, and gains 144 hours. Example: day 0 ending at 6 becomes day 6 ending at 150; day 3
        // ending at 10 becomes day 2 ending at 154.
        for(int i = 0; i < listsForManipulation.size(); i++){
            ThermostatScheduleTransitionItem item = listsForManipulation.get(i);
            if(item.getEndTime() < 24){
                if(item.getDayOfWeek() == 0){
                    item.setDayOfWeek(6);
                    item.setEndTime(item.getEndTime() + 6*24);
                } else {
                    item.setDayOfWeek(item.getDayOfWeek() - 1);
                    item.setEndTime(item.getEndTime() + 6*24);
                }
            }
        }

        return listsForManipulation;
    }

    public static List<ThermostatScheduleTransitionItem> convertToSendableList(List<ThermostatScheduleTransitionItem> listForSending){

        int count = 0;

        // Reverses that shift for items ending at 144 or later: the day moves forward one and the
        // end time drops by 144, so day 6 ending at 150 becomes day 0 ending at 6.
        for(int i = 0; i < listForSending.size(); i++){
            ThermostatScheduleTransitionItem item = listForSending.get(i);
            if(item.getEndTime() - 6*24 >= 0){
                if(item.getDayOfWeek() == 6){
                    item.setDayOfWeek(0);
                    // Items wrapping to day 0 are moved to the front in the order met, with count
                    // marking the next slot. Count never exceeds i, so removing at i and inserting
                    // at count shifts only earlier entries right, and index i+1 still holds the
                    // next unvisited item.
                    listForSending.remove(item);
                    listForSending.add(count, item);
                    count++;
                } else {
                    item.setDayOfWeek(item.getDayOfWeek() + 1);
                }
                item.setEndTime(item.getEndTime() - 6 * 24);
            }
        }

        return listForSending;
    }

    public static List<ThermostatScheduleTransitionItem> nestedListToArrayList(List<List<ThermostatScheduleTransitionItem>> listsForManipulation){
        // Builds a new list but adds the same item objects, so in-place changes such as those from
        // convertToSendableList also show through the nested lists.
        ArrayList<ThermostatScheduleTransitionItem> newLists = new ArrayList<>();

        for(int i = 0; i < listsForManipulation.size(); i++){
            for(int j = 0; j < listsForManipulation.get(i).size(); j++){
                newLists.add(listsForManipulation.get(i).get(j));
            }
        }

        return newLists;
    }

    /**
     * Expands template 0, used for a run of five consecutive days, and template 1, used for the
     * two days around that run, into seven newly created day lists. With weekday true the output
     * order is day 5, days 0 to 4, then day 6; with weekday false it is day 0, days 1 to 5, then
     * day 6. Each new item takes its end time, sensor ids and combo logic from the template item
     * at the same index.
     */
    public static List<List<ThermostatScheduleTransitionItem>> convertTwoDayToSevenDaySchedule(List<List<ThermostatScheduleTransitionItem>> listsForManipulation, boolean weekday){
        List<List<ThermostatScheduleTransitionItem>> lists = new ArrayList<>();

        List<ThermostatScheduleTransitionItem> newItems = new ArrayList<>();
        for(int i = 0; i < listsForManipulation.get(1).size(); i++){
            ThermostatScheduleTransitionItem item = new ThermostatScheduleTransitionItem();
            item.setDayOfWeek(weekday ? 5 : 0);
            item.setEndTime(listsForManipulation.get(1).get(i).getEndTime());
            // Only when weekday is true does the first item of this list take its setpoint from
            // template 0, so both templates must be non-empty.
            if(i == 0 && weekday){
                item.setSetpointType(listsForManipulation.get(0).get(i).getSetpointType());
                item.setSetpointConvertedDecimal(listsForManipulation.get(0).get(i).getSetpointConvertedDecimal());
            } else {
                item.setSetpointType(listsForManipulation.get(1).get(i).getSetpointType());
                item.setSetpointConvertedDecimal(listsForManipulation.get(1).get(i).getSetpointConvertedDecimal());
            }
            item.setRemoteTemperatureSensorIds(listsForManipulation.get(1).get(i).getRemoteTemperatureSensorIds());
            item.setComboLogic(listsForManipulation.get(1).get(i).getComboLogic());
            newItems.add(item);
        }

        lists.add(newItems);

        int startDay = weekday ? 0 : 1;
        int endDay = weekday ? 4 : 5;

        for(int j = startDay; j <= endDay; j++){
            List<ThermostatScheduleTransitionItem> newWeekday = new ArrayList<>();
            for(int i = 0; i < listsForManipulation.get(0).size(); i++){
                ThermostatScheduleTransitionItem item = new ThermostatScheduleTransitionItem();
                item.setDayOfWeek(j);
                item.setEndTime(listsForManipulation.get(0).get(i).getEndTime());
                // The first item of the run's first day takes its setpoint from template 1 instead
                // of template 0.
                if(j == startDay && i == 0){
                    item.setSetpointType(listsForManipulation.get(1).get(i).getSetpointType());
                    item.setSetpointConvertedDecimal(listsForManipulation.get(1).get(i).getSetpointConvertedDecimal());
                } else {
                    item.setSetpointType(listsForManipulation.get(0).get(i).getSetpointType());
                    item.setSetpointConvertedDecimal(listsForManipulation.get(0).get(i).getSetpointConvertedDecimal());
                }
                item.setRemoteTemperatureSensorIds(listsForManipulation.get(0).get(i).getRemoteTemperatureSensorIds());
                item.setComboLogic(listsForManipulation.get(0).get(i).getComboLogic());
                newWeekday.add(item);
            }
            lists.add(newWeekday);
        }

        List<ThermostatScheduleTransitionItem> newWeekendItems = new ArrayList<>();
        for(int i = 0; i < listsForManipulation.get(1).size(); i++){
            ThermostatScheduleTransitionItem item = new ThermostatScheduleTransitionItem();
            item.setDayOfWeek(6);
            item.setEndTime(listsForManipulation.get(1).get(i).getEndTime());
            // When weekday is false, day 6's first item takes its setpoint from template 0.
            if(i == 0 && !weekday){
                item.setSetpointType(listsForManipulation.get(0).get(i).getSetpointType());
                item.setSetpointConvertedDecimal(listsForManipulation.get(0).get(i).getSetpointConvertedDecimal());
            } else {
                item.setSetpointType(listsForManipulation.get(1).get(i).getSetpointType());
                item.setSetpointConvertedDecimal(listsForManipulation.get(1).get(i).getSetpointConvertedDecimal());
            }
            item.setRemoteTemperatureSensorIds(listsForManipulation.get(1).get(i).getRemoteTemperatureSensorIds());
            item.setComboLogic(listsForManipulation.get(1).get(i).getComboLogic());
            newWeekendItems.add(item);
        }

        lists.add(newWeekendItems);

        return lists;
    }


    public static List<List<ThermostatScheduleTransitionItem>> arrayListToNestedList(List<ThermostatScheduleTransitionItem> listsForManipulation){
        List<List<ThermostatScheduleTransitionItem>> lists = new ArrayList<>();

        // A flat list of 4 or 8 items becomes two buckets and any other size becomes seven. Each
        // item goes to the bucket at its day value, so two buckets accept only days 0 and 1, and
        // anything out of range throws IndexOutOfBoundsException. Example: 28 items with days 0 to
        // 6 give seven lists.
        int listSize = listsForManipulation.size() == 4 || listsForManipulation.size() == 8 ? 2 : 7;

        for(int i = 0; i < listSize; i++){
            lists.add(new ArrayList<ThermostatScheduleTransitionItem>());
        }

        for(int i = 0; i < listsForManipulation.size(); i++){
            ThermostatScheduleTransitionItem item = listsForManipulation.get(i);
            lists.get(item.getDayOfWeek()).add(item);
        }

        return lists;
    }

    public static double getSetpoint(List<ThermostatScheduleTransitionItem> listsForManipulation, int type, int applicationType){
        // The first item with a matching type wins, so list order decides among duplicates.
        for(ThermostatScheduleTransitionItem item : listsForManipulation){
            if(item.getSetpointType() == type){
                return item.getSetpointConvertedDecimal();
            }
        }

        // No matching setpoint: fall back to defaults in Fahrenheit (type 1) or Celsius
        if(applicationType == 1){
            // Any type other than 1 or 2 gets the middle default, 68 or 20.
            switch (type){
                case 1:
                    return 64;
                case 2:
                    return 72;
                default:
                    return 68;
            }
        } else {
            switch (type){
                case 1:
                    return 17;
                case 2:
                    return 22;
                default:
                    return 20;
            }
        }
    }
}

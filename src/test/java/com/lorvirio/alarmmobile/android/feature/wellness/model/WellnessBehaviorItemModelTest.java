/*
 * Builds WellnessBehaviorItemModel from a string of daily values separated by semicolons, pages it
 * by week offset, and checks which seven values each offset gives and what the data-availability
 * flags say. Every value is read through week, which calls notifyWeekOffsetChanged for the offset
 * before reading getWeeklyValues. The flag checks likewise follow such a call.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The weeks the wellness behaviour screen pages through: one value a day, newest last, -1 for a
 * day without data.
 */
@RunWith(RobolectricTestRunner.class)
public class WellnessBehaviorItemModelTest {

    @Test
    public void weeksCountBackFromTheNewestDayAndEndAtTheOldest() {
        // Fourteen values make two full weeks: offset 0 is the newest seven, 8 to 14, offset 1 the
        // oldest seven, 1 to 7, and so getMaxWeeksBack is 1.
        WellnessBehaviorItemModel model = model("1;2;3;4;5;6;7;8;9;10;11;12;13;14");

        assertEquals(1, model.getMaxWeeksBack());
        assertEquals(Arrays.asList("8", "9", "10", "11", "12", "13", "14"), week(model, 0));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), week(model, 1));
        // Offset 2 lies past the oldest value and gives an empty list.
        assertTrue(week(model, 2).isEmpty());
    }

    @Test
    public void missingDaysBeforeTheFirstRecordedDayMeanNoDataYetButAGapAfterItIsShown() {
        // Two leading -1 values come before the first recorded day, so the model reports that data
        // is not available yet.
        WellnessBehaviorItemModel justInstalled = model("-1;-1;5;6;7;8;9");
        week(justInstalled, 0);
        assertTrue(justInstalled.getDataNotAvailableYet());

        // Here the -1 falls after the first recorded day, so it stays in the week as -1 and the
        // model still counts as having sufficient data.
        WellnessBehaviorItemModel withGap = model("5;-1;7;8;9;10;11");
        assertEquals(Arrays.asList("5", "-1", "7", "8", "9", "10", "11"), week(withGap, 0));
        assertTrue(withGap.getHasSufficientData());
    }

    private static WellnessBehaviorItemModel model(String dailyValues) {
        WellnessBehaviorItem item = new WellnessBehaviorItem();
        // Sub type, name and description are set so the model has a complete item; only the value
        // string changes between the tests.
        item.setBehaviorSubType(BehaviorSubTypeEnum.TOTAL_SLEEP_TIME);
        item.setBehaviorName("Total sleep");
        item.setBehaviorDescription("Time asleep each night");
        item.setBehaviorValueString(dailyValues);
        return new WellnessBehaviorItemModel(item);
    }

    private static List<String> week(WellnessBehaviorItemModel model, int weekOffset) {
        Context context = RuntimeEnvironment.getApplication();
        model.notifyWeekOffsetChanged(context, weekOffset, new Date());
        return model.getWeeklyValues();
    }
}

/*
 * Contract the wellness activity presenter uses to drive its screen: it displays the activity
 * chart or a no-data state, opens a date picker, shows or hides the previous and next day buttons,
 * enables the room or sensor button, sets and toggles the time frame label, and shows or hides a
 * progress bar.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.Date;
import java.util.List;

public interface WellnessActivityView extends AlarmView<WellnessActivityPresenter> {
    void showNoDataAvailable();

    /**
     * The two flags tell the chart whether the shown date is today and whether it is in sensor
     * mode.
     */
    void createAndDisplayChartView(List<WellnessActivityItem> wellnessActivityItems, boolean isCurrentDateToday, boolean sensorMode);

    /**
     * min and max bound the dates the picker offers, and current is the date it starts on.
     */
    void openDatePickerDialog(long min, long max, Date current);

    void enableRoomButton();

    void enableSensorButton();

    /**
     * The time frame is given in milliseconds.
     */
    void setTimeFrameText(long timeFrameInMillis);

    void enableTimeFrame();

    void disableTimeFrame();

    void hideNextDayButton();

    void hidePreviousDayButton();

    void showNextDayButton();

    void showPreviousDayButton();

    void showProgressBar();

    void hideProgressBar();
}

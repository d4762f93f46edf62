/*
 * Wraps each sensor status item in a presentable that shares the given polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;
import java.util.List;

public class AdtArmingViewUtils {

    /**
     * Returns a new list in input order; a null or empty input gives an empty list, never null.
     */
    public static ArrayList<SensorStatusPresentable> getSensorStatusPresentables(List<SensorStatusItem> sensorStatusItems, UberPollingManager pollingManager) {
        final ArrayList<SensorStatusPresentable> presentables = new ArrayList<>();

        if(!ListUtils.isNullOrEmpty(sensorStatusItems)) {
            for (final SensorStatusItem item: sensorStatusItems) {
                presentables.add(new SensorStatusPresentable(item, pollingManager));
            }
        }

        return presentables;
    }
}

/*
 * Holds one day's event list, copied on set and exposed read-only; the dayOffset and dayStr
 * setters accept values and keep nothing.
 */
package com.lorvirio.module.dsplayer.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Day {

    private List<DSEvent> events = null;

    public List<DSEvent> getEvents() {
        // Null stays null; otherwise an unmodifiable view, so callers cannot change the stored
        // list.
        return events == null ? null : Collections.unmodifiableList(events);
    }

    public void setDayOffset(Integer dayOffset) {
        //currently not used
    }

    public void setDayStr(String dayStr) {
        //currently not used
    }

    public void setEvents(List<DSEvent> events) {
        if (events == null) {
            this.events = null;
            return;
        }

        this.events = new ArrayList<>(events);
    }
}

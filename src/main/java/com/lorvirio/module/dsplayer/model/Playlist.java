/*
 * Wraps the one Day parsed from the root "playlist" value; null if absent.
 */
package com.lorvirio.module.dsplayer.model;

public class Playlist {

    private Day days;

    public Day getDays() {
        return days;
    }

    public void setDays(Day days) {
        this.days = days;
    }
}

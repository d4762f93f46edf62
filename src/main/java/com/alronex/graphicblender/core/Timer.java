/*
 * Collects wall-clock timestamps through measure(); finish() adds one last stamp, logs every
 * stamp's last five digits and the first-to-last span in ms, then clears the list so the timer can
 * be reused.
 */
package com.alronex.graphicblender.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class Timer {
    private final String name;

    Timer(final String tag) {
        name = "Timer-" + tag;
    }

    private final List<Long> times = new ArrayList<>();

    void measure() {
        times.add(System.currentTimeMillis());
    }

    void finish() {
        measure();
        calculateDiff();
    }

    private long calculateDiff() {
        final StringBuilder sb = new StringBuilder("\n");
        for (final Long t : times) {
            // Mod 100000 keeps only the last five digits, e.g. 1700000000412 is logged as 412.
            sb.append(t % 100000L);
            sb.append("\n");
        }

        final long diff = times.get(times.size() - 1) - times.get(0);

        Log.d(name, "times " + sb);
        Log.d(name, "total diff: " + diff + " ms");
        times.clear();
        return diff;
    }

}

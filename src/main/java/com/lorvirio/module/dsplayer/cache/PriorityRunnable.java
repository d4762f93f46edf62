/*
 * Drops the running thread to Android background priority, then runs the wrapped task on that same
 * thread.
 */
package com.lorvirio.module.dsplayer.cache;

import android.os.Process;

class PriorityRunnable implements Runnable {
    final Runnable delegate;

    PriorityRunnable(PriorityThreadFactory factory, Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        delegate.run();
    }
}

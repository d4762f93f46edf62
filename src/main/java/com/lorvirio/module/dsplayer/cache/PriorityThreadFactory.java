/*
 * Creates plain threads whose task first lowers the thread to background priority.
 */
package com.lorvirio.module.dsplayer.cache;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        r = new PriorityRunnable(this, r);
        return new Thread(r);
    }
}

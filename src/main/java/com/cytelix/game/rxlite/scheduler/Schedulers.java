/*
 * Offers one background scheduler backed by a cached thread pool: threads are made on demand and
 * reused when idle. Every thread is named rxlite-io.
 */
package com.cytelix.game.rxlite.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background schedulers.
 */
public final class Schedulers {

    private static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rxlite-io");
            // Daemon threads do not keep the JVM alive when only they remain, so pending io work
            // never holds the process open.
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Scheduler IO_SCHEDULER = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            IO.execute(runnable);
        }
    };

    public static Scheduler io() {
        return IO_SCHEDULER;
    }
}

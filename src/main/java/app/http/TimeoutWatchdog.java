/*
 * Polls every 300 ms until connectTimeout seconds pass or sessionActive leaves 1. If the deadline
 * passes first, it marks the session timed out, then interrupts and clears workerThread when one
 * is set. performRequest starts it and ends it early by setting sessionActive to -1.
 */
package app.http;

import android.os.SystemClock;

/**
 * Runnable que interrumpe el hilo de trabajo si se supera el tiempo máximo de
 * conexión configurado en {@link HttpSyncClient#connectTimeout}.
 */
public class TimeoutWatchdog implements Runnable {

    public final HttpSyncClient client;

    public TimeoutWatchdog(HttpSyncClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            // Resets the session flag to 1 each time a watchdog starts.
            client.sessionActive = 1;
            long t = System.currentTimeMillis();
            // connectTimeout 40 puts the deadline 40000 ms after the start.
            t += client.connectTimeout * 1000;
            while (client.sessionActive == 1) {
                try { SystemClock.sleep(300L); } catch (Exception e) {}
                if (System.currentTimeMillis() > t) {
                    // Setting 0 also ends the keep-alive watcher's loop, which then leaves the
                    // socket open because keepAliveState is still 1.
                    client.sessionActive = 0;
                }
            }
        } catch (Exception e) {}
        try {
            // Interrupts only after a timeout, and only when workerThread is set.
            if (client.sessionActive == 0 && client.workerThread != null) {
                client.workerThread.interrupt();
                client.workerThread = null;
            }
        } catch (Exception e) {}
    }
}

/*
 * Sends one report to the configured info server, and to the error server as well if the first
 * attempt does not reach the receiving status. Each request is a GET carrying four parameters: the
 * app name, the extra info, and the infoUrl and errorMessage given to the constructor. The thread
 * waits by polling the shared busy flag every 333 ms; InfoTransportListener clears that flag when
 * a request ends.
 */
package app.sync;

import android.os.SystemClock;
import android.util.Log;

import app.http.HttpSyncClient;

public class InfoSendTask implements Runnable {
    public final InfoConfig state;
    public final String infoUrl;
    public final String errorMessage;

    @Override
    public void run() {
        // Locking the shared InfoConfig serialises reports from concurrent threads, so a single
        // busy flag can serve every request.
        synchronized (state) {
            try {
                String[] keys = {"App", "InfoExtra", "cadSegui", "pilaError"};
                String[] values = {state.appName, state.appExtra, infoUrl, errorMessage};
                HttpSyncClient listener = new InfoTransportListener(state);
                listener.setConnectTimeout(6);
                listener.setKeepAliveSeconds(6);
                state.busy = true;
                listener.sendGetRequest(state.infoHost, state.infoPath, keys, values);
                // Wait until the listener clears the busy flag
                while (state.busy) {
                    SystemClock.sleep(333L);
                }
                // Fall back to the second server when the first request did not succeed
                if (listener.status != HttpSyncClient.ESTADO_RECIBIENDO) {
                    state.busy = true;
                    listener.sendGetRequest(state.errorHost, state.errorPath, keys, values);
                    while (state.busy) {
                        SystemClock.sleep(333L);
                    }
                }
            } catch (Exception e) {
                Log.e("SeguiInfoApp:EnvInfoSer", Log.getStackTraceString(e));
            }
        }
    }

    public InfoSendTask(InfoConfig state, String infoUrl, String errorMessage) {
        this.state = state;
        this.infoUrl = infoUrl;
        this.errorMessage = errorMessage;
    }
}

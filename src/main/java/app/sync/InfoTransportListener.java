/*
 * Listener that ends InfoSendTask's polling loop by clearing the busy flag of the InfoConfig it
 * shares with that task.
 */
package app.sync;

import android.util.Log;

import app.http.HttpSyncClient;
import app.util.AppUtils;

public class InfoTransportListener extends HttpSyncClient {
    public final InfoConfig state;

    // Status 5 or a negative status ends the pending request
    @Override
    public void onStatus(int code) {
        try {
            // The response is read before busy is cleared, so the waiting task resumes only after
            // the body has been consumed.
            if (code == ESTADO_RECIBIENDO) {
                getResponseText();
            } else if (code >= 0) {
                return;
            }
            this.state.busy = false;
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_SeguiInfoApp:EnvInfoServErrores->ListenerSSHTTP", Log.getStackTraceString(e));
        }
    }

    public InfoTransportListener(InfoConfig state) {
        super();
        this.state = state;
    }
}

/*
 * Runs one connectivity probe on a worker thread. It stores the answer in
 * ConnectivityUtils.connected, then sets checkState to 2 so the waiting caller stops polling; if
 * the probe throws, checkState stays unchanged.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

public class ConnectionCheckTask implements Runnable {
    public final Context context;

    @Override
    public void run() {
        try {
            ConnectivityUtils.connected = ConnectivityUtils.hasInternetConnection(this.context);
            ConnectivityUtils.checkState = 2;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_VerifGeneric:ConsulConexInternet->Thread", Log.getStackTraceString(e));
        }
    }

    public ConnectionCheckTask(Context context) {
        this.context = context;
    }
}

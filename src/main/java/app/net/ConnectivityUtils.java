/*
 * Answers whether any system network is in the CONNECTED state, waiting only a bounded time.
 * checkConnectionWithTimeout resets the two shared volatile fields, runs hasInternetConnection on
 * a ConnectionCheckTask thread and polls checkState until that thread sets 2 or eight polls pass;
 * the caller then reads connected.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppUtils;

public class ConnectivityUtils {
    /**
     * 0 until the first check, 1 while a probe runs, 2 once ConnectionCheckTask has stored its
     * answer.
     */
    public static volatile int checkState = 0;
    public static volatile boolean connected = false;

    public static void checkConnectionWithTimeout(Context context) {
        // Eight polls of 333 ms bound the wait to about 2.7 s; on timeout the method returns with
        // checkState still 1, and the probe thread may still be running.
        int remainingTime = 8;
        try {
            Thread thread = new Thread(new ConnectionCheckTask(context));
            // Resetting before start() keeps this write from overwriting a result the new thread
            // has already stored.
            connected = false;
            checkState = 1;
            thread.start();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_VerifGeneric:ConsulConexInternet", Log.getStackTraceString(e));
        }
        // Wait for the check thread, at most 8 polls
        while (checkState == 1 && remainingTime > 0) {
            remainingTime--;
            try {
                SystemClock.sleep(333L);
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean hasInternetConnection(Context context) {
        AppUtils.logDebug("+++ VerificaConexion +++");
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                if (networks.length > 0) {
                    boolean hasConnection = false;
                    int i = 0;
                    // Stops at the first CONNECTED network; a missing manager, an empty network
                    // list or any exception leaves the result false.
                    while (true) {
                        if (i >= networks.length) {
                            break;
                        } else if (networks[i] != null && connectivityManager.getNetworkInfo(networks[i]).getState().equals(NetworkInfo.State.CONNECTED)) {
                            hasConnection = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                    result = hasConnection;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_VerifGeneric:VerificaConexionInternet", Log.getStackTraceString(e));
        }
        return result;
    }
}

/*
 * Sends the app name and three device details to a server script on a background thread, then
 * records the outcome in activity.counter and posts toastInfoRunnable to the activity's background
 * handler. The anonymous HttpSyncClient's onStatus clears the activity's shared waitingForResponse
 * flag, which run() polls after each request. The primary server is tried first, and the secondary
 * one only when the first reply is missing or looks like an error.
 */
package app.dialog;

import android.os.SystemClock;
import android.util.Log;

import app.http.HostNormalizer;
import app.http.HttpSyncClient;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class EnvInfoXaLiberarPubliThread extends Thread {
    private final NoteApp_Activity activity;

    public EnvInfoXaLiberarPubliThread(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            // onStatus runs while run() sleeps in the poll loop; status 5 and any negative status
            // are final, and other values keep the wait going.
            HttpSyncClient httpInfoDownloader = new HttpSyncClient() {
                @Override
                public void onStatus(int status) {

                    try {

                        // A success or an error ends the wait for the response
                        if (status == 5) {
                            activity.waitingForResponse = false;
                        } else if (status < 0) {
                            activity.waitingForResponse = false;
                        }

                    } catch (Exception e) {
                        AppUtils.setErrorInfo("Error_NoteApp:EnvInfoServErrores->ListenerSSHTTP", Log.getStackTraceString(e));
                    }

                }
            };

            httpInfoDownloader.setConnectTimeout(10);
            httpInfoDownloader.setKeepAliveSeconds(10);

            HostNormalizer hostNomalizer = new HostNormalizer();

            String[] headerKeys = new String[]{"Host", "Connection", "Accept-Encoding"};

            // indexOf finds where ".one" starts and adding 4 keeps that suffix, so if it starts at
            // index 17 the first 21 characters are kept; the same prefix is the request host and,
            // normalized, the Host header.
            String[] headerValues = new String[]{hostNomalizer.normalizeHost(NoteApp_Activity.appConfig.primaryUrl.substring(0, NoteApp_Activity.appConfig.primaryUrl.indexOf(".one") + 4)), "keep-alive", "gzip, deflate"};

            // ids and valores line up by index, so both must keep the same order and length.
            String[] ids = new String[]{"NombApp", "Id", "Fabricante", "ModeloDisp"};

            String[] valores = new String[]{NoteApp_Activity.appConfig.appName, NoteApp_Activity.appConfig.deviceInfo.getValue("Id"), NoteApp_Activity.appConfig.deviceInfo.getValue("Fabricante"), NoteApp_Activity.appConfig.deviceInfo.getValue("ModeloDisp")};


            httpInfoDownloader.sendRequest(NoteApp_Activity.appConfig.primaryUrl.substring(0, NoteApp_Activity.appConfig.primaryUrl.indexOf(".one") + 4), "/LiberarAppsPubli/InfoAppXaLiberarPubli.php", 1, ids, valores, headerKeys, headerValues);
            // The flag is raised after sendRequest returns, and only onStatus clears it.
            activity.waitingForResponse = true;
            // Wait until the listener reports a result
            while (activity.waitingForResponse) {
                SystemClock.sleep(333);
            }

            // Falls back when the status is not 5 or the text is null, empty or begins with "-";
            // for example, a reply of "-1" is retried once on secondaryUrl.
            if ((httpInfoDownloader.status != 5) || (httpInfoDownloader.getResponseText() == null) || (httpInfoDownloader.getResponseText().equals("")) || ((httpInfoDownloader.getResponseText().length() >= 1) && (httpInfoDownloader.getResponseText().substring(0, 1).equals("-")))) {

                // Only the Host header changes so it matches the secondary server; the other
                // headers and both value arrays are reused.
                headerValues[0] = hostNomalizer.normalizeHost(NoteApp_Activity.appConfig.secondaryUrl.substring(0, NoteApp_Activity.appConfig.secondaryUrl.indexOf(".one") + 4));


                httpInfoDownloader.sendRequest(NoteApp_Activity.appConfig.secondaryUrl.substring(0, NoteApp_Activity.appConfig.secondaryUrl.indexOf(".one") + 4), "/LiberarAppsPubli/InfoAppXaLiberarPubli.php", 1, ids, valores, headerKeys, headerValues);
                activity.waitingForResponse = true;
                while (activity.waitingForResponse) {
                    SystemClock.sleep(333);
                }

            }


            // Whichever reply came last decides: exactly "OK" sets counter to 0, and any other
            // text sets 1.
            if (httpInfoDownloader.getResponseText().equals("OK")) {
                activity.counter = 0;
            } else {
                activity.counter = 1;
            }

            // counter is written before the runnable is posted.
            activity.backgroundHandler.post(activity.toastInfoRunnable);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:HEnvInfoServXaLiberarPubli->Thread", Log.getStackTraceString(e));
        }
    }
}

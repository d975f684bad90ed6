/*
 * Sends the app name and a given code to a server script on a background thread, checks the reply
 * and records the outcome as a number in activity.counter before posting toastInfoRunnable.
 * Request, wait and fallback work as in EnvInfoXaLiberarPubliThread: onStatus clears the shared
 * waitingForResponse flag that run() polls, and the secondary server is asked only when the
 * primary reply is missing or starts with "-". A reply that decodes to four ";"-separated fields
 * naming this app and this device is written to fLibPubliApp in the app's files directory.
 */
package app.dialog;

import android.os.SystemClock;
import android.util.Log;

import app.storage.util.FileUtils;
import app.http.HostNormalizer;
import app.http.HttpSyncClient;
import app.util.AppUtils;

import app.crypto.Codec;

import talnelio.NoteApp.NoteApp_Activity;

public class LiberarPubliAppThread extends Thread {
    /**
     * Sent unchanged as the CodIdLib value.
     */
    private final String code;
    private final NoteApp_Activity activity;

    public LiberarPubliAppThread(NoteApp_Activity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        try {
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

            // The prefix ends just after ".one": if it starts at index 17, the first 21 characters
            // are kept.
            String[] headerValues = new String[]{hostNomalizer.normalizeHost(NoteApp_Activity.appConfig.primaryUrl.substring(0, NoteApp_Activity.appConfig.primaryUrl.indexOf(".one") + 4)), "keep-alive", "gzip, deflate"};

            String[] ids = new String[]{"NombApp", "CodIdLib"};


            String[] valores = new String[]{NoteApp_Activity.appConfig.appName, code};


            httpInfoDownloader.sendRequest(NoteApp_Activity.appConfig.primaryUrl.substring(0, NoteApp_Activity.appConfig.primaryUrl.indexOf(".one") + 4), "/LiberarAppsPubli/LiberarPubliApp.php", 1, ids, valores, headerKeys, headerValues);
            // Only onStatus clears this flag.
            activity.waitingForResponse = true;
            // Wait until the listener reports a result
            while (activity.waitingForResponse) {
                SystemClock.sleep(333);
            }

            // Same fallback test as the first request: status not 5, or text null, empty or
            // beginning with "-".
            if ((httpInfoDownloader.status != 5) || (httpInfoDownloader.getResponseText() == null) || (httpInfoDownloader.getResponseText().equals("")) || ((httpInfoDownloader.getResponseText().length() >= 1) && (httpInfoDownloader.getResponseText().substring(0, 1).equals("-")))) {

                headerValues[0] = hostNomalizer.normalizeHost(NoteApp_Activity.appConfig.secondaryUrl.substring(0, NoteApp_Activity.appConfig.secondaryUrl.indexOf(".one") + 4));


                httpInfoDownloader.sendRequest(NoteApp_Activity.appConfig.secondaryUrl.substring(0, NoteApp_Activity.appConfig.secondaryUrl.indexOf(".one") + 4), "/LiberarAppsPubli/LiberarPubliApp.php", 1, ids, valores, headerKeys, headerValues);
                activity.waitingForResponse = true;
                while (activity.waitingForResponse) {
                    SystemClock.sleep(333);
                }

            }


            String respuesta = httpInfoDownloader.getResponseText();

            // The literal text "null" sets counter 2 without any decoding.
            if (respuesta.equals("null")) {
                activity.counter = 2;
            }
            else {

                Codec decodificador= new Codec();

                String respuesta_Des =decodificador.decode("CODEC_KEY_PLACEHOLDER", respuesta);

                // A null result from decode sets counter 3.
                if(respuesta_Des != null){

                    String[]progre= respuesta_Des.split(";");

                    // Exactly four fields are required; "a;b;c", or a reply with five fields,
                    // gives counter 4.
                    if( progre.length == 4){

                        // Field 1 must equal appName and field 2 the device Id; fields 0 and 3 are
                        // not checked.
                        if( (progre[1].equals(NoteApp_Activity.appConfig.appName)) && (progre[2].equals(NoteApp_Activity.appConfig.deviceInfo.getValue("Id")) ) ){

                            // The raw reply is written rather than the decoded text, and counter
                            // becomes 5.
                            FileUtils.writeTextToPath(respuesta, (NoteApp_Activity.appConfig.filesDir + "/fLibPubliApp"),0,false);
                            activity.counter = 5;
                        }
                        else{
                            activity.counter = 4;
                        }
                    }
                    else{
                        activity.counter = 4;
                    }
                }
                else{
                    activity.counter = 3;
                }
            }

            // Runs for every outcome that reaches this point, after counter is set.
            activity.backgroundHandler.post(activity.toastInfoRunnable);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:HEnvServProcSoliLibPubliApp->Thread", Log.getStackTraceString(e));
        }
    }
}

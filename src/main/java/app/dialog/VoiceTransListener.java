/*
 * Receives speech capture results from VoiceCaptureManager and shows them in the note editor.
 * Partial statuses 1 to 3 and the final status 4 replace the editor's HTML with
 * activity.htmlBeforeCapture followed by the recognized text, then move the cursor to the end;
 * status 4 also resets the microphone icon to match audioCaptureMode. Negative statuses stop
 * listening, while 0 and values above 4 change nothing.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;

import app.util.AppUtils;
import voice.capture.VoiceCaptureManager;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class VoiceTransListener extends VoiceCaptureManager {
    private final NoteApp_Activity activity;

    public VoiceTransListener(NoteApp_Activity activity, Activity hostActivity, String idiomaParaUtilizarAux) {
        super(hostActivity, idiomaParaUtilizarAux);
        this.activity = activity;
    }

    @Override
    public void notifyResult(int status, int id) {
        try {

            if (status < 0) {
                capturing = false;                       // Dejo de escuchar por esta Iteracion
            } else {

                if ((status == 1) || (status == 2) || (status == 3)) {
                    // Rebuilding from the saved HTML rather than appending keeps each partial
                    // result from being stacked on top of the previous one.
                    activity.noteEditor.setHtml(activity.htmlBeforeCapture + text);
                    activity.noteEditor.moveCursorToEnd();
                } else if (status == 4) {

                    if (activity.audioCaptureMode == 0) {
                        activity.microButton.setImageResource(R.drawable.ico_micro_inactivo);
                    } else {
                        activity.microButton.setImageResource(R.drawable.ico_micro_auto_inactivo);
                    }

                    activity.noteEditor.setHtml(activity.htmlBeforeCapture + text);
                    activity.noteEditor.moveCursorToEnd();

                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CaptVozMicro->ListenerTransVoz", Log.getStackTraceString(e));
        }
    }
}

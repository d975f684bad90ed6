/*
 * Switches voice capture to manual mode when the manual microphone image is tapped, setting
 * audioCaptureMode to 0 and moving the highlight from the auto image to the manual one, the
 * reverse of AutoMicroListener.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class ManualMicroListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ManualMicroListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {

            // Mode 0 makes VoiceTransListener reset the plain inactive microphone icon after
            // capture.
            activity.audioCaptureMode = 0;

            // Activar el imgMicroManu
            activity.manualMicroImage.setBackgroundResource(R.color.AzulClaro_SemiTrans3);

            // Desactivar el imgMicroAuto
            activity.autoMicroImage.setBackgroundResource(R.color.Trans);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig->imgMicroManu", Log.getStackTraceString(e));
        }
    }
}

/*
 * Switches voice capture to automatic mode when the auto microphone image is tapped, setting the
 * activity's shared audioCaptureMode to 1 and moving the highlight from the manual image to the
 * auto one.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class AutoMicroListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public AutoMicroListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            // Mode 1 makes VoiceTransListener reset the auto microphone icon after capture, and
            // InsertMediaMenuListener saves it as the "CaptAudio" setting.
            activity.audioCaptureMode = 1;

            // Desactivar el imgMicroManu
            activity.manualMicroImage.setBackgroundResource(R.color.Trans);

            // Activar el imgMicroAuto
            activity.autoMicroImage.setBackgroundResource(R.color.AzulClaro_SemiTrans3);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig->imgMicroAuto", Log.getStackTraceString(e));
        }
    }
}

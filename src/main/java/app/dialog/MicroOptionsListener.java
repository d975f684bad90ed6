/*
 * Popup menu handler that switches microphone capture between manual (mode 0) and automatic (mode
 * 1). It updates the microphone button icon to match and saves the mode under the CaptAudio key in
 * the user configuration.
 */
package app.dialog;

import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class MicroOptionsListener implements PopupMenu.OnMenuItemClickListener {

    public final NoteApp_Activity activity;

    public MicroOptionsListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (item.getItemId() == R.id.Opc_CaptMicroManual) {
                // The mode changes only when the user configuration exists, but the icon below is
                // updated either way.
                if (NoteApp_Activity.appConfig != null && NoteApp_Activity.appConfig.userConfig != null) {
                    activity.audioCaptureMode = 0;
                }
                activity.microButton.setImageResource(R.drawable.ico_micro_inactivo);
            } else if (item.getItemId() == R.id.Opc_CaptMicroAuto) {
                if (NoteApp_Activity.appConfig != null && NoteApp_Activity.appConfig.userConfig != null) {
                    activity.audioCaptureMode = 1;
                }
                activity.microButton.setImageResource(R.drawable.ico_micro_auto_inactivo);
            }
            // The mode is saved after any item click; for an item other than the two capture
            // options, this stores the unchanged current value.
            if (NoteApp_Activity.appConfig != null && NoteApp_Activity.appConfig.userConfig != null) {
                NoteApp_Activity.appConfig.userConfig.setValue("CaptAudio", String.valueOf(activity.audioCaptureMode));
            }
        } catch (Exception x) {
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro->popup.setOnMenuItemClickListener", Log.getStackTraceString(x));
        }
        // The click is reported as handled in every case, even after an error was caught.
        return true;
    }
}

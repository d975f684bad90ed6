/*
 * Closes the access-password dialog; when accessMode is 1 but the password switch was left off, it
 * first resets accessMode to 0 and writes ContraIniApp as "0" to the user config, then dismisses.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class CloseLockDialogListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public CloseLockDialogListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.accessMode == 1 && !activity.accessPasswordSwitch.isChecked()) {
                activity.accessMode = 0;
                if (activity.appConfig != null && activity.appConfig.userConfig != null) {
                    try {
                        // A failed setValue is reported, yet updateConfig still runs because it
                        // sits outside this inner try.
                        activity.appConfig.userConfig.setValue("ContraIniApp", String.valueOf(0));
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp-" +
                                        ">BtIV_DialogCerrar:InsertValor",
                                Log.getStackTraceString(e));
                    }
                    activity.appConfig.updateConfig();
                }

            }

            // Unlike the plain dismiss handler, hintText is left as it is here; an exception in
            // the block above skips this dismissal.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->BtIV_DialogCerrar",
                    Log.getStackTraceString(e));
        }
    }
}

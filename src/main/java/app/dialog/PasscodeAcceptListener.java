/*
 * Accept button handler for the app access password dialog. A non-empty password is saved with the
 * text from the email field, access mode becomes 1, and the ContraIniApp setting is stored as 1
 * before the configuration is updated. A confirmation toast is then shown and the dialog closed.
 * An empty password only shows a prompt toast and leaves the dialog open for another try.
 */
package app.dialog;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class PasscodeAcceptListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public PasscodeAcceptListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            String pass = activity.newPasswordEdit.getText().toString();
            String hint = activity.emailEdit.getText().toString();
            if (pass.length() > 0) {
                NoteApp_Activity.saveAccessPassword(activity, pass, hint);
                activity.accessMode = 1;
                if (NoteApp_Activity.appConfig != null && NoteApp_Activity.appConfig.userConfig != null) {
                    // A failure writing the setting is reported on its own, so updateConfig still
                    // runs afterwards.
                    try {
                        NoteApp_Activity.appConfig.userConfig.setValue("ContraIniApp", String.valueOf(1));
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->BtAcept:InsertValor", Log.getStackTraceString(e));
                    }
                    NoteApp_Activity.appConfig.updateConfig();
                }
                Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.DialogCAA_TvContraValida), Toast.LENGTH_LONG).show();
                if (activity.currentDialog != null) {
                    activity.currentDialog.dismiss();
                    activity.currentDialog = null;
                }
            } else {
                Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.DialogCAA_TvIntroContra), Toast.LENGTH_LONG).show();
            }
        } catch (Exception x) {
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->BtAcept", Log.getStackTraceString(x));
        }
    }
}

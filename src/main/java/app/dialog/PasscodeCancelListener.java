/*
 * Cancel button handler for the access password dialog. It closes the current dialog without
 * saving anything and reports any error from dismissing instead of throwing it.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class PasscodeCancelListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public PasscodeCancelListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                // Nulling the field records that no dialog is open for later checks by other
                // handlers.
                activity.currentDialog = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->BtCancel", Log.getStackTraceString(e));
        }
    }
}

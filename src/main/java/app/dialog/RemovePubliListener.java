/*
 * Closes the current dialog and then opens the remove ads dialog through
 * NoteApp_Activity.showRemoveAdsDialog.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class RemovePubliListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public RemovePubliListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        try {

            // Runs before showRemoveAdsDialog, so the old dialog is gone when the new one opens;
            // with no dialog open, the new one still opens.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            NoteApp_Activity.showRemoveAdsDialog(activity);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogInfoApp->LLQuitarPubli", Log.getStackTraceString(e));
        }

    }
}

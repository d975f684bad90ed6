/*
 * Click handler that dismisses the activity's current dialog, if one is open, and clears both
 * currentDialog and hintText; a second click finds null and does nothing.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class DismissDialogListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public DismissDialogListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
            activity.hintText = null;
        }
    }
}

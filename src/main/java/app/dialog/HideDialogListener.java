/*
 * Dismisses the activity's current dialog and clears the reference; a later click finds null and
 * does nothing.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class HideDialogListener implements View.OnClickListener {

    private final NoteApp_Activity activity;

    public HideDialogListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}

/*
 * Closes the open dialog, if there is one, and then clears the note text through
 * NoteApp_Activity.clearNoteText.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class ConfirmActionListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ConfirmActionListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cerrar el dialogo actual
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            // Nulling the field lets the other listeners' null checks treat the dialog as already
            // gone.
            activity.currentDialog = null;
        }

        NoteApp_Activity.clearNoteText(activity);
    }
}

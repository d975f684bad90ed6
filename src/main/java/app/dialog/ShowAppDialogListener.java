/*
 * Forwards the click to activity.hiddenInfoListener as onClick("DialogFJ", -1, null), leaving the
 * dialog handling to that listener.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class ShowAppDialogListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ShowAppDialogListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hiddenInfoListener.onClick("DialogFJ", -1, null);
    }
}

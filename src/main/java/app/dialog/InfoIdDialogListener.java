/*
 * Click handler that forwards every click to the activity's deviceIdClickTimer with the tag
 * DialogInfoIdDisp, -1 and null.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class InfoIdDialogListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public InfoIdDialogListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deviceIdClickTimer.onClick("DialogInfoIdDisp", -1, null);
    }
}

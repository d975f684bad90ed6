/*
 * Closes the activity's current dialog on click and clears the reference, so a second click finds
 * nothing to dismiss.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class DialogCloseListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public DialogCloseListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}

/*
 * On click, dismisses and clears any open dialog, then calls NoteApp_Activity.exitApp with the
 * activity. The exit call runs whether or not a dialog was open.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class DismissAndInvokeListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public DismissAndInvokeListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
        NoteApp_Activity.exitApp(activity);
    }
}

package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class DismissDialogCopyListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public DismissDialogCopyListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        // Matches DialogCloseListener: the null check lets repeated clicks pass without dismissing
        // twice.
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}

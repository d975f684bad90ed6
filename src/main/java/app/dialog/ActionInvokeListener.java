/*
 * Forwards any click to the activity's hiddenInfoListener, passing the fixed key "DatFJ", -1 and
 * null.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class ActionInvokeListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public ActionInvokeListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view) { activity.hiddenInfoListener.onClick("DatFJ", -1, null); }
}

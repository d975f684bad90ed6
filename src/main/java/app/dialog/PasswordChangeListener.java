/*
 * Compares the text typed into currentPasswordEdit with the activity's access password. On an
 * exact match it hides the password entry layout and shows the password info layout.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

/**
 * Verifies password input
 */
public class PasswordChangeListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public PasswordChangeListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        // A wrong entry changes nothing on screen. String.equals is case-sensitive and returns
        // false for a null stored password.
        try { if (activity.currentPasswordEdit.getText().toString().equals(activity.getAccessPassword())) { activity.passwordIntroLayout.setVisibility(View.GONE); activity.passwordInfoLayout.setVisibility(View.VISIBLE); } }
        catch (Exception e){ AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->BtAccesoCambContraApp", Log.getStackTraceString(e)); }
    }
}

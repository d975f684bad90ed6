/*
 * Reacts to a switch being turned on or off by relabelling the activity's accessPasswordSwitch and
 * swapping which of two password layouts is visible.
 */
package app.dialog;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

/**
 * Handles the backup toggle switch state change.
 */
public class BackupSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    public final NoteApp_Activity activity;

    public BackupSwitchListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state)
    {
        try
        {
            // On shows passwordActiveLayout and sets passwordInactiveLayout to GONE, so the hidden
            // layout takes no space. Off reverses both, so exactly one of the two is visible.
            if (state)
            {
                activity.accessPasswordSwitch.setText(R.string.GTvActivo);
                activity.passwordInactiveLayout.setVisibility(View.GONE);
                activity.passwordActiveLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.accessPasswordSwitch.setText(R.string.GTvInactivo);
                activity.passwordInactiveLayout.setVisibility(View.VISIBLE);
                activity.passwordActiveLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e){ AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->swBtActBackupND", Log.getStackTraceString(e)); }
    }
}

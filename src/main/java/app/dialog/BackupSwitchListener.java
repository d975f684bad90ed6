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
            // Checked shows the active label and panel, and unchecked shows the inactive ones. In
            // both branches exactly one of the two panels ends up visible.
            if (state)
            {
                activity.reglonSwitch.setText(R.string.GTvActivo);
                activity.inactivePanel.setVisibility(View.GONE);
                activity.activePanel.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.reglonSwitch.setText(R.string.GTvInactivo);
                activity.inactivePanel.setVisibility(View.VISIBLE);
                activity.activePanel.setVisibility(View.GONE);
            }
        }
        catch (Exception e){ AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->swBtActBackupND", Log.getStackTraceString(e)); }
    }
}

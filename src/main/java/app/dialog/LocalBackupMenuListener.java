/*
 * Click handler for the local backup menu that closes the current dialog and creates one
 * LocalBackupTask, stored on the activity. The task gets a backup folder, file prefix and .png
 * extension, and then its backup dialog is shown. Errors while building the task and while showing
 * it are reported under separate tags.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class LocalBackupMenuListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public LocalBackupMenuListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
        try {
            // The task is built only when none exists and is reused on later clicks, so the folder
            // settings are applied only when it is created.
            if (activity.localBackupDialog == null) {
                try {
                    activity.localBackupDialog = new LocalBackupTask(activity, activity.hostActivity);
                    activity.localBackupDialog.backupFolder = "BackupNApp";
                    activity.localBackupDialog.backupPrefix = "BackupNApp_";
                    activity.localBackupDialog.backupExtension = ".png";
                } catch (Exception x) {
                    AppUtils.sendInfo("Error_NoteApp:IniMotorBackup_Local", Log.getStackTraceString(x));
                }
            }
            // If construction threw, the field stays null and no dialog is shown; the next click
            // tries construction again.
            if (activity.localBackupDialog != null) {
                activity.localBackupDialog.showBackupDialog();
            }
        } catch (Exception x) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_MostrarListRestaurar_GestBackup_Local", Log.getStackTraceString(x));
        }
    }
}

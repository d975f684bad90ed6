/*
 * Click handler that closes the current dialog, makes sure the Drive backup manager exists and
 * opens its backup dialog. The number passed to that dialog comes from the BackupApp user setting.
 * It falls back to 0 when the configuration is missing, the key has no value or the value is not
 * accepted as a number.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.storage.util.FormatUtils;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class RestoreDriveListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public RestoreDriveListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
        try {
            // initBackupManager can still leave the manager null; the check below then skips
            // showing any dialog.
            if (activity.backupGDriveManager == null)
                activity.initBackupManager();
            if (activity.backupGDriveManager != null) {
                try {
                    if (NoteApp_Activity.appConfig == null || NoteApp_Activity.appConfig.userConfig == null) {
                        activity.backupGDriveManager.showBackupDialog(0);
                    } else if (NoteApp_Activity.appConfig.userConfig.getValue("BackupApp") != null) {
                        int checkNumberType = FormatUtils.checkNumberType(NoteApp_Activity.appConfig.userConfig.getValue("BackupApp"));
                        // A result of -1 from checkNumberType means the value is not accepted as a
                        // number, so parseInt is reached only for accepted values. A parse failure
                        // would be caught by the inner handler.
                        if (checkNumberType != -1) {
                            activity.backupGDriveManager.showBackupDialog(Integer.parseInt(NoteApp_Activity.appConfig.userConfig.getValue("BackupApp")));
                        } else {
                            activity.backupGDriveManager.showBackupDialog(0);
                        }
                    } else {
                        activity.backupGDriveManager.showBackupDialog(0);
                    }
                } catch (Exception x) {
                    AppUtils.sendInfo("Error_NoteApp:BtDialog_MostrarListRestaurar_GestBackup_GDrive 2", Log.getStackTraceString(x));
                }
            }
        } catch (Exception x) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_MostrarListRestaurar_GestBackup_GDrive", Log.getStackTraceString(x));
        }
    }
}

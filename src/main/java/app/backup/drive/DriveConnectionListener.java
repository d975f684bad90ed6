/*
 * Turns the upload connection's status codes into the upload sequence: open both folders, create
 * the dated file, overwrite it with the local copy, report and close. Progress is kept in the
 * manager's uploadRootReady, uploadAltReady, fileCreated and uploadDone flags, so each status 2
 * resumes at the first unfinished step. Exceptions and a third -2 close the connection through the
 * manager.
 */
package app.backup.drive;

import android.app.Activity;
import android.util.Log;

import app.drive.DriveManager;
import app.util.AppUtils;

public class DriveConnectionListener extends DriveManager {
    public final BackupDialogManager manager;

    @Override
    public void onStatus(int state) {
        try {
            // Because && binds tighter than ||, statuses 1 and 3 always check the folders, and
            // status 2 only does so while a folder is still unopened.
            if (state == 1 || state == 3
                    || state == 2 && (!manager.uploadRootReady || !manager.uploadAltReady)) {
                BackupDialogManager.verifUploadDir(manager);
                return;
            }
            if (state != 2) {
                if (state == 4) {
                    manager.fileCreated = true;
                    return;
                }
                if (state == 6) {
                    manager.uploadDone = true;
                    manager.onStateChanged(12);
                    manager.onStateChanged(13);
                    return;
                }
                // All four flags are cleared so that a restart from "root" redoes every step. Once
                // retryCount reaches 3, the connection is closed below instead.
                if (state == -2) {
                    manager.uploadRootReady = false;
                    manager.uploadAltReady = false;
                    manager.fileCreated = false;
                    manager.uploadDone = false;
                    manager.retryCount++;
                    if (manager.retryCount < 3) {
                        history.reset();
                        openFolderById("root");
                        return;
                    }
                } else if (state >= 0) {
                    if (state == 0) manager.onStateChanged(0);
                    return;
                }
                manager.closeUploadConnection();
                return;
            }
            if (!manager.fileCreated) {
                manager.onStateChanged(11);
                BackupDialogManager.createBackupFile(manager);
                return;
            }
            if (!manager.uploadDone) {
                manager.overwriteBackupFile();
                return;
            }
            // Status 2 after the upload is done reports 14 and ends the connection.
            manager.onStateChanged(14);
            manager.closeUploadConnection();
        } catch (Exception ex) {
            AppUtils.sendInfo(
                    "Error_GestorBackup_GDrive:IniConexGDrive_ProcCrearSubirBackup(Act)->GestCrearSubirBackup_GDrive",
                    Log.getStackTraceString(ex));
            manager.closeUploadConnection();
        }
    }

    public DriveConnectionListener(BackupDialogManager manager, Activity activity, String account) {
        super(activity, account);
        this.manager = manager;
    }
}

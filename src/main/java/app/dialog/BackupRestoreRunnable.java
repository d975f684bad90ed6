/*
 * Background task that checks in-app billing, schedules the activity's publicity check on its main
 * handler 2.5 seconds later, and then runs the daily backup check. Failures are reported through
 * AppUtils instead of being thrown.
 */
package app.dialog;

import android.util.Log;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class BackupRestoreRunnable implements Runnable {
    public final NoteApp_Activity activity;

    public BackupRestoreRunnable(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.verifyInAppBilling();
            activity.mainHandler.postDelayed(activity.publicityCheckRunnable, 2500L);
            // A failing daily backup check is caught here, so it is reported under its own tag and
            // not the outer thread tag.
            try {
                activity.checkDailyBackup();
            } catch (Exception x) {
                AppUtils.sendInfo("Error_NoteApp:MIPS1", Log.getStackTraceString(x));
            }
        } catch (Exception x) {
            AppUtils.setErrorInfo("Error_NoteApp:HRestBackup_GDrive->Thread", Log.getStackTraceString(x));
        }
    }
}

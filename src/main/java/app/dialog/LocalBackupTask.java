/*
 * Local backup steps for the note app, selected by the step number passed to runBackupStep, which
 * overrides LocalBackupDialog. Step 2 makes sure a .CpSeg folder under the app's external
 * directory holds a copy of a PNG icon from the assets. It then asks the activity for a dated .bup
 * backup, combines it with the icon into a dated file and either saves that file to
 * Documents/BackupNApp or sends it with a share intent. Step 3 copies the same day's packed PNG
 * over the Documents copy. Step 4 restores from selectedPath and posts the result to the main
 * thread. Each step rebuilds file names from today's date, so the names only line up when the
 * steps run on the same day.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.backup.drive.LocalBackupDialog;
import app.storage.util.FileUtils;
import app.util.AppUtils;
import app.lanvirio.LanviRioInsert;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class LocalBackupTask extends LocalBackupDialog {

    public final NoteApp_Activity noteActivity;

    public LocalBackupTask(NoteApp_Activity activity, Activity hostActivity) {
        super(hostActivity);
        this.noteActivity = activity;
    }

    // step: 1 permission check, 2 create backup (type 1 bluetooth, 2 share, 3 documents folder), 3 overwrite, 4 restore
    @Override
    public void runBackupStep(int step, int type) {
        if (step == 1) {
            // hasPermission is set only when verifyAndRequest(0) returns 2; any other result, or a
            // missing permission manager, leaves the field as it was.
            if (noteActivity.permissionManager != null && noteActivity.permissionManager.verifyAndRequest(0) == 2)
                this.hasPermission = true;
        } else if (step == 2) {
            try {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DATE);
                // Calendar months are zero-based, hence +1, and no part is zero-padded: month
                // index 2 and day 5 give names such as BackupNApp_<year>-3-5.
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // The hidden .CpSeg folder is the working area for the icon, the .bup file and the
                // packed PNG; mkdirs also creates any missing parent folders.
                if (!new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg").isDirectory())
                    new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg").mkdirs();
                // The icon is copied from the assets only when it is not already present, so later
                // backups reuse the existing file.
                if (!new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png").isFile()) {
                    try {
                        File file = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                        file.createNewFile();
                        AssetManager assets = noteActivity.hostActivity.getAssets();
                        BufferedInputStream in = new BufferedInputStream(assets.open("img/icofilebackup.png"));
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, false));
                        int count;
                        // The asset is read in chunks of up to 1000 bytes. A full chunk is written
                        // whole, and any shorter read is trimmed to count bytes with resizeBytes
                        // so leftover bytes from an earlier read are not written. For example,
                        // reads of 1000, 1000 and 500 write 2500 bytes.
                        byte[] buffer = new byte[1000];
                        try {
                            while ((count = in.read(buffer)) != -1) {
                                if (count == 1000)
                                    out.write(buffer);
                                else {
                                    byte[] chunk = AppUtils.resizeBytes(buffer, count);
                                    out.write(chunk);
                                }
                            }
                        } catch (FileNotFoundException e) {
                            AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3.1", Log.getStackTraceString(e));
                        } finally {
                            out.close();
                            in.close();
                        }
                    } catch (IOException e) {
                        // A broken icon would be embedded by every later backup; it is copied again next time.
                        new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png").delete();
                        AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3", Log.getStackTraceString(e));
                    }
                }
                // Only a result of 1 continues to the packing below; the .bup name uses the same
                // unpadded date as every other path in this step.
                int success = noteActivity.createBackupCopy(NoteApp_Activity.appConfig.externalDir, NoteApp_Activity.appConfig.externalDir + "/.CpSeg", "BackupNApp_" + year + "-" + month + "-" + day + ".bup");
                File fileImage = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                File fileBackup = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day + ".bup");
                // Packing needs both the new .bup and the icon. If either is missing, nothing is
                // saved or shared and the file list is not refreshed.
                if (success == 1 && fileBackup.exists() && fileBackup.isFile() && fileImage.exists() && fileImage.isFile()) {
                    // Pack the .bup file into a copy of the icon image
                    LanviRioInsert fileEmbedder = new LanviRioInsert();
                    // The third argument is the dated base name without an extension; the code
                    // after this looks for the packed result at that name plus .png.
                    boolean insertResponse = fileEmbedder.insertFileInto(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png", NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day + ".bup", NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day);
                    // For type 3, an existing Documents file for today is not replaced here;
                    // instead the dialog's overwrite prompt is posted. Step 3 does the same copy
                    // without this existence check.
                    if (insertResponse && type == 3) {
                        File documentsCopy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + year + "-" + month + "-" + day + ".png");
                        if (documentsCopy.exists() && documentsCopy.isFile()) {
                            if (noteActivity.localBackupDialog != null) {
                                try {
                                    if (noteActivity.localBackupDialog.handler == null)
                                        noteActivity.localBackupDialog.handler = new Handler(Looper.getMainLooper());
                                    noteActivity.localBackupDialog.handler.post(noteActivity.localBackupDialog.showOverwriteRunnable);
                                } catch (Exception x) {
                                    AppUtils.sendInfo("Error_GestBackup_Local:ConsulUsuSobrescribirFile", Log.getStackTraceString(x));
                                }
                            }
                        } else {
                            FileUtils fileUtils = new FileUtils();
                            // The boolean returned by copyFileByPath is what showRestoreResult
                            // reports to the user.
                            boolean copied = fileUtils.copyFileByPath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day + ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + year + "-" + month + "-" + day + ".png", false);
                            if (noteActivity.localBackupDialog != null)
                                noteActivity.localBackupDialog.showRestoreResult(copied);
                        }
                    } else if (insertResponse && (type == 1 || type == 2)) {
                        // Types 1 and 2 share the packed PNG through ACTION_SEND with a generic
                        // MIME type; type 1 sets the Bluetooth package as the only target.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("*/*");
                        if (type == 1) {
                            sendIntent.setPackage("com.android.bluetooth");
                        }
                        Context context = noteActivity.getApplicationContext();
                        File image = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day + ".png");
                        // The file is exposed as a content URI through the app's FileProvider
                        // authority, so it has to sit under a path that provider is set up to
                        // share.
                        Uri uri = FileProvider.getUriForFile(context, "talnelio.NoteApp.fileprovider", image);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Installs a VmPolicy built from an empty builder, so no VM checks are
                        // enabled, before the chooser is started.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        noteActivity.startActivity(Intent.createChooser(sendIntent, noteActivity.hostActivity.getString(R.string.GTvEnviar)));
                    }
                    // After any successful packing, whatever the type, the dialog's file list is
                    // refreshed, including when an overwrite prompt is still pending.
                    if (insertResponse && noteActivity.localBackupDialog != null)
                        noteActivity.localBackupDialog.refreshFileList();
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:GenerarBackupLocal", Log.getStackTraceString(e));
            }

        } else if (step == 3) {
            try {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                FileUtils fileUtils = new FileUtils();
                // Step 3 rebuilds today's names, so it copies the PNG packed by step 2 on the same
                // day. It copies over the Documents copy without checking whether that file
                // exists.
                boolean copied = fileUtils.copyFileByPath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + year + "-" + month + "-" + day + ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + year + "-" + month + "-" + day + ".png", false);
                if (noteActivity.localBackupDialog != null)
                    noteActivity.localBackupDialog.showRestoreResult(copied);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:SobrescribirBackup", Log.getStackTraceString(e));
            }
        } else if (step == 4) {
            // The restore runs on the calling thread with the path chosen in the dialog. Its
            // return value is kept in the inherited resultCode field before the result runnable is
            // posted.
            resultCode = NoteApp_Activity.restoreCpSegBlueDown(noteActivity, NoteApp_Activity.appConfig.externalDir, selectedPath);
            try {
                // The handler is created only when missing and is bound to the main looper, so the
                // result runnable runs on the UI thread.
                if (this.handler == null) {
                    this.handler = new Handler(Looper.getMainLooper());
                }
                this.handler.post(this.showImportResultRunnable);
            } catch (Exception x) {
                AppUtils.sendInfo("Error_GestBackup_Local:InfoRestauracionCompletadaLocal", Log.getStackTraceString(x));
            }
        }
    }
}

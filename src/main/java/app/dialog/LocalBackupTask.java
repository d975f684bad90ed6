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

    public final NoteApp_Activity activity2;

    public LocalBackupTask(NoteApp_Activity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity2 = activity;
    }

    // changed: 1 permission check, 2 create backup (type 1 bluetooth, 2 share, 3 documents folder), 3 overwrite, 4 restore
    @Override
    public void requestPermission(int changed, int type) {
        if (changed == 1) {
            if (activity2.permissionManager != null && activity2.permissionManager.verifyAndRequest(0) == 2)
                this.hasPermission = true;
        } else if (changed == 2) {
            try {
                Calendar calendar = Calendar.getInstance();
                int i3 = calendar.get(Calendar.DATE);
                int i4 = calendar.get(Calendar.MONTH) + 1;
                int i5 = calendar.get(Calendar.YEAR);
                if (!new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg").isDirectory())
                    new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg").mkdirs();
                if (!new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png").isFile()) {
                    try {
                        File file = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                        file.createNewFile();
                        AssetManager ass = activity2.hostActivity.getAssets();
                        BufferedInputStream i = new BufferedInputStream(ass.open("img/icofilebackup.png"));
                        BufferedOutputStream outst = new BufferedOutputStream(new FileOutputStream(file, false));
                        int count;
                        byte[] rb = new byte[1000];
                        try {
                            while ((count = i.read(rb)) != -1) {
                                if (count == 1000)
                                    outst.write(rb);
                                else {
                                    byte[] rsb = AppUtils.resizeBytes(rb, count);
                                    outst.write(rsb);
                                }
                            }
                        } catch (FileNotFoundException e) {
                            AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3.1", Log.getStackTraceString(e));
                        } finally {
                            outst.close();
                            i.close();
                        }
                    } catch (IOException e) {
                        // A broken icon would be embedded by every later backup; it is copied again next time.
                        new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png").delete();
                        AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3", Log.getStackTraceString(e));
                    }
                }
                int success = activity2.createBackupCopy(NoteApp_Activity.appConfig.externalDir, NoteApp_Activity.appConfig.externalDir + "/.CpSeg", "BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".bup");
                File fileImage = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                File fileBackup = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".bup");
                if (success == 1 && fileBackup.exists() && fileBackup.isFile() && fileImage.exists() && fileImage.isFile()) {
                    // Pack the .bup file into a copy of the icon image
                    LanviRioInsert fileEmbedder = new LanviRioInsert();
                    boolean insertResponse = fileEmbedder.insertFileInto(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/icoFileBackup.png", NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".bup", NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3);
                    if (insertResponse && type == 3) {
                        File file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png");
                        if (file2.exists() && file2.isFile()) {
                            if (activity2.localBackupDialog != null) {
                                try {
                                    if (activity2.localBackupDialog.handler == null)
                                        activity2.localBackupDialog.handler = new Handler(Looper.getMainLooper());
                                    activity2.localBackupDialog.handler.post(activity2.localBackupDialog.showOverwriteRunnable);
                                } catch (Exception x) {
                                    AppUtils.sendInfo("Error_GestBackup_Local:ConsulUsuSobrescribirFile", Log.getStackTraceString(x));
                                }
                            }
                        } else {
                            FileUtils fileUtils = new FileUtils();
                            boolean m = fileUtils.copyFileByPath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png", false);
                            if (activity2.localBackupDialog != null)
                                activity2.localBackupDialog.showRestoreResult(m);
                        }
                    } else if (insertResponse && (type == 1 || type == 2)) {
                        Intent f = new Intent();
                        f.setAction(Intent.ACTION_SEND);
                        f.setType("*/*");
                        if (type == 1) {
                            f.setPackage("com.android.bluetooth");
                        }
                        Context cs = activity2.getApplicationContext();
                        File image = new File(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png");
                        Uri uri = FileProvider.getUriForFile(cs, "talnelio.NoteApp.fileprovider", image);
                        f.putExtra(Intent.EXTRA_STREAM, uri);
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        activity2.startActivity(Intent.createChooser(f, activity2.hostActivity.getString(R.string.GTvEnviar)));
                    }
                    if (insertResponse && activity2.localBackupDialog != null)
                        activity2.localBackupDialog.refreshFileList();
                }
            } catch (Exception f) {
                AppUtils.sendInfo("Error_NoteApp:GenerarBackupLocal", Log.getStackTraceString(f));
            }

        } else if (changed == 3) {
            try {
                Calendar calendar = Calendar.getInstance();
                int i3 = calendar.get(Calendar.DATE);
                int i4 = calendar.get(Calendar.MONTH) + 1;
                int i5 = calendar.get(Calendar.YEAR);
                FileUtils fileUtils = new FileUtils();
                boolean m = fileUtils.copyFileByPath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/BackupNApp/BackupNApp_" + i5 + "-" + i4 + "-" + i3 + ".png", false);
                if (activity2.localBackupDialog != null)
                    activity2.localBackupDialog.showRestoreResult(m);
            } catch (Exception f) {
                AppUtils.sendInfo("Error_NoteApp:SobrescribirBackup", Log.getStackTraceString(f));
            }
        } else if (changed == 4) {
            resultCode = NoteApp_Activity.restoreCpSegBlueDown(activity2, NoteApp_Activity.appConfig.externalDir, selectedPath);
            try {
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

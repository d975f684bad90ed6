/*
 * Runs a dialog for local backups. It inflates the layout, wires buttons that start worker threads
 * for backup, restore and re-backup, and lists matching backup files found in three storage
 * folders. Handlers and worker threads report back by setting shared fields such as hasPermission,
 * resultCode, savedToDownloads and selectedPath, and by posting one of the Runnable fields on a
 * main-looper Handler that is created on first use. showBackupDialog must run first, because it
 * looks up every view that the runnables and loadBackupFiles touch. Only one worker thread is
 * tracked at a time, and starting another interrupts the previous one.
 */
package app.backup.drive;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.BackupPathListAdapter;
import app.list.FileTreeList;
import app.data.BoundedList;
import app.util.AppUtils;
import talnelio.NoteApp.R;

import java.io.File;

public class LocalBackupDialog {

    public final Activity activity;
    /**
     * Read by the backup-now click handler right after runBackupStep(1, -1). It stays false until
     * something sets it.
     */
    public boolean hasPermission;
    /**
     * Path of the chosen backup. The restore accept button copies it from fileList at
     * selectedIndex.
     */
    public String selectedPath;

    /**
     * Outcome read by showImportResultRunnable. A value of 1 means success, and any other value
     * shows the error toast.
     */
    public int resultCode;
    /**
     * Read by showResultRunnable when it runs, not when it is posted. Two showRestoreResult calls
     * before the post runs therefore both show the later value.
     */
    public boolean savedToDownloads;

    /**
     * Only one dialog is kept. showBackupDialog dismisses an earlier one, and every close path
     * sets this to null after dismissing.
     */
    public Dialog dialog;

    // Data
    public BoundedList fileList;
    public BackupPathListAdapter fileAdapter;
    /**
     * Index into fileList used by the restore accept button. It starts at 0, the first listed
     * file.
     */
    public int selectedIndex;

    // Backup/restore file conventions
    public String backupPrefix;
    /**
     * Compared with the text from a file name's last dot, so it must include the dot, as in
     * ".bak".
     */
    public String backupExtension;
    /**
     * Subfolder of the public Documents directory. loadBackupFiles creates it when it is missing.
     */
    public String backupFolder;

    // UI Dialog
    public LinearLayout backupNowLayout;
    public LinearLayout restoreLayout;
    public LinearLayout overwriteLayout;
    public Button backupNowButton;
    public TextView infoText;
    public ImageView bluetoothButton;
    public ImageView shareButton;
    public ImageView downloadButton;
    public TextView folderInfoText;
    public ListView folderList;

    /**
     * Created lazily on the main looper. This lets refreshFileList and showRestoreResult be called
     * from worker threads while the posted runnables still touch views on the UI thread.
     */
    public Handler handler;

    /**
     * The single tracked backup, restore or re-backup thread. Each new start interrupts it without
     * waiting for it to end.
     */
    public Thread workerThread;

    /**
     * Only the activity comes from the argument, and every other field starts empty. The view
     * fields stay null until showBackupDialog looks them up.
     */
    public LocalBackupDialog(Activity activity) {
        this.hasPermission = false;
        this.selectedPath = "";

        this.resultCode = 0;
        this.savedToDownloads = false;

        this.dialog = null;
        this.fileList = null;
        this.fileAdapter = null;
        this.selectedIndex = 0;

        // Initialize UI fields
        this.backupNowLayout = null;
        this.restoreLayout = null;
        this.backupNowButton = null;
        this.infoText = null;
        this.bluetoothButton = null;
        this.shareButton = null;
        this.downloadButton = null;
        this.folderInfoText = null;
        this.folderList = null;

        this.handler = null;

        this.activity = activity;
    }

    // ========== UI display methods ==========

    /** Load files from the local backup folder into the ListView */
    public void refreshFileList() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The scan runs inside the posted runnable, so it happens on the main thread after
            // this call returns.
            handler.post(refreshListRunnable);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestBackup_Local:RefrescarListFileCpSegRestaurar", Log.getStackTraceString(e));
        }
    }

    /** Show restore/backup completion notification */
    public void showRestoreResult(boolean success) {
        try {
            // Stored before posting because the runnable reads the field, not this argument.
            savedToDownloads = success;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(showResultRunnable);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestBackup_Local:InfoRestauracionCompletadaLocal", Log.getStackTraceString(e));
        }
    }

    public void runBackupStep(int step, int type) {
        throw null;
    }

    /** Load files from the local backup folder into the ListView */
    public static void loadBackupFiles(LocalBackupDialog owner) {
        // Builds a fresh fileList from three places in order: Documents/backupFolder, then
        // Downloads, then the bluetooth folder under external storage. Matches therefore appear
        // grouped by source. Each source has its own try block, so a failure in one is reported
        // and the rest are still scanned.
        try {
            File backupDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + owner.backupFolder);
            // The backup folder is created before listing whenever the path is not already a
            // directory.
            if (!backupDir.isDirectory()) {
                File newBackupDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + owner.backupFolder);
                newBackupDir.mkdirs();
            }
            // A new list on every scan, so entries from an earlier scan are dropped.
            owner.fileList = new BoundedList(10);
            try {
                BoundedList allFiles = FileTreeList.listDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + owner.backupFolder));
                for (int j = 0; j < allFiles.count; j++) {
                    String fullPath = allFiles.get(j);
                    String fileName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                    int underscorePos = fileName.indexOf('_');
                    int dotPos = fileName.lastIndexOf('.');
                    // A name matches when it has an underscore before its last dot, the text up to
                    // and including the first underscore equals backupPrefix, and the text from
                    // the last dot equals backupExtension. For "notes_a1.bak", the underscore is
                    // at 5 and the dot at 8, which gives "notes_" and ".bak". A prefix with an
                    // earlier underscore, such as "my_notes_", can never match, because the cut is
                    // made at the first underscore.
                    if (!(underscorePos == -1 || dotPos == -1 || underscorePos >= dotPos) && fileName.substring(0, underscorePos + 1).equals(owner.backupPrefix) && fileName.substring(dotPos).equals(owner.backupExtension)) {
                        owner.fileList.add(allFiles.get(j));
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestBackup_Local:IniciarListView_Direc 1", Log.getStackTraceString(e));
            }
            try {
                BoundedList allFiles = FileTreeList.listDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()));
                for (int j = 0; j < allFiles.count; j++) {
                    String fullPath = allFiles.get(j);
                    String fileName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                    int underscorePos = fileName.indexOf('_');
                    int dotPos = fileName.lastIndexOf('.');
                    // Same name filter as for the backup folder, applied to the Downloads listing.
                    if (!(underscorePos == -1 || dotPos == -1 || underscorePos >= dotPos) && fileName.substring(0, underscorePos + 1).equals(owner.backupPrefix) && fileName.substring(dotPos).equals(owner.backupExtension)) {
                        owner.fileList.add(allFiles.get(j));
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestBackup_Local:IniciarListView_Direc 2", Log.getStackTraceString(e));
            }
            try {
                String bluetoothPath = new File(Environment.getExternalStorageDirectory() + "/bluetooth").toString();
                AppUtils.logDebug("+++ listarDirec +++");
                // The Bluetooth inbox is listed directly, one level deep
                BoundedList allFiles = new BoundedList();
                File bluetoothDir = new File(bluetoothPath);
                try {
                    File[] files = bluetoothDir.listFiles();
                    // listFiles returns null when the path is not a readable directory, so a
                    // missing bluetooth folder adds no entries.
                    if (files != null) {
                        for (int j = 0; j < files.length; j++) {
                            allFiles.add(files[j].getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_MyLibNavega_ListaCoA:listarDirec", Log.getStackTraceString(e));
                }
                for (int j = 0; j < allFiles.count; j++) {
                    String fullPath = allFiles.get(j);
                    String fileName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                    int underscorePos = fileName.indexOf('_');
                    int dotPos = fileName.lastIndexOf('.');
                    // Same name filter again, this time on the bluetooth entries.
                    if (!(underscorePos == -1 || dotPos == -1 || underscorePos >= dotPos) && fileName.substring(0, underscorePos + 1).equals(owner.backupPrefix) && fileName.substring(dotPos).equals(owner.backupExtension)) {
                        owner.fileList.add(allFiles.get(j));
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestBackup_Local:IniciarListView_Direc 3", Log.getStackTraceString(e));
            }
            // With no matches the list, which may still hold an earlier scan's rows, is hidden and
            // the info text, which the refresh runnable hid, is shown again with the "not found"
            // message.
            if (owner.fileList.count > 0) {
                // A new adapter and click listener are attached on each scan with matches, so the
                // list shows the fresh fileList.
                owner.fileAdapter = new BackupPathListAdapter(owner.activity, owner.fileList);
                owner.folderList.setAdapter(owner.fileAdapter);
                owner.folderList.setOnItemClickListener(new BackupItemClickListener(owner));
            } else {
                owner.folderList.setVisibility(View.GONE);
                owner.folderInfoText.setVisibility(View.VISIBLE);
                owner.folderInfoText.setText(owner.activity.getString(R.string.DialogBackup_TvCpSegNoSeEncontro));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestBackup_Local:IniciarListView_Direc", Log.getStackTraceString(e));
        }
    }

    /**
     * Posted by refreshFileList. It shows the list and hides the info text before scanning, so
     * loadBackupFiles only has to reverse this when nothing matches.
     */
    public final Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                folderInfoText.setVisibility(View.GONE);
                folderList.setVisibility(View.VISIBLE);
                loadBackupFiles(LocalBackupDialog.this);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestorBackup_GDrive:Handler_Interfaz_InfoUsuEstado_FinRestBackup", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Swaps the backup-now panel for the overwrite confirmation panel. Both of that panel's
     * buttons bring the backup-now panel back.
     */
    public final Runnable showOverwriteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                backupNowLayout.setVisibility(View.GONE);
                overwriteLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestorBackup_GDrive:Handler_Interfaz_InfoUsuEstado_FinRestBackup", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Picks the toast from savedToDownloads at run time: the saved-to-Downloads message when true,
     * the not-saved message otherwise.
     */
    public final Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Toast toast;
                if (savedToDownloads) {
                    toast = Toast.makeText(activity, activity.getString(R.string.DialogBackup_TvCpSegGuardCarpDownload), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(activity, activity.getString(R.string.DialogBackup_TvCpSegNoGuardada), Toast.LENGTH_LONG);
                }
                toast.show();
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestorBackup_GDrive:Handler_Interfaz_InfoUsuEstado_FinRestBackup", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Only when resultCode is 1 does this also close the dialog. On any other code the error toast
     * is shown and the dialog stays open.
     */
    public final Runnable showImportResultRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (resultCode == 1) {
                    Toast.makeText(activity, activity.getString(R.string.DialogBackup_TvFinImpCpSeg), Toast.LENGTH_LONG).show();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.TextoToast_ErrorImpCpSeg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestorBackup_GDrive:Handler_Interfaz_InfoUsuEstado_FinRestBackup", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Inflates the layout, looks up the views, attaches every click handler, then replaces any
     * open dialog with a new one. It must run before refreshFileList, the runnables or
     * loadBackupFiles, since they use the views found here.
     */
    public void showBackupDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_gestbackup_local,
                    activity.findViewById(R.id.DialogBackup));

            ImageView closeButton = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            backupNowLayout = dialogView.findViewById(R.id.DialogGestBackupLocal_LLCpSegAhora);
            restoreLayout = dialogView.findViewById(R.id.DialogGestBackupLocal_PantRestaurarBackupBlueDown);
            overwriteLayout = dialogView.findViewById(R.id.DialogGestBackupLocal_PantSobrescribirBackUpDown);
            backupNowButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtCpSegAhora);
            bluetoothButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtEnviarBackupxBluetooth);
            shareButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtEnviarBackupxCompartir);
            downloadButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtEnviarBackupxCaptDownload);
            infoText = dialogView.findViewById(R.id.DialogGestBackupLocal_TextoInfoCpSegAhora);
            Button cancelButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtBackupCancelBlueDown);
            Button acceptButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtBackupAceptBlueDown);

            // Dismisses the dialog and drops the reference. The null check makes a later tap do
            // nothing once the dialog is gone.
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            backupNowButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        runBackupStep(1, -1);
                        // hasPermission is read right after runBackupStep, so the choice
                        // between showing the backup panel and the "no permission" text depends on
                        // that call having set it first.
                        if (hasPermission) {
                            infoText.setVisibility(View.GONE);
                            backupNowLayout.setVisibility(View.VISIBLE);
                            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                            backupNowButton.setVisibility(View.INVISIBLE);
                            // The list refresh is posted, so the scan runs after this handler
                            // returns.
                            refreshFileList();
                        } else {
                            folderInfoText.setVisibility(View.VISIBLE);
                            folderInfoText.setText(activity.getString(R.string.DialogBackup_TvCpSegSinPermiso));
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:DialogBackupLocal->btCpSegAhora", Log.getStackTraceString(e));
                    }
                }
            });

            // Each send button starts a LocalBackupThread with its own mode: 1 here, 2 for share
            // and 3 for download.
            bluetoothButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        startBackupThread(LocalBackupDialog.this, 1);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:btEnviarBackupxBluetooth->onClick", Log.getStackTraceString(e));
                    }
                }
            });

            shareButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        startBackupThread(LocalBackupDialog.this, 2);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:btEnviarBackupxCompartir->onClick", Log.getStackTraceString(e));
                    }
                }
            });

            downloadButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        startBackupThread(LocalBackupDialog.this, 3);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:btEnviarBackupxCaptDownload->onClick", Log.getStackTraceString(e));
                    }
                }
            });

            // Cancel only swaps the panels back; no thread is started.
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        backupNowLayout.setVisibility(View.VISIBLE);
                        restoreLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:DialogBackupLocal->btCpSeg_BackupCancelBlueDown", Log.getStackTraceString(e));
                    }
                }
            });

            acceptButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        backupNowLayout.setVisibility(View.VISIBLE);
                        restoreLayout.setVisibility(View.GONE);
                        // When no scan has filled fileList, it is null and accepting does nothing
                        // beyond swapping the panels.
                        if (fileList != null) {
                            // selectedPath is set before the restore thread is created. It uses
                            // selectedIndex as it currently stands, which is 0 until something
                            // changes it.
                            selectedPath = fileList.get(selectedIndex);
                            try {
                                // The earlier worker is interrupted, not joined, so it may still
                                // be running when the restore thread starts.
                                if (workerThread != null) {
                                    workerThread.interrupt();
                                }
                                workerThread = new RestoreBackupThread(LocalBackupDialog.this);
                                workerThread.start();
                            } catch (Exception e) {
                                AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HRestaurarBackup_Local", Log.getStackTraceString(e));
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:DialogBackupLocal->btCpSeg_BackupRestaurarBlueDown", Log.getStackTraceString(e));
                    }
                }
            });

            // These two views are looked up after the handlers above are attached. Those handlers
            // read them only when clicked, and by then both are set.
            folderInfoText = dialogView.findViewById(R.id.DialogGestBackupLocal_TextoInfoUsuCarpBlueDown);
            folderList = dialogView.findViewById(R.id.DialogGestBackupLocal_ListaCarpBlueDown);

            Button overwriteAcceptButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtSobrescribirBackupAceptDown);
            Button overwriteCancelButton = dialogView.findViewById(R.id.DialogGestBackupLocal_BtSobrescribirBackupCancelarDown);

            overwriteCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    try {
                        backupNowLayout.setVisibility(View.VISIBLE);
                        overwriteLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestBackup_Local:DialogBackupLocal->btCpSeg_SobrescribirBackupCancelarDown", Log.getStackTraceString(e));
                    }
                }
            });

            // Accepting the overwrite restores the backup-now panel and starts a ReBackupThread in
            // place of any current worker.
            overwriteAcceptButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    backupNowLayout.setVisibility(View.VISIBLE);
                    overwriteLayout.setVisibility(View.GONE);
                    try {
                        if (workerThread != null) {
                            workerThread.interrupt();
                        }
                        workerThread = new ReBackupThread(LocalBackupDialog.this);
                        workerThread.start();
                    } catch (Exception e) {
                        AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HReGenerarBackup_Local", Log.getStackTraceString(e));
                    }
                }
            });

            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);

            // Closing an earlier dialog first keeps a single dialog open when this method is
            // called again.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = dialogBuilder.create();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();

        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestBackup_Local:DialogBackupLocal", Log.getStackTraceString(e));
        }
    }

    /** Start backup thread with specified mode */
    public static void startBackupThread(LocalBackupDialog owner, int mode) {
        // Interrupts any current worker, then starts a LocalBackupThread with the given mode; the
        // send buttons pass 1, 2 or 3. A failure here is reported with setErrorInfo, not sendInfo.
        try {
            if (owner.workerThread != null) {
                owner.workerThread.interrupt();
            }
            owner.workerThread = new LocalBackupThread(owner, mode);
            owner.workerThread.start();
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HGenerarBackup_Local", Log.getStackTraceString(e));
        }
    }

}

/*
 * Runs two Drive flows for a notes backup through DriveManager connections and one dialog. In the
 * upload flow, connectDrive builds a DriveConnectionListener on a background thread, and its
 * status callbacks step through verifUploadDir, createBackupFile and overwriteBackupFile. In the
 * list and restore flow, showBackupDialog and initListConnection open a second connection whose
 * callbacks check the same folders, fill the ListView and start RestoreDialogThread. Both flows
 * build file names from the shared prefix, date and suffix fields, and keep their progress in
 * boolean flags. Those flags are reset before each connection and again on a -2 retry, and the
 * close methods destroy the connection, interrupt its thread and null both fields.
 */
package app.backup.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.adapters.BackupFileListAdapter;
import app.drive.DriveManager;
import app.util.AppUtils;

import talnelio.NoteApp.R;

import java.io.File;

public class BackupDialogManager {
    /**
     * Used to inflate the dialog, read strings and construct both connections; connectDrive builds
     * no upload connection while this is null.
     */
    public Activity activity = null;

    /**
     * 1 while the switch is on, with the list shown and the list connection open, and 0 otherwise;
     * showBackupDialog takes it from its argument and the switch listener rewrites it.
     */
    public int mode = 0;

    /**
     * Both folder checks open rootDir first and only search for altDir once rootDir has been
     * opened.
     */
    public String rootDir = "";
    public String altDir = "";
    public String rootFolderName = "";
    /**
     * Local directory in which overwriteBackupFile looks for the dated file; if the file is not
     * there, the upload connection is closed.
     */
    public String backupDir = "";
    public String backupPrefix = "";
    public String fileSuffix = "";
    public String backupName = "";

    public DriveManager uploadConnection = null;

    /**
     * Upload progress flags. The two folder flags are set by verifUploadDir, fileCreated by status
     * 4 or an existing remote file, and uploadDone by status 6. DriveConnectionListener reads them
     * on each status 2 to pick the next step.
     */
    public boolean uploadRootReady = false;
    public boolean uploadAltReady = false;
    public boolean fileCreated = false;
    public boolean uploadDone = false;
    /**
     * Must become true during onStateChanged(1) inside createBackupFile, or the upload stops
     * there.
     */
    public boolean localFileReady = false;

    /**
     * Thread that constructs the upload connection; closeUploadConnection interrupts it and drops
     * the reference.
     */
    public Thread connectThread = null;

    /**
     * These three build the file name prefix + year + "-" + month + "-" + day + suffix; with the
     * defaults that is prefix + "2000-1-1" + suffix.
     */
    public int day = 1;
    public int month = 1;
    public int year = 2000;

    public String accountName;

    public void onStateChanged(int state) {
        throw null;
    }

    public DriveManager listConnection = null;

    public Dialog dialog = null;
    public LinearLayout listLayout;
    public LinearLayout restoreLayout;
    public TextView activeText;
    public TextView infoText;
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    public ListView backupList;
    public BackupFileListAdapter adapter;

    /**
     * Shared by both flows and set to 0 by connectDrive and initListConnection. Each status -2
     * adds one, and only values below 3 restart the connection from "root".
     */
    public int retryCount = 0;

    public boolean rootDirReady = false;
    public boolean altDirReady = false;
    public boolean listLoaded = false;

    /**
     * Row position last tapped in the backup list; initListConnection resets it to 0.
     */
    public int selectedIndex = 0;

    public Thread restoreThread = null;
    /**
     * Created on first use by RestoreDialogThread and nulled by closeListConnection, so each new
     * list connection gets a fresh one.
     */
    public Handler mainHandler = null;
    /**
     * Read by restoreDoneTask: 1 selects the finished-import text and any other value selects the
     * error text. It is reset to 0 by initListConnection.
     */
    public int restoreResult = 0;

    /**
     * Posted to the main looper by RestoreDialogThread, so these view changes run on the UI thread
     * and not on the restore thread.
     */
    public final Runnable restoreDoneTask = new Runnable() {
        public void run() {
            try {
                loadingAnimation.stop();
                loadingImage.setVisibility(View.GONE);
                if (restoreResult == 1)
                    infoText.setText(R.string.DialogBackup_TvFinImpCpSeg);
                else
                    infoText.setText(R.string.TextoToast_ErrorImpCpSeg);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_GestorBackup_GDrive:Handler_Interfaz_InfoUsuEstado_FinRestBackup",
                        Log.getStackTraceString(e));
            }
        }
    };

    // Opens the root backup folder, then the secondary one, creating each when missing (-4)
    public static void verifUploadDir(BackupDialogManager manager) {
        // Each call advances at most one step and returns, so a later status callback has to call
        // it again. That next call opens the folder that was just created, or moves on from the
        // root folder to altDir.
        try {
            DriveManager connection;
            String dirName;
            if (!manager.uploadRootReady) {
                int index = manager.uploadConnection.findFolderIndex(manager.rootDir);
                if (index >= 0) {
                    if (manager.uploadConnection.openFolder(index)) {
                        manager.uploadRootReady = true;
                    }
                    return;
                }
                // Only -4 leads to creating the folder; any other negative index returns without
                // action and leaves the ready flag false.
                if (index != -4) {
                    return;
                }
                connection = manager.uploadConnection;
                dirName = manager.rootDir;
            } else {
                if (manager.uploadAltReady) {
                    return;
                }
                int index = manager.uploadConnection.findFolderIndex(manager.altDir);
                if (index >= 0) {
                    // If openFolder returns false, uploadAltReady stays unset, so the next call
                    // searches for altDir again.
                    if (manager.uploadConnection.openFolder(index)) {
                        manager.uploadAltReady = true;
                    }
                    return;
                }
                if (index != -4) {
                    return;
                }
                connection = manager.uploadConnection;
                dirName = manager.altDir;
            }
            connection.createFolder(dirName);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:VerifDircBackup_CrearSubirBackup",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Same folder steps as verifUploadDir, but on listConnection with rootDirReady and
     * altDirReady. Once both folders are open, it fills the dialog's list instead of returning
     * idle.
     */
    public static void verifDircBackup_ListRestaurarBackup(BackupDialogManager manager) {
        try {
            DriveManager connection;
            String dirName;
            if (!manager.rootDirReady) {
                int index = manager.listConnection.findFolderIndex(manager.rootDir);
                if (index >= 0) {
                    if (manager.listConnection.openFolder(index)) {
                        manager.rootDirReady = true;
                    }
                    return;
                }
                if (index != -4) {
                    return;
                }
                connection = manager.listConnection;
                dirName = manager.rootDir;
            } else {
                if (manager.altDirReady) {
                    // After listLoaded is set, status 2 refreshes the adapter inside onStatus and
                    // never gets here, but statuses 1 and 3 still come here and rebuild the
                    // adapter.
                    manager.loadBackupList();
                    return;
                }
                int index = manager.listConnection.findFolderIndex(manager.altDir);
                if (index >= 0) {
                    if (manager.listConnection.openFolder(index)) {
                        manager.altDirReady = true;
                    }
                    return;
                }
                if (index != -4) {
                    return;
                }
                connection = manager.listConnection;
                dirName = manager.altDir;
            }
            connection.createFolder(dirName);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:VerifDircBackup_ListRestaurarBackup",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Phase 1 of the upload. localFileReady is cleared first, so only a true value set during
     * onStateChanged(1) lets the remote file be created or found. For example, prefix "bk_", year
     * 2024, month 3, day 7 and suffix ".db" give "bk_2024-3-7.db", with the month and day not
     * zero-padded.
     */
    public static void createBackupFile(BackupDialogManager manager) {
        try {
            manager.localFileReady = false;
            manager.onStateChanged(1);
            if (manager.localFileReady) {
                String fileName = manager.backupPrefix + manager.year + "-" + manager.month + "-"
                        + manager.day + manager.fileSuffix;
                // -4 means no file with this name yet, so a new one is requested. An index means
                // an existing file, which goes straight to the overwrite phase; any other code
                // closes the upload connection.
                if (manager.uploadConnection.findFileIndex(fileName) == -4) {
                    DriveManager connection = manager.uploadConnection;
                    try {
                        // busy blocks a second create request while one is in flight,
                        // and the name is looked up again right before the request is sent.
                        if (!connection.busy && connection.driver != null && connection.ready
                                && connection.findFileIndex(fileName) == -4) {
                            // busy takes createFile's return value; while it stays true, the check
                            // above skips any further create request.
                            connection.busy = connection.driver.createFile(fileName,
                                    connection.currentFolderId);
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestGDrive:CrearNuevoArc_GDrive", Log.getStackTraceString(e));
                    }
                } else if (manager.uploadConnection.findFileIndex(fileName) >= 0) {
                    // Marking the file as created sends later status 2 callbacks to the overwrite
                    // step instead of back to creation.
                    manager.fileCreated = true;
                    manager.overwriteBackupFile();
                } else manager.closeUploadConnection();
            } else {
                manager.closeUploadConnection();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:Fase1_GenerarFileCpSeg_GDrive",
                    Log.getStackTraceString(e));
            manager.closeUploadConnection();
        }
    }

    /**
     * Phase 2 of the upload. The local file at backupDir + "/" + the dated name is written over
     * the remote entry with the same name. An index outside 0..entryCount-1 skips the write
     * without closing, while a missing local file closes the upload connection.
     */
    public final void overwriteBackupFile() {
        try {
            File file = new File(backupDir + "/" + backupPrefix + year + "-" + month + "-" + day + fileSuffix);
            if (file.exists()) {
                DriveManager connection = uploadConnection;
                String fileName = backupPrefix + year + "-" + month + "-" + day + fileSuffix;
                try {
                    int index = connection.findFileIndex(fileName);
                    if (index >= 0 && index < connection.driver.entryCount) {
                        connection.overwriteFileAt(index, fileName, file);
                    }
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_GestGDrive:SobrescribirArc_GDrive", Log.getStackTraceString(e));
                }
            } else {
                closeUploadConnection();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:Fase2_SubirCpSeg_GDrive",
                    Log.getStackTraceString(e));
            closeUploadConnection();
        }
    }

    /**
     * Undoes startLoadingAnim: the animation stops, the image is hidden and the list is shown
     * again.
     */
    public final void stopLoadingAnim() {
        try {
            loadingAnimation.stop();
            loadingImage.setVisibility(View.GONE);
            backupList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:Detener_AnimaInterfaz_ActListBackup",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a new dialog from the layout on every call and binds the view fields to its views. In
     * mode 1, the list connection is opened at once.
     */
    public void showBackupDialog(int currentMode) {
        try {
            mode = currentMode;
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_gestbackup_gdrive,
                    activity.findViewById(R.id.DialogBackup));
            listLayout = dialogView.findViewById(R.id.DialogBackup_InfoListaBackup);
            restoreLayout = dialogView
                    .findViewById(R.id.DialogBackup_PantRestaurarBackup);

            ImageView closeButton = dialogView.findViewById(R.id.BtIV_DialogCerrar);

            activeText = dialogView.findViewById(R.id.DialogBackup_TextoActBackup);
            infoText = dialogView.findViewById(R.id.DialogBackup_TextoInfoUsu);
            LinearLayout backupNowLayout = dialogView
                    .findViewById(R.id.DialogBackup_BtSubirBakupAhoraGDrive);

            try {
                final SwitchCompat switchButton = dialogView
                        .findViewById(R.id.SwBt_Backup);
                if (mode == 1) {
                    switchButton.setChecked(true);
                    switchButton.setText(R.string.GTvActivo);

                    activeText.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);

                    infoText.setText(activity.getString(R.string.GTextVacio));
                    initListConnection();
                } else {
                    switchButton.setChecked(false);
                    switchButton.setText(R.string.GTvInactivo);

                    activeText.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
                // Both switch directions swap the panels, hide the restore panel and then call
                // onStateChanged(2). Turning the switch on opens a new list connection, and
                // turning it off closes the current one.
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        try {
                            if (isChecked) {
                                mode = 1;
                                switchButton.setText(R.string.GTvActivo);

                                activeText.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                                restoreLayout.setVisibility(View.GONE);

                                infoText.setText(activity.getString(R.string.GTextVacio));
                                initListConnection();
                            } else {
                                mode = 0;
                                switchButton.setText(R.string.GTvInactivo);

                                activeText.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                restoreLayout.setVisibility(View.GONE);
                                closeListConnection();
                            }
                            onStateChanged(2);
                        } catch (Exception e) {
                            AppUtils.sendInfo(
                                    "Error_GestorBackup_GDrive:DialogUsuActivaRestaurarBackup_GDrive->swBtActivarBackup_GDrive",
                                    Log.getStackTraceString(e));
                        }
                    }
                });
            } catch (Exception e) {
                AppUtils.sendInfo(
                        "Error_GestorBackup_GDrive:DialogUsuActivaRestaurarBackup_GDrive->SwitchCompat",
                        Log.getStackTraceString(e));
            }

            loadingImage = dialogView.findViewById(R.id.DialogBackup_ImgInfoUsu);
            loadingImage.setImageResource(R.drawable.ani_cargandolista_backup);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

            backupList = dialogView.findViewById(R.id.DialogBackup_Lista);

            Button cancelButton = dialogView.findViewById(R.id.DialogBackup_BtBackupCancel);
            Button acceptButton = dialogView.findViewById(R.id.DialogBackup_BtBackupAcept);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            // Any dialog still showing is dismissed first, so the view fields only ever refer to
            // the newest dialog.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = dialogBuilder.create();
            // The window background is made transparent, so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the first tap closes anything: the dialog is nulled, so a repeat tap
                    // does nothing and the list connection is not closed twice.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                        closeListConnection();
                    }
                }
            });
            // Returns from the restore panel to the list without restoring anything.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        listLayout.setVisibility(View.VISIBLE);
                        restoreLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        AppUtils.sendInfo(
                                "Error_GestorBackup_GDrive:DialogUsuActivaRestaurarBackup_GDrive->btCpSeg_BackupCancelar",
                                Log.getStackTraceString(e));
                    }
                }
            });
            // Returns to the list, starts the loading animation and the import text, and then
            // calls onStateChanged(3). The chosen row is still held in selectedIndex.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        listLayout.setVisibility(View.VISIBLE);
                        restoreLayout.setVisibility(View.GONE);

                        try {
                            startLoadingAnim();
                            infoText.setText(R.string.DialogBackup_TvIniImpCpSeg);
                            onStateChanged(3);
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_GestorBackup_GDrive:IniDescBackupSelecUsu_GDrive",
                                    Log.getStackTraceString(e));
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo(
                                "Error_GestorBackup_GDrive:DialogUsuActivaRestaurarBackup_GDrive->btCpSeg_BackupRestaurar",
                                Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:DialogUsuActivaRestaurarBackup_GDrive",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Deletes the backup from three days before the current year-month-day. February is taken as
     * 28 days. Examples: day 5 in month 4 deletes "…-4-2"; day 1 in month 5 deletes April 28;
     * day 2 in month 3 deletes February 27; day 3 in January 2024 deletes "2023-12-31".
     */
    public void deleteOldBackup() {
        try {
            int deleteDay;
            int deleteMonth;
            int deleteYear;
            if (day >= 1 && day <= 3) {
                // January wraps to December of the previous year; December has 31 days, so days 1
                // to 3 map to 29 to 31.
                if (month == 1) {
                    if (day == 1) {
                        deleteDay = 29;
                        deleteMonth = 12;
                        deleteYear = year - 1;
                    } else if (day == 2) {
                        deleteDay = 30;
                        deleteMonth = 12;
                        deleteYear = year - 1;
                    } else {
                        deleteDay = 31;
                        deleteMonth = 12;
                        deleteYear = year - 1;
                    }
                } else if (month == 3) {
                    if (day == 1)
                        deleteDay = 26;
                    else if (day == 2)
                        deleteDay = 27;
                    else
                        deleteDay = 28;
                    deleteMonth = month - 1;
                    deleteYear = year;
                } else if (month == 2 || month == 4 || month == 6 || month == 8 || month == 9
                        || month == 11) {
                    if (day == 1) {
                        deleteDay = 29;
                        deleteMonth = month - 1;
                        deleteYear = year;
                    } else if (day == 2) {
                        deleteDay = 30;
                        deleteMonth = month - 1;
                        deleteYear = year;
                    } else {
                        deleteDay = 31;
                        deleteMonth = month - 1;
                        deleteYear = year;
                    }
                } else if (day == 1) {
                    deleteDay = 28;
                    deleteMonth = month - 1;
                    deleteYear = year;
                } else if (day == 2) {
                    deleteDay = 29;
                    deleteMonth = month - 1;
                    deleteYear = year;
                } else {
                    deleteDay = 30;
                    deleteMonth = month - 1;
                    deleteYear = year;
                }
            } else {
                // From day 4 on, the date stays in the same month: day 10 gives day 7.
                deleteDay = day - 3;
                deleteMonth = month;
                deleteYear = year;
            }
            // A day before the 1st names no backup: the connection is closed without deleting
            // anything.
            if (deleteDay < 1) {
                closeUploadConnection();
                return;
            }
            boolean success = uploadConnection.deleteByName(
                    backupPrefix + deleteYear + "-" + deleteMonth + "-" + deleteDay + fileSuffix);
            // A successful delete leaves the connection open; only a false result closes it here.
            if (!success) closeUploadConnection();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:ElimBackupAnt_GDrive",
                    Log.getStackTraceString(e));
            closeUploadConnection();
        }
    }

    /**
     * Each call reports -1 through onStateChanged, even when the connection and the thread are
     * already null.
     */
    public final void closeUploadConnection() {
        try {
            if (uploadConnection != null) {
                uploadConnection.destroy();
                uploadConnection = null;
            }
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;
            }
            onStateChanged(-1);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:FinConexGDrive_ProcCrearSubirBackup",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Only releases the list connection, its restore thread and the handler. The dialog and the
     * ready flags are left as they are until initListConnection resets them.
     */
    public final void closeListConnection() {
        try {
            if (listConnection != null) {
                listConnection.destroy();
                listConnection = null;
            }
            if (restoreThread != null) {
                restoreThread.interrupt();
                restoreThread = null;
            }
            if (mainHandler != null) {
                mainHandler = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:FinConexGDrive_ProcListBackup",
                    Log.getStackTraceString(e));
        }
    }

    public BackupDialogManager(Activity act, String account) {
        activity = act;
        accountName = account;
    }

    public void connectDrive() {
        try {
            // The flags and retryCount are reset inside the thread, before the new connection is
            // built, so its first callbacks start with the root folder check.
            connectThread = new Thread() {
                public void run() {
                    try {
                        retryCount = 0;
                        uploadRootReady = false;
                        uploadAltReady = false;
                        fileCreated = false;
                        uploadDone = false;
                        Activity act = activity;
                        if (act != null) {
                            uploadConnection = new DriveConnectionListener(BackupDialogManager.this, act,
                                    accountName);
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_GestorBackup_GDrive:IniConexGDrive_ProcCrearSubirBackup",
                                Log.getStackTraceString(e));
                        closeUploadConnection();
                    }
                }
            };
            connectThread.start();
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HCrearBackup_SubirGDrive",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the adapter from the list connection's current entries. A row tap records its
     * position and swaps the list panel for the restore panel.
     */
    public final void loadBackupList() {
        try {
            adapter = new BackupFileListAdapter(activity, listConnection.getEntries());
            backupList.setAdapter(adapter);

            backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedIndex = position;
                        listLayout.setVisibility(View.GONE);
                        restoreLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppUtils.sendInfo(
                                "Error_GestorBackup_GDrive:IniAdapListView_BackupGDrive->lvVistaBackup_GDrive",
                                Log.getStackTraceString(e));
                    }
                }
            });

            // With listLoaded set, later status 2 callbacks only replace the adapter's data
            // instead of rebuilding it.
            listLoaded = true;
            stopLoadingAnim();
            // When there are no entries, the info text is set to an informational string in place
            // of the empty list.
            if (listConnection.getEntries().length == 0) {
                infoText.setText(activity.getString(R.string.DialogBackup_TvInfoUsuHorarioRealizarCpSeg));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:IniAdapListView_BackupGDrive",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Resets the list-flow state and creates the list connection. Its onStatus starts the loading
     * animation on 1, and checks folders on 1, 3, and 2 until the list is loaded. It starts
     * RestoreDialogThread on 7 and retries on -2. It passes 0 to onStateChanged, ignores other
     * non-negative codes and closes on other negative codes.
     */
    public final void initListConnection() {
        try {
            retryCount = 0;
            selectedIndex = 0;
            restoreResult = 0;

            rootDirReady = false;
            altDirReady = false;
            listLoaded = false;

            // A connection still open from an earlier showing is shut down before it is replaced.
            if (listConnection != null) listConnection.destroy();
            listConnection = new DriveManager(activity, accountName) {
                public void onStatus(int state) {
                    try {
                        if (state == 1) startLoadingAnim();
                        else if (state == 2) {
                            if (rootDirReady && altDirReady && listLoaded) {
                                // The adapter's data is replaced with a new entries array, so
                                // notifyDataSetChanged redraws the rows from it.
                                adapter.backupFiles = listConnection.getEntries();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        } else if (state != 3) {
                            if (state == 7) {
                                try {
                                    restoreThread = new RestoreDialogThread(BackupDialogManager.this);
                                    restoreThread.start();
                                } catch (Exception e) {
                                    AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HRestBackup_GDrive",
                                            Log.getStackTraceString(e));
                                }
                                return;
                            }
                            if (state == -2) {
                                rootDirReady = false;
                                altDirReady = false;
                                listLoaded = false;
                                // First -2: retryCount goes 0 to 1, restart. Second: 1 to 2,
                                // restart. Third: 2 to 3, so the animation stops and the
                                // connection is closed below.
                                retryCount++;
                                if (retryCount < 3) {
                                    history.reset();
                                    openFolderById("root");
                                    return;
                                }
                                // tras 3 intentos: limpiar estado y salir
                                stopLoadingAnim();
                            } else if (state >= 0) {
                                if (state == 0) onStateChanged(0);
                                return;
                            }
                            closeListConnection();
                            return;
                        }
                        verifDircBackup_ListRestaurarBackup(BackupDialogManager.this);
                    } catch (Exception e) {
                        AppUtils.sendInfo(
                                "Error_GestorBackup_GDrive:IniConexGDrive_GestListRestaurarBackup->ListenerGest_GDrive",
                                Log.getStackTraceString(e));
                    }
                }
            };
        } catch (Exception e) {
            AppUtils.sendInfo(
                    "Error_GestorBackup_GDrive:IniConexGDrive_GestListRestaurarBackup",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * The list is hidden while the animation runs; stopLoadingAnim shows it again.
     */
    public final void startLoadingAnim() {
        try {
            loadingImage.setVisibility(View.VISIBLE);
            backupList.setVisibility(View.GONE);
            loadingAnimation.start();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_GestorBackup_GDrive:Iniciar_AnimaInterfaz_ActListBackup",
                    Log.getStackTraceString(e));
        }
    }
}

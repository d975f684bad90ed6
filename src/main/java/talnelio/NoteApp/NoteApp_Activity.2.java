package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.dialog.BackupSwitchListener;
import app.dialog.CancelDeleteListener;
import app.dialog.CloseLockDialogListener;
import app.dialog.DeleteFileListener;
import app.dialog.DismissDialogListener2;
import app.dialog.DialogDismissListener;
import app.dialog.InsertMediaMenuListener;
import app.dialog.LocalBackupMenuListener;
import app.dialog.PasscodeAcceptListener;
import app.dialog.PasscodeCancelListener;
import app.dialog.PasswordChangeListener;
import app.dialog.RenameFileListener;
import app.dialog.RestoreDriveListener;
import app.dialog.ShowDeleteConfirmListener;
import app.dialog.ToggleCurrentPasswordListener;
import app.dialog.TogglePasswordListener;

import app.fileicon.FileActions;
import app.fileicon.FileNavigator;
import app.gestor.GestorApp;
import app.list.FileTreeList;
import app.storage.util.FileUtils;
import app.lanvirio.UnuArchive;
import app.lanvirio.LanviRioInsert;
import app.util.AppUtils;
import voice.capture.VoiceCaptureManager;

import jam.mylib_richedittext.RichEditText;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class NoteApp_Activity extends AppCompatActivity {

    public static GestorApp appConfig;
    public Activity hostActivity = null;
    public static int promoState;
    public int accessMode = 0;
    public int sessionMode = 0;
    public String currentNoteContent = "";
    public VoiceCaptureManager publisher = null;
    public String pendingKey = "";
    public static long lastSyncTime;
    public static long sessionStartMillis;
    public Dialog currentDialog = null;
    public boolean hasSubscription = false,hasTrial = false, verificationDone = false;
    public boolean navBarVisible = false;
    public String pendingText = "";
    public EditText dialogEditText = null; public ScrollView dialogScroll = null;
    public LinearLayout dialogLayout = null;
    public String clipText = "", clipFullText = "", clipPreview = "";
    public int activeDialogId = 0;
    public TextView hintText = null;
    public Thread saveThread, backupThread;
    public LinearLayout passwordActiveLayout = null, passwordInactiveLayout = null, passwordInfoLayout = null, passwordIntroLayout = null;
    public SwitchCompat reglonSwitch;
    public EditText currentPasswordEdit = null, newPasswordEdit = null, editTextSearch = null;
    public ImageView closeIcon, backImage,  menuImage, bannerImage;
    public ImageView ratingStar1, alignCenterImage, bulletImage,
            ratingStar4, addNoteImage, deleteNoteImage,
            boldButton2, btnSecondaryView;
    public boolean autoSave = true;
    public LinearLayout bottomPanel;
    public TextView titleView;
    public EditText keyEditText;
    public int currentNoteIndex; public RichEditText noteEditor;

    //----------------------------------------------------------------------------------------------0
    public static void showContraAccesoAppDialog(NoteApp_Activity activity) {
        activity.trackScreen("DialogContraAccesoApp");
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            View dialogView = layoutInflater.inflate(R.layout.dialog_contraaccesoapp,(ViewGroup) activity.findViewById(R.id.Dialog_ContraAccesoApp));
            ImageView closeIV = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            activity.passwordActiveLayout = dialogView.findViewById(R.id.DialogCAA_ContraActiva);
            activity.passwordInactiveLayout = dialogView.findViewById(R.id.DialogCAA_ContraInactiva);
            activity.currentPasswordEdit = dialogView.findViewById(R.id.DialogCAA_EtContraActual);
            activity.menuImage = dialogView.findViewById(R.id.DialogCAA_BtDesOcultarPasswordActual);
            Button changePasswordButton = dialogView.findViewById(R.id.DialogCAA_BtAccesoCambContraApp);
            activity.passwordInfoLayout = dialogView.findViewById(R.id.DialogCAA_LLInfoContraAccesoApp);
            activity.passwordIntroLayout = dialogView.findViewById(R.id.DialogCAA_LLIntroContraAccesoApp);
            activity.reglonSwitch = dialogView.findViewById(R.id.SwBt_ActivarContraAccesoApp);
            if (activity.accessMode == 1) {
                activity.reglonSwitch.setChecked(true);
                activity.reglonSwitch.setText(R.string.GTvActivo);
                activity.passwordActiveLayout.setVisibility(View.VISIBLE);
                activity.passwordInactiveLayout.setVisibility(View.GONE);
                activity.passwordInfoLayout.setVisibility(View.GONE);
                activity.passwordIntroLayout.setVisibility(View.VISIBLE);
            } else {
                activity.reglonSwitch.setText(R.string.GTvInactivo);
            }
            activity.newPasswordEdit = dialogView.findViewById(R.id.DialogCAA_EtContra);
            activity.bannerImage = dialogView.findViewById(R.id.DialogCAA_BtDesOcultarPassword);
            activity.editTextSearch = dialogView.findViewById(R.id.DialogCAA_EtEmail);
            Button acceptBtn = dialogView.findViewById(R.id.DialogCAA_BtAcept);
            Button cancelBtn = dialogView.findViewById(R.id.DialogCAA_BtCancel);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            if(activity.currentDialog !=null){
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.currentDialog.show();
            changePasswordButton.setOnClickListener(new PasswordChangeListener(activity));
            activity.reglonSwitch.setOnCheckedChangeListener(new BackupSwitchListener(activity));
            activity.menuImage.setOnClickListener(new ToggleCurrentPasswordListener(activity));
            activity.bannerImage.setOnClickListener(new TogglePasswordListener(activity));
            closeIV.setOnClickListener(new CloseLockDialogListener(activity));
            acceptBtn.setOnClickListener(new PasscodeAcceptListener(activity));
            cancelBtn.setOnClickListener(new PasscodeCancelListener(activity));
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void showBackupSelectDialog(NoteApp_Activity activity) {
        try {

            LayoutInflater layoutInflater = (LayoutInflater) activity.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.dialog_selecopbackup,(ViewGroup) activity.hostActivity.findViewById(R.id.DialogSelecOpBackup));
            ImageView closeIV = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            closeIV.setOnClickListener(new DialogDismissListener(activity));
            TextView localView = dialogView.findViewById(R.id.DialogSelecOpBackup_TvBackupLocal);
            localView.setOnClickListener(new LocalBackupMenuListener(activity));
            TextView driveView = dialogView.findViewById(R.id.DialogSelecOpBackup_TvIBackupGDrive);
            driveView.setOnClickListener(new RestoreDriveListener(activity));
            b.b.c.d_2.a_2 builder = new b.b.c.d_2.a_2(activity.hostActivity);
            builder.a.i = dialogView;
            if(activity.currentDialog !=null){
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.a();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.currentDialog.show();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_MostrarListRestaurar_GestBackup_GDrive", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void showSelectFileDialog(NoteApp_Activity activity, String filename) {
        activity.trackScreen("DialogSelecOpcFile");
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            View dialogView = layoutInflater.inflate(R.layout.dialog_selecopcfile,(ViewGroup) activity.findViewById(R.id.DialogSelecOpcionFile));
            ImageView closeIV = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            activity.dialogScroll = dialogView.findViewById(R.id.DialogSelecOpcionFile_Scroll);
            activity.dialogLayout = dialogView.findViewById(R.id.DialogSelecOpcionFile_LL);
            TextView renameText = dialogView.findViewById(R.id.DialogSelecOpcionFile_TvRenombrar);
            TextView deleteText = dialogView.findViewById(R.id.DialogSelecOpcionFile_TvEliminar);
            ImageView acceptButton = dialogView.findViewById(R.id.DialogSelecOpcionFile_BtAcept);
            ImageView cancelButton = dialogView.findViewById(R.id.DialogSelecOpcionFile_BtCancel);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            if(activity.currentDialog !=null){
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.currentDialog.show();
            closeIV.setOnClickListener(new DismissDialogListener2(activity));
            renameText.setOnClickListener(new RenameFileListener(activity, filename));
            deleteText.setOnClickListener(new ShowDeleteConfirmListener(activity));
            acceptButton.setOnClickListener(new DeleteFileListener(activity, filename));
            cancelButton.setOnClickListener(new CancelDeleteListener(activity));
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSelecOpcFile", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void updateRatingStars(NoteApp_Activity activity, int stars) {

        try {
            activity.ratingStar1.setImageResource(R.drawable.img_estrella_on);
            if(stars>=2){
                activity.alignCenterImage.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.alignCenterImage.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=3){
                activity.bulletImage.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.bulletImage.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=4){
                activity.ratingStar4.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.ratingStar4.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=5){
                activity.backImage.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.backImage.setImageResource(R.drawable.img_estrella_off);
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CambImgValorarApp", Log.getStackTraceString(e));
        }

    }
    //----------------------------------------------------------------------------------------------0
    public static boolean verifyUnlockKey(NoteApp_Activity activity, String pwdString) {
        try {
            // Ignoring '-', characters alternate between two halves; the first half is appended reversed
            String cad1 = "";
            String cad0 = "";
            boolean flag = false;
            for (char aChar : pwdString.toCharArray()) {
                if (aChar != '-') {
                    if (!flag) {
                        cad1 = cad1 + aChar;
                        flag = true;
                    } else {
                        cad0 = cad0 + aChar;
                        flag = false;
                    }
                }
            }
            for (int i = (cad1.toCharArray().length - 1); i >= 0; i--) {
                cad0 = cad0 + cad1.toCharArray()[i];
            }
            if (cad0.length() > 0) {
                if (appConfig.deviceInfo.getValue("Id").equals(cad0)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:VerifClaveLiberacionValida", Log.getStackTraceString(e));
        }
        return false;
    }
    //----------------------------------------------------------------------------------------------0
    public static void copyToClipboard(NoteApp_Activity activity) {
        try {
            ClipboardManager clipMgr = (ClipboardManager) activity.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData;
            if (activity.noteEditor.getText() != null && activity.noteEditor.getText().toString() != null) {
                String text = activity.noteEditor.getPlainText();
                clipData = ClipData.newPlainText(activity.hostActivity.getString(R.string.GTextToast_CpPortaPapeles), text);
                activity.clipText = activity.noteEditor.getPlainText();
                activity.clipFullText = activity.noteEditor.getHtml();
                activity.activeDialogId = activity.clipText.length();
                if (activity.activeDialogId > 10) {
                    activity.clipPreview = activity.clipText.substring(0, 10);
                } else {
                    activity.clipPreview = activity.clipText.substring(0, activity.activeDialogId);
                }
            } else {
                String text = "";
                clipData = ClipData.newPlainText(activity.hostActivity.getString(R.string.GTextToast_CpPortaPapeles), text);
            }
            Toast toast;
            if (clipData != null) {
                clipMgr.setPrimaryClip(clipData);
                toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_CpPortaPapeles, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_ErrorCpPortaPapeles, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_ErrorCpPortaPapeles, Toast.LENGTH_SHORT).show();
            AppUtils.sendInfo("Error_NoteApp:CopiaralPortapapeles", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void pasteFromClipboard(NoteApp_Activity activity) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            Toast toast;
            if (clipboard.getPrimaryClip() != null) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null) {
                    if (item.getText() != null && item.getText().toString() != null && item.getText().toString().compareTo("") != 0) {
                        // If the clip is the one copied from this note, paste its formatted version
                        boolean flag = false;
                        if (activity.activeDialogId == item.getText().length()) {
                            if (activity.activeDialogId > 10) {
                                flag = item.getText().toString().substring(0, 10).equals(activity.clipPreview);
                            } else {
                                flag = item.getText().toString().substring(0, activity.activeDialogId).equals(activity.clipPreview);
                            }
                        }
                        String str = (flag) ? activity.clipFullText : item.getText().toString();
                        activity.noteEditor.setHtml(activity.noteEditor.getHtml() + " " + str);
                        activity.noteEditor.moveCursorToEnd();
                        toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_PgPortaPapeles, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_VacioPgPortaPapeles, Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_ErrorPgPortaPapeles, Toast.LENGTH_SHORT);
                }
            } else {
                toast = Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_VacioPgPortaPapeles, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            Toast.makeText(activity.hostActivity.getBaseContext(), R.string.GTextToast_ErrorPgPortaPapeles, Toast.LENGTH_SHORT).show();
            AppUtils.sendInfo("Error_NoteApp:PegardelPortapapeles", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void showMicroOptionsMenu(NoteApp_Activity activity, View view) {
        try {
            PopupMenu popupMenu = new PopupMenu(activity.hostActivity, view);
            String str;
            boolean flag;
            try {
                // Force the popup to show item icons via reflection
                Field field = popupMenu.getClass().getDeclaredField("mPopup");
                field.setAccessible(true);
                Object object = field.get(popupMenu);
                if (object != null) {
                    object.getClass().getDeclaredMethod("setForceShowIcon", Boolean.TYPE).invoke(object, true);
                }
                popupMenu.inflate(R.menu.popup_insertobjgraficmyet);
                flag = false;
            } catch (NoSuchFieldException e) {
                str = "Error_NoteApp:PopUpBtOpcMicro 1";
                flag = true;
                AppUtils.sendInfo(str, Log.getStackTraceString(e));
            } catch (IllegalAccessException e2) {
                str = "Error_NoteApp:PopUpBtOpcMicro 2";
                flag = true;
                AppUtils.sendInfo(str, Log.getStackTraceString(e2));
            } catch (IllegalArgumentException e3) {
                str = "Error_NoteApp:PopUpBtOpcMicro 3";
                flag = true;
                AppUtils.sendInfo(str, Log.getStackTraceString(e3));
            } catch (NoSuchMethodException e4) {
                str = "Error_NoteApp:PopUpBtOpcMicro 4";
                flag = true;
                AppUtils.sendInfo(str, Log.getStackTraceString(e4));
            } catch (InvocationTargetException e5) {
                str = "Error_NoteApp:PopUpBtOpcMicro 5";
                flag = true;
                AppUtils.sendInfo(str, Log.getStackTraceString(e5));
            }
            if (flag) {
                popupMenu.getMenuInflater().inflate(R.menu.popup_opccaptmicro, popupMenu.getMenu());
            }
            popupMenu.setOnMenuItemClickListener(new InsertMediaMenuListener(activity));
            popupMenu.show();
        } catch (Exception e6) {
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro", Log.getStackTraceString(e6));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void saveAccessPassword(NoteApp_Activity activity, String pwd, String email) {
        try {
            if (email.length() == 0) {
                email = "Null";
            }
            File file = new File(NoteApp_Activity.appConfig.filesDir + activity.hostActivity.getString(R.string.CarpFileGuardContraEmail));
            FileUtils.writeText(pwd + ":" + email, file, 0, false);
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:GuardContraAcceso", Log.getStackTraceString(ex));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static int restoreCpSegBlueDown(NoteApp_Activity activity, String dstDirPath, String cpSegPath) {
        String cpseg;
        try {
            File cpSegFile = new File(cpSegPath);
            if (!cpSegFile.isFile()) {
                return -4;
            }
            File dstDir = new File(dstDirPath);
            if (!dstDir.isDirectory()) {
                new File(dstDirPath).mkdirs();
            }
            LanviRioInsert lanviRioInsert = new LanviRioInsert();
            lanviRioInsert.extractInsertedFile(cpSegPath, NoteApp_Activity.appConfig.externalDir + "/.CpSeg");
            cpseg = cpSegPath.substring(cpSegPath.lastIndexOf('/') + 1, cpSegPath.lastIndexOf('.'));
            UnuArchive unuArchive = new UnuArchive();
            if (!unuArchive.isUnuFilePath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg" + "/" + cpseg)) {
                return -3;
            }
            unuArchive.decapsulate(NoteApp_Activity.appConfig.externalDir + "/.CpSeg" + "/" + cpseg, NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown");
            FileNavigator srcTreeList = new FileNavigator();
            srcTreeList.rootPath = dstDirPath;
            srcTreeList.loadDirectory(NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown" + "/" + cpseg + "/" + "dirCpSegUnu");
            FileNavigator dstTreeList = new FileNavigator();
            dstTreeList.rootPath = dstDirPath;
            dstTreeList.loadDirectory(dstDirPath);
            for (int i = 0, il = srcTreeList.itemCount; i < il; i++) {
                srcTreeList.setSelected(i, true);
            }
            FileActions xplorAppAcciones = new FileActions(activity.hostActivity);
            xplorAppAcciones.copySelection(srcTreeList, dstTreeList);
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:RestaurarCpSegBlueDown", Log.getStackTraceString(ex));
            return -1;
        }
        try {
            activity.resetNoteCacheDir();
            AppUtils.logDebug("+++ Acciones_XplorApp +++");
            String dstDirectoryPath = NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown";
            AppUtils.logDebug("+++ EliminarCoA +++");
            File dst = new File(dstDirectoryPath);
            FileTreeList nodeList = new FileTreeList();
            try {
                if (dst.isDirectory()) {
                    nodeList.clear();
                    nodeList.insertFile(dstDirectoryPath, 0);
                    for (int i = nodeList.itemCount - 1; i >= 0; i--) {
                        File delstr = (nodeList.flags[i] ? new File(nodeList.getPath(i)) : new File(nodeList.getPath(i)));
                        delstr.delete();
                    }
                } else {
                    if (dst.isFile()) {
                        dst.delete();
                    }
                }
            } catch (Exception ex) {
                AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(ex));
            }
            AppUtils.logDebug("+++ Acciones_XplorApp +++");
            String cpSegDirectoryPath = dstDirPath + "/.CpSeg" + "/" + cpseg;
            AppUtils.logDebug("+++ EliminarCoA +++");
            File cpSegDir = new File(cpSegDirectoryPath);
            FileTreeList cpSegNodeList = new FileTreeList();
            try {
                if (cpSegDir.isDirectory()) {
                    cpSegNodeList.clear();
                    cpSegNodeList.insertFile(cpSegDirectoryPath, 0);
                    for (int i = cpSegNodeList.itemCount - 1; i >= 0; i--) {
                        File delstr = (cpSegNodeList.flags[i] ? new File(cpSegNodeList.getPath(i)) : new File(cpSegNodeList.getPath(i)));
                        delstr.delete();
                    }
                } else {
                    if (cpSegDir.isFile()) {
                        cpSegDir.delete();
                    }
                }
            } catch (Exception ex) {
                AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(ex));
            }
            return 1;
        } catch (Exception ex) {
            try {
                AppUtils.sendInfo("Error_NoteApp:RestaurarCpSegBlueDown 2", Log.getStackTraceString(ex));
                return 1;
            } catch (Exception ex2) {
                AppUtils.sendInfo("Error_NoteApp:RestaurarCpSegBlueDown", Log.getStackTraceString(ex2));
                return -1;
            }
        }
    }
    //----------------------------------------------------------------------------------------------0

}

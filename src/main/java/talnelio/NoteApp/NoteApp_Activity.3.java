package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.g;

import app.dialog.ActionInvokeListener;
import app.dialog.CloseDialogListener2;
import app.dialog.ConfirmActionListener;
import app.dialog.DismissAndInvokeListener;
import app.dialog.DismissDialogCopyListener;
import app.dialog.DismissDialogListener3;
import app.dialog.MicroOptionsListener;
import app.dialog.VoiceTransListener;
import app.backup.drive.BackupDialogManager;

import jam.mylib_richedittext.RichEditText;

import ad.publi.PromoTracker;
import app.language.LanguageCatalog;
import app.net.PermissionManager;
import app.storage.util.FileUtils;
import app.storage.util.FormatUtils;
import mylib.core.storage.StorageHelper;
import app.util.AppUtils;
import app.explorer.FileListAdapter;
import app.fileicon.FileActions;
import app.fileicon.FileNavigator;
import app.list.FileTreeList;
import app.gestor.GestorApp;
import app.lanvirio.UnuArchive;
import mylib.unu.archive.UnuInsert;
import voice.capture.VoiceCaptureManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

/**
 * Note editor screen. Most behaviour lives in static helpers that take the activity as an
 * argument. Each helper catches its own exceptions and reports them through AppUtils instead of
 * throwing.
 */
public class NoteApp_Activity extends g {

    public static int promoState = 0;
    public static long sessionStartMillis = 0;
    /**
     * Static and shared by all the static helpers below. They read it directly, so it must be set
     * before they run.
     */
    public static GestorApp appConfig;

    public Activity hostActivity = null;
    public PermissionManager permissionManager = null;
    public EditText keyEditText;
    public TextView titleView;

    public static long lastSyncTime = 0;
    public boolean adsDisabledFlag = false;

    public int languageIndex = 0;
    public int accessLevel = 1;
    public int appFontIndex = 6;
    public int adPosition = 1;
    public int accessMode = 0;
    public int displayMode = 0;
    public int textFontIndex = 7;
    public int audioCaptureMode = 0;
    public int autoBackupMode = 0;
    public LinearLayout bannerLayout = null;
    public FileNavigator fileStore = null;
    public FileListAdapter cacheManager = null;
    public VoiceCaptureManager voiceCapture = null;
    public String pendingText = "";
    public Dialog currentDialog = null;
    public PromoTracker adLoader = null;
    public String savedText = "";
    public EditText dialogEditText = null;
    public int activeDialogId = 0;
    public boolean firstLaunch = true;
    public StorageHelper storageHelper;
    public BackupDialogManager backupGDriveManager;
    public ImageView bannerImage, microImage, boldImage, italicImage, copyClipboardButton,
            alignLeftImage, alignRightImage, boldButton,
            italicButton, backImage;
    public RecyclerView notesRecyclerView;
    public RichEditText noteEditor;

    /**
     * Builds the day's automatic backup in externalDir/.CpSeg and joins the icon file onto it. A
     * failure anywhere is logged and swallowed, and appConfig must already be set.
     */
    public static void createLocalBackup(NoteApp_Activity activity) {
        try{
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so 1 is added. The name has no zero padding, so day 5
            // of the third month gives "...-3-5.bup".
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);

            if(!new File(appConfig.externalDir + "/.CpSeg").isDirectory()){
                new File(appConfig.externalDir + "/.CpSeg").mkdirs();
            }
            // The icon is copied from assets only when missing; an existing file is reused as it
            // is.
            if(!new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png").isFile()){
                try {
                    //Aqui crea el archivo ico para vincular el backup
                    File myFile = new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                    // The output stream is opened with append false, so the copy starts from an
                    // empty file.
                    myFile.createNewFile();// Se crea el nuevo archivo en la ruta brindada
                    //Funcion para copiar el archivo ico desde assets
                    AssetManager assetManager = activity.hostActivity.getAssets();

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(assetManager.open("img/icofilebackup.png")); //abre la ruta del archivo en assets
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(myFile, false)); //ruta de salida
                    try {
                        int bytescopyed;
                        byte[] filecontent = new byte[1000];//crea array donde almacena el contenido del archivo
                        while ((bytescopyed = bufferedInputStream.read(filecontent)) != -1) {//lee hasta que termine
                            // A final short read fills only the front of the buffer. Writing all
                            // 1000 bytes would append leftover bytes from the previous read, so
                            // only the first bytescopyed bytes are written.
                            if (bytescopyed == 1000){
                                bufferedOutputStream.write(filecontent);//copia el contenido de inputstream a outputstream
                            }
                            else{
                                bufferedOutputStream.write(AppUtils.resizeBytes(filecontent,  bytescopyed));
                            }
                        }
                        bufferedOutputStream.close();//cierra el buffer de salida
                        bufferedInputStream.close();//cierra el buffer de entrada
                    }catch (FileNotFoundException a){
                        AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3.1", Log.getStackTraceString(a));
                    }// Fin funcion copia contenido archivo ico
                }catch(IOException e){
                    AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3", Log.getStackTraceString(e));
                }
            }

            //Empieza proceso de backup
            int backupState = activity.createBackupCopy(appConfig.externalDir,
                    appConfig.externalDir + "/.CpSeg",
                    "BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup");

            File iconFile = new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
            File backupFile = new File(appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup");
            // Only state 1 from createBackupCopy leads to the icon being joined to the backup.
            if(backupState == 1){
                if(backupFile.exists() && backupFile.isFile()){
                    if(iconFile.exists() && iconFile.isFile()){
                        // The output path has no extension. restoreCpSegBackup rebuilds this same
                        // name by stripping ".bup".
                        if(new UnuInsert().insertFileInto(appConfig.externalDir + "/.CpSeg/icoFileBackup.png",
                                appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup",
                                appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day)){

                            // The drive manager receives the date and the ".png" suffix only after
                            // the insert succeeds, and only when it exists. localFileReady is set
                            // last.
                            if(activity.backupGDriveManager != null){//restablece datos del backup generado
                                activity.backupGDriveManager.day = day;
                                activity.backupGDriveManager.month = month;
                                activity.backupGDriveManager.year = year;
                                activity.backupGDriveManager.fileSuffix = ".png";
                                activity.backupGDriveManager.localFileReady = true;
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupGDrive", Log.getStackTraceString(e));
        }
    }

    public static void writeDailyBackupMarker(NoteApp_Activity activity) {
        try{
            // Only autoBackupMode 1 writes the marker. It records the day of the month alone,
            // without month or year.
            if(activity.autoBackupMode == 1) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                File timeRefFile = new File(appConfig.externalDir + "/.CpSeg/DiaGBup");
                if(!timeRefFile.isFile()){
                    timeRefFile.createNewFile();//se crea el archivo de soporte
                }
                // Rechecked so the write is skipped when the file could not be made.
                if (timeRefFile.isFile()) {
                    FileUtils.writeText(day + "", timeRefFile, 0, false);
                }
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_NoteApp:ActBackupDiario_GDrive", Log.getStackTraceString(e));
        }
    }

    /**
     * Returns 1 once the copy has run, even if the cleanup below failed. Returns -3 when backupDir
     * is not a folder or the file is not a valid unu archive, -4 when the backup file is missing,
     * and -1 on any other exception.
     */
    public static int restoreCpSegBackup(NoteApp_Activity activity, String cacheDir, String backupDir, String backupFileName){

        try{
            if(!(new File(backupDir).isDirectory())){
                return -3;//no existe la carpeta que contiene el backup
            }
            if(!new File(backupDir + "/" + backupFileName).isFile()){
                return -4;//el archivo backup no existe
            }
            if(!new File(cacheDir).isDirectory()){
                new File(cacheDir).mkdirs();//crea el directorio destino
            }
            //extrae el icofilebackup.png insertado en el archivo backup
            new UnuInsert().extractInsertedFile(backupDir + "/" + backupFileName, appConfig.externalDir + "/.CpSeg");

            // Drops the extension after the last dot, so "BackupNAppAuto_Y-3-5.bup" gives
            // "BackupNAppAuto_Y-3-5". That is the same name createLocalBackup passes as the insert
            // output. A name with no dot makes lastIndexOf return -1, substring throws, and the
            // method returns -1.
            String unuFileName = backupFileName.substring(0, backupFileName.lastIndexOf('.'));//obtiene nombre de archivo sin la extensión
            UnuArchive unuArchive = new UnuArchive(); //instancia cpseg unu
            if(unuArchive.isUnuFilePath(backupDir + "/" + unuFileName)){//valida si es archivo cpseg
                // The archive is unpacked under backupDir/.BackupGDrive, and its contents are read
                // from the name without extension plus /dirCpSegUnu inside it.
                unuArchive.decapsulate(backupDir + "/" + unuFileName, backupDir + "/.BackupGDrive");
                FileNavigator fileNavigator = new FileNavigator();//instancia FileNavigator
                fileNavigator.rootPath = cacheDir;
                fileNavigator.loadDirectory(backupDir + "/.BackupGDrive/" + unuFileName + "/dirCpSegUnu");
                FileNavigator navigatorOut = new FileNavigator();//instancia FileNavigator
                navigatorOut.rootPath = cacheDir;
                navigatorOut.loadDirectory(cacheDir);
                // Every entry is selected so copySelection copies the whole unpacked tree into
                // cacheDir.
                for(int i = 0; i < fileNavigator.entryCount; i++){
                    fileNavigator.setSelected(i, true);//los selecciona absolutamente todos
                }
                new FileActions(activity.hostActivity).copySelection(fileNavigator, navigatorOut);
                // Errors during cleanup are only logged; the method still returns 1.
                try {
                    activity.resetNoteCacheDir();

                    //elimina la carpeta temporal .BackupGDrive
                    AppUtils.printInfo("+++ Acciones_XplorApp +++");
                    String tempPath = backupDir + "/.BackupGDrive";
                    AppUtils.printInfo("+++ EliminarCoA +++");
                    File tempFile = new File(tempPath);
                    FileTreeList tempTree = new FileTreeList();
                    try {
                        if (tempFile.isDirectory()) {
                            tempTree.clear();
                            tempTree.loadTree(tempPath, 0);
                            // Walks the list from the end so entries listed later are deleted
                            // first. File.delete removes only empty directories, so a folder
                            // deleted before its contents stays on disk.
                            for (int i = tempTree.count - 1; i >= 0; i--) {//borra del ultimo al primero
                                if (tempTree.isDirectory[i]) {
                                    new File(tempTree.getPath(i)).delete();
                                } else {
                                    new File(tempTree.getPath(i)).delete();
                                }
                            }
                        } else if (tempFile.isFile()) {
                            tempFile.delete();
                        }
                    } catch (Exception b) {
                        AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(b));
                    }

                    //elimina la copia extraida en .CpSeg del directorio destino
                    AppUtils.printInfo("+++ Acciones_XplorApp +++");
                    String extractedPath = cacheDir + "/.CpSeg/" + unuFileName;
                    AppUtils.printInfo("+++ EliminarCoA +++");
                    File extractedFile = new File(extractedPath);
                    FileTreeList extractedTree = new FileTreeList();
                    try {
                        if (extractedFile.isDirectory()) {
                            extractedTree.clear();
                            extractedTree.loadTree(extractedPath, 0);
                            for (int i = extractedTree.count - 1; i >= 0; i--) {//borra del ultimo al primero
                                if (extractedTree.isDirectory[i]) {
                                    new File(extractedTree.getPath(i)).delete();
                                } else {
                                    new File(extractedTree.getPath(i)).delete();
                                }
                            }
                        } else if (extractedFile.isFile()) {
                            extractedFile.delete();
                        }
                    } catch (Exception c) {
                        AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(c));
                    }
                }catch (Exception a){
                    AppUtils.sendInfo("Error_NoteApp:RestaurarCpSeg 1", Log.getStackTraceString(a));
                }
            }else{
                return -3;//el backup que seleccionaste no es un cpseg valido
            }
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:RestaurarCpSeg", Log.getStackTraceString(e));
            return -1;//HUBO UN ERROR
        }
        return 1;
    }

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());//manejador de hilo principal

    //proceso para borrar en el modo texto
    public static void clearNoteText(NoteApp_Activity activity){
        try {
            activity.noteEditor.setText("");
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:Borrar", Log.getStackTraceString(e));
        }
    }

    //dialogo de borrado
    public static void showDeleteDialog(NoteApp_Activity activity){
        try {
            View dialogView;
            ImageView cancelarBorrar, aceptarBorrar;
            AlertDialog.Builder dialogBuilder;
            dialogView = ( (LayoutInflater)activity.hostActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( talnelio.NoteApp.R.layout.dialog_borrar,
                    (ViewGroup)activity.hostActivity.findViewById(talnelio.NoteApp.R.id.DialogBorrar) );

            cancelarBorrar = (ImageView)dialogView.findViewById(talnelio.NoteApp.R.id.DialogBorrar_BtCancel);
            aceptarBorrar = (ImageView)dialogView.findViewById(talnelio.NoteApp.R.id.DialogBorrar_BtAcept);

            dialogBuilder = new AlertDialog.Builder(activity.hostActivity);
            dialogBuilder.setView(dialogView);

            // currentDialog is shared by every dialog of this activity. The previous one is
            // dismissed so only one is open at a time.
            if(activity.currentDialog != null){//cierra el dialogo anterior para que no se superpongan
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();//se muestra el Dialog DialogBorrar
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            cancelarBorrar.setOnClickListener(new CloseDialogListener2(activity));

            aceptarBorrar.setOnClickListener(new ConfirmActionListener(activity));
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:DialogBorrar", Log.getStackTraceString(e));
        }
    }

    //show options popupmenu in micro button
    public static void showMicroPopupMenu(NoteApp_Activity activity, View popupView){//PopupMenu
        try{
            PopupMenu popup = new PopupMenu(activity.hostActivity, popupView);
            //Inflating the Popup using xml file
            boolean caught = false;
            Exception caughtError = null;
            String errorReference = "Error_NoteApp:PopUpBtOpcMicro 5";
            try {
                //fuerza que el menu muestre los iconos
                Field mPopup = popup.getClass().getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                Object menuPopupHelper = mPopup.get(popup);
                // A null helper skips forcing icons but still inflates the menu normally.
                if (menuPopupHelper != null) {
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                }
                popup.inflate(talnelio.NoteApp.R.menu.popup_opccaptmicro);
            } catch (NoSuchFieldException b) {
                caughtError = b;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 1";
                caught = true;
            } catch (IllegalAccessException c) {
                caughtError = c;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 2";
                caught = true;
            } catch (IllegalArgumentException d) {
                caughtError = d;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 3";
                caught = true;
            } catch (NoSuchMethodException e) {
                caughtError = e;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 4";
                caught = true;
            } catch (InvocationTargetException f) {
                caughtError = f;
                caught = true;
            }
            if(caught == true){// error
                AppUtils.sendInfo(errorReference, Log.getStackTraceString(caughtError));
                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(talnelio.NoteApp.R.menu.popup_opccaptmicro, popup.getMenu());
            }
            popup.setOnMenuItemClickListener(new MicroOptionsListener(activity));//Implement on click listener
            popup.show(); // Showing the popup menu
        }catch(Exception g){
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro", Log.getStackTraceString(g));
        }
    }

    public static void toggleVoiceCapture(NoteApp_Activity activity){
        try{
            if(activity.audioCaptureMode == 1) {//metodo viejo
                activity.trackEvent("IniCaptVozMicro_Antiguo");
                activity.startVoiceRecognition();
            }else{//metodo nuevo: libreria MyTransVozFacil
                activity.trackEvent("IniCaptVozMicro_Nuevo");
                // The library path continues only when verifyAndRequest(2) returns 2.
                if(activity.permissionManager != null && activity.permissionManager.verifyAndRequest(2) == 2){
                    // Created once and reused afterwards. If the constructor throws, voiceCapture
                    // stays null and this tap does nothing more.
                    if(activity.voiceCapture == null){
                        try {//captura de voz por libreria
                            activity.voiceCapture = new VoiceTransListener(activity,
                                    activity.hostActivity, activity.hostActivity.getPackageName());
                        }catch (Exception f){
                            AppUtils.sendInfo("Error_NoteApp:CaptVozMicro->MyTransVozFacil", Log.getStackTraceString(f));
                        }
                    }
                    if(activity.voiceCapture != null) {
                        // The same button toggles. When idle it starts capture, and while
                        // capturing it clears the flag to stop.
                        if(activity.voiceCapture.capturing == false) {
                            //microphone active image
                            activity.microImage.setImageResource(talnelio.NoteApp.R.drawable.ico_micro_activo);
                            // A snapshot of the editor's HTML plus a space, taken before capture
                            // starts.
                            activity.pendingText = activity.noteEditor.getHtml() + " ";

                            // A catalog code other than null or "auto" is used as it is. Otherwise
                            // the device locale is cut to its first two letters, so "es_ES" gives
                            // "es". A locale string shorter than two characters falls back to
                            // "en".
                            if(new LanguageCatalog(activity.hostActivity).getCode(activity.languageIndex) != null && 
                                    !new LanguageCatalog(activity.hostActivity).getCode(activity.languageIndex).equals("auto")) {
                                activity.voiceCapture.startCapture(new LanguageCatalog(activity.hostActivity).getCode(activity.languageIndex), 1);
                            }else{
                                String language = Locale.getDefault().toString();
                                if (language.length() > 2) {
                                    language = language.substring(0, 2);
                                }
                                else if (language.length() != 2) {
                                    language = "en";
                                }
                                activity.voiceCapture.startCapture(language, 1);
                            }
                        }else{//detiene la captura en curso
                            activity.voiceCapture.capturing = false;
                        }
                    }
                }
            }
        }catch (Exception g){
            AppUtils.sendInfo("Error_NoteApp:CaptVozMicro", Log.getStackTraceString(g));
        }
    }

    public static void showSoftKeyboard(NoteApp_Activity activity){
        try {
            // Nothing happens when no view has focus.
            View view = activity.hostActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CerrarTecladoVirtual1", Log.getStackTraceString(e));
        }
    }

    /**
     * Each step has its own try, so a failing analytics call or onExit never prevents finish.
     */
    public static void exitApp(NoteApp_Activity activity){
        try {
            activity.sendRealtimeEnvInfo(4);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:SalirApp->MyAnalyticsApp 4", Log.getStackTraceString(e));
        }
        try {
            if (NoteApp_Activity.appConfig != null){
                NoteApp_Activity.appConfig.onExit();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:SalirApp", Log.getStackTraceString(e));
        }
        activity.finish();
    }

    /**
     * Uses the activity itself as context, where the delete dialog uses hostActivity.
     */
    public static void showExitDialog(NoteApp_Activity activity){
        activity.trackEvent("DialogSalir");
        try {
            View dialogView;
            ImageView cancelarBorrar, aceptarBorrar;
            AlertDialog.Builder dialogBuilder;
            dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(talnelio.NoteApp.R.layout.dialog_salir,
                    (ViewGroup) activity.findViewById(talnelio.NoteApp.R.id.DialogSalir));

            cancelarBorrar = (ImageView) dialogView.findViewById(talnelio.NoteApp.R.id.DialogSalir_BtCancel);
            aceptarBorrar = (ImageView) dialogView.findViewById(talnelio.NoteApp.R.id.DialogSalir_BtAcept);

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);

            if(activity.currentDialog != null){//no se superpongan los dos dialogos
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            cancelarBorrar.setOnClickListener(new DismissDialogCopyListener(activity));

            aceptarBorrar.setOnClickListener(new DismissAndInvokeListener(activity));//Salir aplicacion
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSalir", Log.getStackTraceString(e));
        }
    }

    public static void showInfoDialog(NoteApp_Activity activity){
        activity.trackEvent("DialogBrightleaf");
        try{
            View dialogView;
            ImageView cerrar;
            TextView infoFJ;
            AlertDialog.Builder dialogBuilder;
            dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(talnelio.NoteApp.R.layout.dialog_infoflyjam,
                    (ViewGroup) activity.findViewById(talnelio.NoteApp.R.id.DialogInfoTalneLio));

            cerrar = (ImageView) dialogView.findViewById(talnelio.NoteApp.R.id.BtIV_DialogCerrar);
            infoFJ = (TextView)dialogView.findViewById(talnelio.NoteApp.R.id.DiaInfoFJ_infoFJ);

            // These fields are replaced each time this dialog opens and point at the views of the
            // newest one.
            activity.keyEditText = (EditText)dialogView.findViewById(talnelio.NoteApp.R.id.DiaInfoFJ_EtClave);
            activity.titleView = (TextView)dialogView.findViewById(talnelio.NoteApp.R.id.DiaInfoFJ_TvDat);

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);

            if(activity.currentDialog != null){//no se superpongan los dos dialogos
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            infoFJ.setOnClickListener(new ActionInvokeListener(activity));

            cerrar.setOnClickListener(new DismissDialogListener3(activity));
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:DialogBrightleaf", Log.getStackTraceString(e));
        }
    }

    /*
     * Runnable de la promoción automática HVisual
     * */
    public final Runnable autoPromoRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                showRemoveAdsDialog(NoteApp_Activity.this);
            }catch (Exception e){
                AppUtils.sendInfo("Error_NoteApp:Run_HVisualAutoPromo", Log.getStackTraceString(e));
            }
        }
    };

    public static void showVisualAutoPromo(NoteApp_Activity activity) {
        try{
            // Needs ads not disabled, promotion enabled, and at least one pending rating, promo or
            // update action.
            if(!activity.adsDisabledFlag && appConfig.promoEnabled) {//acciones de promocion de la aplicacion
                if (appConfig.showRating  || appConfig.showPromo || appConfig.showUpdate) {//si tiene acciones pendientes
                    Calendar calendario = Calendar.getInstance();
                    int days = calendario.get(Calendar.DAY_OF_YEAR);

                    // promoLevel 0 runs every day, 1 only on odd days of the year and 2 only on
                    // even ones. Any other value never runs. Day 45 passes level 1 and fails level
                    // 2. Day of year restarts at 1, so the last day of a 365-day year and the next
                    // day are both odd.
                    if(appConfig.promoLevel == 0 || (appConfig.promoLevel == 1 && days % 2 == 1)
                            || (appConfig.promoLevel == 2 && days % 2 == 0)) {//cada dia o en dias alternos
                        boolean mostrarPromo = true;//falso si ya se activo hoy
                        //obtiene el dia en el que se activo la ultima vez
                        File timeRefFile = new File(appConfig.filesDir,"fVisualPromo");
                        if (timeRefFile.exists()) {//read date last process run
                            String pastTimeRef = FileUtils.readFragment(timeRefFile, 0L, (int) timeRefFile.length(), 0);
                            // The marker holds the day of year of the last run. Showing is skipped
                            // when it matches today or is not numeric. Only the day of year is
                            // stored, so the same day a year later also matches if nothing ran in
                            // between.
                            if (FormatUtils.checkNumberType(pastTimeRef) != 1 || pastTimeRef == null
                                    || days == Integer.parseInt(pastTimeRef)) {
                                mostrarPromo = false;
                            }
                        }
                        if (mostrarPromo) {
                            activity.initAdPromo();
                            activity.adLoader.enabled();

                            // The delayed dialog and the new marker both happen only here. A day
                            // where the ad library is valid or not usable does not use up that
                            // day.
                            if(appConfig.libPubliValid == false && activity.adLoader.isUsable()) {
                                // 10000 ms, so the dialog appears ten seconds later on the main
                                // thread through mainHandler.
                                activity.mainHandler.postDelayed(activity.autoPromoRunnable, 10000L);
                                if (timeRefFile.exists()) {
                                    FileUtils.writeText("" + days, timeRefFile, 0, false);
                                } else if (timeRefFile.createNewFile()) {//archivo exitoso
                                    FileUtils.writeText("" + days, timeRefFile, 0, false);
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_NoteApp:VisualAutoPromo", Log.getStackTraceString(e));
        }
    }
}

package talnelio.NoteApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;

import b.b.c.g;

import app.adapters.LanguageRefListAdapter;
import app.backup.drive.BackupDialogManager;
import app.dialog.ProductIds;
import app.drive.DriveClient;
import app.gestor.GestorApp;
import app.http.HttpSyncClient;
import app.inapp.BillingManager;
import app.language.LanguageCatalog;
import app.storage.util.FileCopier;
import app.storage.util.FileUtils;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import jam.mylib_richedittext.RichEditText;
import java.io.File;
import java.util.ArrayList;

public class NoteApp_Activity extends g {

    // Variables de Actividad e interfaz
    public Activity hostActivity = null;
    /**
     * The media folders (imageFolder, altImageFolder, pendingFolder, pendingName) are read from
     * this editor when a picked file is copied. It must be set before results for requests 2 to 4
     * arrive.
     */
    public RichEditText noteEditor;
    public boolean autoSaveEnabled = true;
    public ImageView backImage;
    public ImageView bannerImage;
    public LinearLayoutManager layoutManager;

    public boolean initialized = false;

    // Variables de configuracion principales
    public static long lastSyncTime = 0;
    public static GestorApp appConfig;

    // Verificaciones de actividad iniciada (para cada actividad)
    public BillingManager adManager = null;
    public boolean adsDisabledFlag = false;

    public int languageIndex = 0;
    public int accessLevel = 1;
    public int appFontIndex = 6;
    public int adPosition = 1;
    public int accessMode = 0;
    public int cyaVisitMode = 0;
    public int textFontIndex = 7;
    public int daysInterval = 28;
    public int lineViewMode = 1;
    public int audioCaptureMode = 0;
    public int recordingState = 0;
    public int autoBackupMode = 0;

    public int pendingState = 0;
    public final int[] charCodes = {0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40, 43, 45, 46, 53, 59, 63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103};

    // Variables Temporales de Actividad (para cada actividad)
    public boolean accessGranted = false;

    public LinearLayout bottomBar = null;
    public LinearLayout editorLayout = null;
    public LanguageRefListAdapter adHelper;
    public ImageView alignCenterImage;
    public String pendingText = "";
    public boolean analyticsReady = false;

    public EditText dialogEditText = null;
    public int activeDialogId = 0;
    public LanguageCatalog adManager2;

    // Bacups en Google Drive
    public BackupDialogManager backupGDriveManager;

    public EditText editTextSearch = null;
    public boolean autoSave = true;

    // DATOS DE INICIO
    public final void handleStartupChecks() {
        try {
            // appConfig is static, so ready carries over between instances of this activity. The
            // block runs once until something clears the flag. ready is set last, so an exception
            // anywhere above leaves it false and the whole block is retried on the next call.
            if (appConfig != null && !appConfig.ready) {
                if (appConfig.userConfig != null) {
                    // Verificar Tutorial (si queda alguna)
                    if (appConfig.userConfig.getValue("OpTuto") != null) {
                        // A non-numeric "OpTuto" makes parseInt throw. The outer catch then skips
                        // the rest of the checks and never sets ready.
                        if (Integer.parseInt(appConfig.userConfig.getValue("OpTuto")) >= 1) {
                            try {
                                // The flag is reset before the dialog is shown so the help appears
                                // only once. If the reset fails, the dialog is still shown and
                                // will show again next time.
                                appConfig.userConfig.insertValue("OpTuto", "0");
                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_NoteApp:MostrarDialogGA:InsertValor", Log.getStackTraceString(e));
                            }

                            showHelpDialog();
                        }
                    }
                }

                // Muestra Valoracion pendiente
                if (appConfig.showAutoRateDialog()) {
                    showAutoPublicDialog();
                }

                // Evia informacion a servidor sobre la app y dispositivo
                if (appConfig.deviceInfo != null) {
                    AppUtils.setServerInfo(appConfig.appName, appConfig.appName + " , " + appConfig.appVersion + " , " + appConfig.deviceInfo.getValue("Id") + " , " + appConfig.deviceInfo.getValue("VApi") + " , " + appConfig.deviceInfo.getValue("VSoft") + " , " + appConfig.deviceInfo.getValue("Fabricante") + " , " + appConfig.deviceInfo.getValue("ModeloDisp") + " , " + appConfig.deviceInfo.getValue("TamAnchoPant") + " , " + appConfig.deviceInfo.getValue("TamAltoPant"), appConfig.promoConfig, appConfig.promoPath);
                }

                appConfig.ready = true;
            }

            // Unlike the block above, these checks are not gated by ready, so the dialogs can
            // appear on every call.
            if (appConfig != null) {
                // Verifica el estado de la version
                if ((appConfig.versionState == 2) || (appConfig.versionState == 3)) {
                    showInfoDialog();
                }

                // Verificacion de la instalacion segun el modo configurado
                if (appConfig != null && appConfig.verifPQEnabled && appConfig.pqResult == 0) {
                    if ((appConfig.verifPQMode == 1) || (appConfig.verifPQMode == 2)) {
                        showPirateInfoDialog();
                    } else if ((appConfig.verifPQMode == 3) || (appConfig.verifPQMode == 4)) {
                        showInfoDialog();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:MostrarDialogGA", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataPack) {
        if (requestCode == 1) {

            if ((resultCode == Activity.RESULT_OK)) {
                try {
                    // Agregar el texto reconocido
                    ArrayList<String> textRecognition = dataPack.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Recognized text is appended after a space to the existing HTML, and only the
                    // first (best) result is used. A null Intent or an empty result list throws
                    // and ends in the microphone error toast.
                    String currentText = noteEditor.getHtml() + " ";
                    currentText = currentText + textRecognition.get(0);

                    noteEditor.setHtml(currentText);

                } catch (Exception e) {
                    Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.GTextToast_ErrorMicrofono), Toast.LENGTH_SHORT).show();
                    AppUtils.sendInfo("Error_NoteApp:onActivityResult->RAct_ReconocimientoVoz", Log.getStackTraceString(e));
                }
            }


        } else if ((requestCode == 2 || requestCode == 3 || requestCode == 4) && (dataPack != null)) { // Insertar imagen, video o audio al texto enriquecido
            try {
                Uri uriSt = dataPack.getData();

                // Obtener nombre del archivo
                String mediaName = uriSt.getLastPathSegment().substring(uriSt.getLastPathSegment().lastIndexOf("/") + 1);

                // Limpiando texto de caracteres invalidos
                String[] textClear = {":", ";", " "};
                // replaceAll takes a regex. These three patterns have no special characters, so
                // they match literally. For example, "IMG 01:a;b" becomes "IMG_01_a_b".
                for (int i = 0; i < 3; i++) {
                    mediaName = mediaName.replaceAll(textClear[i], "_");
                }

                // Obtener tipo de archivo
                int extType = FormatUtils.getFileType(mediaName);

                FileCopier fileCopier;
                boolean loadReady = false;
                String carpName = "";
                String fileExt = "";
                // The extension is always appended, even if the name already has one. "photo.jpg"
                // is stored as "photo.jpg.jpg". Files of type 8 go to altImageFolder as ".gif",
                // and every other image goes to imageFolder as ".jpg".
                if (requestCode == 2) { // Imagen
                    if (extType == 8) {
                        fileExt = ".gif";
                        carpName = noteEditor.altImageFolder;
                        fileCopier = new FileCopier(hostActivity);
                        loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                    } else {
                        fileExt = ".jpg";
                        carpName = noteEditor.imageFolder;
                        fileCopier = new FileCopier(hostActivity);
                        loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                    }
                } else if (requestCode == 3) { // Video
                    fileExt = ".mp4";
                    carpName = noteEditor.pendingFolder;
                    fileCopier = new FileCopier(hostActivity);
                    loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                } else if (requestCode == 4) { // audio
                    fileExt = ".mp3";
                    carpName = noteEditor.pendingName;
                    fileCopier = new FileCopier(hostActivity);
                    loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                }
                // Images, videos and audio are all inserted through insertImage, using the
                // folder-relative path. Nothing is inserted if the copy reports failure.
                if ((loadReady)) {
                    noteEditor.insertImage(carpName + "/" + mediaName + fileExt);  // Se inserta archivo
                }
            } catch (Exception e) {
                Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.GTvErrorCargar), Toast.LENGTH_SHORT).show();
                AppUtils.sendInfo("Error_NoteApp:onActivityResult->RAct_InsertImg", Log.getStackTraceString(e));
            }


        }

        // This is not part of the if/else above, so request 2219 is checked whatever happened
        // there.
        if (backupGDriveManager != null) {
            if (backupGDriveManager.uploadConnection != null) {
                if (requestCode == 2219) {
                    try {
                        DriveClient driver;
                        if (backupGDriveManager.uploadConnection.driver != null) {
                            driver = backupGDriveManager.uploadConnection.driver;
                            if (driver != null) {
                                driver.handleSignInResult(dataPack);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:onActivityResult->getGestCrearSubirBackup_GDrive", Log.getStackTraceString(e));
                    }
                }
            }
        }


        // This runs independently of the upload block. When both connections exist, the same
        // sign-in Intent is passed to both drivers.
        if (backupGDriveManager != null) {
            if (backupGDriveManager.listConnection != null) {
                if (requestCode == 2219) {
                    try {
                        DriveClient driver;
                        if (backupGDriveManager.listConnection.driver != null) {
                            driver = backupGDriveManager.listConnection.driver;
                            if (driver != null) {
                                driver.handleSignInResult(dataPack);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:onActivityResult->getGestListRestaurarBackup_GDrive", Log.getStackTraceString(e));
                    }
                }
            }
        }

        // super receives every result, including the ones already handled above.
        super.onActivityResult(requestCode, resultCode, dataPack);
    }

    /**
     * The stored file holds "password:email". The email is everything after the first ':', so
     * "abc:def" gives "def". With no ':' the whole content is returned.
     */
    public final String getAccessEmail() {
        try {
            File fileOut = new File(appConfig.filesDir + hostActivity.getString(R.string.CarpFileGuardContraEmail));
            String vDatos;
            // The file length is cast to int, so the whole file is read in one fragment.
            int size = (int) fileOut.length();
            vDatos = FileUtils.readFragment(fileOut, 0L, size, 0);

            String getAccessData = vDatos;
            int pos = vDatos.indexOf(':');
            getAccessData = getAccessData.substring(pos + 1);

            return getAccessData;

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ObtEmailAcceso", Log.getStackTraceString(e));

            // Failures return the literal string "Null", not null, so callers must compare against
            // that text.
            return "Null";
        }
    }

    /**
     * The password is the text before the first ':', so "abc:def" gives "abc". With no ':',
     * substring(0, -1) throws and the method returns "Null".
     */
    public final String getAccessPassword() {
        try {
            File fileOut = new File(appConfig.filesDir + hostActivity.getString(R.string.CarpFileGuardContraEmail));
            String vDatos;
            int size = (int) fileOut.length();
            vDatos = FileUtils.readFragment(fileOut, 0L, size, 0);

            String getAccessPass = vDatos;
            int pos = vDatos.indexOf(':');
            getAccessPass = getAccessPass.substring(0, pos);

            return getAccessPass;

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ObtContraAcceso", Log.getStackTraceString(e));

            return "Null";
        }
    }

    // VARIABLES, LISTAS Y CARPETAS
    public final void loadAppConfig() {
        // Obtiene y crea los Datos de configuracion por primera vez
        try {
            // Each key is read in its own try block, so one bad value does not stop the others. A
            // missing value, or one that checkNumberType rejects with -1, is replaced by the
            // default and written back. If parseInt still throws, the field falls back to its
            // default but the stored value is left as it is.
            if (appConfig != null) {
                if (appConfig.userConfig != null) {
                    // Obtener tema seleccionado
                    try {
                        if (appConfig.userConfig.getValue("TemaApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TemaApp")) != -1) { // Opcion_Tema
                            // The result is discarded. This only checks that the stored theme is
                            // numeric and writes "0" when it is not.
                            Integer.parseInt(appConfig.userConfig.getValue("TemaApp"));
                        } else {
                            appConfig.userConfig.insertValue("TemaApp", "0"); // Opcion_Tema
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 1", Log.getStackTraceString(e));
                    }

                    // Idioma Seleccionado
                    try {
                        if (appConfig.userConfig.getValue("Idioma") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("Idioma")) != -1) {
                            languageIndex = Integer.parseInt(appConfig.userConfig.getValue("Idioma"));
                        } else  {
                            languageIndex = 0;
                            appConfig.userConfig.insertValue("Idioma", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 2", Log.getStackTraceString(e));

                        languageIndex = 0;
                    }

                    // Ocultar barra de navegacion
                    try {
                        if (appConfig.userConfig.getValue("OcultarBarraNavega") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("OcultarBarraNavega")) != -1) {
                            accessLevel = Integer.parseInt(appConfig.userConfig.getValue("OcultarBarraNavega"));
                        } else {
                            accessLevel = 1;
                            appConfig.userConfig.insertValue("OcultarBarraNavega", "1"); // Primer estado de barra
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 3", Log.getStackTraceString(e));

                        accessLevel = 1;
                    }

                    // Obtener Tipografia de la aplicacion
                    try {
                        if (appConfig.userConfig.getValue("TipografiaApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TipografiaApp")) != -1) {
                            // The default written here is 0, not the field's initial 6. The
                            // initial value only remains when appConfig or userConfig is null.
                            appFontIndex = Integer.parseInt(appConfig.userConfig.getValue("TipografiaApp"));
                        } else {
                            appFontIndex = 0;
                            appConfig.userConfig.insertValue("TipografiaApp", "0"); // Principal Tipografia de la aplicacion
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 4", Log.getStackTraceString(e));

                        appFontIndex = 0;
                    }


                    // Ultima posicion de la Interfaz de Publicidad
                    try {
                        if (appConfig.userConfig.getValue("UltPosInterfazPubli") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("UltPosInterfazPubli")) != -1) {
                            adPosition = Integer.parseInt(appConfig.userConfig.getValue("UltPosInterfazPubli"));
                        } else {

                            adPosition = 1;
                            appConfig.userConfig.insertValue("UltPosInterfazPubli", "1");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 7", Log.getStackTraceString(e));

                        adPosition = 1;
                    }

                    // Cargar Parametros de Contrasena de Inicio
                    try {
                        if (appConfig.userConfig.getValue("ContraIniApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("ContraIniApp")) != -1) {
                            accessMode = Integer.parseInt(appConfig.userConfig.getValue("ContraIniApp"));
                        } else {
                            accessMode = 0;
                            appConfig.userConfig.insertValue("ContraIniApp", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));

                        accessMode = 0;
                    }

                    // Cargar vista de Categorias por Anchivos
                    try {
                        if (appConfig.userConfig.getValue("VistCyAVent") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VistCyAVent")) != -1) {
                            cyaVisitMode = Integer.parseInt(appConfig.userConfig.getValue("VistCyAVent"));
                        } else {
                            cyaVisitMode = 0;
                            appConfig.userConfig.insertValue("VistCyAVent", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));

                        cyaVisitMode = 0;
                    }

                    // Cargar orden de Categorias por Anchivos
                    try {
                        if (appConfig.userConfig.getValue("OrdenCyA") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("OrdenCyA")) != -1) {
                            // As with "TemaApp", the value is only checked for format and
                            // defaulted, never kept.
                            Integer.parseInt(appConfig.userConfig.getValue("OrdenCyA"));
                        } else {
                            appConfig.userConfig.insertValue("OrdenCyA", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));
                    }

                    // Texto Principal Tipografia
                    try {
                        if (appConfig.userConfig.getValue("TipografiaTexto") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TipografiaTexto")) != -1) {
                            // The default is 0, not the field's initial 7.
                            textFontIndex = Integer.parseInt(appConfig.userConfig.getValue("TipografiaTexto"));
                        } else {
                            textFontIndex = 0;
                            appConfig.userConfig.insertValue("TipografiaTexto", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 5", Log.getStackTraceString(e));

                        textFontIndex = 0;
                    }

                    // Tamano del Texto Principal
                    try {
                        if (appConfig.userConfig.getValue("TamText") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TamText")) != -1) {
                            // The stored value and the default of 28 for "TamText" end up in
                            // daysInterval.
                            daysInterval = Integer.parseInt(appConfig.userConfig.getValue("TamText"));
                        } else {
                            daysInterval = 28;
                            appConfig.userConfig.insertValue("TamText", "28");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 6", Log.getStackTraceString(e));

                        daysInterval = 28;
                    }

                    // Vista de Lineas en el Texto principal
                    try {
                        if (appConfig.userConfig.getValue("VistaLineas") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VistaLineas")) != -1) {
                            lineViewMode = Integer.parseInt(appConfig.userConfig.getValue("VistaLineas"));
                        } else {
                            lineViewMode = 1;
                            appConfig.userConfig.insertValue("VistaLineas", "1");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 8", Log.getStackTraceString(e));

                        lineViewMode = 1;
                    }

                    // Capturar audio
                    try {
                        if (appConfig.userConfig.getValue("CaptAudio") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("CaptAudio")) != -1) {
                            audioCaptureMode = Integer.parseInt(appConfig.userConfig.getValue("CaptAudio"));
                        } else {
                            // The default written here is 1, while the field starts at 0.
                            audioCaptureMode = 1;
                            appConfig.userConfig.insertValue("CaptAudio", "1");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 9", Log.getStackTraceString(e));

                        audioCaptureMode = 1;
                    }


                    // Mostrar opciones en Menu Texto Enriquecido
                    try {
                        if (appConfig.userConfig.getValue("VerOpcTextEnriq") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VerOpcTextEnriq")) != -1) {
                            recordingState = Integer.parseInt(appConfig.userConfig.getValue("VerOpcTextEnriq"));
                        } else {
                            recordingState = 0;
                            appConfig.userConfig.insertValue("VerOpcTextEnriq", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 17", Log.getStackTraceString(e));

                        recordingState = 0;
                    }

                    // BackupActiva Opcion
                    try {
                        if (appConfig.userConfig.getValue("BackupApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("BackupApp")) != -1) {
                            autoBackupMode = Integer.parseInt(appConfig.userConfig.getValue("BackupApp"));
                        } else {
                            autoBackupMode = 0;
                            appConfig.userConfig.insertValue("BackupApp", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 18", Log.getStackTraceString(e));

                        autoBackupMode = 0;
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ObtDatConfig", Log.getStackTraceString(e));
        }
    }

    // Verificar el estado del producto suscrito
    public final void validatePurchaseSubscription() {
        // The subscription at index 0 is consumed only when the manager exists, is connected, has
        // loaded its product details, and reports validation state 0. Every other case, including
        // a null manager, shows the subscription check instead.
        try {
            // Consultar productos suscritos
            if ((adManager != null) && (adManager.connected) && (adManager.skuDetailsLoaded)
                    && adManager.getValidationState(adManager.getSubscriptionId(0)) == 0) {
                // Consume Producto
                adManager.consumeProduct(adManager.getSubscriptionId(0));

            } else {  // Mostrar placa de verificacion de Suscripcion
                showConsultAd();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ValidarCompraSuscrip", Log.getStackTraceString(e));
        }
    }

    /**
     * Nothing here is caught. A null appConfig, dataDir or hostActivity throws to the caller. The
     * results of mkdirs are ignored, so a folder that could not be created goes unnoticed here.
     */
    public final void createAppDirectories() {

        // archivos a usar
        File fileOut = new File(appConfig.dataDir);

        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Every subfolder path is dataDir concatenated directly with a string resource, so any
        // separator must come from dataDir or the resource.
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNoteAppFile));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Texto
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNAppFileText));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Imagenes
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNAppFileImg));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Imagenes Gif
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNAppFileGif));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Videos
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNAppFileVideo));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Audio
        fileOut = new File(appConfig.dataDir + hostActivity.getString(R.string.CarpNAppFileAudio));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

    }

    // Verificar el estado del producto
    public void verifyInAppBilling() {
        try {
            // This reduces to "no manager, or a manager that is not connected". An existing
            // disconnected instance is reused and only started again, so its notifyResult handler
            // stays the same.
            if ((adManager == null) || ((adManager != null) && (!adManager.connected))) {

                if (adManager == null) {
                    adManager = new BillingManager(hostActivity, new ProductIds()) {
                        @Override
                        public void notifyResult(int eventCode, String eventValue) {
                            // Only 31, 2 and the listed negative codes are acted on. Any other
                            // event code is ignored.
                            if (eventCode == 31) {
                                // Operacion de validar producto
                                NoteApp_Activity.this.validatePurchaseSubscription();

                            } else if (eventCode == 2) {
                                // Operacion de compra
                                try {
                                    // The report to the server has its own try block so that a
                                    // failed request, or a null deviceInfo, does not stop the
                                    // purchase confirmation from being shown.
                                    try {
                                        String[] text = {"App", "TipoCompra", "HoraCompra", "DatDisp"};
                                        // The value sent under the key "HoraCompra" is pendingText
                                        // as it stands when the event arrives.
                                        String[] textVal = {appConfig.appName, "Suscripcion", NoteApp_Activity.this.pendingText, appConfig.deviceInfo.getSummary()};
                                        final HttpSyncClient httpSyncClient = new HttpSyncClient();
                                        httpSyncClient.setConnectTimeout(6); // Tiempo de espera
                                        httpSyncClient.setKeepAliveSeconds(6);
                                        httpSyncClient.sendGetRequest(appConfig.publiKey, "/ComprasInApp/RegInApp.php", text, textVal);
                                    } catch (Exception e) {
                                        AppUtils.sendInfo("Error_NoteApp:CompraRealizada 1", Log.getStackTraceString(e));
                                    }

                                    // Mensaje de compra realizada correctamente
                                    NoteApp_Activity.this.handlePurchaseResult(3);
                                } catch (Exception e) {
                                    AppUtils.sendInfo("Error_NoteApp:CompraRealizada", Log.getStackTraceString(e));
                                }
                            } else if (eventCode == -1 || eventCode == -2 || eventCode == -4
                                    || eventCode == -30 || eventCode == -31 || eventCode == -32
                                    || eventCode == -100 || eventCode == -101 || eventCode == -103
                                    || eventCode == -105) {

                                // Operacion de compra de suscripcion
                                NoteApp_Activity.this.handlePurchaseResult(eventCode);
                            }
                        }
                    };
                }

                // Inicia el servicio de compras
                if (adManager != null) {
                    adManager.start();

                    // Espera hasta ~4 segundos (12 x 333 ms) mientras conecta
                    int count = 12;
                    // The wait blocks the calling thread. Because it is a do-while, it always
                    // sleeps at least once, even if the connection is already up. It gives up
                    // after at most 12 × 333 = 3,996 ms.
                    do {
                        SystemClock.sleep(333L);
                        count--;
                    } while (adManager.connecting && count > 0);
                }
            }

            // This runs on every call, including when an already connected manager was found
            // above. The inventory is queried only while the product details are not yet loaded.
            // If the connection did not finish within the wait, no query is made on this call.
            if ((adManager != null) && (adManager.connected) && (!adManager.skuDetailsLoaded)) {
                adManager.queryInventory();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:VerifMyInApp", Log.getStackTraceString(e));
        }
    }


}

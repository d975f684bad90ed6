package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.g;

import app.adapters.LanguageRefListAdapter;
import app.backup.drive.BackupDialogManager;
import notes.ui.backup.DialogHelper_LOCAL;

import talnelio.NoteApp.Backup.Activity_SubirBackup_GDrive;

import jam.mylib_richedittext.RichEditText;
import java.io.File;

import app.gestor.GestorApp;
import app.storage.util.ClickTimer;
import app.storage.config.BaseConfig;
import app.util.AppUtils;
import ad.publi.AdManager;
import ad.publi.PromoTracker;
import app.inapp.BillingManager;
import app.fileicon.FileNavigator;
import app.explorer.FileListAdapter;
import voice.capture.VoiceCaptureManager;
import app.lanvirio.UnuArchive;

public class NoteApp_Activity extends g {
    public static long sessionStartMillis;

    // Instancia de GestorApp - Global
    public static GestorApp G_GAPP;

    public ClickTimer dataStore;
    public ClickTimer dataStore2;
    public ClickTimer eventTracker;
    public ClickTimer thirdTracker;
    public ClickTimer fourthTracker;

    public DialogHelper_LOCAL dialogHelper;

    // Instancia de GestorBackup_GDrive
    public BackupDialogManager backupGDriveManager;

    public LanguageRefListAdapter adHelper;

    // Vistas
    public ImageView bannerImage;

    // Hilos
    public Thread saveThread;
    public Thread backupThread;

    // Instancia de LinearLayoutManager
    public LinearLayoutManager layoutManager;
    public int currentNoteIndex;
    // Instancia de RecyclerView
    public RecyclerView notesRecyclerView;
    // Instancia de RichEditText
    public RichEditText noteEditor;

    public ImageView checkImage;
    public ImageView boldButton;
    public ImageView backImage;

    public Activity hostActivity = null;

    // Motor de publicidad
    public AdManager adController = null;

    public FrameLayout adContainer = null;

    // Handler
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());

    public int counter = 0;

    /**
     * While true, checkAdVisibility does nothing.
     */
    public boolean initialized = false;

    public BillingManager iab = null;
    public boolean hasSubscription = false;

    // Valor guardado en "OcultarBarraNavega"
    public int navBarHiddenMode = 1;

    // Valor guardado en "VistCyAVent"
    public int N_VistaTextoNota = 0;

    // Var texto tipografía
    public int go_Tipografia_Texto = 7;
    public int Go_int_entero_1 = 28;

    public int configMode = 1;
    public int configState = 0;

    // Para main - Local
    public LinearLayout mainLinearLayout = null;
    public LinearLayout textLinearLayout = null;

    public EditText Edt_AccSeg = null;

    public LinearLayout containerLayout = null;

    public FileNavigator fileStore = null;
    public FileListAdapter cacheManager = null;

    public VoiceCaptureManager publisher = null;

    public Dialog currentDialog = null;
    public Dialog dialogSecondary = null;
    public Dialog exitDialog = null;

    public boolean isPirateDialogShowing = false;

    public PromoTracker adLoader = null;

    /**
     * Set once ads have been hidden, so the hiding step in checkAdVisibility runs only once.
     */
    public boolean adsRemoved = false;
    public boolean promoActive = false;
    public boolean hasTrial = false;
    public boolean adFreeGranted = false;
    /**
     * Stays false while the purchase state is unknown, so the billing query is repeated.
     */
    public boolean purchaseChecked = false;

    public String currentText = "";
    // Nota seleccionada
    public String currentNoteName = null;

    public EditText searchEditText = null;

    public boolean saveEnabled = true;

    /**
     * Inicia la publicidad si hace falta, comprueba la suscripción y muestra u
     * oculta los anuncios según el estado de compra y promoción.
     */
    public static void checkAdVisibility(NoteApp_Activity activity) {
        try {
            // Once initialized is true, this method leaves ads, billing and config untouched.
            if (!activity.initialized) {
                if (activity.adController == null) {
                    try {
                        activity.initAdController();
                        activity.initAdLoader();
                        AdManager newAdManager = activity.adController;
                        if (newAdManager != null) {
                            newAdManager.loadBanner();
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:IniPubli", Log.getStackTraceString(e));
                    }
                }
                if (activity.adController != null) {
                    if (!activity.purchaseChecked) {
                        // adLoader must be set here. If it is null, the outer catch logs the error
                        // and the rest of this check is skipped.
                        activity.promoActive = activity.adLoader.isActive();
                        // 1 = comprada, 0 = no comprada, -1 = desconocido
                        int purchaseState;
                        try {
                            BillingManager billing = activity.iab;
                            if (billing != null && billing.connected && billing.purchasesLoaded) {
                                int state = billing.getPurchaseState(billing.getSubscriptionId(0));
                                if (state == 1) {
                                    BillingManager billing1 = activity.iab;
                                    int ackState = billing1.getAcknowledgeState(billing1.getSubscriptionId(0));
                                    // A purchase in state 1 with acknowledge state 0 is
                                    // acknowledged here. It still counts as bought for this call
                                    // either way.
                                    if (ackState == 0) {
                                        activity.acknowledgePurchase();
                                    }
                                    purchaseState = 1;
                                } else if (state == 0) {
                                    purchaseState = 0;
                                } else {
                                    purchaseState = -1;
                                }
                            } else {
                                // Billing is not connected or has no purchases loaded yet. It is
                                // started here and the state stays -1 until a later call finds it
                                // ready.
                                activity.initBilling();
                                purchaseState = -1;
                            }
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_NoteApp:VerifEstCompraMyInApp", Log.getStackTraceString(e));
                            purchaseState = -1;
                        }
                        activity.hasSubscription = purchaseState == 1;
                        // With no global GestorApp, trial and grant flags stay as they were and
                        // purchaseChecked is never set. The purchase is then queried again on the
                        // next call.
                        GestorApp gestor = G_GAPP;
                        if (gestor != null) {
                            activity.hasTrial = gestor.trialActive;
                            activity.adFreeGranted = gestor.adFreeGranted;
                            // A -1 result leaves purchaseChecked false, so the next call retries
                            // the billing query. Only a definite 1 or 0 ends the checks.
                            if (purchaseState != -1) {
                                activity.purchaseChecked = true;
                                // Keeping navigation-bar mode 0 needs a confirmed purchase. When
                                // the query returns 0, the mode drops back to 1 and is saved under
                                // "OcultarBarraNavega" so it holds after a restart.
                                if (purchaseState == 0 && activity.navBarHiddenMode == 0) {
                                    activity.navBarHiddenMode = 1;
                                    BaseConfig config = gestor.userConfig;
                                    if (config != null) {
                                        config.setValue("OcultarBarraNavega", String.valueOf(1));
                                        G_GAPP.updateConfig();
                                    }
                                }
                            }
                        }
                    }
                    // Ads are hidden when the global ads mode is 0 and they are not already
                    // hidden, or when any entitlement holds and they have not been removed yet.
                    // adsRemoved keeps this hiding step to one run.
                    if (AdManager.adsMode == 0 && !activity.adController.adsHidden
                            || (activity.hasSubscription || activity.adFreeGranted || activity.hasTrial
                            || activity.promoActive) && !activity.adsRemoved) {
                        AdManager adManager = activity.adController;
                        adManager.adsHidden = true;
                        adManager.bannerSuspended = true;
                        adManager.interstitialSuspended = true;
                        adManager.setAdsVisible(false);
                        activity.adsRemoved = true;
                    } else {
                        // Ads are only loaded and shown again when the ads mode is nonzero and
                        // there is no subscription, grant, trial or active promotion. With mode 0
                        // and ads already hidden, neither branch does anything.
                        if (AdManager.adsMode != 0 && !activity.hasSubscription && !activity.adFreeGranted
                                && !activity.hasTrial && !activity.promoActive) {
                            AdManager adManager = activity.adController;
                            if (!adManager.bannerSuspended) {
                                try {
                                    adManager.loadBanner();
                                } catch (Exception e) {
                                    AppUtils.sendInfo("Error_NoteApp:CheckPubli 1", Log.getStackTraceString(e));
                                }
                            }
                            AdManager adManager1 = activity.adController;
                            if (!adManager1.interstitialSuspended) {
                                adManager1.loadInterstitial();
                            }
                            activity.adController.refresh();
                            AdManager adManager2 = activity.adController;
                            // Visibility is restored only when something turned it off, so an
                            // already visible banner is not reset on every call.
                            if (adManager2.adsHidden || !adManager2.adsVisible) {
                                adManager2.adsHidden = false;
                                adManager2.bannerSuspended = false;
                                adManager2.interstitialSuspended = false;
                                adManager2.setAdsVisible(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CheckPubli", Log.getStackTraceString(e));
        }
    }

    public void BtCambVistaCyA(View View) {

        try {
            // The view mode only toggles between 0 and 1. The list is rebuilt before the value is
            // saved under "VistCyAVent".
            if (N_VistaTextoNota == 0) {
                N_VistaTextoNota = 1;
            } else {
                N_VistaTextoNota = 0;
            }
            initListView();
            cacheManager.a.b();
            if (G_GAPP != null) {
                if (G_GAPP.userConfig != null) {
                    G_GAPP.userConfig.setValue("VistCyAVent", String.valueOf(N_VistaTextoNota));
                    G_GAPP.updateConfig();
                }
            }
            updateViewIcons();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CambVistaCyA",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public void BtSalirET(View view) {

        try {
            if (eventTracker != null) {
                eventTracker.onClick("SalirET", -1, null);
            }
            hideNavigationBar(false);
            hideKeyboard(noteEditor);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtSalirET",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public void BtDialog_RealizarCpSegAhora_GestBackup_GDrive(View view) {
        try {
            BackupDialogManager manager = backupGDriveManager;
            if (manager != null) {
                // Cierra la ventana de diálogo del gestor de copias
                try {
                    // A failure while closing the manager's dialog is only logged. The upload
                    // activity is still launched.
                    manager.dialog.dismiss();
                    manager.dialog = null;
                    manager.clearState();
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_GestorBackup_GDrive:CerrarVentDialog",
                            android.util.Log.getStackTraceString(e));
                }
            }

            Intent intentRConfi = new Intent(hostActivity, Activity_SubirBackup_GDrive.class);
            // The true extra asks the upload activity to create and upload a backup as soon as it
            // starts.
            intentRConfi.putExtra("GenerarSubirBackup_GDrive", true);
            hostActivity.startActivity(intentRConfi);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_RealizarCpSegAhora_GestBackup_GDrive",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public void BtInsertFNotaNueva(View view) {

        try {
            showNewNoteDialog(null);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtInsertFNotaNueva",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public void BtInvertirOrdCyA(View view) {
        try {
            // Flips the flag, then reloads the current directory so the list reflects the new
            // value.
            fileStore.hasChanges = !fileStore.hasChanges;
            resetNoteCacheDir();

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:InvertirOrdCyA",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public void GSAGP(View view) {
        // These two calls are outside the try, so an exception from them is not caught by this
        // method.
        String subscriptionId = iab.getSubscriptionId(0);
        String packageName = hostActivity.getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the Google Play subscription management page for subscription 0 of this
            // package.
            intent.setData(Uri.parse(
                    "https://play.google.com/store/account/subscriptions"
                            + "?sku=" + subscriptionId + "&package=" + packageName));
            hostActivity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:GestionSuscripcionAppGooglePlay",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public final void showPirateInfoDialog() {

        // The event is logged before the try and before the guards, so it is recorded even when no
        // dialog is shown.
        logEvent("DialogInfoCpPirata");

        try {
            // isPirateDialogShowing stops a second copy from stacking on top of one already shown.
            if (!hostActivity.isFinishing() && !isPirateDialogShowing) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View infoDialogView = inflater.inflate(R.layout.dialog_infocppirat,
                        findViewById(R.id.DialogInfoCpPirat));

                ImageView closeBtn = infoDialogView.findViewById(R.id.BtIV_DialogCerrar);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(infoDialogView);

                // Cerrar dialog anterior si existe
                if (exitDialog != null) {
                    exitDialog.dismiss();
                    exitDialog = null;
                    isPirateDialogShowing = false;
                }

                exitDialog = builder.create();
                // The window background is transparent, so only the inflated layout's own shapes
                // are visible.
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                exitDialog.show();
                isPirateDialogShowing = true;

                // With appOffState 2 the close button gets no listener. Any dismissal then reopens
                // this dialog and also calls showExitDialog, so the dialog keeps coming back.
                if (G_GAPP.appOffState != 2) {
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitDialog != null) {
                                exitDialog.dismiss();
                                exitDialog = null;
                                isPirateDialogShowing = false;
                            }
                        }
                    });
                } else {
                    // El diálogo vuelve a mostrarse cada vez que se cierra
                    exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // exitDialog and the flag are cleared before the recursive call, so
                            // the guard at the top lets the new dialog through and the old one is
                            // not dismissed twice.
                            if (exitDialog != null) {
                                exitDialog.dismiss();
                                exitDialog = null;
                            }
                            isPirateDialogShowing = false;
                            showPirateInfoDialog();
                            NoteApp_Activity.showExitDialog(NoteApp_Activity.this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogInfoCpPirata", android.util.Log.getStackTraceString(e));
        }
    }

    public final void applyTypography() {
        String[] fonts = getFontPaths();

        try {
            if (go_Tipografia_Texto == 0) {
                // Each size is linear in Go_int_entero_1 and equals the leading constant when it
                // is 10. Larger values give smaller text. With the default of 28, this case gives
                // 29 - 0.0857 * 18 ≈ 27.46.
                float textSize = 29 - (0.08571428571f * (Go_int_entero_1 - 10));
                noteEditor.setTypeface(Typeface.DEFAULT);
                noteEditor.baseTextSize = textSize;
                noteEditor.textSizeOffset = 0.0F;
            } else {
                // Index 0 uses the default typeface, so fonts[0] is never read here. The fonts
                // array must reach index 10. A value above 10 that is still in range sets the
                // typeface but leaves the size unchanged.
                Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), fonts[go_Tipografia_Texto]);
                noteEditor.setTypeface(typeface);

                if (go_Tipografia_Texto == 1) {
                    float textSize = 23 - (0.6571428571f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 2) {
                    float textSize = 30 - (0.05714285714f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 3) {
                    float textSize = 14 - (1.657142857f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 4) {
                    float textSize = 18 - (1.2f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 5) {
                    float textSize = 19 - (1.0714285714f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 6) {
                    float textSize = 17 - (1.157142857f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 7) {
                    // With the defaults (7 and 28): 21 - 0.8429 * 18 ≈ 5.83.
                    float textSize = 21 - (0.8428571429f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 8) {
                    float textSize = 22 - (0.7714285714f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 9) {
                    float textSize = 24 - (0.5714285714f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                } else if (go_Tipografia_Texto == 10) {
                    float textSize = 20 - (1.1714286f * (Go_int_entero_1 - 10));
                    noteEditor.baseTextSize = textSize;
                    noteEditor.textSizeOffset = 0.0F;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ActTipografiaTexto",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public final void resetNoteCacheDir() {
        try {
            // Reloads the directory at the current path, then refreshes the list and the view
            // icons from the new contents.
            fileStore.loadDirectory(fileStore.getCurrentPath());
            cacheManager.a.b();
            updateViewIcons();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ActVentCacheDirNave",
                    android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Cambia el layout del recyclerView entre tres modos (dos listas lineales y
     * una cuadrícula de 4 columnas), conservando la posición visible.
     */
    public void changeRecyclerLayout(RecyclerView recyclerView, int nuevaVista) {
        try {
            int viewMode = 1;
            int currentPosition;
            if (recyclerView.getLayoutManager() != null) {
                // GridLayoutManager extends LinearLayoutManager, so this cast holds in all three
                // modes set below.
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Obtener el primer ítem visible y su posición
                View firstVisibleItem = layoutManager1.m1(0, layoutManager1.y(), true,
                        false);
                // -1 means no item was visible. 0 is used when there was no manager yet.
                currentPosition = firstVisibleItem == null ? -1 : layoutManager1.R(firstVisibleItem);
            } else {
                currentPosition = 0;
            }

            int layoutIndex = b.g.b.g.a(nuevaVista);
            // Layout index 0 gives mode 1, index 1 gives mode 2 and index 2 gives mode 3 (the
            // 4-column grid). currentNoteIndex records the mode. Any other index keeps the
            // previous layoutManager and reapplies it.
            if (layoutIndex != 0) {
                if (layoutIndex != 1) {
                    if (layoutIndex == 2) {
                        layoutManager = new GridLayoutManager(this, 4);
                        viewMode = 3;
                        currentNoteIndex = viewMode;
                    }
                } else {
                    layoutManager = new LinearLayoutManager(1, false);
                    viewMode = 2;
                    currentNoteIndex = viewMode;
                }
            } else {
                (layoutManager = new LinearLayoutManager(1, false)).A1(0);
                currentNoteIndex = viewMode;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Restaurar la posición anterior
            recyclerView.i0(currentPosition);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:cambVistaRecyclerView",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public final void clearSegPlanoFlag() {
        try {
            if (publisher != null) {
                // Only the capturing flag is cleared here. The transcriber itself is left running.
                if (publisher.capturing == true) {
                    publisher.capturing = false;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DetPosAccSegPlano",
                    android.util.Log.getStackTraceString(e));
        }
    }

    public final int createBackupCopy(String rootDir, String backupDir, String fileName) {

        try {
            File backup = new File(rootDir);
            // Returns -3 if the source is not a directory, 1 once the archive is written, and -1
            // on any exception.
            if (!backup.isDirectory()) return -3;

            backup = new File(backupDir);
            if (!backup.isDirectory()) backup.mkdirs();

            FileNavigator fileNavegador = new FileNavigator();
            fileNavegador.rootPath = rootDir;
            fileNavegador.loadDirectory(rootDir);
            for (int i = 0; i < fileNavegador.entryCount; i++) {
                // Seleccionar notas, alarmas y archivos de la app
                if (fileNavegador.getNameAt(i).contains("NApp_") || fileNavegador.getNameAt(i).contains("Alarm")
                        || fileNavegador.getNameAt(i).contains("NAppFiles")) {
                    fileNavegador.setSelected(i, true);
                } else {
                    Log.i("", "");
                }
            }

            UnuArchive zipsave = new UnuArchive();
            zipsave.addEntries(fileNavegador.getSelectedNames(), "dirCpSegUnu");
            // The archive path is built as backupDir + "/" + fileName. For example, "/a/b" and "c"
            // give "/a/b/c".
            zipsave.encapsulate(backupDir + "/" + fileName);
            return 1;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CrearCpSeg", android.util.Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Destruye todas las instancias, conexiones y recursos activos de la
     * interfaz para liberar memoria. Cada bloque está en su propio try/catch
     * para evitar que un fallo detenga la liberación completa.
     */
    public final void destroyInterface() {
        // Each release has its own try, so one failing resource does not stop the rest from being
        // freed.
        try {
            if (adController != null) {
                adController.destroyBanner();
                adController = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 1", android.util.Log.getStackTraceString(e));
        }

        try {
            if (adLoader != null) {
                adLoader = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 2", android.util.Log.getStackTraceString(e));
        }

        try {
            if (iab != null) {
                android.util.Log.i("In-App", "Stop_InApp");
                // The inner try makes sure iab is set to null even when release throws.
                try {
                    iab.release();
                } catch (Exception e) {
                    android.util.Log.i("In-App", "Error: Stop_InApp");
                }
            }
            iab = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 3", android.util.Log.getStackTraceString(e));
        }

        try {
            if (fileStore != null) {
                fileStore = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 4", android.util.Log.getStackTraceString(e));
        }

        try {
            if (cacheManager != null) {
                cacheManager = null;
            }
            notesRecyclerView = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 5", android.util.Log.getStackTraceString(e));
        }

        try {
            if (noteEditor != null) {
                // The text is cleared before the reference is dropped.
                noteEditor.setText("");
            }
            noteEditor = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 6", android.util.Log.getStackTraceString(e));
        }

        try {
            if (publisher != null) {
                if (publisher.handler != null) {
                    publisher.handler = null;
                }
                if (publisher.transcriber != null) {
                    // Capture is marked stopped before the transcriber is destroyed.
                    publisher.capturing = false;
                    publisher.transcriber.destroy();
                    publisher.transcriber = null;
                }
            }
            publisher = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 7", android.util.Log.getStackTraceString(e));
        }

        try {
            if (dialogHelper != null) {
                dialogHelper = null;
            }
            if (backupGDriveManager != null) {
                backupGDriveManager.disconnect();
                backupGDriveManager.clearState();
                backupGDriveManager = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 8", android.util.Log.getStackTraceString(e));
        }

        try {
            if (dataStore != null) dataStore = null;
            if (dataStore2 != null) dataStore2 = null;
            if (eventTracker != null) eventTracker = null;
            if (thirdTracker != null) thirdTracker = null;
            if (fourthTracker != null) fourthTracker = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 9", android.util.Log.getStackTraceString(e));
        }

        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            if (dialogSecondary != null) {
                dialogSecondary.dismiss();
                dialogSecondary = null;
            }
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 10", android.util.Log.getStackTraceString(e));
        }

        try {
            if (saveThread != null) {
                // interrupt only signals the threads. This method does not wait for them to
                // finish.
                saveThread.interrupt();
                saveThread = null;
            }
            if (backupThread != null) {
                backupThread.interrupt();
                backupThread = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 11", android.util.Log.getStackTraceString(e));
        }

        try {

            // G_GAPP is static and shared. It is cleared last, so the steps above can still use
            // it, and afterwards every static user sees null until it is set again.
            if (G_GAPP != null) {
                G_GAPP.onExit();
                G_GAPP = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 12", android.util.Log.getStackTraceString(e));
        }
    }

}

package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.g;

import backup.drive.DriveFiles;
import app.backup.drive.BackupDialogManager;
import backup.drive.engine.GoogleDrive_MotorBackup;
import ad.publi.AdManager;
import ad.publi.PromoTracker;
import lib.base.files.FileHandler;
import app.storage.util.FileUtils;
import app.http.HttpSyncClient;
import app.language.LanguageCatalog;
import app.util.AppUtils;
import app.sync.JamReportTask;
import lib.codec.Codec;
import app.explorer.FileListAdapter;
import app.fileicon.FileNavigator;
import app.gestor.GestorApp;

import java.io.File;
import java.util.Calendar;

    public class NoteApp_Activity extends g {

        public static long sessionStartMillis;
        public static GestorApp appConfig;

        public FileHandler fileHandler;
        public GoogleDrive_MotorBackup backupGDriveManager;
        public LanguageCatalog languageCatalog;
        public BackupDialogManager backupDialogManager;
        public ImageView headerIcon;
        public SwitchCompat settingSwitch;
        public int columnCount;
        public RecyclerView recyclerView;
        public ImageView menuIcon;
        public ImageView footerIcon;
        public Activity mThis = null;
        public AdManager adManager = null;
        public FrameLayout adView = null;
        public boolean adsEnabled = true;
        public boolean logicBlock = false;

        public int stampedIndex = 0;
        public int appFontIndex = 6;
        public int VPos = 1;
        public int viewMode = 0;
        public int reglonesVisiblesInt = 7;
        public int daysInterval = 28;
        public int mVistaDef = 1;
        public int notificacionesInt = 0;
        public int passwordMode = 0;
        public int mCloudBackup = 0;
        public int languageIndex = 0;
        public final int[] parmetrosCodeInt = {
                0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40, 43, 45, 46, 53, 59,
                63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103
        };

        public LinearLayout infoLayout = null;
        public TextView recuperarClaveTV = null;

        public FileNavigator mDataStorage = null;
        public FileListAdapter listAdapter = null;

        public Dialog currentDialog = null;
        public Dialog dialogSecondary = null;
        public Dialog exitDialog = null;

        public boolean isDialogReiniciarUltVersion = false;

        public PromoTracker adPromoManager = null;

        public final Runnable visualAutoPromoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    NoteApp_Activity.runVisualAutoPromo(NoteApp_Activity.this);
                } catch (Exception e) {
                    AppUtils.logError("Error_NoteApp:Run_HVisualAutoPromo", Log.getStackTraceString(e));
                }
            }
        };

        public String inputText = "";
        public boolean desactActivarDescubirAds = false;
        public EditText inputEditText = null;
        public int colorTranspar = 0;
        public TextView infoTextView = null;

        // Cleared once the password recovery e-mail has been requested
        public boolean mAutoSaveSettings = true;


        public final void showInfoDialog_II() {
            trackEvent("DialogInfoUltAct");// Report event

            try {
                if (mThis.isFinishing() || isDialogReiniciarUltVersion) {
                    return;
                }

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_infoultact,
                        (ViewGroup) findViewById(R.id.DialogInfoUltAct));
                ImageView btAceptarIV_3 = (ImageView) dialogView.findViewById(R.id.BtIV_DialogCerrar);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);

                if(dialogSecondary!=null){
                    dialogSecondary.dismiss();
                    dialogSecondary = null;
                    isDialogReiniciarUltVersion = false;
                }
                dialogSecondary = builder.create();

                dialogSecondary.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogSecondary.show();
                isDialogReiniciarUltVersion = true;

                if (appConfig.versionState != 3) {
                    btAceptarIV_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogSecondary != null) {
                                dialogSecondary.dismiss();
                                dialogSecondary = null;
                                isDialogReiniciarUltVersion = false;
                            }
                        }
                    });
                } else {
                    // The dialog cannot be closed: it is shown again whenever it is dismissed
                    dialogSecondary.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialogSecondary != null) {
                                dialogSecondary.dismiss();
                                dialogSecondary = null;
                            }
                            isDialogReiniciarUltVersion = false;
                            showInfoDialog_II();
                            showExitDialog(NoteApp_Activity.this);
                        }
                    });

                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:DialogInfoUltAct", Log.getStackTraceString(e));
            }
        }

        public final void sendRealtimeEnvInfo(int type) {
            String txtA, urlDataStore;
            try {
                txtA = "";
                if (appConfig != null) {
                    if (appConfig.infoError) {
                        if (type == 1) {
                            txtA += "<I>";
                        } else if (type == 2) {
                            txtA += "<R>";
                        } else if (type == 3) {
                            txtA += "<S>";
                        } else if (type == 4) {
                            txtA += "<F>";
                        }

                        if (adManager != null) {
                            txtA += "App=" + appConfig.appName + ";Id=" + appConfig.deviceInfo.getValue("Id") +
                                    ";RV=" + appConfig.refVersion +
                                    ";H=" + getCurrentTime() +
                                    ";AP=" + AdManager.promoShownCount + "/" + AdManager.promoRequestCount +
                                    ";PB=" + AdManager.bannerShownCount + "/" + AdManager.bannerRequestCount + "+" + AdManager.bannerErrorCount +
                                    ";PI=" + AdManager.intersShownCount + "/" + AdManager.intersRequestCount + "+" + AdManager.intersErrorCount;
                        }

                        if (type == 1) {
                            txtA += "</I>";
                        } else if (type == 2) {
                            txtA += "</R>";
                        } else if (type == 3) {
                            txtA += "</S>";
                        } else if (type == 4) {
                            txtA += "</F>";
                        }

                        urlDataStore = appConfig.publiKey;

                        try {
                            new Thread(new JamReportTask(urlDataStore, 14390, txtA)).start();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:EnvInfoSegTiempoReal", Log.getStackTraceString(e));
            }
        }

        public void checkDailyBackup() {
            try {
                File loadFile;
                String strA;
                long value;
                int validDate;
                if (mCloudBackup == 1) {// Automatic daily backup: once per day of the month
                    validDate = Calendar.getInstance().get(Calendar.DATE);

                    loadFile = new File(appConfig.rootDir + "/.CpSeg/DiaGBup");
                    if (loadFile.isFile()) {
                        value = loadFile.length();

                        if (value > 0 && value < 3) {
                            strA = FileUtils.readFragment(loadFile, 0L, (int) value, 0);
                            if (strA != null) {
                                if (validDate != Integer.parseInt(strA)) {
                                    FileUtils.writeText(String.valueOf(validDate), loadFile, 0, false);

                                    if (backupGDriveManager == null) {
                                        initBackupManager();
                                    }
                                    if (backupGDriveManager != null) {
                                        backupGDriveManager.connectDrive();
                                    }
                                }
                            }
                        }
                    } else {
                        if (!new File(appConfig.rootDir + "/.CpSeg").isDirectory()) {
                            new File(appConfig.rootDir + "/.CpSeg").mkdirs();
                        }

                        if (loadFile.createNewFile()) {
                            if (loadFile.isFile()) {
                                FileUtils.writeText(String.valueOf(validDate), loadFile, 0, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:Generar_CrearCpSeg_GestBackup_GDrive", Log.getStackTraceString(e));
            }
        }

        public final void trackEvent(String arg) {
            try {
                if(appConfig != null) {
                    if(appConfig.analytics != null){
                        if (appConfig.analytics != null) {
                            try {
                                appConfig.analytics.tracker.logEvent(arg, null);
                            } catch (Exception e) {
                                AppUtils.logLibraryError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics", Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:InfoSegui -> Nomb:"+arg, Log.getStackTraceString(e));
            }
        }


        public final void initAdPromo() {
            try {
                if (adPromoManager == null) {
                    adPromoManager = new PromoTracker(appConfig.filesDir, appConfig.rootDir);
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IniAdPromo", Log.getStackTraceString(e));
            }
        }

        public final void initAdView() {
            try {
                if (appConfig != null) {
                    if (adManager == null) {
                        adManager = new AdManager(this, appConfig.publiKey, appConfig.gestorPhpPath, appConfig.filesDir + appConfig.autoPublicDir);
                    }
                    if (adManager != null) {
                        // The banner goes at the top or at the bottom depending on the configured position
                        if (appConfig.promoFirst == 0 ||
                                (appConfig.promoFirst == 2 && VPos == 0)) {
                            adView = (FrameLayout) findViewById(R.id.AdPubliArriba);
                            adView.setVisibility(View.VISIBLE);
                            adManager.setupBanner(adView, mThis.getResources().getString(R.string.AdPubli_Banner_id));

                            try {
                                if (appConfig.userConfig != null) {
                                    appConfig.userConfig.setValue("UltPosInterfazPubli", "1");
                                }
                            } catch (Exception e) {
                                AppUtils.logError("Error_NoteApp:IniAdView->InsertValor1", Log.getStackTraceString(e));
                            }
                        } else if (appConfig.promoFirst == 1 ||
                                (appConfig.promoFirst == 2 && VPos == 1)) {
                            adView = (FrameLayout) findViewById(R.id.AdPubliAbajo);
                            adView.setVisibility(View.VISIBLE);
                            adManager.setupBanner(adView, mThis.getResources().getString(R.string.AdPubli_Banner_id));

                            try {
                                if (appConfig.userConfig != null) {
                                    appConfig.userConfig.setValue("UltPosInterfazPubli", "0");
                                }
                            } catch (Exception e) {
                                AppUtils.logError("Error_NoteApp:IniAdView->InsertValor2", Log.getStackTraceString(e));
                            }
                        }

                        String intersId = mThis.getResources().getString(R.string.AdPubli_Inters_id);
                        try {
                            adManager.interstitialId = intersId;
                            adManager.loadInterstitial();
                        } catch (Exception e) {
                            AppUtils.logLibraryError("Error_MyLibGestorPubli_AdPubli:IniGestAdInters", Log.getStackTraceString(e));
                        }

                        try {
                            sendRealtimeEnvInfo(1);
                        } catch (Exception e) {
                            AppUtils.logError("Error_NoteApp:IniAdView->MyAnalyticsApp 1", Log.getStackTraceString(e));
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IniAdView", Log.getStackTraceString(e));
            }
        }

        public final void initBackupManager() {
            try {
                if (backupGDriveManager == null) {
                    GoogleDrive_MotorBackup manager = new GoogleDrive_MotorBackup(mThis, "AppNApp_GDrive") {
                        @Override
                        public void onBackupAction(int action) {
                            try {
                                if (action == 1) {
                                    NoteApp_Activity.onBackupReady(NoteApp_Activity.this);
                                } else if (action == 2) {
                                    // Stores the chosen backup mode
                                    try {
                                        if (NoteApp_Activity.appConfig != null) {
                                            if (NoteApp_Activity.appConfig.userConfig != null) {
                                                NoteApp_Activity.appConfig.userConfig.setValue("BackupApp", String.valueOf(backupMode));
                                                NoteApp_Activity.appConfig.saveSettings();
                                                if (backupMode == 1) {
                                                    NoteApp_Activity.startAutoBackup(NoteApp_Activity.this);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logError("Error_App:accGuardConfBackupApp", Log.getStackTraceString(e));
                                    }
                                } else if (action == 3) {
                                    // Prepares the local file that receives the restored backup
                                    File folder = new File(backupDir);
                                    if (!folder.exists()) {
                                        try {
                                            folder.mkdirs();
                                        } catch (Exception e) {
                                            Log.e("", "");
                                        }
                                    }
                                    File restoreFile = new File(backupDir + "/" + restoreName + extension);
                                    if (!restoreFile.exists()) {
                                        try {
                                            restoreFile.createNewFile();
                                        } catch (Exception e) {
                                            Log.e("", "");
                                        }
                                    }
                                    if (restoreFile.exists()) {
                                        DriveFiles.saveToFile(restoreData, restoreFile);
                                    }
                                } else if (action == 4) {
                                    restoreResult = NoteApp_Activity.restoreBackup(NoteApp_Activity.this, rootPath, backupDir, restoreName + extension);
                                } else if (action == 0 && backupMode == 1) {
                                    NoteApp_Activity.startAutoBackup(NoteApp_Activity.this);
                                }
                            } catch (Exception e) {
                                AppUtils.logError("Error_NoteApp:IniMotorBackup_GestGDrive->Listener", Log.getStackTraceString(e));
                            }
                        }
                    };
                    backupGDriveManager = manager;
                    manager.appLabel = "NoteApp";
                    manager.backupName = "BackupNApp";
                    manager.rootPath = appConfig.rootDir;
                    manager.backupDir = appConfig.rootDir + "/.CpSeg";
                    backupGDriveManager.autoBackupPrefix = "BackupNAppAuto_";
                    backupGDriveManager.restoreName = "Restaurar_Backup";
                    backupGDriveManager.extension = ".bup";
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IniMotorBackup_GestGDrive", Log.getStackTraceString(e));
            }
        }

        public void UsuOlvidoContraEnvioEmail(View v) {
            try {
                String txtA, txtB, txtC;
                String[] keyA, valueA;
                Codec MyCodec;
                txtA = getAccessEmail();

                if (txtA.length() > 0 && !txtA.equals("Null")) {
                    if (mAutoSaveSettings) {


                        MyCodec = new Codec();
                        txtB = MyCodec.encode(appConfig.appName,
                                "bpG6x7F6NopKqruFGFEDDy0aaY12WVhjbpuKxIsmNo6Hqru9GFvADC11aYc2W2fQbpG6x7voNo67q7sEGuyADyBXaY1gWVSjbKs5xIsmNo6Iq7suGu00DCacaY1WW2fSbKsN");
                        txtC = getAccessPassword();

                        keyA = new String[]{"App", "Idioma", "Email", "Contra"};
                        valueA = new String[]{appConfig.appName, languageCatalog.getCode(languageIndex), txtA, txtC};

                        HttpSyncClient client = new HttpSyncClient() {
                            @Override
                            public void onStatus(int p) {

                            }
                        };
                        client.setConnectTimeout(6);
                        client.setKeepAliveSeconds(6);
                        client.sendGetRequest(appConfig.publiKey, txtB, keyA, valueA);

                        recuperarClaveTV.setText(mThis.getString(R.string.GTvEmailRecuperacionClave));
                        mAutoSaveSettings = false;
                    } else {
                        recuperarClaveTV.setText(mThis.getString(R.string.GTvEmailRecuperacionClave));
                    }
                } else {
                    recuperarClaveTV.setText(mThis.getString(R.string.GTvNoIntrodujoEmail));
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:UsuOlvidoContraEnvioEmail", Log.getStackTraceString(e));
            }
        }

        public final void iniVistaCyA() {
            try {

                boolean isListView = true;

                if (viewMode == 1) {
                    columnCount = 3;
                } else {
                    columnCount = 2;
                    isListView = false;
                }

                changeRecyclerLayout(recyclerView, columnCount);

                listAdapter = new FileListAdapter(this, mDataStorage, isListView) {
                };
                listAdapter.showPermissions = false;

                recyclerView.setAdapter(listAdapter);
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IniVistaCyA", Log.getStackTraceString(e));
            }
        }

        public void irGooglePlay(int opt) {
            try {
                Bundle bundle;
                if (appConfig != null) {
                    if (appConfig.analytics != null) {
                        try {
                            bundle = new Bundle();
                            bundle.putInt("PulsoRedirGooglePlay", opt);
                            appConfig.analytics.tracker.logEvent("RedirGooglePlay", bundle);
                        } catch (Exception e) {
                            AppUtils.logLibraryError("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueInt", Log.getStackTraceString(e));
                        }
                    }
                }
            }catch (Exception e) {
                AppUtils.logError("Error_NoteApp:InfoSegui1 -> NombEvent:" + "RedirGooglePlay", Log.getStackTraceString(e));
            }
            try {
                Intent intGooglePlay = new Intent("android.intent.action.VIEW");

                if (appConfig != null && appConfig.userConfig != null && appConfig.userConfig.isPlayStoreApp) {

                    if (opt == 1) intGooglePlay.setData(Uri.parse("market://details?id=one.talnelio.CryptApp"));
                    else if (opt == 2) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.XplorApp"));
                    else if (opt == 3) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.InstantTraductor"));
                    else if (opt == 4) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.InstantTraductorLight"));
                    else if (opt == 5) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.CamTraductor"));
                    else if (opt == 6) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.CalendarNotes"));
                    else if (opt == 7) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.FlashLight"));
                    else if (opt == 8) intGooglePlay.setData(Uri.parse("market://details?id=talnelio.NoteApp"));

                } else {
                    if (opt == 1) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/CryptApp.php"));
                    else if (opt == 2) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/XplorApp.php"));
                    else if (opt == 3) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/InstantTraductor.php"));
                    else if (opt == 4) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/InstantTraductorLight.php"));
                    else if (opt == 5) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/CamTraductor.php"));
                    else if (opt == 6) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/CalendarNotes.php"));
                    else if (opt == 7) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/FlashLight.php"));
                    else if (opt == 8) intGooglePlay.setData(Uri.parse("http://www.apps-studio.example/NoteApp.php"));
                }

                try {
                    mThis.startActivity(intGooglePlay);

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), mThis.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
                    AppUtils.logError("Error_NoteApp:IrGooglePlay 1", Log.getStackTraceString(e));
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IrGooglePlay 2", Log.getStackTraceString(e));
            }

            try {
                if (appConfig != null) {
                    if (appConfig.userConfig != null) {
                        appConfig.userConfig.setValue("ValorarApp", "-1");// Valoración App
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("Error_NoteApp:IrGooglePlay 3", Log.getStackTraceString(e));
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
                AppUtils.logError("Error_NoteApp:IrGooglePlay 4", Log.getStackTraceString(e));
            }
        }
    }

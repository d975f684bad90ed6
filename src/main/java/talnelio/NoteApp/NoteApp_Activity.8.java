package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.c.b.a.g.a.do_;
import c.c.b.a.g.a.vp;

import ad.publi.AdManager;
import app.analytics.SessionAnalytics;
import app.inapp.BillingManager;
import app.data.notes.NoteStore;
import app.gestor.GestorApp;
import app.layout.toolbar.ToolbarState;
import app.net.PermissionManager;
import app.util.AppUtils;
import app.storage.util.ClickTimer;
import app.storage.util.FileUtils;
import notes.main.StartupRunnable;
import app.backup.drive.LocalBackupDialog;

import jam.mylib_richedittext.RichEditText;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * Static fields outlive this activity instance, so every instance created after a configuration
 * change or relaunch sees the same gestorApp, startupMode and tiempoPasado.
 */
public class NoteApp_Activity extends AppCompatActivity
{
    public static long tiempoPasado;
    public static GestorApp gestorApp;
    public static int startupMode;

    public ClickTimer mFireBase_EventTracker;
    public LocalBackupDialog nubeControl_google_drive;
    public LinearLayoutManager notesLayoutManager;
    public ImageView ivListMode;
    public ImageView ivTabToggle;
    public RichEditText et_TextNote;
    public ImageView ivBar_Micro;
    public ImageView ivIndicFeliz1, ivIndicFeliz2, ivIndicFeliz3, ivIndicFeliz4, ivIndicFeliz5;

    public Activity ActivPrinc = null;
    public PermissionManager permissionManager = null;
    public AdManager publiManager = null;
    public FrameLayout frBanner = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread and may touch views; onStop
     * removes pending posts of runnable from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int counter = 0;
    public boolean autoSave  = true;
    public boolean notLoadIni = false;
    public BillingManager mBillingManager = null;
    public int gramConfigApp = 1;
    public int fontFace = 6;
    public int accessMode = 0;
    public int viewFormat = 0;
    public int textSizeLevel = 7;
    public int configMic = 0;
    public int indexCol = 0;
    public int countDialog = 0;

    public final int[] extraAlphaSimbols = new int[]{0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40,
            43, 45, 46, 53, 59, 63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103};

    /*Acceso*/
    public LinearLayout llBanner = null;
    public LinearLayout llOpciones = null;
    public EditText et_CAApass = null;
    public TextView tv_InfoCAA = null;
    public boolean bEntraCAApass = false;

    /*Nota*/
    public LinearLayout llFiles = null;
    public LinearLayout llNota = null;
    public ToolbarState toolbarState = null;
    public String diAbsFileNoteRich = "";
    public NoteStore noteStore = null;

    /*DIALOGS*/
    public Dialog alertaDialog_HELP = null;
    public Dialog alertaDialog_AutoPublic = null;

    public String clipText = "";
    public boolean dialogOpen = false;
    public String pressElement = "";
    public int countAppBackground = 0;
    public int ratingStage = 0;
    public boolean BackupEveryTime = true;

    /**
     * Returning true consumes every key, Back included, so the framework's default Back handling
     * never runs here. If llNota is null the exception is reported, clearSegPlanoFlag is skipped
     * and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mFireBase_EventTracker != null) {
                if (llNota.getVisibility() == View.VISIBLE) {
                    mFireBase_EventTracker.onClick("SalirET", -1, null);
                } else {
                    mFireBase_EventTracker.onClick("SalirApp", -1, null);
                }
            }

            clearSegPlanoFlag();

            return true;
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onKeyDown",Log.getStackTraceString(Ex));
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the banner ad
        try {
            if (publiManager != null) {
                // The banner is reached only when both publiManager and its mAdBanner exist;
                // either being null skips the pause silently.
                c.c.b.a.a.j adView = publiManager.mAdBanner;
                if (adView != null) {
                    vp adController = adView.k;
                    try {
                        do_ adService = adController.i;
                        if (adService != null) {
                            adService.d();
                        }
                    } catch (RemoteException Ex) {
                        c.c.b.a.c.a_2.M4("#007 Could not call remote method.", Ex);
                    }
                }
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onPause", Log.getStackTraceString(Ex));
        }

        // Data is saved on pause only once bCargadoInter is set; onStop saves unconditionally
        // whenever gestorApp exists.
        try {
            if (gestorApp != null && publiManager != null && publiManager.bCargadoInter)
            {
                gestorApp.SaveData();
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onPause 1",Log.getStackTraceString(Ex));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if (permissionManager != null) {
                permissionManager.onPermissionResult(requestCode, grantResults);

                // The local backup list is refilled only when the state of permission 0 is 2 and
                // that list is currently visible, so a hidden dialog is left untouched.
                if (permissionManager.getPermissionState(0) == 2) {
                    if (nubeControl_google_drive != null) {
                        if (nubeControl_google_drive.lv_llBackupLocal != null && nubeControl_google_drive.lv_llBackupLocal.getVisibility() == View.VISIBLE)
                            nubeControl_google_drive.FillLocalList();
                    }
                }
            }

        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onRequestPermissionsResult",Log.getStackTraceString(Ex));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Resume the banner ad
        try {
            if (publiManager != null) {
                c.c.b.a.a.j adView = publiManager.mAdBanner;
                if (adView != null) {
                    vp adController = adView.k;
                    // RemoteException is caught here rather than by the outer block so that
                    // bCargadoBanner is still cleared when the inner call fails.
                    try {
                        do_ adService = adController.i;
                        if (adService != null) {
                            adService.e();
                        }
                    } catch (RemoteException Ex) {
                        c.c.b.a.c.a_2.M4("#007 Could not call remote method.", Ex);
                    }
                    publiManager.bCargadoBanner = false;
                }
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume",Log.getStackTraceString(Ex));
        }

        // Each startup step has its own try block, so a failure in one is reported and the
        // following steps still run in this order.
        try {
            resetNoteCacheDir();
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume",Log.getStackTraceString(Ex));
        }

        try {
            handleStartupChecks();
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume 1",Log.getStackTraceString(Ex));
        }

        try {
            initAdPromo();

            // The timestamp is taken after initAdPromo; if that call throws, tiempoPasado keeps
            // its previous value and no promo dialog is shown.
            tiempoPasado = System.currentTimeMillis();

            if (startupMode == 1 || startupMode == 2) {
                showPromoDialog();
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume 2", Log.getStackTraceString(Ex));
        }

        try {
            // With accessMode 0, or once the password has been accepted, the lock panel is
            // replaced by the options; otherwise both panels are left as they are.
            if (accessMode == 0 || bEntraCAApass) {
                llBanner.setVisibility(View.GONE);
                llOpciones.setVisibility(View.VISIBLE);
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume 3",Log.getStackTraceString(Ex));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        try {
            // A new single-thread executor is created on every onStart, so StartupRunnable runs
            // off the UI thread once per start.
            Executors.newSingleThreadExecutor().execute(new StartupRunnable(this));
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onStart",Log.getStackTraceString(Ex));
        }
    }

    @Override
    public void onStop ()
    {
        super.onStop();

        try {
            // Set first, so it is in place even if a later step throws.
            notLoadIni = true;

            try {
                sendRealtimeEnvInfo(3);
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop->MyAnalyticsApp 1", Log.getStackTraceString(Ex));
            }

            try {
                if (gestorApp != null) {
                    SessionAnalytics analytics = gestorApp.analytics;
                    if (analytics != null)
                        analytics.sendUsageTime();
                }
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 2", Log.getStackTraceString(Ex));
            }

            // This check is not in its own try block: a null llNota or a failing SaveNoteText
            // jumps to the outer catch and skips the mic icon reset, the callback removal and
            // SaveData.
            if (llNota.getVisibility() == View.VISIBLE) {
                SaveNoteText();
            }

            try {
                clearSegPlanoFlag();

                // configMic 0 selects the plain inactive mic icon; any other value selects the
                // auto variant.
                if (configMic == 0) {
                    ivBar_Micro.setImageResource(R.drawable.ico_micro_inactivo);
                } else {
                    ivBar_Micro.setImageResource(R.drawable.ico_micro_auto_inactivo);
                }
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 5", Log.getStackTraceString(Ex));
            }

            try {
                if (handler != null)
                    handler.removeCallbacks(runnable);
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 3", Log.getStackTraceString(Ex));
            }

            try {
                // Runs after the note text is saved, as the last step of onStop.
                if (gestorApp != null) {
                    gestorApp.SaveData();
                }
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 4", Log.getStackTraceString(Ex));
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onStop",Log.getStackTraceString(Ex));
        }
    }

    public void showConsultAd ()
    {
        try
        {
            if (mBillingManager != null && ((mBillingManager == null)||(mBillingManager != null && mBillingManager.connect)))
                mBillingManager.queryInventory();
            else
                verifyInAppBilling();
        }catch(Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:ActConsulInvenProd",Log.getStackTraceString(Ex));
        }
    }

    public final void updateIcons()
    {
        try {
            // viewFormat 1 picks one list icon and every other value the other. If toolbarState is
            // null the list icon has already been set when the exception is reported.
            if (viewFormat == 1) {
                ivListMode.setImageResource(R.drawable.ico_listcuadra);
            } else {
                ivListMode.setImageResource(R.drawable.ico_listfila);
            }

            if (toolbarState.expanded) {
                ivTabToggle.setImageResource(R.drawable.ico_pestarriba);
            } else {
                ivTabToggle.setImageResource(R.drawable.ico_pestabajo);
            }
        }catch(Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:ActInterfazVistaElemApp",Log.getStackTraceString(Ex));
        }
    }

    /**
     * Signature fits an android:onClick handler in the layout; the view argument is not used.
     */
    public void ActualizarApp (View v)
    {
        redirectToGooglePlay(8);
    }

    public void BtAccesoIniApp (View v)
    {
        try {
            String password = et_CAApass.getText().toString();

            // An empty field shows the prompt to enter a password, a non-matching one shows the
            // invalid-password text, and only an exact match unlocks.
            if (password.length() > 0) {
                if (password.equals(getAccessPassword())) {
                    // onResume also checks this flag, so the options stay visible when the
                    // activity comes back to the foreground.
                    bEntraCAApass = true;
                    hideKeyboard(et_CAApass);
                    et_CAApass.setText("");
                    llBanner.setVisibility(View.GONE);
                    llOpciones.setVisibility(View.VISIBLE);
                    return;
                }
                tv_InfoCAA.setText(ActivPrinc.getString(R.string.DialogCAA_TvContraNoValida));
            } else {
                tv_InfoCAA.setText(ActivPrinc.getString(R.string.DialogCAA_TvIntroContra));
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:BtAccesoIniApp",Log.getStackTraceString(Ex));
        }
    }

    /** 0 = show the note editor, 1 = show the notes list */
    public final void cambiarVistaNotas (int vista)
    {
        try {
            // Any value other than 0 or 1 leaves both panels unchanged.
            if (vista == 0) {
                llFiles.setVisibility(View.GONE);
                llNota.setVisibility(View.VISIBLE);
            } else if (vista == 1) {
                llFiles.setVisibility(View.VISIBLE);
                llNota.setVisibility(View.GONE);
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CambVistaListaNotas",Log.getStackTraceString(Ex));
        }
    }

    public final void loadNoteText ()
    {
        try {
            File file = new File(diAbsFileNoteRich);

            // The whole file is read in one call, with its length passed as an int. A read failure
            // leaves the editor empty instead of showing stale text.
            if (file.isFile()) {
                long length = file.length();
                try {
                    et_TextNote.setRichText(FileUtils.readFileText(file, 0L, (int) length, 0));
                } catch (Exception Ex) {
                    et_TextNote.setRichText("");
                }
            } else {
                try {
                    // A missing file is created empty. If createNewFile returns false because the
                    // path already exists, the editor keeps whatever it held.
                    if (file.createNewFile()) {
                        et_TextNote.setRichText("");
                    }
                } catch (IOException Ex) {
                    AppUtils.sendInfo("Error_NoteApp:CargarTextoNota->1", Log.getStackTraceString(Ex));
                }
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CargarTextoNota",Log.getStackTraceString(Ex));
        }

        try {
            // In its own try block, so the editor is shown even when loading failed.
            cambiarVistaNotas(0);
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CargarTextoNota 2",Log.getStackTraceString(Ex));
        }
    }

    public final void hideKeyboard (TextView view)
    {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CerrarTecladoVirtual2",Log.getStackTraceString(Ex));
        }
    }

    public final void showAutoPublicDialog ()
    {
        // Tracked before the try block, so the event is sent even when inflation fails.
        trackDialog("DialogAutoPublic");

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            View layout = inflater.inflate(R.layout.dialog_autopublic,
                    (ViewGroup) findViewById( R.id.DialogAutoPublic ));

            ImageView btCerrar = layout.findViewById( R.id.BtIV_DialogCerrar );

            ivIndicFeliz1 = layout.findViewById(R.id.Iv_ValorarEstrella1);
            ivIndicFeliz2 = layout.findViewById(R.id.Iv_ValorarEstrella2);
            ivIndicFeliz3 = layout.findViewById(R.id.Iv_ValorarEstrella3);
            ivIndicFeliz4 = layout.findViewById(R.id.Iv_ValorarEstrella4);
            ivIndicFeliz5 = layout.findViewById(R.id.Iv_ValorarEstrella5);

            final Button btValorarApp = layout.findViewById(R.id.Bt_ValorarApp);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);

            // Any earlier instance is dismissed first, so at most one rating dialog is held in the
            // field.
            if (alertaDialog_AutoPublic != null) {
                alertaDialog_AutoPublic.dismiss();
                alertaDialog_AutoPublic = null;
            }

            alertaDialog_AutoPublic = builder.create();
            // A transparent window background lets the inflated layout draw its own shape.
            alertaDialog_AutoPublic.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ));
            alertaDialog_AutoPublic.show();

            btCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is nulled on close, so a later showAutoPublicDialog does not
                    // dismiss a dialog that is already gone.
                    if (alertaDialog_AutoPublic != null) {
                        alertaDialog_AutoPublic.dismiss();
                        alertaDialog_AutoPublic = null;
                    }
                }
            });

            // Each star stores its 1 to 5 value in ratingStage, redraws the stars up to that value
            // and reveals the rate button; tapping a star is the only place in this class that
            // shows that button.
            ivIndicFeliz1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pv_1) {
                    try{
                        ratingStage = 1;
                        updateRatingStars (NoteApp_Activity.this, 1);
                        btValorarApp.setVisibility(View.VISIBLE);
                    }catch (Exception Ex)
                    {
                        AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic->btEst1", Log.getStackTraceString(Ex));
                    }
                }
            });

            ivIndicFeliz2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pv_1) {
                    try
                    {
                        ratingStage = 2;
                        updateRatingStars (NoteApp_Activity.this, 2);
                        btValorarApp.setVisibility(View.VISIBLE);
                    }catch (Exception Ex)
                    {
                        AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic->btEst2", Log.getStackTraceString(Ex));
                    }
                }
            });

            ivIndicFeliz3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pv_1) {
                    try
                    {
                        ratingStage = 3;
                        updateRatingStars (NoteApp_Activity.this, 3);
                        btValorarApp.setVisibility(View.VISIBLE);
                    }catch (Exception Ex)
                    {
                        AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic->btEst3", Log.getStackTraceString(Ex));
                    }
                }
            });

            ivIndicFeliz4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pv_1) {
                    try
                    {
                        ratingStage = 4;
                        updateRatingStars (NoteApp_Activity.this, 4);
                        btValorarApp.setVisibility(View.VISIBLE);
                    }catch (Exception Ex)
                    {
                        AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic->btEst4", Log.getStackTraceString(Ex));
                    }
                }
            });

            ivIndicFeliz5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pv_1) {
                    try
                    {
                        ratingStage = 5;
                        updateRatingStars (NoteApp_Activity.this, 5);
                        btValorarApp.setVisibility(View.VISIBLE);
                    }catch (Exception Ex)
                    {
                        AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic->btEst5", Log.getStackTraceString(Ex));
                    }
                }
            });
        }
        catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:DialogAutoPublic",Log.getStackTraceString(Ex));
        }
    }

    public final void showHelpDialog()
    {
        trackDialog("DialogAyuda");

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            View layout = inflater.inflate(R.layout.dialog_ayuda,
                    (ViewGroup) findViewById( R.id.DialogAyuda ));

            ImageView btCerrar = layout.findViewById( R.id.BtIV_DialogCerrar );

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);

            // Same single-instance rule as the rating dialog: the earlier help dialog is dismissed
            // before a new one is created.
            if (alertaDialog_HELP != null) {
                alertaDialog_HELP.dismiss();
                alertaDialog_HELP = null;
            }

            alertaDialog_HELP = builder.create();
            alertaDialog_HELP.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ));
            alertaDialog_HELP.show();

            btCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertaDialog_HELP != null) {
                        alertaDialog_HELP.dismiss();
                        alertaDialog_HELP = null;
                    }
                }
            });
        }
        catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:DialogAyuda",Log.getStackTraceString(Ex));
        }
    }
}

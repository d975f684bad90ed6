package talnelio.NoteApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.g;

import app.adapters.LanguageRefListAdapter;
import app.adapters.TextListAdapter;
import app.backup.drive.BackupDialogManager;
import app.backup.drive.LocalBackupDialog;
import app.dialog.AutoMicroListener;
import app.dialog.BuySubscriptionListener;
import app.dialog.ConfigCancelCopyListener;
import app.dialog.ConfigCancelListener;
import app.notes.ContactListener;
import app.dialog.DismissDialogListener;
import app.dialog.FontSizeSeekListener;
import app.dialog.HideDialogListener;
import app.dialog.InfoIdDialogListener;
import app.dialog.ItemPositionListener;
import app.dialog.ManualMicroListener;
import app.dialog.MicroCheckedListener;
import app.dialog.RateAppListener;
import app.dialog.RemovePubliListener;
import app.dialog.RichEditToggleListener;
import app.dialog.SaveConfigListener;
import app.dialog.ShareInviteListener;
import app.notes.ShowAppInfoListener;
import app.dialog.SpinnerPositionListener;
import app.dialog.StyleSelectionListener;
import app.dialog.ToggleIdiomConfigListener;
import app.dialog.ToggleNotesConfigListener;
import app.dialog.ToggleVoiceConfigListener;
import app.dialog.VerifCodeDialogOpener;
import lib.core.collections.BoundedList;
import app.language.LanguageCatalog;
import app.net.PermissionManager;
import app.storage.util.ClickTimer;
import app.util.AppUtils;
import app.explorer.FileListAdapter;
import app.fileicon.FileNavigator;
import app.gestor.GestorApp;
import app.inapp.BillingManager;
import ad.publi.AdManager;
import ad.publi.PromoTracker;
import voice.capture.VoiceCaptureManager;

import jam.mylib_richedittext.RichEditText;

/**
 * Static show methods take the activity as a parameter and work only through its public fields, so
 * dialog state lives on the instance rather than in locals.
 */
public class NoteApp_Activity extends g {

    public ClickTimer dataStore2;

    public Activity hostActivity = null;

    public PermissionManager billingHelper = null;
    public AdManager adController = null;
    public FrameLayout adContainer = null;

    /**
     * Bound to the main looper, so runnables posted here may touch views; publicityCheckRunnable
     * reschedules itself through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Despite its name, this handler is bound to the main looper, so anything posted here runs on
     * the UI thread, the same as mainHandler.
     */
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    public int counter = 0;

    public boolean autoSaveEnabled = true;

    public boolean initialized = false;
    public BillingManager adManager = null;
    public boolean adsDisabledFlag = false;
    public int languageIndex = 0;



    public int accessLevel = 1;

    public int appFontIndex = 6;

    public int adPosition = 1;
    public int reglonViewMode = 0;
    public int rowMode = 0;


    public int textFontIndex = 7;
    public int ajaxSpacingIndex = 28;
    public int lineViewMode = 1;
    public int audioCaptureMode = 0;
    public int recordingState = 0;
    public int autoBackupMode = 0;

    public int pendingState;

    public static int sharedCounter;
    public static long lastSyncTime;
    /**
     * There are 39 values, passed as they are to LanguageRefListAdapter when the config dialog
     * builds its language spinner.
     */
    public final int[] charCodes = { 0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40, 43, 45, 46, 53, 59, 63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103};

    public ImageView menuImage;
    public LinearLayout bannerLayout = null;
    public LinearLayout accessGrantedLayout = null;
    public EditText passwordInput = null;
    public TextView accessResultText = null;
    public boolean accessGranted = false;
    public LinearLayout notesContentLayout, languageContentLayout, voiceContentLayout;
    public LinearLayout bottomBar = null, editorLayout = null;
    public LinearLayout editorToolsLayout;
    public int currentNoteIndex;
    public FileNavigator fileStore = null;
    public FileListAdapter cacheManager = null;
    public String currentNoteContent = "";
    public ImageView panelMobileImage;
    public VoiceCaptureManager publisher = null;
    /**
     * Static, so it is shared by every instance and must be assigned before any of the static show
     * methods read its flags.
     */
    public static GestorApp appConfig;


    public String pendingKey = "";
    public TextView statusText;

    /**
     * The single dialog slot that each show method dismisses and overwrites. exitDialog,
     * autoPublicDialog and dialogSecondary are not touched by these methods.
     */
    public Dialog currentDialog = null;
    public Dialog autoPublicDialog = null;
    public Dialog dialogSecondary = null;
    public Dialog exitDialog = null;
    public boolean infoDialogShowing = false;
    public boolean pirateAppDialogShowing = false;

    public PromoTracker adLoader = null;
    public boolean adsShownOnce = false;
    public boolean adReady = false;
    public boolean hasSubscription = false;
    public boolean hasTrial = false;
    public boolean verificationDone = false;

    public boolean navBarVisible = false;
    public static long sessionStartMillis;
    public final Runnable publicityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // If this call throws, the repost below is skipped and the periodic check stops
                // until the runnable is posted again.
                NoteApp_Activity.checkPublicityState(NoteApp_Activity.this);

                NoteApp_Activity activity = NoteApp_Activity.this;

                // First check runs soon, later ones at a longer interval
                if (activity.autoSaveEnabled) {
                    activity.mainHandler.postDelayed(this, 2500L);
                    // This field is reused as the first-run flag: clearing it moves every later
                    // run to the 25000 ms delay, and setting it back to true makes the next run
                    // use 2500 ms again.
                    autoSaveEnabled = false;
                } else {
                    activity.mainHandler.postDelayed(this, 25000L);
                }

            } catch (Exception e) {
                // Errors are reported with a fixed tag per runnable so the origin can be told
                // apart in the collected reports.
                AppUtils.sendInfo("Error_NoteApp:Run_HCheckPubli", Log.getStackTraceString(e));
            }
        }
    };

    public ClickTimer dataStore;

    public final Runnable autoPromoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Opening this dialog dismisses whatever dialog is currently tracked in
                // currentDialog.
                NoteApp_Activity.showRemoveAdsDialog(NoteApp_Activity.this);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HVisualAutoPromo", Log.getStackTraceString(e));
            }
        }
    };
    public String pendingText = "";
    public final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                NoteApp_Activity activity = NoteApp_Activity.this;
                // Any exception from restartApp is logged and not rethrown, so the runnable
                // finishes normally.
                activity.restartApp();

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HReiniciarXCompraApp", Log.getStackTraceString(e));
            }
        }
    };

    public ClickTimer eventTracker;

    public boolean analyticsReady = false;
    public ClickTimer fourthTracker;
    public ClickTimer fifthTracker;
    public EditText dialogEditText = null;
    public String currentNoteName = null;
    public ScrollView dialogScrollView = null;
    public LinearLayout dialogLayout = null;
    public String clipText = "";
    public String clipFullText = "";
    public String clipPreview = "";
    public int activeDialogId = 0;
    public int ratingStage = 0;
    public TextView hintText = null;
    public boolean dialogShowing = false;
    public final Runnable toastInfoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Toast toast;
                NoteApp_Activity activity = NoteApp_Activity.this;
                // counter selects the message, from 0 to 5. Any other value returns without
                // showing a toast, so counter has to be set before this is posted.
                switch (activity.counter) {
                    case 0:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudEnviada), Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuSolicitudNoEnviada), Toast.LENGTH_SHORT);
                        break;
                    case 2:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT);
                        break;
                    case 3:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigErroneo), Toast.LENGTH_SHORT);
                        break;
                    case 4:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigNoValido), Toast.LENGTH_SHORT);
                        break;
                    case 5:
                        toast = Toast.makeText(activity.getBaseContext(), hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigValido), Toast.LENGTH_SHORT);
                        break;

                    default:
                        return;
                }
                toast.show();

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HToastInfo", Log.getStackTraceString(e));
            }
        }
    };
    public boolean editorEnabled = true;

    public boolean editorFocused = false;
    public boolean pendingSave = false;

    /**
     * Builds and shows the remove-ads dialog for the given activity. appConfig must be set before
     * this runs, otherwise the shared catch logs the error after the dialog is already showing.
     */
    public static void showRemoveAdsDialog(NoteApp_Activity activity) {

        activity.logDialog("DialogQuitarPubli");

        try {
            // ✅ Guardar contexto de Activity
            final Context activityContext = activity;

            LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_quitarpublic, (ViewGroup) activity.findViewById(R.id.DialogQuitarPublic));
            final ImageView closeImage = customView.findViewById(R.id.BtIV_DialogCerrar);
            final TextView infoDialogText = customView.findViewById(R.id.TvDialogQuitarPubli_InfoIdDisp);
            activity.hintText = customView.findViewById(R.id.TvDialogQuitarPubli_MostrarInfoIdDisp);

            final LinearLayout rateLayout = customView.findViewById(R.id.LLValorar);
            final LinearLayout inviteLayout = customView.findViewById(R.id.LLInvita);
            final LinearLayout paidLayout = customView.findViewById(R.id.LLPago);
            final LinearLayout codeLayout = customView.findViewById(R.id.LLCodigo);

            final TextView rateText = customView.findViewById(R.id.BtLLValorar);
            final TextView inviteText = customView.findViewById(R.id.BtLLInvitarAmigo);
            final TextView paidText = customView.findViewById(R.id.BtLLPago);
            final TextView codeText = customView.findViewById(R.id.BtLLCodigo);

            final LinearLayout gestPagoLayout = customView.findViewById(R.id.BtGestionarSuscripGooglePlay);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);

            dialogBuilder.setView(customView);
            // Only one dialog is tracked in currentDialog, so any dialog already there is
            // dismissed and replaced before the new one is created.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//transparent background
            // The dialog is already on screen before the visibility rules and click listeners
            // below are applied. An exception after this point leaves it open with the layout's
            // default visibility and no listeners attached.
            activity.currentDialog.show();


            // Tratamiento valorar
            if (!appConfig.showRating || !activity.adLoader.isUsable()) {
                rateLayout.setVisibility(View.GONE);
            } else {
                rateLayout.setVisibility(View.VISIBLE);
            }

            // Tratamiento invitar
            if (!appConfig.showPromo  || !activity.adLoader.isUsable()) {
                inviteLayout.setVisibility(View.GONE);
            } else {
                inviteLayout.setVisibility(View.VISIBLE);
            }

            // Tratamiento pago
            boolean showPayment = appConfig.showUpdate;
            if (showPayment && !activity.adsDisabledFlag) {
                paidLayout.setVisibility(View.VISIBLE);
            } else if (!showPayment && !activity.adsDisabledFlag) {
                paidLayout.setVisibility(View.GONE);
            } else {
                paidLayout.setVisibility(View.VISIBLE);
                paidText.setVisibility(View.GONE);
                gestPagoLayout.setVisibility(View.VISIBLE);
            }

            // Tratamiento codigo
            if (!appConfig.showBanner) {
                codeLayout.setVisibility(View.GONE);
            } else {
                codeLayout.setVisibility(View.VISIBLE);
            }

            closeImage.setOnClickListener(new DismissDialogListener(activity));
            rateText.setOnClickListener(new RateAppListener(activity));
            inviteText.setOnClickListener(new ShareInviteListener(activity));
            paidText.setOnClickListener(new BuySubscriptionListener(activity));
            codeText.setOnClickListener(new VerifCodeDialogOpener(activity));
            infoDialogText.setOnClickListener(new InfoIdDialogListener(activity));

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogQuitarPubli", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the app info dialog, replacing any tracked dialog. Listeners are attached after
     * show(), so a failure there leaves the dialog open without them.
     */
    public static void showInfoAppDialog(NoteApp_Activity activity) {


        activity.logDialog("DialogInfoApp");

        try {
            // ✅ Guardar contexto de Activity
            final Context activityContext = activity;

            LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_infoapp, (ViewGroup) activity.findViewById(R.id.DialogInfoApp));
            final ImageView closeImage = customView.findViewById(R.id.BtIV_DialogCerrar);
            final TextView openInfoText = customView.findViewById(R.id.Dialog_TvInfoApp);
            final TextView contactText = customView.findViewById(R.id.DialogInfoApp_LLContact);
            final TextView removePubliText = customView.findViewById(R.id.DialogInfoApp_LLQuitarPubli);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);

            dialogBuilder.setView(customView);
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//transparent background
            activity.currentDialog.show();

            openInfoText.setOnClickListener(new ShowAppInfoListener(activity));
            closeImage.setOnClickListener(new HideDialogListener(activity));
            contactText.setOnClickListener(new ContactListener(activity));
            removePubliText.setOnClickListener(new RemovePubliListener(activity));

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogInfoApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the settings dialog from the current field values and wires each control to a
     * listener that receives this activity.
     */
    public static void showConfigDialog(NoteApp_Activity activity) {

        activity.logDialog("DialogConfig");

        try {
            // ✅ Guardar contexto de Activity
            final Context activityContext = activity;

            LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_config, (ViewGroup) activity.findViewById(R.id.DialogConfig));
            final ImageView closeImage = customView.findViewById(R.id.BtIV_DialogCerrar);
            // These section headers, arrows and content panels are kept in activity fields, so
            // they hold views of the most recently built config dialog.
            activity.languageSelectLayout = customView.findViewById(R.id.BtLL_DesplConfigSelecIdio);
            activity.notesConfigLayout = customView.findViewById(R.id.BtLL_DesplConfigNotas);
            activity.voiceConfigLayout = customView.findViewById(R.id.BtLL_DesplConfigCaptVoz);

            activity.languageArrowImage = customView.findViewById(R.id.BtIV_DesplConfigSelecIdio);
            activity.notesArrowImage = customView.findViewById(R.id.BtIV_DesplConfigNotas);
            activity.voiceArrowImage = customView.findViewById(R.id.BtIV_DesplConfigCaptVoz);

            activity.languageContentLayout = customView.findViewById(R.id.LL_DesplConfigSelecIdio);
            activity.notesContentLayout = customView.findViewById(R.id.LL_DesplConfigNotas);
            activity.voiceContentLayout = customView.findViewById(R.id.LL_DesplConfigCaptVoz);

            final Button saveButton =  customView.findViewById(R.id.DialogConfig_BtGuardar);
            final Button cancelButton =  customView.findViewById(R.id.DialogConfig_BtCancelar);

            activity.languageSelectLayout.setOnClickListener(new ToggleIdiomConfigListener(activity));
            activity.notesConfigLayout.setOnClickListener(new ToggleNotesConfigListener(activity));
            activity.voiceConfigLayout.setOnClickListener(new ToggleVoiceConfigListener(activity));

            // Desplegable de seleccion de idioma --------------------------------------------------------------------
            try {
                Spinner blackIdSpesc;
                blackIdSpesc = customView.findViewById(R.id.DialogConfig_SelecIdioma);
                activity.adHelper = new LanguageRefListAdapter(activity.hostActivity, activity.charCodes);
                blackIdSpesc.setAdapter(activity.adHelper);
                // pendingState is used directly as the spinner position; as an unset int field it
                // starts at 0.
                blackIdSpesc.setSelection(activity.pendingState);
                blackIdSpesc.setOnItemSelectedListener(new ItemPositionListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 1", Log.getStackTraceString(e));
            }

            // Switch para la visibilidad de ocultar barra navegacion -----------------------------------------------
            try {
                activity.hideNavBarSwitch = customView.findViewById(R.id.BtSwitch_OcultarBarraNavega);

                // Only accessLevel 0 leaves the switch off; every other value, including the
                // default 1, shows it checked.
                if (activity.accessLevel == 0) {
                    activity.hideNavBarSwitch.setChecked(false);
                } else {
                    activity.hideNavBarSwitch.setChecked(true);
                }

                activity.hideNavBarSwitch.setOnClickListener(new MicroCheckedListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 2", Log.getStackTraceString(e));
            }
            // Desplegable de seleccion de tipografia App ---------------------------------------------------------------
            try {
                // Convertir el array en una BoundedList y agregar los elementos
                String[] langData = new String[]{"Default", "Caveat",
                        "Dancing Script", "Henny Penny", "Indie Flower", "Italianno", "Kalam", "Kaushan Script", "Marck Script",
                        "Pacifico", "Parisienne"};
                BoundedList listTypographics = new BoundedList();
                listTypographics.addAll(langData);
                Spinner spDesplAjustesTipografiaSpesc;
                spDesplAjustesTipografiaSpesc = customView.findViewById(R.id.DialogConfig_SpSelecTipografiaApp);
                spDesplAjustesTipografiaSpesc.setAdapter(new TextListAdapter(activity, listTypographics));
                spDesplAjustesTipografiaSpesc.setSelection(activity.appFontIndex);
                spDesplAjustesTipografiaSpesc.setOnItemSelectedListener(new SpinnerPositionListener(activity));
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 3", Log.getStackTraceString(e));
            }

            // Texto para testeo de app ------------------------------------------------------------------------
            activity.fontTestView = customView.findViewById(R.id.DialogConfig_TvTextoTestApp);
            // The app-font preview always uses size 28, whatever text size is chosen.
            activity.fontTestView.setTextSize(28);
            activity.applyTitleTypeface();


            // Switch para vista de reglon  ----------------------------------------------------------

            try {
                final SwitchCompat reglonSwitch;
                reglonSwitch = customView.findViewById(R.id.SwBt_VistaReglon);


                // Only lineViewMode 1 counts as on; any other value leaves the switch off.
                if (activity.lineViewMode == 1) {
                    reglonSwitch.setChecked(true);
                } else {
                    reglonSwitch.setChecked(false);
                }

                reglonSwitch.setOnCheckedChangeListener(new RichEditToggleListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 4", Log.getStackTraceString(e));
            }

            // SeekBar para tamaño de letra -------------------------------------------------------
            try {
                activity.textSizeValueView = customView.findViewById(R.id.Tv_TamText);

                // The label shows the size itself, not the bar progress, so it reads 28 while the
                // bar below sits at 18.
                String ajaxSpacingStr = "" + activity.ajaxSpacingIndex;
                activity.textSizeValueView.setText(String.valueOf(ajaxSpacingStr));

                SeekBar seekBar = customView.findViewById(R.id.SB_TamText);
                // The bar stores the size minus 10, so the default size 28 shows as progress 18
                // and progress 0 means size 10; anything reading the bar back must add 10 to get a
                // size.
                seekBar.setProgress(activity.ajaxSpacingIndex - 10);
                seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 5", Log.getStackTraceString(e));
            }

            // Desplegable de seleccion de tipografia -----------------------------------------------

            try {
                // Convertir el array en una BoundedList y agregar los elementos
                String[] langData = new String[]{"Default", "Caveat",
                        "Dancing Script", "Henny Penny", "Indie Flower", "Italianno", "Kalam", "Kaushan Script", "Marck Script",
                        "Pacifico", "Parisienne"};
                BoundedList listTypographics = new BoundedList();
                listTypographics.addAll(langData);
                Spinner spDesplAjustesTipografiaSpesc;
                spDesplAjustesTipografiaSpesc = customView.findViewById(R.id.DialogConfig_SpSelecTipografia);
                spDesplAjustesTipografiaSpesc.setAdapter(new TextListAdapter(activity, listTypographics));
                spDesplAjustesTipografiaSpesc.setSelection(activity.textFontIndex);
                spDesplAjustesTipografiaSpesc.setOnItemSelectedListener(new StyleSelectionListener(activity));
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 6", Log.getStackTraceString(e));
            }

            // Texto para testeo ------------------------------------------------------------------------
            activity.testTextView = customView.findViewById(R.id.DialogConfig_TvTextoTest);
            // Unlike the fixed 28 used for the app preview, this preview follows the chosen text
            // size. TextView.setTextSize treats the value as sp, so the default 28 gives 28sp.
            activity.testTextView.setTextSize(activity.ajaxSpacingIndex);
            activity.applyTextTypeface();

            // Micro con el que grabar .-------------------------------------------------------------------------------

            try {
                activity.manualMicroImage = customView.findViewById(R.id.Iv_ImgMicroManual);
                activity.autoMicroImage = customView.findViewById(R.id.Iv_ImgMicroAuto);

                // Mode 0 highlights the manual microphone, and any other value highlights the
                // automatic one.
                if (activity.audioCaptureMode == 0) {
                    activity.manualMicroImage.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                    activity.autoMicroImage.setBackgroundResource(R.color.Trans);
                } else {
                    activity.manualMicroImage.setBackgroundResource(R.color.Trans);
                    activity.autoMicroImage.setBackgroundResource(R.color.AzulClaro_SemiTrans3);
                }

                activity.manualMicroImage.setOnClickListener(new ManualMicroListener(activity));
                activity.autoMicroImage.setOnClickListener(new AutoMicroListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 10", Log.getStackTraceString(e));
            }

            // Resto de configuracion .-------------------------------------------------------------------------------

            try {
                // The dialog is created only after every block above has configured customView,
                // and it replaces any dialog tracked in currentDialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);

                dialogBuilder.setView(customView);
                if (activity.currentDialog != null) {
                    activity.currentDialog.dismiss();
                    activity.currentDialog = null;
                }

                activity.currentDialog = dialogBuilder.create();
                activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//transparent background
                activity.currentDialog.show();

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 12", Log.getStackTraceString(e));
            }

            // These listeners are attached even if the dialog creation above failed and was
            // logged, because that failure is caught inside its own block.
            closeImage.setOnClickListener(new ConfigCancelListener(activity));
            cancelButton.setOnClickListener(new ConfigCancelCopyListener(activity));
            saveButton.setOnClickListener(new SaveConfigListener(activity));

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig", Log.getStackTraceString(e));
        }
    }

    public LinearLayout micManualLayout = null;
    public LinearLayout micAutoLayout = null;
    public LinearLayout micToggleLayout = null;
    public LinearLayout micPanelLayout = null;
    public ImageView alignRightImage, manualMicroImage, autoMicroImage;
    public TextView fontTestView, testTextView;

    public ImageView btnSecondaryView;
    public EditText editTextFirst;
    public EditText editTextSecond;
    public EditText editTextSearch;
    public boolean autoSave = true;
    public SwitchCompat hideNavBarSwitch;

    public TextView textSizeValueView;

    public LanguageRefListAdapter adHelper;
    public LocalBackupDialog dialogHelper;
    public BackupDialogManager backupGDriveManager;
    public LanguageCatalog adManager2;
    public Thread saveThread;

    public LinearLayoutManager layoutManager;
    public RecyclerView notesRecyclerView;
    public ImageView backImage, addNoteImage, deleteNoteImage;

    public ImageView boldImage, italicImage, underlineButton;

    public ImageView alignLeftImage, alignCenterImage;

    public Thread backupThread;

    public RichEditText noteEditor;
    public ImageView ratingStar1, ratingStar4;
    public ImageView bulletImage, boldButton, italicButton, boldButton2, copyClipboardButton;
    public ImageView closeIconLeft, closeIconCenter, closeIcon;
    public SwitchCompat languageSwitch;
    public ImageView languageArrowImage, notesArrowImage, voiceArrowImage;
    public EditText keyEditText;
    public LinearLayout languageSelectLayout, notesConfigLayout, voiceConfigLayout;
}

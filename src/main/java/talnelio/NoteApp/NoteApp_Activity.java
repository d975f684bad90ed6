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


import app.adapters.LanguageRefListAdapter;
import app.adapters.TextListAdapter;
import app.backup.drive.BackupDialogManager;
import app.backup.drive.LocalBackupDialog;
import app.dialog.AutoMicroListener;
import app.dialog.BuySubscriptionListener;
import app.dialog.ConfigCancelListener;
import app.notes.ContactListener;
import app.dialog.DismissDialogListener;
import app.dialog.FontSizeSeekListener;
import app.dialog.HideDialogListener;
import app.dialog.InfoIdDialogListener;
import app.dialog.LanguageSelectionListener;
import app.dialog.ManualMicroListener;
import app.dialog.HideNavBarSwitchListener;
import app.dialog.RateAppListener;
import app.dialog.RemovePubliListener;
import app.dialog.RichEditToggleListener;
import app.dialog.SaveConfigListener;
import app.dialog.ShareInviteListener;
import app.dialog.ShowAppDialogListener;
import app.dialog.AppFontSelectionListener;
import app.dialog.StyleSelectionListener;
import app.dialog.ToggleIdiomConfigListener;
import app.dialog.ToggleNotesConfigListener;
import app.dialog.ToggleVoiceConfigListener;
import app.dialog.VerifCodeDialogOpener;
import app.data.BoundedList;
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

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.PopupMenu;
import androidx.appcompat.app.AppCompatActivity;
import app.dialog.BackupSwitchListener;
import app.dialog.CancelDeleteListener;
import app.dialog.CloseLockDialogListener;
import app.dialog.DeleteFileListener;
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
import app.list.FileTreeList;
import app.storage.util.FileUtils;
import app.lanvirio.UnuArchive;
import app.lanvirio.LanviRioInsert;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import android.content.res.AssetManager;
import android.view.MenuInflater;
import android.view.inputmethod.InputMethodManager;
import app.dialog.ActionInvokeListener;
import app.dialog.CloseDialogListener;
import app.dialog.ConfirmActionListener;
import app.dialog.DismissAndInvokeListener;
import app.dialog.DialogCloseListener;
import app.dialog.MicroOptionsListener;
import app.dialog.VoiceTransListener;
import app.storage.util.FormatUtils;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import talnelio.NoteApp.Backup.Activity_SubirBackup_GDrive;
import app.config.BaseConfig;
import android.graphics.Color;
import android.os.Bundle;
import app.http.HttpSyncClient;
import app.sync.JamReportTask;
import app.crypto.Codec;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import app.dialog.ProductIds;
import app.drive.DriveClient;
import app.storage.util.FileCopier;
import java.util.ArrayList;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import app.dialog.AppPreferenceDefaults;
import app.dialog.NoteAppSession;
import talnelio.NoteApp.Visor.GVisor_Activity;
import app.language.LocaleUtils;
import app.files.FileCache;
import android.view.KeyEvent;
import app.analytics.SessionAnalytics;
import app.dialog.BackupRestoreRunnable;
import java.util.concurrent.Executors;
import android.annotation.SuppressLint;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Main screen: a note list and a rich text editor. onCreate runs each setup step in its own try
 * block, so one failing step is logged and the remaining steps still run.
 *
 * Static show methods take the activity as a parameter and work only through its public fields, so
 * dialog state lives on the instance rather than in locals. Each helper catches its own exceptions
 * and reports them through AppUtils instead of throwing.
 *
 * This activity hosts the note editor and its dialogs (new note or rename, promo, options menu),
 * speech input, purchase results, system bar control and typeface previews.
 *
 * Static fields outlive this activity instance, so every instance created after a configuration
 * change or relaunch sees the same appConfig, promoState and lastSyncTime.
 */
public class NoteApp_Activity extends AppCompatActivity {

    /**
     * Receives every press on the micro button and, after its delay, reports how many presses
     * arrived. The handler built in onCreate starts or stops voice capture on a single press and
     * opens the micro options menu on two or more.
     */
    public ClickTimer microClickTimer;

    /**
     * Set to this at the start of onCreate and used as the Context for inflating layouts, system
     * services, strings and intents. Static helpers that read it before onCreate would get null.
     */
    public Activity hostActivity = null;

    /**
     * Created as the last step of onCreate with the root view. toggleVoiceCapture only proceeds
     * when verifyAndRequest(2) returns 2, and onRequestPermissionsResult forwards every result
     * here.
     */
    public PermissionManager permissionManager = null;
    /**
     * Banner and interstitial controller. initAdView creates it lazily, checkAdVisibility reads it
     * on each run, onPause and onResume pause and resume its banner, and destroyInterface destroys
     * it and sets it to null.
     */
    public AdManager adController = null;
    /**
     * Banner container chosen by initAdView, either the top slot or the bottom slot of the layout.
     */
    public FrameLayout adView = null;

    /**
     * Runs publicityCheckRunnable and autoPromoRunnable on the UI thread. onStop removes
     * publicityCheckRunnable from it, which ends the repeating ad check.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also bound to the main looper, so restartRunnable, which handlePurchaseResult posts here,
     * runs on the UI thread like everything on mainHandler.
     */
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    /**
     * Picks the toast shown by toastInfoRunnable. Each of 0 to 5 selects one message about a
     * remove-ads request or code, and any other value shows nothing.
     */
    public int counter = 0;

    /**
     * Used by publicityCheckRunnable as a first-run marker. While it is true the next check is
     * posted after 2.5 s and the flag is cleared; from then on every check waits 25 s.
     */
    public boolean autoSaveEnabled = true;

    /**
     * checkAdVisibility does nothing while this is true. onRestart sets it back to false, so ads
     * and purchases are evaluated again after the activity returns to the foreground.
     */
    public boolean initialized = false;
    /**
     * Billing client, whatever its name suggests. verifyInAppBilling creates and connects it,
     * checkAdVisibility reads purchase and validation state from it, GSAGP reads the subscription
     * id, and destroyInterface releases it.
     */
    public BillingManager adManager = null;
    /**
     * Copies hasSubscription after each checkAdVisibility pass. When true, the remove-ads dialog
     * shows the manage-subscription button instead of the buy text, and showVisualAutoPromo
     * schedules no promotion.
     */
    public boolean adsDisabledFlag = false;
    /**
     * Position in languageCatalog, read from the Idioma key. At 0 startVoiceRecognition uses the
     * free-form model without a language. toggleVoiceCapture uses the catalog code unless that
     * code is null or auto.
     */
    public int languageIndex = 0;



    /**
     * Read from the OcultarBarraNavega key. 1 keeps the system bars hidden and lets
     * showNavigationBar and hideNavigationBar act without force; 0 leaves the bars visible. The
     * config switch shows as on for any value other than 0.
     */
    public int accessLevel = 1;

    /**
     * Index into getFontPaths for the app-wide MONOSPACE replacement and for the preview in the
     * config dialog. The 6 here only holds until loadAppConfig runs, which falls back to 0 when no
     * valid value is stored.
     */
    public int appFontIndex = 6;

    /**
     * Read from UltPosInterfazPubli. When promoFirst is 2, initAdView puts the banner in the top
     * slot for 0 and in the bottom slot for 1.
     */
    public int adPosition = 1;
    public int reglonViewMode = 0;
    public int rowMode = 0;


    /**
     * Index into getFontPaths for the note editor. The 7 here is replaced by loadAppConfig, whose
     * fallback is 0, the default typeface.
     */
    public int textFontIndex = 7;
    /**
     * Editor text size as passed to setTextSize. It also drives the line offsets in
     * applyTypography and the size seek bar, whose progress is this value minus 10.
     */
    public int textSize = 28;
    /**
     * 1 turns on the editor's line drawing (drawingEnabled) in onCreate and shows the ruled-view
     * switch as on. Any other value turns both off.
     */
    public int lineViewMode = 1;
    /**
     * 0 uses the in-app capture library through VoiceTransListener; 1 launches the system speech
     * recognizer. The value also picks the micro icon and which image the config dialog
     * highlights.
     */
    public int audioCaptureMode = 0;
    /**
     * 0 hides the rich text toolbar at startup. The toolbar button flips it between 0 and 1 and
     * stores it under VerOpcTextEnriq.
     */
    public int richTextBarState = 0;
    /**
     * 1 turns on the once-a-day automatic backup handled by checkDailyBackup and
     * writeDailyBackupMarker. Stored under BackupApp and changed through the backup manager's
     * action 2.
     */
    public int autoBackupMode = 0;

    /**
     * Language position applied during onCreate. The config dialog's language spinner starts at
     * this position.
     */
    public int appliedLanguageIndex;

    public static int sharedCounter;
    /**
     * Set to the current time on every onResume, once initAdPromo has returned.
     */
    public static long lastSyncTime;
    /**
     * Passed both to LanguageCatalog.loadSelection and to the config spinner's adapter. The
     * catalog and the spinner therefore work from the same selection when languageIndex is used as
     * a position in both.
     */
    public final int[] charCodes = { 0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40, 43, 45, 46, 53, 59, 63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103};

    public ImageView currentPasswordToggleImage;
    public LinearLayout accessPasswordLayout = null;
    public LinearLayout accessGrantedLayout = null;
    public EditText passwordInput = null;
    public TextView accessResultText = null;
    /**
     * Set by BtAccesoIniApp after a correct password and kept across recreation through
     * onSaveInstanceState. While it is true, onResume skips the password view.
     */
    public boolean accessGranted = false;
    public LinearLayout notesContentLayout, languageContentLayout, voiceContentLayout;
    public LinearLayout notesListLayout = null, editorLayout = null;
    public LinearLayout editorToolsLayout;
    /**
     * changeRecyclerLayout stores its chosen mode here: 1 for the horizontal list, 2 for the
     * vertical list, 3 for the four-column grid.
     */
    public int currentNoteIndex;
    /**
     * Lists the notes text folder. Its names, fileCount, reversedOrder and getCurrentPath feed the
     * adapter, the duplicate-name check and the paths of new notes. After any file change
     * loadDirectory must run again, which resetNoteCacheDir does.
     */
    public FileNavigator notesNavigator = null;
    public FileListAdapter fileListAdapter = null;
    /**
     * Full path of the note open in the editor. saveNoteText and loadNoteText write and read it,
     * and closing the editor through exitClickTimer resets it to empty.
     */
    public String currentNotePath = "";
    public ImageView panelMobileImage;
    /**
     * Created on first use by toggleVoiceCapture. Its capturing flag is what a second press and
     * clearSegPlanoFlag clear to stop a running capture.
     */
    public VoiceCaptureManager voiceCapture = null;
    /**
     * Shared session and settings. onCreate creates it when it is missing or not dataReady;
     * destroyInterface and restartApp set it to null, so the next onCreate builds a new one.
     */
    public static GestorApp appConfig;


    /**
     * Editor HTML plus one trailing space, taken each time a library capture starts.
     */
    public String htmlBeforeCapture = "";
    public TextView statusText;

    /**
     * The single dialog slot that each show method dismisses and overwrites. exitDialog,
     * alertaDialog_AutoPublic and dialogSecondary are not touched by these methods.
     */
    public Dialog currentDialog = null;
    /**
     * Slot for the rating dialog of showAutoPublicDialog. Its close button and a low rating in
     * ValorarApp dismiss it.
     */
    public Dialog alertaDialog_AutoPublic = null;
    /**
     * Slot for the version notice of showInfoDialog_II. destroyInterface and redirectToGooglePlay
     * dismiss it as well.
     */
    public Dialog dialogSecondary = null;
    /**
     * Slot used by showPirateInfoDialog, whatever the name says. isPirateDialogShowing tracks
     * whether that dialog is up.
     */
    public Dialog exitDialog = null;
    public boolean infoDialogShowing = false;
    public boolean pirateAppDialogShowing = false;

    /**
     * Promotion state created by initAdPromo. isUsable gates the rate and invite options and the
     * automatic promo; isActive counts as an ad-free grant in checkAdVisibility.
     */
    public PromoTracker adLoader = null;
    public boolean adsShownOnce = false;
    public boolean adReady = false;
    /**
     * True only after billing reports subscription 0 as bought. checkAdVisibility sets it together
     * with adsDisabledFlag.
     */
    public boolean hasSubscription = false;
    /**
     * Copies appConfig.promoToday on each purchase check; while true it keeps the ads hidden.
     */
    public boolean hasTrial = false;
    public boolean verificationDone = false;

    /**
     * True while the navigation bar is shown on purpose. The system UI listener set in onCreate
     * re-hides the bars only while this is false.
     */
    public boolean navBarVisible = false;
    public static long sessionStartMillis;
    /**
     * Re-posts itself on mainHandler after each run, so once started the ad check repeats until
     * onStop removes it.
     */
    public final Runnable publicityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each run re-evaluates ad and purchase state. checkAdVisibility catches its own
                // errors, so the re-post below still happens.
                NoteApp_Activity.checkAdVisibility(NoteApp_Activity.this);

                NoteApp_Activity activity = NoteApp_Activity.this;

                // First check runs soon, later ones at a longer interval
                if (activity.autoSaveEnabled) {
                    activity.mainHandler.postDelayed(this, 2500L);
                    // activity is this same instance, so this clears the flag the branch just
                    // read; later runs take the 25 s path.
                    autoSaveEnabled = false;
                } else {
                    activity.mainHandler.postDelayed(this, 25000L);
                }

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HCheckPubli", Log.getStackTraceString(e));
            }
        }
    };

    public ClickTimer deleteClickTimer;

    /**
     * Posted with a 10 s delay by showVisualAutoPromo. It opens the remove-ads dialog with its
     * rate, invite, pay and code options.
     */
    public final Runnable autoPromoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                NoteApp_Activity.showRemoveAdsDialog(NoteApp_Activity.this);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HVisualAutoPromo", Log.getStackTraceString(e));
            }
        }
    };
    /**
     * Sent as the HoraCompra value in the purchase report made when billing reports event 2.
     */
    public String pendingText = "";
    /**
     * Posted 5 s after a successful purchase result, so the success toast can be seen before the
     * activity restarts with a fresh session.
     */
    public final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                NoteApp_Activity activity = NoteApp_Activity.this;
                activity.restartApp();

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Run_HReiniciarXCompraApp", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Handles Back and the editor close button. The handler built in onCreate chooses between
     * exiting the app and closing the editor from which layout is visible, not from the type
     * string it receives.
     */
    public ClickTimer exitClickTimer;

    public boolean longClickHandled = false;
    /**
     * Counts presses on the device-id label of the remove-ads dialog. Three or more presses reveal
     * the device Id in hintText.
     */
    public ClickTimer deviceIdClickTimer;
    public ClickTimer fifthTracker;
    /**
     * Title field of the new-note dialog. The save listener reads it both for new notes and for
     * renames.
     */
    public EditText dialogEditText = null;
    /**
     * Name of the note being renamed, or null when the new-note dialog creates a note. The save
     * listener clears it after a rename.
     */
    public String currentNoteName = null;
    public ScrollView dialogScroll = null;
    public LinearLayout dialogLayout = null;
    /**
     * clipText, clipFullText, clipPreview and clipLength record the last copy from the editor:
     * plain text, HTML, the first ten characters at most, and the length. pasteFromClipboard uses
     * the length and preview as a fingerprint to paste the HTML back instead of escaped plain
     * text.
     */
    public String clipText = "";
    public String clipFullText = "";
    public String clipPreview = "";
    public int clipLength = 0;
    /**
     * Stars chosen in the rating dialog, 1 to 5. ValorarApp sends 3 or more to the store listing.
     */
    public int ratingStage = 0;
    /**
     * Label in the latest remove-ads dialog where deviceIdClickTimer writes the device Id.
     */
    public TextView hintText = null;
    public boolean dialogShowing = false;
    /**
     * Shows one of six results of a remove-ads request, chosen by counter. It reads hostActivity,
     * so it needs onCreate to have run.
     */
    public final Runnable toastInfoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Toast toast;
                NoteApp_Activity activity = NoteApp_Activity.this;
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
                // Only reached for counter 0 to 5, because the default case returns before any
                // toast exists.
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
     * Builds the remove-ads dialog in currentDialog and shows each option only when the session
     * and promo state allow it. trackEvent runs outside the try, but it catches its own errors.
     */
    public static void showRemoveAdsDialog(NoteApp_Activity activity) {

        activity.trackEvent("DialogQuitarPubli");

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
            // Only one dialog lives in currentDialog. The previous one is dismissed before the new
            // one takes its place, so two dialogs from these helpers never stack.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//transparent background
            // The dialog is visible before the rules and listeners below run. adLoader is read
            // below without a null check; when it is null the exception lands in the catch after
            // the dialog is already up, and no listener gets attached.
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
            // Three outcomes. With showUpdate and no subscription the buy option shows. Without
            // showUpdate and no subscription it is hidden. With a subscription (adsDisabledFlag)
            // the layout shows with the buy text hidden and the manage-subscription button
            // visible, whatever showUpdate says.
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

            // Listeners are attached after the dialog is shown, and each receives the activity so
            // it can work through its fields and slots.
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
     * Shows the app-info dialog in currentDialog, with entries for more information, contact and
     * removing ads. Its close button uses HideDialogListener rather than DismissDialogListener.
     */
    public static void showInfoAppDialog(NoteApp_Activity activity) {


        activity.trackEvent("DialogInfoApp");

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
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//transparent background
            activity.currentDialog.show();

            openInfoText.setOnClickListener(new ShowAppDialogListener(activity));
            closeImage.setOnClickListener(new HideDialogListener(activity));
            contactText.setOnClickListener(new ContactListener(activity));
            removePubliText.setOnClickListener(new RemovePubliListener(activity));

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogInfoApp", Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the settings dialog from the current field values. Every widget the listeners must
     * reach later is stored on the activity. Each section has its own try, so a broken widget only
     * drops that section, and the number in the log tag names the section.
     */
    public static void showConfigDialog(NoteApp_Activity activity) {

        activity.trackEvent("DialogConfig");

        try {
            // ✅ Guardar contexto de Activity
            final Context activityContext = activity;

            LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_config, (ViewGroup) activity.findViewById(R.id.DialogConfig));
            final ImageView closeImage = customView.findViewById(R.id.BtIV_DialogCerrar);
            // Header rows, arrows and bodies are kept on the activity so the three toggle
            // listeners can expand and collapse their sections.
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
                Spinner languageSpinner;
                languageSpinner = customView.findViewById(R.id.DialogConfig_SelecIdioma);
                // Built with hostActivity and charCodes, the same array the catalog loaded in
                // onCreate, so spinner positions match catalog indices.
                activity.languageAdapter = new LanguageRefListAdapter(activity.hostActivity, activity.charCodes);
                languageSpinner.setAdapter(activity.languageAdapter);
                // appliedLanguageIndex, the language index applied in onCreate, is used directly as the
                // spinner position.
                languageSpinner.setSelection(activity.appliedLanguageIndex);
                languageSpinner.setOnItemSelectedListener(new LanguageSelectionListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 1", Log.getStackTraceString(e));
            }

            // Switch para la visibilidad de ocultar barra navegacion -----------------------------------------------
            try {
                activity.hideNavBarSwitch = customView.findViewById(R.id.BtSwitch_OcultarBarraNavega);

                // Only 0 leaves the switch off; any other stored value shows it on.
                if (activity.accessLevel == 0) {
                    activity.hideNavBarSwitch.setChecked(false);
                } else {
                    activity.hideNavBarSwitch.setChecked(true);
                }

                activity.hideNavBarSwitch.setOnClickListener(new HideNavBarSwitchListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 2", Log.getStackTraceString(e));
            }
            // Desplegable de seleccion de tipografia App ---------------------------------------------------------------
            try {
                // Convertir el array en una BoundedList y agregar los elementos
                String[] fontNames = new String[]{"Default", "Caveat",
                        "Dancing Script", "Henny Penny", "Indie Flower", "Italianno", "Kalam", "Kaushan Script", "Marck Script",
                        "Pacifico", "Parisienne"};
                // Eleven names in the same order as getFontPaths, so a spinner position equals a
                // font index. Default is position 0, which callers map to Typeface.DEFAULT.
                BoundedList listTypographics = new BoundedList();
                listTypographics.addAll(fontNames);
                Spinner fontSpinner;
                fontSpinner = customView.findViewById(R.id.DialogConfig_SpSelecTipografiaApp);
                fontSpinner.setAdapter(new TextListAdapter(activity, listTypographics));
                fontSpinner.setSelection(activity.appFontIndex);
                fontSpinner.setOnItemSelectedListener(new AppFontSelectionListener(activity));
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 3", Log.getStackTraceString(e));
            }

            // Texto para testeo de app ------------------------------------------------------------------------
            activity.fontTestView = customView.findViewById(R.id.DialogConfig_TvTextoTestApp);
            // This preview and the text preview further down sit outside any section try. If
            // either view is missing, the outer catch ends the method and the dialog is never
            // created. The app-font preview uses a fixed size of 28, while the text preview
            // follows textSize.
            activity.fontTestView.setTextSize(28);
            activity.applyTitleTypeface();


            // Switch para vista de reglon  ----------------------------------------------------------

            try {
                final SwitchCompat reglonSwitch;
                reglonSwitch = customView.findViewById(R.id.SwBt_VistaReglon);


                // Only 1 shows the ruled view as on, the same rule onCreate uses for
                // drawingEnabled.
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

                activity.textSizeValueView.setText(String.valueOf(activity.textSize));

                SeekBar seekBar = customView.findViewById(R.id.SB_TamText);
                // Progress starts at textSize minus 10, so progress 0 stands for size 10. With the
                // default of 28 the bar starts at 18.
                seekBar.setProgress(activity.textSize - 10);
                seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(activity));

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 5", Log.getStackTraceString(e));
            }

            // Desplegable de seleccion de tipografia -----------------------------------------------

            try {
                // Convertir el array en una BoundedList y agregar los elementos
                String[] fontNames = new String[]{"Default", "Caveat",
                        "Dancing Script", "Henny Penny", "Indie Flower", "Italianno", "Kalam", "Kaushan Script", "Marck Script",
                        "Pacifico", "Parisienne"};
                BoundedList listTypographics = new BoundedList();
                listTypographics.addAll(fontNames);
                Spinner fontSpinner;
                fontSpinner = customView.findViewById(R.id.DialogConfig_SpSelecTipografia);
                fontSpinner.setAdapter(new TextListAdapter(activity, listTypographics));
                // textFontIndex is the position in the same eleven-name list used for the app
                // font.
                fontSpinner.setSelection(activity.textFontIndex);
                fontSpinner.setOnItemSelectedListener(new StyleSelectionListener(activity));
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 6", Log.getStackTraceString(e));
            }

            // Texto para testeo ------------------------------------------------------------------------
            activity.testTextView = customView.findViewById(R.id.DialogConfig_TvTextoTest);
            activity.testTextView.setTextSize(activity.textSize);
            activity.applyTextTypeface();

            // Micro con el que grabar .-------------------------------------------------------------------------------

            try {
                activity.manualMicroImage = customView.findViewById(R.id.Iv_ImgMicroManual);
                activity.autoMicroImage = customView.findViewById(R.id.Iv_ImgMicroAuto);

                // Mode 0 highlights the manual mic image; any other mode highlights the automatic
                // one.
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
                // The dialog is created only after every widget is configured, so the initial
                // selections are in place before it shows.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);

                dialogBuilder.setView(customView);
                if (activity.currentDialog != null) {
                    activity.currentDialog.dismiss();
                    activity.currentDialog = null;
                }

                activity.currentDialog = dialogBuilder.create();
                activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//transparent background
                activity.currentDialog.show();

            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogConfig 12", Log.getStackTraceString(e));
            }

            // Close and cancel share ConfigCancelListener; only the save button gets
            // SaveConfigListener.
            closeImage.setOnClickListener(new ConfigCancelListener(activity));
            cancelButton.setOnClickListener(new ConfigCancelListener(activity));
            saveButton.setOnClickListener(new SaveConfigListener(activity));

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig", Log.getStackTraceString(e));
        }
    }

    public LinearLayout micManualLayout = null;
    public LinearLayout micAutoLayout = null;
    public LinearLayout micToggleLayout = null;
    public LinearLayout micPanelLayout = null;
    public ImageView deleteButton, manualMicroImage, autoMicroImage;
    public TextView fontTestView, testTextView;

    public ImageView italicButton;
    public EditText editTextFirst;
    public EditText editTextSecond;
    public EditText emailEdit;
    public boolean autoSave = true;
    public SwitchCompat hideNavBarSwitch;

    public TextView textSizeValueView;

    public LanguageRefListAdapter languageAdapter;
    public LocalBackupDialog localBackupDialog;
    public BackupDialogManager backupGDriveManager;
    public LanguageCatalog languageCatalog;
    public Thread saveThread;

    public LinearLayoutManager layoutManager;
    public RecyclerView notesRecyclerView;
    public ImageView ivIndicFeliz5, viewModeImage, sortOrderImage;

    public ImageView microButton, richTextButton, underlineButton;

    public ImageView pasteClipboardButton, ivIndicFeliz2;

    public Thread backupThread;

    public RichEditText noteEditor;
    public ImageView ivIndicFeliz1, ivIndicFeliz4;
    public ImageView ivIndicFeliz3, undoButton, redoButton, boldButton, copyClipboardButton;
    public ImageView strikethroughButton, bulletListButton, insertMediaButton;
    public SwitchCompat languageSwitch;
    public ImageView languageArrowImage, notesArrowImage, voiceArrowImage;
    public EditText keyEditText;
    public LinearLayout languageSelectLayout, notesConfigLayout, voiceConfigLayout;
    public boolean languageExpanded = false, notesExpanded = false, voiceExpanded = false;
    public boolean waitingForResponse = false;
    public static int promoState;
    public int accessMode = 0;
    public int sessionMode = 0;
    public LinearLayout passwordActiveLayout = null, passwordInactiveLayout = null, passwordInfoLayout = null, passwordIntroLayout = null;
    public SwitchCompat accessPasswordSwitch;
    public EditText currentPasswordEdit = null, newPasswordEdit = null;
    public ImageView passwordToggleImage;
    public LinearLayout bottomPanel;
    public TextView titleView;

    //----------------------------------------------------------------------------------------------0
    public static void showContraAccesoAppDialog(NoteApp_Activity activity) {
        // Builds the access-password dialog in currentDialog. With accessMode 1 it opens active,
        // with the change-password panel shown. Otherwise only the switch label is set, and the
        // layouts keep the visibilities of the inflated layout.
        activity.trackEvent("DialogContraAccesoApp");
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.dialog_contraaccesoapp,(ViewGroup) activity.findViewById(R.id.Dialog_ContraAccesoApp));
            ImageView closeIV = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            activity.passwordActiveLayout = dialogView.findViewById(R.id.DialogCAA_ContraActiva);
            activity.passwordInactiveLayout = dialogView.findViewById(R.id.DialogCAA_ContraInactiva);
            activity.currentPasswordEdit = dialogView.findViewById(R.id.DialogCAA_EtContraActual);
            activity.currentPasswordToggleImage = dialogView.findViewById(R.id.DialogCAA_BtDesOcultarPasswordActual);
            Button changePasswordButton = dialogView.findViewById(R.id.DialogCAA_BtAccesoCambContraApp);
            activity.passwordInfoLayout = dialogView.findViewById(R.id.DialogCAA_LLInfoContraAccesoApp);
            activity.passwordIntroLayout = dialogView.findViewById(R.id.DialogCAA_LLIntroContraAccesoApp);
            activity.accessPasswordSwitch = dialogView.findViewById(R.id.SwBt_ActivarContraAccesoApp);
            if (activity.accessMode == 1) {
                activity.accessPasswordSwitch.setChecked(true);
                activity.accessPasswordSwitch.setText(R.string.GTvActivo);
                activity.passwordActiveLayout.setVisibility(View.VISIBLE);
                activity.passwordInactiveLayout.setVisibility(View.GONE);
                activity.passwordInfoLayout.setVisibility(View.GONE);
                activity.passwordIntroLayout.setVisibility(View.VISIBLE);
            } else {
                activity.accessPasswordSwitch.setText(R.string.GTvInactivo);
            }
            activity.newPasswordEdit = dialogView.findViewById(R.id.DialogCAA_EtContra);
            activity.passwordToggleImage = dialogView.findViewById(R.id.DialogCAA_BtDesOcultarPassword);
            activity.emailEdit = dialogView.findViewById(R.id.DialogCAA_EtEmail);
            Button acceptBtn = dialogView.findViewById(R.id.DialogCAA_BtAcept);
            Button cancelBtn = dialogView.findViewById(R.id.DialogCAA_BtCancel);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            if(activity.currentDialog !=null){
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.currentDialog.show();
            changePasswordButton.setOnClickListener(new PasswordChangeListener(activity));
            // Listeners are attached after setChecked above, so the initial checked state does not
            // trigger BackupSwitchListener.
            activity.accessPasswordSwitch.setOnCheckedChangeListener(new BackupSwitchListener(activity));
            activity.currentPasswordToggleImage.setOnClickListener(new ToggleCurrentPasswordListener(activity));
            activity.passwordToggleImage.setOnClickListener(new TogglePasswordListener(activity));
            closeIV.setOnClickListener(new CloseLockDialogListener(activity));
            acceptBtn.setOnClickListener(new PasscodeAcceptListener(activity));
            cancelBtn.setOnClickListener(new PasscodeCancelListener(activity));
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void showBackupSelectDialog(NoteApp_Activity activity) {
        // Shows the local-or-Drive backup choice in currentDialog. Unlike most helpers it uses
        // hostActivity and the androidx AlertDialog builder, and it sends no trackEvent.
        try {

            LayoutInflater layoutInflater = (LayoutInflater) activity.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.dialog_selecopbackup,(ViewGroup) activity.hostActivity.findViewById(R.id.DialogSelecOpBackup));
            ImageView closeIV = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            closeIV.setOnClickListener(new DialogDismissListener(activity));
            TextView localView = dialogView.findViewById(R.id.DialogSelecOpBackup_TvBackupLocal);
            localView.setOnClickListener(new LocalBackupMenuListener(activity));
            TextView driveView = dialogView.findViewById(R.id.DialogSelecOpBackup_TvIBackupGDrive);
            driveView.setOnClickListener(new RestoreDriveListener(activity));
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity.hostActivity);
            builder.setView(dialogView);
            if(activity.currentDialog !=null){
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.currentDialog.show();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_MostrarListRestaurar_GestBackup_GDrive", Log.getStackTraceString(e));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void showSelectFileDialog(NoteApp_Activity activity, String filename) {
        // Shows rename and delete options for filename in currentDialog. The scroll view and
        // layout are stored on the activity for the listeners. The accept button gets
        // DeleteFileListener with filename and the cancel button gets CancelDeleteListener.
        activity.trackEvent("DialogSelecOpcFile");
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.currentDialog.show();
            closeIV.setOnClickListener(new CloseDialogListener(activity));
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

        // Star 1 is always lit; each of stars 2 to 5 is lit when stars is at least its number. For
        // 3, stars 1 to 3 are on and 4 and 5 off; 0 or less still lights star 1. The five image
        // fields must have been set by showAutoPublicDialog first.
        try {
            activity.ivIndicFeliz1.setImageResource(R.drawable.img_estrella_on);
            if(stars>=2){
                activity.ivIndicFeliz2.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.ivIndicFeliz2.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=3){
                activity.ivIndicFeliz3.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.ivIndicFeliz3.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=4){
                activity.ivIndicFeliz4.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.ivIndicFeliz4.setImageResource(R.drawable.img_estrella_off);
            }
            if(stars>=5){
                activity.ivIndicFeliz5.setImageResource(R.drawable.img_estrella_on);
            }
            else {
                activity.ivIndicFeliz5.setImageResource(R.drawable.img_estrella_off);
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CambImgValorarApp", Log.getStackTraceString(e));
        }

    }
    //----------------------------------------------------------------------------------------------0
    public static boolean verifyUnlockKey(NoteApp_Activity activity, String pwdString) {
        // Returns true only when the typed key, rearranged as below, equals the device Id. Any
        // exception, or a result that is empty, gives false. The activity argument is not read.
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
            // Worked example: input A1-B2 gives cad1 = AB and cad0 = 12. cad0 then becomes 12
            // followed by BA, that is 12BA, which is compared with the device Id.
            for (int i = (cad1.toCharArray().length - 1); i >= 0; i--) {
                cad0 = cad0 + cad1.toCharArray()[i];
            }
            // An input made only of dashes leaves cad0 empty and is rejected before the
            // comparison.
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
        // Copies the editor's plain text to the system clipboard. It also remembers the plain
        // text, HTML, length and a ten-character preview, so a later paste can tell that the clip
        // came from the editor.
        try {
            ClipboardManager clipMgr = (ClipboardManager) activity.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData;
            if (activity.noteEditor.getText() != null && activity.noteEditor.getText().toString() != null) {
                String text = activity.noteEditor.getPlainText();
                clipData = ClipData.newPlainText(activity.hostActivity.getString(R.string.GTextToast_CpPortaPapeles), text);
                activity.clipText = activity.noteEditor.getPlainText();
                activity.clipFullText = activity.noteEditor.getHtml();
                activity.clipLength = activity.clipText.length();
                // The preview is the first ten characters, or the whole text when it is shorter: a
                // 25-character text keeps 10 and a 4-character text keeps all 4.
                if (activity.clipLength > 10) {
                    activity.clipPreview = activity.clipText.substring(0, 10);
                } else {
                    activity.clipPreview = activity.clipText.substring(0, activity.clipLength);
                }
            } else {
                // An editor with no text puts an empty clip on the clipboard and leaves the
                // remembered clip fields from the previous copy.
                String text = "";
                clipData = ClipData.newPlainText(activity.hostActivity.getString(R.string.GTextToast_CpPortaPapeles), text);
            }
            Toast toast;
            // clipData is assigned on both branches, so the success toast shows whenever no
            // exception occurred; the error toast comes only from the catch.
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
        // Appends the first clipboard item to the editor HTML after a space. A clip matching the
        // last copy from the editor is pasted as its saved HTML; anything else is HTML-escaped
        // first.
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            Toast toast;
            if (clipboard.getPrimaryClip() != null) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null) {
                    // An item whose text is null or empty gets the empty-clipboard toast, as a
                    // missing clip does.
                    if (item.getText() != null && item.getText().toString() != null && item.getText().toString().compareTo("") != 0) {
                        // If the clip is the one copied from this note, paste its formatted version
                        boolean flag = false;
                        // Fingerprint match: same length, and the same first min(10, length)
                        // characters. A 25-character clip whose first ten characters equal
                        // clipPreview counts as the editor's own, and so does any other clip with
                        // the same start and length.
                        if (activity.clipLength == item.getText().length()) {
                            if (activity.clipLength > 10) {
                                flag = item.getText().toString().substring(0, 10).equals(activity.clipPreview);
                            } else {
                                flag = item.getText().toString().substring(0, activity.clipLength).equals(activity.clipPreview);
                            }
                        }
                        // Html.escapeHtml turns each newline into the entity &#10;, which is
                        // swapped for an HTML line break so line breaks survive in the editor's
                        // HTML.
                        String str = (flag) ? activity.clipFullText : Html.escapeHtml(item.getText()).replace("&#10;", "<br>");
                        activity.noteEditor.setHtml(activity.noteEditor.getHtml() + " " + str);
                        // After setHtml the cursor moves to the end, just after the pasted text.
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
    public static void showInsertMediaMenu(NoteApp_Activity activity, View view) {
        // Shows the insert-media popup anchored on view, first trying to force the item icons to
        // show.
        try {
            PopupMenu popupMenu = new PopupMenu(activity.hostActivity, view);
            boolean reflectionFailed;
            // mPopup and setForceShowIcon are private members reached through reflection. When
            // either cannot be reached, the fallback below still fills the menu, just without
            // forced icons.
            try {
                // Force the popup to show item icons via reflection
                Field field = popupMenu.getClass().getDeclaredField("mPopup");
                field.setAccessible(true);
                Object object = field.get(popupMenu);
                if (object != null) {
                    object.getClass().getDeclaredMethod("setForceShowIcon", Boolean.TYPE).invoke(object, true);
                }
                // Inflation sits after the reflection inside the try, so any of the caught
                // exceptions skips it and the fallback inflates instead. Either way the menu is
                // filled once.
                popupMenu.inflate(R.menu.popup_insertobjgraficmyet);
                reflectionFailed = false;
            } catch (NoSuchFieldException e) {
                reflectionFailed = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro 1", Log.getStackTraceString(e));
            } catch (IllegalAccessException e2) {
                reflectionFailed = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro 2", Log.getStackTraceString(e2));
            } catch (IllegalArgumentException e3) {
                reflectionFailed = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro 3", Log.getStackTraceString(e3));
            } catch (NoSuchMethodException e4) {
                reflectionFailed = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro 4", Log.getStackTraceString(e4));
            } catch (InvocationTargetException e5) {
                reflectionFailed = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro 5", Log.getStackTraceString(e5));
            }
            if (reflectionFailed) {
                popupMenu.getMenuInflater().inflate(R.menu.popup_insertobjgraficmyet, popupMenu.getMenu());
            }
            // onActivityResult handles request codes 2, 3 and 4 as image, video and audio
            // insertion.
            popupMenu.setOnMenuItemClickListener(new InsertMediaMenuListener(activity));
            popupMenu.show();
        } catch (Exception e6) {
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro", Log.getStackTraceString(e6));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static void saveAccessPassword(NoteApp_Activity activity, String pwd, String email) {
        // Stores pwd and email as one line pwd:email, overwriting the file. An empty email is
        // stored as Null, which getAccessEmail returns and UsuOlvidoContraEnvioEmail treats as no
        // email.
        try {
            if (email.length() == 0) {
                email = "Null";
            }
            // The path is filesDir joined directly with a string resource. It is the same path
            // getAccessEmail and getAccessPassword read.
            File file = new File(NoteApp_Activity.appConfig.filesDir + activity.hostActivity.getString(R.string.CarpFileGuardContraEmail));
            FileUtils.writeText(pwd + ":" + email, file, 0, false);
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:GuardContraAcceso", Log.getStackTraceString(ex));
        }
    }
    //----------------------------------------------------------------------------------------------0
    public static int restoreCpSegBlueDown(NoteApp_Activity activity, String dstDirPath, String cpSegPath) {
        // Restores a backup file into dstDirPath. Returns -4 when cpSegPath is not a file, -3 when
        // the extracted archive is not valid, and -1 when extraction or copying throws. Otherwise
        // it returns 1, even when cleaning the temporary folders fails.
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
            // The archive checked next is looked up under .CpSeg by the backup's base name.
            lanviRioInsert.extractInsertedFile(cpSegPath, NoteApp_Activity.appConfig.externalDir + "/.CpSeg");
            // Base name between the last slash and the last dot: /x/Backup_1.bup gives Backup_1. A
            // path without a dot makes lastIndexOf return -1, substring throws and the method
            // returns -1.
            cpseg = cpSegPath.substring(cpSegPath.lastIndexOf('/') + 1, cpSegPath.lastIndexOf('.'));
            UnuArchive unuArchive = new UnuArchive();
            if (!unuArchive.isUnuFilePath(NoteApp_Activity.appConfig.externalDir + "/.CpSeg" + "/" + cpseg)) {
                return -3;
            }
            // The archive unpacks into .CpSegBlueDown, under the base name, in the folder
            // dirCpSegUnu, which is the folder createBackupCopy packs the entries into.
            unuArchive.decapsulate(NoteApp_Activity.appConfig.externalDir + "/.CpSeg" + "/" + cpseg, NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown");
            FileNavigator srcTreeList = new FileNavigator();
            srcTreeList.rootPath = dstDirPath;
            srcTreeList.loadDirectory(NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown" + "/" + cpseg + "/" + "dirCpSegUnu");
            FileNavigator dstTreeList = new FileNavigator();
            dstTreeList.rootPath = dstDirPath;
            dstTreeList.loadDirectory(dstDirPath);
            // Every entry of the unpacked tree is selected, so copySelection copies all of it into
            // dstDirPath.
            for (int i = 0, il = srcTreeList.count; i < il; i++) {
                srcTreeList.setSelected(i, true);
            }
            FileActions xplorAppAcciones = new FileActions(activity.hostActivity);
            xplorAppAcciones.copySelection(srcTreeList, dstTreeList);
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:RestaurarCpSegBlueDown", Log.getStackTraceString(ex));
            return -1;
        }
        try {
            // Posted to the UI thread because the refresh touches the adapter and the icons.
            activity.runOnUiThread(activity::resetNoteCacheDir);
            AppUtils.logDebug("+++ Acciones_XplorApp +++");
            String dstDirectoryPath = NoteApp_Activity.appConfig.externalDir + "/.CpSegBlueDown";
            AppUtils.logDebug("+++ EliminarCoA +++");
            File dst = new File(dstDirectoryPath);
            FileTreeList nodeList = new FileTreeList();
            try {
                if (dst.isDirectory()) {
                    nodeList.reset();
                    nodeList.insertFile(dstDirectoryPath, 0);
                    // Walking backwards deletes later entries first; File.delete only removes a
                    // folder once it is empty.
                    for (int i = nodeList.count - 1; i >= 0; i--) {
                        File delstr = (nodeList.flags[i] ? new File(nodeList.get(i)) : new File(nodeList.get(i)));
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
            String cpSegDirectoryPath = NoteApp_Activity.appConfig.externalDir + "/.CpSeg" + "/" + cpseg;
            AppUtils.logDebug("+++ EliminarCoA +++");
            File cpSegDir = new File(cpSegDirectoryPath);
            FileTreeList cpSegNodeList = new FileTreeList();
            try {
                if (cpSegDir.isDirectory()) {
                    cpSegNodeList.reset();
                    cpSegNodeList.insertFile(cpSegDirectoryPath, 0);
                    for (int i = cpSegNodeList.count - 1; i >= 0; i--) {
                        File delstr = (cpSegNodeList.flags[i] ? new File(cpSegNodeList.get(i)) : new File(cpSegNodeList.get(i)));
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
            // Reaching this point returns success, whatever the two cleanups logged.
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

    public int displayMode = 0;
    public String savedText = "";
    public boolean firstLaunch = true;

    /**
     * Packs the notes into .CpSeg/BackupNAppAuto_ plus year-month-day and .bup, then embeds the
     * backup icon into it. Month is Calendar.MONTH plus one and no part is zero-padded, so day 5
     * of month 3 ends the name with -3-5.
     */
    public static void createLocalBackup(NoteApp_Activity activity) {
        try{
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);

            if(!new File(appConfig.externalDir + "/.CpSeg").isDirectory()){
                new File(appConfig.externalDir + "/.CpSeg").mkdirs();
            }
            // The icon is copied from assets only when it is missing, so later backups reuse the
            // same file.
            if(!new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png").isFile()){
                try {
                    //Aqui crea el archivo ico para vincular el backup
                    File myFile = new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
                    myFile.createNewFile();// Se crea el nuevo archivo en la ruta brindada
                    //Funcion para copiar el archivo ico desde assets
                    AssetManager assetManager = activity.hostActivity.getAssets();

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(assetManager.open("img/icofilebackup.png")); //abre la ruta del archivo en assets
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(myFile, false)); //ruta de salida
                    try {
                        int bytescopyed;
                        // Copies in chunks of 1000 bytes. A full chunk is written as it is and a
                        // short read is trimmed with resizeBytes, so a 2500-byte asset becomes
                        // writes of 1000, 1000 and 500 bytes.
                        byte[] filecontent = new byte[1000];//crea array donde almacena el contenido del archivo
                        while ((bytescopyed = bufferedInputStream.read(filecontent)) != -1) {//lee hasta que termine
                            if (bytescopyed == 1000){
                                bufferedOutputStream.write(filecontent);//copia el contenido de inputstream a outputstream
                            }
                            else{
                                bufferedOutputStream.write(AppUtils.resizeBytes(filecontent,  bytescopyed));
                            }
                        }
                    }catch (FileNotFoundException e){
                        AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3.1", Log.getStackTraceString(e));
                    }finally{
                        // Both streams are closed in finally, output first, even when the copy
                        // loop throws.
                        bufferedOutputStream.close();//cierra el buffer de salida
                        bufferedInputStream.close();//cierra el buffer de entrada
                    }// Fin funcion copia contenido archivo ico
                }catch(IOException e){
                    // A broken icon would be embedded by every later backup; it is copied again next time.
                    new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png").delete();
                    AppUtils.setErrorInfo("Error_NoteApp:GenerarBackupLocal P3", Log.getStackTraceString(e));
                }
            }

            //Empieza proceso de backup
            int backupState = activity.createBackupCopy(appConfig.externalDir,
                    appConfig.externalDir + "/.CpSeg",
                    "BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup");

            File iconFile = new File(appConfig.externalDir + "/.CpSeg/icoFileBackup.png");
            File backupFile = new File(appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup");
            // The icon is embedded only into a successful archive with both files present. The
            // third argument of insertFileInto is the same backup path without .bup.
            if(backupState == 1){
                if(backupFile.exists() && backupFile.isFile()){
                    if(iconFile.exists() && iconFile.isFile()){
                        if(new LanviRioInsert().insertFileInto(appConfig.externalDir + "/.CpSeg/icoFileBackup.png",
                                appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day + ".bup",
                                appConfig.externalDir + "/.CpSeg/BackupNAppAuto_" + year + "-" + month + "-" + day)){

                            // On success the Drive manager learns the day of the ready file, and
                            // its suffix switches from .bup to .png.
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

    /**
     * When daily backup is on, writes today's day of month into .CpSeg/DiaGBup, creating the file
     * and its folder if needed. checkDailyBackup later compares against this value.
     */
    public static void writeDailyBackupMarker(NoteApp_Activity activity) {
        try{
            if(activity.autoBackupMode == 1) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                File timeRefFile = new File(appConfig.externalDir + "/.CpSeg/DiaGBup");
                if(!timeRefFile.isFile()){
                    timeRefFile.getParentFile().mkdirs();
                    timeRefFile.createNewFile();//se crea el archivo de soporte
                }
                if (timeRefFile.isFile()) {
                    FileUtils.writeText(day + "", timeRefFile, 0, false);
                }
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_NoteApp:ActBackupDiario_GDrive", Log.getStackTraceString(e));
        }
    }

    /**
     * Restores backupFileName from backupDir into cacheDir. Returns -3 for a missing folder or an
     * invalid archive, -4 for a missing file, and -1 for an exception outside the cleanup;
     * otherwise 1.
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
            new LanviRioInsert().extractInsertedFile(backupDir + "/" + backupFileName, appConfig.externalDir + "/.CpSeg");

            // Base name without extension: Restaurar_Backup.bup gives Restaurar_Backup. A name
            // without a dot throws and the method returns -1.
            String unuFileName = backupFileName.substring(0, backupFileName.lastIndexOf('.'));//obtiene nombre de archivo sin la extensión
            UnuArchive unuArchive = new UnuArchive(); //instancia cpseg unu
            if(unuArchive.isUnuFilePath(backupDir + "/" + unuFileName)){//valida si es archivo cpseg
                // Unpacks into backupDir/.BackupGDrive, under the base name, in the folder
                // dirCpSegUnu, which is then loaded as the copy source.
                unuArchive.decapsulate(backupDir + "/" + unuFileName, backupDir + "/.BackupGDrive");
                FileNavigator fileNavigator = new FileNavigator();//instancia FileNavigator
                fileNavigator.rootPath = cacheDir;
                fileNavigator.loadDirectory(backupDir + "/.BackupGDrive/" + unuFileName + "/dirCpSegUnu");
                FileNavigator navigatorOut = new FileNavigator();//instancia FileNavigator
                navigatorOut.rootPath = cacheDir;
                navigatorOut.loadDirectory(cacheDir);
                for(int i = 0; i < fileNavigator.count; i++){
                    fileNavigator.setSelected(i, true);//los selecciona absolutamente todos
                }
                new FileActions(activity.hostActivity).copySelection(fileNavigator, navigatorOut);
                // Cleanup failures are logged and do not change the result of 1.
                try {
                    activity.runOnUiThread(activity::resetNoteCacheDir);

                    //elimina la carpeta temporal .BackupGDrive
                    AppUtils.logDebug("+++ Acciones_XplorApp +++");
                    String tempPath = backupDir + "/.BackupGDrive";
                    AppUtils.logDebug("+++ EliminarCoA +++");
                    File tempFile = new File(tempPath);
                    FileTreeList tempTree = new FileTreeList();
                    try {
                        if (tempFile.isDirectory()) {
                            tempTree.reset();
                            tempTree.insertFile(tempPath, 0);
                            for (int i = tempTree.count - 1; i >= 0; i--) {//borra del ultimo al primero
                                if (tempTree.flags[i]) {
                                    new File(tempTree.get(i)).delete();
                                } else {
                                    new File(tempTree.get(i)).delete();
                                }
                            }
                        } else if (tempFile.isFile()) {
                            tempFile.delete();
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(e));
                    }

                    //elimina la copia extraida en .CpSeg del directorio destino
                    AppUtils.logDebug("+++ Acciones_XplorApp +++");
                    // With the arguments initBackupManager passes (cacheDir is externalDir,
                    // backupDir is externalDir/.CpSeg), this is the archive under backupDir that
                    // was checked above.
                    String extractedPath = cacheDir + "/.CpSeg/" + unuFileName;
                    AppUtils.logDebug("+++ EliminarCoA +++");
                    File extractedFile = new File(extractedPath);
                    FileTreeList extractedTree = new FileTreeList();
                    try {
                        if (extractedFile.isDirectory()) {
                            extractedTree.reset();
                            extractedTree.insertFile(extractedPath, 0);
                            for (int i = extractedTree.count - 1; i >= 0; i--) {//borra del ultimo al primero
                                if (extractedTree.flags[i]) {
                                    new File(extractedTree.get(i)).delete();
                                } else {
                                    new File(extractedTree.get(i)).delete();
                                }
                            }
                        } else if (extractedFile.isFile()) {
                            extractedFile.delete();
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(e));
                    }
                }catch (Exception e){
                    AppUtils.sendInfo("Error_NoteApp:RestaurarCpSeg 1", Log.getStackTraceString(e));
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

    //proceso para borrar en el modo texto
    public static void clearNoteText(NoteApp_Activity activity){
        // Clears the editor text. Unlike the style buttons, no snapshotBeforeChange is taken
        // first.
        try {
            activity.noteEditor.setText("");
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:Borrar", Log.getStackTraceString(e));
        }
    }

    //dialogo de borrado
    public static void showDeleteDialog(NoteApp_Activity activity){
        // Confirmation dialog for clearing the note, shown in currentDialog after a single press
        // on the delete button. Accept runs ConfirmActionListener and cancel closes the dialog.
        try {
            View dialogView;
            ImageView cancelarBorrar, aceptarBorrar;
            AlertDialog.Builder dialogBuilder;
            dialogView = ( (LayoutInflater)activity.hostActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.dialog_borrar,
                    (ViewGroup)activity.hostActivity.findViewById(R.id.DialogBorrar) );

            cancelarBorrar = dialogView.findViewById(R.id.DialogBorrar_BtCancel);
            aceptarBorrar = dialogView.findViewById(R.id.DialogBorrar_BtAcept);

            dialogBuilder = new AlertDialog.Builder(activity.hostActivity);
            dialogBuilder.setView(dialogView);

            if(activity.currentDialog != null){//cierra el dialogo anterior para que no se superpongan
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();//se muestra el Dialog DialogBorrar
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            cancelarBorrar.setOnClickListener(new CloseDialogListener(activity));

            aceptarBorrar.setOnClickListener(new ConfirmActionListener(activity));
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:DialogBorrar", Log.getStackTraceString(e));
        }
    }

    //show options popupmenu in micro button
    public static void showMicroPopupMenu(NoteApp_Activity activity, View popupView){//PopupMenu
        // Micro options popup, opened on a double press of the micro button. Reflection errors are
        // collected and logged once, with a tag naming the failing step; the default tag covers
        // InvocationTargetException.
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
                if (menuPopupHelper != null) {
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                }
                popup.inflate(R.menu.popup_opccaptmicro);
            } catch (NoSuchFieldException e) {
                caughtError = e;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 1";
                caught = true;
            } catch (IllegalAccessException e2) {
                caughtError = e2;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 2";
                caught = true;
            } catch (IllegalArgumentException e3) {
                caughtError = e3;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 3";
                caught = true;
            } catch (NoSuchMethodException e4) {
                caughtError = e4;
                errorReference = "Error_NoteApp:PopUpBtOpcMicro 4";
                caught = true;
            } catch (InvocationTargetException e5) {
                caughtError = e5;
                caught = true;
            }
            // The menu is inflated here only when the forced-icon path failed, so the items are
            // never added twice.
            if(caught == true){// error
                AppUtils.sendInfo(errorReference, Log.getStackTraceString(caughtError));
                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.popup_opccaptmicro, popup.getMenu());
            }
            popup.setOnMenuItemClickListener(new MicroOptionsListener(activity));//Implement on click listener
            popup.show(); // Showing the popup menu
        }catch(Exception e){
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro", Log.getStackTraceString(e));
        }
    }

    /**
     * Starts or stops voice input. Mode 1 hands off to the system recognizer, whose result returns
     * to onActivityResult with code 1. Any other mode uses the capture library, needs permission 2
     * to be granted, and creates voiceCapture on first use.
     */
    public static void toggleVoiceCapture(NoteApp_Activity activity){
        try{
            if(activity.audioCaptureMode == 1) {//metodo viejo
                activity.trackEvent("IniCaptVozMicro_Antiguo");
                activity.startVoiceRecognition();
            }else{//metodo nuevo: libreria MyTransVozFacil
                activity.trackEvent("IniCaptVozMicro_Nuevo");
                if(activity.permissionManager != null && activity.permissionManager.verifyAndRequest(2) == 2){
                    if(activity.voiceCapture == null){
                        try {//captura de voz por libreria
                            activity.voiceCapture = new VoiceTransListener(activity,
                                    activity.hostActivity, activity.hostActivity.getPackageName());
                        }catch (Exception e){
                            AppUtils.sendInfo("Error_NoteApp:CaptVozMicro->MyTransVozFacil", Log.getStackTraceString(e));
                        }
                    }
                    if(activity.voiceCapture != null) {
                        // A press while not capturing starts a capture. A press while capturing
                        // only clears the flag; the mic icon is not reset on this path.
                        if(activity.voiceCapture.capturing == false) {
                            //microphone active image
                            activity.microButton.setImageResource(R.drawable.ico_micro_activo);
                            activity.htmlBeforeCapture = activity.noteEditor.getHtml() + " ";

                            if(activity.languageCatalog.getCode(activity.languageIndex) != null && 
                                    !activity.languageCatalog.getCode(activity.languageIndex).equals("auto")) {
                                activity.voiceCapture.startCapture(activity.languageCatalog.getCode(activity.languageIndex), 1);
                            }else{
                                // Falls back to the device locale: es_ES gives es, a two-letter
                                // locale stays as it is, and anything shorter becomes en.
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
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:CaptVozMicro", Log.getStackTraceString(e));
        }
    }

    /**
     * Asks for the soft keyboard on the view that currently has focus; with no focused view
     * nothing happens.
     */
    public static void showSoftKeyboard(NoteApp_Activity activity){
        try {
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
     * Sends the F report, closes the session and finishes. appConfig is not set to null here;
     * onDestroy does that through destroyInterface.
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
     * Exit confirmation in currentDialog: cancel closes it and accept runs
     * DismissAndInvokeListener. It also opens on top whenever the non-closable install-check or
     * version dialog is dismissed.
     */
    public static void showExitDialog(NoteApp_Activity activity){
        activity.trackEvent("DialogSalir");
        try {
            View dialogView;
            ImageView cancelarBorrar, aceptarBorrar;
            AlertDialog.Builder dialogBuilder;
            dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_salir,
                    (ViewGroup) activity.findViewById(R.id.DialogSalir));

            cancelarBorrar = dialogView.findViewById(R.id.DialogSalir_BtCancel);
            aceptarBorrar = dialogView.findViewById(R.id.DialogSalir_BtAcept);

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);

            if(activity.currentDialog != null){//no se superpongan los dos dialogos
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            cancelarBorrar.setOnClickListener(new DialogCloseListener(activity));

            aceptarBorrar.setOnClickListener(new DismissAndInvokeListener(activity));//Salir aplicacion
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSalir", Log.getStackTraceString(e));
        }
    }

    /**
     * Info dialog reached with three presses of type DialogFJ. keyEditText and titleView are
     * stored so hiddenInfoListener can check the typed key and print the diagnostic text.
     */
    public static void showInfoDialog(NoteApp_Activity activity){
        activity.trackEvent("DialogBrightleaf");
        try{
            View dialogView;
            ImageView cerrar;
            TextView infoFJ;
            AlertDialog.Builder dialogBuilder;
            dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_infoflyjam,
                    (ViewGroup) activity.findViewById(R.id.DialogInfoTalneLio));

            cerrar = dialogView.findViewById(R.id.BtIV_DialogCerrar);
            infoFJ = dialogView.findViewById(R.id.DiaInfoFJ_infoFJ);

            activity.keyEditText = dialogView.findViewById(R.id.DiaInfoFJ_EtClave);
            activity.titleView = dialogView.findViewById(R.id.DiaInfoFJ_TvDat);

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);

            if(activity.currentDialog != null){//no se superpongan los dos dialogos
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = dialogBuilder.create();
            activity.currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//eliminar las esquinas cuadradas
            activity.currentDialog.show();

            infoFJ.setOnClickListener(new ActionInvokeListener(activity));

            cerrar.setOnClickListener(new DialogCloseListener(activity));
        }catch (Exception e){
            AppUtils.sendInfo("Error_NoteApp:DialogBrightleaf", Log.getStackTraceString(e));
        }
    }

    /**
     * Schedules the remove-ads dialog at most once per day of the year. It needs no subscription,
     * promotions switched on, and at least one promo action pending.
     */
    public static void showVisualAutoPromo(NoteApp_Activity activity) {
        try{
            if(!activity.adsDisabledFlag && appConfig.promoEnabled) {//acciones de promocion de la aplicacion
                if (appConfig.showRating  || appConfig.showPromo || appConfig.showUpdate) {//si tiene acciones pendientes
                    Calendar calendario = Calendar.getInstance();
                    int days = calendario.get(Calendar.DAY_OF_YEAR);

                    // promoLevel 0 shows every day, 1 on odd day-of-year numbers and 2 on even
                    // ones, so day 33 passes level 1 and fails level 2. Any other level never
                    // shows.
                    if(appConfig.promoLevel == 0 || (appConfig.promoLevel == 1 && days % 2 == 1)
                            || (appConfig.promoLevel == 2 && days % 2 == 0)) {//cada dia o en dias alternos
                        boolean mostrarPromo = true;//falso si ya se activo hoy
                        //obtiene el dia en el que se activo la ultima vez
                        File timeRefFile = new File(appConfig.filesDir,"fVisualPromo");
                        if (timeRefFile.exists()) {//read date last process run
                            // fVisualPromo holds the day of the year the promo was last scheduled.
                            // The same day, or a non-numeric value, blocks it.
                            String pastTimeRef = FileUtils.readFragment(timeRefFile, 0L, (int) timeRefFile.length(), 0);
                            if (FormatUtils.checkNumberType(pastTimeRef) != 1 || pastTimeRef == null
                                    || days == Integer.parseInt(pastTimeRef)) {
                                mostrarPromo = false;
                            }
                        }
                        if (mostrarPromo) {
                            activity.initAdPromo();
                            activity.adLoader.isActive();

                            // Only when the dialog is actually scheduled is the day recorded, so a
                            // day where this check fails can still show the promo on a later run
                            // that same day.
                            if(appConfig.libPubliValid == false && activity.adLoader.isUsable()) {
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
    /**
     * Counts presses on the hidden info labels. DialogFJ and DatFJ act at three or more presses,
     * and fewer presses of any type open the app's store listing.
     */
    public ClickTimer hiddenInfoListener;

    public ImageView checkImage;

    // Valor guardado en "VistCyAVent"
    public int N_VistaTextoNota = 0;

    public int configMode = 1;
    public int configState = 0;

    // Para main - Local
    public LinearLayout mainLinearLayout = null;
    public LinearLayout textLinearLayout = null;

    public EditText Edt_AccSeg = null;

    public LinearLayout containerLayout = null;

    public boolean isPirateDialogShowing = false;

    /**
     * Set once checkAdVisibility has hidden the ads; it keeps the entitlement branch from hiding
     * them again on every run.
     */
    public boolean adsRemoved = false;
    public boolean promoActive = false;
    public boolean adFreeGranted = false;
    /**
     * Set after billing gives a definite answer, bought or not, so later runs skip the purchase
     * query.
     */
    public boolean purchaseChecked = false;

    public String currentText = "";

    public EditText searchEditText = null;

    public boolean saveEnabled = true;

    /**
     * Inicia la publicidad si hace falta, comprueba la suscripción y muestra u
     * oculta los anuncios según el estado de compra y promoción.
     */
    public static void checkAdVisibility(NoteApp_Activity activity) {
        try {
            if (!activity.initialized) {
                // Ads are set up on the first run only. initAdView, initAdPromo and the automatic
                // banner run together, and any failure is logged without stopping the checks
                // below.
                if (activity.adController == null) {
                    try {
                        activity.initAdView();
                        activity.initAdPromo();
                        AdManager newAdManager = activity.adController;
                        if (newAdManager != null) {
                            newAdManager.iniciarAutoAdView();
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:IniPubli", Log.getStackTraceString(e));
                    }
                }
                if (activity.adController != null) {
                    if (!activity.purchaseChecked) {
                        // promoActive and the purchase state are refreshed only until
                        // purchaseChecked is set.
                        activity.promoActive = activity.adLoader.isActive();
                        // 1 = comprada, 0 = no comprada, -1 = desconocido
                        int purchaseState;
                        try {
                            BillingManager billing = activity.adManager;
                            // Billing must be connected with product details loaded. Otherwise
                            // verifyInAppBilling starts it, waiting in steps of 333 ms while it
                            // connects, and the state stays unknown for this run.
                            if (billing != null && billing.connected && billing.skuDetailsLoaded) {
                                int state = billing.checkPurchaseState(billing.getSubscriptionId(0));
                                if (state == 1) {
                                    BillingManager billing1 = activity.adManager;
                                    int ackState = billing1.getValidationState(billing1.getSubscriptionId(0));
                                    // A bought subscription whose validation state is 0 is
                                    // validated now, but it still counts as bought.
                                    if (ackState == 0) {
                                        activity.validatePurchaseSubscription();
                                    }
                                    purchaseState = 1;
                                } else if (state == 0) {
                                    purchaseState = 0;
                                } else {
                                    purchaseState = -1;
                                }
                            } else {
                                activity.verifyInAppBilling();
                                purchaseState = -1;
                            }
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_NoteApp:VerifEstCompraMyInApp", Log.getStackTraceString(e));
                            purchaseState = -1;
                        }
                        activity.hasSubscription = purchaseState == 1;
                        activity.adsDisabledFlag = activity.hasSubscription;
                        GestorApp gestor = appConfig;
                        if (gestor != null) {
                            activity.hasTrial = gestor.promoToday;
                            activity.adFreeGranted = gestor.libPubliValid;
                            // Only a definite 0 or 1 stops the re-checks. -1 leaves
                            // purchaseChecked false, so the next run asks again.
                            if (purchaseState != -1) {
                                activity.purchaseChecked = true;
                                // A user without a purchase cannot keep accessLevel 0: it is
                                // forced back to 1 and saved, so the bars are hidden again.
                                if (purchaseState == 0 && activity.accessLevel == 0) {
                                    activity.accessLevel = 1;
                                    BaseConfig config = gestor.userConfig;
                                    if (config != null) {
                                        config.setValue("OcultarBarraNavega", String.valueOf(1));
                                        appConfig.updateConfig();
                                    }
                                }
                            }
                        }
                    }
                    // && binds tighter than ||. Ads are hidden either when AdManager.modo is 0 and
                    // they are not already off, or when an entitlement holds (subscription, code
                    // grant, trial or promo) and they have not been removed yet. A subscriber with
                    // modo 2 hides them once, and adsRemoved then stops this branch from
                    // repeating.
                    if (AdManager.modo == 0 && !activity.adController.dPubSi
                            || (activity.hasSubscription || activity.adFreeGranted || activity.hasTrial
                            || activity.promoActive) && !activity.adsRemoved) {
                        AdManager adManager = activity.adController;
                        adManager.dPubSi = true;
                        adManager.bannerSuspended = true;
                        adManager.interstitialSuspended = true;
                        adManager.mostAdView(false);
                        activity.adsRemoved = true;
                    } else {
                        // Ads come back only when modo is not 0 and no entitlement holds. A user
                        // with an entitlement whose ads are already removed falls through and
                        // nothing changes.
                        if (AdManager.modo != 0 && !activity.hasSubscription && !activity.adFreeGranted
                                && !activity.hasTrial && !activity.promoActive) {
                            AdManager adManager = activity.adController;
                            if (!adManager.bannerSuspended) {
                                try {
                                    adManager.iniciarAutoAdView();
                                } catch (Exception e) {
                                    AppUtils.sendInfo("Error_NoteApp:CheckPubli 1", Log.getStackTraceString(e));
                                }
                            }
                            AdManager adManager1 = activity.adController;
                            if (!adManager1.interstitialSuspended) {
                                adManager1.cargInters();
                            }
                            activity.adController.autoIniciarAdInters();
                            AdManager adManager2 = activity.adController;
                            // The banner is switched back on only when it was off (dPubSi) or
                            // pubList is false.
                            if (adManager2.dPubSi || !adManager2.pubList) {
                                adManager2.dPubSi = false;
                                adManager2.bannerSuspended = false;
                                adManager2.interstitialSuspended = false;
                                adManager2.mostAdView(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CheckPubli", Log.getStackTraceString(e));
        }
    }

    /**
     * Toggles the note view between 0 and 1, rebuilds the layout and adapter, stores the value
     * under VistCyAVent and refreshes the icons.
     */
    public void BtCambVistaCyA(View View) {

        try {
            if (N_VistaTextoNota == 0) {
                N_VistaTextoNota = 1;
            } else {
                N_VistaTextoNota = 0;
            }
            iniVistaCyA();
            // iniVistaCyA has just replaced fileListAdapter, so this notifies the new adapter.
            fileListAdapter.notifyDataSetChanged();
            if (appConfig != null) {
                if (appConfig.userConfig != null) {
                    appConfig.userConfig.setValue("VistCyAVent", String.valueOf(N_VistaTextoNota));
                    appConfig.updateConfig();
                }
            }
            updateIcons();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CambVistaCyA",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Close button of the editor: it follows the same path as Back in the editor, then hides the
     * bars and the keyboard.
     */
    public void BtSalirET(View view) {

        try {
            if (exitClickTimer != null) {
                exitClickTimer.onClick("SalirET", -1, null);
            }
            hideNavigationBar(false);
            hideKeyboard(noteEditor);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtSalirET",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Closes the backup manager's dialog and its list connection, then opens the upload activity
     * with a flag asking it to create and upload a backup.
     */
    public void BtDialog_RealizarCpSegAhora_GestBackup_GDrive(View view) {
        try {
            BackupDialogManager manager = backupGDriveManager;
            if (manager != null) {
                // Cierra la ventana de diálogo del gestor de copias
                try {
                    manager.dialog.dismiss();
                    manager.dialog = null;
                    manager.closeListConnection();
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_GestorBackup_GDrive:CerrarVentDialog",
                            Log.getStackTraceString(e));
                }
            }

            Intent intentRConfi = new Intent(hostActivity, Activity_SubirBackup_GDrive.class);
            intentRConfi.putExtra("GenerarSubirBackup_GDrive", true);
            hostActivity.startActivity(intentRConfi);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtDialog_RealizarCpSegAhora_GestBackup_GDrive",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the new-note dialog; null means create a note, not rename one.
     */
    public void BtInsertFNotaNueva(View view) {

        try {
            showNewNoteDialog(null);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:BtInsertFNotaNueva",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Flips the sort order and reloads the list, which also switches the order icon.
     */
    public void BtInvertirOrdCyA(View view) {
        try {
            notesNavigator.reversedOrder = !notesNavigator.reversedOrder;
            resetNoteCacheDir();

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:InvertirOrdCyA",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the store's subscription page for subscription 0 of this package. adManager must
     * exist; if it does not, the exception is only logged.
     */
    public void GSAGP(View view) {

        try {
            String subscriptionId = adManager.getSubscriptionId(0);
            String packageName = hostActivity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "https://play.google.com/store/account/subscriptions"
                            + "?sku=" + subscriptionId + "&package=" + packageName));
            hostActivity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:GestionSuscripcionAppGooglePlay",
                    android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the install-check dialog in exitDialog unless the activity is finishing or the dialog
     * is already up. In verifPQMode 2 it cannot be closed: each dismissal shows it again, with the
     * exit dialog on top.
     */
    public final void showPirateInfoDialog() {

        trackEvent("DialogInfoCpPirata");

        try {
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
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                exitDialog.show();
                isPirateDialogShowing = true;

                // Outside mode 2 the close button dismisses the dialog and clears the slot. In
                // mode 2 the close button gets no listener and only the dismiss listener acts.
                if (appConfig.verifPQMode != 2) {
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
                            if (exitDialog != null) {
                                exitDialog.dismiss();
                                exitDialog = null;
                            }
                            // The flag is cleared before the recursive call; otherwise the guard
                            // at the top would stop the dialog from reappearing.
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

    /**
     * Sets the editor typeface, and the vertical offset of its ruled lines, from textFontIndex and
     * textSize. lineGap is always 0.
     */
    public final void applyTypography() {
        String[] fonts = getFontPaths();

        try {
            if (textFontIndex == 0) {
                // Each offset is linear in textSize and equals the leading constant when it
                // is 10. Larger values give smaller offsets. With the default of 28, this case gives
                // 29 - 0.0857 * 18 ≈ 27.46.
                float lineOffset = 29 - (0.08571428571f * (textSize - 10));
                noteEditor.setTypeface(Typeface.DEFAULT);
                noteEditor.offsetY = lineOffset;
                noteEditor.lineGap = 0.0F;
            } else {
                // Index 0 uses the default typeface, so fonts[0] is never read here. The fonts
                // array must reach index 10. A value above 10 that is still in range sets the
                // typeface but leaves the offset unchanged.
                Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), fonts[textFontIndex]);
                noteEditor.setTypeface(typeface);

                if (textFontIndex == 1) {
                    // At the default size of 28: 23 - 0.657 * 18 ≈ 11.17.
                    float lineOffset = 23 - (0.6571428571f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 2) {
                    float lineOffset = 30 - (0.05714285714f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 3) {
                    // The steepest slope: at size 28 this gives 14 - 1.657 * 18 ≈ -15.83, so
                    // offsetY can go below zero.
                    float lineOffset = 14 - (1.657142857f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 4) {
                    float lineOffset = 18 - (1.2f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 5) {
                    float lineOffset = 19 - (1.0714285714f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 6) {
                    float lineOffset = 17 - (1.157142857f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 7) {
                    float lineOffset = 21 - (0.8428571429f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 8) {
                    float lineOffset = 22 - (0.7714285714f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 9) {
                    float lineOffset = 24 - (0.5714285714f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                } else if (textFontIndex == 10) {
                    // At size 28: 20 - 1.171 * 18 ≈ -1.09.
                    float lineOffset = 20 - (1.1714286f * (textSize - 10));
                    noteEditor.offsetY = lineOffset;
                    noteEditor.lineGap = 0.0F;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ActTipografiaTexto",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Re-reads the current folder of notesNavigator, tells the adapter, and refreshes the view and
     * order icons. It touches views, so callers off the UI thread post it with runOnUiThread.
     */
    public final void resetNoteCacheDir() {
        try {
            notesNavigator.loadDirectory(notesNavigator.getCurrentPath());
            fileListAdapter.notifyDataSetChanged();
            updateIcons();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ActVentCacheDirNave",
                    Log.getStackTraceString(e));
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
                // The cast also works for the grid, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Obtener el primer ítem visible y su posición
                // -1 means no item was visible. 0 is used when there was no manager yet.
                currentPosition = layoutManager1.findFirstCompletelyVisibleItemPosition();
            } else {
                currentPosition = 0;
            }

            // nuevaVista 1 gives a horizontal linear list (setOrientation 0), 2 a vertical linear
            // list and 3 a four-column grid. Any other value reuses the previous layoutManager
            // field and leaves currentNoteIndex unchanged.
            int layoutIndex = nuevaVista - 1;
            if (layoutIndex != 0) {
                if (layoutIndex != 1) {
                    if (layoutIndex == 2) {
                        layoutManager = new GridLayoutManager(this, 4);
                        viewMode = 3;
                        currentNoteIndex = viewMode;
                    }
                } else {
                    layoutManager = new LinearLayoutManager(this, 1, false);
                    viewMode = 2;
                    currentNoteIndex = viewMode;
                }
            } else {
                (layoutManager = new LinearLayoutManager(this, 1, false)).setOrientation(0);
                currentNoteIndex = viewMode;
            }
            // A fresh manager is set every time, which is why the position saved above is scrolled
            // back to.
            recyclerView.setLayoutManager(layoutManager);

            // Restaurar la posición anterior
            recyclerView.scrollToPosition(currentPosition);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:cambVistaRecyclerView",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Stops a running library capture by clearing its flag. Called before the micro menu, when
     * closing the editor, on every key press and in onStop.
     */
    public final void clearSegPlanoFlag() {
        try {
            if (voiceCapture != null) {
                if (voiceCapture.capturing == true) {
                    voiceCapture.capturing = false;
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DetPosAccSegPlano",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Archives the top-level entries of rootDir whose names contain NApp_, Alarm or NAppFiles into
     * backupDir/fileName, under the folder dirCpSegUnu that both restore methods read back.
     * Returns 1, or -3 when rootDir is missing, or -1 on error.
     */
    public final int createBackupCopy(String rootDir, String backupDir, String fileName) {

        try {
            File backup = new File(rootDir);
            if (!backup.isDirectory()) return -3;

            backup = new File(backupDir);
            if (!backup.isDirectory()) backup.mkdirs();

            FileNavigator fileNavegador = new FileNavigator();
            fileNavegador.rootPath = rootDir;
            fileNavegador.loadDirectory(rootDir);
            // The test is contains, not startsWith, so a name with one of these pieces anywhere in
            // it is included.
            for (int i = 0; i < fileNavegador.count; i++) {
                // Seleccionar notas, alarmas y archivos de la app
                if (fileNavegador.names[i].contains("NApp_") || fileNavegador.names[i].contains("Alarm")
                        || fileNavegador.names[i].contains("NAppFiles")) {
                    fileNavegador.setSelected(i, true);
                } else {
                    Log.i("", "");
                }
            }

            UnuArchive zipsave = new UnuArchive();
            zipsave.insertAll(fileNavegador.getSelectedPaths(), "dirCpSegUnu");
            zipsave.encapsulate(backupDir + "/" + fileName);
            return 1;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:CrearCpSeg", Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Destruye todas las instancias, conexiones y recursos activos de la
     * interfaz para liberar memoria. Cada bloque está en su propio try/catch
     * para evitar que un fallo detenga la liberación completa.
     */
    public final void destroyInterface() {
        try {
            if (adController != null) {
                // destroyAds runs before the reference is dropped, so the ad views are released.
                adController.destroyAds();
                adController = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 1", Log.getStackTraceString(e));
        }

        try {
            if (adLoader != null) {
                adLoader = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 2", Log.getStackTraceString(e));
        }

        try {
            if (adManager != null) {
                android.util.Log.i("In-App", "Stop_InApp");
                // The inner try makes sure adManager is set to null even when release throws.
                try {
                    adManager.release();
                } catch (Exception e) {
                    android.util.Log.i("In-App", "Error: Stop_InApp");
                }
            }
            adManager = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 3", Log.getStackTraceString(e));
        }

        try {
            if (notesNavigator != null) {
                notesNavigator = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 4", Log.getStackTraceString(e));
        }

        try {
            if (fileListAdapter != null) {
                fileListAdapter = null;
            }
            notesRecyclerView = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 5", Log.getStackTraceString(e));
        }

        try {
            if (noteEditor != null) {
                noteEditor.setText("");
            }
            noteEditor = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 6", Log.getStackTraceString(e));
        }

        try {
            if (voiceCapture != null) {
                // The capture's handler is dropped first. The transcriber is destroyed only after
                // capturing has been cleared.
                if (voiceCapture.handler != null) {
                    voiceCapture.handler = null;
                }
                if (voiceCapture.transcriber != null) {
                    voiceCapture.capturing = false;
                    voiceCapture.transcriber.destroy();
                    voiceCapture.transcriber = null;
                }
            }
            voiceCapture = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 7", Log.getStackTraceString(e));
        }

        try {
            if (localBackupDialog != null) {
                localBackupDialog = null;
            }
            if (backupGDriveManager != null) {
                // Both the upload and the list connections are closed before the manager is
                // dropped.
                backupGDriveManager.closeUploadConnection();
                backupGDriveManager.closeListConnection();
                backupGDriveManager = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 8", Log.getStackTraceString(e));
        }

        try {
            if (deleteClickTimer != null) deleteClickTimer = null;
            if (microClickTimer != null) microClickTimer = null;
            if (exitClickTimer != null) exitClickTimer = null;
            if (hiddenInfoListener != null) hiddenInfoListener = null;
            if (deviceIdClickTimer != null) deviceIdClickTimer = null;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 9", Log.getStackTraceString(e));
        }

        try {
            // Three dialog slots are dismissed here; alertaDialog_AutoPublic and alertaDialog_HELP
            // are not.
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
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 10", Log.getStackTraceString(e));
        }

        try {
            // interrupt only asks the save and backup threads to stop; it does not wait for them.
            if (saveThread != null) {
                saveThread.interrupt();
                saveThread = null;
            }
            if (backupThread != null) {
                backupThread.interrupt();
                backupThread = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 11", Log.getStackTraceString(e));
        }

        try {

            // appConfig is static and shared. It is cleared last, so the steps above can still use
            // it, and afterwards every static user sees null until it is set again.
            if (appConfig != null) {
                appConfig.onExit();
                appConfig = null;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DestruirInterfaz 12", Log.getStackTraceString(e));
        }
    }

        public BackupDialogManager backupDialogManager;
        public ImageView headerIcon;
        public SwitchCompat settingSwitch;
        public int columnCount;
        public ImageView menuIcon;
        public ImageView footerIcon;
        public boolean adsEnabled = true;
        public boolean logicBlock = false;

        public int stampedIndex = 0;
        public int reglonesVisiblesInt = 7;
        public int mVistaDef = 1;
        public int notificacionesInt = 0;

        public LinearLayout infoLayout = null;

        public boolean isDialogReiniciarUltVersion = false;

        /**
         * Does the same as autoPromoRunnable and logs under the same tag.
         */
        public final Runnable visualAutoPromoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    NoteApp_Activity.showRemoveAdsDialog(NoteApp_Activity.this);
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_NoteApp:Run_HVisualAutoPromo", Log.getStackTraceString(e));
                }
            }
        };

        public String inputText = "";
        public boolean desactActivarDescubirAds = false;
        public EditText inputEditText = null;
        public int colorTranspar = 0;

        // Cleared once the password recovery e-mail has been requested
        public boolean mAutoSaveSettings = true;


        /**
         * Version notice in dialogSecondary, skipped while finishing or when already shown. With
         * versionState 3 it cannot be closed: each dismissal shows it again, with the exit dialog
         * on top. Otherwise the close button dismisses it.
         */
        public final void showInfoDialog_II() {
            trackEvent("DialogInfoUltAct");// Report event

            try {
                if (hostActivity.isFinishing() || isDialogReiniciarUltVersion) {
                    return;
                }

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_infoultact,
                        (ViewGroup) findViewById(R.id.DialogInfoUltAct));
                ImageView btAceptarIV_3 = dialogView.findViewById(R.id.BtIV_DialogCerrar);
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
                            // Cleared before the recursive call, so the guard at the top lets the
                            // dialog show again.
                            isDialogReiniciarUltVersion = false;
                            showInfoDialog_II();
                            showExitDialog(NoteApp_Activity.this);
                        }
                    });

                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:DialogInfoUltAct", Log.getStackTraceString(e));
            }
        }

        /**
         * Sends a one-line report, and only when appConfig.infoError is set. type picks its tag: 1
         * (I) from initAdView, 2 (R) from onRestart, 3 (S) from onStop, 4 (F) from exitApp; other
         * values send it untagged.
         */
        public final void sendRealtimeEnvInfo(int type) {
            String reportText, reportAddress;
            try {
                reportText = "";
                if (appConfig != null) {
                    if (appConfig.infoError) {
                        if (type == 1) {
                            reportText += "<I>";
                        } else if (type == 2) {
                            reportText += "<R>";
                        } else if (type == 3) {
                            reportText += "<S>";
                        } else if (type == 4) {
                            reportText += "<F>";
                        }

                        // App, device, version, time and ad counters are added only when
                        // adController exists; otherwise only the tags are sent.
                        if (adController != null) {
                            reportText += "App=" + appConfig.appName + ";Id=" + appConfig.deviceInfo.getValue("Id") +
                                    ";RV=" + appConfig.refVersion +
                                    ";H=" + getCurrentTime() +
                                    ";AP=" + AdManager.autoAdShownCount + "/" + AdManager.autoAdClickCount +
                                    ";PB=" + AdManager.bannerLoadTotal + "/" + AdManager.bannerOpenCount + "+" + AdManager.bannerLoadCount +
                                    ";PI=" + AdManager.interstitialLoadTotal + "/" + AdManager.interstitialEventCount + "+" + AdManager.interstitialLoadCount;
                        }

                        if (type == 1) {
                            reportText += "</I>";
                        } else if (type == 2) {
                            reportText += "</R>";
                        } else if (type == 3) {
                            reportText += "</S>";
                        } else if (type == 4) {
                            reportText += "</F>";
                        }

                        reportAddress = appConfig.publiKey;

                        try {
                            // The report goes out on a new thread to publiKey on port 14390. A
                            // failure to start the thread is dropped silently.
                            new Thread(new JamReportTask(reportAddress, 14390, reportText)).start();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:EnvInfoSegTiempoReal", Log.getStackTraceString(e));
            }
        }

        /**
         * Connects the Drive backup manager at most once per calendar day while daily backup is
         * on. DiaGBup holds the last day; a new day rewrites it and connects the manager, creating
         * the manager if needed.
         */
        public void checkDailyBackup() {
            try {
                File dayFile;
                String storedDay;
                long fileLength;
                int today;
                if (autoBackupMode == 1) {// Automatic daily backup: once per day of the month
                    today = Calendar.getInstance().get(Calendar.DATE);

                    dayFile = new File(appConfig.externalDir + "/.CpSeg/DiaGBup");
                    if (dayFile.isFile()) {
                        fileLength = dayFile.length();

                        // Only a file of 1 or 2 bytes is read (days 1 to 31). An empty or longer
                        // file is left as it is and nothing starts. Example: stored 7 with today 8
                        // writes 8 and connects.
                        if (fileLength > 0 && fileLength < 3) {
                            storedDay = FileUtils.readFragment(dayFile, 0L, (int) fileLength, 0);
                            if (storedDay != null) {
                                if (today != Integer.parseInt(storedDay)) {
                                    FileUtils.writeText(String.valueOf(today), dayFile, 0, false);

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
                        // First run: the file is created holding today's day, and no backup
                        // starts.
                        if (!new File(appConfig.externalDir + "/.CpSeg").isDirectory()) {
                            new File(appConfig.externalDir + "/.CpSeg").mkdirs();
                        }

                        if (dayFile.createNewFile()) {
                            if (dayFile.isFile()) {
                                FileUtils.writeText(String.valueOf(today), dayFile, 0, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:Generar_CrearCpSeg_GestBackup_GDrive", Log.getStackTraceString(e));
            }
        }

        /**
         * Logs arg as an analytics event with no parameters when the session and its analytics
         * exist. Failures are only reported.
         */
        public final void trackEvent(String arg) {
            try {
                if(appConfig != null) {
                    if(appConfig.analytics != null){
                        if (appConfig.analytics != null) {
                            try {
                                appConfig.analytics.mFirebaseAnalytics.logEvent(arg, null);
                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics", Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:InfoSegui -> Nomb:"+arg, Log.getStackTraceString(e));
            }
        }


        /**
         * Creates the promo tracker once from the session folders; later calls keep the same
         * instance.
         */
        public final void initAdPromo() {
            try {
                if (adLoader == null) {
                    adLoader = new PromoTracker(appConfig.filesDir, appConfig.externalDir);
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IniAdPromo", Log.getStackTraceString(e));
            }
        }

        public final void initAdView() {
            try {
                if (appConfig != null) {
                    if (adController == null) {
                        adController = new AdManager(this, appConfig.publiKey, appConfig.gestorPhpPath, appConfig.filesDir + appConfig.autoPublicDir);
                    }
                    // promoFirst 0 always uses the top slot, 1 always the bottom one, and 2 uses
                    // adPosition. The top branch stores 1 and the bottom stores 0, so with
                    // promoFirst 2 the next start picks the other slot. Any other promoFirst shows
                    // no banner, but the interstitial still loads.
                    if (adController != null) {
                        // The banner goes at the top or at the bottom depending on the configured position
                        if (appConfig.promoFirst == 0 ||
                                (appConfig.promoFirst == 2 && adPosition == 0)) {
                            adView = findViewById(R.id.AdPubliArriba);
                            adView.setVisibility(View.VISIBLE);
                            adController.cargarAdView(adView, hostActivity.getResources().getString(R.string.AdPubli_Banner_id));

                            try {
                                if (appConfig.userConfig != null) {
                                    appConfig.userConfig.setValue("UltPosInterfazPubli", "1");
                                }
                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_NoteApp:IniAdView->InsertValor1", Log.getStackTraceString(e));
                            }
                        } else if (appConfig.promoFirst == 1 ||
                                (appConfig.promoFirst == 2 && adPosition == 1)) {
                            adView = findViewById(R.id.AdPubliAbajo);
                            adView.setVisibility(View.VISIBLE);
                            adController.cargarAdView(adView, hostActivity.getResources().getString(R.string.AdPubli_Banner_id));

                            try {
                                if (appConfig.userConfig != null) {
                                    appConfig.userConfig.setValue("UltPosInterfazPubli", "0");
                                }
                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_NoteApp:IniAdView->InsertValor2", Log.getStackTraceString(e));
                            }
                        }

                        String intersId = hostActivity.getResources().getString(R.string.AdPubli_Inters_id);
                        try {
                            adController.interstitialAdUnitId = intersId;
                            adController.cargInters();
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:IniGestAdInters", Log.getStackTraceString(e));
                        }

                        try {
                            sendRealtimeEnvInfo(1);
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_NoteApp:IniAdView->MyAnalyticsApp 1", Log.getStackTraceString(e));
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IniAdView", Log.getStackTraceString(e));
            }
        }

        /**
         * Builds the Drive backup manager once. Its onStateChanged callback maps action 1 to a
         * local backup, 2 to saving the backup mode, 3 to downloading the selected backup, 4 to
         * restoring it, and 0 to refreshing the daily marker when the mode is 1.
         */
        public final void initBackupManager() {
            try {
                if (backupGDriveManager == null) {
                    BackupDialogManager manager = new BackupDialogManager(hostActivity, "AppNApp_GDrive") {
                        @Override
                        public void onStateChanged(int action) {
                            try {
                                if (action == 1) {
                                    NoteApp_Activity.createLocalBackup(NoteApp_Activity.this);
                                } else if (action == 2) {
                                    // Stores the chosen backup mode
                                    autoBackupMode = mode;
                                    try {
                                        if (NoteApp_Activity.appConfig != null) {
                                            if (NoteApp_Activity.appConfig.userConfig != null) {
                                                NoteApp_Activity.appConfig.userConfig.setValue("BackupApp", String.valueOf(mode));
                                                NoteApp_Activity.appConfig.updateConfig();
                                                // Turning daily backup on writes today's marker, so
                                                // checkDailyBackup does not connect again until
                                                // another day.
                                                if (mode == 1) {
                                                    NoteApp_Activity.writeDailyBackupMarker(NoteApp_Activity.this);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppUtils.sendInfo("Error_App:accGuardConfBackupApp", Log.getStackTraceString(e));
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
                                    // With the fields set below, this is
                                    // externalDir/.CpSeg/Restaurar_Backup.bup; the selected Drive
                                    // file is downloaded into it.
                                    File restoreFile = new File(backupDir + "/" + backupName + fileSuffix);
                                    if (!restoreFile.exists()) {
                                        try {
                                            restoreFile.createNewFile();
                                        } catch (Exception e) {
                                            Log.e("", "");
                                        }
                                    }
                                    if (restoreFile.exists()) {
                                        listConnection.downloadFile(selectedIndex, restoreFile);
                                    }
                                } else if (action == 4) {
                                    // Restores into rootFolderName, which is externalDir, from
                                    // backupDir; the result is kept in restoreResult.
                                    restoreResult = NoteApp_Activity.restoreCpSegBackup(NoteApp_Activity.this, rootFolderName, backupDir, backupName + fileSuffix);
                                } else if (action == 0 && mode == 1) {
                                    NoteApp_Activity.writeDailyBackupMarker(NoteApp_Activity.this);
                                }
                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_NoteApp:IniMotorBackup_GestGDrive->Listener", Log.getStackTraceString(e));
                            }
                        }
                    };
                    backupGDriveManager = manager;
                    // These fields are set after the callback is defined; the callback reads them
                    // only when it fires later.
                    manager.rootDir = "NoteApp";
                    manager.altDir = "BackupNApp";
                    manager.rootFolderName = appConfig.externalDir;
                    manager.backupDir = appConfig.externalDir + "/.CpSeg";
                    backupGDriveManager.backupPrefix = "BackupNAppAuto_";
                    backupGDriveManager.backupName = "Restaurar_Backup";
                    backupGDriveManager.fileSuffix = ".bup";
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IniMotorBackup_GestGDrive", Log.getStackTraceString(e));
            }
        }

        /**
         * Sends the password-recovery request once per activity instance. With a stored email and
         * mAutoSaveSettings still true, it sends App, language code, email and password and then
         * clears the flag; later presses only repeat the message.
         */
        public void UsuOlvidoContraEnvioEmail(View v) {
            try {
                String txtA, txtB, txtC;
                String[] keyA, valueA;
                Codec MyCodec;
                txtA = getAccessEmail();

                // getAccessEmail returns Null when the file is missing or unreadable, and that
                // counts as no email.
                if (txtA.length() > 0 && !txtA.equals("Null")) {
                    if (mAutoSaveSettings) {


                        MyCodec = new Codec();
                        // The request path comes from Codec.encode with the app name and a fixed
                        // string.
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

                        accessResultText.setText(hostActivity.getString(R.string.GTvEmailRecuperacionClave));
                        mAutoSaveSettings = false;
                    } else {
                        accessResultText.setText(hostActivity.getString(R.string.GTvEmailRecuperacionClave));
                    }
                } else {
                    accessResultText.setText(hostActivity.getString(R.string.GTvNoIntrodujoEmail));
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:UsuOlvidoContraEnvioEmail", Log.getStackTraceString(e));
            }
        }

        /**
         * N_VistaTextoNota 1 chooses the four-column grid and passes true as the adapter's third
         * argument. Any other value chooses the vertical list and passes false.
         */
        public final void iniVistaCyA() {
            try {

                boolean isListView = true;

                if (N_VistaTextoNota == 1) {
                    columnCount = 3;
                } else {
                    columnCount = 2;
                    isListView = false;
                }

                changeRecyclerLayout(notesRecyclerView, columnCount);

                fileListAdapter = new ExplorerAdapter(this, notesNavigator, isListView) {
                };
                // A new adapter is built on every call, with its permission display turned off.
                fileListAdapter.showPermissions = false;

                notesRecyclerView.setAdapter(fileListAdapter);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IniVistaCyA", Log.getStackTraceString(e));
            }
        }

        /**
         * The note list adapter; its rows read and open notes through activity.
         */
        public static class ExplorerAdapter extends FileListAdapter {
            public final NoteApp_Activity activity;

            public ExplorerAdapter(NoteApp_Activity activity, FileNavigator model, boolean isGridMode) {
                super(activity, model, isGridMode);
                this.activity = activity;
            }
        }

        /**
         * Logs the option, then opens a store listing when userConfig.isPlayStoreApp is set, or a
         * web page otherwise. Options 1 to 8 each have a target; any other option leaves the
         * intent without data. Afterwards it sets ValorarApp to -1 and closes the three shared
         * dialogs.
         */
        public void redirectToGooglePlay(int opt) {
            try {
                Bundle bundle;
                if (appConfig != null) {
                    if (appConfig.analytics != null) {
                        try {
                            bundle = new Bundle();
                            bundle.putInt("PulsoRedirGooglePlay", opt);
                            appConfig.analytics.mFirebaseAnalytics.logEvent("RedirGooglePlay", bundle);
                        } catch (Exception e) {
                            AppUtils.sendInfo("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueInt", Log.getStackTraceString(e));
                        }
                    }
                }
            }catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:InfoSegui1 -> NombEvent:" + "RedirGooglePlay", Log.getStackTraceString(e));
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
                    hostActivity.startActivity(intGooglePlay);

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
                    AppUtils.sendInfo("Error_NoteApp:IrGooglePlay 1", Log.getStackTraceString(e));
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IrGooglePlay 2", Log.getStackTraceString(e));
            }

            try {
                if (appConfig != null) {
                    if (appConfig.userConfig != null) {
                        // Set to -1 on every call, whichever option was used.
                        appConfig.userConfig.setValue("ValorarApp", "-1");// Valoración App
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_NoteApp:IrGooglePlay 3", Log.getStackTraceString(e));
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
                AppUtils.sendInfo("Error_NoteApp:IrGooglePlay 4", Log.getStackTraceString(e));
            }
        }

    // DATOS DE INICIO
    public final void handleStartupChecks() {
        // The first block runs once per session, until appConfig.ready is set: tutorial, pending
        // rating dialog and server info. The version and install checks below run on every
        // onResume.
        try {
            if (appConfig != null && !appConfig.ready) {
                if (appConfig.userConfig != null) {
                    // Verificar Tutorial (si queda alguna)
                    if (appConfig.userConfig.getValue("OpTuto") != null) {
                        // A stored count of 1 or more is reset to 0 before the help dialog shows,
                        // so the tutorial shows only once.
                        if (Integer.parseInt(appConfig.userConfig.getValue("OpTuto")) >= 1) {
                            try {
                                appConfig.userConfig.setValue("OpTuto", "0");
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

                // Because appConfig is static, ready survives recreation, and this block is
                // skipped until a new session is built.
                appConfig.ready = true;
            }

            if (appConfig != null) {
                // Verifica el estado de la version
                if ((appConfig.versionState == 2) || (appConfig.versionState == 3)) {
                    showInfoDialog_II();
                }

                // Verificacion de la instalacion segun el modo configurado
                if (appConfig != null && appConfig.verifPQEnabled && appConfig.pqResult == 0) {
                    // Modes 1 and 2 show the install-check dialog, modes 3 and 4 the version
                    // notice; any other mode shows nothing.
                    if ((appConfig.verifPQMode == 1) || (appConfig.verifPQMode == 2)) {
                        showPirateInfoDialog();
                    } else if ((appConfig.verifPQMode == 3) || (appConfig.verifPQMode == 4)) {
                        showInfoDialog_II();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:MostrarDialogGA", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataPack) {
        // Request code 1 is speech from startVoiceRecognition; 2, 3 and 4 are picked images,
        // videos and audio; 2219, handled below, is a Drive sign-in result.
        if (requestCode == 1) {

            if ((resultCode == Activity.RESULT_OK)) {
                try {
                    // Agregar el texto reconocido
                    ArrayList<String> textRecognition = dataPack.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String currentText = noteEditor.getHtml() + " ";
                    // Only the best match is used, appended after a space.
                    currentText = currentText + textRecognition.get(0);

                    noteEditor.setHtml(currentText);

                } catch (Exception e) {
                    Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.GTextToast_ErrorMicrofono), Toast.LENGTH_SHORT).show();
                    AppUtils.sendInfo("Error_NoteApp:onActivityResult->RAct_ReconocimientoVoz", Log.getStackTraceString(e));
                }
            }


        } else if ((requestCode == 2 || requestCode == 3 || requestCode == 4) && (dataPack != null)) { // Insertar imagen, video o audio al texto enriquecido
            try {
                // The name keeps the part of the last path segment after its last slash, with :, ;
                // and spaces replaced by underscores. Example: a segment image:1234 becomes
                // image_1234, and an image is then stored as image_1234.jpg.
                Uri uriSt = dataPack.getData();

                // Obtener nombre del archivo
                String mediaName = uriSt.getLastPathSegment().substring(uriSt.getLastPathSegment().lastIndexOf("/") + 1);

                // Limpiando texto de caracteres invalidos
                String[] textClear = {":", ";", " "};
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
                // is stored as "photo.jpg.jpg". Files of type 8 go to gifFolder as ".gif",
                // and every other image goes to imageFolder as ".jpg".
                if (requestCode == 2) { // Imagen
                    if (extType == 8) {
                        fileExt = ".gif";
                        carpName = noteEditor.gifFolder;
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
                    carpName = noteEditor.videoFolder;
                    fileCopier = new FileCopier(hostActivity);
                    loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                } else if (requestCode == 4) { // audio
                    fileExt = ".mp3";
                    carpName = noteEditor.audioFolder;
                    fileCopier = new FileCopier(hostActivity);
                    loadReady = fileCopier.copyUriToDir(uriSt, carpName, mediaName + fileExt, false);
                }
                if ((loadReady)) {
                    // insertImage is used for every media type, with the full path of the stored
                    // copy.
                    noteEditor.insertImage(carpName + "/" + mediaName + fileExt);  // Se inserta archivo
                }
            } catch (Exception e) {
                Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.GTvErrorCargar), Toast.LENGTH_SHORT).show();
                AppUtils.sendInfo("Error_NoteApp:onActivityResult->RAct_InsertImg", Log.getStackTraceString(e));
            }


        }

        if (backupGDriveManager != null) {
            if (backupGDriveManager.uploadConnection != null) {
                // The same sign-in result is forwarded to each of the upload and list connections
                // that has a driver.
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

        // super runs last, after every branch.
        super.onActivityResult(requestCode, resultCode, dataPack);
    }

    /**
     * Returns what follows the first colon of the stored pwd:email line, so abc:Null gives Null. A
     * line without a colon is returned whole, and any error gives Null.
     */
    public final String getAccessEmail() {
        try {
            File fileOut = new File(appConfig.filesDir + hostActivity.getString(R.string.CarpFileGuardContraEmail));
            String vDatos;
            int size = (int) fileOut.length();
            vDatos = FileUtils.readFragment(fileOut, 0L, size, 0);

            String getAccessData = vDatos;
            int pos = vDatos.indexOf(':');
            getAccessData = getAccessData.substring(pos + 1);

            return getAccessData;

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ObtEmailAcceso", Log.getStackTraceString(e));

            return "Null";
        }
    }

    /**
     * Returns what precedes the first colon: abc:Null gives abc. A line without a colon makes
     * substring(0, -1) throw, so the result is Null.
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
            // Reads each stored setting into its field. A missing or non-numeric value is replaced
            // by the default, which is written back. A value that passes the number check but
            // fails parseInt lands in the catch, which sets the default without writing it. The
            // field initializers only remain when appConfig or userConfig is null.
            if (appConfig != null) {
                if (appConfig.userConfig != null) {
                    // Obtener tema seleccionado
                    try {
                        if (appConfig.userConfig.getValue("TemaApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TemaApp")) != -1) { // Opcion_Tema
                            // The theme value is only checked and not kept; what remains
                            // afterwards is that the key exists.
                            Integer.parseInt(appConfig.userConfig.getValue("TemaApp"));
                        } else {
                            appConfig.userConfig.setValue("TemaApp", "0"); // Opcion_Tema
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
                            appConfig.userConfig.setValue("Idioma", "0");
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
                            appConfig.userConfig.setValue("OcultarBarraNavega", "1"); // Primer estado de barra
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 3", Log.getStackTraceString(e));

                        accessLevel = 1;
                    }

                    // Obtener Tipografia de la aplicacion
                    try {
                        if (appConfig.userConfig.getValue("TipografiaApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TipografiaApp")) != -1) {
                            // The fallback here is 0, the default typeface, not the field's
                            // initial 6.
                            appFontIndex = Integer.parseInt(appConfig.userConfig.getValue("TipografiaApp"));
                        } else {
                            appFontIndex = 0;
                            appConfig.userConfig.setValue("TipografiaApp", "0"); // Principal Tipografia de la aplicacion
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
                            appConfig.userConfig.setValue("UltPosInterfazPubli", "1");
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
                            appConfig.userConfig.setValue("ContraIniApp", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));

                        accessMode = 0;
                    }

                    // Cargar vista de Categorias por Anchivos
                    try {
                        if (appConfig.userConfig.getValue("VistCyAVent") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VistCyAVent")) != -1) {
                            N_VistaTextoNota = Integer.parseInt(appConfig.userConfig.getValue("VistCyAVent"));
                        } else {
                            N_VistaTextoNota = 0;
                            appConfig.userConfig.setValue("VistCyAVent", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));

                        N_VistaTextoNota = 0;
                    }

                    // Cargar orden de Categorias por Anchivos
                    try {
                        if (appConfig.userConfig.getValue("OrdenCyA") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("OrdenCyA")) != -1) {
                            // Like the theme, the order value is only validated; the default write
                            // guarantees the key exists.
                            Integer.parseInt(appConfig.userConfig.getValue("OrdenCyA"));
                        } else {
                            appConfig.userConfig.setValue("OrdenCyA", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 16", Log.getStackTraceString(e));
                    }

                    // Texto Principal Tipografia
                    try {
                        if (appConfig.userConfig.getValue("TipografiaTexto") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TipografiaTexto")) != -1) {
                            // The fallback of 0 here replaces the field's initial 7.
                            textFontIndex = Integer.parseInt(appConfig.userConfig.getValue("TipografiaTexto"));
                        } else {
                            textFontIndex = 0;
                            appConfig.userConfig.setValue("TipografiaTexto", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 5", Log.getStackTraceString(e));

                        textFontIndex = 0;
                    }

                    // Tamano del Texto Principal
                    try {
                        if (appConfig.userConfig.getValue("TamText") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("TamText")) != -1) {
                            // The stored value and the default of 28 for "TamText" end up in
                            // textSize.
                            textSize = Integer.parseInt(appConfig.userConfig.getValue("TamText"));
                        } else {
                            textSize = 28;
                            appConfig.userConfig.setValue("TamText", "28");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 6", Log.getStackTraceString(e));

                        textSize = 28;
                    }

                    // Vista de Lineas en el Texto principal
                    try {
                        if (appConfig.userConfig.getValue("VistaLineas") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VistaLineas")) != -1) {
                            lineViewMode = Integer.parseInt(appConfig.userConfig.getValue("VistaLineas"));
                        } else {
                            lineViewMode = 1;
                            appConfig.userConfig.setValue("VistaLineas", "1");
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
                            // The stored default for audio capture is 1, the system recognizer,
                            // while the field itself starts at 0.
                            audioCaptureMode = 1;
                            appConfig.userConfig.setValue("CaptAudio", "1");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 9", Log.getStackTraceString(e));

                        audioCaptureMode = 1;
                    }


                    // Mostrar opciones en Menu Texto Enriquecido
                    try {
                        if (appConfig.userConfig.getValue("VerOpcTextEnriq") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("VerOpcTextEnriq")) != -1) {
                            richTextBarState = Integer.parseInt(appConfig.userConfig.getValue("VerOpcTextEnriq"));
                        } else {
                            richTextBarState = 0;
                            appConfig.userConfig.setValue("VerOpcTextEnriq", "0");
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:ObtDatConfig 17", Log.getStackTraceString(e));

                        richTextBarState = 0;
                    }

                    // BackupActiva Opcion
                    try {
                        if (appConfig.userConfig.getValue("BackupApp") != null && FormatUtils.checkNumberType(appConfig.userConfig.getValue("BackupApp")) != -1) {
                            autoBackupMode = Integer.parseInt(appConfig.userConfig.getValue("BackupApp"));
                        } else {
                            autoBackupMode = 0;
                            appConfig.userConfig.setValue("BackupApp", "0");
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
        // Consumes subscription 0 when billing is ready and its validation state is 0. Otherwise
        // it asks for the inventory through showConsultAd, which reconnects billing when needed.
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
     * Nothing here is caught. A null appConfig, externalDir or hostActivity throws to the caller. The
     * results of mkdirs are ignored, so a folder that could not be created goes unnoticed here.
     */
    public final void createAppDirectories() {

        // archivos a usar
        File fileOut = new File(appConfig.externalDir);

        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Every subfolder path is externalDir concatenated directly with a string resource, so any
        // separator must come from externalDir or the resource.
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNoteAppFile));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Texto
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNAppFileText));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Imagenes
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNAppFileImg));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Imagenes Gif
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNAppFileGif));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Videos
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNAppFileVideo));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

        // Texto enriquecido -- Audio
        fileOut = new File(appConfig.externalDir + hostActivity.getString(R.string.CarpNAppFileAudio));
        if (!fileOut.isDirectory()) {
            fileOut.mkdirs();
        }

    }

    // Verificar el estado del producto
    public void verifyInAppBilling() {
        // Creates the billing client once, starts it and waits for it, then asks for product
        // details when it is connected without them. Its callback maps billing events to
        // validation, purchase reports and result toasts.
        try {
            if ((adManager == null) || ((adManager != null) && (!adManager.connected))) {

                if (adManager == null) {
                    adManager = new BillingManager(hostActivity, new ProductIds()) {
                        @Override
                        public void notifyResult(int eventCode, String eventValue) {
                            // Event 31 validates the purchase. Event 2 reports the purchase to the
                            // server and then shows success as status 3, which schedules a
                            // restart. The listed negative codes go to handlePurchaseResult
                            // unchanged.
                            if (eventCode == 31) {
                                // Operacion de validar producto
                                NoteApp_Activity.this.validatePurchaseSubscription();

                            } else if (eventCode == 2) {
                                // Operacion de compra
                                try {
                                    try {
                                        String[] text = {"App", "TipoCompra", "HoraCompra", "DatDisp"};
                                        String[] textVal = {appConfig.appName, "Suscripcion", NoteApp_Activity.this.pendingText, appConfig.deviceInfo.describe()};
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
                    // start also runs again whenever the client exists but is not connected.
                    adManager.start();

                    // Espera hasta ~4 segundos (12 x 333 ms) mientras conecta
                    int count = 12;
                    do {
                        SystemClock.sleep(333L);
                        count--;
                    } while (adManager.connecting && count > 0);
                }
            }

            // Product details are requested only when connected and not yet loaded;
            // checkAdVisibility waits for both before it reads the purchase state.
            if ((adManager != null) && (adManager.connected) && (!adManager.skuDetailsLoaded)) {
                adManager.queryInventory();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:VerifMyInApp", Log.getStackTraceString(e));
        }
    }
    /**
     * Rich text toolbar, shown or hidden according to richTextBarState.
     */
    public LinearLayout richTextBar;
    public int previousLength;
    public boolean appColorBarraNavegaBlanco = true;
    public int extraMode = 0;

    /**
     * Replaces one of Typeface's static typefaces (such as MONOSPACE), so views that use it
     * everywhere in the app draw with newTypeface.
     */
    private static void setDefaultFont(String staticTypefaceFieldName, Typeface newTypeface) throws Exception {
        Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        staticField.setAccessible(true);
        staticField.set(null, newTypeface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The theme is set before super.onCreate, so it applies to the window and to every
        // inflated view.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        hostActivity = this;
        String patternClassName="Error_NoteApp:onCreate ";
        try {
            // A session is built when none exists or its default data is not ready; a live one
            // from an earlier instance is reused. checkApp then runs on whichever session is
            // current.
            if(appConfig==null || !appConfig.dataReady){appConfig=new NoteAppSession(this,hostActivity,new AppPreferenceDefaults());}
            if(appConfig !=null){appConfig.checkApp();}
        }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:VerifGAIni", Log.getStackTraceString(e));}
        // Runs after appConfig exists and before the steps below, which read appFontIndex,
        // languageIndex, accessLevel, lineViewMode, textSize, richTextBarState and
        // audioCaptureMode.
        this.loadAppConfig();
        String[] fontPaths = getFontPaths();
        try {
            // A stored app-font index above 10 throws here and is caught by the outer block,
            // leaving MONOSPACE as it was.
            if (appFontIndex != 0) {
                String fontPath = fontPaths[appFontIndex];
                try {
                    setDefaultFont("MONOSPACE", Typeface.createFromAsset(getAssets(), fontPath));
                }catch(Exception ex_5){AppUtils.sendInfo("Error_FontsOverride:setDefaultFont", Log.getStackTraceString(ex_5));}
            } else {
                try {
                    setDefaultFont("MONOSPACE", Typeface.DEFAULT);
                }catch(Exception ex_6){AppUtils.sendInfo("Error_FontsOverride:setDefaultFont", Log.getStackTraceString(ex_6));}
            }
        }catch(Exception ex_7){AppUtils.sendInfo("Error_NoteApp:ActTipografiaApp", Log.getStackTraceString(ex_7));}
        try{
            // The language position is copied into appliedLanguageIndex before the lookup.
            appliedLanguageIndex=languageIndex;
            languageCatalog =new LanguageCatalog(hostActivity);languageCatalog.loadSelection(charCodes);
            // Switch the app language unless the stored choice follows the device
            try {
                String languageCode = languageCatalog.getCode(appliedLanguageIndex);
                if (languageCode != null && !languageCode.equals("auto")) {
                    // Runs before setContentView, so the layout and later strings are loaded after
                    // the switch.
                    LocaleUtils.setLanguage(hostActivity, languageCode);
                }
            }catch(Exception e){AppUtils.sendInfo("Error_MyLibG_Idiomas:CambiarIdiomaDisp", Log.getStackTraceString(e));}
        }catch(Exception e){
            AppUtils.sendInfo(""+patternClassName+"1", Log.getStackTraceString(e));
        }
        try{
            View decorView=null;
            if(accessLevel == 1){
                decorView = getWindow().getDecorView();
                // Full immersive sticky mode: status and navigation bars are hidden and only come
                // back with a swipe.
                int uiOptions =   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
                // Hide the navigation bar again whenever it shows up, unless it was shown on purpose
                decorView.setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if(!navBarVisible) {
                                    getWindow().getDecorView().setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE |
                                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                }
                            }
                        });
            }else{getWindow().setNavigationBarColor(getResources().getColor(R.color.AzulBarraNavega,hostActivity.getTheme()));}
        }catch(Exception e){
            AppUtils.sendInfo(""+patternClassName+"2", Log.getStackTraceString(e));
        }
        try {
            // The ads SDK starts initializing right after the layout is set; its completion
            // callback is empty.
            setContentView(R.layout.activi_noteapp);MobileAds.initialize(this,new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus){}
            });
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"3", Log.getStackTraceString(e));}
        try {
            accessPasswordLayout = this.findViewById(R.id.VistaContraAcceso);
            accessGrantedLayout = this.findViewById(R.id.VistaAccesoPermitido);
            accessResultText = this.findViewById(R.id.TvResulAccesoIniApp);
            passwordInput = this.findViewById(R.id.EtContraAcceso);
            passwordToggleImage = this.findViewById(R.id.BtDesOcultarPassword);
            // Toggles the password between hidden and visible
           passwordToggleImage.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v) {  try {
                      // Compares with the shared instance, so the first press reveals the password
                      // and the next hides it again.
                      if(passwordInput.getTransformationMethod()==PasswordTransformationMethod.getInstance()){
                          passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                          passwordToggleImage.setImageResource(R.drawable.ico_ver_oculto);
                      }else{
                          passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                          passwordToggleImage.setImageResource(R.drawable.ico_no_ver_oculto);
                      }
                  }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp->btDesOcultarPassword.setOnClickListener", Log.getStackTraceString(e));}
                  }});
        }catch(Exception e){
            AppUtils.sendInfo(""+patternClassName+"4", Log.getStackTraceString(e));
        }
        try {
            notesListLayout = findViewById(R.id.VistaListaNotas);
            editorLayout = findViewById(R.id.VistaEtEnriquecido);
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"5", Log.getStackTraceString(e));}

        try{
            createAppDirectories();
            notesNavigator =new FileNavigator();
            // The notes navigator is rooted at the notes text folder and loaded right after the
            // folders are created.
            notesNavigator.rootPath= appConfig.externalDir +hostActivity.getString(R.string.CarpNAppFileText);
            notesNavigator.loadDirectory(appConfig.externalDir +hostActivity.getString(R.string.CarpNAppFileText));
        }catch(Exception e){
            AppUtils.sendInfo(""+patternClassName+"6", Log.getStackTraceString(e));
        }
        try{
            // notesRecyclerView must be assigned before iniVistaCyA uses it.
            notesRecyclerView= findViewById(R.id.NoteApp_LvXplo);iniVistaCyA();
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"7", Log.getStackTraceString(e));}
        try {
            viewModeImage = findViewById(R.id.NoteApp_BtCambVistaCyA);
            sortOrderImage = findViewById(R.id.NoteApp_BtInvertirOrdCyA);
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"8", Log.getStackTraceString(e));}
        try {
            noteEditor = findViewById(R.id.NoteApp_MyRichEditText);
            // Tapping an embedded item in the editor opens it in the viewer, then brings back the
            // bar and the keyboard.
            noteEditor.setMyOnListener(new RichEditText.ImageListener() {
                @Override
                public void onImageSelected(String srcPatch) {
                    // Opens the selected attachment in the viewer
                    try {
                        // The viewer reads the static FileCache list, which here holds a single
                        // file. That is why posSelec is 0 and nTotalList is 1.
                        int fileType = FormatUtils.getFileType(srcPatch);
                        String[] files = {srcPatch};
                        FileCache.canUse = true;
                        FileCache.cache = files;
                        Intent intent = new Intent(hostActivity, GVisor_Activity.class);
                        // The three type ranges 6–11, 12–17 and 18–25 all start the viewer with
                        // the same extras. Any other type opens nothing, but FileCache has
                        // already been overwritten.
                        if (fileType >= 6 && fileType <= 11) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        } else if (fileType >= 12 && fileType <= 17) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        } else if (fileType >= 18 && fileType <= 25) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:ReEnviarVisorFiles", Log.getStackTraceString(e));}
                    showNavigationBar(false);
                    showSoftKeyboard(NoteApp_Activity.this);
                }
            });
            // Focusing the editor shows the navigation bar, the keyboard and the banner; losing
            // focus hides the bars again.
            noteEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        if(hasFocus){
                            showNavigationBar(false);
                            showSoftKeyboard(NoteApp_Activity.this);
                            if (adController != null)
                                adController.mostAdView(true);
                        }
                        else{
                            hideNavigationBar(false);
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->MyAdaptCalNotes_VFlinger.ObtMETNoteAct().setOnFocusChangeListener", Log.getStackTraceString(e));}
                }
            });

            noteEditor.setOnKeyPreImeListener(new RichEditText.OnKeyPreImeListener() {public void onKeyPreIme() {}});
            if (lineViewMode == 1) {
                noteEditor.drawingEnabled=true;
            }else{
                noteEditor.drawingEnabled=false;
            }
            // The editor text size comes from textSize, which is 28 unless loadAppConfig
            // changed it.
            noteEditor.setTextSize(textSize);
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"9", Log.getStackTraceString(e));}
        try {
            richTextBar = findViewById(R.id.LLContDespleTextEnriquecido);
            // richTextBarState 0 hides the rich text bar. The toggle button further down flips the
            // bar and this value together.
            if (richTextBarState == 0) {
                richTextBar.setVisibility(View.GONE);
            } else {
                richTextBar.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){AppUtils.sendInfo(patternClassName+"10", Log.getStackTraceString(e));}
        try {
            microButton = findViewById(R.id.NoteApp_BtMicro);
            if (audioCaptureMode == 0) {
                microButton.setImageResource(R.drawable.ico_micro_inactivo);
            } else {
                microButton.setImageResource(R.drawable.ico_micro_auto_inactivo);
            }
            microButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // microClickTimer is assigned later in onCreate (step 13). Clicks can only arrive
                    // after onCreate returns, so it is set by then unless step 13 failed; in that
                    // case the exception is logged here.
                    try{microClickTimer.onClick("BtMicro", -1,v);}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtMicro:onClick", Log.getStackTraceString(e));}
                }
            });

            richTextButton = findViewById(R.id.NoteApp_BtTextEnriquecido);
            richTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Unlike BtCambVistaCyA, no updateConfig call follows the setValue below.
                        if (richTextBar.getVisibility() == View.VISIBLE) {
                            richTextBar.setVisibility(View.GONE);
                            richTextBarState = 0;
                        } else {
                            richTextBar.setVisibility(View.VISIBLE);
                            richTextBarState = 1;
                        }
                        if(appConfig !=null){
                            if(appConfig.userConfig!=null){
                                appConfig.userConfig.setValue("VerOpcTextEnriq", String.valueOf(richTextBarState));
                            }
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtTextEnriquecido", Log.getStackTraceString(e));}
                }
            });

            copyClipboardButton = findViewById(R.id.NoteApp_BtCpPortapapel);
            copyClipboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{copyToClipboard(NoteApp_Activity.this);}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtCpPortapapel", Log.getStackTraceString(e));}
                }
            });
            pasteClipboardButton = findViewById(R.id.NoteApp_BtPgPortapapel);
            pasteClipboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{pasteFromClipboard(NoteApp_Activity.this);}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtPgPortapapel", Log.getStackTraceString(e));}
                }
            });
            deleteButton = findViewById(R.id.NoteApp_BtBorrar);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presses go through deleteClickTimer: one press asks for confirmation, two or
                    // more clear the text at once.
                    try{deleteClickTimer.onClick("BtBorrar", -1,null);}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtBorrar", Log.getStackTraceString(e));}
                }
            });

            undoButton = findViewById(R.id.NoteApp_BtRetrocederHistorial);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo and redo use the editor's own history, which the style buttons feed
                    // through snapshotBeforeChange and onHistoryChanged.
                    try{noteEditor.undo();}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtRetrocederHistorial", Log.getStackTraceString(e));}
                }
            });
            redoButton = findViewById(R.id.NoteApp_BtAvanzarHistorial);
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{noteEditor.redo();}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAvanzarHistorial", Log.getStackTraceString(e));}
                }
            });

            boldButton = findViewById(R.id.NoteApp_BtAsigNegrita);
            boldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Toggles span type 1: apply it to the selection when none is present,
                        // otherwise remove it. snapshotBeforeChange runs before the change so undo can
                        // restore the previous text, and onHistoryChanged runs after it.
                        boolean esNegrita=!noteEditor.containsSpanOfType(1);
                        try{
                            noteEditor.snapshotBeforeChange();
                            if (esNegrita){
                                noteEditor.applyStyle(1,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.clearStyleSpans(1,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }
                            noteEditor.onHistoryChanged();
                        }catch(Exception e){AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->Negrita", Log.getStackTraceString(e));}
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAsigNegrita", Log.getStackTraceString(e));}
                }
            });

            italicButton= findViewById(R.id.NoteApp_BtAsigCursiva);
            italicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Same toggle as bold, for span type 2.
                        boolean esCursiva=!noteEditor.containsSpanOfType(2);
                        try{
                            noteEditor.snapshotBeforeChange();
                            if (esCursiva){
                                noteEditor.applyStyle(2,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.clearStyleSpans(2,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }
                            noteEditor.onHistoryChanged();
                        }catch(Exception e){AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->Cursiva", Log.getStackTraceString(e));}
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAsigCursiva", Log.getStackTraceString(e));}
                }
            });
            underlineButton = findViewById(R.id.NoteApp_BtAsigSubrayado);
            underlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Span type 3 is checked, but underline has its own apply and clear
                        // methods.
                        boolean esSubrayado=!noteEditor.containsSpanOfType(3);
                        try{
                            noteEditor.snapshotBeforeChange();
                            if (esSubrayado){
                                noteEditor.applyUnderline(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.clearUnderline(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());}
                            noteEditor.onHistoryChanged();
                        }catch(Exception e){AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->Subrayado", Log.getStackTraceString(e));}
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAsigSubrayado", Log.getStackTraceString(e));}
                }
            });
            strikethroughButton = findViewById(R.id.NoteApp_BtAsigTachado);
            strikethroughButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Span type 4, with its own strikethrough methods.
                        boolean esTachado=!noteEditor.containsSpanOfType(4);
                        try{
                            noteEditor.snapshotBeforeChange();
                            if (esTachado){
                                noteEditor.applyStrikethrough(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.clearStrikethrough(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());}
                            noteEditor.onHistoryChanged();
                        }catch(Exception e){AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->Tachado", Log.getStackTraceString(e));}
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAsigTachado", Log.getStackTraceString(e));}
                }
            });
            bulletListButton = findViewById(R.id.NoteApp_BtAsigListado);
            bulletListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Span type 5 marks bullets; addBullets and removeBullets take no
                        // selection range.
                        boolean esListado=!noteEditor.containsSpanOfType(5);
                        try{
                            noteEditor.snapshotBeforeChange();
                            if (esListado) {
                                noteEditor.addBullets();
                            } else {
                                noteEditor.removeBullets();
                            }
                            noteEditor.onHistoryChanged();
                        }catch(Exception e){AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->Lista", Log.getStackTraceString(e));}
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtAsigListado", Log.getStackTraceString(e));}
                }
            });
            insertMediaButton = findViewById(R.id.NoteApp_BtInsertObtEt);
            insertMediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{showInsertMediaMenu(NoteApp_Activity.this,v);}catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->BtInsertObjEt", Log.getStackTraceString(e));}
                }
            });
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"11", Log.getStackTraceString(e));}
        try {
            // These folders match the ones createAppDirectories makes; onActivityResult copies
            // picked media into them.
            noteEditor.imageFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileImg);
            noteEditor.gifFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileGif);
            noteEditor.videoFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileVideo);
            noteEditor.audioFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileAudio);
            applyTypography();
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"12", Log.getStackTraceString(e));}
        // Delayed click handlers: the count tells single clicks from double or triple clicks
        try{
            // Each ClickTimer gathers presses and calls onDelayedClick once, with their count in
            // mosaic.
            deleteClickTimer =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        if(mosaic>=2) {
                            trackEvent("DobleClick_BtBorrarNota");
                            clearNoteText(NoteApp_Activity.this);
                        }else{
                            trackEvent("SimpleClick_BtBorrarNota");
                            showDeleteDialog(NoteApp_Activity.this);
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->clickBtBorrar", Log.getStackTraceString(e));}
                }
            };
            microClickTimer =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        if(mosaic>=2) {
                            trackEvent("DobleClick_BtConfiMicro");
                            clearSegPlanoFlag();
                            // ClickTimer.clickedView is the view the micro button passed to
                            // onClick; it serves as the popup's anchor.
                            showMicroPopupMenu(NoteApp_Activity.this,ClickTimer.clickedView);
                        }else{
                            trackEvent("SimpleClick_BtConfiMicro");
                            toggleVoiceCapture(NoteApp_Activity.this);
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->clickBtMicro", Log.getStackTraceString(e));}
                }
            };
            exitClickTimer =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        // The choice depends on which layout is visible, so Back and the editor
                        // close button behave the same.
                        if(notesListLayout.getVisibility()==View.VISIBLE){
                            if(mosaic>=2) {
                                trackEvent("DobleClick_SalirApp");
                                if(currentDialog!=null){currentDialog.dismiss();currentDialog=null;}
                                exitApp(NoteApp_Activity.this);
                            }else{
                                trackEvent("SimpleClick_SalirApp");
                                showExitDialog(NoteApp_Activity.this);
                            }
                        }else{
                            clearSegPlanoFlag();
                            // The note is saved before currentNotePath is cleared below, so the
                            // write still goes to the open file.
                            saveNoteText();
                            // Close the editor and return to the note list
                            try{
                                cambiarVistaNotas(1);
                                currentNotePath="";
                                noteEditor.setHtml("");
                                noteEditor.clearHistory();
                                resetNoteCacheDir();
                            }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:LimpiarCambVistaCerrarET", Log.getStackTraceString(e));}
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->clickSalirApp", Log.getStackTraceString(e));}
                }
            };
            hiddenInfoListener =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    String textInf="";
                    try{
                        // Three or more presses: DialogFJ opens the info dialog, and DatFJ with
                        // the key word prints the diagnostics. Three or more presses of any other
                        // type do nothing, and fewer than three open the store listing.
                        if(mosaic>=3) {
                            if(clickType.equals("DialogFJ")){NoteApp_Activity.showInfoDialog(NoteApp_Activity.this);}
                            // Diagnostic dump, shown only after typing the key word
                            if(clickType.equals("DatFJ") && keyEditText.getText().toString().equals("Mitos")){keyEditText.setText("");
                                // If any of userConfig, deviceInfo or analytics is null, textInf
                                // stays empty and titleView is cleared. Without appConfig at
                                // all, only the ad configuration is shown.
                                if(appConfig!=null){if(appConfig.userConfig!=null && appConfig.deviceInfo!=null && appConfig.analytics!=null ){
                                    textInf ="DatDisp:\n"+ appConfig.deviceInfo.describe()+"\n\n" +
                                            "ConecSincro: \n"+ appConfig.userConfig.syncConnection+"\n\n" +
                                            "ConfApp:\n"+ appConfig.userConfig.describe()+"\n\n" +
                                            "Publi:\n"+AdManager.getParametrosPubli()+"\n\n" +
                                            "Fases GA: \nF1->"+ appConfig.dataReady+" F2->"+ appConfig.dbReady+
                                            " F3->"+ appConfig.fileReady+" F4->"+ appConfig.objectsLoaded+" F5->"+ appConfig.configReady+" F6->"+ appConfig.syncDone+"\n\n" +
                                            "Leyenda:\n F1-> Config x Defecto Obtenida. \n F2-> BaseDatos Inicializada. \n F3-> Alternativa a BaseDatos, mediante File. \n F4-> Inicializados: seguiAnalyticsApp,datDisp,confUsuApp. \n" +
                                            " F5-> Config Guardada Cargada. \n F6-> SincroServUltVersApp.\n\nDatos App:\n" +
                                            " NombApp: "+ appConfig.appName+"\n VApp: "+ appConfig.appVersion+"\n VRefApp: "+ appConfig.refVersion+"\n VBD: "+
                                            appConfig.dbVersion+"\n FechaInstalApp: "+ appConfig.installDate+"\n FechaUltVesion: "+ appConfig.latestVersionDate+
                                            "\n ActUltVersApp: "+ appConfig.latestVersion+
                                            "\n\nUltVersApp: \n MostrarActUltVersApp: "+ appConfig.versionState+
                                            "\n Leyenda: \n  0->NoHayActu \n  1->HayActu MostrarIniApp \n  2->MostrarActu MostrarSesion \n  3->ForzarActu"+
                                            "\n\nMostrar Promos Usu: \n estPromoValorar: "+ appConfig.showRating+
                                            "\n estPromoInvita: "+ appConfig.showPromo+
                                            "\n estPromoPaga: "+ appConfig.showUpdate+
                                            "\n estPromoCodigo: "+ appConfig.showBanner+
                                            "\n VisualPromo: "+ appConfig.promoEnabled+
                                            " -> "+appConfig.promoLevel+" (0-> Todos los dias  1-> Dias Impares  2-> Dias Pares)"+
                                            "\n\nEstado Promo:"+
                                            "\n estPromoSinPubliIni: "+ appConfig.promoToday+
                                            "\n estMyPromos: "+ (adLoader!=null && adLoader.isActive())+
                                            "\n estAppLibPubliXCodigo: "+ appConfig.libPubliValid+
                                            "\n EstPubliMyInApp:"+ adsDisabledFlag +
                                            "\n EstRealVisualPubliEnApp: "+ (adController!=null && adController.dPubSi)+
                                            " \n EstRealVisualPubliEnApp(False->La Publi esta Activa, True->La Publi No esta Activa)" +
                                            "\n\nSegui:\n";
                                }}else {textInf = "Error_GA\n\nPubli:\n"+AdManager.getParametrosPubli();}
                                // keyEditText was cleared before the text is shown.
                                titleView.setText(textInf);
                            }
                        }else{
                            redirectToGooglePlay(8);
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->clickNorvex", Log.getStackTraceString(e));}
                }
            };
            deviceIdClickTimer =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        // hintText belongs to the latest remove-ads dialog, so the Id only appears
                        // once that dialog has been built.
                        if (mosaic>=3 && clickType.equals("DialogInfoIdDisp")) {
                            if(hintText!=null){
                                hintText.setVisibility(View.VISIBLE);
                                hintText.setText(appConfig.deviceInfo.getValue("Id"));
                            }
                        }
                    }catch(Exception e){AppUtils.sendInfo("Error_NoteApp:onCreate->clickInfoIdDisp", Log.getStackTraceString(e));}
                }
            };
        }catch(Exception e){AppUtils.sendInfo(""+patternClassName+"13", Log.getStackTraceString(e));}
       try {
           // Created last, with the root layout view; toggleVoiceCapture checks it for null before
           // using it.
           permissionManager =new PermissionManager(NoteApp_Activity.this,findViewById(R.id.NoteApp));
       } catch (Exception e) {AppUtils.sendInfo(""+patternClassName+"14", Log.getStackTraceString(e));
       }
    }
    /**
     * Set to true on every onStop.
     */
    public boolean notLoadIni = false;
    public int indexCol = 0;
    public int countDialog = 0;

    /*DIALOGS*/
    public Dialog alertaDialog_HELP = null;
    public boolean dialogOpen = false;
    public String pressElement = "";
    public int countAppBackground = 0;
    public boolean BackupEveryTime = true;

    /**
     * Returning true consumes every key, Back included, so the framework's default Back handling
     * never runs here. If editorLayout is null the exception is reported, clearSegPlanoFlag is skipped
     * and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try {
            // Back in the editor sends SalirET and elsewhere SalirApp; both reach exitClickTimer,
            // which looks at the visible layout. Other keys only stop a running capture.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && exitClickTimer != null) {
                if (editorLayout.getVisibility() == View.VISIBLE) {
                    exitClickTimer.onClick("SalirET", -1, null);
                } else {
                    exitClickTimer.onClick("SalirApp", -1, null);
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
            if (adController != null) {
                // The banner is reached only when both adController and its adPubli exist;
                // either being null skips the pause silently.
                BaseAdView adView = adController.adPubli;
                if (adView != null) {
                    try {
                        adView.pause();
                    } catch (Exception Ex) {
                        Log.e("Ads", "#007 Could not call remote method.", Ex);
                    }
                }
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onPause", Log.getStackTraceString(Ex));
        }

        // Data is saved on pause only once intCarg is set; onStop saves unconditionally
        // whenever appConfig exists.
        try {
            if (appConfig != null && adController != null && adController.intCarg)
            {
                appConfig.saveData();
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onPause 1",Log.getStackTraceString(Ex));
        }
    }

    /**
     * Forwards results to permissionManager. When permission 0 reaches state 2 and the local
     * backup dialog's backup-now view is visible, that dialog's file list is refreshed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if (permissionManager != null) {
                permissionManager.onPermissionResult(requestCode, grantResults);

                if (permissionManager.getPermissionState(0) == 2) {
                    if (localBackupDialog != null) {
                        if (localBackupDialog.backupNowLayout != null && localBackupDialog.backupNowLayout.getVisibility() == View.VISIBLE)
                            localBackupDialog.refreshFileList();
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
            if (adController != null) {
                BaseAdView adView = adController.adPubli;
                if (adView != null) {
                    // An exception is caught here rather than by the outer block so that
                    // pubCarg is still cleared when the inner call fails.
                    try {
                        adView.resume();
                    } catch (Exception Ex) {
                        Log.e("Ads", "#007 Could not call remote method.", Ex);
                    }
                    adController.pubCarg = false;
                }
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume",Log.getStackTraceString(Ex));
        }

        try {
            // The note list is reloaded on every resume, picking up files changed in the meantime.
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

            // The timestamp is taken after initAdPromo; if that call throws, lastSyncTime keeps
            // its previous value and no promo dialog is shown.
            lastSyncTime = System.currentTimeMillis();

            // promoState 1 or 2 asks for the promo result dialog, which resets it to 0 so it shows
            // once.
            if (promoState == 1 || promoState == 2) {
                showPromoDialog();
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:onResume 2", Log.getStackTraceString(Ex));
        }

        try {
            // With accessMode 1 and no grant the layouts are left as they are; BtAccesoIniApp
            // swaps them after a correct password.
            if (accessMode == 0 || accessGranted) {
                accessPasswordLayout.setVisibility(View.GONE);
                accessGrantedLayout.setVisibility(View.VISIBLE);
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
            // A new single-thread executor is created on every onStart, so BackupRestoreRunnable runs
            // off the UI thread once per start.
            Executors.newSingleThreadExecutor().execute(new BackupRestoreRunnable(this));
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
            notLoadIni = true;

            try {
                // Sends the S report.
                sendRealtimeEnvInfo(3);
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop->MyAnalyticsApp 1", Log.getStackTraceString(Ex));
            }

            try {
                if (appConfig != null) {
                    SessionAnalytics analytics = appConfig.analytics;
                    if (analytics != null)
                        analytics.sendUsageTime();
                }
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 2", Log.getStackTraceString(Ex));
            }

            // This check is not in its own try block: a null editorLayout or a failing saveNoteText
            // jumps to the outer catch and skips the mic icon reset, the callback removal and
            // saveData.
            if (editorLayout.getVisibility() == View.VISIBLE) {
                saveNoteText();
            }

            try {
                clearSegPlanoFlag();

                // audioCaptureMode 0 selects the plain inactive mic icon; any other value selects the
                // auto variant.
                if (audioCaptureMode == 0) {
                    microButton.setImageResource(R.drawable.ico_micro_inactivo);
                } else {
                    microButton.setImageResource(R.drawable.ico_micro_auto_inactivo);
                }
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 5", Log.getStackTraceString(Ex));
            }

            try {
                if (mainHandler != null)
                    mainHandler.removeCallbacks(publicityCheckRunnable);
            } catch (Exception Ex) {
                AppUtils.sendInfo("Error_NoteApp:onStop 3", Log.getStackTraceString(Ex));
            }

            try {
                if (appConfig != null) {
                    appConfig.saveData();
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
            // The condition reduces to adManager != null && adManager.connected; in every other
            // case billing is started or restarted.
            if (adManager != null && ((adManager == null)||(adManager != null && adManager.connected)))
                adManager.queryInventory();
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
            // N_VistaTextoNota 1 picks one list icon and every other value the other. The order
            // icon follows the reversed-order flag notesNavigator.reversedOrder.
            if (N_VistaTextoNota == 1) {
                viewModeImage.setImageResource(R.drawable.ico_listcuadra);
            } else {
                viewModeImage.setImageResource(R.drawable.ico_listfila);
            }

            if (notesNavigator.reversedOrder) {
                sortOrderImage.setImageResource(R.drawable.ico_pestarriba);
            } else {
                sortOrderImage.setImageResource(R.drawable.ico_pestabajo);
            }
        }catch(Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:ActInterfazVistaElemApp",Log.getStackTraceString(Ex));
        }
    }

    /**
     * Signature fits an android:onClick mainHandler in the layout; the view argument is not used.
     */
    public void ActualizarApp (View v)
    {
        redirectToGooglePlay(8);
    }

    /**
     * Checks the typed password against the stored one. An empty field asks for a password and a
     * mismatch shows an error. A match sets accessGranted, hides the keyboard, clears the field
     * and shows the app.
     */
    public void BtAccesoIniApp (View v)
    {
        try {
            String password = passwordInput.getText().toString();

            if (password.length() > 0) {
                if (password.equals(getAccessPassword())) {
                    accessGranted = true;
                    hideKeyboard(passwordInput);
                    passwordInput.setText("");
                    accessPasswordLayout.setVisibility(View.GONE);
                    accessGrantedLayout.setVisibility(View.VISIBLE);
                    return;
                }
                accessResultText.setText(hostActivity.getString(R.string.DialogCAA_TvContraNoValida));
            } else {
                accessResultText.setText(hostActivity.getString(R.string.DialogCAA_TvIntroContra));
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
            // Any value other than 0 or 1 changes nothing.
            if (vista == 0) {
                notesListLayout.setVisibility(View.GONE);
                editorLayout.setVisibility(View.VISIBLE);
            } else if (vista == 1) {
                notesListLayout.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
            }
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CambVistaListaNotas",Log.getStackTraceString(Ex));
        }
    }

    /**
     * Loads the open note's HTML into the editor and shows the editor. A read failure leaves the
     * editor empty, and a missing file is created with the editor cleared. If creation returns
     * false, the editor keeps its previous content.
     */
    public final void loadNoteText ()
    {
        try {
            File file = new File(currentNotePath);

            if (file.isFile()) {
                long length = file.length();
                try {
                    noteEditor.setHtml(FileUtils.readFragment(file, 0L, (int) length, 0));
                } catch (Exception Ex) {
                    noteEditor.setHtml("");
                }
            } else {
                try {
                    if (file.createNewFile()) {
                        noteEditor.setHtml("");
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
            cambiarVistaNotas(0);
        }catch (Exception Ex)
        {
            AppUtils.sendInfo("Error_NoteApp:CargarTextoNota 2",Log.getStackTraceString(Ex));
        }
    }

    /**
     * Hides the keyboard using the view's window token. HIDE_NOT_ALWAYS leaves it open when it was
     * shown with SHOW_FORCED.
     */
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

    /**
     * Rating dialog in its own slot. Each star records its number in ratingStage, lights the stars
     * and reveals the rate button; ValorarApp reads ratingStage.
     */
    public final void showAutoPublicDialog ()
    {
        trackEvent("DialogAutoPublic");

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

            if (alertaDialog_AutoPublic != null) {
                alertaDialog_AutoPublic.dismiss();
                alertaDialog_AutoPublic = null;
            }

            alertaDialog_AutoPublic = builder.create();
            alertaDialog_AutoPublic.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ));
            alertaDialog_AutoPublic.show();

            btCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertaDialog_AutoPublic != null) {
                        alertaDialog_AutoPublic.dismiss();
                        alertaDialog_AutoPublic = null;
                    }
                }
            });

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

    /**
     * Help dialog in its own slot, shown from the options menu or once through the tutorial flag.
     */
    public final void showHelpDialog()
    {
        trackEvent("DialogAyuda");

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            View layout = inflater.inflate(R.layout.dialog_ayuda,
                    (ViewGroup) findViewById( R.id.DialogAyuda ));

            ImageView btCerrar = layout.findViewById( R.id.BtIV_DialogCerrar );

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);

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
    public int selectedOption = 0;
    //Termina Variables Globales

    public final void showNewNoteDialog(String nombNota) {
        // Shows the title dialog in currentDialog, to create a note, or to rename one when
        // nombNota is given.
        try {
            View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.dialog_newnotes, (ViewGroup) findViewById(R.id.DialogNewNotes));

            ImageView closeDialog = dialogLayout.findViewById(R.id.BtIV_DialogCerrar);
            dialogEditText = dialogLayout.findViewById(R.id.DialogNewNotes_EtTituloFile);
            Button saveTitle = dialogLayout.findViewById(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);

            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }

            currentDialog = builder.create();
            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentDialog.show();

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            });

            saveTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty title only shows a toast and leaves the dialog open.
                        if (dialogEditText.getText().length() != 0) {
                            boolean duplicateFound = false;

                            // The typed title is compared case-insensitively with the first
                            // fileCount entries of notesNavigator.names. "Nota" and "nota" count as the
                            // same name, and the first match stops the loop.
                            for (int i = 0; i < notesNavigator.fileCount; i++) {
                                if (!dialogEditText.getText().toString().toLowerCase().
                                        equals(notesNavigator.names[i].toLowerCase())) {
                                    continue;
                                } else {
                                    Toast.makeText(getApplicationContext(), hostActivity.getString(R.string.TextToast_InfoFileMismoNombre),
                                            Toast.LENGTH_LONG).show(); //aqui se lanza un msg mostrando que los nombres de archivo son iguales

                                    duplicateFound = true;
                                    break;
                                }
                            }

                            //aqui si pudo cumplirse y ver el nombre input y files en sd sin mismo nombre, se prosigue
                            if (!duplicateFound) {
                                // A non-null currentNoteName means the dialog was opened for a
                                // rename (set below from nombNota on each open). It is cleared
                                // once the rename runs.
                                if (currentNoteName != null) { //cuando el user hace un renombramiento
                                    // The list is reloaded right after, so it shows whatever name
                                    // the file ends up with.
                                    new File(notesNavigator.getCurrentPath() + "/" + currentNoteName).
                                            renameTo(new File(notesNavigator.getCurrentPath() + "/" + dialogEditText.getText()));

                                    currentNoteName = null;

                                    resetNoteCacheDir();

                                    if (currentDialog != null) {
                                        currentDialog.dismiss();
                                        currentDialog = null;
                                    }

                                } else { //cuando el user no hace un renombramiento, sino una creacion nueva
                                    // saveNoteText writes to this path.
                                    currentNotePath = notesNavigator.getCurrentPath() + "/" + dialogEditText.getText().toString();

                                    File nota = new File(currentNotePath);
                                    try {
                                        nota.createNewFile();
                                    } catch (Exception eS) {
                                        AppUtils.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota->btGuardarTituloNuevoFile:createNewFile", Log.getStackTraceString(eS));
                                    }

                                    resetNoteCacheDir();

                                    if (currentDialog != null) {
                                        currentDialog.dismiss();
                                        currentDialog = null;
                                    }

                                    // The editor opens empty on the new path; saveNoteText writes
                                    // to it later.
                                    cambiarVistaNotas(0);

                                    noteEditor.setHtml("");
                                }
                            }

                        } else
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.TextToast_TituloFile),
                                    Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota->btGuardarTituloNuevoFile", Log.getStackTraceString(e));
                    }
                }
            });

            // This runs after the dialog is shown and its listeners are attached. Prefilling the
            // title here puts the dialog into rename mode; a null title leaves it a new note.
            currentNoteName = nombNota;
            if (nombNota != null) {
                //aqui se abre el dialog porque se hace un renombramiento
                dialogEditText.setText(nombNota);
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota", Log.getStackTraceString(e));
        }
    }

    /**
     * Launches the system speech recognizer with request code 1. Index 0 sets only the free-form
     * model; any other index sets only the language from the catalog.
     */
    public final void startVoiceRecognition() {
        try {
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            if (languageIndex == 0) {
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            } else {
                // Set the speech recognizer to the selected language
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                        languageCatalog.getCode(languageIndex));
            }
            //Se define la frase a mostrar cuando el reconocimiento de voz es activado
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, hostActivity.getString(R.string.GTextToast_HableAhora));
            //Los resultados son devueltos a la misma aplicacion
            try {
                startActivityForResult(voiceIntent, 1); //1 nada mas para saber quien pide retorno al startActivityForResult
            } catch (Exception eStart) {
                Toast.makeText(hostActivity.getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorMicrofono),
                        Toast.LENGTH_SHORT).show();
                AppUtils.sendInfo("Error_NoteApp:startVoiceRecognitionActivity 1", Log.getStackTraceString(eStart));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:startVoiceRecognitionActivity", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the promo result text for promoState 1 (rating) or 2 (invite) in currentDialog, then
     * resets promoState to 0.
     */
    public final void showPromoDialog() {
        trackEvent("DialogVerifPromo");
        try {
            View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.dialog_infoverifpromo, (ViewGroup) findViewById(R.id.DialogPromo));

            ImageView closeDialog = dialogLayout.findViewById(R.id.BtIV_DialogCerrar);
            TextView promoText = dialogLayout.findViewById(R.id.TvDialogPromo);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);

            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }

            currentDialog = builder.create();

            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentDialog.show();

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            });

            if (promoState == 1) {
                promoText.setText(hostActivity.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli));
            } else if (promoState == 2) {
                promoText.setText(hostActivity.getString(R.string.GTvPromo_UsuInviataApp_QuitarPubli));
            }

            promoState = 0;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogVerifPromo", Log.getStackTraceString(e));
        }
    }

    /**
     * Options menu: info, help, settings, access password, import/export and exit, each mapped to
     * its dialog. Every click returns true, unmatched ids included.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void PopUpBtMenuOp(View v) {
        trackEvent("PopUpBtMenuOp");
        try {
            PopupMenu popup = new PopupMenu(hostActivity, v);
            boolean error = false;

            // Se fuerza por reflexion que el menu muestre los iconos; si falla se infla sin ellos
            try {
                @SuppressLint("DiscouragedPrivateApi")
                Field mPopup = popup.getClass().getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                Object menuPopupHelper = mPopup.get(popup);
                if (menuPopupHelper != null) {
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                }
                popup.inflate(R.menu.popup_menuop);
            } catch (NoSuchFieldException eNosuchField) {
                error = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp 1", Log.getStackTraceString(eNosuchField));
            } catch (IllegalAccessException eAccess) {
                error = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp 2", Log.getStackTraceString(eAccess));
            } catch (IllegalArgumentException eArgument) {
                error = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp 3", Log.getStackTraceString(eArgument));
            } catch (NoSuchMethodException eNoSuchMethod) {
                error = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp 4", Log.getStackTraceString(eNoSuchMethod));
            } catch (InvocationTargetException eInvocationTarget) {
                error = true;
                AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp 5", Log.getStackTraceString(eInvocationTarget));
            }

            if (error) {
                popup.getMenuInflater().inflate(R.menu.popup_menuop, popup.getMenu());
            }

            //Con esto manejamos que opcion fue la ejecutada por el usuario
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        if (item.getItemId() == R.id.MOpInfo) {
                            NoteApp_Activity.showInfoAppDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpAyuda) {
                            showHelpDialog();
                        } else if (item.getItemId() == R.id.MOpConfig) {
                            NoteApp_Activity.showConfigDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpContraAcceso) {
                            NoteApp_Activity.showContraAccesoAppDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpImportExport) {
                            NoteApp_Activity.showBackupSelectDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpSalir) {
                            NoteApp_Activity.showExitDialog(NoteApp_Activity.this);
                        }
                    } catch (Exception eOnMenu) {
                        AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp->popup.setOnMenuItemClickListener", Log.getStackTraceString(eOnMenu));
                    }
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:PopUpBtMenuOp", Log.getStackTraceString(e));
        }
    } //fin popup menu

    /**
     * Writes the editor HTML over the open note, creating the file first when it is missing. With
     * an empty currentNotePath no file is written.
     */
    public final void saveNoteText() {
        try {
            File notaActual = new File(currentNotePath);
            if (notaActual.isFile()) { //aqui si el file existe
                try {
                    String cadenatemp = noteEditor.getHtml();
                    FileUtils.writeText(cadenatemp, notaActual, 0, false);
                } catch (Exception e2) {
                    AppUtils.sendInfo("Error_NoteApp:GuardarTextoNota->1", Log.getStackTraceString(e2));
                }

            } else { //aqui no existe el file, se crea antes de escribir
                try {
                    if (notaActual.createNewFile()) {
                        String cadenatemp = noteEditor.getHtml();

                        FileUtils.writeText(cadenatemp, notaActual, 0, false);
                    }
                } catch (IOException e2) {
                    AppUtils.sendInfo("Error_NoteApp:GuardarTextoNota->2", Log.getStackTraceString(e2));
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:GuardarTextoNota 1", Log.getStackTraceString(e));
        }
    }

    /**
     * Opens a fixed privacy-policy page in a browser; when no app handles the intent, a toast is
     * shown.
     */
    public void RedirTerminosUso(View v) {
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse("http://www.appmaker.example/privacypolicy.html"));

            try {
                hostActivity.startActivity(browserIntent);
            } catch (Exception eNoIntent) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorRedirigirApp),
                        Toast.LENGTH_LONG).show();
                AppUtils.sendInfo("Error_NoteApp:RedirTerminosUso 1", Log.getStackTraceString(eNoIntent));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:RedirTerminosUso", Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the web page from a string resource, with the same fallback toast.
     */
    public void RedirVideoTutoriaWeb(View v) {
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(hostActivity.getString(R.string.Url_RedirTerminosUso)));

            try {
                hostActivity.startActivity(browserIntent);
            } catch (Exception eNoIntent) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorRedirigirApp),
                        Toast.LENGTH_LONG).show();
                AppUtils.sendInfo("Error_NoteApp:RedirVideoTutoriaWeb 1", Log.getStackTraceString(eNoIntent));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:RedirVideoTutoriaWeb", Log.getStackTraceString(e));
        }
    }

    public void ValorarApp(@NonNull View v) {
        // A ratingStage of 3 or more opens the store listing. Below that, the user only gets a
        // thank-you toast and alertaDialog_AutoPublic is closed.
        if (ratingStage >= 3) {
            redirectToGooglePlay(8);
        } else {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.GToast_GraciasValorarApp),
                    Toast.LENGTH_LONG).show();

            if (alertaDialog_AutoPublic != null) {
                alertaDialog_AutoPublic.dismiss();
                alertaDialog_AutoPublic = null;
            }
        }
    }

    /**
     * Each Visit handler passes its fixed option number to redirectToGooglePlay; 8 is also used by
     * ActualizarApp and by a rating of 3 or more.
     */
    public void VisitCalendarNotes(View v) {
        redirectToGooglePlay(6);
    }

    public void VisitCamTraductor(View v) {
        redirectToGooglePlay(5);
    }

    public void VisitCryptApp(View v) {
        redirectToGooglePlay(1);
    }

    public void VisitFlashLight(View v) {
        redirectToGooglePlay(7);
    }

    public void VisitInstantTraductor(View v) {
        redirectToGooglePlay(3);
    }

    public void VisitLanguageTranslatorFast(View v) {
        redirectToGooglePlay(4);
    }

    public void VisitNoteApp(View v) {
        redirectToGooglePlay(8);
    }

    public void VisitXplorApp(View v) {
        redirectToGooglePlay(2);
    }

    /**
     * Shows the navigation bar while keeping the layout full screen. It acts when forced or when
     * accessLevel is 1, and sets navBarVisible so the listener from onCreate leaves the bar alone.
     */
    public void showNavigationBar(boolean force) {
        try {
            if (force || accessLevel == 1) {
                navBarVisible = true;
                View mDecorView = getWindow().getDecorView();
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                //Color de la barra de navegacion
                getWindow().setNavigationBarColor(getResources().getColor(R.color.AzulBarraNavega,
                        hostActivity.getTheme()));
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:MostrarBarraNavega", Log.getStackTraceString(e));
        }
    }

    /**
     * Time as H:M:S without zero padding, for example 9:5:3; an error gives an empty string.
     */
    public final String getCurrentTime() {
        try {
            Calendar mCalendar = Calendar.getInstance();
            int second = mCalendar.get(Calendar.SECOND);
            int minute = mCalendar.get(Calendar.MINUTE);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            return hour + ":" + minute + ":" + second;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ObtHoraAct", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * A fresh array on each call. Index 0 is empty because every caller uses Typeface.DEFAULT for
     * 0, and indices 1 to 10 match the names in the config spinners.
     */
    public final String[] getFontPaths() {
        return new String[]{
                "",
                "fonts/Caveat-Bold.ttf", //1
                "fonts/DancingScript-Bold.ttf", //2
                "fonts/HennyPenny-Regular.ttf", //3
                "fonts/IndieFlower.ttf", //4
                "fonts/Italianno-Regular.ttf", //5
                "fonts/Kalam-Bold.ttf", //6
                "fonts/KaushanScript-Regular.ttf", //7
                "fonts/MarckScript-Regular.ttf", //8
                "fonts/Pacifico-Regular.ttf", //9
                "fonts/Parisienne-Regular.ttf" //10
        };
    }

    /**
     * Re-enters immersive sticky mode and clears navBarVisible, so the listener from onCreate
     * keeps the bars hidden. It acts when forced or when accessLevel is 1.
     */
    public void hideNavigationBar(boolean flag) {
        try {
            if (flag || accessLevel == 1) {
                navBarVisible = false;
                View mDecorView = getWindow().getDecorView();
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:OcultarBarraNavega", Log.getStackTraceString(e));
        }
    }

    /**
     * Closes and drops the session, finishes, and waits about one second on the calling thread. It
     * then starts a new instance with a fade, whose onCreate builds a fresh session.
     */
    public final void restartApp() {
        try {
            if (appConfig != null) {
                appConfig.onExit();
                appConfig = null;
            }
        } catch (Exception eDestroy) {
            AppUtils.sendInfo("Error_NoteApp:ReIniApp_Guardar 1", Log.getStackTraceString(eDestroy));
        }

        try {
            finish();
            SystemClock.sleep(1063);
            Intent intent = new Intent(NoteApp_Activity.this, NoteApp_Activity.this.getClass());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ec) {
            AppUtils.sendInfo("Error_NoteApp:ReIniApp 2", Log.getStackTraceString(ec));
        }
    }

    /**
     * Status 1, 2 and 3 mean success and restart the app after 5 s; -1 means cancelled; -11, -21
     * and -31 mean already owned; anything else is an error.
     */
    public final void handlePurchaseResult(int status) {
        try {
            if (status == 1 || status == 2 || status == 3) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumAdquirir), Toast.LENGTH_SHORT).show();

                //al estar en un handler esto se ejecuta con un delay
                backgroundHandler.postDelayed(restartRunnable, 5000);
            } else if (status == -1) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTvProcCancelado), Toast.LENGTH_SHORT).show();
            } else if (status == -11 || status == -21 || status == -31) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumYaAdquirida), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumErrorAdquirir), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:ResulCompraProducto", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDestroy() {
        // super first, then every resource is released; destroyInterface catches its own errors.
        super.onDestroy();
        try {
            destroyInterface();
        } catch (Exception eSalir) {
            AppUtils.sendInfo("Error_NoteApp:onDestroy", Log.getStackTraceString(eSalir));
        }
    }

    @Override
    public void onRestart(){
        super.onRestart();

        // Clearing initialized lets the next checkAdVisibility run evaluate ads and purchases
        // again.
        initialized = false;

        try{
            if(adController != null)
               adController.mostAdView(true);

        } catch(Exception e){
            AppUtils.sendInfo("Error_NoteApp:onRestart",Log.getStackTraceString(e));
        }

        try {
            // Sends the R report.
            sendRealtimeEnvInfo(2);
        } catch (Exception ec) {
            AppUtils.sendInfo("Error_NoteApp:onRestart->MyAnalyticsApp 2", Log.getStackTraceString(ec));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // The key must match the one written in onSaveInstanceState.
            accessGranted = savedInstanceState.getBoolean("accesoPermitidoTemp");
        } catch (Exception e) {
            AppUtils.sendInfo("Error_CalendarNotes:onRestoreInstanceState", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("accesoPermitidoTemp", accessGranted);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_CalendarNotes:onSaveInstanceState", Log.getStackTraceString(e));
        }
    }

    //Aplica la tipografia de la app a la vista de prueba
    public final void applyTitleTypeface() {
        // Needs fontTestView from the config dialog; called before that dialog is built, the
        // exception is caught and logged.
        try {
            String[] rutasTypeface = getFontPaths();

            if (appFontIndex == 0) {
                fontTestView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface tfuente0 = Typeface.createFromAsset(getAssets(), rutasTypeface[appFontIndex]);
                fontTestView.setTypeface(tfuente0);
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:ActTest_TipografiaApp", Log.getStackTraceString(ex));
        }
    }

    //Aplica la tipografia del texto a la vista de prueba
    public final void applyTextTypeface() {
        // Same as applyTitleTypeface, for testTextView and textFontIndex.
        try {
            String[] rutasTypeface = getFontPaths();

            if (textFontIndex == 0) {
                testTextView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface tfuente1 = Typeface.createFromAsset(getAssets(), rutasTypeface[textFontIndex]);
                testTextView.setTypeface(tfuente1);
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_NoteApp:ActTest_TipografiaTexto", Log.getStackTraceString(ex));
        }
    }
}

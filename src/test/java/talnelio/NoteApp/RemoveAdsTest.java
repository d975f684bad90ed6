/*
 * Drives the remove-ads, rating, info and help dialogs of a started NoteApp_Activity and checks
 * what each control does: which store or web page it opens, which share intent, toast or promotion
 * text it leaves, and which state it changes. Each test calls start() first. The two helpers read
 * the URL of the next started activity and reopen the remove-ads dialog through the info menu.
 * Each link assertion therefore consumes only the intent that the tap just before it started.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The remove-ads dialog, the rating dialog and the store and web links. */
public class RemoveAdsTest extends DeviceTimeTestBase {
    /**
     * Takes the next started intent off the queue, so each call sees only what was started since
     * the last call. It returns null when nothing was started, and the rating test relies on that
     * for the thanks-only case.
     */
    private String nextUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Opens the info dialog from the menu and taps its remove-ads row. The test calls this again
     * before each button, so every tap starts from a freshly shown dialog.
     */
    private void openRemoveAds() {
        menu(R.id.MOpInfo);
        tap(R.id.DialogInfoApp_LLQuitarPubli);
    }

    @Test
    public void eachButtonOfTheRemoveAdsDialogGivesItsResult() {
        // The device id is set before start(). The triple tap below must reveal exactly this
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        start();
        // The options the server's promotion settings (ConfigPromo) offer: rate, invite, pay, code.
        NoteApp_Activity.appConfig.showRating = NoteApp_Activity.appConfig.showPromo = true;
        // These two flags are switched on together with the rating and promo flags above, before
        // the dialog is opened.
        NoteApp_Activity.appConfig.showUpdate = NoteApp_Activity.appConfig.showBanner = true;
        openRemoveAds();
        // Each of the four option rows must be on screen once the promotion flags are on.
        for (int id : new int[] {R.id.LLValorar, R.id.LLInvita, R.id.LLPago, R.id.LLCodigo}) {
            assertTrue(find(id).isShown());
        }
        // The device id stays hidden until its label is tapped three times.
        tripleTap(R.id.TvDialogQuitarPubli_InfoIdDisp);
        TextView deviceId = find(R.id.TvDialogQuitarPubli_MostrarInfoIdDisp);
        assertTrue(deviceId.isShown());
        assertEquals("9774d56d682e549c", deviceId.getText().toString());

        tap(R.id.BtLLValorar);
        assertEquals("market://details?id=talnelio.NoteApp", nextUrl());
        // Coming back from the store is modelled by calling onResume. settle() then lets the
        // update run, after which the promo banner shows the thanks-for-rating text.
        activity.onResume();
        settle();
        assertEquals(activity.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli), ((TextView) find(R.id.TvDialogPromo)).getText().toString());

        openRemoveAds();
        tap(R.id.BtLLInvitarAmigo);
        // Invite goes through a chooser, so the share intent is read from the chooser's
        // EXTRA_INTENT. After the tap the test also requires a non-empty logo.png in external
        // storage and a promoState of 2.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=talnelio.NoteApp"));
        assertTrue(new File(NoteApp_Activity.appConfig.externalDir, "logo.png").length() > 0);
        assertEquals(2, NoteApp_Activity.promoState);

        openRemoveAds();
        tap(R.id.BtLLPago);
        // Pay ends at once with the cancelled-process toast.
        assertEquals(activity.getString(R.string.GTvProcCancelado), ShadowToast.getTextOfLatestToast());

        // Codes: a malformed one, and a well-formed one that Codec cannot confirm, are refused.
        for (String code : new String[] {"12345", "0101-2024"}) {
            openRemoveAds();
            tap(R.id.BtLLCodigo);
            ((EditText) find(R.id.DialogVerifActCodigo_EtVerifActCodigo)).setText(code);
            // Toasts are reset here so the asserted toast comes from this verify tap, not from the
            // previous pass of the loop.
            ShadowToast.reset();
            tap(R.id.DialogVerifActCodigo_BtVerifActCodigo);
            assertEquals(activity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), ShadowToast.getTextOfLatestToast());
        }
        // Neither refused code may create the unlock file or set libPubliValid.
        assertFalse(new File(activity.getFilesDir(), "fLibPubliApp").exists());
        assertFalse(NoteApp_Activity.appConfig.libPubliValid);
    }

    @Test
    public void ratingStarsLightUpToTheOneTappedAndRateThanksOrOpensTheStore() {
        start();
        // showAutoPublicDialog shows the rating dialog directly, without going through the menu.
        activity.showAutoPublicDialog();
        settle();
        tap(R.id.Iv_ValorarEstrella2);
        int[] stars = {R.id.Iv_ValorarEstrella1, R.id.Iv_ValorarEstrella2, R.id.Iv_ValorarEstrella3, R.id.Iv_ValorarEstrella4, R.id.Iv_ValorarEstrella5};
        // Tapping star 2 lights stars 1 and 2 (i = 0 and 1) and leaves stars 3 to 5 off. Each
        // drawable is compared by the resource id it was created from.
        for (int i = 0; i < 5; i++) {
            ImageView star = find(stars[i]);
            assertEquals(i < 2 ? R.drawable.img_estrella_on : R.drawable.img_estrella_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // With two stars, Rate only shows the thanks toast: no store page opens and the dialog
        // closes.
        tap(R.id.Bt_ValorarApp);
        assertEquals(activity.getString(R.string.GToast_GraciasValorarApp), ShadowToast.getTextOfLatestToast());
        assertNull(nextUrl());
        assertNull(dialog());

        activity.showAutoPublicDialog();
        settle();
        // With four stars, Rate opens the app's store page instead.
        tap(R.id.Iv_ValorarEstrella4);
        tap(R.id.Bt_ValorarApp);
        assertEquals("market://details?id=talnelio.NoteApp", nextUrl());
    }

    @Test
    public void storeAndWebLinksOpenTheirPages() {
        start();
        // Each pair holds a view id name in the hidden info dialog and the package id that the
        // view's store link must carry. The ids are looked up by name at run time.
        String[][] links = {{"VisitCryptApp", "one.talnelio.CryptApp"}, {"VisitXplorApp", "talnelio.XplorApp"},
                {"VisitInstantTraductor", "talnelio.InstantTraductor"}, {"VisitLanguageTranslatorFast", "talnelio.InstantTraductorLight"},
                {"VisitCamTraductor", "talnelio.CamTraductor"}, {"VisitCalendarNotes", "talnelio.CalendarNotes"},
                {"VisitFlashLight", "talnelio.FlashLight"}, {"VisitNoteApp", "talnelio.NoteApp"}};
        for (String[] link : links) {
            NoteApp_Activity.showInfoDialog(activity); // the hidden dialog lists the maker's apps
            // The dialog is shown again for each link, and the view is found afresh before it is
            // clicked.
            find(activity.getResources().getIdentifier(link[0], "id", activity.getPackageName())).performClick();
            assertEquals("market://details?id=" + link[1], nextUrl());
        }
        // The update button of the second info dialog leads to the app's own store page.
        activity.showInfoDialog_II();
        settle();
        tap(R.id.ActualizarApp);
        assertEquals("market://details?id=talnelio.NoteApp", nextUrl());
        // The terms link in the app info dialog opens the privacy policy page.
        NoteApp_Activity.showInfoAppDialog(activity);
        settle();
        tap(R.id.RedirTerminosUso);
        assertEquals("http://www.appmaker.example/privacypolicy.html", nextUrl());
        // The help dialog's video link is expected to open the page named by Url_RedirTerminosUso.
        activity.showHelpDialog();
        settle();
        tap(R.id.RedirVideoTutoriaWeb);
        assertEquals(activity.getString(R.string.Url_RedirTerminosUso), nextUrl());
    }
}

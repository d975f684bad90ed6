/*
 * Drives the access-password dialog and the lock screen by tapping real views, then checks toasts,
 * view visibility, the saved password file and the ContraIniApp setting. Helpers open the dialog
 * from the main popup menu, fill text fields and restart the activity. Each tap goes through
 * AppTestBase.settle, so posted work has run before the next assertion.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The access password dialog (menu MOpContraAcceso) and the lock screen it turns on. */
public class AccessPasswordTest extends AppTestBase {
    private void openPasswordDialog() {
        tap(R.id.PopUpBtMenuOp);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the menu item by calling the listener the popup registered, then settles so the
        // dialog it opens is up before find looks for its views.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.MOpContraAcceso));
        settle();
    }

    private void type(int id, String text) {
        this.<EditText>find(id).setText(text);
    }

    private File passwordFile() {
        // The path is the config's filesDir joined to a name from string resources; once a
        // password is saved, the file holds the password and the email joined by a colon.
        return new File(NoteApp_Activity.appConfig.filesDir + activity.getString(R.string.CarpFileGuardContraEmail));
    }

    /** Switches the password on through the dialog, then starts the app again. */
    private void setPasswordAndRestart(String email) {
        start();
        openPasswordDialog();
        tap(R.id.SwBt_ActivarContraAccesoApp);
        type(R.id.DialogCAA_EtContra, "abc1");
        type(R.id.DialogCAA_EtEmail, email);
        tap(R.id.DialogCAA_BtAcept);
        // A full teardown and a new start let the test see what a fresh activity does once the
        // password is switched on.
        controller.pause().stop().destroy();
        start();
    }

    @Test
    public void passwordIsSavedOnlyWhenGivenAndChangedOnlyAfterTheCurrentOne() throws Exception {
        start();
        openPasswordDialog();
        tap(R.id.SwBt_ActivarContraAccesoApp);
        assertTrue(find(R.id.DialogCAA_EtContra).isShown());
        // Accepting with the field empty must be refused: the toast asks for the password, and no
        // password file is written.
        tap(R.id.DialogCAA_BtAcept);
        assertEquals(activity.getString(R.string.DialogCAA_TvIntroContra), ShadowToast.getTextOfLatestToast());
        assertFalse(passwordFile().exists());

        EditText field = find(R.id.DialogCAA_EtContra);
        Object hidden = field.getTransformationMethod();
        // The show/hide button swaps the field's transformation method, so comparing the objects
        // before and after proves the toggle without reading the text.
        tap(R.id.DialogCAA_BtDesOcultarPassword);
        assertNotEquals(hidden, field.getTransformationMethod());
        type(R.id.DialogCAA_EtContra, "abc1");
        type(R.id.DialogCAA_EtEmail, "me@example.org");
        tap(R.id.DialogCAA_BtAcept);
        // A closed dialog, the file's text and ContraIniApp set to 1 together show that a valid
        // password was stored and switched on.
        assertNull(dialog());
        assertEquals("abc1:me@example.org", new String(Files.readAllBytes(passwordFile().toPath())));
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("ContraIniApp"));

        openPasswordDialog();
        assertTrue(find(R.id.DialogCAA_EtContraActual).isShown());
        assertFalse(find(R.id.DialogCAA_EtContra).isShown());
        field = find(R.id.DialogCAA_EtContraActual);
        hidden = field.getTransformationMethod();
        tap(R.id.DialogCAA_BtDesOcultarPasswordActual);
        assertNotEquals(hidden, field.getTransformationMethod());
        // A current password missing its last character must keep the new-password field hidden;
        // only the right one reveals it.
        type(R.id.DialogCAA_EtContraActual, "abc");
        tap(R.id.DialogCAA_BtAccesoCambContraApp);
        assertFalse(find(R.id.DialogCAA_EtContra).isShown());
        type(R.id.DialogCAA_EtContraActual, "abc1");
        tap(R.id.DialogCAA_BtAccesoCambContraApp);
        assertTrue(find(R.id.DialogCAA_EtContra).isShown());

        // Switching the password off and closing the dialog sets ContraIniApp back to 0.
        tap(R.id.SwBt_ActivarContraAccesoApp);
        tap(R.id.BtIV_DialogCerrar);
        assertEquals("0", NoteApp_Activity.appConfig.userConfig.getValue("ContraIniApp"));
    }

    @Test
    public void lockScreenOpensOnlyWithTheRightPasswordAndStaysOpenOnRotation() {
        // The email is empty, so the forgotten-password link has nowhere to send to and must say
        // so.
        setPasswordAndRestart("");
        assertTrue(find(R.id.VistaContraAcceso).isShown());
        assertFalse(find(R.id.NoteApp_LvXplo).isShown());
        type(R.id.EtContraAcceso, "abc");
        tap(R.id.BtAccesoIniApp);
        assertEquals(activity.getString(R.string.DialogCAA_TvContraNoValida), this.<TextView>find(R.id.TvResulAccesoIniApp).getText().toString());
        assertFalse(find(R.id.NoteApp_LvXplo).isShown());
        tap(R.id.UsuOlvidoContraEnvioEmail);
        assertEquals(activity.getString(R.string.GTvNoIntrodujoEmail), this.<TextView>find(R.id.TvResulAccesoIniApp).getText().toString());

        type(R.id.EtContraAcceso, "abc1");
        tap(R.id.BtAccesoIniApp);
        assertTrue(find(R.id.NoteApp_LvXplo).isShown());
        assertFalse(find(R.id.VistaContraAcceso).isShown());
        // recreate replaces the activity as a rotation does, so the activity reference is
        // refreshed and the notes list must still be unlocked.
        controller.recreate();
        activity = controller.get();
        settle();
        assertTrue(find(R.id.NoteApp_LvXplo).isShown());
        assertFalse(find(R.id.VistaContraAcceso).isShown());
    }

    @Test
    public void forgottenPasswordIsRequestedFromTheServerWhenAnEmailIsSaved() {
        setPasswordAndRestart("me@example.org");
        tap(R.id.UsuOlvidoContraEnvioEmail);
        assertEquals(activity.getString(R.string.GTvEmailRecuperacionClave), this.<TextView>find(R.id.TvResulAccesoIniApp).getText().toString());
        assertFalse(activity.mAutoSaveSettings);
    }
}

/*
 * Tests the checks NoteApp_Activity makes at startup by starting it under DeviceTimeTestBase,
 * where sleeps really block. Most tests store a value in the app's config, restart so that a fresh
 * start reads it back, and then assert which dialog is showing or which activity was started. The
 * tests cover the rating prompt counter, the update dialog for a stored version, the help and info
 * dialogs reached through the menu and triple taps, and asking again for a refused permission with
 * its reason.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The checks onResume makes from GestorApp's own fields, the info dialogs and the permission reason. */
public class StartupChecksTest extends DeviceTimeTestBase {
    /**
     * The first start creates appConfig. updateConfig then persists the value, and restart clears
     * appConfig so that the next start must load the value from storage.
     */
    private void startWithStored(String key, String value) {
        start();
        NoteApp_Activity.appConfig.userConfig.setValue(key, value);
        NoteApp_Activity.appConfig.updateConfig();
        restart();
    }

    private boolean ratingDialogShown() {
        return activity.alertaDialog_AutoPublic != null && activity.alertaDialog_AutoPublic.isShowing();
    }

    @Test
    public void ratingDialogShowsAtTheSeventhAndFourteenthStart() {
        // Each start raises the stored count by one, as the first assertion shows (6 becomes 7).
        // The stored counts 6 and 13 therefore lead to the seventh and fourteenth starts, and 7
        // leads to the eighth.
        startWithStored("ValorarApp", "6");
        assertEquals("7", NoteApp_Activity.appConfig.userConfig.getValue("ValorarApp"));
        assertTrue(ratingDialogShown());
        startWithStored("ValorarApp", "7");
        assertFalse(ratingDialogShown());
        startWithStored("ValorarApp", "13");
        assertTrue(ratingDialogShown());
    }

    @Test
    public void anOutdatedStoredVersionShowsTheUpdateDialog() throws Exception {
        start();
        // The value is persisted before the restart so that the new start's verification thread
        // reads it.
        NoteApp_Activity.appConfig.latestVersion = "3;1/1/2020";
        NoteApp_Activity.appConfig.updateLatestVersion();
        restart();
        NoteApp_Activity.appConfig.verifThread.join(); // versionState is worked out on that thread
        // A second onResume runs after versionState is known, so that the dialog can depend on it.
        controller.pause().resume();
        settle();
        assertEquals(3, NoteApp_Activity.appConfig.versionState);
        assertNotNull(dialog().findViewById(R.id.DialogInfoUltAct));
        tap(R.id.ActualizarApp);
        assertEquals("market://details?id=talnelio.NoteApp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoDialogsOpenAndTheHiddenOneShowsItsDumpForItsKey() {
        start();
        // Advances the looper's clock by 2.5 s so that the delayed ad check runs before any menu
        // is opened.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS); // the ad check sets the ads up
        settle();
        menu(R.id.MOpAyuda);
        assertNotNull(dialog().findViewById(R.id.DialogAyuda));
        menu(R.id.MOpInfo);
        assertNotNull(dialog().findViewById(R.id.DialogInfoApp));
        tripleTap(R.id.Dialog_TvInfoApp);
        assertNotNull(dialog().findViewById(R.id.DialogInfoTalneLio));
        ((EditText) find(R.id.DiaInfoFJ_EtClave)).setText("Mitos");
        // The dump only appears after this key is entered and the field is triple tapped.
        tripleTap(R.id.DiaInfoFJ_infoFJ);
        String dump = ((TextView) find(R.id.DiaInfoFJ_TvDat)).getText().toString();
        assertTrue(dump, dump.startsWith("DatDisp:") && dump.contains("NombApp: NoteApp"));
    }

    @Test
    public void aRefusedPermissionIsAskedAgainWithItsReason() {
        start();
        activity.permissionManager.verifyAndRequest(0); // storage, as inserting a picture asks
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The denial is delivered straight to the callback, which sets state 1. The next request
        // then shows the reason dialog instead of asking the system again.
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, activity.permissionManager.getPermissionState(0));
        activity.permissionManager.verifyAndRequest(0);
        settle();
        TextView reason = activity.permissionManager.infoDialog.findViewById(R.id.DialogInfoUsuPerm_TvFrasePermiso);
        assertEquals(activity.getString(R.string.GInfo_SolicPerm_Escritura), reason.getText().toString());
    }
}

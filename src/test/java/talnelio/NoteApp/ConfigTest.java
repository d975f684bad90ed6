/*
 * Tests how GestorApp stores settings and applies a server reply, on DeviceTimeTestBase so that
 * sleeps block. One test reads a setting back from the database row, one makes the database fail
 * so the .config file is used, and one serves a canned reply from a loopback socket. The After
 * method puts the server-driven statics back to mode 2 and margin 30 for later tests.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ad.publi.AdManager;
import app.gestor.GestorApp;
import app.util.AppUtils;

/** GestorApp's configuration: its database row, its file fallback, and the server's sync reply. */
public class ConfigTest extends DeviceTimeTestBase {
    @After
    public void resetServerSettings() {
        AppUtils.setEnabled(false);
        AdManager.modo = 2;
        AdManager.margenSeguridad = 30;
    }

    @Test
    public void aSettingChangedIsReadBackFromTheDatabaseOnTheNextStart() {
        start();
        assertTrue(NoteApp_Activity.appConfig.dbReady);
        String installed = NoteApp_Activity.appConfig.installDate;
        // This button sets N_VistaTextoNota to 1, which restart must then restore from storage.
        tap(R.id.NoteApp_BtCambVistaCyA);
        restart();
        assertEquals(1, activity.N_VistaTextoNota);
        assertEquals(installed, NoteApp_Activity.appConfig.installDate);
        // There must be exactly one config row, with columns 8 and 9 equal to the user settings
        // string and the ad parameters.
        Cursor row = NoteApp_Activity.appConfig.database.query("BDGestorApps_ConfigApp", null, null, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(NoteApp_Activity.appConfig.userConfig.getValuesString(), row.getString(8));
        assertEquals(AdManager.getParametrosPubli(), row.getString(9));
        row.close();
    }

    @Test
    public void withoutItsDatabaseTheSettingsAreKeptInTheConfigFile() throws Exception {
        RuntimeEnvironment.getApplication().getDatabasePath("NoteApp").mkdirs(); // the database cannot be opened
        start();
        assertFalse(NoteApp_Activity.appConfig.dbReady);
        File config = new File(activity.getFilesDir(), ".config");
        // The file is written at start with the default values as a semicolon list.
        assertTrue(read(config).startsWith("{0;1;1;0;1;6;1;0;0;"));
        tap(R.id.NoteApp_BtCambVistaCyA);
        // Leaving through the exit menu and its accept button writes the changed settings, so the
        // file then holds the changed segment.
        menu(R.id.MOpSalir);
        tap(R.id.DialogSalir_BtAcept);
        assertTrue(read(config).contains(";1;0;7;28;"));
        restart();
        assertEquals(1, activity.N_VistaTextoNota);
    }

    /** The server's sync reply (ICXML) from a loopback server that a setting points the app at. */
    @Test
    public void theSyncReplyIsAppliedAndAFailedInstallCheckShowsItsDialog() throws Exception {
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of 4.
        ServerSocket server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread loop = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    // The install-check request gets 0; any other request gets the full ICXML
                    // reply.
                    String body = request.startsWith("GET /VerifPQ.php?VPQ=talnelio.NoteApp ") ? "0"
                            : "<ICXML><UltVersApp>5</UltVersApp><FechaUltVersApp>1/12/2026</FechaUltVersApp>"
                            + "<ConfigInfoError>true:true</ConfigInfoError><ConfigPubliPosIni>0</ConfigPubliPosIni>"
                            + "<ConfigPubli>3;40</ConfigPubli><ConfigPromo>true;true;false;true</ConfigPromo>"
                            + "<ConfigVisualPromo>true:0</ConfigVisualPromo><ConfigVerifPQ>true;1;/VerifPQ.php</ConfigVerifPQ></ICXML>";
                    // Content-Length uses body.length(), which equals the byte count because the
                    // body is plain ASCII.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }
        });
        loop.setDaemon(true);
        loop.start();
        try {
            start();
            GestorApp config = NoteApp_Activity.appConfig;
            // Points the config at the loopback server and runs the verify thread, joining for up
            // to 20 s so the reply is applied before the asserts.
            config.primaryUrl = "http://127.0.0.1:" + server.getLocalPort() + "/sync.one/";
            config.startVerifThread();
            config.verifThread.join(20000);
            settle();
            // Each assert follows a tag: UltVersApp and FechaUltVersApp join into latestVersion
            // with a semicolon, ConfigPubli 3;40 sets the mode and margin, and the four
            // ConfigPromo flags map in order to rating, promo, update and banner.
            assertEquals("5;1/12/2026", config.latestVersion);
            assertTrue(AppUtils.infoState.enabled);
            assertTrue(config.infoError);
            assertEquals(0, config.promoFirst);
            assertEquals(3, AdManager.modo);
            assertEquals(40, AdManager.margenSeguridad);
            assertTrue(config.showRating && config.showPromo && !config.showUpdate && config.showBanner);
            assertEquals(0, config.pqResult);
            // The server answered 0 to the install check, so pqResult is 0 and the
            // DialogInfoCpPirat dialog is up.
            assertNotNull(dialog().findViewById(R.id.DialogInfoCpPirat));
            // The visual promotion asks for the remove-ads dialog ten seconds later; meanwhile the
            // ad check puts the banner where ConfigPubliPosIni says (0: above).
            ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
            assertNotNull(dialog().findViewById(R.id.DialogQuitarPublic));
            assertTrue(activity.findViewById(R.id.AdPubliArriba).isShown());
            // latestVersion survives a restart that clears appConfig, so the reply was stored and
            // not only held in memory.
            restart();
            assertEquals("5;1/12/2026", NoteApp_Activity.appConfig.latestVersion);
        } finally {
            // Closing the socket ends the accept loop, which tests isClosed on each pass.
            server.close();
        }
    }

}

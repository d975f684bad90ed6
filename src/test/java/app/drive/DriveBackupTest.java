/*
 * Runs the Drive backup job end to end under Robolectric. A local DriveServer keeps each Drive
 * item as a JSON metadata file and its content as a .bin file in a temporary folder, and system
 * properties point the client and the sign-in at it. An anonymous BackupDialogManager records
 * every state it reports; on state 1 it writes that day's backup file, and on state 13 it asks for
 * the old one to be deleted. Each upload sets the day, calls connectDrive and pumps the main
 * looper until state -1, answering sign-in request 2219 along the way.
 */
package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.backup.drive.BackupDialogManager;
import app.drive.server.DriveServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The Drive backup jobs through BackupDialogManager, DriveManager and DriveClient, signed in by the
 *  Google Sign-In stand-in (request 2219) and served by the Drive server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final CopyOnWriteArrayList<Integer> states = new CopyOnWriteArrayList<>();
    private DriveServer server;
    private Activity activity;
    private BackupDialogManager manager;
    private int signInRequests;

    @Before
    public void setUp() throws IOException {
        server = new DriveServer(tmp.newFolder("drive"));
        // start(0) returns the root URL that the Drive client is pointed at.
        System.setProperty("noteapp.drive.rootUrl", server.start(0));
        // The name is made unique with nanoTime, so no earlier test's sign-in applies; clearing
        // the property instead makes sign-in fail, as the second test shows.
        System.setProperty("noteapp.signin.account", "user" + System.nanoTime() + "@example.com"); // signed out
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BackupDialogManager(activity, "NoteApp") {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
                try {
                    if (state == 1) { // the host writes the day's backup, as generarBackupGDrive does
                        Files.write(new File(backupDir, backupPrefix + year + "-" + month + "-" + day + fileSuffix).toPath(),
                                ("notes of day " + day).getBytes());
                        // The flag is set only once the whole file has been written.
                        localFileReady = true;
                    } else if (state == 13) deleteOldBackup();
                } catch (IOException e) { throw new RuntimeException(e); }
            }
        };
        // Drive path NoteApp/BackupNApp, local folder CpSeg, and a file name built as prefix +
        // year-month-day + suffix; the day is set by each upload.
        manager.rootDir = "NoteApp"; manager.altDir = "BackupNApp";
        manager.backupDir = tmp.newFolder("CpSeg").getPath();
        manager.backupPrefix = "BackupNAppAuto_";
        manager.fileSuffix = ".png";
        manager.year = 2024; manager.month = 5;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("noteapp.drive.rootUrl");
        System.clearProperty("noteapp.signin.account");
    }

    @Test
    public void uploadCreatesTheFoldersStoresTheBackupAndDeletesTheOneOfThreeDaysBefore() throws Exception {
        // An unrelated folder already in the Drive root, which the job must leave alone and which
        // is counted among the four items below.
        Files.write(new File(server.dir, "other.json").toPath(), ("{\"id\":\"other\",\"name\":\"Archive\",\"parents\":"
                + "[\"root\"],\"mimeType\":\"application/vnd.google-apps.folder\",\"trashed\":false}").getBytes());
        upload(1);
        // The answered sign-in counts once; the second upload must not ask again.
        assertEquals(1, signInRequests);
        assertEquals(Arrays.asList(11, 1, 12, 13, -1), states);
        upload(4);
        assertEquals(1, signInRequests);
        // Only the day 4 run reports 14, which fits the test's name: day 4 minus three days is day
        // 1, whose file now exists to delete, while the day 1 run has nothing three days back.
        assertEquals(Arrays.asList(11, 1, 12, 13, 14, -1), states);
        // Drive holds NoteApp/BackupNApp/BackupNAppAuto_2024-5-4.png and nothing else.
        Map<String, JsonObject> drive = new HashMap<>();
        for (File f : server.dir.listFiles((d, n) -> n.endsWith(".json"))) {
            JsonObject meta = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()))).getAsJsonObject();
            drive.put(meta.get("name").getAsString(), meta);
        }
        // Four items: Archive, the two created folders and day 4's backup; day 1's file is gone.
        assertEquals(4, drive.size());
        String parent = "root";
        // Walks the chain from root, so each name must sit directly inside the one before it.
        for (String name : new String[]{"NoteApp", "BackupNApp", "BackupNAppAuto_2024-5-4.png"}) {
            assertEquals(parent, drive.get(name).getAsJsonArray("parents").get(0).getAsString());
            parent = drive.get(name).get("id").getAsString();
        }
        // After the loop, parent holds the backup's id, and its content is stored as that id plus
        // .bin.
        assertEquals("notes of day 4", new String(Files.readAllBytes(new File(server.dir, parent + ".bin").toPath())));
    }

    @Test
    public void refusedSignInClosesTheUploadConnection() throws Exception {
        System.clearProperty("noteapp.signin.account");
        upload(1);
        // A refused sign-in ends the job with -1 alone, before any other state.
        assertEquals(Arrays.asList(-1), states);
    }

    private void upload(int day) throws InterruptedException {
        states.clear();
        manager.day = day;
        manager.connectDrive();
        runUntil(() -> states.contains(-1));
    }

    // Runs the main looper until done; the sign-in screen's answer goes back as NoteApp_Activity
    // hands on request 2219.
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        Intent signIn = null;
        // At most 3000 rounds of about 10 ms, roughly 30 seconds, before the timeout assert below
        // fails.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode == 2219) {
                signIn = started.intent;
                signInRequests++;
            }
            // The captured sign-in answer is held until uploadConnection exists, since the request
            // can be seen before its driver is reachable; it is then passed on once.
            if (signIn != null && manager.uploadConnection != null) {
                manager.uploadConnection.driver.handleSignInResult(signIn);
                signIn = null;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; states " + states, done.getAsBoolean());
    }
}

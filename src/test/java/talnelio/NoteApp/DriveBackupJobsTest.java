/*
 * Runs the Google Drive backup end to end under Robolectric against a DriveServer that keeps its
 * files in a temporary folder. Setup points the app at the address the server's start returns,
 * gives it a fresh account name, seeds two notes and turns backup on through the dialog's switch.
 * The tests then upload through Activity_SubirBackup_GDrive and restore through the dialog's list,
 * check the once-a-day automatic upload, and check that reopening the dialog closes the earlier
 * list connection. waitFor pumps the main looper and answers the sign-in request on each pass, and
 * driveFiles rebuilds file paths from the server's JSON metadata by walking parent ids.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.drive.DriveManager;
import app.drive.server.DriveServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import talnelio.NoteApp.Backup.Activity_SubirBackup_GDrive;

/**
 * Google Drive backups through NoteApp_Activity, its Drive dialog and Activity_SubirBackup_GDrive,
 * against the Drive replacement (DriveServer) started here; the sign-in stand-in signs in a new
 * account for each test.
 */
public class DriveBackupJobsTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Calendar now = Calendar.getInstance();
    /**
     * The name the automatic upload is expected to use today. Calendar months count from 0, so one
     * is added, and neither month nor day is zero-padded: a MONTH of 0 with DATE 5 gives "-1-5".
     */
    private final String todays = "NoteApp/BackupNApp/BackupNAppAuto_" + now.get(Calendar.YEAR) + "-"
            + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + ".png";
    private DriveServer server;
    private File notes;

    @Before
    public void startWithTwoNotesAndTheDriveReplacement() throws Exception {
        server = new DriveServer(tmp.newFolder("drive"));
        // Both properties are set before start() so they are already in place when the activity is
        // created.
        System.setProperty("noteapp.drive.rootUrl", server.start(0));
        // nanoTime makes the account name differ from one test to the next.
        System.setProperty("noteapp.signin.account", "user" + System.nanoTime() + "@example.com");
        start();
        // The notes folder is only known after start(), because it is built from
        // appConfig.externalDir.
        notes = new File(NoteApp_Activity.appConfig.externalDir + activity.getString(R.string.CarpNAppFileText));
        write(new File(notes, "Shopping"), "milk and eggs");
        write(new File(notes, "Ideas"), "a garden");
        // Called after the files are written so the activity's note cache is reset with both notes
        // in place.
        activity.resetNoteCacheDir();
        // A folder of the user's that the listing shows before NoteApp.
        write(new File(server.dir, "other.json"), "{\"id\":\"other\",\"name\":\"Archive\",\"parents\":[\"root\"],"
                + "\"mimeType\":\"application/vnd.google-apps.folder\",\"trashed\":false}");
        // The switch turns Drive backup on: sign-in, folders NoteApp/BackupNApp, the (empty) list.
        openDriveDialog();
        tap(R.id.SwBt_Backup);
        // The switch's work runs off the main thread, so the test polls until the backup manager
        // reports its list as loaded.
        waitFor(() -> activity.backupGDriveManager.listLoaded);
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("BackupApp"));
        // The marker holds the day of the month on which the backup last ran;
        // firstStartOfADayUploadsThatDaysBackupOnce rewrites it to force another upload.
        assertEquals(String.valueOf(now.get(Calendar.DATE)), read(new File(NoteApp_Activity.appConfig.externalDir, ".CpSeg/DiaGBup")));
    }

    @After
    public void stopDrive() {
        server.stop();
        // Cleared so no later test picks up this test's server address or account.
        System.clearProperty("noteapp.drive.rootUrl");
        System.clearProperty("noteapp.signin.account");
    }

    @Test
    public void uploadNowThenRestoreFromTheDialogAfterTheNotesAreDeleted() throws Exception {
        // Robolectric does not launch started activities, so the intent is captured here and the
        // upload activity is built from it by hand.
        tap(R.id.DialogBackup_BtSubirBakupAhoraGDrive);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The main activity is paused and stopped the way it would be behind the upload screen.
        controller.pause().stop();
        ActivityController<Activity_SubirBackup_GDrive> upload =
                Robolectric.buildActivity(Activity_SubirBackup_GDrive.class, started).setup();
        waitFor(() -> upload.get().isFinishing());
        // Either of these two final messages counts as a finished upload.
        assertTrue(List.of(activity.getString(R.string.DialogBackup_TvGenerandoCpSeg4), activity.getString(R.string.DialogBackup_TvGenerandoCpSeg5))
                .contains(upload.get().infoTextView.getText().toString()));
        upload.pause().stop().destroy();
        // Brings the main activity back to the front once the upload screen is gone.
        controller.restart().start().resume();
        // Folders are left out, so only today's backup file may be listed.
        assertEquals(List.of(todays), driveFiles());

        new File(notes, "Shopping").delete();
        new File(notes, "Ideas").delete();
        activity.resetNoteCacheDir();
        // Lets the list redraw, so that no rows are left once both files are gone.
        settle();
        assertEquals(0, activity.notesRecyclerView.getChildCount());
        openDriveDialog();
        waitFor(() -> activity.backupGDriveManager.listLoaded);
        ListView list = find(R.id.DialogBackup_Lista);
        assertEquals(1, list.getCount());
        // The row is chosen first, and the accept button then restores it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tap(R.id.DialogBackup_BtBackupAcept);
        TextView info = find(R.id.DialogBackup_TextoInfoUsu);
        // The restore ends when the info text shows the finished-import message.
        waitFor(() -> info.getText().toString().equals(activity.getString(R.string.DialogBackup_TvFinImpCpSeg)));
        settle();
        assertEquals("milk and eggs", read(new File(notes, "Shopping")));
        assertEquals("a garden", read(new File(notes, "Ideas")));
        // Both notes are back as rows of the list.
        assertEquals(2, activity.notesRecyclerView.getChildCount());
    }

    @Test
    public void firstStartOfADayUploadsThatDaysBackupOnce() throws Exception {
        // Closes the Drive dialog left open by setup, so only the relaunch can start an upload.
        tap(R.id.BtIV_DialogCerrar);
        File marker = new File(NoteApp_Activity.appConfig.externalDir, ".CpSeg/DiaGBup");
        // The value DATE % 28 + 1 lies between 1 and 28 and never equals today: day 12 gives 13,
        // day 28 gives 1 and day 31 gives 4.
        write(marker, String.valueOf(now.get(Calendar.DATE) % 28 + 1)); // the last start was another day
        relaunch();
        // After the relaunch the backup has to reach the server without any tap.
        waitFor(() -> driveFiles().contains(todays));
        // The upload sets the marker back to today's day.
        assertEquals(String.valueOf(now.get(Calendar.DATE)), read(marker));

        // Emptying the server folder means that any later upload will show up in driveFiles.
        for (File f : server.dir.listFiles()) {
            f.delete();
        }
        relaunch();
        // Forty passes of a 50 ms sleep plus 100 ms of looper time give an upload the chance to
        // appear.
        for (int i = 0; i < 40; i++) { // time for an upload that should not come
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The marker already holds today, so the second start of the day must not upload.
        assertEquals(List.of(), driveFiles());
    }

    @Test
    public void reopeningTheDialogAfterBackShutsTheEarlierListConnection() throws Exception {
        // Holds the first dialog's connection so its driver can be checked after the dialog is
        // reopened.
        DriveManager first = activity.backupGDriveManager.listConnection;
        dialog().cancel(); // back leaves the list connection open
        openDriveDialog();
        waitFor(() -> activity.backupGDriveManager.listLoaded);
        // Once the new list has loaded, the earlier connection's driver has been set to null.
        assertNull(first.driver);
    }

    private void relaunch() {
        controller.pause().stop().destroy();
        // appConfig is static, so it is cleared to keep the new activity from inheriting the
        // destroyed one's config.
        NoteApp_Activity.appConfig = null;
        start();
    }

    private void openDriveDialog() {
        tap(R.id.PopUpBtMenuOp);
        // The popup is not actually shown under Robolectric, so its click listener is called
        // directly with the menu item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.MOpImportExport));
        // Lets the backup-choice dialog open before its Drive option is tapped.
        settle();
        tap(R.id.DialogSelecOpBackup_TvIBackupGDrive);
    }

    /** Runs the app's threads and clock; the sign-in screen answers as the stand-in does (request 2219). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 passes, each sleeping 25 ms while background threads run and then idling the
        // main looper for 100 ms of its clock.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Checked on every pass because the sign-in screen can be started at any point during
            // the wait.
            ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
            if (signIn != null && signIn.requestCode == 2219) {
                // The request is answered with RESULT_OK and an empty intent.
                shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
            }
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // One more idle runs any work the last step posted before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The files (not folders) the Drive replacement holds, as paths from its root. */
    private List<String> driveFiles() {
        // Metadata objects are keyed by their "id" so that parents can be looked up.
        Map<String, JsonObject> byId = new HashMap<>();
        // Each JSON file holds one item's metadata; other files in the folder are skipped.
        for (File f : server.dir.listFiles((d, n) -> n.endsWith(".json"))) {
            try {
                JsonObject meta = JsonParser.parseString(read(f)).getAsJsonObject();
                byId.put(meta.get("id").getAsString(), meta);
            } catch (Exception e) {
                // A file that does not parse yields an empty result, so a caller polling through
                // waitFor simply tries again.
                return List.of(); // being written
            }
        }
        List<String> files = new ArrayList<>();
        for (JsonObject meta : byId.values()) {
            // Items whose mimeType ends with ".folder", such as the "Archive" folder and NoteApp's
            // own folders, are not files.
            if (!meta.get("mimeType").getAsString().endsWith(".folder")) {
                String path = meta.get("name").getAsString();
                // Only the first parent is followed, and the climb stops at an id with no metadata
                // file, such as "root". A backup under BackupNApp, which sits under NoteApp, which
                // sits under root, gives "NoteApp/BackupNApp/<name>".
                for (JsonObject p = byId.get(meta.getAsJsonArray("parents").get(0).getAsString()); p != null;
                        p = byId.get(p.getAsJsonArray("parents").get(0).getAsString())) {
                    path = p.get("name").getAsString() + "/" + path;
                }
                files.add(path);
            }
        }
        return files;
    }

}

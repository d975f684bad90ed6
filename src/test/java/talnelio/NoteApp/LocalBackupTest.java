/*
 * Tests the local backup dialog opened from the main menu. Setup grants both storage permissions,
 * seeds two notes and goes through Local to the backup-now screen. From there the tests save a
 * backup to Documents, ask before overwriting today's copy, send the backup over Bluetooth through
 * the file provider, list backups found in Download and in the bluetooth folder, and restore one
 * or refuse one. rows and listed read the text of the rows that are laid out, and waitFor polls
 * the main looper while the dialog's own threads work.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Local backups: menu Backups, Local, through the dialog's own classes as the activity joins them. */
public class LocalBackupTest extends AppTestBase {
    private final Calendar now = Calendar.getInstance();
    /**
     * The same unpadded year-month-day form the backup names use: a MONTH of 0 with DATE 5 gives
     * "-1-5".
     */
    private final String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
    private File notes;

    @Before
    public void startWithTwoNotes() throws Exception {
        // Granted before start() so that no permission request gets in the way of the menu steps
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        notes = new File(NoteApp_Activity.appConfig.externalDir + activity.getString(R.string.CarpNAppFileText));
        write(new File(notes, "Shopping"), "milk and eggs");
        write(new File(notes, "Ideas"), "a garden");
        // Resets the activity's note cache now that both files are written.
        activity.resetNoteCacheDir();
        settle();
        menu(R.id.MOpImportExport);
        tap(R.id.DialogSelecOpBackup_TvBackupLocal);
        // Every test begins on the screen this button opens.
        tap(R.id.DialogGestBackupLocal_BtCpSegAhora);
    }

    @Test
    public void backsUpTwoNotesThenRestoresThemAfterTheyAreDeleted() throws Exception {
        // The backup-to-Download button is expected to write into the Documents folder under
        // BackupNApp.
        File saved = new File(documents(), "BackupNApp/BackupNApp_" + today + ".png");
        tap(R.id.DialogGestBackupLocal_BtEnviarBackupxCaptDownload);
        // The row's text is the file name without ".png".
        waitFor(() -> rows().contains("BackupNApp_" + today));
        assertEquals((byte) 0x89, Files.readAllBytes(saved.toPath())[0]); // a PNG that carries the notes
        assertEquals(activity.getString(R.string.DialogBackup_TvCpSegGuardCarpDownload), ShadowToast.getTextOfLatestToast());

        new File(notes, "Shopping").delete();
        new File(notes, "Ideas").delete();
        activity.resetNoteCacheDir();
        settle();
        // With both files deleted, the note list shows no rows.
        assertEquals(List.of(), listed());
        restore("BackupNApp_" + today);
        // A successful restore closes the dialog.
        waitFor(() -> dialog() == null);

        assertEquals(activity.getString(R.string.DialogBackup_TvFinImpCpSeg), ShadowToast.getTextOfLatestToast());
        assertEquals("milk and eggs", read(new File(notes, "Shopping")));
        assertEquals("a garden", read(new File(notes, "Ideas")));
        // The rows come back in the order Ideas, then Shopping.
        assertEquals(List.of("Ideas", "Shopping"), listed());
    }

    @Test
    public void secondBackupOfTheDayAsksBeforeReplacingTheOneInDocuments() throws Exception {
        File saved = new File(documents(), "BackupNApp/BackupNApp_" + today + ".png");
        write(saved, "older");
        tap(R.id.DialogGestBackupLocal_BtEnviarBackupxCaptDownload);
        waitFor(() -> find(R.id.DialogGestBackupLocal_PantSobrescribirBackUpDown).isShown());
        // The old file is left as it was while the overwrite question is on screen.
        assertEquals("older", read(saved));
        tap(R.id.DialogGestBackupLocal_BtSobrescribirBackupAceptDown);
        // Growing past the 5 bytes of "older" shows the file was replaced.
        waitFor(() -> saved.length() > 5);
        assertEquals((byte) 0x89, Files.readAllBytes(saved.toPath())[0]);
    }

    @Test
    public void bluetoothSendsTheBackupFileThroughTheFileProvider() throws Exception {
        tap(R.id.DialogGestBackupLocal_BtEnviarBackupxBluetooth);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the real send intent under EXTRA_INTENT, the way a chooser
        // does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.bluetooth", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("talnelio.NoteApp.fileprovider", uri.getAuthority());
        // Reads the shared file through the content resolver, which is the path a receiving app
        // would take.
        byte[] sent = activity.getContentResolver().openInputStream(uri).readAllBytes();
        // The backup file itself is made in .CpSeg inside the app's external folder.
        byte[] made = Files.readAllBytes(new File(NoteApp_Activity.appConfig.externalDir, ".CpSeg/BackupNApp_" + today + ".png").toPath());
        assertTrue(sent.length > 0 && Arrays.equals(made, sent));
    }

    @Test
    public void listsBackupsOfDownloadAndBluetoothAndRefusesAFileThatIsNoBackup() throws Exception {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The first file has a backup-style name but holds no backup, while "Holiday_1.png" does
        // not match the name at all.
        write(new File(download, "BackupNApp_2020-1-1_copy.1.png"), "just a picture");
        write(new File(download, "Holiday_1.png"), "another picture");
        write(new File(Environment.getExternalStorageDirectory(), "bluetooth/BackupNApp_2020-1-2.png"), "sent over");
        // The files were added after the dialog opened, so its list has to be refreshed.
        activity.localBackupDialog.refreshFileList();
        settle();
        // Files from Download and from the bluetooth folder are listed together, without ".png",
        // and "Holiday_1" is left out.
        assertEquals(List.of("BackupNApp_2020-1-1_copy.1", "BackupNApp_2020-1-2"), rows());

        new File(notes, "Ideas").delete();
        restore("BackupNApp_2020-1-1_copy.1");
        String refused = activity.getString(R.string.TextoToast_ErrorImpCpSeg);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused file leaves the dialog open and does not bring back the deleted note.
        assertTrue(dialog() != null && !new File(notes, "Ideas").exists());
    }

    private void restore(String row) {
        ListView list = find(R.id.DialogGestBackupLocal_ListaCarpBlueDown);
        // The row must already be laid out, because indexOf returns -1 for a missing one.
        int position = rows().indexOf(row);
        list.performItemClick(list.getChildAt(position), position, position);
        // Clicking a row shows the restore confirmation first, and the accept button below starts
        // the restore.
        assertTrue(find(R.id.DialogGestBackupLocal_PantRestaurarBackupBlueDown).isShown());
        tap(R.id.DialogGestBackupLocal_BtBackupAceptBlueDown);
    }

    private List<String> rows() {
        return texts(find(R.id.DialogGestBackupLocal_ListaCarpBlueDown), R.id.VistPerso_ListView_NombArcCpSeg);
    }

    private List<String> listed() {
        return texts(activity.notesRecyclerView, R.id.VistPerso_LvXplo_TvNombFile);
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        // Only child views that are currently laid out are read, so rows that are scrolled out of
        // view are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The dialog works on threads of its own and posts back to the main thread. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 passes of a 25 ms sleep followed by a full idle of the main looper, about 10
        // seconds in total.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static File documents() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

}

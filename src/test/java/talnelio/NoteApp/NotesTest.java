/*
 * Covers the note list and the editor of NoteApp_Activity. Notes are HTML files written straight
 * into the notes folder before start(), and the tests work the list rows, the dialogs, the format
 * bar, the history buttons, the clipboard, clear and back through the activity's views. Helpers
 * find rows by their name text, type by appending to the editor's text, long-press the way a phone
 * does and send back as a key down then a key up. A few tests work below the activity: a
 * ColoredBulletSpan is drawn on a canvas that records path bounds, the editor's picture scan runs
 * on a thread with a time limit, and ClickTimer's static fields are set up to produce a double
 * tap.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.richtext.span.ColoredBulletSpan;
import app.storage.util.ClickTimer;
import jam.mylib_richedittext.RichEditText;

/** Notes: the list, create, open, edit and save, rename, delete, rich text, undo, clipboard, clear, exit, menu. */
public class NotesTest extends AppTestBase {
    private File notes() {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the application alone, so notes can be written before start() creates the
        // activity. mkdirs makes the folder if it is missing.
        File dir = new File(app.getExternalFilesDir(null) + "/.NoteApp" + app.getString(R.string.CarpNAppFileText));
        dir.mkdirs();
        return dir;
    }

    private File write(String name, String html) throws Exception {
        File note = new File(notes(), name);
        // Written as UTF-8; the returned file also lets a test use the path, as
        // typedSrcTextAfterAPictureEndsTheEditorsPictureScan does.
        Files.write(note.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return note;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.NoteApp_LvXplo);
    }

    private String row(int i) {
        // Reads the name text of the i-th child that is laid out, which is the i-th row on screen.
        return ((TextView) list().getChildAt(i).findViewById(R.id.VistPerso_LvXplo_TvNombFile)).getText().toString();
    }

    private View rowOf(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (row(i).equals(name)) {
                return list().getChildAt(i);
            }
        }
        // A missing row fails the test at once instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private RichEditText editor() {
        return activity.findViewById(R.id.NoteApp_MyRichEditText);
    }

    private void type(String text) {
        // Appending skips key events, and settle then lets the editor's listeners run.
        editor().getText().append(text);
        settle();
    }

    /** As on a phone: the long click is not consumed, so lifting the finger clicks too. */
    private void longTap(View view) {
        if (!view.performLongClick()) {
            view.performClick();
        }
        settle();
    }

    private void newNote(String title) {
        tap(R.id.BtInsertFNotaNueva);
        this.<TextView>find(R.id.DialogNewNotes_EtTituloFile).setText(title);
        tap(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private boolean editorShown() {
        // isShown is true only if the editor view and all of its ancestors are visible.
        return activity.findViewById(R.id.VistaEtEnriquecido).isShown();
    }

    @Test
    public void listsTheNotesFolderFoldersFirstAndKeepsTheGridChoice() throws Exception {
        write("Alpha", "<p>a</p>");
        new File(notes(), "Zeta").mkdir();
        start();
        // The folder and the note are both rows.
        assertEquals(2, list().getChildCount());
        // The folder comes first even though it sorts after "Alpha" by name.
        assertEquals("Zeta", row(0));
        assertEquals("Alpha", row(1));
        tap(R.id.NoteApp_BtCambVistaCyA);
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        // The grid choice survives the restart.
        restart();
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        tap(R.id.NoteApp_BtCambVistaCyA);
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void reverseOrderShowsAndOpensTheRowsFromTheEnd() throws Exception {
        write("One", "<p>first</p>");
        write("Two", "<p>second</p>");
        start();
        String top = row(0), bottom = row(1);
        tap(R.id.NoteApp_BtInvertirOrdCyA);
        assertEquals(bottom, row(0));
        assertEquals(top, row(1));
        list().getChildAt(0).performClick();
        settle();
        // The expected text follows whichever note ended up on top, so the test does not depend on
        // the first order.
        assertEquals(bottom.equals("One") ? "first" : "second", editor().getText().toString().trim());
    }

    @Test
    public void aNewTitleCreatesTheNoteAndOpensTheEditor() {
        start();
        newNote("Shopping");
        assertTrue(new File(notes(), "Shopping").isFile());
        assertTrue(editorShown());
        // Saving a new title closes the dialog.
        assertNull(dialog());
    }

    @Test
    public void anEmptyOrExistingTitleIsRefused() throws Exception {
        write("Shopping", "<p>milk</p>");
        start();
        newNote("");
        // An empty title is refused with a toast.
        assertEquals(activity.getString(R.string.TextToast_TituloFile), ShadowToast.getTextOfLatestToast());
        this.<TextView>find(R.id.DialogNewNotes_EtTituloFile).setText("Shopping");
        tap(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);
        // A title that is already taken gets a different toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.TextToast_InfoFileMismoNombre), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());
        assertFalse(editorShown());
        // The existing note is not touched.
        assertEquals("<p>milk</p>", read(new File(notes(), "Shopping")));
    }

    @Test
    public void tappingANoteShowsItsText() throws Exception {
        write("Shopping", "<p dir=\"ltr\">milk</p>\n");
        start();
        rowOf("Shopping").performClick();
        settle();
        assertTrue(editorShown());
        // The HTML markup is gone and only the text shows; trim ignores surrounding whitespace.
        assertEquals("milk", editor().getText().toString().trim());
    }

    @Test
    public void editsAreSavedOnLeavingTheEditorAndOnStop() throws Exception {
        start();
        newNote("Shopping");
        type("milk");
        tap(R.id.BtSalirET);
        assertFalse(editorShown());
        File note = new File(notes(), "Shopping");
        // Leaving the editor through its exit button saves the note.
        assertTrue(read(note).contains("milk"));
        rowOf("Shopping").performClick();
        settle();
        type(" eggs");
        // The edit is only typed, never saved through the button, so it has to be stored when the
        // activity stops.
        restart();
        assertTrue(read(note).contains("eggs"));
        rowOf("Shopping").performClick();
        settle();
        assertTrue(editor().getText().toString().contains("eggs"));
    }

    @Test
    public void theEditorsButtonsStayBelowTheActionBarWhileTheNoteIsEdited() {
        start();
        newNote("Shopping");
        editor().requestFocus(); // the app shows the navigation bar: a stable, full-screen layout
        tap(R.id.NoteApp_BtTextEnriquecido);
        int[] micro = new int[2];
        activity.findViewById(R.id.NoteApp_BtMicro).getLocationInWindow(micro);
        // The top of the microphone button is no higher than the action bar's height in the
        // window.
        assertTrue(micro[1] >= activity.getSupportActionBar().getHeight());
    }

    @Test
    public void renameAndDeleteFromTheLongPressDialog() throws Exception {
        write("Apple", "<p>a</p>");
        start();
        longTap(rowOf("Apple"));
        tap(R.id.DialogSelecOpcionFile_TvRenombrar);
        // The rename dialog opens with the current name filled in.
        assertEquals("Apple", this.<TextView>find(R.id.DialogNewNotes_EtTituloFile).getText().toString());
        this.<TextView>find(R.id.DialogNewNotes_EtTituloFile).setText("Pear");
        tap(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);
        assertFalse(new File(notes(), "Apple").exists());
        assertEquals("<p>a</p>", read(new File(notes(), "Pear")));
        assertEquals("Pear", row(0));

        longTap(rowOf("Pear"));
        tap(R.id.DialogSelecOpcionFile_TvEliminar);
        tap(R.id.DialogSelecOpcionFile_BtCancel);
        // After Cancel, the options dialog with its delete entry is still there.
        assertNotNull(find(R.id.DialogSelecOpcionFile_TvEliminar));
        assertTrue(new File(notes(), "Pear").exists());
        tap(R.id.DialogSelecOpcionFile_TvEliminar);
        tap(R.id.DialogSelecOpcionFile_BtAcept);
        assertFalse(new File(notes(), "Pear").exists());
        // With the only note deleted, no rows are left.
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void aRenameDialogClosedUnsavedLeavesTheNextTitleANewNote() throws Exception {
        write("Apple", "<p>a</p>");
        start();
        longTap(rowOf("Apple"));
        tap(R.id.DialogSelecOpcionFile_TvRenombrar);
        tap(R.id.BtIV_DialogCerrar);
        newNote("Plum");
        // Closing the rename dialog leaves Apple as it was, and the next title creates a separate
        // note.
        assertEquals("<p>a</p>", read(new File(notes(), "Apple")));
        assertTrue(new File(notes(), "Plum").isFile());
    }

    @Test
    public void formatBarTogglesStylesOnTheSelectionAndTheyAreSaved() throws Exception {
        start();
        newNote("Todo");
        type("eggs");
        tap(R.id.NoteApp_BtTextEnriquecido);
        assertTrue(activity.findViewById(R.id.LLContDespleTextEnriquecido).isShown());
        // Showing the format bar is stored in the user config and is still visible after the
        // restart.
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("VerOpcTextEnriq"));
        editor().setSelection(0, 4);
        // Bold is tapped twice, so it is off again, while the other four styles stay on.
        for (int id : new int[]{R.id.NoteApp_BtAsigNegrita, R.id.NoteApp_BtAsigCursiva, R.id.NoteApp_BtAsigSubrayado,
                R.id.NoteApp_BtAsigTachado, R.id.NoteApp_BtAsigListado, R.id.NoteApp_BtAsigNegrita}) {
            tap(id);
        }
        tap(R.id.BtSalirET);
        String html = read(new File(notes(), "Todo"));
        assertFalse(html, html.contains("<b>"));
        assertTrue(html, html.contains("<i>") && html.contains("<u>") && html.contains("line-through") && html.contains("<li"));

        restart();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LLContDespleTextEnriquecido).getVisibility());
        rowOf("Todo").performClick();
        settle();
        // The list style comes back from the saved HTML as one bullet span over the text.
        assertEquals(1, editor().getText().getSpans(0, 4, BulletSpan.class).length);
    }

    @Test
    public void theBulletButtonRemovesBulletsFromASelectionThatHasThem() throws Exception {
        write("Todo", "<ul><li>eggs</li><li>milk</li></ul>");
        start();
        rowOf("Todo").performClick();
        settle();
        Spanned text = editor().getText();
        editor().setSelection(0, text.length());
        tap(R.id.NoteApp_BtAsigListado);
        // Because the whole selection already had bullets, the button removes them all.
        assertEquals(0, editor().getText().getSpans(0, text.length(), BulletSpan.class).length);
        tap(R.id.NoteApp_BtAsigListado);
        // A second tap puts back one bullet per line.
        assertEquals(2, editor().getText().getSpans(0, text.length(), BulletSpan.class).length);
    }

    @Test
    public void eachBulletIsDrawnWithItsOwnRadiusOnAHardwareCanvas() {
        List<Float> widths = new ArrayList<>();
        // Reports itself as hardware accelerated and, instead of drawing, records the width of
        // each path it is given.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                widths.add(bounds.width());
            }
        };
        for (int radius : new int[]{3, 6}) {
            SpannableString text = new SpannableString("a");
            ColoredBulletSpan bullet = new ColoredBulletSpan(Color.RED, radius, 2);
            text.setSpan(bullet, 0, 1, 0);
            // Each bullet is drawn for one line of the single character "a".
            bullet.drawLeadingMargin(canvas, new Paint(), 0, 1, 0, 15, 20, text, 0, 1, true, null);
        }
        // Radii 3 and 6 give widths 6 and 12, so the second bullet does not reuse the first one's
        // size.
        assertEquals(Arrays.asList(6f, 12f), widths);
    }

    @Test
    public void typedSrcTextAfterAPictureEndsTheEditorsPictureScan() throws Exception {
        // A picture followed by the literal text " src=here"; a.png is a 3-byte file in the notes
        // folder whose path is used as the source.
        write("Pic", "<p><img src=\"" + write("a.png", "png").getPath() + "\"> src=here</p>");
        start();
        rowOf("Pic").performClick();
        settle();
        Thread scan = new Thread(() -> {
            editor().scanImages();
            editor().collectImages();
        });
        // Marked as a daemon so a scan that never ends cannot keep the test JVM alive.
        scan.setDaemon(true);
        scan.start();
        // The scan has 5 seconds to finish.
        scan.join(5000);
        assertFalse(scan.isAlive());
        // The text after the picture does not count as a second one.
        assertEquals(1, editor().imageSpanCount);
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() {
        start();
        newNote("Todo");
        type("one");
        type(" two");
        // Each type() call is undone as one step.
        tap(R.id.NoteApp_BtRetrocederHistorial);
        assertEquals("one", editor().getText().toString().trim());
        tap(R.id.NoteApp_BtRetrocederHistorial);
        assertEquals("", editor().getText().toString().trim());
        // Two redo taps bring back both steps.
        tap(R.id.NoteApp_BtAvanzarHistorial);
        tap(R.id.NoteApp_BtAvanzarHistorial);
        assertEquals("one two", editor().getText().toString().trim());
    }

    @Test
    public void copyAndPasteTheNoteThroughTheClipboard() {
        start();
        newNote("Todo");
        tap(R.id.NoteApp_BtPgPortapapel);
        // Pasting from an empty clipboard only shows a toast.
        assertEquals(activity.getString(R.string.GTextToast_VacioPgPortaPapeles), ShadowToast.getTextOfLatestToast());
        type("milk");
        tap(R.id.NoteApp_BtCpPortapapel);
        assertEquals(activity.getString(R.string.GTextToast_CpPortaPapeles), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("milk", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        tap(R.id.NoteApp_BtPgPortapapel);
        assertEquals(activity.getString(R.string.GTextToast_PgPortaPapeles), ShadowToast.getTextOfLatestToast());
        // Splitting on "milk" with a limit of -1 gives one more piece than there are matches: 3
        // pieces, so 2 copies.
        assertEquals(2, editor().getText().toString().split("milk", -1).length - 1);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "a<b & c\nd"));
        tap(R.id.NoteApp_BtPgPortapapel);
        // Text with "<", "&" and a newline is pasted exactly as it is.
        assertTrue(editor().getText().toString(), editor().getText().toString().contains("a<b & c\nd"));
    }

    @Test
    public void clearAsksOnASingleTapAndClearsAtOnceOnADoubleTap() {
        start();
        newNote("Todo");
        type("milk");
        tap(R.id.NoteApp_BtBorrar);
        // A single tap asks first, and Cancel keeps the text.
        tap(R.id.DialogBorrar_BtCancel);
        assertEquals("milk", editor().getText().toString());
        tap(R.id.NoteApp_BtBorrar);
        tap(R.id.DialogBorrar_BtAcept);
        assertEquals("", editor().getText().toString());

        type("milk");
        // The typed text goes in without opening a dialog.
        assertNull(dialog());
        // SystemClock.sleep does not wait under Robolectric, so ClickTimer's thread for the first
        // of two quick taps posts a single tap before the second tap comes. The first tap is
        // therefore recorded as ClickTimer leaves it (now, on the same id) and the second is made.
        ClickTimer.lastClickTime = System.currentTimeMillis();
        ClickTimer.lastClickId = -1;
        tap(R.id.NoteApp_BtBorrar);
        // The second tap clears the text straight away, and no dialog opens.
        assertEquals("", editor().getText().toString());
        assertNull(dialog());
    }

    @Test
    public void backLeavesTheEditorThenAsksToExit() {
        start();
        newNote("Todo");
        back();
        // The first back only leaves the editor and returns to the list.
        assertFalse(editorShown());
        assertTrue(list().isShown());
        back();
        tap(R.id.DialogSalir_BtCancel);
        assertNull(dialog());
        // Cancel in the exit dialog keeps the activity running.
        assertFalse(activity.isFinishing());
        back();
        tap(R.id.DialogSalir_BtAcept);
        // Accepting the exit dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMainMenuOpensEachDialog() {
        start();
        // Each pair is a menu item followed by a view that only the dialog it opens contains.
        int[][] items = {{R.id.MOpInfo, R.id.Dialog_TvInfoApp}, {R.id.MOpAyuda, R.id.RedirVideoTutoriaWeb},
                {R.id.MOpConfig, R.id.DialogConfig_BtGuardar}, {R.id.MOpContraAcceso, R.id.SwBt_ActivarContraAccesoApp},
                {R.id.MOpImportExport, R.id.DialogSelecOpBackup_TvBackupLocal}, {R.id.MOpSalir, R.id.DialogSalir_BtAcept}};
        for (int[] item : items) {
            menu(item[0]);
            assertNotNull(dialog().findViewById(item[1]));
            // Dismissed so that the next item's dialog is the one dialog() returns.
            dialog().dismiss();
        }
    }
}

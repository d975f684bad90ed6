/*
 * Checks two parts of the file list: FileIconHelper gives a selected PDF the check drawable, and
 * FileNavigator's getSelectedPaths returns the full paths of just the entries marked selected,
 * taken from the folder loaded with loadDirectory.
 */
package app.fileicon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talnelio.NoteApp.R;

/** Icons of the file list, and the paths a folder's selection hands on. */
@RunWith(RobolectricTestRunner.class)
public class FileIconTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectedPdfShowsTheCheckIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileIconHelper icons = new FileIconHelper();
        int pdf = icons.getFileType("/notes/report.pdf");
        // getCreatedFromResId names the drawable resource the icon was loaded from.
        assertEquals(R.drawable.img_file_check, shadowOf(icons.getSelectedFileIcon(activity, pdf)).getCreatedFromResId());
    }

    @Test
    public void selectedNamesAreTheSelectedPathsOnly() throws Exception {
        File folder = tmp.newFolder("notes");
        for (String name : new String[] {"Ideas", "Shopping", "Trips"}) {
            new File(folder, name).createNewFile();
        }
        FileNavigator navigator = new FileNavigator();
        navigator.rootPath = folder.getPath();
        navigator.loadDirectory(folder.getPath());
        for (int i = 0; i < navigator.count; i++) {
            // Every entry is set explicitly, false for all but Shopping, so the result holds one
            // full path.
            navigator.setSelected(i, navigator.names[i].equals("Shopping"));
        }
        assertArrayEquals(new String[] {new File(folder, "Shopping").getPath()}, navigator.getSelectedPaths());
    }
}

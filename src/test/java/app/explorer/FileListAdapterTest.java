/*
 * Checks that a thumbnail still decoding for a folder the user has left never ends up on a row
 * rebound in the next folder. Each folder holds a subfolder and one picture, wide in one and tall
 * in the other, so the shape of the bitmap shown tells which picture it came from. settle pumps
 * the main looper while the decoding threads post their results.
 */
package app.explorer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fileicon.FileNavigator;

@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder with a subfolder, listed first, and one picture of the given size. */
    private File folder(String name, int width, int height) throws Exception {
        File folder = tmp.newFolder(name);
        new File(folder, "sub").mkdir();
        // An all-black image; only its width and height matter to the test.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name + ".png"));
        return folder;
    }

    /** Lets the thumbnail threads finish and post their results. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus 50 ms, about a second, then a last idle for anything posted
        // during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thumbnailOfTheFolderLeftIsNotShownInTheNextOne() throws Exception {
        File wide = folder("wide", 200, 100);
        File tall = folder("tall", 100, 200);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileNavigator model = new FileNavigator();
        model.rootPath = tmp.getRoot().getPath();
        model.loadDirectory(wide.getPath());
        FileListAdapter adapter = new FileListAdapter(activity, model, false);
        FrameLayout parent = new FrameLayout(activity);
        FileListAdapter.FileViewHolder row = (FileListAdapter.FileViewHolder) adapter.onCreateViewHolder(parent, 0);
        // Position 1 is the picture, since the subfolder comes first; binding it starts decoding
        // wide.png.
        adapter.onBindViewHolder(row, 1);
        // The other folder opens while wide.png is still decoding.
        model.loadDirectory(tall.getPath());
        // A different row bound in the new folder, so the first row is left waiting on its old
        // decode.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 0);
        settle();
        // The same row now binds tall.png at position 1; a late wide result must not replace it.
        adapter.onBindViewHolder(row, 1);
        settle();
        Bitmap shown = ((BitmapDrawable) row.icon.getDrawable()).getBitmap();
        // Width below height means the tall picture is shown; the message gives the size actually
        // found.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() < shown.getHeight());
    }
}

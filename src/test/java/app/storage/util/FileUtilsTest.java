/*
 * Tests FileUtils on real files in a temporary folder, checking both the boolean each call returns
 * and what ends up on disk.
 */
package app.storage.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Copies and writes that report what happened to the file. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFromAMissingSourceKeepsTheDestination() throws Exception {
        File dest = tmp.newFile("Ideas");
        Files.write(dest.toPath(), "<b>one</b>".getBytes(StandardCharsets.UTF_8));
        // The source does not exist, so copyFile must return false and the destination's earlier
        // text must survive unchanged.
        assertFalse(new FileUtils().copyFile(new File(tmp.getRoot(), "missing"), dest, false));
        assertEquals("<b>one</b>", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void copyFragmentCopiesFromStartToEnd() throws Exception {
        byte[] data = new byte[3000];
        // Each byte holds its own index cast to byte, so an offset mistake in the copied range
        // changes the content.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dest = new File(tmp.getRoot(), "fragment.bin");
        assertTrue(new FileUtils().copyFragment(src, 1000, 2000, dest, false));
        // Start 1000 and end 2000 must give exactly 1000 bytes: the data from index 1000 up to,
        // but not including, 2000.
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 2000), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void writeBytesOnAFullDiskFails() {
        // On Linux, writing to /dev/full fails with no space left, so writeBytes must return false
        // and not throw.
        assertFalse(FileUtils.writeBytes("<b>one</b>".getBytes(StandardCharsets.UTF_8), new File("/dev/full"), false));
    }
}

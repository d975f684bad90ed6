/*
 * Round-trips note folders through UnuArchive and LanviRioInsert: insertAll lists a folder under a
 * given folder name, encapsulate writes the archive file, insertFileInto hides a file inside a
 * carrier picture saved as the output path plus .png, and extractInsertedFile writes the hidden
 * file into a target folder. decapsulate unpacks an archive into a folder named after the archive
 * file without its extension. The tests cover names with non-ASCII letters, colons and semicolons,
 * nested folders, a loose file at the root, a file deleted after being listed, and a picture with
 * nothing hidden.
 */
package app.lanvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A note folder packed into a UNU archive, hidden in a PNG, and got back whole. */
@RunWith(RobolectricTestRunner.class)
public class BackupContainerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void notesFolderSurvivesPackHideExtractUnpack() throws Exception {
        File notes = new File(tmp.getRoot(), "root/NAppFilesText");
        write(new File(notes, "買い物リスト ñandú"), "<p>leche, café</p>");
        write(new File(notes, "Ideas"), "<b>one</b>");
        write(new File(notes, "Viajes/Roma"), "Coliseo");
        write(new File(notes, "Compras: lunes; martes"), "pan");
        File carrier = new File(tmp.getRoot(), "icoFileBackup.png");
        // A short carrier whose first byte, 0x89, must still lead the output picture.
        Files.write(carrier.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});

        UnuArchive archive = new UnuArchive();
        // The listed folder goes under dirCpSegUnu, keeping its own name, as the restored path
        // below shows.
        archive.insertAll(new String[] {notes.getPath()}, "dirCpSegUnu");
        String bup = tmp.getRoot() + "/BackupNApp_2026-12-16.bup";
        assertTrue(archive.encapsulate(bup));
        String hidden = tmp.getRoot() + "/out/BackupNApp_2026-12-16";
        new File(hidden).getParentFile().mkdirs();
        // The output path has no extension; the picture is written to that path plus .png.
        assertTrue(new LanviRioInsert().insertFileInto(carrier.getPath(), bup, hidden));

        File png = new File(hidden + ".png");
        byte[] head = Files.readAllBytes(png.toPath());
        // The carrier's start is kept, so the output still begins like the carrier picture.
        assertEquals((byte) 0x89, head[0]);
        String extracted = new LanviRioInsert().extractInsertedFile(png.getPath(), tmp.getRoot() + "/CpSeg");
        // The hidden file comes out in CpSeg under the backup's base name, without the .bup
        // extension.
        assertEquals(tmp.getRoot() + "/CpSeg/BackupNApp_2026-12-16", extracted);
        UnuArchive restore = new UnuArchive();
        assertTrue(restore.isUnuFilePath(extracted));
        assertTrue(restore.decapsulate(extracted, tmp.getRoot() + "/restored"));

        // Restored path: a folder named after the archive file, then dirCpSegUnu, then the packed
        // folder's name.
        File back = new File(tmp.getRoot(), "restored/BackupNApp_2026-12-16/dirCpSegUnu/NAppFilesText");
        assertEquals("<p>leche, café</p>", read(new File(back, "買い物リスト ñandú")));
        assertEquals("<b>one</b>", read(new File(back, "Ideas")));
        assertEquals("Coliseo", read(new File(back, "Viajes/Roma")));
        assertEquals("pan", read(new File(back, "Compras: lunes; martes")));
    }

    @Test
    public void fileWithoutInsertTrailerIsNotABackup() throws Exception {
        File plain = new File(tmp.getRoot(), "holiday.png");
        write(plain, "just a picture, nothing hidden here");
        // A file with nothing hidden gives null from extraction and is not taken for an archive.
        assertNull(new LanviRioInsert().extractInsertedFile(plain.getPath(), tmp.getRoot() + "/CpSeg"));
        assertFalse(new UnuArchive().isUnuFilePath(plain.getPath()));
    }

    @Test
    public void hiddenUnuAndJamFilesComeBackWhole() throws Exception {
        File carrier = new File(tmp.getRoot(), "icoFileBackup.png");
        write(carrier, "carrier bytes");
        for (String name : new String[] {"notes.unu", "notes.jam"}) {
            File hidden = new File(tmp.getRoot(), name);
            write(hidden, "JamMv:" + name);
            // The dot is replaced, so each output gets its own name and only .png as extension.
            String out = tmp.getRoot() + "/" + name.replace('.', '_');
            assertTrue(new LanviRioInsert().insertFileInto(carrier.getPath(), hidden.getPath(), out));
            String extracted = new LanviRioInsert().extractInsertedFile(out + ".png", tmp.getRoot() + "/CpSeg");
            // Both extensions come back with their content unchanged.
            assertEquals("JamMv:" + name, read(new File(extracted)));
        }
    }

    @Test
    public void fileListedAtTheRootIsUnpackedAtTheRoot() throws Exception {
        File notes = new File(tmp.getRoot(), "root/NAppFilesText");
        write(new File(notes, "Ideas"), "<b>one</b>");
        File loose = new File(tmp.getRoot(), "root/Alarm");
        write(loose, "07:30");
        UnuArchive archive = new UnuArchive();
        archive.insertAll(new String[] {notes.getPath()}, "dirCpSegUnu");
        // The 0 places this file at the archive root, next to dirCpSegUnu, as the restore path
        // below shows.
        archive.insertFile(loose.getPath(), 0);
        String bup = tmp.getRoot() + "/loose.unu";
        assertTrue(archive.encapsulate(bup));
        assertTrue(new UnuArchive().decapsulate(bup, tmp.getRoot() + "/restored"));
        assertEquals("<b>one</b>", read(new File(tmp.getRoot(), "restored/loose/dirCpSegUnu/NAppFilesText/Ideas")));
        assertEquals("07:30", read(new File(tmp.getRoot(), "restored/loose/Alarm")));
    }

    @Test
    public void noteGoneBeforePackingFailsTheUnpackButTheRestComesBack() throws Exception {
        File notes = new File(tmp.getRoot(), "root/NAppFilesText");
        write(new File(notes, "Ideas"), "<b>one</b>");
        write(new File(notes, "Roma"), "Coliseo");
        UnuArchive archive = new UnuArchive();
        archive.insertAll(new String[] {notes.getPath()}, "dirCpSegUnu");
        // Deleted after being listed but before encapsulate, which still succeeds.
        new File(notes, "Roma").delete();
        String bup = tmp.getRoot() + "/gone.unu";
        assertTrue(archive.encapsulate(bup));
        // decapsulate reports failure for the missing note, yet the note still on disk is
        // restored.
        assertFalse(new UnuArchive().decapsulate(bup, tmp.getRoot() + "/restored"));
        assertEquals("<b>one</b>", read(new File(tmp.getRoot(), "restored/gone/dirCpSegUnu/NAppFilesText/Ideas")));
    }
}

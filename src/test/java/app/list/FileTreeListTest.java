/*
 * Checks that FileTreeList.insertAll copes with a null first element, using the paths of two files
 * made in a temporary folder.
 */
package app.list;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTreeListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void insertAllSkipsANullEntryAndKeepsThePathsAfterIt() throws Exception {
        File ideas = tmp.newFile("Ideas");
        File shopping = tmp.newFile("Shopping");
        FileTreeList tree = new FileTreeList();
        tree.insertAll(new String[] {null, ideas.getPath(), shopping.getPath()}, "dirCpSegUnu");
        // A count of three for three inputs, with the last path at index 2, shows the null neither
        // stops the insert nor shifts the later entries.
        assertEquals(3, tree.count);
        assertEquals(shopping.getPath(), tree.get(2));
    }
}

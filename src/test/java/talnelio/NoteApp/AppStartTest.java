/*
 * Starts the launcher activity through the full lifecycle, checks the config, the new-note button
 * and the notes list, then tears the activity down.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** The launcher activity starts as Android starts it, shows the notes list, and stops cleanly. */
public class AppStartTest extends AppTestBase {
    @Test
    public void startsOnTheNotesListAndStopsCleanly() {
        start();
        assertNotNull(NoteApp_Activity.appConfig);
        // The external folder must end in the app's hidden /.NoteApp folder.
        assertTrue(NoteApp_Activity.appConfig.externalDir.endsWith("/.NoteApp"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtInsertFNotaNueva).getVisibility());
        assertTrue(activity.findViewById(R.id.BtInsertFNotaNueva).isShown());
        assertTrue(activity.findViewById(R.id.NoteApp_LvXplo).isShown());
        controller.pause().stop().destroy();
        settle();
    }
}

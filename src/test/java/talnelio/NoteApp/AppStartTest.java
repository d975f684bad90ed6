package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher activity starts as Android starts it, shows the notes list, and stops cleanly. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheNotesListAndStopsCleanly() {
        ActivityController<NoteApp_Activity> controller = Robolectric.buildActivity(NoteApp_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NoteApp_Activity activity = controller.get();
        assertNotNull(NoteApp_Activity.appConfig);
        assertTrue(NoteApp_Activity.appConfig.externalDir.endsWith("/.NoteApp"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtInsertFNotaNueva).getVisibility());
        assertTrue(activity.findViewById(R.id.BtInsertFNotaNueva).isShown());
        assertTrue(activity.findViewById(R.id.NoteApp_LvXplo).isShown());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

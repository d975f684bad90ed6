package talnelio.NoteApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.storage.util.ClickTimer;

/**
 * Starts NoteApp_Activity as Android does, with the app's static state cleared first: Robolectric
 * keeps one class loader, and so the statics, for all tests of a run, while each test has new
 * storage folders.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<NoteApp_Activity> controller;
    protected NoteApp_Activity activity;

    @Before
    public void clearStatics() throws ReflectiveOperationException {
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        NoteApp_Activity.appConfig = null;
        NoteApp_Activity.promoState = 0;
        NoteApp_Activity.lastSyncTime = 0;
        ClickTimer.lastClickTime = 0;
        ClickTimer.lastClickId = -1;
        ClickTimer.clickStreak = 1;
    }

    @After
    public void stopActivity() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected NoteApp_Activity start() {
        controller = Robolectric.buildActivity(NoteApp_Activity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Runs the main looper's work, waiting a little for the app's own threads to post theirs. */
    protected void settle() {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(int id) {
        View view = find(id);
        view.performClick();
        settle();
    }

    /** A view of the dialog that is up, else of the activity. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return (T) (view != null ? view : activity.findViewById(id));
    }

    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}

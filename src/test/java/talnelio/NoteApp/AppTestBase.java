package talnelio.NoteApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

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

    /** Stops the activity and starts it again as a new start of the app, which reads its config back. */
    protected void restart() {
        controller.pause().stop().destroy();
        NoteApp_Activity.appConfig = null;
        start();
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

    /** Opens the main menu and picks an item. */
    protected void menu(int item) {
        tap(R.id.PopUpBtMenuOp);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle();
    }

    protected static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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

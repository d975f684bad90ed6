package talnelio.NoteApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.PopupMenu;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * AppTestBase with SystemClock.sleep blocking the thread as on a device. Robolectric's only moves
 * its clock on: the app's waiting loops then spin and run that clock far ahead, and the app's tap
 * counter (ClickTimer), which sleeps to wait for later taps, never counts three.
 */
@Config(shadows = DeviceTimeTestBase.BlockingSleep.class)
public abstract class DeviceTimeTestBase extends AppTestBase {
    @Implements(SystemClock.class)
    public static class BlockingSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Stops the activity and starts it again as a new start of the app, which reads its config back. */
    protected void restart() {
        controller.pause().stop().destroy();
        NoteApp_Activity.appConfig = null;
        start();
    }

    /** Opens the main menu and picks an item. */
    protected void menu(int item) {
        tap(R.id.PopUpBtMenuOp);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle();
    }

    /** Three taps 100 ms apart. */
    protected void tripleTap(int id) {
        View view = find(id);
        for (int i = 0; i < 3; i++) {
            view.performClick();
            SystemClock.sleep(100);
        }
        settle();
    }
}

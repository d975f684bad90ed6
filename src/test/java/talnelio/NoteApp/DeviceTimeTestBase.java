package talnelio.NoteApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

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

    /** Three taps 100 ms apart. */
    protected void tripleTap(int id) {
        View view = find(id);
        for (int i = 0; i < 3; i++) {
            view.performClick();
            SystemClock.sleep(100);
        }
        // The tap counter posts 350 ms after the last tap, from threads a loaded machine may start late.
        settle();
        settle();
    }
}

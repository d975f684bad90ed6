/*
 * Runs NoteApp_Activity as a single Robolectric test driven by a script. main passes its arguments
 * in through a system property: the first argument names the folder of kept app files and each
 * later argument is a step. run() copies the kept files into Robolectric's storage, links older
 * storage paths to the new one and starts the activity. After each step it calls settle() to drain
 * the main looper and follow activity starts and finishes, then show() to print visible texts,
 * menus and toasts and save PNGs. The finally block writes storage back to the folder even when a
 * step fails.
 */
package talnelio.NoteApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import app.drive.server.DriveServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (scripts/start.sh): runs NoteApp_Activity under Robolectric, the app's host, as
 * Android starts it, then carries out the steps given on the command line. After each step it
 * prints the texts on screen and writes a PNG of the screen under target/screens/. The app's files
 * are kept in the folder the command names, so a later run sees them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceTimeTestBase.BlockingSleep.class)
public class StartApp {
    /** The command line, passed as a system property: the test runs in Robolectric's class loader. */
    private final String[] args = System.getProperty("noteapp.start", "").split("\n", -1);
    /**
     * Holds the activities the app started, with the current one on top. settle() pushes newly
     * started ones and pops finished ones; current() and all view lookups read the top.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Holds the popup menu that was last printed, so show() prints each menu once. The menu step
     * clears it so the next popup is printed even when it is the same object.
     */
    private PopupMenu shownMenu;
    /**
     * Counts the toasts already reported, so each new toast is printed once.
     */
    private int toastsSeen;

    /**
     * Joins the arguments with newlines. args splits them back with limit -1, so empty arguments
     * such as an empty folder name survive. It prints each failure's trace and exits with 1 when
     * the test failed.
     */
    public static void main(String[] argv) {
        System.setProperty("noteapp.start", String.join("\n", argv));
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An empty first argument means target/app-files.
        File keep = new File(args[0].isEmpty() ? "target/app-files" : args[0]);
        String[] inKeep = keep.list();
        // The folder is deleted and rewritten at the end of the run. A non-empty folder without
        // the .roots file this command writes is therefore refused rather than lost.
        if (inKeep != null && inKeep.length > 0 && !new File(keep, ".roots").exists()) {
            throw new IllegalArgumentException(keep + " must be a new folder or one this command made: it is replaced");
        }
        // Robolectric keeps the app's data, external and shared storage under one temporary folder.
        Path storage = RuntimeEnvironment.getApplication().getDataDir().getParentFile().toPath();
        // Restores the last run's files into this run's storage. Nothing is copied when the folder
        // does not exist.
        copyTree(keep.toPath(), storage);
        // Notes keep their media by absolute path: the storage folders of earlier runs lead here.
        Path roots = keep.toPath().resolve(".roots");
        List<String> earlier = Files.exists(roots) ? new ArrayList<>(Files.readAllLines(roots)) : new ArrayList<>();
        List<Path> links = new ArrayList<>();
        // Each earlier storage path that no longer exists becomes a symbolic link to this run's
        // storage, so absolute paths saved in notes resolve again. Paths that still exist, links
        // included, are left alone.
        for (String old : earlier) {
            if (!Files.exists(Path.of(old), LinkOption.NOFOLLOW_LINKS)) {
                links.add(Files.createSymbolicLink(Path.of(old), storage));
            }
        }
        // This run's path is added so the next run links it too. The list grows by one entry per
        // run.
        earlier.add(storage.toString());
        // Robolectric's MediaPlayer plays only sources it is told the length of: every source lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String drive = System.getenv("NOTEAPP_DRIVE");
        if (drive != null && !drive.isEmpty()) { // the Drive replacement, and the account its sign-in stand-in signs in
            System.setProperty("noteapp.drive.rootUrl", new DriveServer(new File(drive)).start(0));
            System.setProperty("noteapp.signin.account", "user@example.com");
        }
        File screens = new File("target/screens");
        // Screens from the previous run are removed so that only this run's PNGs remain.
        deleteTree(screens.toPath());
        screens.mkdirs();
        try {
            // Screen 0 is the start. Later screens are numbered by the step's index in args, from
            // 1.
            stack.push(Robolectric.buildActivity(NoteApp_Activity.class).setup());
            settle();
            show(0, "start", screens);
            for (int i = 1; i < args.length; i++) {
                System.out.println("> " + args[i]);
                step(args[i].trim());
                settle();
                show(i, args[i], screens);
            }
            // Pausing and stopping drive the app through its normal lifecycle before its files are
            // copied out.
            stack.peek().pause().stop();
            settle();
        } finally {
            // Replaces the folder with a copy of storage, so files the app deleted disappear there
            // too. It then writes the roots list and removes this run's links, even when a step
            // threw.
            deleteTree(keep.toPath());
            copyTree(storage, keep.toPath());
            Files.write(roots, earlier);
            for (Path link : links) {
                Files.delete(link);
            }
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void step(String line) throws Exception {
        // Splits the line into at most three words: the verb, a view name and the rest, so typed
        // text keeps its spaces. For example, 'tap Save' clicks Save and 'tap Editor 10 20'
        // touches Editor at x 10, y 20.
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "tap":
                // With coordinates, the step sends a touch down and up at that point. Without
                // them, a list row goes to its list's item click, and any other view goes to its
                // nearest ancestor with a click listener.
                if (w.length == 3) {
                    String[] xy = w[2].split(" ");
                    touch(find(w[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                } else if (!itemClick(find(w[1]))) {
                    clickable(find(w[1]), false).performClick();
                }
                break;
            case "double-tap":
            case "triple-tap":
                View again = clickable(find(w[1]), false);
                // Clicks two or three times, 100 ms apart by the real clock, without settling in
                // between.
                for (int i = w[0].equals("double-tap") ? 2 : 3; i > 0; i--) {
                    again.performClick();
                    Thread.sleep(100);
                }
                break;
            case "select":
                View chosen = find(w[1]);
                String[] range = w[2].split(" ");
                if (chosen instanceof EditText) { // FROM TO, as a finger dragging over the text
                    chosen.requestFocus();
                    ((EditText) chosen).setSelection(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
                } else {
                    ((android.widget.AdapterView<?>) chosen).setSelection(Integer.parseInt(range[0]));
                }
                break;
            case "long-tap":
                // As on a phone: when the long click is not consumed, lifting the finger clicks.
                View held = clickable(find(w[1]), true);
                if (!held.performLongClick()) {
                    held.performClick();
                }
                break;
            case "type":
                EditText edit = (EditText) find(w[1]);
                edit.requestFocus();
                // A negative selection end, meaning no cursor, counts as 0. The range, in either
                // order, is replaced by the text, or deleted when no text is given. With no
                // selection, the text goes in at the start.
                int from = Math.max(edit.getSelectionStart(), 0), to = Math.max(edit.getSelectionEnd(), 0);
                edit.getText().replace(Math.min(from, to), Math.max(from, to), w.length > 2 ? w[2] : "");
                break;
            case "menu":
                // The item is chosen from the latest popup menu, so a tap on the menu button must
                // come first.
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                MenuItem item = menu.getMenu().findItem(id(w[1]));
                shownMenu = null;
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog gets the back press first. Otherwise a full down-and-up key
                // pair goes to the activity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
                // For allow, the answers stay 0, which is PERMISSION_GRANTED. For deny, they are
                // filled with PERMISSION_DENIED. The application's grants change too, so later
                // permission checks agree with the answer.
                int[] answers = new int[asked.requestedPermissions.length];
                if (w[0].equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                } else {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked.requestedPermissions);
                    Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
                }
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
                break;
            case "speak": // the speech recogniser the app last started hears the phrase
                Bundle heard = new Bundle();
                // substring(6) drops 'speak '. The rest of the line, spaces included, becomes the
                // single recognition result.
                heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(line.substring(6))));
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
                break;
            case "result":
                // substring(7) drops 'result '. When the value names an existing file, its URI
                // becomes the reply's data. The value is also sent as the speech result list, so
                // one step can answer a file picker or a voice prompt.
                String value = line.substring(7);
                ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
                Intent reply = new Intent();
                if (new File(value).exists()) {
                    reply.setData(Uri.fromFile(new File(value)));
                }
                reply.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(value)));
                // Only the latest activity started for a result is answered, and always with
                // RESULT_OK.
                shadowOf(current()).receiveResult(started.intent, Activity.RESULT_OK, reply);
                break;
            case "wait":
                long ms = Long.parseLong(w[1]);
                // Advances the real clock and the main looper's clock together in 50 ms slices.
                // For example, 'wait 120' runs three slices, 150 ms in all.
                for (long t = 0; t < ms; t += 50) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Lets queued work run, follows the app into an activity it starts, and back when one finishes. */
    private void settle() throws InterruptedException {
        // The app's tap timer and its network calls work on threads of their own and post back.
        for (int i = 0; i < 12; i++) {
            // Runs twelve rounds of idling, each followed by a 50 ms real sleep, about 600 ms in
            // all, so work posted from other threads gets run. The final idle catches the last
            // post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only an intent for a class in the app's own package is built here. Other intents, such
        // as store links, stay in the queue.
        Intent next = shadowOf(current()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(current().getPackageName())) {
            // Consumes the intent so a later settle does not start it a second time.
            shadowOf(current()).getNextStartedActivity();
            ActivityController<? extends Activity> started;
            try {
                started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // A finishing activity is destroyed and replaced. Otherwise it is stopped and kept
            // beneath the new one.
            if (current().isFinishing()) {
                stack.pop().pause().stop().destroy();
            } else {
                stack.peek().pause().stop();
            }
            stack.push(started.setup());
            shadowOf(Looper.getMainLooper()).idle();
        } else if (current().isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int id(String name) {
        // Returns 0 for a name that is not an id in the app, and find() then searches for that
        // name as text.
        return current().getResources().getIdentifier(name, "id", current().getPackageName());
    }

    /**
     * The latest dialog, when it is showing, comes first, so its views are found before those of
     * the activity behind it.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** A view by its id name, or else the first view showing that text. */
    private View find(String name) {
        // Each root is searched by id and then by text before the next root is tried. The method
        // throws when nothing matches.
        int id = id(name);
        for (View root : roots()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = byText(root, name);
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    private static View byText(View view, String text) {
        // Views that are invisible or gone are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself or its nearest ancestor that takes the tap. */
    private static View clickable(View view, boolean longTap) {
        // Walks up the parents. A long tap needs isLongClickable and a tap needs a click listener.
        // When no view qualifies, the view itself is returned.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longTap ? v.isLongClickable() : v.hasOnClickListeners()) {
                return v;
            }
        }
        return view;
    }

    /** A tap on a row of a list (the backup lists) goes to the list's item click listener. */
    private static boolean itemClick(View view) {
        // Climbs until it reaches a view with its own click listener, which then takes the tap, or
        // a view whose parent is a list. In the second case the list's item click runs for that
        // row's position.
        for (View v = view; v.getParent() instanceof View && !v.hasOnClickListeners(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private static void touch(View view, float x, float y) {
        // The coordinates are in the view's own frame. The up event follows the down event 50 ms
        // later in event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void show(int n, String step, File screens) throws IOException {
        System.out.println("== " + current().getClass().getSimpleName() + " after '" + step + "'");
        List<View> roots = roots();
        // The activity is printed first, then the dialog above it. For example, step 3 with a
        // dialog showing writes 03.png for the activity and 03-dialog.png for the dialog.
        for (int r = roots.size() - 1; r >= 0; r--) {
            if (r == 0 && roots.size() > 1) {
                System.out.println("-- dialog");
            }
            texts(roots.get(r), "  ");
            save(roots.get(r), new File(screens, String.format("%02d%s.png", n, r == 0 && roots.size() > 1 ? "-dialog" : "")));
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Each new menu is printed once, with each item's id name and title.
        if (menu != null && menu != shownMenu) {
            shownMenu = menu;
            System.out.println("-- menu");
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                System.out.println("  [" + current().getResources().getResourceEntryName(item.getItemId()) + "] " + item.getTitle());
            }
        }
        // Only the latest toast is printed, even if the step showed several.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids from the app's own package, whose top byte is 0x7f, get a name prefix;
        // framework ids are left out.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Empty texts are skipped unless the view is an edit field, which is printed in
            // braces, or carries an app id.
            if (!text.isEmpty() || view instanceof EditText || !name.isEmpty()) {
                System.out.println(indent + name + (view instanceof EditText ? "{" + text + "}" : text));
            }
        } else if (view instanceof ImageView && !name.isEmpty()) {
            // Named images print their content description, or (image) when they have none.
            System.out.println(indent + name + (view.getContentDescription() != null ? "(" + view.getContentDescription() + ")" : "(image)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View root, File png) throws IOException {
        // A view that has not been laid out has no size and produces no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        // The view draws itself into an ARGB bitmap, which is saved as a lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        // Walks the source tree parents first, so each folder exists before its files are copied
        // into it. Existing files are overwritten, and other files already in the target stay. A
        // missing source copies nothing.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            // Reverse order puts each path's children before the path itself, so folders are empty
            // when they are deleted. Failed deletes are ignored.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}

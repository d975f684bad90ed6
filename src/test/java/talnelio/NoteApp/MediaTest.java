/*
 * Tests inserting media into a note and showing it in GVisor_Activity, with Robolectric's native
 * graphics so bitmaps can really be compressed and measured. Helpers create picked files in the
 * cache folder, open a new note, run an item of the editor's insert menu through its popup
 * listener, answer the system picker with a file URI, and build the viewer on a single path
 * through FileCache's static fields. The tests cover the storage-permission request and its
 * refusal, the copies made in the app's folders, the size of inline spans, tapping a picture to
 * open the viewer, audio and video controls, a playback error, and leaving the viewer while a
 * start thread is waiting.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import app.files.FileCache;
import jam.mylib_richedittext.RichEditText;
import talnelio.NoteApp.Visor.GVisor_Activity;

/** Media in notes: insert a picked picture, GIF, video or audio, show it inline, open it in the viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends AppTestBase {
    /**
     * The only permission that the insert options request in these tests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** A file picked outside the app's folders: a small picture, or the given bytes. */
    private static File picked(String name, byte[] bytes) throws Exception {
        // The cache folder lies outside the app's note folders, so an inserted file has to be
        // copied in.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bytes != null) {
                out.write(bytes);
            } else {
                // A 120 by 80 picture; its width-to-height ratio is checked again in
                // picturesGifsAndAudioShowInlineAndTheRuledLinesMakeRoom.
                Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFFC62828);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    private RichEditText editor() {
        return activity.findViewById(R.id.NoteApp_MyRichEditText);
    }

    private void openNewNote() {
        tap(R.id.BtInsertFNotaNueva);
        this.<TextView>find(R.id.DialogNewNotes_EtTituloFile).setText("Trip");
        tap(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);
    }

    private void insertMenu(int item) {
        tap(R.id.NoteApp_BtInsertObtEt);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not really shown under Robolectric, so its listener is called with the menu
        // item directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle();
    }

    /** Answers the system picker the app started with the picked file. */
    private IntentForResult answerPicker(File file) {
        // The picker must already have been started; the request is returned so callers can check
        // its code and intent.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The result carries a file URI for the picked file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return picker;
    }

    private String folder(int name) {
        return NoteApp_Activity.appConfig.externalDir + activity.getString(name);
    }

    /** The viewer on one file, as the editor opens it. */
    private ActivityController<GVisor_Activity> viewer(String path) {
        // The viewer reads its list of files from FileCache's static fields, so the cache is
        // filled with this single path.
        FileCache.canUse = true;
        FileCache.cache = new String[]{path};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GVisor_Activity.class);
        ActivityController<GVisor_Activity> viewer = Robolectric.buildActivity(GVisor_Activity.class,
                intent.putExtra("posSelec", 0).putExtra("nTotalList", 1)).setup();
        settle();
        return viewer;
    }

    /** A second of audio that Robolectric's MediaPlayer can play (it plays only a source it has been told the length of). */
    private static File beep() throws Exception {
        // 844 zero bytes; the file's content is never decoded, only its registered length is used.
        File wav = picked("beep.wav", new byte[44 + 800]);
        // The MediaInfo gives a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return wav;
    }

    @Test
    public void aPickedPictureIsCopiedAndInsertedAtTheCursorAfterThePermission() throws Exception {
        File png = picked("pic.png", null);
        start();
        openNewNote();
        // The cursor goes to 0, so the picture should land in front of "hello".
        editor().getText().append("hello");
        editor().setSelection(0);
        // The first try only asks for the storage permission, and no picker starts yet.
        insertMenu(R.id.Opc_InsertImg);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A result of 0 is PERMISSION_GRANTED, which lets the second try open the picker.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{0});
        insertMenu(R.id.Opc_InsertImg);
        IntentForResult picker = answerPicker(png);
        assertEquals(2, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // The copy is placed in the images folder under the picked name with ".jpg" added, and its
        // bytes match the original.
        File copy = new File(folder(R.string.CarpNAppFileImg), "pic.png.jpg");
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copy.toPath()));
        // The text after the picture is still "hello".
        assertTrue(editor().getText().toString().endsWith("hello"));
        tap(R.id.BtSalirET);
        String html = new String(Files.readAllBytes(new File(folder(R.string.CarpNAppFileText), "Trip").toPath()), StandardCharsets.UTF_8);
        // The saved HTML refers to the copy, not the picked file, and puts it ahead of the text.
        assertTrue(html, html.indexOf("<img src=\"" + copy.getPath() + "\">") < html.indexOf("hello"));
    }

    @Test
    public void aRefusedPermissionIsExplainedOnTheNextTry() {
        start();
        openNewNote();
        insertMenu(R.id.Opc_InsertAudio);
        // A result of -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{-1});
        insertMenu(R.id.Opc_InsertAudio);
        // After a refusal, the next try shows an explanation dialog instead of asking again at
        // once.
        assertEquals(activity.getString(R.string.GInfo_SolicPerm_Escritura),
                this.<TextView>find(R.id.DialogInfoUsuPerm_TvFrasePermiso).getText().toString());
    }

    @Test
    public void picturesGifsAndAudioShowInlineAndTheRuledLinesMakeRoom() throws Exception {
        // Granted up front, so every insert goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        start();
        openNewNote();
        insertMenu(R.id.Opc_InsertImg);
        answerPicker(picked("pic.png", null));
        insertMenu(R.id.Opc_InsertImg);
        answerPicker(picked("dot.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xff, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'}));
        insertMenu(R.id.Opc_InsertAudio);
        answerPicker(picked("song.wav", new byte[64]));
        // A GIF is copied into its own folder, with ".gif" added to the picked name.
        assertTrue(new File(folder(R.string.CarpNAppFileGif), "dot.gif.gif").isFile());

        ImageSpan[] spans = editor().getText().getSpans(0, editor().length(), ImageSpan.class);
        // One span each for the picture, the GIF and the audio file.
        assertEquals(3, spans.length);
        // A third of the width that the editor's padding leaves free; each inline span is expected
        // to be exactly that wide.
        int third = (activity.getResources().getDisplayMetrics().widthPixels - editor().getPaddingLeft() - editor().getPaddingRight()) / 3;
        for (ImageSpan span : spans) {
            Rect bounds = span.getDrawable().getBounds();
            assertEquals(third, bounds.width());
            // For every span, getImageIndex on its source gives the same number as the drawable's
            // height.
            assertEquals(bounds.height(), editor().getImageIndex(span.getSource()));
        }
        // The height keeps the 120 by 80 ratio, so a width of 360 gives 240; a margin of 1 allows
        // for rounding.
        assertEquals(third * 80 / 120, spans[0].getDrawable().getBounds().height(), 1);
    }

    @Test
    public void tappingAnInsertedPictureOpensTheViewerOnIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        start();
        openNewNote();
        insertMenu(R.id.Opc_InsertImg);
        answerPicker(picked("pic.png", null));
        // A tap on the picture: the editor is drawn (it finds its pictures there), the touch puts
        // the cursor after the picture, and the click follows.
        editor().draw(new Canvas(Bitmap.createBitmap(editor().getWidth(), editor().getHeight(), Bitmap.Config.ARGB_8888)));
        // The picture's place in the text holds the object replacement character, and the cursor
        // goes just after it.
        editor().setSelection(editor().getText().toString().indexOf('\uFFFC') + 1);
        editor().performClick();
        // The click starts the viewer; the test then builds it from that intent itself.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GVisor_Activity.class.getName(), opened.getComponent().getClassName());

        ActivityController<GVisor_Activity> viewer = Robolectric.buildActivity(GVisor_Activity.class, opened).setup();
        settle();
        GVisor_Activity visor = viewer.get();
        // One item in total, with the first one showing.
        assertEquals("1/1", visor.TvNElem.getText().toString());
        assertEquals("pic.png.jpg", visor.TvUbicElemAct.getText().toString());
        ViewPager pager = visor.findViewById(R.id.GVista_VistaImg_GestorVDesliz);
        // The first page of the pager holds the image view, and it must have an image loaded.
        SubsamplingScaleImageView page = pager.getChildAt(0).findViewById(R.id.imageView);
        assertTrue(page.hasImage());
        viewer.pause().stop().destroy();
    }

    @Test
    public void theViewerPlaysAndStopsAudioAndVideo() throws Exception {
        ActivityController<GVisor_Activity> audio = viewer(beep().getPath());
        GVisor_Activity visor = audio.get();
        assertEquals("beep.wav", visor.TvUbicElemAct.getText().toString());
        visor.findViewById(R.id.ImgBt_Play).performClick();
        settle();
        // Playback only works because beep registered a length for this path.
        assertTrue(visor.MP.isPlaying());
        visor.findViewById(R.id.BtStopMp).performClick();
        settle();
        assertFalse(visor.MP.isPlaying());
        // Stopping also sets the seek bar back to 0.
        assertEquals(0, ((SeekBar) visor.findViewById(R.id.seekBar_Mp)).getProgress());
        audio.pause().stop().destroy();

        ActivityController<GVisor_Activity> video = viewer(picked("clip.mp4", new byte[64]).getPath());
        VideoView view = video.get().findViewById(R.id.GVista_InterfazVideo);
        video.get().findViewById(R.id.ImgBt_PlayVideo).performClick();
        assertTrue(view.isPlaying());
        // The video view is visible only while it plays.
        assertTrue(view.isShown());
        video.get().findViewById(R.id.BtStopVideo).performClick();
        assertFalse(view.isPlaying());
        assertFalse(view.isShown());
        video.pause().stop().destroy();
    }

    @Test
    public void audioStartsAgainAfterAPlaybackErrorAndNotAfterTheViewerIsLeft() throws Exception {
        ActivityController<GVisor_Activity> audio = viewer(beep().getPath());
        GVisor_Activity visor = audio.get();
        // As on a device, a call that the player's state does not allow is reported as an error.
        shadowOf(visor.MP.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        visor.findViewById(R.id.ImgBt_Play).performClick();
        settle();
        // Reports an error as the player would, after which a fresh play has to start the audio
        // again.
        shadowOf(visor.MP.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        visor.findViewById(R.id.ImgBt_Play).performClick();
        settle();
        assertTrue(visor.MP.isPlaying());
        visor.findViewById(R.id.ImgBt_Play).performClick();

        // Leaving right after play: holding the clock keeps the start thread in its wait, as its 250 ms do on a device.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread are recorded instead of being thrown, and the earlier handler
        // is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The play click and the teardown both happen while this lock is held, so the viewer is
        // gone before the start thread continues.
        synchronized (ShadowPausedSystemClock.class) {
            visor.findViewById(R.id.ImgBt_Play).performClick();
            audio.pause().stop().destroy();
        }
        settle();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Comparing with "[]" puts any recorded exceptions into the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aVideoPlaysFromTheStartOnceItsPauseIsStoppedOrItEnds() throws Exception {
        ActivityController<GVisor_Activity> video = viewer(picked("clip.mp4", new byte[64]).getPath());
        GVisor_Activity visor = video.get();
        VideoView view = visor.findViewById(R.id.GVista_InterfazVideo);
        View play = visor.findViewById(R.id.ImgBt_PlayVideo);
        play.performClick();
        // Moves the position as though 700 ms had played.
        view.seekTo(700); // played for 700 ms
        play.performClick();
        visor.findViewById(R.id.BtStopVideo).performClick();
        play.performClick();
        // Playing after stop starts from position 0, not from 700.
        assertEquals(0, view.getCurrentPosition());

        view.seekTo(700);
        play.performClick();
        play.performClick();
        // Pausing the view from outside stands for the video reaching its end.
        view.pause(); // the video ends
        play.performClick();
        // After the end, play starts over from 0.
        assertEquals(0, view.getCurrentPosition());
        video.pause().stop().destroy();
    }
}

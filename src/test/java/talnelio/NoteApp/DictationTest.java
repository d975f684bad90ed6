/*
 * Tests both dictation modes in the editor. Automatic mode starts the system speech activity and
 * appends its result; manual mode asks for the record permission, and its recognizer results are
 * fed in directly. Each test first saves Spanish, restarts, and creates a note titled Shop, so the
 * language extras and the appended text can be checked.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.storage.util.ClickTimer;

/**
 * Voice dictation from the editor's microphone (NoteApp_BtMicro). Its tap timer tells a single
 * from a double tap on threads of its own, which race for two taps made at once: a double tap is
 * one tap with the first one recorded in the timer just before, as the timer records it.
 */
public class DictationTest extends AppTestBase {
    /** Starts the app with Spanish saved as its language, then opens a new note holding text. */
    private void openNoteWith(String text) {
        start();
        // Idioma is saved as 33 and the activity restarted so the new start picks it up; both
        // tests then expect es in the recognizer's language extra.
        NoteApp_Activity.appConfig.userConfig.setValue("Idioma", "33");
        NoteApp_Activity.appConfig.updateConfig();
        controller.pause().stop().destroy();
        start();
        tap(R.id.BtInsertFNotaNueva);
        this.<EditText>find(R.id.DialogNewNotes_EtTituloFile).setText("Shop");
        tap(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);
        activity.noteEditor.setText(text);
    }

    private boolean micShows(int drawable) {
        ImageView mic = activity.findViewById(R.id.NoteApp_BtMicro);
        // Drawables loaded from the same resource share a constant state, so comparing the states
        // tells which icon the mic shows.
        return mic.getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    private static Bundle phrase(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return results;
    }

    @Test
    public void automaticMicrophoneAppendsTheRecognisedPhraseAndTheModeIsKept() {
        openNoteWith("hello");
        // Recording a tap just now makes the next tap count as a double tap, which opens the mode
        // menu.
        ClickTimer.lastClickTime = System.currentTimeMillis();
        tap(R.id.NoteApp_BtMicro);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Opc_CaptMicroAuto));
        assertTrue(micShows(R.drawable.ico_micro_auto_inactivo));

        tap(R.id.NoteApp_BtMicro);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(1, asked.requestCode);
        assertEquals("es", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent reply = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("buy milk")));
        // Delivers the recognizer's result as if the speech activity had returned; the phrase must
        // follow hello after whitespace.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, reply);
        assertTrue(activity.noteEditor.getText().toString().matches("(?s)hello\\s+buy milk\\s*"));

        // The restart checks that the mode persists as CaptAudio 1 and still shows the automatic
        // icon.
        controller.pause().stop().destroy();
        start();
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("CaptAudio"));
        assertTrue(micShows(R.drawable.ico_micro_auto_inactivo));
    }

    @Test
    public void manualMicrophoneAsksForTheMicrophoneAndDictatesAfterTheNote() {
        openNoteWith("hello");
        tap(R.id.NoteApp_BtMicro);
        // The first manual tap only requests RECORD_AUDIO; granting it and calling the result
        // callback with request code 2 and result 0, which means granted, lets the next tap start
        // listening.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});

        tap(R.id.NoteApp_BtMicro);
        assertTrue(micShows(R.drawable.ico_micro_activo));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("es", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // triggerOnResults delivers a recognizer result, and settle lets the app's handler post
        // the text to the editor.
        recognizer.triggerOnResults(phrase("buy milk"));
        settle();
        assertTrue(activity.noteEditor.getText().toString().matches("(?s)hello\\s+buy milk\\s*"));
        // A further tap listens again, and the second phrase is joined on with a space; after that
        // the mic shows the inactive icon.
        tap(R.id.NoteApp_BtMicro);
        recognizer.triggerOnResults(phrase("and eggs"));
        settle();
        assertTrue(activity.noteEditor.getText().toString().matches("(?s)hello\\s+buy milk and eggs\\s*"));
        assertTrue(micShows(R.drawable.ico_micro_inactivo));
    }
}

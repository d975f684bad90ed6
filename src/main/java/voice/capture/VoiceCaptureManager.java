package voice.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Dictation through android.speech.SpeechRecognizer. After startCapture, text holds what was
 * dictated since then (the finished phrases plus the one being heard), and every step is reported
 * through notifyResult: 1 ready for speech, 2 partial result, 3 phrase finished while listening
 * goes on, 4 capture ended; a negative status is a SpeechRecognizer error code, negated. With
 * mode 1 listening starts again after each phrase until capturing is cleared; any other mode
 * stops after one phrase.
 */
public class VoiceCaptureManager {
    public final Activity activity;
    /** Sent as RecognizerIntent.EXTRA_CALLING_PACKAGE. */
    public final String callingPackage;
    public SpeechRecognizer transcriber = null;
    /** Main-looper handler: the recognizer is created and driven on the UI thread. */
    public Handler handler = null;
    public boolean capturing = false;
    public String text = "";
    public String finishedText = "";
    public String language = "";
    public int mode = 0;
    public int phraseCount = 0;

    public VoiceCaptureManager(Activity activity, String callingPackage) {
        this.activity = activity;
        this.callingPackage = callingPackage;
    }

    /** Overridden to show the dictated text; status as described for the class. */
    public void notifyResult(int status, int id) {
    }

    public void startCapture(String lang, int captureMode) {
        language = lang;
        mode = captureMode;
        text = "";
        finishedText = "";
        phraseCount = 0;
        capturing = true;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(listenRunnable);
    }

    public final Runnable listenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (transcriber == null) {
                    transcriber = SpeechRecognizer.createSpeechRecognizer(activity);
                    transcriber.setRecognitionListener(recognitionListener);
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
                intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
                transcriber.startListening(intent);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_VoiceCapture:startListening", Log.getStackTraceString(e));
                finishCapture(-SpeechRecognizer.ERROR_CLIENT);
            }
        }
    };

    public final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            notifyResult(1, phraseCount);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String best = bestResult(partialResults);
            if (best != null && best.length() > 0) {
                text = finishedText.length() == 0 ? best : finishedText + " " + best;
                notifyResult(2, phraseCount);
            }
        }

        @Override
        public void onResults(Bundle results) {
            String best = bestResult(results);
            if (best != null && best.length() > 0) {
                finishedText = finishedText.length() == 0 ? best : finishedText + " " + best;
                phraseCount++;
            }
            text = finishedText;
            if (capturing && mode == 1) {
                notifyResult(3, phraseCount);
                handler.post(listenRunnable);
            } else {
                finishCapture(0);
            }
        }

        @Override
        public void onError(int error) {
            // Silence or an unmatched phrase only ends that phrase while dictating goes on
            if (capturing && mode == 1 && (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
                handler.post(listenRunnable);
            } else {
                finishCapture(capturing ? -error : 0);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    /** Ends the capture: an error status is reported first, then 4 with the finished text. */
    public final void finishCapture(int errorStatus) {
        capturing = false;
        if (errorStatus < 0) {
            notifyResult(errorStatus, phraseCount);
        }
        text = finishedText;
        notifyResult(4, phraseCount);
    }

    public static String bestResult(Bundle results) {
        ArrayList<String> found = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return found == null || found.isEmpty() ? null : found.get(0);
    }
}

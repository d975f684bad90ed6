/*
 * Keeps the chosen text size in step with the seek bar: each progress change stores 10 + progress
 * in activity.textSize, shows that number in textSizeValueView and applies it to the testTextView
 * preview.
 */
package app.dialog;

import android.widget.SeekBar;

import talnelio.NoteApp.NoteApp_Activity;

/**
 * Listener for the SeekBar that selects the text size.
 */
public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final NoteApp_Activity activity;

    public FontSizeSeekListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser) {

        // The offset makes progress 0 mean size 10 and progress 8 mean 18; fromUser is ignored, so
        // setting the progress from code also updates the size.
        activity.textSize = (10 + progress);
        activity.textSizeValueView.setText(String.valueOf(("" + activity.textSize)));
        activity.testTextView.setTextSize(activity.textSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }
}

package com.google.android.material.snackbar;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Plain stand-in for Material Components' Snackbar, whose resources Debian's aapt cannot link.
 * A message without an action shows as a toast; one with an action shows as a small dialog whose
 * button runs the action.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;

    private final View view;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;
    private View.OnClickListener action;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        actionText = view.getResources().getText(resId);
        action = listener;
        return this;
    }

    public void show() {
        if (action == null) {
            Toast.makeText(view.getContext(), text, duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(view.getContext()).setMessage(text)
                .setPositiveButton(actionText, (dialog, which) -> action.onClick(view)).show();
    }
}

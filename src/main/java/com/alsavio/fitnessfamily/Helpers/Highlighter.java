package com.alsavio.fitnessfamily.Helpers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed; the touch still reaches the view's own click handling.
 */
public class Highlighter implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.5f;

    public Highlighter(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }
}

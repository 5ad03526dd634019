/*
 * A TextView styled as a round badge with centred white text on a drawable background. setCounter
 * shows the number as plain digits, so 3 shows "3", and 0 or a negative value is shown as is.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alsavio.fitnessfamily.R;

/**
 * A small round counter shown on the More Apps row.
 */
public class MoreAppsBadge extends TextView {

    public MoreAppsBadge(Context context) {
        // Delegates with null attributes so views built in code get the same styling as inflated
        // ones.
        this(context, null);
    }

    public MoreAppsBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.more_apps_badge_background);
    }

    public void setCounter(int counter) {
        setText(String.valueOf(counter));
    }
}

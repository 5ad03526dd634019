package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The block of the summary that holds the completed workout's details.
 */
public class WorkoutDetailsView extends LinearLayout {

    public WorkoutDetailsView(Context context) {
        super(context);
    }

    public WorkoutDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

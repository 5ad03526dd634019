/*
 * Builds a dialog that shows an exercise's display name in upper case and its how-to text, which
 * is looked up by a resource name built from the activity type. The close icon or a touch outside
 * dismisses it.
 */
package com.alsavio.fitnessfamily.Views;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.R;

/**
 * How to do an exercise: its name and the how-to text of its type (string howto_<type>).
 */
public class DialogHowTo extends BaseDialog {

    public DialogHowTo(Activity activity, WorkoutInfo workoutInfo, ActivityData activityData) {
        super(activity, R.style.Theme_Dialog_WithAnimation);
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setActivity(activity);
        setContentView(R.layout.dialog_how_to);

        // The type is lower-cased for the resource lookup, so type "Squats" reads the string
        // howto_squats.
        String type = activityData.activityType;
        ((TextView) findViewById(R.id.tv_how_to_title)).setText(FitnessUtils.getStringForActivityType(type).toUpperCase());
        ((TextView) findViewById(R.id.tv_how_to_text)).setText(FitnessUtils.getStringFromResForName("howto_" + type.toLowerCase()));
        View close = findViewById(R.id.iv_how_to_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LollipopAndAboveRippleView.on(close).create();
        setCanceledOnTouchOutside(true);

        // Set after the content so the dialog spans the screen width and is only as tall as its
        // text.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

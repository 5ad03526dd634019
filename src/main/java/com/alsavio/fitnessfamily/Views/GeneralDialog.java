/*
 * Shows a popup with a title, a message and a main button. setBottomButtonClickListener reveals
 * and wires the second button. Both buttons go through setButtonListener, which dismisses the
 * dialog first and then calls the listener with this dialog and BUTTON_POSITIVE or BUTTON_NEUTRAL,
 * so one listener can tell the two buttons apart.
 */
package com.alsavio.fitnessfamily.Views;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsavio.fitnessfamily.R;

/**
 * A popup with a title, a message, a button and an optional second button below it. Either button
 * dismisses the popup and then calls its listener.
 */
public class GeneralDialog extends BaseDialog {

    private final TextView mBottomButton;

    public GeneralDialog(Activity activity, String title, String message, String buttonText, final DialogInterface.OnClickListener listener) {
        super(activity, R.style.Theme_Dialog_WithAnimation);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setActivity(activity);
        setContentView(R.layout.dialog_general);

        ((TextView) findViewById(R.id.tv_general_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_general_dialog_message)).setText(message);
        TextView button = findViewById(R.id.tv_general_dialog_button);
        button.setText(buttonText);
        // The main button reports BUTTON_POSITIVE to its listener.
        setButtonListener(button, listener, DialogInterface.BUTTON_POSITIVE);
        mBottomButton = findViewById(R.id.tv_general_dialog_bottom_button);
        LollipopAndAboveRippleView.on(button).create();
        // The ripple is added to the bottom button now, even before it is shown, so it responds
        // once revealed.
        LollipopAndAboveRippleView.on(mBottomButton).create();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Call after construction. This sets the text, forces the button VISIBLE, and makes it report
     * BUTTON_NEUTRAL.
     */
    public void setBottomButtonClickListener(DialogInterface.OnClickListener listener, String text) {
        mBottomButton.setText(text);
        mBottomButton.setVisibility(View.VISIBLE);
        setButtonListener(mBottomButton, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * A null listener is allowed; the button then only dismisses the dialog.
     */
    private void setButtonListener(View button, final DialogInterface.OnClickListener listener, final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the listener runs with this popup
                // already closing and can open another dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(GeneralDialog.this, which);
                }
            }
        });
    }
}

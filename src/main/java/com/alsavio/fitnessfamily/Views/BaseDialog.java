package com.alsavio.fitnessfamily.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialogs: a dialog tied to the activity that opened it shows only while that activity
 * is not finishing.
 */
public class BaseDialog extends Dialog {

    private Activity mActivity;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void show() {
        if (mActivity == null || !mActivity.isFinishing()) {
            super.show();
        }
    }
}

// Stand-in for Google Play services' +1 button: no Google Play services exist here, so it is a
// plain "+1" view; a click hands the listener (or, with a request code, the activity) an intent
// that views the page being +1'd.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String mUrl;
    private OnPlusOneClickListener mListener;
    private int mRequestCode;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("+1");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlusOneClicked();
            }
        });
    }

    public void initialize(String url, OnPlusOneClickListener listener) {
        mUrl = url;
        mListener = listener;
    }

    public void initialize(String url, int requestCode) {
        mUrl = url;
        mListener = null;
        mRequestCode = requestCode;
    }

    private void onPlusOneClicked() {
        if (mUrl == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        if (mListener != null) {
            mListener.onPlusOneClick(intent);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, mRequestCode);
        }
    }
}

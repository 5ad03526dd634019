/*
 * Static helpers that add touch ripples on API 21 and above and do nothing on older systems.
 * on(view) returns a Builder. Its create method wraps the view's current background in a
 * RippleDrawable of the chosen colour, or of the default colour when none is set.
 * setSelectableBackground instead applies the theme's borderless selectable background.
 */
package com.alsavio.fitnessfamily.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * Touch ripples for API 21 and above; on older systems views keep their background.
 */
public class LollipopAndAboveRippleView {

    /**
     * An ARGB value: black with low alpha, giving a light grey ripple.
     */
    private static final int DEFAULT_RIPPLE_COLOR = 0x40000000;

    private LollipopAndAboveRippleView() {
    }

    public static Builder on(View view) {
        return new Builder(view);
    }

    /**
     * Gives the view the platform's borderless selectable background; false when the system has
     * none (before API 21).
     */
    public static boolean setSelectableBackground(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        TypedValue value = new TypedValue();
        // resolveRefs is true so value.resourceId names the drawable. Returns false when the theme
        // lacks the attribute.
        if (!context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            return false;
        }
        view.setBackgroundResource(value.resourceId);
        return true;
    }

    public static class Builder {

        private final View mView;
        private int mColor = DEFAULT_RIPPLE_COLOR;

        private Builder(View view) {
            mView = view;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void create() {
            // A null view is tolerated; nothing happens.
            if (mView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            Drawable content = mView.getBackground();
            // An existing background becomes the ripple's content and bounds it. With no
            // background, a white mask limits the ripple to the view's bounds, since a
            // RippleDrawable with neither content nor mask spreads unbounded.
            Drawable mask = content == null ? new ColorDrawable(Color.WHITE) : null;
            mView.setBackground(new RippleDrawable(ColorStateList.valueOf(mColor), content, mask));
        }
    }
}

/*
 * A TextView that takes its font by name from the assets fonts folder. Each Typeface is cached in
 * a static map shared by every instance, so a given font file is loaded once per process and then
 * reused.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A TextView whose font is one of the app's fonts in assets/fonts.
 */
public class FitnessTextView extends TextView {

    private static HashMap<String, Typeface> sTypefaces = new HashMap<>();

    public FitnessTextView(Context context) {
        super(context);
    }

    public FitnessTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFont(String name) {
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            // The name gets a folder and an extension; setFont("Bold") loads fonts/Bold.ttf.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name + ".ttf");
            sTypefaces.put(name, typeface);
        }
        setTypeface(typeface);
    }
}

package com.alsavio.fitnessfamily.Helpers;

import android.graphics.Color;

/**
 * Colour ints from 0-255 components, or from 0-1 components with alpha.
 */
public class CSColor {

    public static int rgb(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    public static int rgba(float red, float green, float blue, float alpha) {
        return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
    }
}

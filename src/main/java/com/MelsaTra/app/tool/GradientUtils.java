package com.MelsaTra.app.tool;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientUtils {

    private GradientUtils() {

    }

    /**
     * 渐变背景: the colors run in the direction given by its index in GradientDrawable.Orientation
     * (0 top to bottom, 2 right to left, 6 left to right).
     */
    public static void setGradientBackground(View view, int[] colors, int orientation) {
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.values()[orientation], colors));
    }
}

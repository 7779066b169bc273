// Stand-in for MPAndroidChart (com.github.mikephil.charting): ready-made colour lists for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These colours are close to, but not the same as, MPAndroidChart's lists of the same names;
     * getHoloBlue matches it.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 140), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 235, 255), Color.rgb(255, 140, 160)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 135), Color.rgb(255, 100, 5), Color.rgb(250, 200, 5),
            Color.rgb(105, 165, 50), Color.rgb(55, 130, 180)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 45, 65), Color.rgb(250, 150, 0), Color.rgb(245, 200, 30),
            Color.rgb(105, 160, 40), Color.rgb(40, 95, 160)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 240), Color.rgb(150, 210, 225), Color.rgb(135, 185, 205),
            Color.rgb(115, 145, 175), Color.rgb(40, 110, 130)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 95, 130), Color.rgb(145, 95, 130), Color.rgb(190, 130, 145),
            Color.rgb(215, 180, 140), Color.rgb(175, 200, 155)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}

package com.example.sadeep.winternightd.misc;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

public final class Dimens {


    public static int highlightColor = Color.rgb(95, 158, 160);


    public static String mediaFolder;

    /**
     * Basic text size used throughout the application
     * Determined from the system standard text size
     */
    public static float textSize;

    /**
     * Screen density
     */
    public static int density;

    /**
     * Initial things to do before accessing the fields
     * in this class
     * @param context main application context (doesn't have to be activity context)
     */
    public static void init(Context context){
        // Integer division truncates: 480 dpi gives 3, 420 gives 2, and anything below 160 gives
        // 0.
        density = (int)(context.getResources().getDisplayMetrics().densityDpi / 160f);
        // Call before anything reads textSize. The default EditText size is divided by 1.1, e.g.
        // 44 px becomes 40.
        textSize = new EditText(context).getTextSize() / 1.1f;
    }
}

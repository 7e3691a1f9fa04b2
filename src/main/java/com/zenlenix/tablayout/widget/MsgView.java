/*
 * Draws a red oval badge with small, centred white text, and starts hidden until a caller changes
 * its visibility.
 */
package com.zenlenix.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab's message badge: a small round mark, hidden until shown.
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Sets a minimum of 8 dp on each side, so the badge still shows as a dot without text and
        // grows when text is set.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
    }
}

/*
 * Draws its image drawable rotated about the view centre by the angle last passed to
 * updateDirection, which stores the angle and asks for a redraw.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CompassView extends AppCompatImageView {

    private float rotation = 0.0f;
    private Drawable icon = null;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The drawable is fetched and sized to the view once, on the first draw; later draws reuse
        // those bounds.
        if (null == icon) {
            icon = getDrawable();
            icon.setBounds(0, 0, getWidth(), getHeight());
        }

        // save and restore keep the rotation from applying to anything drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Push the current rotation in degrees.
     */
    public void updateDirection(float rotation) {
        this.rotation = rotation;

        // Redraw the image
        invalidate();
    }
}

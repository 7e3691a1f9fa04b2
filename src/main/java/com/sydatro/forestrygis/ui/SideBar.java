/*
 * A vertical A to Z index strip. onDraw splits the height into 26 equal slices and draws each
 * letter in its slice, highlighting selectedIndex. dispatchTouchEvent maps the touch y to a slice,
 * and when the slice changes it notifies the OnTouchingLetterChangedListener and shows the letter
 * in the optional TextView. Lifting the finger clears the highlight, the background and the
 * TextView.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sydatro.forestrygis.R;

public class SideBar extends View {

    public static String[] letters =
            {
                    "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                    "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
            };

    private int selectedIndex = -1;

    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView textView;

    public SideBar(Context context) {
        super(context);
    }


    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth(); // 获取对应宽度
        // Integer division: a height of 520 gives slices of 20 pixels, and any remainder is left
        // empty at the bottom.
        int eachHeight = height / letters.length; // 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            // Each pass sets the paint again because reset at the end of the loop clears it, which
            // also stops the yellow bold style carrying over to the next letter.
            paint.setColor(this.getResources().getColor(R.color.black));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(35);

            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.YELLOW);
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of the slice, so letter C, at index 2, is drawn at
            // 20 * 2 + 20 = 60.
            float yPos = eachHeight * i + eachHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldPosition = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The product is truncated: with height 520, y = 130 gives 6.5 and letter G. Truncation
        // toward zero also maps a y just above the top to 0, while a y at or past the bottom gives
        // 26 or more and is skipped below.
        final int newPosition = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;

            // Every action but UP, including DOWN, MOVE and CANCEL, comes here.
            default:
                setBackgroundDrawable(new ColorDrawable(0xFF888888));
                setAlpha(0.7f);

                // The listener fires only when the slice changes, so a drag within one letter
                // reports it once.
                if (oldPosition != newPosition) {
                    if (newPosition >= 0 && newPosition < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[newPosition]);
                        }

                        if (textView != null) {
                            textView.setText(letters[newPosition]);
                            textView.setTextColor(0xFFFFFFFF);
                            textView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = newPosition;
                        invalidate();
                    }
                }
                break;
        }
        // super is not called, so onTouchEvent and touch listeners never see these events.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}

/*
 * Counts whole seconds down from a set value, using the Chronometer's tick as a one-second clock
 * and writing its own text. initTime or reStart set the count; reStart, onResume and onPause start
 * and stop it. The tick listener decrements remainingSeconds and refreshes the text until the
 * count reaches zero, then stops and calls the OnTimeCompleteListener.
 */
package com.sydatro.forestrygis.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 倒计时器
 */

public class CountdownTimer extends Chronometer {

    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // The tick after the count reaches zero stops the timer and fires the listener:
            // starting from 2, the ticks show 00:01, then 00:00, then stop. A negative count is
            // set to 0 without notifying.
            if (remainingSeconds <= 0) {

                if (remainingSeconds == 0) {
                    stop();
                    if (timeCompleteListener != null)
                        timeCompleteListener.onTimeComplete();
                }

                remainingSeconds = 0;
                updateText();
                return;
            }
            remainingSeconds--;
            updateText();
        }
    };
    private long remainingSeconds;
    private long totalSeconds;
    private SimpleDateFormat timeFormat;

    private OnTimeCompleteListener timeCompleteListener;


    /**
     * Goes through the two-argument constructor, which sets timeFormat and the tick listener.
     */
    public CountdownTimer(Context context) {
        this(context, null);
    }

    public CountdownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        setOnChronometerTickListener(tickListener);
    }

    /**
     * Passing -1 restarts from the last total, so -1 cannot be used as a duration.
     */
    public void reStart(long seconds) {
        if (seconds == -1)
            remainingSeconds = totalSeconds;
        else {
            remainingSeconds = seconds;
            totalSeconds = seconds;
        }
        start();
    }

    public void reStart() {
        reStart(-1);
    }

    /**
     * Neither onResume nor onPause changes remainingSeconds, so counting resumes where it paused.
     */
    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }


    public void setTimeFormat(String timeFormat) {
        this.timeFormat = new SimpleDateFormat(timeFormat);
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    public void setOnTimeCompleteListener(OnTimeCompleteListener timeCompleteListener) {
        this.timeCompleteListener = timeCompleteListener;
    }


    public void initTime(long seconds) {

        Log.e("Timer", seconds + "");
        remainingSeconds = seconds;
        totalSeconds = seconds;
        updateText();
    }


    @SuppressLint("SetTextI18n")
    private void updateText() {


        // Hours are prefixed by hand because the mm:ss pattern wraps every hour: 3725 s gives hour
        // 1 and 02:05, shown as 01:02:05. The GMT zone keeps the Date built from the seconds from
        // shifting by the local offset.
        int hour = (int) (remainingSeconds / 3600);

        if (hour >= 10)
            setText(hour + ":" + timeFormat.format(new Date(remainingSeconds * 1000)));
        else if (hour >= 1)
            setText("0" + hour + ":" + timeFormat.format(new Date(remainingSeconds * 1000)));
        else
            setText(timeFormat.format(new Date(remainingSeconds * 1000)));
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}

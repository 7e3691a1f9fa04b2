/*
 * Shows a compass needle that follows the device heading. The orientation sensor listener only
 * records a target angle. A Runnable posted on a main-thread Handler every 20 ms eases the drawn
 * angle toward that target and passes it to CompassView. onResume registers the listener and
 * starts the loop; onPause sets paused, which stops the reposting, and unregisters the listener.
 * Both depend on initListeners having set sensorManager and sensor.
 */
package com.sydatro.forestrygis.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.ui.CompassView;

public class CompassActivity extends ABaseSkinActivity {
    @BindView(R.id.compass_pointer)
    CompassView mPointer;

    SensorManager sensorManager;
    Sensor sensor;
    /**
     * The angle currently drawn and the angle last reported, both kept between 0 and 360 by
     * normalizeAngle.
     */
    float currentDegree;
    float targetDegree;
    AccelerateInterpolator interpolator;
    boolean paused;
    /**
     * Largest step per tick, in degrees, that diff is clamped to.
     */
    final float unitFactor = 1f;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_compass);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_compass))
                .setBack(true)
                .setTitle(getString(R.string.activity_compass_title))
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        currentDegree = 0f;
        targetDegree = 0f;
        interpolator = new AccelerateInterpolator();
        paused = true;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without this sensor. onResume then shows a toast, and the loop keeps a
        // fixed target.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            ToastUtil.show(MyApplication.get(), "该手机不支持方向传感器");
        }
        paused = false;
        handler.postDelayed(rotateRunnable, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (sensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    final Handler handler = new Handler();
    protected Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // When paused, the Runnable returns without reposting, which ends the loop until
            // onResume posts it again.
            if (mPointer != null && !paused) {
                if (currentDegree != targetDegree) {
                    float to = targetDegree;
                    // Shifts the target by a full turn so the needle takes the shorter way round.
                    // Example: current 10 and target 350 give 340 > 180, so to becomes -10 and the
                    // needle turns 20 degrees backwards.
                    if (to - currentDegree > 180) {
                        to -= 360;
                    } else if (to - currentDegree < -180) {
                        to += 360;
                    }
                    float diff = to - currentDegree;
                    // After this clamp |diff| is at most 1, so the interpolation input is 0.3f.
                    // The default AccelerateInterpolator squares it to 0.09, so each tick covers
                    // 9% of the gap: 10 + (-20)(0.09) = 8.2.
                    if (Math.abs(diff) > unitFactor) {
                        diff = diff > 0 ? unitFactor : -unitFactor;
                    }
                    currentDegree = normalizeAngle(currentDegree + (to - currentDegree) * interpolator.getInterpolation(Math.abs(diff) > unitFactor ? 0.4f : 0.3f));
                    mPointer.updateDirection(currentDegree);
                }
                handler.postDelayed(rotateRunnable, 20);
            }
        }
    };

    private float normalizeAngle(float angle) {
        // Adding 720 keeps the dividend non-negative for angles down to -720, since Java's % keeps
        // the sign of the left operand. Example: -90 becomes 630 % 360 = 270.
        return ((angle + 360 * 2) % 360);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The azimuth is negated so the needle turns against the device heading. A heading of
            // 90 gives a target of 270.
            float degree = event.values[0] * -1f;
            targetDegree = normalizeAngle(degree);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}

/*
 * Drives CompassActivity through Robolectric's sensor shadow. An orientation sensor that is
 * registered before setup is found by the activity, and an event sent to its listeners turns the
 * pointer. Without the sensor, setup shows only a message. The back button in the title bar
 * finishes the screen.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest extends AppTestCase {

    @Test
    public void orientationReadingTurnsTheNeedle() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor must be added before setup, since the second test shows that the sensor check
        // already happens during setup.
        shadowSensorManager.addSensor(sensor);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.mtv_title);
        assertEquals("指南针", title.getText().toString());

        // An azimuth of 90 degrees (east) turns the needle the other way round, to 270.
        shadowSensorManager.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{90f, 0f, 0f}).build());
        // The 3 s advance of the looper clock lets any delayed work the event scheduled run before
        // the rotation is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The rotation is read from the field mPointer holds, by reflection.
        float rotation = ReflectionHelpers.getField(activity.mPointer, "rotation");
        // The needle turns opposite to the azimuth: 360 - 90 = 270, with 0.5 degrees of slack.
        assertEquals(270f, rotation, 0.5f);

        activity.findViewById(R.id.mtv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheSensorTheMessageShows() {
        // No sensor is added to the shadow manager here, so the activity finds none.
        Robolectric.buildActivity(CompassActivity.class).setup();
        assertEquals("该手机不支持方向传感器", ShadowToast.getTextOfLatestToast());
    }
}

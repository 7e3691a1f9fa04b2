/*
 * Turns each battery broadcast's raw level and scale into a whole percentage stored on the
 * application object, and skips broadcasts that lack a level.
 */
package com.sydatro.forestrygis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.sydatro.forestrygis.MyApplication;

/**
 * Keeps the battery level in percent in MyApplication.batteryLevel, where the location points read
 * it.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing level, so such a broadcast leaves the stored value unchanged.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Integer math truncates: level 45 on scale 50 gives 90, and level 1 on scale 3 gives
            // 33.
            MyApplication.get().batteryLevel = level * 100 / scale;
        }
    }
}

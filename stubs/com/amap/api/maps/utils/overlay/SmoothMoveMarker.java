/*
 * Stand-in for the AMap map SDK's SmoothMoveMarker (the AMap SDK is not served): a marker moved
 * along the points at an even speed over the total duration, on the main thread, reporting the
 * distance left in metres after each step; 0 when it arrives.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long STEP_MS = 100;

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private int totalDuration;
    private MoveListener moveListener;
    private Marker marker;
    private long startTime;
    private final Runnable step = this::step;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** Seconds. */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        destroy();
        marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void destroy() {
        handler.removeCallbacks(step);
        if (marker != null) {
            marker.destroy();
            marker = null;
        }
    }

    private void step() {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        double fraction = Math.min(1, (SystemClock.uptimeMillis() - startTime) / (totalDuration * 1000.0));
        double travelled = total * fraction;
        LatLng position = points.get(points.size() - 1);
        for (int i = 1; i < points.size(); i++) {
            double leg = AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            if (travelled <= leg && leg > 0) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                double t = travelled / leg;
                position = new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
                break;
            }
            travelled -= leg;
        }
        marker.setPosition(position);
        if (fraction < 1) {
            handler.postDelayed(step, STEP_MS);
        }
        if (moveListener != null) {
            moveListener.move(fraction < 1 ? total * (1 - fraction) : 0);
        }
    }
}

/*
 * Stand-in for the AMap map SDK's MapView (the AMap SDK is not served; a map renderer is not
 * rebuilt): a plain view for layouts that holds its AMap, passes its taps to it and shows the
 * open info window (title, then snippet) as a TextView child above its marker; a click on that
 * child is a tap on the info window. It draws no map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map;
    private final TextView infoWindow;
    private final float density;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFF2EFE9);
        map = new AMap(this);
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        infoWindow.setVisibility(GONE);
        infoWindow.setOnClickListener(v -> map.infoWindowClicked());
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Does nothing in this stub, whereas the SDK's MapView builds its map here and must be called
     * before the map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Deactivates the map's LocationSource. */
    public void onDestroy() {
        // Only the location layer is switched off here; the SDK's MapView also releases its map at
        // this call.
        map.setMyLocationEnabled(false);
    }

    int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void refresh() {
        Marker marker = map.infoWindowMarker();
        if (marker == null || marker.getTitle() == null) {
            infoWindow.setVisibility(GONE);
        } else {
            infoWindow.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            infoWindow.setVisibility(VISIBLE);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.infoWindowMarker();
        if (marker != null && infoWindow.getVisibility() == VISIBLE) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = point.x - width / 2;
            int y = point.y - height - (int) (32 * density);
            infoWindow.layout(x, y, x + width, y + height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.tapped(new Point((int) event.getX(), (int) event.getY()),
                    event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout(), 24 * density);
        }
        return true;
    }
}

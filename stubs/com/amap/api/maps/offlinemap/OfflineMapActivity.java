/*
 * Stand-in for the AMap map SDK's OfflineMapActivity (the AMap SDK is not served): the stand-in
 * map has no map data to download, and this screen says so.
 */
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("暂无可下载的离线地图");
        setContentView(message);
    }
}

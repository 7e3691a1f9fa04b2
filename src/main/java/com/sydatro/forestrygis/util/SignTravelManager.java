/*
 * Keeps the list of sign points, each a name, latitude, longitude and radius, parsed from a JSON
 * array string. setSignTravel replaces the whole list, and inSignTravel checks a position against
 * it, returning the first point whose radius covers it. The single instance is created on first
 * use and shared.
 */
package com.sydatro.forestrygis.util;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sydatro.forestrygis.bean.SignTravel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignTravelManager {

    private static SignTravelManager instance;
    private List<SignTravel> signTravels = new ArrayList<SignTravel>();

    public static SignTravelManager getInstance() {
        synchronized (PolygonRegionManager.class) {
            if (instance == null) {
                instance = new SignTravelManager();
            }
        }
        return instance;
    }

    private SignTravelManager() {
    }

    public void setSignTravel(String sign) {
        // The list is cleared first, so null or empty input leaves no sign points.
        signTravels.clear();
        if (!TextUtils.isEmpty(sign)) {
            try {
                JSONArray datas = new JSONArray(sign);
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject travelData = (JSONObject) datas.get(i);
                    SignTravel signTravel = new SignTravel();
                    signTravel.SignName = travelData.getString("SignName");
                    signTravel.SignLat = travelData.getDouble("SignLat");
                    signTravel.SignLng = travelData.getDouble("SignLng");
                    signTravel.SignRadius = travelData.getInt("SignRadius");
                    signTravels.add(signTravel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public SignTravel inSignTravel(LatLng point) {
        for (int i = 0; i < signTravels.size(); i++) {
            double distance = MapUtils.calculateLineDistance(new LatLng(signTravels.get(i).SignLat, signTravels.get(i).SignLng), point);
            // The test is strict, so a point exactly at the radius counts as outside; with
            // overlapping areas the earliest entry in the list wins.
            if (distance < signTravels.get(i).SignRadius) {
                return signTravels.get(i);
            }
        }
        return null;
    }

    public List<SignTravel> getSignTravel() {
        // Returns the live list, so changes by the caller affect later inSignTravel checks.
        return signTravels;
    }
}

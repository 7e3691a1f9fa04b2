/*
 * Maps a person's configuration row of sr_user: identity, unit, locating and sign settings, and
 * several JSON-encoded lists. The Get methods parse those lists with org.json on each call. When a
 * JSONException occurs, they print it and return whatever they collected before the failure, or -1
 * for the weather lookup.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.entity.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "sr_user")
public class User {
    @DatabaseField(generatedId = true)
    public int  id;

    @DatabaseField(columnName = "PersonID")
    public int  PersonID;

    @DatabaseField(columnName = "PersonName")
    public String  PersonName;

    @DatabaseField(columnName = "QuitPwd")
    public String  QuitPwd;

    @DatabaseField(columnName = "UnitID")
    public int  UnitID;

    @DatabaseField(columnName = "Endpoint")
    public String  Endpoint;

    @DatabaseField(columnName = "LocateInterval")
    public int  LocateInterval;

    @DatabaseField(columnName = "TravelLength")
    public int  TravelLength;

    @DatabaseField(columnName = "StayTime")
    public int  StayTime;

    @DatabaseField(columnName = "WorkDays")
    public int  WorkDays;

    @DatabaseField(columnName = "SignDays")
    public int  SignDays;

    @DatabaseField(columnName = "AlarmType")
    public String  AlarmType;

    /**
     * This column and the two below hold JSON array text. The Get methods read TemplateContent,
     * ExceptionName with ID, and WeatherName with ID from their objects.
     */
    @DatabaseField(columnName = "GarrickRecordTemplate")
    public String  GarrickRecordTemplate;

    @DatabaseField(columnName = "GarrickRecordExceptionType")
    public String  GarrickRecordExceptionType;

    @DatabaseField(columnName = "GarrickRecordWeatherType")
    public String  GarrickRecordWeatherType;

    @DatabaseField(columnName = "NoticeInterval")
    public int  NoticeInterval;

    @DatabaseField(columnName = "SignTime")
    public String  SignTime;

    @DatabaseField(columnName = "SignLng")
    public double  SignLng;

    @DatabaseField(columnName = "SignLat")
    public double  SignLat;

    @DatabaseField(columnName = "SignRadius")
    public int  SignRadius;

    @DatabaseField(columnName = "SignTravelRatio")
    public double  SignTravelRatio;

    @DatabaseField(columnName = "PayFun")
    public String  PayFun;

    @DatabaseField(columnName = "SignTravelDays")
    public int  SignTravelDays;

    @DatabaseField(columnName = "ManageArea")
    public String  ManageArea;

    @DatabaseField(columnName = "EndTime")
    public String  EndTime;

    @DatabaseField(columnName = "SignTravel")
    public String  SignTravel;

    @DatabaseField(columnName = "IMEI")
    public String  IMEI;


    /**
     * 返回姓名的前5个字符
     */
    public String showPersonName() {
        // PersonName must be non-null. Length counts UTF-16 units, so "ABCDEFG" gives "ABCDE", and
        // a name of 5 or fewer units comes back unchanged.
        if(PersonName.length()>5) {
            return PersonName.substring(0, 5);
        }
        return PersonName;
    }

    /**
     * Parses GarrickRecordTemplate anew on each call and returns the TemplateContent of each
     * object in array order. On a JSONException the contents read before it are still returned,
     * and text that does not parse yields an empty array.
     */
    public String[]       GetGarrickRecordTemplate() {
        List<String> lst = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(GarrickRecordTemplate);
            for(int i=0; i<array.length(); i++) {
                // An element that is not a JSON object throws ClassCastException, which the catch
                // below does not handle.
                JSONObject obj = (JSONObject) array.get(i);
                lst.add(obj.getString("TemplateContent"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  lst.toArray(new String[0]);
    }

    /**
     * Returns the ID of the first entry whose WeatherName equals weatherName. It returns -1 when no
     * entry matches or parsing fails. A null weatherName throws once the array has an entry.
     */
    public int        GetGarrickRecordWeatherType(String weatherName) {
        try {
            final JSONArray array = new JSONArray(GarrickRecordWeatherType);
            for(int i=0; i<array.length(); i++) {
                final JSONObject obj = (JSONObject) array.get(i);
                // The match is exact and case-sensitive; if the matching object lacks a numeric
                // ID, the JSONException is caught and -1 comes back.
                if(weatherName.equals(obj.getString("WeatherName")))
                    return obj.getInt("ID");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns every WeatherName in array order, with duplicates kept. The list is empty when the
     * text does not parse and partial when a later element lacks the key.
     */
    public List<String> GetGarrickRecordWeatherType() {
        List<String> list = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(GarrickRecordWeatherType);
            for(int i=0; i<array.length(); i++) {
                final JSONObject obj = (JSONObject) array.get(i);
                list.add(obj.getString("WeatherName"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one SelectableItem per object with its ID and ExceptionName, each starting
     * unselected. An object missing either key is not added, since add runs only after both reads,
     * and the items before it are returned.
     */
    public List<SelectableItem> GetGarrickRecordExceptionType() {
        List<SelectableItem> lst = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(GarrickRecordExceptionType);
            for(int i=0; i<array.length(); i++) {
                final JSONObject obj = (JSONObject) array.get(i);
                SelectableItem item = new SelectableItem();
                item.id = obj.getInt("ID");
                item.name = obj.getString("ExceptionName");
                item.selected = false;
                lst.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }
}

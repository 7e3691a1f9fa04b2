/*
 * Turns the raw text returned by a server call into a ResponseData that holds a success flag, a
 * message and optional data. parserJsonForMethodName picks one private parser from the service
 * name, and that parser builds a fresh ResponseData. The class has no fields. Parsers come in
 * three kinds: JSON arrays mapped field by field into bean lists, single JSON objects, and bare
 * status texts such as 1 or 0 compared as the whole string. Most parsers catch failures and report
 * them with the 1003 format message instead of throwing. The two type-list services pass the raw
 * text through as data, and the public parserTreeBrokenTypeList and parserTreePestsTypeList turn
 * such text into item lists separately.
 */
package com.sydatro.forestrygis;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlenix.util.PreferenceUtils;
import com.sydatro.forestrygis.bean.AppBanner;
import com.sydatro.forestrygis.bean.Law;
import com.sydatro.forestrygis.bean.NearbyAlarm;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.bean.PhoneBook;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.entity.LiveVideo;
import com.sydatro.forestrygis.entity.InfoRecord;
import com.sydatro.forestrygis.entity.MeetingRoom;
import com.sydatro.forestrygis.entity.DateInfo;
import com.sydatro.forestrygis.entity.ScheduleItem;
import com.sydatro.forestrygis.entity.NamedItem;
import com.sydatro.forestrygis.entity.CodedNamedItem;
import com.sydatro.forestrygis.entity.StringPair;
import com.sydatro.forestrygis.util.PinyinConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回数据
 */
public class ResultParser {

    // 判断JSONObect对应value值是否有效（主要针对空值做处理）
    private static boolean hasValue(JSONObject jobj, String name) {
        // Returns true only when the key exists and its text form is neither the word null, in any
        // letter case, nor empty. JSONObject.getString turns a JSON null into the text null, so
        // this one check covers both a real JSON null and a literal "NULL" string. For example,
        // {"PestsImg":null} and {"PestsImg":"Null"} give false, and {"PestsImg":"a.jpg"} gives
        // true. Any JSONException is printed and also gives false, so callers can fall back to a
        // default.
        try {
            if (!jobj.has(name)) {
                return false;
            }
            // 判断字符串是否等于null，不区分大小写
            if (jobj.getString(name).toLowerCase().equals("null")) {
                return false;
            }
            // An empty string also counts as no value, so a key present with "" behaves like a
            // missing key for callers such as parserTreePestsTypeList.
            if (jobj.getString(name).equals("")) {
                return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析不同服务器的返回结果
     *
     * @param methodName 服务名称
     * @param json       服务器返回的json数据
     * @return 解析以后的数据对象，未知服务名称返回null
     */
    public static ResponseData parserJsonForMethodName(String methodName, String json) {
        // rd stays null when methodName matches no case, because the switch has no default branch.
        // Callers must null-check the result. A switch on a String throws NullPointerException
        // when methodName is null, before any parser runs.
        ResponseData rd = null;

        // Matching is exact and case-sensitive, so "pingcenter" falls through and returns null.
        // Each case passes the whole response text to one parser and then breaks. The break sits
        // after the case's braces, which is legal because those braces only form a block.
        switch (methodName) {
            case "ImageIdentification": {
                rd = parseImageIdentification(json);
            }
            break;
            case "GetAppBannerList": {
                rd = parseAppBannerList(json);
            }
            break;
            case "PingCenter": {
                rd = parsePingCenter(json);
            }
            break;
            case "UploadLog": {
                rd = parseUploadLog(json);
            }
            break;
            case "GetAppVersion": {
                rd = parseAppVersion(json);
            }
            break;
            case "GetNearbyAlarm": {
                rd = parseNearbyAlarm(json);
            }
            break;
            case "PersonAppLogin": {
                rd = parsePersonLogin(json);
            }
            break;
            case "GetPhoneBook": {
                rd = parsePhoneBook(json);
            }
            break;
            case "SearchLawList": {
                rd = parseLawList(json);
            }
            break;
            case "ReadNotice": {
                rd = parseNoticeList(json);
            }
            break;
            // From here on, apart from the calendar, type-list, meeting-list and meeting-call
            // cases, the services answer with a short status text rather than JSON, and their
            // parsers compare that text directly.
            case "UpdatePersonTravelRecord": {
                rd = parseUpdatePersonTravelRecord(json);
            }
            break;
            case "RequestAgoraLiveVideo": {
                rd = parseAgoraLiveVideo(json);
            }
            break;
            case "SearchPersonOrbitCalendar": {
                rd = parseOrbitCalendar(json);
            }
            break;
            case "SearchPersonSignCalendar": {
                rd = parseSignCalendar(json);
            }
            break;
            case "SearchPersonSignTravelCalendar": {
                rd = parseSignTravelCalendar(json);
            }
            break;
            case "SearchPersonSignTravelRecord": {
                rd = parseSignTravelRecord(json);
            }
            break;
            // These two services keep the raw text as data. Turning it into items is left to
            // parserTreeBrokenTypeList and parserTreePestsTypeList.
            case "GetTreeBrokenTypeList": {
                rd = parseTreeBrokenTypeListResult(json);
            }
            break;
            case "GetTreePestsTypeList": {
                rd = parseTreePestsTypeListResult(json);
            }
            break;
            case "GetMeetingList": {
                rd = parseMeetingList(json);
            }
            break;
            case "GetMeetingCall": {
                rd = parseMeetingCall(json);
            }
            break;
            case "UpdateMeetingCallList": {
                rd = parseMeetingCallListUpdate(json);
            }
            break;
            case "PingNode": {
                rd = parsePingNode(json);
            }
            break;
            case "UploadFile": {
                rd = parseUploadFile(json);
            }
            break;
            case "DelFile": {
                rd = parseDelFile(json);
            }
            break;
            case "UploadAlarm": {
                rd = parseUploadAlarm(json);
            }
            break;
            case "UploadLocation": {
                rd = parseUploadLocation(json);
            }
            break;
            // The case text is UploadLocationBat while the parser is named
            // parseUploadLocationBatch. Only the case string decides the match, so callers must
            // pass UploadLocationBat.
            case "UploadLocationBat": {
                rd = parseUploadLocationBatch(json);
            }
            break;
            case "UploadCollection": {
                rd = parseUploadCollection(json);
            }
            break;
            case "UploadAreaCalc": {
                rd = parseUploadAreaCalc(json);
            }
            break;
            case "UploadSign": {
                rd = parseUploadSign(json);
            }
            break;
            case "UploadTreePests": {
                rd = parseUploadTreePests(json);
            }
            break;
            case "UploadSignTravel": {
                rd = parseUploadSignTravel(json);
            }
            break;
            case "UploadGarrickRecord": {
                rd = parseUploadGarrickRecord(json);
            }
            break;
            case "UploadSOS": {
                rd = parseUploadSOS(json);
            }
            break;
        }

        return rd;
    }

    // 解析图像识别服务返回的Json数据
    private static ResponseData parseImageIdentification(String json) {
        // Expects a JSON object. A top-level result array means success, and a missing result key
        // means the call failed. Only JSONException is caught here, whereas the other JSON parsers
        // catch every Exception.
        ResponseData rd = new ResponseData();

        try {
            JSONObject result = new JSONObject(json);
            // getJSONArray throws when result is present but is not an array. That becomes the
            // 1003 format error, not the retry message.
            if (result.has("result")) {
                JSONArray resultArray = result.getJSONArray("result");

                List<InfoRecord> infoRecords = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject singleJson = resultArray.getJSONObject(i);
                    InfoRecord infoRecord = new InfoRecord();
                    // score and name are required in every element. If either is missing,
                    // JSONException is thrown and the whole response becomes the 1003 error, not
                    // only this entry. Both values are trimmed, and score is kept as text even
                    // when the server sends a number, because getString converts it.
                    infoRecord.score = singleJson.getString("score").trim();
                    infoRecord.name = singleJson.getString("name").trim();

                    // 存在百科信息则进行保存
                    if (singleJson.has("baike_info")) {
                        JSONObject baikeInfo = singleJson.getJSONObject("baike_info");
                        infoRecord.baikeUrl = baikeInfo.has("baike_url") ? baikeInfo.getString("baike_url").trim() : "";
                        infoRecord.imageUrl = baikeInfo.has("image_url") ? baikeInfo.getString("image_url").trim() : "";
                        infoRecord.description = baikeInfo.has("description") ? baikeInfo.getString("description").trim() : "";
                    } else {
                        infoRecord.baikeUrl = "";
                        infoRecord.imageUrl = "";
                        infoRecord.description = "";
                    }

                    infoRecords.add(infoRecord);
                }

                // An empty result array still counts as success and returns an empty list.
                rd.success = true;
                rd.data = infoRecords;
                rd.message = "识别成功";
            } else {
                // 清除保存的token
                PreferenceUtils.clearPreference(MyApplication.get(), "bd_api_token");
                rd.success = false;
                rd.message = "请重新识别";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析Ping云端地址服务返回的Json数据
    private static ResponseData parsePingCenter(String json) {
        ResponseData rd = new ResponseData();

        // Succeeds only when the body is exactly the text 1. Null, empty, "1 " with a trailing
        // space, or any other text gives false. Neither branch sets a message, so callers should
        // rely on success alone.
        if (TextUtils.isEmpty(json) == false && json.equals("1")) {
            rd.success = true;
        } else {
            rd.success = false;
        }

        return rd;
    }

    // 解析上传日志服务返回的Json数据
    private static ResponseData parseUploadLog(String json) {
        ResponseData rd = new ResponseData();

        // Uses the same whole-text check as parsePingCenter, and likewise sets no message.
        if (TextUtils.isEmpty(json) == false && json.equals("1")) {
            rd.success = true;
        } else {
            rd.success = false;
        }

        return rd;
    }

    // 解析获取版本号服务返回的Json数据
    private static ResponseData parseAppVersion (String json) {
        ResponseData rd = new ResponseData();

        try {
            // Only the first array element is read, and any extra elements are ignored. An empty
            // array makes get(0) throw, and an element that is not an object makes the cast throw.
            // The catch turns both into the 1003 message.
            JSONArray objs = new JSONArray(json);
            JSONObject obj = (JSONObject)objs.get(0);
            StringPair sp = new StringPair();
            // The version text goes into the key slot of the StringPair and the download address
            // into the value slot, so readers must use those slots.
            sp.key = obj.getString("AppVersion");
            sp.value = obj.getString("DownloadAddress");
            rd.success = true;
            rd.data = sp;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取应用程序Banner列表服务返回的Json数据
    private static ResponseData parseAppBannerList(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Every element must be an object with ImgFile and ImgUrl, and one bad element fails
            // the whole list. No message is set on success.
            JSONArray objs = new JSONArray(json);
            List<AppBanner> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                AppBanner a = new AppBanner();
                a.ImgFile = obj.getString("ImgFile");
                a.ImgUrl = obj.getString("ImgUrl");
                entities.add(a);
            }
            rd.success = true;
            rd.data = entities;
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取附近客户端告警服务返回的Json数据
    private static ResponseData parseNearbyAlarm(String json) {
        ResponseData rd = new ResponseData();

        try {
            // IDs and types are read as ints, while Lat, Lng and DevTime stay strings exactly as
            // sent. If a numeric field holds text that getInt cannot read as a number, the whole
            // list fails with the format message, not just that alarm.
            JSONArray objs = new JSONArray(json);
            List<NearbyAlarm> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                NearbyAlarm n = new NearbyAlarm();
                n.UnitID = obj.getInt("UnitID");
                n.UnitName = obj.getString("UnitName");
                n.ClientType = obj.getInt("ClientType");
                n.ClientID = obj.getInt("ClientID");
                n.ClientName = obj.getString("ClientName");
                n.AlarmType = obj.getString("AlarmType");
                n.Remarks = obj.getString("Remarks");
                n.Lat = obj.getString("Lat");
                n.Lng = obj.getString("Lng");
                n.DevTime = obj.getString("DevTime");
                n.Attachment = obj.getString("Attachment");
                entities.add(n);
            }
            rd.success = true;
            rd.data = entities;
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析人员登录服务返回的Json数据
    private static ResponseData parsePersonLogin(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Reads only the first element. Its ErrorCode decides the outcome before any user
            // field is read, so failure responses need no user fields.
            JSONArray objs = new JSONArray(json);
            JSONObject obj = (JSONObject)objs.get(0);
            int errorCode = obj.getInt("ErrorCode");

            // Every user field is required. A missing key, a value of the wrong type or bad Base64
            // turns the whole login into the 1003 format error, and no partial User is returned.
            if (0 == errorCode) {
                User u = new User();
                u.PersonID = obj.getInt("ID");
                u.UnitID = obj.getInt("UnitID");
                u.PersonName = obj.getString("PersonName");
                u.IMEI = obj.getString("IMEI");
                u.TravelLength = obj.getInt("TravelLength");
                u.StayTime = obj.getInt("StayTime");

                u.Endpoint = obj.getString("Endpoint");

                u.ManageArea = obj.getString("ManageArea");

                u.SignLat = obj.getDouble("SignLat");
                u.SignLng = obj.getDouble("SignLng");
                u.SignRadius = obj.getInt("SignRadius");
                u.SignTime = obj.getString("SignTime");
                u.AlarmType = obj.getString("AlarmType");
                u.LocateInterval = obj.getInt("LocateInterval");
                u.NoticeInterval = obj.getInt("NoticeInterval");
                u.QuitPwd = obj.getString("QuitPwd");
                u.PayFun = obj.getString("PayFun");
                u.WorkDays = obj.getInt("WorkDays");
                u.SignDays = obj.getInt("SignDays");
                String signTravel = obj.getString("SignTravel");
                // SignTravel and the three GarrickRecord fields arrive Base64-encoded. Flag 0 is
                // Base64.DEFAULT, and the decoded bytes become a String in the platform default
                // charset, which is UTF-8 on Android. Invalid Base64 throws
                // IllegalArgumentException, and the catch handles it because it catches every
                // Exception.
                u.SignTravel = new String(Base64.decode(signTravel, 0));
                u.SignTravelDays = obj.getInt("SignTravelDays");
                u.SignTravelRatio = obj.getDouble("SignTravelRatio");
                String garrickRecordTemplate = obj.getString("GarrickRecordTemplate");
                u.GarrickRecordTemplate = new String(Base64.decode(garrickRecordTemplate, 0));
                String garrickRecordWeatherType = obj.getString("GarrickRecordWeatherType");
                u.GarrickRecordWeatherType = new String(Base64.decode(garrickRecordWeatherType, 0));
                String garrickRecordExceptionType = obj.getString("GarrickRecordExceptionType");
                u.GarrickRecordExceptionType = new String(Base64.decode(garrickRecordExceptionType, 0));
                rd.success = true;
                rd.message = "登录成功";
                rd.data = u;
            } else if (1 == errorCode) {
                rd.success = false;
                rd.message = "用户名或密码错误";
            } else if (2 == errorCode) {
                rd.success = false;
                rd.message = "当前用户曾经在其他手机上登录过，请联系管理员";
            } else if (3 == errorCode) {
                rd.success = false;
                rd.message = "当前手机曾经被其他护林员使用过，请联系管理员";
            } else if (4 == errorCode) {
                rd.success = false;
                rd.message = "IEMI号绑定失败需要重新登录";
            } else if (5 == errorCode) {
                rd.success = false;
                rd.message = "请使用新版软件登录";
            } else if (6 == errorCode) {
                rd.success = false;
                rd.message = "未获取到IMEI号";
            } else {
                rd.success = false;
                rd.message = "未知返回值";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析通讯录服务返回的Json数据
    private static ResponseData parsePhoneBook(String json) {
        ResponseData rd = new ResponseData();

        try {
            // A bad element anywhere in the array fails the whole list. The only exception is the
            // pinyin step, which has its own catch.
            JSONArray objs = new JSONArray(json);
            List<PhoneBook> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                PhoneBook p = new PhoneBook();
                p.BookType = obj.getInt("BookType");
                p.UnitID = obj.getInt("UnitID");
                p.PersonName = obj.getString("PersonName");
                p.PhoneNum = obj.getString("PhoneNum");
                p.ShortNum = obj.getString("ShortNum");
                // The entry's pinyin becomes the first character of PinyinConverter's result for
                // the name. Any failure here, such as an empty result that makes substring(0, 1)
                // throw or a null result, is caught locally. Only that entry falls back to z, and
                // the rest of the list is unaffected.
                try {
                    String pinyin = PinyinConverter.getInstance().getSelling(obj.getString("PersonName"));
                    p.pinyin = pinyin.substring(0, 1);
                } catch (Exception ex) {
                    p.pinyin = "z";
                }
                entities.add(p);
            }
            rd.success = true;
            rd.data = entities;
        } catch (Exception e) {
            e.printStackTrace();
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析法规列表服务返回的Json数据
    private static ResponseData parseLawList(String json) {
        ResponseData rd = new ResponseData();

        try {
            // An element missing ID, LawTitle or Attachment fails the whole list with the format
            // message. The server's ID is stored as LawID.
            JSONArray objs = new JSONArray(json);
            List<Law> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                Law l = new Law();
                l.LawID = obj.getInt("ID");
                l.LawTitle = obj.getString("LawTitle");
                l.Attachment = obj.getString("Attachment");
                entities.add(l);
            }
            rd.success = true;
            rd.data = entities;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析公告列表服务返回的Json数据
    private static ResponseData parseNoticeList(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Notice fields are required as they are for the other lists. A single malformed
            // notice discards every notice in the response.
            JSONArray objs = new JSONArray(json);
            List<Notice> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                Notice n = new Notice();
                n.NoticeID = obj.getInt("ID");
                n.NoticeTitle = obj.getString("NoticeTitle");
                n.NoticeContent = obj.getString("NoticeContent");
                n.NoticeTime = obj.getString("NoticeTime");
                // ReadType is not read from the response. Every parsed notice starts with the
                // unread text, whatever the server sent.
                n.ReadType = "未读";
                entities.add(n);
            }
            rd.success = true;
            rd.data = entities;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析上传轨迹服务返回的Json数据
    private static ResponseData parseUpdatePersonTravelRecord(String json) {
        ResponseData rd = new ResponseData();

        try {
            // The whole text gives three outcomes: 1 succeeds, 0 is a reported upload failure, and
            // any other text is unknown. Null or empty means the server gave no answer. For
            // example, " 1" with a leading space counts as unknown.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
               } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取视频房间服务返回的Json数据
    private static ResponseData parseAgoraLiveVideo(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Expects a single JSON object, not an array like most other services here. Both
            // EndTime and RoomName must be present, or the 1003 message is returned.
            JSONObject obj = new JSONObject(json);
            LiveVideo l = new LiveVideo();
            l.EndTime = obj.getString("EndTime");
            l.RoomName = obj.getString("RoomName");
            rd.success = true;
            rd.data = l;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取轨迹日历服务返回的Json数据
    private static ResponseData parseOrbitCalendar(String json) {
        ResponseData rd = new ResponseData();

        try {
            // OK is read with getBoolean, which accepts true and false or their text forms. Any
            // other value fails the whole list.
            JSONArray objs = new JSONArray(json);
            List<DateInfo> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                DateInfo d = new DateInfo();
                d.qualified = obj.getBoolean("OK");
                d.devTime = obj.getString("DevTime");
                entities.add(d);
            }
            rd.success = true;
            rd.data = entities;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取签到日历服务返回的Json数据
    private static ResponseData parseSignCalendar(String json) {
        ResponseData rd = new ResponseData();

        try {
            // DayCount is read as a double, so fractional day values are kept. SignType, SignCount
            // and SignApprove are read as ints. Any missing field fails the whole list.
            JSONArray objs = new JSONArray(json);
            List<ScheduleItem> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                ScheduleItem s = new ScheduleItem();
                s.signDate = obj.getString("SignDate");
                s.signType = obj.getInt("SignType");
                s.signCount = obj.getInt("SignCount");
                s.dayCount = obj.getDouble("DayCount");
                s.signApprove = obj.getInt("SignApprove");
                entities.add(s);
            }
            rd.success = true;
            rd.data = entities;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取签到轨迹日历服务返回的Json数据
    private static ResponseData parseSignTravelCalendar(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Keeps only RealSignTime from each element, giving a plain list of strings in server
            // order. Elements without that key fail the whole list.
            JSONArray objs = new JSONArray(json);
            List<String> datetimes = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                datetimes.add(obj.getString("RealSignTime"));
            }
            rd.success = true;
            rd.data = datetimes;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析查询个人签到轨迹记录服务返回的Json数据
    private static ResponseData parseSignTravelRecord(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Coordinates are doubles, while the state and order fields are ints. The entries keep
            // the server's array order.
            JSONArray objs = new JSONArray(json);
            List<SignTravel> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                SignTravel n = new SignTravel();
                n.SignState = obj.getInt("SignState");
                n.RealSignLat = obj.getDouble("RealSignLat");
                n.RealSignLng = obj.getDouble("RealSignLng");
                n.RealSignTime = obj.getString("RealSignTime");
                n.ValidState = obj.getInt("ValidState");
                n.ConfigOrder = obj.getInt("ConfigOrder");
                n.SignName = obj.getString("SignName");
                entities.add(n);
            }
            rd.success = true;
            rd.data = entities;
            rd.message = "获取成功";
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取林木损伤类型服务返回的Json数据
    private static ResponseData parseTreeBrokenTypeListResult(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Any non-empty text counts as success and is passed through unparsed as data.
            // Malformed JSON is therefore only noticed later, when parserTreeBrokenTypeList runs.
            // On failure, data is still set, to the null or empty input.
            if (TextUtils.isEmpty(json) == false) {
                rd.success = true;
                rd.data = json;
                rd.message = "获取成功";
            } else {
                rd.success = false;
                rd.data = json;
                rd.message = "林木损伤类型列表获取失败";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取有害生物类型服务返回的Json数据
    private static ResponseData parseTreePestsTypeListResult(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Same pass-through rule as the tree-broken list. Non-empty text succeeds, and the
            // text is later handled by parserTreePestsTypeList.
            if (TextUtils.isEmpty(json) == false) {
                rd.success = true;
                rd.data = json;
                rd.message = "获取成功";
            } else {
                rd.success = false;
                rd.data = json;
                rd.message = "有害生物类型列表获取失败";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取视频会议列表服务返回的Json数据
    private static ResponseData parseMeetingList(String json) {
        ResponseData rd = new ResponseData();

        try {
            // An empty array still counts as success. Only the message changes, to say that no
            // meeting is currently being held.
            JSONArray objs = new JSONArray(json);
            List<MeetingRoom> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                MeetingRoom m = new MeetingRoom();
                m.roomTitle = obj.getString("RoomTitle");
                m.roomName = obj.getString("RoomName");
                m.masterId = obj.getInt("MasterID");
                m.pwd = obj.getString("Pwd");
                m.createTime = obj.getString("CreateTime");
                entities.add(m);
            }
            rd.success = true;
            rd.data = entities;
            if (entities.size() == 0) {
                rd.message = "当前没有召开视频会议";
            } else {
                rd.message = "获取视频会议列表成功";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析获取视频会议呼叫信息服务返回的Json数据
    private static ResponseData parseMeetingCall(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Each element has the same layout as in parseMeetingList. An empty list means no
            // incoming call rather than an error, and success stays true.
            JSONArray objs = new JSONArray(json);
            List<MeetingRoom> entities = new ArrayList<>();
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = (JSONObject)objs.get(i);
                MeetingRoom m = new MeetingRoom();
                m.roomTitle = obj.getString("RoomTitle");
                m.roomName = obj.getString("RoomName");
                m.masterId = obj.getInt("MasterID");
                m.pwd = obj.getString("Pwd");
                m.createTime = obj.getString("CreateTime");
                entities.add(m);
            }
            rd.success = true;
            rd.data = entities;
            if (entities.size() == 0) {
                rd.message = "未收到视频呼叫";
            } else {
                rd.message = "收到视频呼叫";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析更新视频会议呼叫列表服务返回的Json数据
    private static ResponseData parseMeetingCallListUpdate(String json) {
        ResponseData rd = new ResponseData();

        try {
            if (TextUtils.isEmpty(json) == false) {
                // There is no separate 0 branch here. Any text other than 1 is reported as a
                // failure with an unknown-value message, and empty input reuses the upload
                // no-response text.
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "成功";
                } else {
                    rd.success = false;
                    rd.message = "失败：返回值未知";
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }

        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析PingNode服务返回的Json数据
    private static ResponseData parsePingNode(String json) {
        ResponseData rd = new ResponseData();

        // Uses the same whole-text check as parsePingCenter, with no message on either branch.
        if (TextUtils.isEmpty(json) == false && json.equals("1")) {
            rd.success = true;
        } else {
            rd.success = false;
        }

        return rd;
    }

    // 解析上传文件服务返回的Json数据
    private static ResponseData parseUploadFile(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Recognises -1 as well as 0. The text -1 is reported as an illegal file, 0 as a plain
            // upload failure, and anything else as unknown. The comparison is on the whole text,
            // so "-1 " with a trailing space is unknown.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("-1".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败：非法文件";
                    } else {
                        if ("0".equals(json)) {
                            rd.success = false;
                            rd.message = "上传失败";
                        } else {
                            rd.success = false;
                            rd.message = "上传失败：返回值未知";
                        }
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析删除服务器文件服务返回的Json数据
    private static ResponseData parseDelFile(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status pattern as the upload parsers, with delete wording in every
            // message, including the no-response case.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "删除成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "删除失败";
                    } else {
                        rd.success = false;
                        rd.message = "删除失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "删除失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析上报告警数据服务返回的Json数据
    private static ResponseData parseUploadAlarm(String json) {
        ResponseData rd = new ResponseData();

        try {
            // 1 succeeds and 0 fails. Any other non-empty text is an unknown value, and empty or
            // null input means the server did not answer.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "上传失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析上传位置服务返回的Json数据
    private static ResponseData parseUploadLocation(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping as parseUploadAlarm. Only the text 1 sets success to
            // true.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "上传失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析批量上传位置服务返回的Json数据
    private static ResponseData parseUploadLocationBatch(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping as the single-location parser, so a batch is reported
            // as one success or failure with no per-item detail.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "上传失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析添加采集记录服务返回的Json数据
    private static ResponseData parseUploadCollection(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping and messages as parseUploadAlarm.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "上传失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析添加面积测算数据服务返回的Json数据
    private static ResponseData parseUploadAreaCalc(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping and messages as parseUploadAlarm.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "上传失败：返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析签到上报服务返回的Json数据
    private static ResponseData parseUploadSign(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Both 1 and -1 map to success with the same message, so callers cannot tell them
            // apart from rd. Only 0 and unrecognised text fail.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("-1".equals(json)) {
                        rd.success = true;
                        rd.message = "上传成功";
                    } else {
                        if ("0".equals(json)) {
                            rd.success = false;
                            rd.message = "上传失败";
                        } else {
                            rd.success = false;
                            rd.message = "上传失败：返回值未知";
                        }
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析上传有害生物记录服务返回的Json数据
    private static ResponseData parseUploadTreePests(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same mapping as the other uploads, but the unknown-value message here has
            // no upload-failure prefix. Success is false either way.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析上传签到轨迹服务返回的Json数据
    private static ResponseData parseUploadSignTravel(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping as parseUploadTreePests, including the shorter
            // unknown-value message.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析UploadGarrickRecord服务返回的Json数据
    private static ResponseData parseUploadGarrickRecord(String json) {
        ResponseData rd = new ResponseData();

        try {
            // Uses the same status mapping as parseUploadTreePests: 1 succeeds, 0 fails, and any
            // other text is unknown.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上传成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上传失败";
                    } else {
                        rd.success = false;
                        rd.message = "返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析SOS上报服务返回的Json数据
    private static ResponseData parseUploadSOS(String json) {
        ResponseData rd = new ResponseData();

        try {
            // The 1 and 0 branches use report wording rather than upload wording, but the
            // empty-input message keeps the upload text.
            if (TextUtils.isEmpty(json) == false) {
                if ("1".equals(json)) {
                    rd.success = true;
                    rd.message = "上报成功";
                } else {
                    if ("0".equals(json)) {
                        rd.success = false;
                        rd.message = "上报失败";
                    } else {
                        rd.success = false;
                        rd.message = "返回值未知";
                    }
                }
            } else {
                rd.success = false;
                rd.message = "上传失败：服务器无响应";
            }
        } catch (Exception e) {
            rd.success = false;
            rd.message = "错误代码：1003，返回值格式错误";
        }

        return rd;
    }

    // 解析林木损伤类型列表Json，将其转为列表
    public static List<NamedItem> parserTreeBrokenTypeList(String json) {
        // Never returns null. On empty input, or when the text is not a JSON array, the list is
        // empty. An error partway through returns the partial list, because entries added before
        // the failing element remain. For example, [{"ID":1,"BrokenName":"a"},{"ID":"x"}] prints a
        // stack trace and returns one item.
        List<NamedItem> entities = new ArrayList<>();

        try {
            if (TextUtils.isEmpty(json) == false) {
                JSONArray objs = new JSONArray(json);
                for (int i = 0; i < objs.length(); i++) {
                    JSONObject obj = (JSONObject)objs.get(i);
                    NamedItem n = new NamedItem();
                    n.id = obj.getInt("ID");
                    n.name = obj.getString("BrokenName");
                    entities.add(n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entities;
    }

    // 解析有害生物类型列表Json，将其转为列表
    public static List<CodedNamedItem> parserTreePestsTypeList(String json) {
        // Has the same empty-or-partial result behaviour as parserTreeBrokenTypeList, and never
        // returns null. ID and PestsName are required in each element.
        List<CodedNamedItem> entities = new ArrayList<>();

        try {
            if (TextUtils.isEmpty(json) == false) {
                JSONArray objs = new JSONArray(json);
                for (int i = 0; i < objs.length(); i++) {
                    JSONObject obj = (JSONObject)objs.get(i);
                    CodedNamedItem c = new CodedNamedItem();
                    c.id = obj.getInt("ID");
                    c.name = obj.getString("PestsName");
                    // PestsImg is optional. hasValue turns a missing, JSON null, "null" or empty
                    // image into an empty string, so no element fails because of this field.
                    c.image = hasValue(obj, "PestsImg") ? obj.getString("PestsImg") : "";
                    entities.add(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entities;
    }

}

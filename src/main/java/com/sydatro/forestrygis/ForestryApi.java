/*
 * Builds JSON request payloads for a remote service's "Operate" endpoint, sends them through
 * ServiceCaller and turns the replies into ResponseData. Some methods work synchronously; others
 * return RxJava observables that run the call on the io scheduler and deliver on the Android main
 * thread. Centre calls go to gpsUrl, while node calls go to the Endpoint stored on
 * MyApplication.get().currentUser, so PersonUpdate or UpDateUser must have filled in that Endpoint
 * before any node call. Every payload is a one-element JSON array built by string concatenation,
 * with text values quoted through jsonString and a fixed appVersion of "4.3.0" appended. Several
 * methods write back into shared state: the current user and its DAO, the region and sign-travel
 * managers, stored preferences, and EventBus posts that other components listen for.
 */
package com.sydatro.forestrygis;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.zenlenix.util.FileUtils;
import com.zenlenix.util.PreferenceUtils;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.bean.LocationPoint;
import com.sydatro.forestrygis.bean.Login;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.entity.StringPair;
import com.sydatro.forestrygis.event.MeetingCallEvent;
import com.sydatro.forestrygis.event.UpdateUserEvent;
import com.sydatro.forestrygis.event.NoticeEvent;
import com.sydatro.forestrygis.net.RequestParams;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.net.ServiceCaller;
import com.sydatro.forestrygis.net.ServiceResult;
import com.sydatro.forestrygis.util.ImageRecognitionClient;
import com.sydatro.forestrygis.util.PolygonRegionManager;
import com.sydatro.forestrygis.util.SignTravelManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Single shared client reached through getInstants; it holds no per-call state beyond the URL
 * fields, so every caller shares the same centre URL.
 */
public class ForestryApi {
    /**
     * Created lazily by getInstants and never reset.
     */
    static ForestryApi instance;
    /**
     * Passed unchanged as the last ServiceCaller argument for both centre and node calls; nothing
     * in this class changes it.
     */
    String baseUrl = "http://www.app-portal.example/";
    /**
     * Default for gpsUrl when the forestry.centre.url property is not set.
     */
    static final String GPS_URL = "https://gps.app-portal.example/CWCF.svc";
    /**
     * Target of every centre call; because the instance is shared, each getInstants call rewrites
     * it for every holder of the reference.
     */
    String gpsUrl = GPS_URL;

    /**
     * Private, so getInstants is the only way to obtain a client.
     */
    private ForestryApi() {
    }

    /**
     * @return 单例
     */
    public static ForestryApi getInstants() {
        // Creates the instance on first use; later calls reuse it.
        if (instance == null) {
            instance = new ForestryApi();
        }
        // The centre's URL is a setting, read on every use: the system property forestry.centre.url.
        instance.gpsUrl = System.getProperty("forestry.centre.url", GPS_URL);
        // Returned after the URL refresh, so a reference kept from an earlier call also sees the
        // new value once anyone calls getInstants again.
        return instance;
    }

    /**
     * 调用接口并解析结果
     */
    private Observable<ResponseData> request(final String methodName, final ServiceCaller caller) {
        // Deferred: nothing is sent when this method returns, and caller.call() runs once per
        // subscription, so subscribing twice sends the request twice.
        final Observable<ResponseData> observable = Observable.create(new Observable.OnSubscribe<ResponseData>() {
            @Override
            public void call(Subscriber<? super ResponseData> subscriber) {
                // Blocking call, made on an io thread because of the subscribeOn below.
                final ServiceResult result = caller.call();
                // On transport success, the body goes to ResultParser together with the method
                // name, which decides how to read it. The parsed ResponseData, including its own
                // success flag, reaches onNext unchanged, so subscribers must still check
                // response.success.
                if (result.success) {
                    subscriber.onNext(ResultParser.parserJsonForMethodName(methodName, result.message));
                } else {
                    // A transport failure becomes an error carrying the ServiceResult message.
                    subscriber.onError(new Exception(result.message));
                }
                // Reached after both branches.
                subscriber.onCompleted();
            }
        });
        // The caller's work runs on the io pool and results reach observers on the main thread, so
        // observers of these observables may touch views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 转换为带引号的JSON字符串
     */
    private static String jsonString(final Object value) {
        // String.valueOf runs first, so null becomes the quoted text "null" rather than JSON null.
        // quote then adds surrounding quotes and escapes quotes, backslashes and control
        // characters; for example, the input ab"c becomes "ab\"c".
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * -----------------------------------------------------------------
     * 中心服务接口
     * -----------------------------------------------------------------
     */

    /**
     * 测试平台是否畅通
     */
    public boolean PingCenter() {
        // Empty parameter array, because the action takes no arguments.
        final RequestParams params = new RequestParams()
                .put("action", "PingCenter")
                .put("param", "[]");
        // Runs on the calling thread, unlike request(), so the caller blocks until the reply
        // arrives.
        final ServiceResult result = new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("PingCenter", result.message);
            // False covers three cases: transport failure, a null parser result, and a parsed
            // reply whose success flag is false.
            return response != null && response.success;
        }
        return false;
    }

    /**
     * 上传日志
     */
    public Observable<ResponseData> UploadLog(final String clientInfo, final String logStr) {
        // Both free-text fields go through jsonString, so quotes or line breaks inside a log
        // cannot break the JSON.
        final String param = "[{\"clientInfo\":" + jsonString(clientInfo) + ","
                + "\"logStr\":" + jsonString(logStr) + ","
                + "\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadLog")
                .put("param", param);
        return request("UploadLog", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取APP版本信息
     */
    public Observable<ResponseData> GetAppVersion(final int unitID) {
        // unitID is an int written bare; for example, 12 gives
        // [{"unitID":12,"appVersion":"4.3.0"}].
        final String param = "[{\"unitID\":" + unitID + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "GetAppVersion")
                .put("param", param);
        return request("GetAppVersion", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取APP的Banner列表
     */
    public Observable<ResponseData> GetAppBannerList() {
        final RequestParams params = new RequestParams()
                .put("action", "GetAppBannerList")
                .put("param", "[{\"appVersion\":\"4.3.0\"}]");
        return request("GetAppBannerList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取附近警告地点
     */
    public Observable<ResponseData> GetNearbyAlarm(final double lat, final double lng) {
        // The doubles use Java's default formatting; for example, lat 30.5 and lng 120.25 give
        // [{"lat":30.5,"lng":120.25,"appVersion":"4.3.0"}].
        final String param = "[{\"lat\":" + lat + ",\"lng\":" + lng + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "GetNearbyAlarm")
                .put("param", param);
        return request("GetNearbyAlarm", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * Two-step login: the PersonLogin action checks the credentials, then PersonUpdate loads and
     * stores the full profile. It emits true only when both steps succeed, and unlike request() it
     * parses the first reply itself instead of using ResultParser.
     */
    public Observable<Boolean> PersonLogin(final String loginName, final String loginPass) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                final RequestParams params = new RequestParams()
                        .put("action", "PersonLogin")
                        .put("param", "[{\"loginName\":" + jsonString(loginName) + ","
                                + "\"loginPass\":" + jsonString(loginPass) + ","
                                + "\"appVersion\":\"4.3.0\"}]");
                // Both network calls happen inside the subscription, so they run on the io thread
                // and nothing is sent until something subscribes.
                final ServiceResult result = new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl).call();
                if (result.success) {
                    try {
                        final JSONArray jsonArray = new JSONArray(result.message);
                        // An empty array means the name or password was rejected, and it is
                        // reported as a credentials error.
                        if (jsonArray.length() > 0) {
                            final JSONObject item = (JSONObject) jsonArray.get(0);
                            // Only ID and IMEI from the first element are used here. The rest of
                            // the profile comes from PersonUpdate, which also fills currentUser
                            // and posts UpdateUserEvent.
                            final ResponseData response = PersonUpdate(item.getInt("ID"), item.getString("IMEI"));
                            if (response.success) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onError(new Exception(response.message));
                            }
                        } else {
                            subscriber.onError(new Exception("用户名或密码错误"));
                        }
                    } catch (Exception ex) {
                        // Any parse failure here, such as a body that is not an array or a missing
                        // ID or IMEI key, is reported as error code 1003. Failures inside
                        // PersonUpdate are caught there and arrive as response.success false
                        // instead.
                        subscriber.onError(new Exception("错误代码：1003，返回值格式错误"));
                    }
                } else {
                    subscriber.onError(new Exception(result.message));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按人员ID和IMEI更新当前用户信息
     */
    public ResponseData PersonUpdate(final int personID, final String imei) {
        // Returned from every branch and never null; success and message are set on every path.
        final ResponseData response = new ResponseData();
        // phoneInfo joins brand, model and SDK level; for example, BRAND X, MODEL Y on SDK 28
        // sends "X-Y(Android-28)".
        final RequestParams params = new RequestParams()
                .put("action", "PersonUpdate")
                .put("param", "[{\"personID\":" + personID + ",\"imei\":" + jsonString(imei) + ",\"appVersion\":\"4.3.0\",\"phoneInfo\":" + jsonString(Build.BRAND + "-" + Build.MODEL + "(Android-" + Build.VERSION.SDK_INT + ")") + "}]");
        // Synchronous, so the caller must already be off the main thread, as PersonLogin is.
        final ServiceResult result = new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            try {
                final JSONArray jsonArray = new JSONArray(result.message);
                if (jsonArray.length() > 0) {
                    final JSONObject item = (JSONObject) jsonArray.get(0);
                    // An empty ErrorMsg means success; any other text is the server's reason and
                    // becomes the failure message.
                    response.message = item.getString("ErrorMsg");
                    if (TextUtils.isEmpty(response.message)) {
                        // Fields are copied one by one into the shared currentUser. A missing key
                        // throws partway through: fields already assigned stay changed in memory,
                        // the userDao update below is skipped, and the catch reports code 1003.
                        MyApplication.get().currentUser.PersonID = item.getInt("ID");
                        MyApplication.get().currentUser.UnitID = item.getInt("UnitID");
                        MyApplication.get().currentUser.PersonName = item.getString("PersonName");
                        MyApplication.get().currentUser.IMEI = item.getString("IMEI");
                        MyApplication.get().currentUser.TravelLength = item.getInt("TravelLength");
                        MyApplication.get().currentUser.StayTime = item.getInt("StayTime");
                        MyApplication.get().currentUser.Endpoint = item.getString("Endpoint");
                        MyApplication.get().currentUser.ManageArea = item.getString("ManageArea");
                        MyApplication.get().currentUser.SignLat = item.getDouble("SignLat");
                        MyApplication.get().currentUser.SignLng = item.getDouble("SignLng");
                        MyApplication.get().currentUser.SignRadius = item.getInt("SignRadius");
                        MyApplication.get().currentUser.SignTime = item.getString("SignTime");
                        MyApplication.get().currentUser.AlarmType = item.getString("AlarmType");
                        MyApplication.get().currentUser.LocateInterval = item.getInt("LocateInterval");
                        MyApplication.get().currentUser.NoticeInterval = item.getInt("NoticeInterval");
                        MyApplication.get().currentUser.QuitPwd = item.getString("QuitPwd");
                        MyApplication.get().currentUser.PayFun = item.getString("PayFun");
                        MyApplication.get().currentUser.WorkDays = item.getInt("WorkDays");
                        MyApplication.get().currentUser.SignDays = item.getInt("SignDays");
                        // SignTravel and the three GarrickRecord fields arrive Base64-encoded and
                        // are decoded with the platform default charset before being stored.
                        MyApplication.get().currentUser.SignTravel = new String(Base64.decode(item.getString("SignTravel"), Base64.DEFAULT));
                        MyApplication.get().currentUser.SignTravelDays = item.getInt("SignTravelDays");
                        MyApplication.get().currentUser.SignTravelRatio = item.getDouble("SignTravelRatio");
                        MyApplication.get().currentUser.EndTime = item.getString("EndTime");
                        MyApplication.get().currentUser.GarrickRecordTemplate = new String(Base64.decode(item.getString("GarrickRecordTemplate"), Base64.DEFAULT));
                        MyApplication.get().currentUser.GarrickRecordWeatherType = new String(Base64.decode(item.getString("GarrickRecordWeatherType"), Base64.DEFAULT));
                        MyApplication.get().currentUser.GarrickRecordExceptionType = new String(Base64.decode(item.getString("GarrickRecordExceptionType"), Base64.DEFAULT));
                        // The user is saved only after every field has been read. The two managers
                        // are then fed the same values, so region and sign-travel checks match the
                        // stored user.
                        MyApplication.get().userDao.update(MyApplication.get().currentUser);
                        PolygonRegionManager.getInstance().setPolyGenStr(MyApplication.get().currentUser.ManageArea);
                        SignTravelManager.getInstance().setSignTravel(MyApplication.get().currentUser.SignTravel);
                        // Listeners learn the outcome through UpdateUserEvent; the
                        // transport-failure and parse-failure branches post no event.
                        EventBus.getDefault().post(new UpdateUserEvent(true, ""));
                        response.success = true;
                        response.message = "更新用户信息成功";
                    } else {
                        response.success = false;
                        EventBus.getDefault().post(new UpdateUserEvent(false, response.message));
                    }
                } else {
                    // An empty array means the person no longer exists on the platform.
                    response.success = false;
                    response.message = "当前用户在平台被删除，请联系管理员";
                    EventBus.getDefault().post(new UpdateUserEvent(false, response.message));
                }
            } catch (Exception ex) {
                response.success = false;
                response.message = "错误代码：1003，返回值格式错误";
            }
        } else {
            response.success = false;
            response.message = result.message;
        }
        return response;
    }

    /**
     * APP登录
     */
    public Observable<ResponseData> PersonAppLogin(final String loginName, final String loginPass, final String imei) {
        // Same credentials as PersonLogin plus the device IMEI. Unlike PersonLogin, parsing is
        // left to ResultParser and storing to the subscriber, as UpDateUser does.
        final String param = "[{\"loginName\":" + jsonString(loginName) + ","
                + "\"loginPass\":" + jsonString(loginPass) + ","
                + "\"imei\":" + jsonString(imei) + ","
                + "\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "PersonAppLogin")
                .put("param", param);
        // The reply is parsed under the name PersonAppLogin, and UpDateUser treats its data as a
        // User.
        return request("PersonAppLogin", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取通信录列表
     */
    public Observable<ResponseData> GetPhoneBook(final int unitID) {
        final String param = "[{\"unitID\":" + unitID + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "GetPhoneBook")
                .put("param", param);
        return request("GetPhoneBook", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取法律法规列表
     */
    public Observable<ResponseData> SearchLawList(final int unitID) {
        final String param = "[{\"unitID\":" + unitID + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "SearchLawList")
                .put("param", param);
        // UpdateLaw uses this call and treats the returned data as a List for lawDao.
        return request("SearchLawList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取消息通知列表
     */
    public Observable<ResponseData> ReadNotice(final int unitID, final int noticeType, final String readID) {
        // readID is the comma-joined list of notice IDs built by UpdateNotice, sent as one quoted
        // string.
        final String param = "[{\"unitID\":" + unitID + ",\"noticeType\":" + noticeType + ",\"readID\":" + jsonString(readID) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "ReadNotice")
                .put("param", param);
        return request("ReadNotice", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 更新用户天统计图数据
     */
    public Observable<ResponseData> UpdatePersonTravelRecord(final int unitID, final int personID, final int dayTrip, final int dayTime, final String devTime) {
        // dayTrip and dayTime are plain ints; devTime is passed through as text with no format
        // check here.
        final String param = "[{\"unitID\":" + unitID + ",\"personID\":" + personID + ",\"dayTrip\":" + dayTrip + ",\"dayTime\":" + dayTime + ",\"devTime\":" + jsonString(devTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UpdatePersonTravelRecord")
                .put("param", param);
        return request("UpdatePersonTravelRecord", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 请求Agora视频直播
     */
    public Observable<ResponseData> RequestAgoraLiveVideo(final int id) {
        // liveType is always 0 from this method; only id varies.
        final String param = "[{\"liveType\":0,\"id\":" + id + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "RequestAgoraLiveVideo")
                .put("param", param);
        return request("RequestAgoraLiveVideo", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取用户每天轨迹列表
     */
    public Observable<ResponseData> SearchPersonOrbitCalendar(final int personID, final String startTime, final String endTime) {
        // The three calendar searches and the record search share this payload shape: personID
        // plus quoted start and end times. They differ only in action name, and therefore in how
        // ResultParser reads the reply.
        final String param = "[{\"personID\":" + personID + ",\"startTime\":" + jsonString(startTime) + ",\"endTime\":" + jsonString(endTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "SearchPersonOrbitCalendar")
                .put("param", param);
        return request("SearchPersonOrbitCalendar", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取用户签到天记录列表
     */
    public Observable<ResponseData> SearchPersonSignCalendar(final int personID, final String startTime, final String endTime) {
        final String param = "[{\"personID\":" + personID + ",\"startTime\":" + jsonString(startTime) + ",\"endTime\":" + jsonString(endTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "SearchPersonSignCalendar")
                .put("param", param);
        return request("SearchPersonSignCalendar", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取用户签到走访记录列表
     */
    public Observable<ResponseData> SearchPersonSignTravelCalendar(final int personID, final String startTime, final String endTime) {
        final String param = "[{\"personID\":" + personID + ",\"startTime\":" + jsonString(startTime) + ",\"endTime\":" + jsonString(endTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "SearchPersonSignTravelCalendar")
                .put("param", param);
        return request("SearchPersonSignTravelCalendar", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取用户签到走访记录详细
     */
    public Observable<ResponseData> SearchPersonSignTravelRecord(final int personID, final String startTime, final String endTime) {
        final String param = "[{\"personID\":" + personID + ",\"startTime\":" + jsonString(startTime) + ",\"endTime\":" + jsonString(endTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "SearchPersonSignTravelRecord")
                .put("param", param);
        return request("SearchPersonSignTravelRecord", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取树木破坏类型列表
     */
    public Observable<ResponseData> GetTreeBrokenTypeList() {
        // Fixed payload holding only appVersion; the pest-type and meeting lists below use the
        // same one.
        final RequestParams params = new RequestParams()
                .put("action", "GetTreeBrokenTypeList")
                .put("param", "[{\"appVersion\":\"4.3.0\"}]");
        return request("GetTreeBrokenTypeList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取树木虫害类型列表
     */
    public Observable<ResponseData> GetTreePestsTypeList() {
        final RequestParams params = new RequestParams()
                .put("action", "GetTreePestsTypeList")
                .put("param", "[{\"appVersion\":\"4.3.0\"}]");
        return request("GetTreePestsTypeList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取存在的会议列表
     */
    public Observable<ResponseData> GetMeetingList() {
        final RequestParams params = new RequestParams()
                .put("action", "GetMeetingList")
                .put("param", "[{\"appVersion\":\"4.3.0\"}]");
        return request("GetMeetingList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 获取会议圆桌召集情况
     */
    public Observable<ResponseData> GetMeetingCall(final int personID) {
        // Used by MeetingCall, which posts the returned list as a MeetingCallEvent.
        final String param = "[{\"personID\":" + personID + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "GetMeetingCall")
                .put("param", param);
        return request("GetMeetingCall", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 更新会议圆桌召集情况
     */
    public Observable<ResponseData> UpdateMeetingCallList(final String roomName, final int personID) {
        // Used by RemoveMeetingCall, whose observer ignores the reply.
        final String param = "[{\"roomName\":" + jsonString(roomName) + ",\"personID\":" + personID + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UpdateMeetingCallList")
                .put("param", param);
        return request("UpdateMeetingCallList", new ServiceCaller(gpsUrl, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * -----------------------------------------------------------------
     * 节点服务接口（用户的Endpoint）
     * -----------------------------------------------------------------
     */

    /**
     * 测试节点畅通
     */
    public boolean PingNode() {
        // Node counterpart of PingCenter, with the same shape and the same three false cases, but
        // sent to the current user's Endpoint.
        final RequestParams params = new RequestParams()
                .put("action", "PingNode")
                .put("param", "[]");
        // Endpoint is read from the shared current user at call time, so PersonUpdate or
        // UpDateUser must already have set it.
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("PingNode", result.message);
            return response != null && response.success;
        }
        return false;
    }

    /**
     * 上传附件
     */
    public ResponseData UploadFile(final String fileName, final byte[] fileBytes) {
        // For null or empty bytes, a fixed Base64 payload is sent in place of file content, so
        // fileBytes is never empty on the wire. Otherwise the bytes are encoded with
        // Base64.DEFAULT.
        final String param = (fileBytes == null || fileBytes.length == 0) ?
                "[{\"fileName\":" + jsonString(fileName) + ",\"fileBytes\":\"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAHxJREFUeNqsUzESgDAIaxh8hrP/f42zz3CpVa9cjyuFihlpkoNAsa9LTgXbcSJNoOpIFtzinB8+pNjqhMUAbi56HWgmUswdeEy0N2jhtMSRMUYJS/RGg7UmKxdKQfw/QijEL2sk7yFxrRxSy42f8oy4Z0KzYubi/UeXAAMAz2dyCC2Gn4cAAAAASUVORK5CYII=\",\"appVersion\":\"4.3.0\"}]" :
                "[{\"fileName\":" + jsonString(fileName) + ",\"fileBytes\":\"" + Base64.encodeToString(fileBytes, Base64.DEFAULT) + "\",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadFile")
                .put("param", param);
        // Synchronous, running on the calling thread.
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            return ResultParser.parserJsonForMethodName("UploadFile", result.message);
        } else {
            // A transport failure returns null rather than a failed ResponseData, so callers must
            // check for null as well as for success.
            return null;
        }
    }

    /**
     * 删除附件
     */
    public Observable<ResponseData> DelFile(final String fileName) {
        final String param = "[{\"fileName\":" + jsonString(fileName) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "DelFile")
                .put("param", param);
        return request("DelFile", new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 上传位置数据
     */
    public ResponseData UploadLocation(final int unitID, final int personID, final boolean working, final double lat, final double lng, final byte accuracy, final double speed, final double altitude, final int dayTrip, final int dayTime, final byte batteryPower, final String devTime) {
        // accuracy and batteryPower are bytes, so they print as signed integers from -128 to 127;
        // working prints as true or false.
        final String param = "[{\"unitID\":" + unitID + ",\"personID\":" + personID + ",\"working\":" + working + ",\"lat\":" + lat + ",\"lng\":" + lng + ",\"accuracy\":" + accuracy + ",\"speed\":" + speed + ",\"altitude\":" + altitude + ",\"dayTrip\":" + dayTrip + ",\"dayTime\":" + dayTime + ",\"batteryPower\":" + batteryPower + ",\"devTime\":" + jsonString(devTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadLocation")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            return ResultParser.parserJsonForMethodName("UploadLocation", result.message);
        } else {
            // Same null-on-transport-failure contract as UploadFile.
            return null;
        }
    }

    /**
     * 批量上传手机定位信息
     */
    public ResponseData UploadLocationBat(final List<LocationPoint> points) {
        // Builds a JSON array with one object per point, using the same keys as UploadLocation,
        // then sends the whole array Base64-encoded as a single data string.
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        // An empty list yields "[]", which is still encoded and sent; a null list throws before
        // any request.
        for (int i = 0; i < points.size(); i++) {
            builder.append(i == 0 ? "" : ",");
            builder.append("{");
            builder.append("\"unitID\":").append(points.get(i).unitID).append(",");
            builder.append("\"personID\":").append(points.get(i).personID).append(",");
            builder.append("\"working\":").append(points.get(i).working).append(",");
            builder.append("\"lat\":").append(points.get(i).lat).append(",");
            builder.append("\"lng\":").append(points.get(i).lng).append(",");
            builder.append("\"accuracy\":").append(points.get(i).accuracy).append(",");
            // The casts fix how speed and dayTrip print, as a double and an int respectively,
            // whatever types LocationPoint uses.
            builder.append("\"speed\":").append((double) points.get(i).speed).append(",");
            builder.append("\"altitude\":").append(points.get(i).altitude).append(",");
            builder.append("\"dayTrip\":").append((int) points.get(i).dayTrip).append(",");
            builder.append("\"dayTime\":").append(points.get(i).dayTime).append(",");
            builder.append("\"batteryPower\":").append(points.get(i).batteryPower).append(",");
            // devTime is the only quoted field and has no trailing comma, so each object closes
            // cleanly.
            builder.append("\"devTime\":").append(jsonString(points.get(i).devTime));
            builder.append("}");
        }
        builder.append("]");
        // getBytes uses the platform default charset before encoding; the server receives
        // [{"data":"<base64>","appVersion":"4.3.0"}].
        final String param = "[{\"data\":\"" + Base64.encodeToString(builder.toString().getBytes(), Base64.DEFAULT) + "\",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadLocationBat")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            return ResultParser.parserJsonForMethodName("UploadLocationBat", result.message);
        } else {
            return null;
        }
    }

    /**
     * 上传现场采集
     */
    public void UploadCollection(final DataCollect item) {
        // Only the name returned by FileUtils.getFileName for the attachment is sent, not any file
        // content.
        final String param = "[{\"unitID\":" + item.UnitID + ",\"personID\":" + item.PersonID + ",\"attachment\":" + jsonString(FileUtils.getFileName(item.Attachment)) + ",\"remarks\":" + jsonString(item.Remarks) + ",\"lat\":" + item.Lat + ",\"lng\":" + item.Lng + ",\"devTime\":" + jsonString(item.DevTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadCollection")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("UploadCollection", result.message);
            // UploadState becomes 1 only for a parsed reply with success true; transport failure,
            // a null parse result and a false flag all give -1.
            item.UploadState = response != null && response.success ? 1 : -1;
        } else {
            item.UploadState = -1;
        }
        // The state is saved and the same item object is posted on EventBus, so subscribers
        // receive it with the new UploadState. Both steps run on the calling thread.
        MyApplication.get().dataCollectDao.update(item);
        EventBus.getDefault().post(item);
    }

    /**
     * 上传报警信息
     */
    public void UploadAlarm(final DataAlarm item) {
        // Same flow as UploadCollection, with an added quoted alarmType; the item is saved through
        // dataAlarmDao.
        final String param = "[{\"unitID\":" + item.UnitID + ",\"personID\":" + item.PersonID + ",\"alarmType\":" + jsonString(item.AlarmType) + ",\"attachment\":" + jsonString(FileUtils.getFileName(item.Attachment)) + ",\"remarks\":" + jsonString(item.Remarks) + ",\"lat\":" + item.Lat + ",\"lng\":" + item.Lng + ",\"devTime\":" + jsonString(item.DevTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadAlarm")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("UploadAlarm", result.message);
            item.UploadState = response != null && response.success ? 1 : -1;
        } else {
            item.UploadState = -1;
        }
        MyApplication.get().dataAlarmDao.update(item);
        EventBus.getDefault().post(item);
    }

    /**
     * 上传面积测量
     */
    public void UploadAreaCalc(final DataAreaMeasure item) {
        // areaBorder is sent as a quoted string and acreage bare; the item is saved through
        // dataAreaMeasureDao.
        final String param = "[{\"unitID\":" + item.UnitID + ",\"personID\":" + item.PersonID + ",\"attachment\":" + jsonString(FileUtils.getFileName(item.Attachment)) + ",\"areaBorder\":" + jsonString(item.AreaBorder) + ",\"acreage\":" + item.Acreage + ",\"devTime\":" + jsonString(item.DevTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadAreaCalc")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("UploadAreaCalc", result.message);
            item.UploadState = response != null && response.success ? 1 : -1;
        } else {
            item.UploadState = -1;
        }
        MyApplication.get().dataAreaMeasureDao.update(item);
        EventBus.getDefault().post(item);
    }

    /**
     * 上传林业虫害
     */
    public void UploadTreePests(final DataTreePest item) {
        // brokenAcreage is multiplied by 666.67 only in the payload, while the stored item keeps
        // the original value; for example, 1.5 is sent as about 1000.005, with double rounding in
        // the printed digits.
        final String param = "[{\"unitID\":" + item.UnitID + ",\"personID\":" + item.PersonID + ",\"pestsName\":" + jsonString(item.PestsName) + ",\"brokenName\":" + jsonString(item.BrokenName) + ",\"brokenNum\":" + item.BrokenNum + ",\"brokenAcreage\":" + item.BrokenAcreage * 666.67 + ",\"lat\":" + item.Lat + ",\"lng\":" + item.Lng + ",\"remarks\":" + jsonString(item.Remarks) + ",\"attachment\":" + jsonString(FileUtils.getFileName(item.Attachment)) + ",\"devTime\":" + jsonString(item.DevTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadTreePests")
                .put("param", param);
        final ServiceResult result = new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl).call();
        if (result.success) {
            final ResponseData response = ResultParser.parserJsonForMethodName("UploadTreePests", result.message);
            // Same 1/-1 rule as UploadCollection; the item is saved through dataTreePestDao.
            item.UploadState = response != null && response.success ? 1 : -1;
        } else {
            item.UploadState = -1;
        }
        MyApplication.get().dataTreePestDao.update(item);
        EventBus.getDefault().post(item);
    }

    /**
     * 上传签到记录
     */
    public Observable<ResponseData> UploadSign(final int unitID, final int personID, final byte signType, final double signLat, final double signLng, final String signTime, final String startTime, final String endTime, final double unSignDay, final String remarks) {
        // signType is a byte and unSignDay a double, both written bare; the three time values are
        // quoted text.
        final String param = "[{\"unitID\":" + unitID + ",\"personID\":" + personID + ",\"signType\":" + signType + ",\"signLat\":" + signLat + ",\"signLng\":" + signLng + ",\"signTime\":" + jsonString(signTime) + ",\"startTime\":" + jsonString(startTime) + ",\"endTime\":" + jsonString(endTime) + ",\"unSignDay\":" + unSignDay + ",\"remarks\":" + jsonString(remarks) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadSign")
                .put("param", param);
        return request("UploadSign", new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 上传签到走访
     */
    public Observable<ResponseData> UploadSignTravel(final int unitID, final int personID, final int signState, final double signLat, final double signLng, final int signRadius, final double realSignLat, final double realSignLng, final String realSignTime) {
        // Sends both the expected point (signLat, signLng, signRadius) and the actual one
        // (realSignLat, realSignLng, realSignTime); this method does no distance check itself.
        final String param = "[{\"unitID\":" + unitID + ",\"personID\":" + personID + ",\"signState\":" + signState + ",\"signLat\":" + signLat + ",\"signLng\":" + signLng + ",\"signRadius\":" + signRadius + ",\"realSignLat\":" + realSignLat + ",\"realSignLng\":" + realSignLng + ",\"realSignTime\":" + jsonString(realSignTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadSignTravel")
                .put("param", param);
        return request("UploadSignTravel", new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 上传巡护日志
     */
    public Observable<ResponseData> UploadGarrickRecord(final int unitID, final int personID, final int weatherType, final String weatherName, final String exceptionTypes, final String exceptionNames, final String garrickContent, final String devTime) {
        // exceptionTypes and exceptionNames are single strings, so any list inside them must be
        // joined by the caller.
        final String param = "[{\"unitID\":" + unitID + ",\"personID\":" + personID + ",\"weatherType\":" + weatherType + ",\"weatherName\":" + jsonString(weatherName) + ",\"exceptionTypes\":" + jsonString(exceptionTypes) + ",\"exceptionNames\":" + jsonString(exceptionNames) + ",\"garrickContent\":" + jsonString(garrickContent) + ",\"devTime\":" + jsonString(devTime) + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadGarrickRecord")
                .put("param", param);
        return request("UploadGarrickRecord", new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 上传求助信息
     */
    public Observable<ResponseData> UploadSOS() {
        // Unit, person and the last latitude and longitude are read when UploadSOS is called, not
        // when the observable is subscribed, so a late subscriber still sends the position from
        // call time.
        final String param = "[{\"unitID\":" + MyApplication.get().currentUser.UnitID + ",\"personID\":" + MyApplication.get().currentUser.PersonID + ",\"lat\":" + MyApplication.get().latitude + ",\"lng\":" + MyApplication.get().longitude + ",\"appVersion\":\"4.3.0\"}]";
        final RequestParams params = new RequestParams()
                .put("action", "UploadSOS")
                .put("param", param);
        return request("UploadSOS", new ServiceCaller(MyApplication.get().currentUser.Endpoint, "Operate", params, "IWCF", baseUrl));
    }

    /**
     * 更新用户信息
     */
    public void UpDateUser(Context context) {
        // Requires at least one saved Login row, and only the first is used; an empty table throws
        // IndexOutOfBoundsException before any request.
        final Login login = MyApplication.get().loginDao.queryForAll().get(0);
        // Reruns PersonAppLogin with the stored credentials and the current IMEI, refreshing the
        // profile without user input.
        final Observable<ResponseData> observable = PersonAppLogin(login.loginName, login.loginPass, MyApplication.get().currentUser.IMEI);
        // Moves delivery from the main thread back to the io pool, so the DAO write in onNext runs
        // off the main thread.
        observable.observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            // Errors are dropped and no event is posted, so listeners hear nothing when the call
            // fails in transport.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
                if (response.success) {
                    // Relies on ResultParser having put a User into data for PersonAppLogin.
                    // Fields are copied into the shared currentUser rather than replacing it, so
                    // every holder of that reference sees the change; EndTime is not among them
                    // and keeps its previous value.
                    final User result = (User) response.data;
                    MyApplication.get().currentUser.PersonID = result.PersonID;
                    MyApplication.get().currentUser.UnitID = result.UnitID;
                    MyApplication.get().currentUser.PersonName = result.PersonName;
                    MyApplication.get().currentUser.IMEI = result.IMEI;
                    MyApplication.get().currentUser.TravelLength = result.TravelLength;
                    MyApplication.get().currentUser.StayTime = result.StayTime;
                    MyApplication.get().currentUser.ManageArea = result.ManageArea;
                    MyApplication.get().currentUser.AlarmType = result.AlarmType;
                    MyApplication.get().currentUser.Endpoint = result.Endpoint;
                    MyApplication.get().currentUser.SignLat = result.SignLat;
                    MyApplication.get().currentUser.SignLng = result.SignLng;
                    MyApplication.get().currentUser.SignRadius = result.SignRadius;
                    MyApplication.get().currentUser.SignTime = result.SignTime;
                    MyApplication.get().currentUser.LocateInterval = result.LocateInterval;
                    MyApplication.get().currentUser.NoticeInterval = result.NoticeInterval;
                    MyApplication.get().currentUser.QuitPwd = result.QuitPwd;
                    MyApplication.get().currentUser.PayFun = result.PayFun;
                    MyApplication.get().currentUser.WorkDays = result.WorkDays;
                    MyApplication.get().currentUser.SignDays = result.SignDays;
                    MyApplication.get().currentUser.SignTravel = result.SignTravel;
                    MyApplication.get().currentUser.SignTravelDays = result.SignTravelDays;
                    MyApplication.get().currentUser.SignTravelRatio = result.SignTravelRatio;
                    MyApplication.get().currentUser.GarrickRecordTemplate = result.GarrickRecordTemplate;
                    MyApplication.get().currentUser.GarrickRecordWeatherType = result.GarrickRecordWeatherType;
                    MyApplication.get().currentUser.GarrickRecordExceptionType = result.GarrickRecordExceptionType;
                    // Same order as PersonUpdate: save first, then feed the region and sign-travel
                    // managers.
                    MyApplication.get().userDao.update(MyApplication.get().currentUser);
                    PolygonRegionManager.getInstance().setPolyGenStr(result.ManageArea);
                    SignTravelManager.getInstance().setSignTravel(MyApplication.get().currentUser.SignTravel);
                    EventBus.getDefault().post(new UpdateUserEvent(true, ""));
                } else {
                    // A failed reply posts a failure event carrying the server message.
                    EventBus.getDefault().post(new UpdateUserEvent(false, response.message));
                }
            }
        });
    }

    /**
     * 更新法律法规
     */
    public void UpdateLaw(Context context) {
        // Fetches the laws for the current user's unit and stores them; errors are silently
        // dropped.
        final Observable<ResponseData> observable = SearchLawList(MyApplication.get().currentUser.UnitID);
        observable.observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
                if (response.success) {
                    // Raw List cast: the element type is whatever ResultParser produced for
                    // SearchLawList, handed straight to lawDao.save.
                    final List result = (List) response.data;
                    MyApplication.get().lawDao.save(result);
                }
            }
        });
    }

    /**
     * 更新通知消息
     */
    public void UpdateNotice(Context context) {
        // The IDs already fetched are sent back with every request, and the IDs in the reply are
        // added to them below.
        final String readID = PreferenceUtils.getString(MyApplication.get(), "readID");
        final Observable<ResponseData> observable = ReadNotice(MyApplication.get().currentUser.UnitID, 1, readID);
        // Delivery moves to an io thread, so the preference write and noticeDao.save happen off
        // the main thread.
        observable.observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
                if (response.success) {
                    final List<Notice> result = (List<Notice>) response.data;
                    // An empty list stores and posts nothing.
                    if (result.size() > 0) {
                        final StringBuilder builder = new StringBuilder();
                        // count always ends equal to result.size().
                        int count = 0;
                        for (int i = 0; i < result.size(); i++) {
                            builder.append(i == 0 ? "" : ",");
                            builder.append(result.get(i).NoticeID);
                            count++;
                        }
                        // New IDs come first, followed by the old list; for example, new IDs 7 and
                        // 8 with stored "3,5" give "7,8,3,5", and with nothing stored the result
                        // is "7,8".
                        builder.append(TextUtils.isEmpty(readID) ? "" : ",").append(readID);
                        PreferenceUtils.putString(MyApplication.get(), "readID", builder.toString());
                        MyApplication.get().noticeDao.save(result);
                        // NoticeEvent carries the number of notices in this fetch, not a running
                        // total.
                        EventBus.getDefault().post(new NoticeEvent(count));
                    }
                }
            }
        });
    }

    /**
     * 更新APP版本信息
     */
    public void UpdateAppVersion(final Context context) {
        final Observable<ResponseData> observable = GetAppVersion(MyApplication.get().currentUser.UnitID);
        observable.observeOn(Schedulers.io());
        // onNext runs on the main thread, because request() already observes there.
        observable.subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
                if (response.success) {
                    final StringPair result = (StringPair) response.data;
                    // The StringPair key is stored as AppVersion and its value as DownloadAddress
                    // under the given context, and the pair itself is then posted for listeners.
                    PreferenceUtils.putString(context, "AppVersion", result.key);
                    PreferenceUtils.putString(context, "DownloadAddress", result.value);
                    EventBus.getDefault().post(result);
                }
            }
        });
    }

    /**
     * 会议圆桌
     */
    public void MeetingCall(final Context context) {
        // Fetches the meeting-call state for the current person; only a successful reply produces
        // an event.
        final Observable<ResponseData> observable = GetMeetingCall(MyApplication.get().currentUser.PersonID);
        observable.observeOn(Schedulers.io());
        observable.subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
                if (response.success) {
                    final List result = (List) response.data;
                    // The list from the reply is posted as is; listeners decide what to do with
                    // it.
                    EventBus.getDefault().post(new MeetingCallEvent(result));
                }
            }
        });
    }

    /**
     * 移除会议圆桌
     */
    public void RemoveMeetingCall(final String roomName, final int personID) {
        // Fire-and-forget: the reply and any error are ignored. Subscribing is still needed,
        // because request() sends nothing until something subscribes.
        final Observable<ResponseData> observable = UpdateMeetingCallList(roomName, personID);
        observable.observeOn(Schedulers.io());
        observable.subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData response) {
            }
        });
    }

    /**
     * 植物识别
     */
    public Observable<ResponseData> plant(final Context context, final byte[] bytes) {
        // Same shape as request(), but wraps ImageRecognitionClient.PlantIdentification. That
        // call's ResponseData is passed on, or turned into an error when its success flag is
        // false.
        return Observable.create(new Observable.OnSubscribe<ResponseData>() {
            @Override
            public void call(Subscriber<? super ResponseData> subscriber) {
                // Runs on the io thread; the bytes are passed through untouched.
                final ResponseData response = ImageRecognitionClient.PlantIdentification(context, bytes);
                if (response.success) {
                    subscriber.onNext(response);
                } else {
                    subscriber.onError(new Exception(response.message));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 动物识别
     */
    public Observable<ResponseData> animal(final Context context, final byte[] bytes) {
        // Same as plant, except that it calls AnimalIdentification.
        return Observable.create(new Observable.OnSubscribe<ResponseData>() {
            @Override
            public void call(Subscriber<? super ResponseData> subscriber) {
                final ResponseData response = ImageRecognitionClient.AnimalIdentification(context, bytes);
                if (response.success) {
                    subscriber.onNext(response);
                } else {
                    subscriber.onError(new Exception(response.message));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Stand-in for the forestry platform's back end (its SOAP service can't be had here) and for the
 * image-recognition web service. An HTTP server on a loopback port that keeps its state in memory,
 * seeded from seed.json and files/ beside this file:
 *   POST any other path   the SOAP 1.1 call Operate(action, param) of all 35 actions; centre and
 *                         node are both this server, whose URL is each person's Endpoint
 *   GET  /files/<name>    files uploaded with UploadFile and the seeded files
 *   POST /oauth/2.0/token, /rest/2.0/image-classify/v1/plant|animal
 *                         recognition: species scored by the image's mean colour
 * The seeded ranger (ranger / ranger123, person 1) has no PayFun codes and an EndTime in the past.
 *
 * In tests:
 *   BackendServer server = BackendServer.start();  // a free port; sets forestry.centre.url and
 *                                                  // forestry.recognition.url to this server
 *   server.grantPayFun(1, "PF01,PF02,PF03"); server.setEndTime(1, "2099-12-31 23:59:59");
 *   server.addNotice(..); server.addMeeting(..); server.callToMeeting(..); server.addContact(..);
 *   server.setAppVersion("4.4.0");
 *   server.approveLiveVideo(1); server.approveLeave(1, "2024-05-06", true);
 *   server.records("UploadSign"); server.file("a.jpg"); server.person(1);
 *   server.stop();
 * Alone: mvn -q compile exec:java@server [-Dexec.args=PORT]   (default port 8080)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class BackendServer implements HttpHandler {
    public static final String CENTRE_URL = "forestry.centre.url";
    public static final String RECOGNITION_URL = "forestry.recognition.url";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "mp4", "3gp"));
    private static final String[] BASE64_FIELDS = {"SignTravel", "GarrickRecordTemplate", "GarrickRecordWeatherType", "GarrickRecordExceptionType"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path files;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> persons = new LinkedHashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> meetings = new ArrayList<>();
    private final Map<String, Set<Integer>> calls = new HashMap<>();
    private final Map<Integer, JSONObject> liveVideos = new HashMap<>();
    /** Uploaded records by action name, each keyed as the platform would deduplicate it. */
    private final Map<String, Map<String, JSONObject>> records = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** Actions whose replies wait, once handled, until their latch is counted down. */
    private final Map<String, CountDownLatch> heldReplies = new ConcurrentHashMap<>();
    private int inserts;

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back end at " + server.url() + " (files in " + server.files + "); point the app at it with -D"
                + CENTRE_URL + "=" + server.url() + " -D" + RECOGNITION_URL + "=" + server.baseUrl());
    }

    /** Starts a server with the seeded state on a free loopback port and points the app's settings at it. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        System.setProperty(CENTRE_URL, server.url());
        System.setProperty(RECOGNITION_URL, server.baseUrl());
        return server;
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (JSONObject person : list(seed.getJSONArray("persons"))) {
                persons.put(person.getInt("ID"), person);
            }
            notices.addAll(list(seed.getJSONArray("notices")));
            files = Files.createTempDirectory("backend-files");
            JSONArray names = seed.getJSONArray("files");
            for (int i = 0; i < names.length(); i++) {
                try (InputStream file = BackendServer.class.getResourceAsStream("files/" + names.getString(i))) {
                    Files.copy(file, files.resolve(names.getString(i)));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        executor.shutdownNow();
        if (url().equals(System.getProperty(CENTRE_URL))) {
            System.clearProperty(CENTRE_URL);
            System.clearProperty(RECOGNITION_URL);
        }
        try (java.util.stream.Stream<Path> walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** The SOAP URL of centre and node. */
    public String url() {
        return baseUrl() + "/CWCF.svc";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- admin calls (for tests)

    public synchronized void grantPayFun(int personId, String codes) {
        set(personId, "PayFun", codes);
    }

    public synchronized void setEndTime(int personId, String endTime) {
        set(personId, "EndTime", endTime);
    }

    /** The version GetAppVersion offers, downloaded from /files/sr<version>.apk. */
    public synchronized void setAppVersion(String version) throws JSONException {
        seed.getJSONObject("unit").put("AppVersion", version);
    }

    public synchronized int addNotice(String title, String html) {
        int id = notices.stream().mapToInt(n -> n.optInt("ID")).max().orElse(0) + 1;
        notices.add(obj("ID", id, "NoticeTitle", title, "NoticeContent", html, "NoticeTime", now()));
        return id;
    }

    public synchronized void addMeeting(String title, String roomName, String pwd, int masterId) {
        meetings.add(obj("RoomTitle", title, "RoomName", roomName, "MasterID", masterId, "Pwd", pwd, "CreateTime", now()));
    }

    public synchronized void callToMeeting(String roomName, int personId) {
        calls.computeIfAbsent(roomName, k -> new HashSet<>()).add(personId);
    }

    /** Adds a person without a login to the unit's phone book (BookType 0 administrator, 1 ranger). */
    public synchronized void addContact(int unitId, String name, int bookType, String phoneNum, String shortNum) {
        int id = persons.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        persons.put(id, obj("ID", id, "UnitID", unitId, "PersonName", name, "PhoneNum", phoneNum, "ShortNum", shortNum, "BookType", bookType));
    }

    /** Approves the person's live video for 30 minutes, whether asked for yet or not. */
    public synchronized void approveLiveVideo(int personId) {
        liveVideos.put(personId, obj("RoomName", "live_" + personId + "_" + System.currentTimeMillis() / 1000,
                "EndTime", LocalDateTime.now().plusMinutes(30).format(TIME)));
    }

    /** Approves (SignApprove 1) or rejects (2) the leave the person sent for that day ("yyyy-MM-dd"). */
    public synchronized void approveLeave(int personId, String date, boolean approved) {
        JSONObject leave = records.getOrDefault("UploadSign", new HashMap<>()).get(personId + "|" + day(date) + "|leave");
        if (leave == null) {
            throw new IllegalArgumentException("no leave of person " + personId + " on " + date);
        }
        put(leave, "SignApprove", approved ? 1 : 2);
    }

    /** The params of an upload action as received (UploadLocationBat's rows under UploadLocation), oldest first. */
    /** Holds the replies to an action, so that its calls stay in flight until the latch is counted down. */
    public CountDownLatch holdReplies(String action) {
        CountDownLatch latch = new CountDownLatch(1);
        heldReplies.put(action, latch);
        return latch;
    }

    public synchronized List<JSONObject> records(String action) {
        return new ArrayList<>(records.getOrDefault(action, new HashMap<>()).values());
    }

    /** A stored file's bytes, or null. */
    public byte[] file(String name) throws IOException {
        Path path = files.resolve(name);
        return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    public synchronized JSONObject person(int personId) {
        return persons.get(personId);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "text/xml; charset=utf-8";
        int status = 200;
        byte[] reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (path.startsWith("/files/")) {
                reply = file(path.substring("/files/".length()).replace("/", ""));
                status = reply == null ? 404 : 200;
                type = URLConnection.guessContentTypeFromName(path);
                type = type == null ? "application/octet-stream" : type;
            } else if (path.equals("/oauth/2.0/token")) {
                reply = token().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.startsWith("/rest/2.0/image-classify/v1/")) {
                reply = recognise(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestURI().getRawQuery(), body).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                reply = soap(body);
            }
        } catch (Exception e) {
            status = 500;
            reply = ("<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><s:Fault><faultcode>s:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e)) + "</faultstring></s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        reply = reply == null ? new byte[0] : reply;
        exchange.getResponseHeaders().set("Content-Type", type);
        // Saying "close" keeps the client from reusing a kept-alive connection that this server
        // may reset.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] soap(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        Element action = (Element) document.getElementsByTagNameNS("*", "action").item(0);
        Element param = (Element) document.getElementsByTagNameNS("*", "param").item(0);
        String name = action.getTextContent().trim();
        String result = operate(name, param == null ? "[]" : param.getTextContent());
        CountDownLatch held = heldReplies.get(name);
        if (held != null) {
            held.await();
        }
        return ("<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><OperateResponse xmlns=\"" + escape(action.getParentNode().getNamespaceURI())
                + "\"><OperateResult>" + escape(result) + "</OperateResult></OperateResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- the actions

    synchronized String operate(String action, String paramText) throws Exception {
        JSONArray params = parse(paramText);
        JSONObject p = params.length() > 0 ? params.getJSONObject(0) : new JSONObject();
        JSONObject person = persons.get(p.optInt("personID", p.optInt("id", -1)));
        String when = p.optString("devTime");
        switch (action) {
            case "PingCenter":
            case "PingNode":
                return "1";
            case "PersonLogin": {
                JSONObject found = find(p);
                if (found == null) {
                    return "[]";
                }
                if (found.getString("IMEI").isEmpty()) {
                    found.put("IMEI", "SRV-" + found.getInt("ID"));
                }
                return array(profile(found));
            }
            case "PersonUpdate":
                if (person == null || !person.has("LoginName")) {
                    return "[]";
                }
                if (!person.getString("IMEI").equals(p.optString("imei"))) {
                    return array(obj("ErrorMsg", "当前用户已绑定其他手机，请联系管理员"));
                }
                person.put("PhoneInfo", p.optString("phoneInfo")).put("AppVersion", p.optString("appVersion")).put("LastSeen", now());
                return array(profile(person));
            case "PersonAppLogin": {
                JSONObject found = find(p);
                String imei = p.optString("imei");
                if (found == null) {
                    return array(obj("ErrorCode", 1));
                } else if (imei.isEmpty() || imei.equals("null")) {
                    return array(obj("ErrorCode", 6));
                } else if (!found.getString("IMEI").isEmpty() && !found.getString("IMEI").equals(imei)) {
                    return array(obj("ErrorCode", 2));
                } else if (persons.values().stream().anyMatch(o -> o != found && imei.equals(o.optString("IMEI")))) {
                    return array(obj("ErrorCode", 3));
                }
                found.put("IMEI", imei);
                return array(profile(found));
            }
            case "GetAppVersion": {
                String version = seed.getJSONObject("unit").getString("AppVersion");
                return array(obj("AppVersion", version, "DownloadAddress", baseUrl() + "/files/sr" + version + ".apk"));
            }
            case "GetAppBannerList":
                return rows(seed.getJSONArray("banners"), "ImgFile");
            case "SearchLawList":
                return rows(seed.getJSONArray("laws"), "Attachment");
            case "GetTreeBrokenTypeList":
                return seed.getJSONArray("brokenTypes").toString();
            case "GetTreePestsTypeList":
                return rows(seed.getJSONArray("pestTypes"), "PestsImg");
            case "GetNearbyAlarm":
                return nearbyAlarms(p);
            case "GetPhoneBook": {
                JSONArray book = new JSONArray();
                for (JSONObject o : persons.values()) {
                    if (o.getInt("UnitID") == p.optInt("unitID")) {
                        book.put(obj("BookType", o.getInt("BookType"), "UnitID", o.getInt("UnitID"), "PersonName", o.getString("PersonName"),
                                "PhoneNum", o.getString("PhoneNum"), "ShortNum", o.getString("ShortNum")));
                    }
                }
                return book.toString();
            }
            case "ReadNotice": {
                Set<String> read = new HashSet<>();
                for (Matcher m = Pattern.compile("\\d+").matcher(p.optString("readID")); m.find(); ) {
                    read.add(m.group());
                }
                JSONArray unread = new JSONArray();
                notices.stream().filter(n -> !read.contains(n.optString("ID"))).forEach(unread::put);
                return unread.toString();
            }
            case "RequestAgoraLiveVideo": {
                JSONObject live = liveVideos.get(p.getInt("id"));
                if (live == null || !live.getString("RoomName").isEmpty() && live.getString("EndTime").compareTo(now()) <= 0) {
                    liveVideos.put(p.getInt("id"), live = obj("RoomName", "", "EndTime", ""));
                }
                return live.toString();
            }
            case "GetMeetingList":
                return new JSONArray(meetings).toString();
            case "GetMeetingCall": {
                JSONArray called = new JSONArray();
                meetings.stream().filter(m -> calls.getOrDefault(m.optString("RoomName"), new HashSet<>()).contains(p.optInt("personID")))
                        .forEach(called::put);
                return called.toString();
            }
            case "UpdateMeetingCallList":
                calls.getOrDefault(p.optString("roomName"), new HashSet<>()).remove(p.optInt("personID"));
                return "1";
            case "UpdatePersonTravelRecord":
                return store(action, p.getInt("personID") + "|" + day(when), p);
            case "SearchPersonOrbitCalendar": {
                JSONArray days = new JSONArray();
                for (JSONObject r : inRange("UpdatePersonTravelRecord", p, "devTime")) {
                    days.put(obj("OK", r.getInt("dayTrip") >= person.getInt("TravelLength") && r.getInt("dayTime") >= person.getInt("StayTime"),
                            "DevTime", day(r.getString("devTime")).toString()));
                }
                return days.toString();
            }
            case "UploadSign": {
                boolean clockIn = p.getInt("signType") == 1;
                p.put("SignApprove", clockIn ? 1 : 0);
                return store(action, p.getInt("personID") + "|" + day(p.getString("signTime")) + "|" + (clockIn ? p.getString("startTime") : "leave"), p);
            }
            case "SearchPersonSignCalendar":
                return signCalendar(p, person);
            case "UploadSignTravel": {
                JSONObject point = signPoint(person, p);
                p.put("SignName", point == null ? "" : point.getString("SignName")).put("ConfigOrder", point == null ? 0 : point.getInt("ConfigOrder"));
                return store(action, String.format(Locale.ROOT, "%d|%.6f|%.6f|%d|", p.getInt("personID"), p.getDouble("signLat"),
                        p.getDouble("signLng"), p.getInt("signRadius")) + day(p.getString("realSignTime")), p);
            }
            case "SearchPersonSignTravelCalendar":
            case "SearchPersonSignTravelRecord": {
                JSONArray rows = new JSONArray();
                for (JSONObject r : inRange("UploadSignTravel", p, "realSignTime")) {
                    JSONObject point = signPoint(person, r);
                    JSONObject from = point == null ? r : point;
                    rows.put(action.endsWith("Calendar") ? obj("RealSignTime", time(r.getString("realSignTime")))
                            : obj("SignState", r.getInt("signState"), "RealSignLat", r.getDouble("realSignLat"), "RealSignLng", r.getDouble("realSignLng"),
                            "RealSignTime", time(r.getString("realSignTime")), "ValidState", point == null ? 0 : 1,
                            "ConfigOrder", from.getInt("ConfigOrder"), "SignName", from.getString("SignName")));
                }
                return rows.toString();
            }
            case "UploadFile": {
                String name = p.optString("fileName");
                if (!validName(name)) {
                    return "-1";
                }
                Files.write(files.resolve(name), Base64.getMimeDecoder().decode(p.optString("fileBytes")));
                return "1";
            }
            case "DelFile":
                if (validName(p.optString("fileName"))) {
                    Files.deleteIfExists(files.resolve(p.optString("fileName")));
                }
                return "1";
            case "UploadLocation":
                return store(action, p.optInt("personID") + "|" + when, p);
            case "UploadLocationBat":
                for (JSONObject point : list(parse(new String(Base64.getMimeDecoder().decode(p.getString("data")), StandardCharsets.UTF_8)))) {
                    store("UploadLocation", point.optInt("personID") + "|" + point.optString("devTime"), point);
                }
                return "1";
            case "UploadSOS":
                p.put("devTime", when = now());
                // fall through
            case "UploadLog":
            case "UploadCollection":
            case "UploadAlarm":
            case "UploadAreaCalc":
            case "UploadTreePests":
            case "UploadGarrickRecord":
                return store(action, when.isEmpty() ? String.valueOf(++inserts) : p.optInt("personID") + "|" + when, p);
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONObject find(JSONObject p) {
        return persons.values().stream().filter(o -> o.has("LoginName") && o.optString("LoginName").equals(p.optString("loginName"))
                && o.optString("LoginPass").equals(p.optString("loginPass"))).findFirst().orElse(null);
    }

    /** The person row (PR) the app reads: lists as Base64 of their JSON, this server as Endpoint. */
    private JSONObject profile(JSONObject person) throws JSONException {
        JSONObject pr = new JSONObject(person.toString());
        pr.remove("LoginPass");
        for (String key : BASE64_FIELDS) {
            pr.put(key, Base64.getEncoder().encodeToString(person.getJSONArray(key).toString().getBytes(StandardCharsets.UTF_8)));
        }
        return pr.put("Endpoint", url()).put("ErrorCode", 0).put("ErrorMsg", "");
    }

    private String nearbyAlarms(JSONObject p) throws JSONException {
        JSONArray alarms = new JSONArray();
        for (JSONObject a : records("UploadAlarm")) {
            String name = a.optString("attachment");
            JSONObject who = persons.get(a.optInt("personID"));
            if (a.optString("devTime").compareTo(LocalDate.now().toString()) >= 0
                    && km(p.optDouble("lat"), p.optDouble("lng"), a.optDouble("lat"), a.optDouble("lng")) <= 5) {
                alarms.put(obj("UnitID", a.optInt("unitID"), "UnitName", seed.getJSONObject("unit").getString("UnitName"), "ClientType", 0,
                        "ClientID", a.optInt("personID"), "ClientName", who == null ? "" : who.getString("PersonName"),
                        "AlarmType", a.optString("alarmType"), "Remarks", a.optString("remarks"), "Lat", a.optDouble("lat"),
                        "Lng", a.optDouble("lng"), "DevTime", a.optString("devTime"),
                        "Attachment", validName(name) && Files.isRegularFile(files.resolve(name)) ? baseUrl() + "/files/" + name : ""));
            }
        }
        return alarms.toString();
    }

    /**
     * One row a day: a leave wins (its type, unSignDay and approval); otherwise the clock-ins count
     * the slots signed against the slots of the person's SignTime.
     */
    private String signCalendar(JSONObject p, JSONObject person) throws JSONException {
        int slots = person.getString("SignTime").split(";").length;
        TreeMap<LocalDate, JSONObject> days = new TreeMap<>();
        for (JSONObject s : inRange("UploadSign", p, "signTime")) {
            LocalDate date = day(s.getString("signTime"));
            JSONObject row = days.get(date);
            if (s.getInt("signType") != 1) {
                days.put(date, obj("SignDate", date.toString(), "SignType", s.getInt("signType"), "SignCount", 0,
                        "DayCount", s.getDouble("unSignDay"), "SignApprove", s.getInt("SignApprove")));
            } else if (row == null || row.getInt("SignType") == 1) {
                int count = row == null ? 1 : row.getInt("SignCount") + 1;
                days.put(date, obj("SignDate", date.toString(), "SignType", 1, "SignCount", count,
                        "DayCount", Math.min(1.0, (double) count / slots), "SignApprove", 1));
            }
        }
        return new JSONArray(days.values()).toString();
    }

    /** The point of the person's current SignTravel config that the row names, with its 1-based order, or null. */
    private JSONObject signPoint(JSONObject person, JSONObject row) throws JSONException {
        JSONArray points = person.getJSONArray("SignTravel");
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            if (Math.abs(point.getDouble("SignLat") - row.getDouble("signLat")) < 1e-6 && Math.abs(point.getDouble("SignLng") - row.getDouble("signLng")) < 1e-6
                    && point.getInt("SignRadius") == row.getInt("signRadius")) {
                return obj("SignName", point.getString("SignName"), "ConfigOrder", i + 1);
            }
        }
        return null;
    }

    /** The person's rows of an action whose day lies from startTime to endTime, by day. */
    private List<JSONObject> inRange(String action, JSONObject p, String field) throws JSONException {
        LocalDate from = day(p.getString("startTime"));
        LocalDate to = day(p.getString("endTime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : records(action)) {
            LocalDate date = day(r.getString(field));
            if (r.optInt("personID") == p.optInt("personID") && !date.isBefore(from) && !date.isAfter(to)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing(r -> time(r.optString(field))));
        return rows;
    }

    private String rows(JSONArray seeded, String fileField) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject row : list(seeded, true)) {
            List<String> urls = new ArrayList<>();
            for (String name : row.getString(fileField).split("\\|")) {
                if (!name.isEmpty()) {
                    urls.add(baseUrl() + "/files/" + name);
                }
            }
            rows.put(row.put(fileField, String.join("|", urls)));
        }
        return rows.toString();
    }

    private String store(String action, String key, JSONObject row) {
        records.computeIfAbsent(action, k -> new LinkedHashMap<>()).put(key, row);
        return "1";
    }

    // ---------------------------------------------------------------- image recognition

    private synchronized String token() {
        // Any request to the token path gets a new token here, whatever grant type and credentials
        // it carries or lacks, whereas the real recognition service hands out a token only for a
        // valid API key and secret. The token then stays valid for as long as this server runs,
        // although the reply says it lasts 2592000 seconds (30 days).
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return obj("access_token", token, "expires_in", 2592000).toString();
    }

    /** Species of the kind, scored by how near their colour is to the image's mean colour, best first. */
    private String recognise(String kind, String query, byte[] body) throws Exception {
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        synchronized (this) {
            if (!tokens.contains(form(query).get("access_token"))) {
                return obj("error_code", 110, "error_msg", "Access token invalid or no longer valid").toString();
            }
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.getOrDefault("image", ""))));
        if (image == null) {
            return obj("error_code", 216201, "error_msg", "image format error").toString();
        }
        // The real service classifies what the picture shows; this stub looks only at colour. It
        // averages the RGB of every second pixel along each axis, then ranks the seeded species of
        // the kind by how far their rgb lies from that mean. The divisor 441.7 is about sqrt(3 ×
        // 255²), so scores run from about 0 to 1: an all-black image against a species with rgb
        // [255, 255, 255] gives a distance of about 441.67 and a score of about 0.
        double[] mean = new double[3];
        int count = 0;
        for (int y = 0; y < image.getHeight(); y += 2) {
            for (int x = 0; x < image.getWidth(); x += 2, count++) {
                int rgb = image.getRGB(x, y);
                mean[0] += rgb >> 16 & 255;
                mean[1] += rgb >> 8 & 255;
                mean[2] += rgb & 255;
            }
        }
        List<JSONObject> scored = new ArrayList<>();
        for (JSONObject species : list(seed.getJSONObject("species").getJSONArray(kind))) {
            JSONArray rgb = species.getJSONArray("rgb");
            double distance = Math.sqrt(Math.pow(mean[0] / count - rgb.getInt(0), 2) + Math.pow(mean[1] / count - rgb.getInt(1), 2)
                    + Math.pow(mean[2] / count - rgb.getInt(2), 2));
            scored.add(obj("name", species.getString("name"), "score", 1 - distance / 441.7, "description", species.getString("description")));
        }
        scored.sort(Comparator.comparingDouble(s -> -s.optDouble("score")));
        int top = Integer.parseInt(form.getOrDefault("top_num", "6"));
        int baike = Integer.parseInt(form.getOrDefault("baike_num", "0"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < Math.min(top, scored.size()); i++) {
            JSONObject s = scored.get(i);
            JSONObject row = obj("name", s.getString("name"), "score", String.format(Locale.ROOT, "%.4f", s.getDouble("score")));
            result.put(i < baike ? row.put("baike_info", obj("baike_url", "", "image_url", "", "description", s.getString("description"))) : row);
        }
        return obj("log_id", System.nanoTime(), "result", result).toString();
    }

    // ---------------------------------------------------------------- helpers

    /** param as sent: raw line breaks of Base64.DEFAULT and NaN/Infinity numbers are not JSON. */
    private static JSONArray parse(String text) throws JSONException {
        return new JSONArray(text.replaceAll("[\r\n]", "").replaceAll(":-?(NaN|Infinity)", ":0"));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        return list(array, false);
    }

    /** The array's objects, copied when copy is set (so a reply can change them). */
    private static List<JSONObject> list(JSONArray array, boolean copy) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(copy ? new JSONObject(array.getJSONObject(i).toString()) : array.getJSONObject(i));
        }
        return objects;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void set(int personId, String key, Object value) {
        put(persons.get(personId), key, value);
    }

    private static String array(JSONObject o) {
        return new JSONArray().put(o).toString();
    }

    private static boolean validName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..")
                && EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** The numbers of "yyyy-M-d[ H:m:s]", padded or not. */
    private static int[] numbers(String text) {
        return Arrays.stream(text.trim().split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    private static LocalDate day(String text) {
        int[] n = numbers(text);
        return LocalDate.of(n[0], n[1], n[2]);
    }

    private static String time(String text) {
        int[] n = Arrays.copyOf(numbers(text), 6);
        return LocalDateTime.of(n[0], n[1], n[2], n[3], n[4], n[5]).format(TIME);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

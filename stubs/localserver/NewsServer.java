/*
 * Local stand-in for the app's news backend, which can't be had. It answers the same requests
 * (POST /<requestName> with form or multipart parameters, JSON replies) from data kept in memory,
 * using the JDK's HTTP server and Gson. The one-time codes the real backend would send by SMS are
 * printed on the console. Locations and categories come from places.json next to this class.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class NewsServer {

    /** A registered (user_type "1") or guest (user_type "2") user. */
    public static final class User {
        public String id, name = "", phone = "", type = "1", blocked = "0", pic = "", notify = "1";
        public String state = "", district = "", mandal = "", city = "", language = "en";
        public String deviceId = "", deviceType = "", terms = "", active = "1", otp = "";
        public boolean verified;
    }

    /** A news post; media, image, audio and images hold names of stored uploads. */
    public static final class Post {
        public String id, uid, title = "", description = "", category = "", type = "0", expdate = "";
        public String state = "", district = "", mandal = "", city = "", language = "", youtubeUrl = "";
        public String media = "", image = "", audio = "", duration = "", postdate;
        public String blockNews = "0", editedBy = "0"; // set by an admin: "1" hides the news, an admin id marks an edit
        public int views;
        public final List<String[]> images = new ArrayList<>(); // {image_id, upload name}
        public final Set<String> likedBy = new HashSet<>();
    }

    public static final class Comment {
        public String id, newsId, uid, description, created;
        public final Set<String> likedBy = new HashSet<>();
    }

    private static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One request: its parameters, uploaded files (name -> {file name, bytes}) and Host. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Object[]> files = new HashMap<>();
        String host;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The parameter if it was sent, else the current value. */
        String or(String k, String current) {
            return p.containsKey(k) ? s(k) : current;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String lang() {
            return "te".equals(s("language")) ? "te" : "en";
        }
    }

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final Gson JSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private final List<Map<String, String>> adminMessages = new ArrayList<>();
    private final List<String[]> ads = new ArrayList<>(); // {id, upload name}
    private final Map<String, List<Map<String, Object>>> places;
    private int nextUser = 1, nextPost = 1, nextComment = 1, nextImage = 1, nextFile = 1;

    @SuppressWarnings("unchecked")
    private NewsServer(int port) throws IOException {
        try (InputStream in = NewsServer.class.getResourceAsStream("places.json")) {
            if (in == null) throw new IOException("places.json is not on the class path next to NewsServer");
            places = (Map<String, List<Map<String, Object>>>) JSON.fromJson(new String(readAll(in), StandardCharsets.UTF_8), Map.class);
        }
        uploads.put("ad_1.png", new Upload("image/png", png(480, 240, 0x1b5e20)));
        ads.add(new String[]{"1", "ad_1.png"});
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static NewsServer start(int port) {
        try {
            NewsServer s = new NewsServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the news server: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last one-time code made for this phone number, or null. */
    public synchronized String lastOtp(String phone) {
        return otps.get(phone(phone));
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts.values());
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments.values());
    }

    /** Stored requests as their parameters plus a date: reportnews here, contactsend and report_admin below. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> contacts() {
        return new ArrayList<>(contacts);
    }

    public synchronized List<Map<String, String>> adminMessages() {
        return new ArrayList<>(adminMessages);
    }

    /** Sets a user's blocked_status ("1" blocked, "0" not). */
    public synchronized void setBlocked(String uid, boolean blocked) {
        User u = users.get(uid);
        if (u != null) u.blocked = blocked ? "1" : "0";
    }

    public static void main(String[] args) throws InterruptedException {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("News server running at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            if (path.startsWith("/uploads/")) {
                Upload u;
                synchronized (this) {
                    u = uploads.get(path.substring("/uploads/".length()));
                }
                if (u == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.type, u.data);
            } else if (path.equals("/terms")) {
                send(ex, 200, "text/html; charset=UTF-8", terms(r.lang()).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> reply;
                synchronized (this) {
                    reply = dispatch(path.substring(1), r);
                }
                int code = reply == null ? 404 : 200;
                if (reply == null) reply = fail("Unknown request " + path);
                send(ex, code, "application/json; charset=UTF-8", JSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    JSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
        else form(new String(body, StandardCharsets.ISO_8859_1), r.p);
        return r;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Text parts become parameters; parts with a file name and some bytes become files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = PART_NAME.matcher(head), f = PART_FILE.matcher(head);
                if (n.find()) {
                    if (!f.find()) r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    else if (data.length > 0) r.files.put(n.group(1), new Object[]{f.group(1), data});
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- requests

    private Map<String, Object> dispatch(String name, Req r) {
        switch (name) {
            case "login": return login(r);
            case "signup": return signup(r);
            case "verifyotp": return verifyOtp(r);
            case "resendotp": return resendOtp(r);
            case "forgotpassword": return forgotPassword(r);
            case "guestLogin": return guestLogin(r);
            case "loginNew": return loginNew(r);
            case "logout": return logout(r);
            case "report_admin": return store(adminMessages, r, "message", "Your message has been sent to the admin");
            case "contactsend": return store(contacts, r, "message", "Thank you, your message has been sent");
            case "reportnews": return posts.containsKey(r.s("newsid"))
                    ? store(reports, r, "content", "Thank you, the news has been reported") : fail("News not found");
            case "tcdata": return ok("Terms and conditions", "result", "http://" + host(r) + "/terms?language=" + r.lang());
            case "getstates": return places(r, "states", null, "state_id", "state_name", null);
            case "getdistricts": return places(r, "districts", "state_id", "id", "districtname", "stateid");
            case "getmandals": return places(r, "mandals", "district_id", "mandalid", "mandalname", "district_id");
            case "getcities": return places(r, "villages", "mandal_id", "cityid", "cityname", "mandal_id");
            case "categories": return places(r, "categories", null, "id", "name", null);
            case "getprofile": return getProfile(r);
            case "updateprofilename": return updateUser(r, "name");
            case "updatelangugae": return updateUser(r, "language");
            case "update_profilepic": return updateUser(r, "profile_pic");
            case "notification_settings_update": return updateUser(r, "status");
            case "updatelocation": return updateUser(r, "location");
            case "new_newspost": return savePost(r, null);
            case "updatenews_new": return savePost(r, posts.get(r.s("newsid")));
            case "deleteNews": return deleteNews(r);
            case "deleteNewsVideo": return deleteVideo(r);
            case "delete_newsImage": return deleteImage(r);
            case "getnews": case "getnews2": case "myposts": case "search": return feed(name, r);
            case "newsdetails": return newsDetails(r);
            case "postlike": return postLike(r);
            case "latestnews": return latestNews(r);
            case "adds": return adds(r);
            case "usersearch": return userSearch(r);
            case "comments": return commentList(r);
            case "postcomment": return postComment(r);
            case "commentsLikes": return commentLike(r);
            case "updatecomment": case "commentdelete": return editComment(name, r);
            default: return null;
        }
    }

    // ---- users

    private Map<String, Object> login(Req r) {
        User u = byPhone(r.s("phonenumber"));
        if (u == null) return fail("This number is not registered, please sign up", "type", "0");
        device(u, r);
        u.language = r.lang();
        u.active = "1";
        if (u.otp.isEmpty()) newOtp(u); // an unused code, such as forgotpassword's, still logs in
        return ok("A one-time code has been sent to " + u.phone, "type", "1", "result", userJson(u, r));
    }

    private Map<String, Object> signup(Req r) {
        String phone = phone(r.s("phonenumber"));
        if (r.s("name").isEmpty()) return fail("Please enter your name");
        if (phone.length() != 10) return fail("Please enter a valid 10 digit phone number");
        if (byPhone(phone) != null) return fail("This number is already registered, please log in");
        User u = newUser("1");
        u.name = r.s("name");
        u.phone = phone;
        u.terms = r.s("terms");
        u.language = r.lang();
        device(u, r);
        location(u, r);
        newOtp(u);
        return ok("A one-time code has been sent to " + phone, "result", userJson(u, r));
    }

    private Map<String, Object> verifyOtp(Req r) {
        User u = users.get(r.s("userid"));
        if (u == null) return fail("User not found");
        if (u.otp.isEmpty() || !u.otp.equals(r.s("vcode"))) return fail("Invalid one-time code");
        u.otp = "";
        u.verified = true;
        return ok("Your number has been verified");
    }

    private Map<String, Object> resendOtp(Req r) {
        User u = users.get(r.s("userid"));
        if (u == null || u.phone.isEmpty()) return fail("User not found");
        newOtp(u);
        return ok("A new one-time code has been sent to " + u.phone);
    }

    private Map<String, Object> forgotPassword(Req r) {
        User u = byPhone(r.s("phonenumber"));
        if (u == null) return fail("This number is not registered");
        newOtp(u);
        return ok("A one-time code has been sent to " + u.phone + ", use it to log in");
    }

    private Map<String, Object> guestLogin(Req r) {
        User u = null;
        for (User g : users.values())
            if (g.type.equals("2") && !r.s("deviceid").isEmpty() && g.deviceId.equals(r.s("deviceid"))) u = g;
        if (u == null) u = newUser("2");
        u.name = "Guest";
        u.language = r.lang();
        u.active = "1";
        device(u, r);
        location(u, r);
        return ok("Welcome", "result", userJson(u, r));
    }

    /** phonenumber is the text of a JSON array of the SIM numbers, e.g. ["9876543210"]. */
    private Map<String, Object> loginNew(Req r) {
        Matcher m = Pattern.compile("\\+?\\d{10,}").matcher(r.s("phonenumber"));
        while (m.find()) {
            User u = byPhone(m.group());
            if (u == null) continue;
            device(u, r);
            u.active = "1";
            return ok("Welcome back", "phoneStatus", "1", "details", userJson(u, r));
        }
        return fail("No account for this number", "phoneStatus", "0");
    }

    private Map<String, Object> logout(Req r) {
        User u = users.get(r.s("uid"));
        if (u == null) return fail("User not found");
        u.active = "0";
        return ok("You have been logged out");
    }

    private Map<String, Object> getProfile(Req r) {
        User u = users.get(r.s("uid"));
        if (u == null) return fail("User not found");
        return ok("Profile", "blocked_status", u.blocked, "result", userJson(u, r));
    }

    private Map<String, Object> updateUser(Req r, String what) {
        User u = users.get(r.s("uid"));
        if (u == null) return fail("User not found");
        switch (what) {
            case "name":
                if (r.s("name").isEmpty()) return fail("Please enter your name");
                u.name = r.s("name");
                return ok("Your name has been updated");
            case "language":
                u.language = r.lang();
                return ok("Your language has been updated");
            case "profile_pic":
                String pic = save(r, "profile_pic");
                if (pic.isEmpty()) return fail("No picture was received");
                u.pic = pic;
                return ok("Your profile picture has been updated", "profile_pic", url(r, pic));
            case "status":
                u.notify = r.s("status").equals("0") ? "0" : "1";
                return ok(u.notify.equals("1") ? "Notifications turned on" : "Notifications turned off", "type", u.notify);
            default:
                location(u, r);
                return ok("Your location has been updated");
        }
    }

    private User newUser(String type) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.type = type;
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        String p = phone(phone);
        for (User u : users.values()) if (!p.isEmpty() && u.phone.equals(p)) return u;
        return null;
    }

    /** Digits only, last ten kept (drops a +91 country code). */
    private static String phone(String raw) {
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    private void newOtp(User u) {
        u.otp = String.format("%06d", random.nextInt(1000000));
        otps.put(u.phone, u.otp);
        System.out.println("OTP for " + u.phone + ": " + u.otp);
    }

    private static void device(User u, Req r) {
        if (!r.s("deviceid").isEmpty()) u.deviceId = r.s("deviceid");
        if (!r.s("devicetype").isEmpty()) u.deviceType = r.s("devicetype");
    }

    private static void location(User u, Req r) {
        u.state = r.s("state");
        u.district = r.s("district");
        u.mandal = r.s("mandal");
        u.city = r.s("city");
    }

    private Map<String, Object> userJson(User u, Req r) {
        String l = r.lang();
        return obj("uid", u.id, "id", u.id, "name", u.name, "phonenumber", u.phone, "phone1", "", "phone2", "",
                "password", "", "terms", u.terms, "user_type", u.type, "blocked_status", u.blocked,
                "profile_pic", url(r, u.pic), "city_push_status", u.notify, "devicetype", u.deviceType,
                "deviceid", u.deviceId, "language", u.language, "status", u.verified ? "1" : "0", "activestatus", u.active,
                "state", u.state, "district", u.district, "mandal", u.mandal, "city", u.city,
                "state_name", place("states", u.state, l), "district_name", place("districts", u.district, l),
                "mandal_name", place("mandals", u.mandal, l), "city_name", place("villages", u.city, l));
    }

    private Map<String, Object> userSearch(Req r) {
        String k = r.s("keyword").toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (User u : users.values())
            if (u.type.equals("1") && !k.isEmpty() && u.name.toLowerCase(Locale.ROOT).contains(k)) found.add(userJson(u, r));
        return found.isEmpty() ? fail("No users found") : ok("Users", "count", found.size(), "result", page(found, r));
    }

    private Map<String, Object> store(List<Map<String, String>> into, Req r, String required, String message) {
        if (r.s(required).isEmpty()) return fail("Please enter a message");
        Map<String, String> m = new TreeMap<>(r.p);
        m.put("date", now());
        into.add(m);
        return ok(message);
    }

    // ---- places and categories

    /** Lists one level of places (or the categories), optionally those under parentParam. */
    private Map<String, Object> places(Req r, String level, String parentParam, String idKey, String nameKey, String parentKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : places.get(level)) {
            String parent = parentParam == null ? null : String.valueOf(parentOf(p));
            if (parent != null && !parent.equals(r.s(parentParam))) continue;
            Map<String, Object> m = obj(idKey, p.get("id"), nameKey, p.get(r.lang()));
            if (parentKey != null) m.put(parentKey, parent);
            out.add(m);
        }
        return ok(out.isEmpty() ? "No data found" : "Data found", "result", out);
    }

    private static Object parentOf(Map<String, Object> p) {
        for (String k : new String[]{"state", "district", "mandal"}) if (p.containsKey(k)) return p.get(k);
        return null;
    }

    private String place(String level, String id, String lang) {
        for (Map<String, Object> p : places.get(level)) if (String.valueOf(p.get("id")).equals(id)) return (String) p.get(lang);
        return "";
    }

    // ---- posts

    private Map<String, Object> savePost(Req r, Post p) {
        User u = users.get(r.s("uid"));
        if (u == null) return fail("User not found");
        if (u.type.equals("2")) return fail("Guest users cannot post news, please register");
        if (u.blocked.equals("1")) return fail("Your account has been blocked");
        boolean created = p == null;
        if (!created && !p.uid.equals(u.id)) return fail("You can only edit your own news");
        if (r.s("title").isEmpty()) return fail("Please enter a headline");
        if (created) {
            p = new Post();
            p.id = String.valueOf(nextPost++);
            p.uid = u.id;
            p.postdate = now();
            p.language = r.lang();
        }
        p.title = r.s("title");
        p.description = r.or("description", p.description);
        p.category = r.or("category", p.category);
        p.expdate = r.or("expdate", p.expdate);
        p.state = r.or("state", p.state);
        p.district = r.or("district", p.district);
        p.mandal = r.or("mandal", p.mandal);
        p.city = r.or("city", p.city);
        p.youtubeUrl = r.or("youtubeUrl", p.youtubeUrl);
        List<String> parts = new ArrayList<>();
        for (String k : r.files.keySet()) if (k.startsWith("media_array")) parts.add(k);
        parts.sort(Comparator.comparingInt(k -> Integer.parseInt("0" + k.replaceAll("\\D", ""))));
        for (String k : parts) p.images.add(new String[]{String.valueOf(nextImage++), save(r, k)});
        String media = save(r, "media"), image = save(r, "image"), audio = save(r, "audiofile");
        if (!media.isEmpty()) p.media = media;
        if (!image.isEmpty()) p.image = image;
        if (!audio.isEmpty()) {
            p.audio = audio;
            p.duration = r.s("audioduration");
        }
        String type = r.s("type");
        p.type = type.matches("[0-3]") ? type : !p.images.isEmpty() ? "1" : !p.media.isEmpty() ? "2" : !p.youtubeUrl.isEmpty() ? "3" : "0";
        posts.put(p.id, p);
        return ok(created ? "Your news has been posted" : "Your news has been updated", "newsid", p.id);
    }

    private Map<String, Object> deleteNews(Req r) {
        Post p = posts.get(r.s("news_id"));
        if (p == null) return fail("News not found");
        if (!p.uid.equals(r.s("uid"))) return fail("You can only delete your own news");
        posts.remove(p.id);
        comments.values().removeIf(c -> c.newsId.equals(p.id));
        return ok("The news has been deleted");
    }

    private Map<String, Object> deleteVideo(Req r) {
        Post p = posts.get(r.s("newsid"));
        if (p == null) return fail("News not found");
        p.media = "";
        p.image = "";
        if (p.type.equals("2")) p.type = "0";
        return ok("The video has been deleted");
    }

    private Map<String, Object> deleteImage(Req r) {
        for (Post p : posts.values())
            if (p.images.removeIf(im -> im[0].equals(r.s("imgage_id")))) return ok("The image has been deleted");
        return fail("Image not found");
    }

    /** getnews, getnews2, myposts and search: filter, sort newest first (or as asked), page. */
    private Map<String, Object> feed(String name, Req r) {
        String uid = r.s("uid"), id = r.s("id"), key = r.s("keyword").toLowerCase(Locale.ROOT);
        int type = r.i("type", 0), filter = r.i("filtertype", 0);
        Set<String> cats = categories(r.s("categories"));
        long day = day(r.s("expdate"));
        List<Post> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if (name.equals("myposts") && !p.uid.equals(uid)) continue;
            if (name.equals("search") && (key.isEmpty() || !(p.title + "\n" + p.description).toLowerCase(Locale.ROOT).contains(key))) continue;
            if (name.startsWith("getnews")) {
                String[] at = {"", p.state, p.district, p.mandal, p.city};
                if (type > 0 && type < 5 && !id.isEmpty() && !at[type].equals(id)) continue;
                if (!cats.isEmpty() && !cats.contains(p.category)) continue;
                // A date keeps the news that is out by that day and not yet expired on it.
                if (day >= 0 && (day(p.postdate) > day || (day(p.expdate) >= 0 && day(p.expdate) < day))) continue;
            }
            found.add(p);
        }
        Collections.reverse(found);
        final Map<String, Integer> counts = commentCounts();
        if (filter == 1 || r.i("mostlike", 0) > 0) found.sort(Comparator.comparingInt((Post p) -> -p.likedBy.size()));
        else if (filter == 2 || r.i("mostcommented", 0) > 0) found.sort(Comparator.comparingInt((Post p) -> -counts.getOrDefault(p.id, 0)));
        List<Object> out = new ArrayList<>();
        for (Post p : page(found, r)) out.add(postJson(p, uid, r, false, counts));
        User u = users.get(uid);
        // A search or a user's posts with nothing in them is a failure reply (the screens show "none found").
        if (found.isEmpty() && !name.startsWith("getnews")) return fail("No news found");
        Map<String, Object> reply = ok(found.isEmpty() ? "No news found" : "News", "count", found.size(),
                "blocked_status", u == null ? "0" : u.blocked, "result", out);
        if (name.equals("myposts") && u != null) reply.put("userdetails", obj("state_name", place("states", u.state, r.lang()),
                "district_name", place("districts", u.district, r.lang()), "mandal_name", place("mandals", u.mandal, r.lang()),
                "city_name", place("villages", u.city, r.lang())));
        return reply;
    }

    /** The categories filter: "" , "[]", [{"category_id":"7"}] or a comma list of ids. */
    private static Set<String> categories(String text) {
        Set<String> ids = new LinkedHashSet<>();
        try {
            if (text.startsWith("[")) {
                for (Object o : JSON.fromJson(text, List.class)) {
                    Object v = o instanceof Map ? ((Map<?, ?>) o).get("category_id") : o;
                    if (v != null && !String.valueOf(v).isEmpty()) ids.add(String.valueOf(v));
                }
                return ids;
            }
        } catch (RuntimeException ignored) {
            // not JSON: read it as a comma list
        }
        for (String s : text.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        return ids;
    }

    private Map<String, Object> newsDetails(Req r) {
        Post p = posts.get(r.s("news_id"));
        if (p == null) return fail("News not found");
        p.views++;
        return ok("News details", "result", Collections.singletonList(postJson(p, r.s("uid"), r, true, commentCounts())));
    }

    private Map<String, Object> postLike(Req r) {
        Post p = posts.get(r.s("newsid"));
        String uid = r.s("uid");
        if (p == null) return fail("News not found");
        if (!users.containsKey(uid)) return fail("User not found");
        boolean liked = p.likedBy.add(uid);
        if (!liked) p.likedBy.remove(uid);
        return ok(liked ? "You liked this news" : "You unliked this news",
                "result", obj("newsid", p.id, "count", liked ? 1 : 0, "totcount", p.likedBy.size()));
    }

    private Map<String, Object> latestNews(Req r) {
        List<Object> out = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        for (Post p : page(all, r)) out.add(obj("newsid", p.id, "title", p.title));
        return ok(out.isEmpty() ? "No news found" : "Latest news", "result", out);
    }

    /** Ads newer than the add_id the app last showed (all of them for an empty add_id). */
    private Map<String, Object> adds(Req r) {
        List<Object> out = new ArrayList<>();
        for (String[] a : ads) if (Integer.parseInt(a[0]) > r.i("add_id", 0)) out.add(obj("id", a[0], "adds_image", url(r, a[1])));
        return ok(out.isEmpty() ? "No new ads" : "Ads", "adds", out);
    }

    /** A post with every field the parsers read; likes/likestatus/comments/viewcount are JSON ints. */
    private Map<String, Object> postJson(Post p, String uid, Req r, boolean details, Map<String, Integer> counts) {
        User owner = users.get(p.uid);
        List<Object> media = new ArrayList<>();
        for (String[] im : p.images)
            media.add(details ? obj("status", "1", "image", url(r, im[1]), "image_id", im[0]) : url(r, im[1]));
        String first = p.images.isEmpty() ? "" : p.images.get(0)[1];
        return obj("id", p.id, "newsid", p.id, "uid", p.uid, "username", owner == null ? "" : owner.name,
                "profile_pic", owner == null ? "" : url(r, owner.pic), "title", p.title, "description", p.description,
                "category", p.category, "categoryname", place("categories", p.category, r.lang()), "type", p.type,
                "media", url(r, p.media.isEmpty() ? first : p.media), "image", url(r, p.image.isEmpty() ? first : p.image),
                "audio", url(r, p.audio), "audiotype", p.audio.isEmpty() ? "0" : "1", "duration", p.duration,
                "youtubeUrl", p.youtubeUrl, "postdate", p.postdate, "expdate", p.expdate, "state", p.state,
                "district", p.district, "mandal", p.mandal, "city", p.city, "language", p.language,
                "viewcount", p.views, "likes", p.likedBy.size(), "likestatus", p.likedBy.contains(uid) ? 1 : 0,
                "comments", counts.getOrDefault(p.id, 0), "media_array", media, "block_news", p.blockNews, "editedby", p.editedBy);
    }

    private Map<String, Integer> commentCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (Comment c : comments.values()) counts.merge(c.newsId, 1, Integer::sum);
        return counts;
    }

    // ---- comments

    private Map<String, Object> commentList(Req r) {
        Post p = posts.get(r.s("newsid"));
        if (p == null) return fail("News not found");
        List<Comment> all = new ArrayList<>();
        for (Comment c : comments.values()) if (c.newsId.equals(p.id)) all.add(c);
        Collections.reverse(all);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(all, r)) out.add(commentJson(c, p, r.s("uid"), r));
        return ok(all.isEmpty() ? "No comments yet" : "Comments", "totcount", all.size(), "result", out);
    }

    private Map<String, Object> postComment(Req r) {
        Post p = posts.get(r.s("newsid"));
        User u = users.get(r.s("uid"));
        if (p == null) return fail("News not found");
        if (u == null) return fail("User not found");
        if (u.blocked.equals("1")) return fail("Your account has been blocked", "blocked_status", "1");
        if (r.s("description").isEmpty()) return fail("Please enter a comment");
        Comment c = new Comment();
        c.id = String.valueOf(nextComment++);
        c.newsId = p.id;
        c.uid = u.id;
        c.description = r.s("description");
        c.created = now();
        comments.put(c.id, c);
        return ok("Your comment has been posted", "blocked_status", u.blocked,
                "commentcount", commentCounts().get(p.id), "result", Collections.singletonList(commentJson(c, p, u.id, r)));
    }

    private Map<String, Object> commentLike(Req r) {
        Comment c = comments.get(r.s("commentid"));
        if (c == null) return fail("Comment not found");
        if (!users.containsKey(r.s("uid"))) return fail("User not found");
        boolean like = r.s("type").equals("1");
        if (like) c.likedBy.add(r.s("uid"));
        else c.likedBy.remove(r.s("uid"));
        return ok(like ? "You liked this comment" : "You unliked this comment", "commentid", c.id, "type", like ? "1" : "0",
                "likescount", String.valueOf(c.likedBy.size()));
    }

    /** updatecomment (author only, when a uid is sent) and commentdelete (author or news owner). */
    private Map<String, Object> editComment(String name, Req r) {
        Comment c = comments.get(r.s("commentid"));
        if (c == null) return fail("Comment not found");
        Post p = posts.get(c.newsId);
        String uid = r.s("uid");
        if (name.equals("updatecomment")) {
            if (!uid.isEmpty() && !uid.equals(c.uid)) return fail("You can only edit your own comment");
            if (r.s("description").isEmpty()) return fail("Please enter a comment");
            c.description = r.s("description");
            return ok("Your comment has been updated");
        }
        if (!uid.equals(c.uid) && (p == null || !uid.equals(p.uid))) return fail("You can not delete this comment");
        comments.remove(c.id);
        return ok("The comment has been deleted");
    }

    /** commentstatus "1" lets the asker edit; newsowner "1" lets the asker delete (author or news owner). */
    private Map<String, Object> commentJson(Comment c, Post p, String uid, Req r) {
        User u = users.get(c.uid);
        boolean mine = c.uid.equals(uid);
        return obj("commentid", c.id, "newsid", c.newsId, "uid", c.uid, "username", u == null ? "" : u.name,
                "profile_pic", u == null ? "" : url(r, u.pic), "description", c.description, "cretaeddate", c.created,
                "likestatus", c.likedBy.contains(uid) ? "1" : "0", "likescount", String.valueOf(c.likedBy.size()),
                "commentstatus", mine ? "1" : "0", "newsowner", mine || p.uid.equals(uid) ? "1" : "0");
    }

    // ---------------------------------------------------------------- helpers

    /** Stores the uploaded file of a part, returning its name under /uploads/ ("" if none). */
    private String save(Req r, String part) {
        Object[] f = r.files.get(part);
        if (f == null) return "";
        String original = ((String) f[0]).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (nextFile++) + "_" + (original.isEmpty() ? "file" : original);
        uploads.put(name, new Upload(mime(name), (byte[]) f[1]));
        return name;
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mp3", "audio/mpeg"},
                {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"amr", "audio/amr"}, {"wav", "audio/wav"}};
        for (String[] t : types) if (t[0].equals(ext)) return t[1];
        return "application/octet-stream";
    }

    private String host(Req r) {
        return r.host == null || r.host.isEmpty() ? "127.0.0.1:" + getPort() : r.host;
    }

    private String url(Req r, String upload) {
        return upload == null || upload.isEmpty() ? "" : "http://" + host(r) + "/uploads/" + upload;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int min = Math.max(0, r.i("min", 0)), max = r.i("max", 10);
        if (max <= 0) max = 10;
        return all.subList(Math.min(min, all.size()), (int) Math.min(all.size(), (long) min + max));
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** Start of the day a date text names, in the formats the app may send; -1 if none fits. */
    private static long day(String text) {
        String t = text.trim();
        for (String f : new String[]{DATE, "yyyy-M-d", "M/d/yyyy"}) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
            fmt.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt.parse(t, pos);
            if (d == null || pos.getIndex() != t.length()) continue;
            try {
                SimpleDateFormat dayOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                return dayOnly.parse(dayOnly.format(d)).getTime();
            } catch (java.text.ParseException e) {
                return -1;
            }
        }
        return -1;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = obj("status", "success", "message", message);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String message, Object... kv) {
        Map<String, Object> m = obj("status", "failure", "message", message);
        m.putAll(obj(kv));
        return m;
    }

    private static String terms(String lang) {
        String[] lines = lang.equals("te")
                ? new String[]{"నిబంధనలు మరియు షరతులు", "మీరు పోస్ట్ చేసే వార్తలు నిజమైనవిగా ఉండాలి.",
                "ఇతరులను కించపరిచే విషయాలు పోస్ట్ చేయకూడదు.", "నిబంధనలు ఉల్లంఘించిన ఖాతాలను నిలిపివేయవచ్చు."}
                : new String[]{"Terms and conditions", "The news you post must be true and your own.",
                "Do not post content that insults or harms others.", "Accounts that break these rules may be blocked."};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + lines[0] + "</title></head><body><h2>"
                + lines[0] + "</h2><ol>");
        for (int k = 1; k < lines.length; k++) sb.append("<li>").append(lines[k]).append("</li>");
        return sb.append("</ol></body></html>").toString();
    }

    /** A plain w x h PNG of one colour (the ad picture). */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

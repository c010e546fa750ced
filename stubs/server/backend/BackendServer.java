/*
 * Stand-in for the app's backend HTTP API (under /phone/), for WeChat's two sign-in endpoints
 * (under /wx/: sns/oauth2/access_token, sns/userinfo) and for the file host (/files/: the APK, a
 * head image, the certification landing page). Also starts the WebSocket part (SocketHub).
 * Every /phone/ answer is the app's envelope {code, msg, datas}; auth is loginId+token in the query.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    /** Request parameters (query string + urlencoded body) and the authenticated caller. */
    public static class Req {
        final Map<String, String> p;
        String loginId = "";
        Req(Map<String, String> p) { this.p = p; }
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k) {
            String v = s(k).trim();
            if (v.isEmpty()) return 0;
            try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw Store.no("参数错误: " + k); }
        }
        long l(String k) {
            try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { throw Store.no("参数错误: " + k); }
        }
        /** A parameter that names the caller: empty means the caller, anything else must equal loginId. */
        String self(String k) {
            String v = s(k);
            if (v.isEmpty()) return loginId;
            Store.check(v.equals(loginId), "无权操作");
            return v;
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Req, Object>> open = new HashMap<>(), auth = new HashMap<>();
    /** Each /phone/ request as it came: its path and raw query string ("login/user?phoneNum=..."), oldest first. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private SocketHub ws;
    private ExecutorService pool;

    public BackendServer() { this(new Store()); }
    public BackendServer(Store store) { this.store = store; routes(); }
    public Store getStore() { return store; }
    public SocketHub getSocketHub() { return ws; }
    public int getHttpPort() { return http.getAddress().getPort(); }
    public int getWsPort() { return ws.getPort(); }
    /** http://127.0.0.1:port/phone/ */
    public String httpBase() { return "http://127.0.0.1:" + getHttpPort() + "/phone/"; }
    /** ws://127.0.0.1:port/phone/ */
    public String wsBase() { return "ws://127.0.0.1:" + getWsPort() + "/phone/"; }
    /** http://127.0.0.1:port/wx/ (WeChat API stand-in) */
    public String wxBase() { return "http://127.0.0.1:" + getHttpPort() + "/wx/"; }

    /** Starts HTTP on 127.0.0.1:httpPort (0 = a free port) and the WebSocket server on another free port. */
    public synchronized BackendServer start(int httpPort) throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/phone/", this::handlePhone);
        http.createContext("/wx/", this::handleWx);
        http.createContext("/files/", this::handleFiles);
        http.start();
        store.setBaseUrl("http://127.0.0.1:" + getHttpPort() + "/");
        ws = new SocketHub(store, 0);
        ws.startAndWait();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (ws != null) ws.shutdown();
        http = null;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("HTTP port " + s.getHttpPort() + "  (" + s.httpBase() + ", WeChat " + s.wxBase() + ")");
        System.out.println("WS port " + s.getWsPort() + "  (" + s.wsBase() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------
    private void pub(String path, Function<Req, Object> h) { open.put(path, h); }
    private void on(String path, Function<Req, Object> h) { auth.put(path, h); }

    private void routes() {
        Store st = store;
        // A. accounts, login, password
        pub("msg/sendMessage", r -> { st.sendSms(r.s("phoneNum"), "register"); return Store.m(); });
        pub("msg/sendForgetMessage", r -> { st.sendSms(r.s("phoneNum"), "forget"); return Store.m(); });
        pub("register/user", r -> st.register(1, r.s("phoneNum"), r.s("password"), r.s("realName"), null, r.s("code"),
                r.s("deviceNum"), r.s("deviceType"), r.s("unionId"), r.s("headImgUrl"), r.s("nickname"), r.s("appOpenId")));
        pub("register/teacher", r -> st.register(2, r.s("phoneNum"), r.s("password"), r.s("realName"), r.s("idcard"), r.s("code"),
                r.s("deviceNum"), r.s("deviceType"), r.s("unionId"), r.s("headImgUrl"), r.s("nickname"), r.s("appOpenId")));
        pub("login/user", r -> st.login(1, r.s("phoneNum"), r.s("password")));
        pub("login/teacher", r -> st.login(2, r.s("phoneNum"), r.s("password")));
        pub("login/wechat/user", r -> st.wxLogin(1, r.s("unionId"), r.s("headImgUrl"), r.s("nickname"), r.s("appOpenId")));
        pub("login/wechat/teacher", r -> st.wxLogin(2, r.s("unionId"), r.s("headImgUrl"), r.s("nickname"), r.s("appOpenId")));
        pub("login/forget", r -> st.resetPassword(r.s("phoneNum"), r.s("code"), r.s("newPwd"), r.i("type")));
        pub("token/flash", r -> st.flashToken(r.s("userId"), r.l("timestemp"), r.s("oldToken")));
        on("wechat/relation/add/student", r -> st.wxBind(r.self("userId"), r.s("unionId"), r.s("appOpenId"), ""));
        on("wechat/relation/add/teacher", r -> st.wxBind(r.self("teacherId"), r.s("unionId"), r.s("appOpenId"), r.s("realname")));
        // B. profile, settings, misc
        on("category/user/patch", r -> st.setGrade(r.self("userId"), r.i("categoryId")));
        on("region/teacher/patch", r -> st.setRegion(r.self("teacherId"), r.i("regionId")));
        on("address/student/userList", r -> st.addressList(r.self("userId")));
        on("address/student/addInfo", r -> { st.addAddress(r.self("userId"), r.i("provinceId"), r.i("cityId"),
                r.s("addressInfo"), r.s("phone"), r.i("isDefault") == 1); return st.addressList(r.loginId); });
        on("address/student/editInfo", r -> { st.editAddress(r.self("userId"), r.i("addressId"), r.i("provinceId"), r.i("cityId"),
                r.s("addressInfo"), r.s("phone"), r.i("isDefault") == 1); return st.addressList(r.loginId); });
        on("address/student/setDefault", r -> st.setDefaultAddress(r.self("userId"), r.i("addressId")));
        on("address/student/deleteInfo", r -> st.deleteAddress(r.self("userId"), r.i("addressId")));
        on("teacher/category/set/check", r -> st.goodAtCheck(r.self("teacherId")));
        on("teacher/category/set/list", r -> st.goodAtList(r.self("teacherId")));
        on("teacher/category/set/add", r -> { st.addGoodAt(r.self("teacherId"), r.i("categoryId"), r.i("price")); return Store.m(); });
        on("teacher/category/set/update", r -> st.updateGoodAt(r.self("teacherId"), r.i("settingId"), r.i("price")));
        on("teacher/category/set/del", r -> st.deleteGoodAt(r.self("teacherId"), r.i("settingId")));
        on("authentication/ali/authen", r -> st.aliAuthen(r.self("teacherId"), r.s("teacherName"), r.s("teacherIdcard")));
        on("authentication/ali/isauthen", r -> st.aliIsAuthen(r.self("teacherId")));
        on("authentication/ali/teacherCount", r -> st.aliAccount(r.self("teacherId")));
        on("ali/relation/add/teacher", r -> st.aliBind(r.self("teacherId"), r.s("aliName"), r.s("realname")));
        on("baseInfo/get/imInfo", r -> st.imInfo(r.s("id"), r.i("userType")));
        on("baseInfo/get/version", r -> st.version());
        on("baseInfo/change/userHead", r -> st.changeHead(r.self("userId"), r.s("imageName")));
        on("baseInfo/change/teacherHead", r -> st.changeHead(r.self("teacherId"), r.s("imageName")));
        // C. wallet, payments
        on("my/account/info", r -> st.accountInfo(r.self("userId")));
        on("my/account/student/list", r -> st.accountList(r.self("studentId"), r.i("start"), r.i("size")));
        on("my/account/teacher/list", r -> st.accountList(r.self("teacherId"), r.i("start"), r.i("size")));
        on("charge/order/create", r -> st.chargeCreate(r.self("userId"), r.i("chargePrice")));
        on("pay/wechat/charge/prepay", r -> st.prepay(r.loginId, r.s("orderNo"), 1, true));
        on("pay/wechat/outline/prepay", r -> st.prepay(r.loginId, r.s("orderNo"), 4, true));
        on("pay/wechat/question/prepay", r -> st.prepay(r.loginId, r.s("orderNo"), 2, true));
        on("pay/wechat/online/prepay", r -> st.prepay(r.loginId, r.s("orderNo"), 3, true));
        on("pay/ali/charge", r -> st.prepay(r.loginId, r.s("orderNo"), 1, false));
        on("pay/ali/outline", r -> st.prepay(r.loginId, r.s("orderNo"), 4, false));
        on("pay/ali/question", r -> st.prepay(r.loginId, r.s("orderNo"), 2, false));
        on("pay/ali/online", r -> st.prepay(r.loginId, r.s("orderNo"), 3, false));
        on("common/pay/account/pay", r -> st.balancePay(r.self("userId"), r.s("orderNo"), r.s("orderType"), r.i("recordId"), r.i("location")));
        on("withdraw/order/create", r -> st.withdrawCreate(r.self("teacherId"), r.i("price")));
        on("withdraw/ali", r -> st.withdraw(r.self("teacherId"), r.s("orderNo"), true));
        on("withdraw/wechat", r -> st.withdraw(r.self("teacherId"), r.s("orderNo"), false));
        on("refund/user", r -> st.refundByStudent(r.self("userId"), r.s("orderNo")));
        on("refund/teacher", r -> st.refundByTeacher(r.self("teacherId"), r.s("orderNo")));
        // D. offline tutoring
        on("timetable/list", r -> st.teacherPage(r.i("categoryId"), r.i("cityId"), r.i("page"), r.i("rows")));
        on("timetable/teacher/list", r -> st.timetableList(r.s("teacherId")));
        on("timetable/teacher/set", r -> st.toggleSlot(r.self("teacherId"), r.i("type"), r.i("recordId")));
        on("timetable/order/order", r -> st.takeOrder(r.self("userId"), r.i("recordId"), r.i("location"), r.i("category")));
        on("timetable/order/info", r -> st.offlineInfo(r.loginId, r.s("orderNo")));
        on("timetable/order/teacher/info", r -> st.offlineTeacherInfo(r.loginId, r.s("orderNo")));
        on("msg/sendClassMessage", r -> st.sendClassCode(r.loginId, r.s("orderNo")));
        on("timetable/order/to/work", r -> st.orderToWork(r.self("teacherId"), r.s("orderNo"), r.s("code")));
        on("timetable/wait/list", r -> st.waitList(r.self("teacherId")));
        on("outline/order/student/list", r -> st.orderList(4, r.self("userId"), false, r.i("start"), r.i("size")));
        on("timetable/order/list", r -> st.orderList(4, r.self("userId"), false, r.i("start"), r.i("size")));
        on("outline/order/teacher/list", r -> st.orderList(4, r.self("teacherId"), true, r.i("start"), r.i("size")));
        // E. question orders
        on("queue/online/num", r -> {
            int[] c = ws == null ? new int[2] : ws.queueCounts();
            return Store.m("studentNum", String.valueOf(c[0]), "teacherNum", String.valueOf(c[1]));
        });
        on("queue/info/getTeacher", r -> st.queueTeacherInfo(r.s("teacherId"), r.i("categoryId")));
        on("queue/info/getUser", r -> st.queueStudentInfo(r.s("userId"), r.i("categoryId")));
        on("question/order/create", r -> st.createQuestionOrderMatched(r.self("userId"), r.s("teacherId"), r.i("categoryId"), r.i("type")));
        on("question/order/info", r -> st.questionInfo(r.loginId, r.s("orderNo")));
        on("question/order/unpay/check", r -> st.unpayCheck(r.self("userId")));
        on("question/order/student/list", r -> st.orderList(2, r.self("userId"), false, r.i("start"), r.i("size")));
        on("question/order/teacher/list", r -> st.orderList(2, r.self("teacherId"), true, r.i("start"), r.i("size")));
        // F. online tutoring
        on("online/normal/list", r -> st.onlineList(r.self("userId"), r.i("categoryId"), r.i("size")));
        on("online/normal/lock", r -> st.onlineLock(r.self("userId"), r.i("categoryId"), r.s("teacherId")));
        on("online/normal/check", r -> st.onlineCheck(r.self("userId"), r.i("categoryId"), r.s("teacherId")));
        on("online/normal/join", r -> { Store.check(st.onlineJoin(r.self("teacherId"), r.i("categoryId"), r.i("price")), "参数错误"); return Store.m(); });
        on("online/normal/cancel", r -> { st.onlineLeave(r.self("teacherId")); return Store.m(); });
        on("online/normal/cancel/check", r -> {
            Store.check(!"2".equals(st.onlineStatus(r.self("teacherId"))), "已有学生锁定，确定停止接单?");
            return Store.m();
        });
        on("online/order/create", r -> st.onlineCreate(r.self("userId"), r.s("teacherId"), r.i("categoryId")));
        on("online/order/info", r -> st.onlineInfo(r.loginId, r.s("orderNo")));
        on("online/order/student/list", r -> st.orderList(3, r.self("userId"), false, r.i("start"), r.i("size")));
        on("online/order/teacher/list", r -> st.orderList(3, r.self("teacherId"), true, r.i("start"), r.i("size")));
        // G. evaluation
        on("evaluation/teacher", r -> st.evaluate(r.self("userId"), r.s("orderNo"), r.i("scoreNum"), r.s("evaluationInfo")));
    }

    // ------------------------------------------------------------------------------------
    private void handlePhone(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/phone/".length());
        received.add(path + "?" + ex.getRequestURI().getRawQuery());
        Map<String, Object> out;
        int status = 200;
        try {
            Req r = new Req(params(ex));
            store.sweep();
            Function<Req, Object> h = open.get(path);
            if (h == null && (h = auth.get(path)) != null) {
                int a = store.authCode(r.s("loginId"), r.s("token"));
                if (a != 1) {
                    send(ex, 200, gson.toJson(Store.m("code", a, "msg", a == 101 ? "TOKEN_OVERTIME" : "TOKEN_UNEQUAL", "datas", Store.m())));
                    return;
                }
                r.loginId = r.s("loginId");
            }
            if (h == null) {
                status = 404;
                out = Store.m("code", 0, "msg", "接口不存在: " + path, "datas", Store.m());
            } else {
                out = Store.m("code", 1, "msg", "成功", "datas", h.apply(r));
            }
        } catch (Store.Refused e) {
            out = Store.m("code", e.code, "msg", e.getMessage(), "datas", e.datas == null ? Store.m() : e.datas);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Store.m("code", 0, "msg", "服务器错误: " + e, "datas", Store.m());
        }
        send(ex, status, gson.toJson(out));
    }

    private void handleWx(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/wx/".length());
        Map<String, String> p = params(ex);
        Object out;
        // Only code is read here. WeChat's real endpoint also requires appid, secret and
        // grant_type, and it answers with an error when they are missing.
        if (path.equals("sns/oauth2/access_token")) out = store.wxAccessToken(p.get("code"));
        else if (path.equals("sns/userinfo")) out = store.wxUserInfo(p.get("access_token"), p.get("openid"));
        else out = Store.m("errcode", 40066, "errmsg", "invalid url");
        send(ex, 200, gson.toJson(out));
    }

    private void handleFiles(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] body;
        String type;
        if (name.equals("app.apk")) { body = apk(); type = "application/vnd.android.package-archive"; }
        else if (name.equals("head.png") || name.startsWith("head/")) { body = PNG; type = "image/png"; }
        else if (name.equals("authen.html")) {
            store.authenPageOpened(params(ex).get("teacherId"));
            body = "<html><body>认证已提交</body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** The advertised APK: a small zip holding the store's bytes. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            // The archive holds just this entry, with no AndroidManifest.xml and no signature.
            // Unlike a real APK, Android's package installer cannot install it.
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write(store.apkBytes);
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    private void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseInto(p, ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            byte[] body = bo.toByteArray();
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded")))
                parseInto(p, new String(body, StandardCharsets.UTF_8));
        }
        return p;
    }

    static void parseInto(Map<String, String> p, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
        }
    }
}

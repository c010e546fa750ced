/*
 * Stand-in for the app's backend (and for WeChat's sign-in API): all server state, in memory, and
 * the business rules as synchronized methods. BackendServer and SocketHub only map requests onto
 * these methods; tests seed and read state through the public helpers here.
 * Money is in fen. Student ids start at 1000, teacher ids at 500000 (the two roles never share one).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {

    /** A business refusal: turned into {code, msg, datas} by the HTTP layer. */
    public static class Refused extends RuntimeException {
        public final int code;
        public final Object datas;
        public Refused(int code, String msg, Object datas) { super(msg); this.code = code; this.datas = datas; }
    }

    public static class Account {
        public String id, phone, pwdHash = "", name = "", nickname = "", head = "", unionId = "", openId = "";
        public int role, balance, deviceType;
        public String deviceNum = "0", token = "", replacedToken = "";
        public long timestemp, registerTime;
        public boolean tokenExpired;
    }

    public static class Student extends Account {
        public int cityId, category;
    }

    public static class Teacher extends Account {
        public String idcard = "", cityId = "", aliName = "", aliRealname = "";
        public boolean verified, authenPending;
        public int scoreSum, scoreCount;
    }

    public static class Address {
        public int addressId, provinceId, cityId;
        public String userId, addressInfo, phone;
        public boolean isDefault;
    }

    public static class GoodAt {
        public int settingId, categoryId, price;
        public String teacherId;
    }

    public static class Day {
        public int recordId;
        public String teacherId;
        public long date;
        public int[] status = {1, 1, 1};
        public String[] order = {"", "", ""};
    }

    /** orderType: 1 free question, 2 paid question, 3 online tutoring, 4 offline lesson. */
    public static class Order {
        public String orderNo, userId, teacherId;
        public int orderType, categoryId, status, payType, recordId, location, messageSendFlag;
        public int price, orderPrice, basePrice, overPrice, maxPrice, limitMins, maxMins;
        public long createTime, updateTime, payTime, refundTime, startTime, workTime, workSeconds, overSeconds, classStart;
        public String address = "", userPhone = "", classCode = "", refundReason = "";
        public boolean evaluated;
        public int score;
    }

    public static class MoneyOrder {
        public String orderNo, ownerId;
        public int amount, status; // 0 pending, 1 done
        public boolean withdraw;
    }

    public static class Tx {
        public String ownerId, orderNo, detail;
        public int price, showType, type;
        public long createTime;
    }

    public static class Sms {
        public String phone, purpose, code;
        public long sentAt;
    }

    public static class PoolEntry {
        public String teacherId, lockedBy = "", orderNo = "";
        public int categoryId, price, status = 1;
        public long joinedAt, lockedAt;
    }

    public static class WxUser {
        public String openid, unionid, nickname, headimgurl;
    }

    // ---- settings ----
    public static final long DAY = 86_400_000L, MIN = 60_000L;
    public static final int[] SLOT_HOUR = {9, 14, 18};
    public static final long SLOT_LEN = 2 * 3_600_000L;
    public static final long SMS_TTL = 10 * MIN, OFFLINE_PAY_TTL = 15 * MIN,
            ONLINE_PAY_TTL = 10 * MIN, ONLINE_LOCK_TTL = 2 * MIN, TALK_CONNECT_TTL = 5 * MIN;
    /** Paid question pricing (fen / minutes), snapshotted into each order. */
    public int qBasePrice = 1000, qOverPrice = 100, qMaxPrice = 3000, qLimitMins = 10, qMaxMins = 30;
    /** Same-day cancellation fee / penalty, percent of the lesson price. */
    public int sameDayPercent = 20;
    /** Subject names (grade + subject, e.g. 高一数学) from the app's own table, assets/category.txt. */
    static final Map<Integer, String> SUBJECTS = new HashMap<>();
    static {
        Map<Integer, JsonObject> rows = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/category.txt")),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("subject"))
                rows.put(e.getAsJsonObject().get("category_id").getAsInt(), e.getAsJsonObject());
        } catch (IOException e) { throw new IllegalStateException(e); }
        for (JsonObject r : rows.values())
            if (r.get("level").getAsInt() == 3)
                SUBJECTS.put(r.get("category_id").getAsInt(), rows.get(r.get("pid").getAsInt()).get("category_name").getAsString()
                        + r.get("category_name").getAsString());
    }

    // ---- state ----
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<GoodAt> goodAts = new ArrayList<>();
    private final Map<String, Day> days = new HashMap<>();          // teacherId:date -> day
    private final Map<Integer, Day> dayById = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, MoneyOrder> moneyOrders = new HashMap<>();
    private final List<Tx> txs = new ArrayList<>();
    private final List<Sms> sms = new ArrayList<>();
    private final Map<String, PoolEntry> pool = new LinkedHashMap<>();
    private final Map<String, String[]> accepted = new HashMap<>();  // studentId -> {teacherId, categoryId, type}
    private final Map<String, WxUser> wxCodes = new HashMap<>(), wxTokens = new HashMap<>();
    private final Map<String, Integer> pendingPayType = new HashMap<>();
    private int nextStudent = 1000, nextTeacher = 500000, nextId = 1, seq;
    private long clockOffset;
    private String baseUrl = "http://127.0.0.1/";
    private final SecureRandom rnd = new SecureRandom();
    public int versionCode = 1;
    public String versionDesc = "当前版本", versionIsFocus = "0";
    public byte[] apkBytes = "stand-in apk".getBytes(StandardCharsets.UTF_8);

    // =====================================================================================
    // clock, helpers
    public synchronized long now() { return System.currentTimeMillis() + clockOffset; }
    /** Test hook: move the server clock forward (or back). */
    public synchronized void shiftTime(long ms) { clockOffset += ms; sweep(); }
    public synchronized void setBaseUrl(String url) { baseUrl = url.endsWith("/") ? url : url + "/"; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Refused no(String msg) { return new Refused(0, msg, m()); }
    static void check(boolean ok, String msg) { if (!ok) throw no(msg); }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    static String nz(String s) { return s == null ? "" : s; }
    static String subjectName(int id) { return SUBJECTS.getOrDefault(id, "科目" + id); }

    private String hash(String id, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((id + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    private String randomHex(int bytes) {
        byte[] b = new byte[bytes]; rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }
    private String newOrderNo(int kind) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + kind + String.format("%05d", ++seq);
    }
    public long startOfDay(long t) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    private long addDays(long dayStart, int n) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(dayStart); c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTimeInMillis();
    }
    private static String fmt(String p, long t) { return new SimpleDateFormat(p).format(new Date(t)); }
    String head(Account a) { return empty(a.head) ? baseUrl + "files/head.png" : a.head; }

    // =====================================================================================
    // accounts, tokens
    public synchronized Account account(String id) { return id == null ? null : accounts.get(id); }
    public synchronized Student student(String id) { Account a = account(id); return a instanceof Student ? (Student) a : null; }
    public synchronized Teacher teacher(String id) { Account a = account(id); return a instanceof Teacher ? (Teacher) a : null; }
    public synchronized Account byPhone(int role, String phone) {
        for (Account a : accounts.values()) if (a.role == role && a.phone.equals(phone)) return a;
        return null;
    }
    private Account byUnion(int role, String unionId) {
        for (Account a : accounts.values()) if (a.role == role && !empty(unionId) && unionId.equals(a.unionId)) return a;
        return null;
    }
    Student stu(String id) { Student s = student(id); if (s == null) throw no("学生不存在"); return s; }
    Teacher tea(String id) { Teacher t = teacher(id); if (t == null) throw no("老师不存在"); return t; }

    /** Seeding helper: a student account (no SMS code needed). */
    public synchronized Student addStudent(String phone, String pwd, String name) {
        check(byPhone(1, phone) == null, "该手机号已注册");
        Student s = new Student();
        s.id = String.valueOf(nextStudent++);
        fill(s, 1, phone, pwd, name);
        return s;
    }
    /** Seeding helper: a teacher account (not verified, no city). */
    public synchronized Teacher addTeacher(String phone, String pwd, String name, String idcard) {
        check(byPhone(2, phone) == null, "该手机号已注册");
        Teacher t = new Teacher();
        t.id = String.valueOf(nextTeacher++);
        t.idcard = nz(idcard);
        fill(t, 2, phone, pwd, name);
        return t;
    }
    private void fill(Account a, int role, String phone, String pwd, String name) {
        a.role = role; a.phone = phone; a.pwdHash = hash(a.id, pwd); a.name = name; a.nickname = name;
        a.registerTime = now();
        accounts.put(a.id, a);
    }
    public synchronized void setBalance(String id, int fen) { acc(id).balance = fen; }
    public synchronized int balance(String id) { return acc(id).balance; }
    public synchronized void setVerified(String teacherId, boolean v) { tea(teacherId).verified = v; }
    public synchronized void setTeacherCity(String teacherId, int cityId) { tea(teacherId).cityId = String.valueOf(cityId); }
    public synchronized void setStudentGrade(String userId, int categoryId) { stu(userId).category = categoryId; }
    /** Test hook: the current token now answers 101 TOKEN_OVERTIME until token/flash. */
    public synchronized void expireToken(String id) { acc(id).tokenExpired = true; }
    private Account acc(String id) { Account a = account(id); if (a == null) throw no("用户不存在"); return a; }

    /** 1 ok, 101 expired, 102 unknown or replaced token. */
    public synchronized int authCode(String loginId, String token) {
        Account a = account(loginId);
        if (a == null || empty(token) || !token.equals(a.token)) return 102;
        return a.tokenExpired ? 101 : 1;
    }

    private Map<String, Object> issueLogin(Account a) {
        a.replacedToken = "";
        a.token = randomHex(16);
        a.timestemp = now();
        a.tokenExpired = false;
        return m("token", a.token, "timestemp", a.timestemp, "user", userMap(a));
    }
    synchronized Map<String, Object> userMap(Account a) {
        if (a instanceof Student) {
            Student s = (Student) a;
            return m("userId", s.id, "userName", s.name, "nickname", s.nickname, "userPhone", s.phone, "userHead", head(s),
                    "imToken", "imtoken:" + s.id, "cityId", s.cityId, "userCategory", s.category, "unionId", s.unionId,
                    "appOpenId", s.openId, "registerTime", s.registerTime);
        }
        Teacher t = (Teacher) a;
        List<GoodAt> g = goodAtsOf(t.id);
        StringBuilder names = new StringBuilder(), ids = new StringBuilder();
        for (GoodAt x : g) {
            names.append(names.length() > 0 ? "," : "").append(subjectName(x.categoryId));
            ids.append(ids.length() > 0 ? "," : "").append(x.categoryId);
        }
        PoolEntry p = pool.get(t.id);
        return m("teacherId", t.id, "teacherName", t.name, "teacherPhone", t.phone, "teacherPwd", "",
                "teacherIdcard", t.idcard, "teacherHead", head(t), "teacherOpenid", t.openId, "teacherUnionid", t.unionId,
                "registerTime", t.registerTime, "teacherStatus", p == null ? "0" : String.valueOf(p.status),
                "lockTime", p == null || p.lockedAt == 0 ? "" : String.valueOf(p.lockedAt), "imToken", "imtoken:" + t.id,
                "devideNo", t.deviceNum, "devideType", t.deviceType, "cityId", t.cityId, "scoreNum", t.scoreSum,
                "scorePeopleNum", t.scoreCount, "goodAt", names.toString(), "categoryIds", ids.toString(),
                "teacherNickname", t.nickname, "isAuth", t.verified ? "1" : "0", "appOpenid", t.openId);
    }

    public synchronized Map<String, Object> login(int role, String phone, String pwd) {
        check(!empty(phone) && !empty(pwd), "请输入手机号和密码");
        Account a = byPhone(role, phone);
        check(a != null && a.pwdHash.equals(hash(a.id, pwd)), "账号或密码错误");
        return issueLogin(a);
    }

    public synchronized Map<String, Object> register(int role, String phone, String pwd, String realName, String idcard,
                                                     String code, String deviceNum, String deviceType, String unionId,
                                                     String headImgUrl, String nickname, String appOpenId) {
        check(!empty(realName), "请输入真实姓名");
        check(byPhone(role, phone) == null, "该手机号已注册");
        check(empty(unionId) || byUnion(role, unionId) == null, "该微信已绑定其他账号");
        useSms(phone, "register", code);
        Account a = role == 1 ? addStudent(phone, pwd, realName) : addTeacher(phone, pwd, realName, idcard.toUpperCase());
        a.deviceNum = nz(deviceNum);
        try { a.deviceType = Integer.parseInt(nz(deviceType)); } catch (NumberFormatException e) { a.deviceType = 1; }
        if (!empty(unionId)) { a.unionId = unionId; a.openId = nz(appOpenId); }
        if (!empty(nickname)) a.nickname = nickname;
        if (!empty(headImgUrl)) a.head = headImgUrl;
        return issueLogin(a);
    }

    public synchronized Map<String, Object> flashToken(String userId, long timestemp, String oldToken) {
        Account a = account(userId);
        // a refresh that set off with the token just replaced (two requests met the expired one) gets the current token
        if (a != null && !empty(oldToken) && oldToken.equals(a.replacedToken)) return m("token", a.token, "timestamp", a.timestemp);
        if (a == null || empty(oldToken) || !oldToken.equals(a.token) || a.timestemp != timestemp)
            throw new Refused(102, "TOKEN_UNEQUAL", m("token", "", "timestamp", 0));
        a.replacedToken = a.token;
        a.token = randomHex(16);
        a.timestemp = now();
        a.tokenExpired = false;
        return m("token", a.token, "timestamp", a.timestemp);
    }

    public synchronized Map<String, Object> resetPassword(String phone, String code, String newPwd, int type) {
        Account a = byPhone(type, phone);
        check(a != null, "该手机号未注册");
        useSms(phone, "forget", code);
        a.pwdHash = hash(a.id, newPwd);
        return m();
    }

    // ---- SMS ----
    public synchronized String sendSms(String phone, String purpose) {
        if (purpose.equals("forget")) check(byPhone(1, phone) != null || byPhone(2, phone) != null, "该手机号未注册");
        return putSms(phone, purpose);
    }
    private String putSms(String phone, String purpose) {
        Sms s = new Sms();
        s.phone = phone; s.purpose = purpose; s.code = digits(6); s.sentAt = now();
        sms.add(s);
        System.out.println("[backend] SMS to " + phone + " (" + purpose + "): " + s.code);
        return s.code;
    }
    private void useSms(String phone, String purpose, String code) {
        check(!empty(code), "请输入验证码");
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            if (s.phone.equals(phone) && s.purpose.equals(purpose)) {
                check(s.code.equals(code), "验证码错误");
                check(now() - s.sentAt <= SMS_TTL, "验证码已过期");
                sms.remove(i);
                return;
            }
        }
        throw no("请先获取验证码");
    }
    /** The latest code "sent" to this phone (register, forget or class code), or null. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = sms.size() - 1; i >= 0; i--) if (sms.get(i).phone.equals(phone)) return sms.get(i).code;
        return null;
    }

    // ---- WeChat ----
    /** Test hook: a WeChat user authorised the app; returns the one-time auth code WeChat would hand over. */
    public synchronized String issueWxCode(String openid, String unionid, String nickname, String headimgurl) {
        WxUser u = new WxUser();
        u.openid = openid; u.unionid = unionid; u.nickname = nickname; u.headimgurl = headimgurl;
        String code = "wxcode" + randomHex(8);
        // Auth codes here stay valid until they are exchanged once, with no time limit, unlike
        // WeChat, whose OAuth codes lapse about five minutes after they are issued.
        wxCodes.put(code, u);
        return code;
    }
    public synchronized Map<String, Object> wxAccessToken(String code) {
        WxUser u = code == null ? null : wxCodes.remove(code);
        if (u == null) return m("errcode", 40029, "errmsg", "invalid code");
        String tok = "wxat" + randomHex(12);
        // The access token is kept with no expiry, and the refresh_token is never stored, so it
        // cannot be redeemed here. This differs from WeChat, where the access token lapses after
        // the advertised expires_in of 7200 seconds and the refresh token is used to renew it.
        wxTokens.put(tok, u);
        return m("access_token", tok, "expires_in", 7200, "refresh_token", "wxrt" + randomHex(12),
                "openid", u.openid, "scope", "snsapi_userinfo", "unionid", u.unionid);
    }
    public synchronized Map<String, Object> wxUserInfo(String accessToken, String openid) {
        WxUser u = accessToken == null ? null : wxTokens.get(accessToken);
        if (u == null || !u.openid.equals(openid)) return m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        return m("openid", u.openid, "unionid", u.unionid, "nickname", u.nickname, "headimgurl", u.headimgurl,
                "sex", 0, "province", "", "city", "", "country", "", "privilege", new ArrayList<>());
    }
    public synchronized Map<String, Object> wxLogin(int role, String unionId, String headImgUrl, String nickname, String openId) {
        check(!empty(unionId), "微信信息缺失");
        Account a = byUnion(role, unionId);
        check(a != null, "微信未绑定，请先账号登录");
        if (!empty(openId)) a.openId = openId;
        return issueLogin(a);
    }
    public synchronized Map<String, Object> wxBind(String id, String unionId, String openId, String realname) {
        Account a = acc(id);
        check(!empty(unionId), "微信信息缺失");
        Account other = byUnion(a.role, unionId);
        check(other == null || other == a, "该微信已绑定其他账号");
        a.unionId = unionId;
        a.openId = nz(openId);
        return m();
    }

    // =====================================================================================
    // profile: grade, city, addresses, good-at, certification, version, IM info
    public synchronized Map<String, Object> setGrade(String userId, int categoryId) {
        check(categoryId > 0, "请选择年级");
        stu(userId).category = categoryId;
        return m();
    }
    public synchronized Map<String, Object> setRegion(String teacherId, int regionId) {
        check(regionId > 0, "请选择城市");
        tea(teacherId).cityId = String.valueOf(regionId);
        return m();
    }

    public synchronized List<Address> addressesOf(String userId) {
        List<Address> r = new ArrayList<>();
        for (Address a : addresses) if (a.userId.equals(userId)) r.add(a);
        return r;
    }
    public synchronized Address defaultAddress(String userId) {
        for (Address a : addressesOf(userId)) if (a.isDefault) return a;
        return null;
    }
    private void mirrorCity(String userId) {
        Address d = defaultAddress(userId);
        stu(userId).cityId = d == null ? 0 : d.cityId;
    }
    private void makeDefault(Address x) {
        for (Address a : addressesOf(x.userId)) a.isDefault = a == x;
    }
    private Address ownAddress(String userId, int addressId) {
        for (Address a : addressesOf(userId)) if (a.addressId == addressId) return a;
        throw no("地址不存在");
    }
    public synchronized Map<String, Object> addressList(String userId) {
        stu(userId);
        List<Object> l = new ArrayList<>();
        for (Address a : addressesOf(userId))
            l.add(m("addressId", a.addressId, "provinceId", a.provinceId, "cityId", a.cityId, "addressInfo", a.addressInfo,
                    "phone", a.phone, "setDefault", a.isDefault ? 1 : 0));
        return m("list", l);
    }
    public synchronized Address addAddress(String userId, int provinceId, int cityId, String info, String phone, boolean isDefault) {
        stu(userId);
        check(!empty(info), "请输入详细地址");
        check(!empty(phone), "请输入联系电话");
        check(cityId > 0, "请选择城市");
        Address a = new Address();
        a.addressId = nextId++; a.userId = userId; a.provinceId = provinceId; a.cityId = cityId; a.addressInfo = info; a.phone = phone;
        boolean first = addressesOf(userId).isEmpty();
        addresses.add(a);
        if (first || isDefault) makeDefault(a);
        mirrorCity(userId);
        return a;
    }
    public synchronized Map<String, Object> editAddress(String userId, int addressId, int provinceId, int cityId, String info,
                                                        String phone, boolean isDefault) {
        Address a = ownAddress(userId, addressId);
        check(!empty(info), "请输入详细地址");
        check(!empty(phone), "请输入联系电话");
        check(cityId > 0, "请选择城市");
        a.provinceId = provinceId; a.cityId = cityId; a.addressInfo = info; a.phone = phone;
        if (isDefault) makeDefault(a);
        mirrorCity(userId);
        return m();
    }
    public synchronized Map<String, Object> setDefaultAddress(String userId, int addressId) {
        makeDefault(ownAddress(userId, addressId));
        mirrorCity(userId);
        return m();
    }
    public synchronized Map<String, Object> deleteAddress(String userId, int addressId) {
        Address a = ownAddress(userId, addressId);
        addresses.remove(a);
        List<Address> rest = addressesOf(userId);
        if (a.isDefault && !rest.isEmpty()) makeDefault(rest.get(0));
        mirrorCity(userId);
        return m();
    }

    public synchronized List<GoodAt> goodAtsOf(String teacherId) {
        List<GoodAt> r = new ArrayList<>();
        for (GoodAt g : goodAts) if (g.teacherId.equals(teacherId)) r.add(g);
        return r;
    }
    GoodAt goodAt(String teacherId, int categoryId) {
        for (GoodAt g : goodAtsOf(teacherId)) if (g.categoryId == categoryId) return g;
        return null;
    }
    private GoodAt ownGoodAt(String teacherId, int settingId) {
        for (GoodAt g : goodAtsOf(teacherId)) if (g.settingId == settingId) return g;
        throw no("设置不存在");
    }
    public synchronized Map<String, Object> goodAtCheck(String teacherId) {
        tea(teacherId);
        return m("isEmpty", goodAtsOf(teacherId).isEmpty() ? "0" : "1");
    }
    public synchronized Map<String, Object> goodAtList(String teacherId) {
        tea(teacherId);
        List<Object> l = new ArrayList<>();
        for (GoodAt g : goodAtsOf(teacherId)) l.add(m("settingId", g.settingId, "categoryId", g.categoryId, "setPrice", g.price));
        return m("list", l);
    }
    public synchronized GoodAt addGoodAt(String teacherId, int categoryId, int price) {
        tea(teacherId);
        check(categoryId > 0, "请选择科目");
        check(price > 0, "请输入正确的价格");
        check(goodAt(teacherId, categoryId) == null, "该科目已设置");
        GoodAt g = new GoodAt();
        g.settingId = nextId++; g.teacherId = teacherId; g.categoryId = categoryId; g.price = price;
        goodAts.add(g);
        return g;
    }
    public synchronized Map<String, Object> updateGoodAt(String teacherId, int settingId, int price) {
        check(price > 0, "请输入正确的价格");
        ownGoodAt(teacherId, settingId).price = price;
        return m();
    }
    public synchronized Map<String, Object> deleteGoodAt(String teacherId, int settingId) {
        goodAts.remove(ownGoodAt(teacherId, settingId));
        return m();
    }

    public synchronized Map<String, Object> aliAuthen(String teacherId, String name, String idcard) {
        Teacher t = tea(teacherId);
        check(!empty(name) && !empty(idcard), "请输入姓名和身份证号");
        check(t.name.equals(name.trim()) && t.idcard.equalsIgnoreCase(idcard.trim()), "姓名或身份证号与注册信息不符");
        t.authenPending = true;
        return m("url", baseUrl + "files/authen.html?teacherId=" + t.id);
    }
    /** The page the authen URL leads to was opened (Alipay opens it after its check): a pending check is passed. */
    public synchronized void authenPageOpened(String teacherId) {
        Teacher t = teacher(teacherId);
        if (t != null && t.authenPending) t.verified = true;
    }
    public synchronized Map<String, Object> aliIsAuthen(String teacherId) {
        check(tea(teacherId).verified, "尚未完成认证");
        return m("url", "");
    }

    public synchronized Map<String, Object> imInfo(String id, int userType) {
        Account a = account(id);
        check(a != null && a.role == userType, "用户不存在");
        return m("name", a.name, "head", head(a));
    }
    public synchronized Map<String, Object> version() {
        return m("lastVersion", m("versionCode", versionCode, "downloadUrl", baseUrl + "files/app.apk",
                "versionDesc", versionDesc, "isFocus", versionIsFocus));
    }
    /** Seeding helper: the release the store advertises (the APK bytes are served at /files/app.apk). */
    public synchronized void setAppVersion(int code, String desc, boolean forced) {
        versionCode = code; versionDesc = desc; versionIsFocus = forced ? "1" : "0";
    }
    public synchronized Map<String, Object> changeHead(String id, String imageName) {
        check(!empty(imageName), "请选择图片");
        acc(id).head = baseUrl + "files/head/" + imageName;
        return m("imageName", imageName, "url", acc(id).head);
    }

    // =====================================================================================
    // timetable (14 rolling days x 3 slots) and offline orders
    public synchronized List<Day> timetable(String teacherId) {
        tea(teacherId);
        long today = startOfDay(now());
        List<Day> r = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            long d = addDays(today, i);
            Day day = days.get(teacherId + ":" + d);
            if (day == null) {
                day = new Day();
                day.recordId = nextId++; day.teacherId = teacherId; day.date = d;
                days.put(teacherId + ":" + d, day);
                dayById.put(day.recordId, day);
            }
            r.add(day);
        }
        return r;
    }
    Map<String, Object> dayMap(Day d) {
        int rs = 0;
        for (int s : d.status) { if (s >= 3) rs = 2; else if (s == 2 && rs == 0) rs = 1; }
        return m("recordId", d.recordId, "teacherId", d.teacherId, "recordDate", d.date, "showDate", fmt("MM/dd", d.date),
                "firstStatus", d.status[0], "firstOrder", d.order[0], "secendStatus", d.status[1], "secendOrder", d.order[1],
                "thirdStatus", d.status[2], "thirdOrder", d.order[2], "recordStatus", rs);
    }
    public synchronized Map<String, Object> timetableList(String teacherId) {
        sweep();
        List<Object> l = new ArrayList<>();
        for (Day d : timetable(teacherId)) l.add(dayMap(d));
        return m("nowDate", now(), "list", l);
    }
    long slotStart(Day d, int location) { return d.date + SLOT_HOUR[location - 1] * 3_600_000L; }
    /** Seeding helper: set slot (1-3) of the day dayOffset days from today (0-13); status 1 rest, 2 open. Returns the recordId. */
    public synchronized int setSlot(String teacherId, int dayOffset, int location, int status) {
        Day d = timetable(teacherId).get(dayOffset);
        check(d.status[location - 1] < 3, "该时段已被预约");
        d.status[location - 1] = status;
        return d.recordId;
    }
    public synchronized Day day(int recordId) { return dayById.get(recordId); }
    public synchronized Map<String, Object> toggleSlot(String teacherId, int location, int recordId) {
        sweep();
        timetable(teacherId);
        Day d = dayById.get(recordId);
        check(d != null && d.teacherId.equals(teacherId), "课表不存在");
        check(location >= 1 && location <= 3, "时段错误");
        int s = d.status[location - 1];
        check(s == 1 || s == 2, "该时段已被预约，不能修改");
        check(slotStart(d, location) > now(), "该时段已过，不能修改");
        d.status[location - 1] = s == 1 ? 2 : 1;
        return m("data", dayMap(d));
    }

    public synchronized Map<String, Object> teacherPage(int categoryId, int cityId, int page, int rows) {
        check(page >= 1 && rows >= 1, "分页参数错误");
        List<Object> all = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!(a instanceof Teacher)) continue;
            Teacher t = (Teacher) a;
            GoodAt g = goodAt(t.id, categoryId);
            if (!t.verified || g == null || (cityId > 0 && !t.cityId.equals(String.valueOf(cityId)))) continue;
            all.add(m("teacherId", t.id, "teacherName", t.name, "evaluationScore", String.format(Locale.US, "%.1f", score(t)),
                    "classTime", classTime(t), "headImageUrl", head(t), "settingPrice", (float) g.price,
                    "goodAt", userMap(t).get("goodAt")));
        }
        int from = Math.min((page - 1) * rows, all.size()), to = Math.min(from + rows, all.size());
        return m("page", m("total", all.size(), "nowPage", page, "totalPage", (all.size() + rows - 1) / rows,
                "rows", new ArrayList<>(all.subList(from, to))));
    }
    float score(Teacher t) { return t.scoreCount == 0 ? 5.0f : (float) t.scoreSum / t.scoreCount; }
    /** Teaching time done so far, as shown on teacher cards. */
    String classTime(Teacher t) {
        long ms = 0;
        for (Order o : orders.values()) {
            if (!o.teacherId.equals(t.id)) continue;
            if (o.orderType == 4 && (o.status == 8 || o.status == 10)) ms += SLOT_LEN;
            else if (o.orderType != 4) ms += o.workSeconds * 1000;
        }
        return String.format(Locale.US, "%.1f小时", ms / 3_600_000.0);
    }

    private Order newOrder(int type, String userId, String teacherId, int categoryId, int status) {
        Order o = new Order();
        o.orderNo = newOrderNo(type);
        o.orderType = type; o.userId = userId; o.teacherId = teacherId; o.categoryId = categoryId; o.status = status;
        o.createTime = o.updateTime = now();
        orders.put(o.orderNo, o);
        return o;
    }
    public synchronized Order order(String orderNo) { sweep(); return orderNo == null ? null : orders.get(orderNo); }
    private Order ord(String orderNo) { Order o = order(orderNo); if (o == null) throw no("订单不存在"); return o; }
    private void set(Order o, int status) { o.status = status; o.updateTime = now(); }

    public synchronized Map<String, Object> takeOrder(String userId, int recordId, int location, int categoryId) {
        sweep();
        Student s = stu(userId);
        Day d = dayById.get(recordId);
        check(d != null, "课表不存在");
        check(location >= 1 && location <= 3, "时段错误");
        check(d.status[location - 1] == 2, "该时段不可预约");
        check(slotStart(d, location) > now(), "该时段已过，请选择其他时间");
        GoodAt g = goodAt(d.teacherId, categoryId);
        check(g != null, "老师未开设该科目");
        Address a = defaultAddress(userId);
        check(a != null, "请先设置默认地址");
        Order o = newOrder(4, userId, d.teacherId, categoryId, 1);
        o.recordId = recordId; o.location = location; o.classStart = slotStart(d, location);
        o.price = o.orderPrice = g.price; o.address = a.addressInfo; o.userPhone = a.phone;
        d.status[location - 1] = 3;
        d.order[location - 1] = o.orderNo;
        return m("orderNo", o.orderNo);
    }
    private void setSlotOf(Order o, int status) {
        Day d = dayById.get(o.recordId);
        if (d == null) return;
        d.status[o.location - 1] = status;
        d.order[o.location - 1] = status >= 3 ? o.orderNo : "";
    }
    private Order participant(String loginId, String orderNo) {
        Order o = ord(orderNo);
        check(loginId.equals(o.userId) || loginId.equals(o.teacherId), "无权查看该订单");
        return o;
    }
    public synchronized Map<String, Object> offlineInfo(String loginId, String orderNo) {
        Order o = participant(loginId, orderNo);
        check(o.orderType == 4, "订单类型不符");
        Teacher t = teacher(o.teacherId);
        return m("orderNo", o.orderNo, "classInfo", o.categoryId, "price", o.price, "orderStatus", o.status, "address", o.address,
                "teacherName", t.name, "teacherHead", head(t), "createTime", fmt("yyyy-MM-dd HH:mm:ss", o.createTime),
                "orderDate", fmt("yyyy-MM-dd", o.classStart), "accountNum", acc(loginId).balance, "recordId", o.recordId,
                "location", o.location);
    }
    public synchronized Map<String, Object> offlineTeacherInfo(String loginId, String orderNo) {
        Order o = participant(loginId, orderNo);
        check(o.orderType == 4, "订单类型不符");
        Student s = student(o.userId);
        return m("orderNo", o.orderNo, "orderStatus", o.status, "addTime", o.createTime, "studentName", s.name,
                "classInfo", o.categoryId, "location", o.location, "orderDate", fmt("yyyy-MM-dd", o.classStart),
                "address", o.address, "orderType", 4, "price", o.price, "userPhone", o.userPhone);
    }
    public synchronized Map<String, Object> sendClassCode(String teacherId, String orderNo) {
        Order o = ord(orderNo);
        check(o.orderType == 4 && o.teacherId.equals(teacherId), "无权操作该订单");
        check(o.status == 4, "订单当前状态不能发送口令");
        check(startOfDay(now()) == startOfDay(o.classStart) && now() < o.classStart + SLOT_LEN, "只能在上课当天发送口令");
        o.classCode = putSms(student(o.userId).phone, "class");
        o.messageSendFlag = 1;
        return m();
    }
    public synchronized Map<String, Object> orderToWork(String teacherId, String orderNo, String code) {
        check(!empty(code), "请输入上课口令");
        Order o = ord(orderNo);
        check(o.orderType == 4 && o.teacherId.equals(teacherId), "无权操作该订单");
        check(o.status == 4, "订单当前状态不能开始上课");
        check(!empty(o.classCode), "请先发送上课口令");
        check(o.classCode.equals(code.trim()), "口令错误");
        set(o, 0);
        o.startTime = now();
        o.workTime = o.classStart;
        sweep();
        return m();
    }
    public synchronized Map<String, Object> waitList(String teacherId) {
        sweep();
        tea(teacherId);
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values())
            if (o.orderType == 4 && o.teacherId.equals(teacherId) && (o.status == 4 || o.status == 0) && o.classStart + SLOT_LEN > now()) l.add(o);
        l.sort(Comparator.comparingLong(o -> o.classStart));
        List<Object> r = new ArrayList<>();
        for (Order o : l) r.add(offlineMap(o));
        return m("list", r);
    }
    Map<String, Object> offlineMap(Order o) {
        Student s = student(o.userId);
        Teacher t = teacher(o.teacherId);
        return m("orderNo", o.orderNo, "orderPrice", o.orderPrice, "recordId", o.recordId, "recordLocation", o.location,
                "workTime", o.classStart, "createTime", o.createTime, "userId", o.userId, "teacherId", o.teacherId,
                "categoryId", o.categoryId, "price", o.price, "orderStatus", o.status, "prepayId", "", "payOrderNo", "",
                "payType", o.payType, "refundId", "", "thirdRefundId", "", "refundReason", o.refundReason, "refundBak", "",
                "updateTime", o.updateTime, "refundTime", o.refundTime, "userAddressInfo", o.address,
                "teacherAddressInfo", t.cityId, "userPhone", o.userPhone, "messageSendFlag", o.messageSendFlag,
                "payTime", o.payTime, "teacherName", t.name, "teacherHead", head(t), "studentName", s.name, "studentHead", head(s));
    }

    // ---- refunds (offline, status 4) ----
    public synchronized Map<String, Object> refundByStudent(String userId, String orderNo) {
        Order o = ord(orderNo);
        check(o.orderType == 4 && o.userId.equals(userId), "无权操作该订单");
        check(o.status == 4, "订单当前状态不能取消");
        check(now() < o.classStart, "课程已开始，不能取消");
        int fee = startOfDay(now()) == startOfDay(o.classStart) ? o.price * sameDayPercent / 100 : 0;
        set(o, 5);
        credit(o.userId, o.orderNo, o.price - fee, "订单退款", 4);
        if (fee > 0) credit(o.teacherId, o.orderNo, fee, "学生当天取消补偿", 5);
        finishRefund(o, "学生取消");
        return m();
    }
    public synchronized Map<String, Object> refundByTeacher(String teacherId, String orderNo) {
        Order o = ord(orderNo);
        check(o.orderType == 4 && o.teacherId.equals(teacherId), "无权操作该订单");
        check(o.status == 4, "订单当前状态不能取消");
        check(now() < o.classStart, "课程已开始，不能取消");
        set(o, 5);
        credit(o.userId, o.orderNo, o.price, "订单退款", 4);
        if (startOfDay(now()) == startOfDay(o.classStart)) {
            int penalty = Math.min(acc(teacherId).balance, o.price * sameDayPercent / 100);
            if (penalty > 0) debit(teacherId, o.orderNo, penalty, "当天取消违约金", 6);
        }
        finishRefund(o, "老师取消");
        return m();
    }
    private void finishRefund(Order o, String reason) {
        set(o, 6);
        o.refundTime = now();
        o.refundReason = reason;
        if (o.orderType == 4) setSlotOf(o, 2);
    }

    // =====================================================================================
    // wallet, payment
    private void credit(String id, String orderNo, int fen, String detail, int type) {
        if (fen <= 0) return;
        acc(id).balance += fen;
        tx(id, orderNo, fen, detail, 1, type);
    }
    private void debit(String id, String orderNo, int fen, String detail, int type) {
        acc(id).balance -= fen;
        tx(id, orderNo, fen, detail, 0, type);
    }
    private void tx(String id, String orderNo, int fen, String detail, int showType, int type) {
        Tx t = new Tx();
        t.ownerId = id; t.orderNo = orderNo; t.price = fen; t.detail = detail; t.showType = showType; t.type = type; t.createTime = now();
        txs.add(t);
    }
    public synchronized List<Tx> transactions(String id) {
        List<Tx> r = new ArrayList<>();
        for (int i = txs.size() - 1; i >= 0; i--) if (txs.get(i).ownerId.equals(id)) r.add(txs.get(i));
        return r;
    }
    public synchronized Map<String, Object> accountInfo(String id) { return m("accountNum", acc(id).balance); }
    public synchronized Map<String, Object> accountList(String id, int start, int size) {
        acc(id);
        List<Object> l = new ArrayList<>();
        for (Tx t : transactions(id))
            l.add(m("createTime", t.createTime, "transactDetail", t.detail, "orderNo", t.orderNo, "transactPrice", t.price,
                    "showType", t.showType, "transactType", t.type));
        return page(l, start, size);
    }
    static Map<String, Object> page(List<Object> all, int start, int size) {
        int from = Math.max(0, Math.min(start, all.size())), to = Math.min(all.size(), from + Math.max(size, 0));
        return m("total", all.size(), "list", new ArrayList<>(all.subList(from, to)));
    }

    private int payable(Order o) {
        switch (o.orderType) {
            case 4: check(o.status == 1, o.status == 3 ? "订单已超时取消" : "订单无需支付"); return o.price;
            case 3: check(o.status == 1, "订单无需支付"); return o.orderPrice;
            default: check(o.status == 4, "订单无需支付"); return o.orderPrice;
        }
    }
    private void paid(Order o, int payType, int amount) {
        o.payType = payType; o.payTime = now(); o.price = amount;
        if (o.orderType == 4) { set(o, 4); setSlotOf(o, 4); }
        else if (o.orderType == 3) set(o, 5);
        else { set(o, 6); credit(o.teacherId, o.orderNo, amount, "答疑收入", 5); }
    }
    /** common/pay/account/pay: pay an order from the student's balance. */
    public synchronized Map<String, Object> balancePay(String userId, String orderNo, String orderType, int recordId, int location) {
        Order o = ord(orderNo);
        check(o.userId.equals(userId), "无权操作该订单");
        int kind = o.orderType == 1 || o.orderType == 2 ? 2 : o.orderType;
        check(empty(orderType) || orderType.equals(String.valueOf(kind)), "订单类型不符");
        if (o.orderType == 4) check((recordId == 0 || recordId == o.recordId) && (location == 0 || location == o.location), "订单信息不符");
        int amount = payable(o);
        Account s = acc(userId);
        check(s.balance >= amount, "余额不足，请先充值");
        debit(userId, o.orderNo, amount, "订单支付", 3);
        paid(o, 4, amount);
        return m();
    }
    /** WeChat/Alipay prepay: well-formed data; the order's status and the money move only through markPaid (the payment notify). */
    public synchronized Map<String, Object> prepay(String userId, String orderNo, int kind, boolean wechat) {
        String nonce = randomHex(8);
        MoneyOrder mo = moneyOrders.get(orderNo);
        int amount;
        if (kind == 1) {
            check(mo != null && !mo.withdraw && mo.ownerId.equals(userId), "订单不存在");
            check(mo.status == 0, "订单已支付");
            amount = mo.amount;
        } else {
            Order o = ord(orderNo);
            check(o.userId.equals(userId), "无权操作该订单");
            check((kind == 2 && (o.orderType == 1 || o.orderType == 2)) || kind == o.orderType, "订单类型不符");
            amount = payable(o);
        }
        pendingPayType.put(orderNo, wechat ? 2 : 3);
        if (wechat) {
            String ts = String.valueOf(now() / 1000);
            return m("prePayOrderInfo", m("signMap", m("partnerid", "stand-in-partner", "prepayid", "wx" + orderNo,
                    "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay"), "paySign", randomHex(16)));
        }
        return m("orderStr", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content=" +
                "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + String.format(Locale.US, "%.2f", amount / 100.0) +
                "\"}&nonce=" + nonce + "&sign=" + randomHex(16));
    }
    /** Test hook (the payment notify): a WeChat/Alipay payment for this order (or charge order) succeeded. */
    public synchronized void markPaid(String orderNo) {
        Integer pt = pendingPayType.remove(orderNo);
        int payType = pt == null ? 2 : pt;
        MoneyOrder mo = moneyOrders.get(orderNo);
        if (mo != null) {
            check(!mo.withdraw && mo.status == 0, "订单已支付");
            mo.status = 1;
            credit(mo.ownerId, orderNo, mo.amount, "充值", 1);
            return;
        }
        Order o = ord(orderNo);
        int amount = payable(o);
        tx(o.userId, orderNo, amount, payType == 2 ? "订单支付(微信)" : "订单支付(支付宝)", 0, 3);
        paid(o, payType, amount);
    }
    public synchronized Map<String, Object> chargeCreate(String userId, int chargePrice) {
        try {
            stu(userId);
            check(chargePrice > 0, "请输入正确的充值金额");
        } catch (Refused r) {
            throw new Refused(0, r.getMessage(), m("orderNo", ""));
        }
        MoneyOrder mo = new MoneyOrder();
        mo.orderNo = newOrderNo(5); mo.ownerId = userId; mo.amount = chargePrice;
        moneyOrders.put(mo.orderNo, mo);
        return m("orderNo", mo.orderNo);
    }
    public synchronized MoneyOrder moneyOrder(String orderNo) { return moneyOrders.get(orderNo); }

    public synchronized Map<String, Object> withdrawCreate(String teacherId, int price) {
        Teacher t = tea(teacherId);
        check(price > 0, "请输入正确的提现金额");
        check(price <= t.balance, "余额不足");
        MoneyOrder mo = new MoneyOrder();
        mo.orderNo = newOrderNo(6); mo.ownerId = teacherId; mo.amount = price; mo.withdraw = true;
        moneyOrders.put(mo.orderNo, mo);
        return m("orderNo", mo.orderNo, "wxpay", empty(t.unionId) ? "0" : "1", "alipay", empty(t.aliName) ? "0" : "1",
                "isAuth", t.verified ? 1 : 0);
    }
    public synchronized Map<String, Object> withdraw(String teacherId, String orderNo, boolean ali) {
        Teacher t = tea(teacherId);
        MoneyOrder mo = moneyOrders.get(orderNo);
        check(mo != null && mo.withdraw && mo.ownerId.equals(teacherId), "提现订单不存在");
        check(mo.status == 0, "该提现已处理");
        check(t.verified, "请先完成实名认证");
        check(ali ? !empty(t.aliName) : !empty(t.unionId), ali ? "请先绑定支付宝账号" : "请先绑定微信");
        check(t.balance >= mo.amount, "余额不足");
        mo.status = 1;
        debit(teacherId, orderNo, mo.amount, ali ? "提现到支付宝" : "提现到微信", 2);
        return m();
    }
    public synchronized Map<String, Object> aliBind(String teacherId, String aliName, String realname) {
        Teacher t = tea(teacherId);
        check(!empty(aliName), "请输入支付宝账号");
        check(t.name.equals(nz(realname).trim()), "真实姓名与注册信息不符");
        t.aliName = aliName.trim();
        t.aliRealname = t.name;
        return m();
    }
    public synchronized Map<String, Object> aliAccount(String teacherId) { return m("aliUsername", tea(teacherId).aliName); }

    // =====================================================================================
    // question orders (queue match → order → talk/check)
    /** Called by the queue socket when a teacher accepted a student (E4 needs it). */
    public synchronized void queueAccepted(String studentId, String teacherId, int categoryId, int type) {
        accepted.put(studentId, new String[]{teacherId, String.valueOf(categoryId), String.valueOf(type)});
    }
    public synchronized void queueEnded(String studentId) { accepted.remove(studentId); }
    public synchronized boolean hasOpenQuestion(String userId) {
        sweep();
        for (Order o : orders.values())
            if ((o.orderType == 1 || o.orderType == 2) && o.userId.equals(userId) && o.status >= 1 && o.status <= 2) return true;
        return false;
    }
    public synchronized Map<String, Object> createQuestionOrderMatched(String userId, String teacherId, int categoryId, int type) {
        String[] a = accepted.get(userId);
        check(a != null && a[0].equals(teacherId) && a[1].equals(String.valueOf(categoryId)) && a[2].equals(String.valueOf(type)),
                "未匹配到该老师，请重新提问");
        Order o = createQuestionOrder(userId, teacherId, categoryId, type);
        return m("orderNo", o.orderNo);
    }
    /** The order itself (also a seeding helper: no queue match needed). */
    public synchronized Order createQuestionOrder(String userId, String teacherId, int categoryId, int type) {
        stu(userId); tea(teacherId);
        check(type == 1 || type == 2, "提问类型错误");
        check(!hasOpenQuestion(userId), "您有正在进行的提问");
        check(unpaidQuestion(userId) == null, "您有未支付的提问订单");
        Order o = newOrder(type, userId, teacherId, categoryId, 1);
        if (type == 2) {
            o.basePrice = o.orderPrice = qBasePrice; o.overPrice = qOverPrice; o.maxPrice = qMaxPrice;
        }
        o.limitMins = qLimitMins; o.maxMins = qMaxMins;
        return o;
    }
    private Order unpaidQuestion(String userId) {
        for (Order o : orders.values())
            if ((o.orderType == 1 || o.orderType == 2) && o.userId.equals(userId) && o.status == 4) return o;
        return null;
    }
    public synchronized Map<String, Object> unpayCheck(String userId) {
        stu(userId);
        Order o = unpaidQuestion(userId);
        return m("orderNo", o == null ? "" : o.orderNo);
    }
    public synchronized boolean questionOrderFits(String orderNo, String studentId, String teacherId) {
        Order o = orders.get(orderNo);
        return o != null && (o.orderType == 1 || o.orderType == 2) && o.userId.equals(studentId) && o.teacherId.equals(teacherId) && o.status == 1;
    }
    public synchronized boolean isParticipant(String orderNo, String id, int... types) {
        Order o = orders.get(orderNo);
        if (o == null || !(id.equals(o.userId) || id.equals(o.teacherId))) return false;
        for (int t : types) if (o.orderType == t) return true;
        return false;
    }
    /** talk/check: both sides connected. */
    public synchronized void talkConnected(String orderNo) {
        Order o = ord(orderNo);
        if (o.status == 1) { set(o, 2); o.startTime = now(); }
    }
    /** talk/check `end`: true when this call ended the session (later ends are no-ops). */
    public synchronized boolean talkEnd(String orderNo) {
        Order o = ord(orderNo);
        if (o.status != 1 && o.status != 2) return false;
        long secs = o.status == 2 ? Math.min((now() - o.startTime) / 1000, o.maxMins * 60L) : 0;
        o.workSeconds = secs;
        o.workTime = secs * 1000;
        o.overSeconds = Math.max(0, secs - o.limitMins * 60L);
        if (secs < 60) { set(o, 10); return true; }
        if (o.orderType == 1) { o.orderPrice = 0; o.payTime = now(); set(o, 6); return true; }
        long extraMins = (o.overSeconds + 59) / 60;
        o.orderPrice = (int) Math.min(o.maxPrice, o.basePrice + extraMins * o.overPrice);
        set(o, 4);
        return true;
    }
    public synchronized Map<String, Object> questionInfo(String loginId, String orderNo) {
        Order o = participant(loginId, orderNo);
        check(o.orderType == 1 || o.orderType == 2, "订单类型不符");
        return sessionMap(o);
    }
    Map<String, Object> sessionMap(Order o) {
        Student s = student(o.userId);
        Teacher t = teacher(o.teacherId);
        return m("orderNo", o.orderNo, "userId", o.userId, "teacherId", o.teacherId, "teacherName", t.name, "teacherHead", head(t),
                "studentName", s.name, "studentHead", head(s), "categoryId", o.categoryId, "orderType", o.orderType,
                "orderStatus", o.status, "basePrice", o.basePrice, "orderPrice", o.orderPrice, "overPrice", o.overPrice,
                "maxPrice", o.maxPrice, "maxMins", o.maxMins, "limitMins", o.limitMins, "workSeconds", o.workSeconds,
                "overSeconds", o.overSeconds, "workTime", o.workTime, "price", (float) o.price,
                "payType", o.payType == 0 ? "" : String.valueOf(o.payType), "payOrderNo", "", "prepayId", "",
                "payTime", o.payTime, "refundTime", o.refundTime, "refundReason", o.refundReason, "refundBak", "",
                "refundId", "", "thirdRefundId", "", "createTime", o.createTime, "updateTime", o.updateTime);
    }
    /** E2/E3 pop-ups print these prices raw as yuan, so they are sent in yuan. */
    public synchronized Map<String, Object> queueTeacherInfo(String teacherId, int categoryId) {
        Teacher t = tea(teacherId);
        return m("teachername", t.name, "headImage", head(t), "score", score(t), "goodAt", userMap(t).get("goodAt"),
                "basePrice", qBasePrice / 100, "maxPrice", qMaxPrice / 100, "limitMins", qLimitMins, "maxMins", qMaxMins,
                "orderPrice", qBasePrice / 100, "overPrice", qOverPrice / 100);
    }
    public synchronized Map<String, Object> queueStudentInfo(String userId, int categoryId) {
        Student s = stu(userId);
        int sum = 0, n = 0;   // the student's score: the mean of the stars they have given (5.0 before any)
        for (Order o : orders.values()) if (o.userId.equals(userId) && o.evaluated) { sum += o.score; n++; }
        return m("username", s.name, "headImage", head(s), "score", n == 0 ? 5.0f : (float) sum / n,
                "basePrice", qBasePrice / 100, "maxPrice", qMaxPrice / 100, "limitMins", qLimitMins, "maxMins", qMaxMins,
                "orderPrice", qBasePrice / 100, "overPrice", qOverPrice / 100);
    }
    /** The queue only offers students who could create a question order now. */
    public synchronized boolean mayAsk(String userId) { return !hasOpenQuestion(userId) && unpaidQuestion(userId) == null; }

    // =====================================================================================
    // online tutoring (pool via online/check, lock, order, online/talk)
    public synchronized PoolEntry poolEntry(String teacherId) { sweep(); return pool.get(teacherId); }
    public synchronized boolean onlineJoin(String teacherId, int categoryId, int price) {
        Teacher t = teacher(teacherId);
        if (t == null || categoryId <= 0 || price <= 0) return false;
        PoolEntry p = pool.get(teacherId);
        if (p != null && p.status == 2) return true;   // a reconnect keeps the lock
        if (p == null) { p = new PoolEntry(); p.teacherId = teacherId; p.joinedAt = now(); pool.put(teacherId, p); }
        p.categoryId = categoryId; p.price = price; p.status = 1;
        return true;
    }
    public synchronized void onlineLeave(String teacherId) {
        PoolEntry p = pool.remove(teacherId);
        if (p == null || empty(p.orderNo)) return;
        Order o = orders.get(p.orderNo);
        if (o == null) return;
        if (o.status == 1) set(o, 2);
        else if (o.status == 5) refundOnline(o, "老师已离线");
    }
    private void refundOnline(Order o, String reason) {
        set(o, 6);
        set(o, 7);
        credit(o.userId, o.orderNo, o.price, "订单退款", 4);
        set(o, 8);
        o.refundTime = now();
        o.refundReason = reason;
    }
    /** online/check `status` answer: "1" waiting, "2" locked, "0" not in the pool. */
    public synchronized String onlineStatus(String teacherId) {
        PoolEntry p = poolEntry(teacherId);
        return p == null ? "0" : String.valueOf(p.status);
    }
    private void release(PoolEntry p) { p.status = 1; p.lockedBy = ""; p.orderNo = ""; p.lockedAt = 0; }
    public synchronized Map<String, Object> onlineList(String userId, int categoryId, int size) {
        sweep();
        stu(userId);
        List<Object> l = new ArrayList<>();
        for (PoolEntry p : pool.values()) {
            if (p.status != 1 || p.categoryId != categoryId || l.size() >= Math.max(size, 0)) continue;
            Teacher t = teacher(p.teacherId);
            l.add(m("teacherId", t.id, "teacherName", t.name, "headImageUrl", head(t), "classTime", classTime(t),
                    "goodAt", userMap(t).get("goodAt"), "evaluationScore", score(t), "settingPrice", p.price));
        }
        return m("list", l);
    }
    public synchronized Map<String, Object> onlineLock(String userId, int categoryId, String teacherId) {
        sweep();
        stu(userId);
        PoolEntry p = pool.get(teacherId);
        check(p != null, "老师已离线");
        if (p.status == 2 && p.lockedBy.equals(userId)) return m();
        check(p.status == 1, "老师正在辅导中，请选择其他老师");
        check(p.categoryId == categoryId, "老师未开设该科目");
        p.status = 2; p.lockedBy = userId; p.lockedAt = now(); p.orderNo = "";
        return m();
    }
    public synchronized Map<String, Object> onlineCreate(String userId, String teacherId, int categoryId) {
        sweep();
        PoolEntry p = pool.get(teacherId);
        check(p != null && p.status == 2 && p.lockedBy.equals(userId) && p.categoryId == categoryId, "请先锁定老师");
        if (!empty(p.orderNo)) return m("orderNo", p.orderNo);
        Order o = newOrder(3, userId, teacherId, categoryId, 1);
        o.orderPrice = p.price;
        o.maxMins = 90; o.limitMins = 90;
        p.orderNo = o.orderNo;
        return m("orderNo", o.orderNo);
    }
    public synchronized Map<String, Object> onlineCheck(String userId, int categoryId, String teacherId) {
        sweep();
        PoolEntry p = pool.get(teacherId);
        check(p != null, "老师已离线");
        check(p.lockedBy.equals(userId) && p.categoryId == categoryId, "锁定已失效");
        Order o = orders.get(p.orderNo);
        check(o != null && o.status == 5, "订单未支付");
        return m();
    }
    public synchronized Map<String, Object> onlineInfo(String loginId, String orderNo) {
        Order o = participant(loginId, orderNo);
        check(o.orderType == 3, "订单类型不符");
        return sessionMap(o);
    }
    /** The order a teacher's online/talk socket (orderNo=null) belongs to. */
    public synchronized String activeOnlineOrder(String id) {
        for (Order o : orders.values())
            if (o.orderType == 3 && (o.status == 5 || o.status == 10) && (id.equals(o.teacherId) || id.equals(o.userId))) return o.orderNo;
        return null;
    }
    public synchronized void onlineTalkConnected(String orderNo) {
        Order o = ord(orderNo);
        if (o.status == 5) { set(o, 10); o.startTime = now(); }
    }
    public synchronized boolean onlineTalkEnd(String orderNo) {
        Order o = ord(orderNo);
        PoolEntry p = pool.get(o.teacherId);
        if (o.status == 5) refundOnline(o, "通话未接通");
        else if (o.status == 10) {
            o.workSeconds = (now() - o.startTime) / 1000;
            o.workTime = o.workSeconds * 1000;
            set(o, 11);
            credit(o.teacherId, o.orderNo, o.price, "在线辅导收入", 5);
        } else return false;
        if (p != null && orderNo.equals(p.orderNo)) release(p);
        return true;
    }

    // =====================================================================================
    // lists, evaluation
    public synchronized Map<String, Object> orderList(int kind, String id, boolean asTeacher, int start, int size) {
        sweep();
        acc(id);
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean k = kind == 2 ? (o.orderType == 1 || o.orderType == 2) : o.orderType == kind;
            if (k && id.equals(asTeacher ? o.teacherId : o.userId)) l.add(o);
        }
        Collections.reverse(l);
        List<Object> r = new ArrayList<>();
        for (Order o : l) r.add(kind == 4 ? offlineMap(o) : sessionMap(o));
        return page(r, start, size);
    }
    public synchronized Map<String, Object> evaluate(String userId, String orderNo, int scoreNum, String info) {
        Order o = ord(orderNo);
        check(o.userId.equals(userId), "无权评价该订单");
        check(scoreNum >= 1 && scoreNum <= 5, "请选择评分");
        check(!o.evaluated, "该订单已评价");
        int next = o.orderType == 4 ? (o.status == 8 ? 10 : -1) : o.orderType == 3 ? (o.status == 11 ? 12 : -1) : (o.status == 6 ? 9 : -1);
        check(next > 0, "订单当前状态不能评价");
        o.evaluated = true;
        o.score = scoreNum;
        set(o, next);
        Teacher t = teacher(o.teacherId);
        t.scoreSum += scoreNum;
        t.scoreCount++;
        return m();
    }

    // =====================================================================================
    /** Time-driven transitions: unpaid timeouts, finished lessons, expired locks, unconnected talks. */
    public synchronized void sweep() {
        long now = now();
        for (Order o : orders.values()) {
            if (o.orderType == 4) {
                if (o.status == 1 && now - o.createTime > OFFLINE_PAY_TTL) { set(o, 3); setSlotOf(o, 2); }
                if (o.status == 0 && now >= o.classStart + SLOT_LEN) {
                    set(o, 8);
                    credit(o.teacherId, o.orderNo, o.price, "授课收入", 5);
                }
            } else if (o.orderType == 3) {
                if (o.status == 1 && now - o.createTime > ONLINE_PAY_TTL) {
                    set(o, 2);
                    PoolEntry p = pool.get(o.teacherId);
                    if (p != null && o.orderNo.equals(p.orderNo)) release(p);
                }
            } else if (o.status == 1 && now - o.createTime > TALK_CONNECT_TTL) set(o, 3);
        }
        for (PoolEntry p : pool.values())
            if (p.status == 2 && empty(p.orderNo) && now - p.lockedAt > ONLINE_LOCK_TTL) release(p);
    }
}

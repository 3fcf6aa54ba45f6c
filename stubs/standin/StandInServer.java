// A stand-in for the game operator's servers (account platform, real-name gateway, pay server, update
// file), for running and testing the app here. It is not a rebuild of them: it answers what the app's
// code sends, from state kept in memory, on loopback only. The README lists what it serves.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** Page size of getFeedback and getPayLog (answered as maxCount). */
    static final int PAGE = 10;
    /** Guest minutes before "verify again" (the app computes 60 - totalPlayTs). */
    static final int GUEST_MINUTES = 60;
    /** Play minutes allowed to a verified minor; adults have no limit (leftTs -1). */
    static final int MINOR_MINUTES = 90;
    /** Funcs of the account platform that carry uid + token (PlatformHelper.getLoginedListParams etc.). */
    static final Set<String> LOGGED_IN = Set.of("getVerifyCode", "bindPhone", "unbindSendSms",
            "doUnbindPhone", "changePwd", "addFeedback", "getFeedback", "getPayLog");
    static final Set<String> COUNTED = Set.of("deviceActivate", "deviceRegist", "enterGame", "paySuccess");

    static final class Account { String uid, account, pwd, token, phone = "0"; }
    static final class Identity { String idNum, idName, phone; }
    static final class Order { String orderId, uid, cpOrderId, productName, source; int fee, result; long ts; }
    static final class Feedback { int nid; String uid, phone, content; long ts; }

    private static StandInServer instance;

    private final HttpServer server;
    private final Random random = new SecureRandom();

    /** Setting of channelCheck: channels listed here are not checked (is_open 0, is_openTs 0). */
    public final Set<String> uncheckedChannels = ConcurrentHashMap.newKeySet();

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by account name
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, String> deviceAccounts = new HashMap<>();    // device_id -> account
    private final Map<String, String> codes = new HashMap<>();             // phone -> last SMS code
    private final Map<String, Identity> identities = new HashMap<>();      // account -> verified identity
    private final Map<String, Integer> playMinutes = new HashMap<>();      // account -> minutes played
    private final Map<String, Integer> payTotals = new HashMap<>();        // account -> paySum total
    private final List<Order> orders = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final StringBuilder log = new StringBuilder();
    private int nextUid, nextNid, nextOrder;

    public static synchronized StandInServer get() {
        if (instance == null) instance = new StandInServer();
        return instance;
    }

    private StandInServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the starting thread: start it from a daemon
        // thread so that the stand-in never keeps a JVM alive.
        Thread starter = new Thread(server::start, "stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reset();
    }

    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public String payPrefix() { return base() + "/pay"; }

    public String updateUrl() { return base() + "/update/game.apk"; }

    /** The md5 of the update file, as the game's server gives it with the update's url. */
    public String updateMd5() {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(updateFile())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update file: 300 KB that start as a package does. */
    private static byte[] updateFile() {
        byte[] apk = new byte[300 * 1024];
        new Random(25).nextBytes(apk);
        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4;
        return apk;
    }

    private String verifyUrl() { return base() + "/id_check/json-gateway.php"; }

    /** Points the app's own settings at this stand-in; the pay prefix goes to JediThirdPay.init. */
    public void pointApp() {
        String prefix = base() + "/platform/v1/";
        if (com.almevia.platform.PlatformConst.URL_LOGIN.contains("https://sdk.example/platform/v1/")) {
            com.almevia.platform.PlatformConst.setUrlPrefix(prefix);
        } else {
            com.almevia.platform.PlatformConst.URL_LOGIN = prefix + "entry1.php";
        }
        com.almevia.platform.PlatformConst.URL_AGREEMENT = prefix + "agreementProtocal.html";
        com.almevia.platform.PlatformConst.URL_WEB_NEWS = prefix + "app_news.php";
        com.belvino.realNameVerify.common.CommonUtils.URL_VERIFY = verifyUrl();
    }

    public synchronized void reset() {
        accounts.clear(); byUid.clear(); deviceAccounts.clear(); codes.clear(); identities.clear();
        playMinutes.clear(); payTotals.clear(); orders.clear(); feedback.clear(); counts.clear();
        lastParams.clear(); uncheckedChannels.clear(); log.setLength(0);
        nextUid = 10001; nextNid = 1; nextOrder = 100001;
    }

    public synchronized String drainLog() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    public synchronized int count(String func) { return counts.getOrDefault(func, 0); }

    public synchronized String lastParam(String func, String name) {
        Map<String, String> m = lastParams.get(func);
        return m == null ? null : m.get(name);
    }

    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public synchronized boolean hasAccount(String account) { return accounts.containsKey(account); }

    public synchronized String password(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.pwd;
    }

    public synchronized String phone(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.phone;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/platform/") && post) {
                send(ex, "application/json", platform(form(body)).toString());
            } else if (path.endsWith("/agreementProtocal.html")) {
                send(ex, "text/html", page("用户协议", "<p>欢迎使用本游戏平台。注册即表示您同意遵守平台的用户协议与隐私政策。</p>"
                        + "<p>请妥善保管账号和密码，不要将账号借给他人使用。</p>"));
            } else if (path.endsWith("/app_news.php")) {
                send(ex, "text/html", page("游戏公告", "<p>应用 " + esc(query.get("app_id")) + " 的最新公告：</p>"
                        + "<p>" + esc(LocalDate.now().toString()) + " 服务器运行正常，祝您游戏愉快。</p>"));
            } else if (path.equals("/id_check/json-gateway.php") && post) {
                send(ex, "application/json", gateway(body).toString());
            } else if (path.startsWith("/pay/page/")) {
                send(ex, "text/html", payPage(path.substring("/pay/page/".length()), query.get("order_id")));
            } else if (path.startsWith("/pay/") && post) {
                send(ex, "application/json", pay(path, form(body)).toString());
            } else if (path.equals("/update/game.apk")) {
                synchronized (this) { record("update", query); }
                byte[] apk = updateFile();
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(apk); }
            } else {
                byte[] b = "not found".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, b.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(b); }
            }
        } catch (IOException e) {
            // the client went away (AppUpdate reads only the size of the first GET)
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void record(String func, Map<String, String> params) {
        counts.merge(func, 1, Integer::sum);
        lastParams.put(func, params);
        String who = "";
        for (String k : new String[] {"account", "uid", "cp_uid", "device_id", "order_id"}) {
            if (params.get(k) != null && who.isEmpty()) who = " " + k + "=" + params.get(k);
        }
        log(func + who);
    }

    private void log(String line) {
        log.append(line).append('\n');
    }

    private String sms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        log("短信验证码 " + phone + ": " + code);
        return code;
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String html) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + html + "</body></html>";
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    // ---- account platform ----

    private synchronized JSONObject platform(Map<String, String> f) throws JSONException {
        String func = f.getOrDefault("func", "");
        record(func, f);
        Account me = null;
        if (LOGGED_IN.contains(func)) {
            me = byUid.get(f.get("uid"));
            if (me == null || me.token == null || !me.token.equals(f.get("token"))) {
                return answer(1, "登录已失效，请重新登录");
            }
        }
        if (COUNTED.contains(func)) return answer(0, "ok");
        String account = f.getOrDefault("account", "");
        String pwd = f.getOrDefault("pwd", "");
        String phone = f.getOrDefault("phone", "");
        String code = f.getOrDefault("code", "");
        Account a = accounts.get(account);
        switch (func) {
            case "quickDeviceRegist": {
                String device = f.getOrDefault("device_id", "");
                a = accounts.get(deviceAccounts.get(device));
                if (a == null) {
                    String name;
                    do { name = "jd" + String.format("%08d", random.nextInt(100_000_000)); } while (accounts.containsKey(name));
                    a = newAccount(name, String.format("%06d", random.nextInt(1_000_000)));
                    deviceAccounts.put(device, name);
                }
                return loggedIn(a, "登录成功").put("pwd", a.pwd);
            }
            case "regist":
                if (account.isEmpty() || pwd.isEmpty()) return answer(1, "账号密码不能为空");
                if (a != null) return answer(1, "账号已存在");
                return loggedIn(newAccount(account, pwd), "注册成功");
            case "login":
                if (a == null) return answer(1, "账号不存在");
                if (!a.pwd.equals(pwd)) return answer(1, "密码错误");
                return loggedIn(a, "登录成功");
            case "findPwdSendSms":
                if (a == null) return answer(1, "账号不存在");
                if ("0".equals(a.phone)) return answer(1, "该账号未绑定手机，请联系客服");
                sms(a.phone);
                return answer(0, "验证码已发送至绑定手机 " + a.phone.substring(0, 3) + "****" + a.phone.substring(a.phone.length() - 4));
            case "doForgetNewPwd":
                if (a == null) return answer(1, "账号不存在");
                if ("0".equals(a.phone) || !code.equals(codes.get(a.phone))) return answer(1, "验证码错误");
                if (pwd.isEmpty()) return answer(1, "密码不能为空");
                codes.remove(a.phone);
                a.pwd = pwd;
                return loggedIn(a, "密码修改成功");
            case "realNameAuth": {
                if (a == null) return answer(1, "账号不存在");
                String name = f.getOrDefault("real_name", "").trim();
                if (name.isEmpty()) return answer(1, "姓名不能为空");
                if (age(f.get("idcard")) < 0) return answer(1, "身份证号码无效");
                identities.put(account, identity(f.get("idcard"), name, a.phone));
                return answer(0, "实名认证成功");
            }
            case "getVerifyCode":
                if (!phone.matches("\\d{11}")) return answer(1, "手机号格式错误");
                sms(phone);
                return answer(0, "验证码已发送");
            case "bindPhone":
                if (!"0".equals(me.phone)) return answer(1, "账号已绑定手机");
                if (!phone.matches("\\d{11}") || !code.equals(codes.get(phone))) return answer(1, "验证码错误");
                codes.remove(phone);
                me.phone = phone;
                return answer(0, "绑定成功");
            case "unbindSendSms":
                if ("0".equals(me.phone)) return answer(1, "账号未绑定手机");
                if (!me.phone.equals(phone)) return answer(1, "手机号与绑定的不一致");
                sms(phone);
                return answer(0, "验证码已发送");
            case "doUnbindPhone":
                if ("0".equals(me.phone)) return answer(1, "账号未绑定手机");
                if (!code.equals(codes.get(me.phone))) return answer(1, "验证码错误");
                codes.remove(me.phone);
                me.phone = "0";
                return answer(0, "解绑成功");
            case "changePwd": {
                String pwdNew = f.getOrDefault("pwdnew", "");
                if (!me.pwd.equals(pwd)) return answer(1, "原密码错误");
                if (pwdNew.isEmpty()) return answer(1, "新密码不能为空");
                me.pwd = pwdNew;
                return answer(0, "密码修改成功");
            }
            case "addFeedback": {
                String content = f.getOrDefault("content", "").trim();
                if (content.length() < 10) return answer(1, "反馈内容至少10个字");
                Feedback fb = new Feedback();
                fb.nid = nextNid++; fb.uid = me.uid; fb.phone = phone; fb.content = content; fb.ts = now();
                feedback.add(fb);
                return answer(0, "提交成功，我们会尽快处理");
            }
            case "getFeedback": {
                int min = toInt(f.get("min_nid"));
                JSONArray list = new JSONArray();
                for (int i = feedback.size() - 1; i >= 0 && list.length() < PAGE; i--) {
                    Feedback fb = feedback.get(i);
                    if (!fb.uid.equals(me.uid) || (min > 0 && fb.nid >= min)) continue;
                    String title = fb.content.length() > 20 ? fb.content.substring(0, 20) + "…" : fb.content;
                    list.put(new JSONObject().put("nid", String.valueOf(fb.nid)).put("title", esc(title))
                            .put("ts", String.valueOf(fb.ts)).put("new_to_user", "0"));
                }
                return answer(0, "ok").put("count", list.length()).put("maxCount", PAGE).put("feedback", list);
            }
            case "getPayLog": {
                long last = toInt(f.get("count"));
                JSONArray list = new JSONArray();
                for (int i = orders.size() - 1; i >= 0 && list.length() < PAGE; i--) {
                    Order o = orders.get(i);
                    if (!me.uid.equals(o.uid) || (last > 0 && Long.parseLong(o.orderId) >= last)) continue;
                    list.put(new JSONObject().put("order_id", o.orderId).put("cp_product_name", o.productName)
                            .put("cp_pay_fee", String.valueOf(o.fee)).put("ts_payed", String.valueOf(o.ts))
                            .put("cp_result", String.valueOf(o.result)).put("source", o.source));
                }
                return answer(0, "ok").put("count", list.length()).put("maxCount", PAGE).put("paylog", list);
            }
            default:
                return answer(1, "未知接口");
        }
    }

    private Account newAccount(String name, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.pwd = pwd;
        accounts.put(name, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** A login answer with a fresh token. */
    private JSONObject loggedIn(Account a, String msg) throws JSONException {
        a.token = token();
        return answer(0, msg).put("uid", a.uid).put("token", a.token).put("account", a.account).put("phone", a.phone);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- real-name gateway ----

    /** The body is "func=..&param=<json>&pid=..&sign=.." with param url-encoded (the verify forms) or not. */
    private synchronized JSONArray gateway(String body) throws JSONException {
        int p = body.indexOf("&param="), d = body.lastIndexOf("&pid="), s = body.lastIndexOf("&sign=");
        if (!body.startsWith("func=") || p < 0 || d < p || s < d) {
            return new JSONArray().put(0).put(answer(1, "请求格式错误"));
        }
        String func = body.substring(5, p), json = body.substring(p + 7, d);
        if (!json.startsWith("{")) json = URLDecoder.decode(json, StandardCharsets.UTF_8);
        JSONObject param = new JSONObject(json);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Iterator<String> it = param.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put(k, param.optString(k));
        }
        fields.put("pid", body.substring(d + 5, s));
        fields.put("sign", body.substring(s + 6));
        record(func, fields);
        return new JSONArray().put(1).put(gatewayFunc(func, param));
    }

    private JSONObject gatewayFunc(String func, JSONObject param) throws JSONException {
        String account = param.optString("account", "");
        switch (func) {
            case "channelCheck": {
                int open = uncheckedChannels.contains(param.optString("channel", "")) ? 0 : 1;
                return answer(0, "success").put("data", new JSONObject().put("is_open", open).put("is_openTs", open));
            }
            case "accountCheck":
                if (!identities.containsKey(account)) return answer(1, "未实名认证");
                return answer(0, "success").put("data", verifiedData(account));
            case "beginCert": {
                String name = param.optString("idName", "").trim();
                String idNum = param.optString("idNum", "").trim();
                if (name.isEmpty()) return answer(1, "姓名不能为空");
                if (age(idNum) < 0) return answer(1, "身份证号码无效");
                identities.put(account, identity(idNum, name, param.optString("phone", "")));
                return answer(0, "认证成功").put("data", verifiedData(account));
            }
            case "visitorLogin":
                return answer(0, "success").put("data", new JSONObject().put("ts", now())
                        .put("totalPlayTs", Math.min(GUEST_MINUTES, playMinutes.getOrDefault(account, 0))));
            case "playTsSum": {
                int total = playMinutes.merge(account, Math.max(0, param.optInt("playTs")), Integer::sum);
                return answer(0, "success").put("data", new JSONObject().put("totalPlayTs", total));
            }
            case "paySum": {
                int total = payTotals.merge(account, Math.max(0, param.optInt("pay")), Integer::sum);
                return answer(0, "success").put("data", new JSONObject().put("totalPay", total));
            }
            default:
                return answer(1, "未知接口");
        }
    }

    private static Identity identity(String idNum, String idName, String phone) {
        Identity id = new Identity();
        id.idNum = idNum; id.idName = idName; id.phone = phone;
        return id;
    }

    /** Age from an 18-character ID's birth date (positions 7-14), or -1 when the ID is not valid. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now();
            return birth.getYear() < 1900 || birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** isPlay/isPay are 1 where allowed; minors by the age bands of JediRealNameVerifyHelper.doPayQuery. */
    private JSONObject verifiedData(String account) throws JSONException {
        Identity id = identities.get(account);
        int age = age(id.idNum);
        int played = playMinutes.getOrDefault(account, 0), paid = payTotals.getOrDefault(account, 0);
        boolean minor = age < 18;
        int isPay = age < 8 ? 0 : age < 16 ? (paid < 200 ? 1 : 0) : age < 18 ? (paid < 400 ? 1 : 0) : 1;
        return new JSONObject().put("isPlay", minor && played >= MINOR_MINUTES ? 0 : 1).put("isPay", isPay)
                .put("age", age).put("totalPay", paid).put("ts", now()).put("totalPlayTs", played)
                .put("leftTs", minor ? Math.max(0, MINOR_MINUTES - played) : -1).put("isHoliday", 0)
                .put("idNum", id.idNum).put("idName", id.idName);
    }

    // ---- pay server ----

    private synchronized JSONObject pay(String path, Map<String, String> f) throws JSONException {
        String source = path.startsWith("/pay/epay/") ? "epay" : path.startsWith("/pay/weixin_new/") ? "weixin"
                : path.startsWith("/pay/alipay/") ? "alipay" : null;
        if (source == null) return answer(0, "未知接口");
        record(source, f);
        String cpOrderId = f.getOrDefault("cp_order_id", "").trim();
        int fee = toInt(f.get("cp_pay_fee"));
        if (cpOrderId.isEmpty()) return answer(0, "缺少订单号");
        if (fee <= 0) return answer(0, "支付金额错误");
        Order o = new Order();
        o.orderId = String.valueOf(nextOrder++);
        o.uid = f.getOrDefault("cp_uid", "");
        o.cpOrderId = cpOrderId;
        o.productName = f.getOrDefault("cp_product_name", "");
        o.fee = fee;
        o.source = source;
        o.ts = now();
        orders.add(o);
        log("订单 " + o.orderId + " (" + source + ") uid=" + o.uid + " fee=" + fee);
        JSONObject r = answer(1, "下单成功").put("order_id", o.orderId);
        if (source.equals("alipay")) {
            return r.put("data", "out_trade_no=" + o.orderId + "&subject=" + URLEncoder.encode(o.productName, StandardCharsets.UTF_8)
                    + "&total_amount=" + String.format("%d.%02d", fee / 100, fee % 100) + "&cp_order_id="
                    + URLEncoder.encode(cpOrderId, StandardCharsets.UTF_8));
        }
        return r.put("url", payPrefix() + "/page/" + source + "?order_id=" + o.orderId);
    }

    /** The epay/weixin page: visiting it pays the order; the epay page then calls the app's js.onSuccess(). */
    private synchronized String payPage(String source, String orderId) {
        Order o = null;
        for (Order x : orders) if (x.orderId.equals(orderId) && x.source.equals(source)) o = x;
        String title = source.equals("epay") ? "网银支付" : "微信支付";
        if (o == null) return page(title, "<p>订单不存在</p>");
        o.result = 1;
        o.ts = now();
        log("支付完成 " + o.orderId + " (" + source + ")");
        String script = source.equals("epay") ? "<script>if (window.js) { js.onSuccess(); }</script>" : "";
        return page(title, "<p>订单号：" + o.orderId + "</p><p>商品：" + esc(o.productName) + "</p><p>金额："
                + String.format("%d.%02d", o.fee / 100, o.fee % 100) + "元</p><p>支付成功</p>" + script);
    }
}

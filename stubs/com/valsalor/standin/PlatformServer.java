/*
 * Stand-in for the platform server (account, pay, crash-report, floating-menu and ad servers),
 * which can't be had here. A small HTTP server on a free loopback port; its answers follow from
 * the requests and the accounts, codes, tickets and orders it holds. Codes it "sends" by SMS go
 * to the outbox `sms` instead of a phone. Ad requests reach it through the JVM's HTTP proxy
 * setting, under their own host and path.
 */
package com.valsalor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class PlatformServer {
    /** The salt the client adds before hashing a password; the server hashes one-click passwords alike. */
    private static final String SALT = "<PASSWORD_SALT>";
    private static final String[][] CHANNELS = {{"alipay", "支付宝"}, {"wechat", "微信"}, {"unionpay", "银联"},
            {"qqwallet", "QQ钱包"}};

    public static class Account {
        public final String uid;
        public String passwordHash;
        public String phone;
        public String realName;

        public Account(String uid, String passwordHash) {
            this.uid = uid;
            this.passwordHash = passwordHash;
        }
    }

    // server policy, set by its operator (the tests)
    public volatile boolean requirePhone;
    public volatile boolean requireRealName;
    public volatile boolean forceChecks;
    public volatile boolean maintenance;
    public volatile int report;
    public volatile String redirect;
    public volatile String message;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** phone number or account name -> the last code sent to it */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<String> adEvents = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();

    private final Map<String, String> pendingPhone = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> adTokens = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final HttpServer server;
    private final String base;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getInitUrl() {
        return base + "/sdk/init";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestURI().getHost();
        try {
            if (path.startsWith("/icon/")) {
                send(exchange, "image/png", icon(path));
                return;
            }
            if (path.startsWith("/page/")) {
                send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(6)
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = "staging.example".equals(host) ? ad(path, params) : sdk(path, params);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject sdk(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/sdk/init":
                return init(p);
            case "/sdk/register":
                if (empty(p.get("account")) || empty(p.get("password"))) {
                    return result(0, "账号和密码不能为空");
                }
                if (accounts.containsKey(p.get("account"))) {
                    return result(0, "账号已存在");
                }
                accounts.put(p.get("account"), new Account(String.valueOf(sequence.incrementAndGet()), p.get("password")));
                return result(1, "注册成功");
            case "/sdk/login":
                return login(p);
            case "/sdk/phone/code": {
                Account account = byUid(p.get("uid"));
                if (account == null || empty(p.get("tel"))) {
                    return result(0, "请先登录");
                }
                pendingPhone.put(account.uid, p.get("tel"));
                sms.put(p.get("tel"), code());
                return result(1, "短信已发送");
            }
            case "/sdk/phone/bind": {
                Account account = byUid(p.get("uid"));
                String phone = account == null ? null : pendingPhone.get(account.uid);
                if (phone == null || !sms.getOrDefault(phone, "").equals(p.get("code"))) {
                    return result(0, "验证码错误");
                }
                account.phone = phone;
                pendingPhone.remove(account.uid);
                sms.remove(phone);
                return result(1, "绑定成功");
            }
            case "/sdk/realname": {
                Account account = byUid(p.get("uid"));
                if (account == null) {
                    return result(0, "请先登录");
                }
                if (empty(p.get("realname")) || p.get("IDcard") == null || !p.get("IDcard").matches("\\d{17}[\\dXx]")) {
                    return result(0, "身份证号码有误");
                }
                account.realName = p.get("realname");
                return result(1, "认证成功");
            }
            case "/sdk/pwd/code":
                if (!accounts.containsKey(p.getOrDefault("account", ""))) {
                    return result(0, "账号不存在");
                }
                sms.put(p.get("account"), code());
                return result(1, "短信已发送");
            case "/sdk/pwd/check": {
                String account = p.getOrDefault("account", "");
                if (!sms.getOrDefault(account, "-").equals(p.get("code"))) {
                    return result(0, "验证码错误");
                }
                sms.remove(account);
                String ticket = "t" + sequence.incrementAndGet();
                tickets.put(ticket, account);
                return result(1, "验证成功").put("data", new JSONObject().put("token", ticket));
            }
            case "/sdk/pwd/change": {
                String account = tickets.remove(p.getOrDefault("token", ""));
                if (account == null || empty(p.get("password"))) {
                    return result(0, "验证已失效");
                }
                accounts.get(account).passwordHash = p.get("password");
                return result(1, "修改成功");
            }
            case "/sdk/quick": {
                String name = "ll" + sequence.incrementAndGet();
                String origin = Integer.toString(100000 + Math.floorMod(name.hashCode() * 7919, 900000));
                Account account = new Account(String.valueOf(sequence.incrementAndGet()), md5(origin + SALT));
                accounts.put(name, account);
                return result(1, "注册成功").put("data", new JSONObject().put("uid", account.uid)
                        .put("token", token(account)).put("account", name).put("password", account.passwordHash)
                        .put("origin", origin).put("floating", 1));
            }
            case "/sdk/order":
                return order(p);
            case "/sdk/report":
                synchronized (reports) {
                    reports.add(p);
                }
                return result(1, "ok");
            case "/sdk/floating": {
                if (!tokens.containsKey(p.getOrDefault("token", ""))) {
                    return result(0, "请先登录");
                }
                JSONArray buttons = new JSONArray()
                        .put(new JSONObject().put("icon", base + "/icon/realname.png").put("url", "llgame://realname").put("desc", "实名认证"))
                        .put(new JSONObject().put("icon", base + "/icon/telephone.png").put("url", "llgame://telephone").put("desc", "绑定手机"))
                        .put(new JSONObject().put("icon", base + "/icon/service.png").put("url", base + "/page/service").put("desc", "客服"));
                return result(1, "ok").put("data", new JSONObject().put("buttons", buttons));
            }
            default:
                return null;
        }
    }

    private JSONObject init(Map<String, String> p) throws JSONException {
        if (maintenance) {
            return result(2, "服务器维护中");
        }
        if (empty(p.get("version"))) {
            return result(0, "参数错误");
        }
        String[][] apis = {{"i101", "/sdk/register"}, {"i102", "/sdk/login"}, {"i103", "/sdk/phone/code"},
                {"i104", "/sdk/phone/bind"}, {"i106", "/sdk/realname"}, {"i107", "/sdk/pwd/code"},
                {"i108", "/sdk/pwd/check"}, {"i109", "/sdk/pwd/change"}, {"i110", "/sdk/quick"},
                {"i201", "/sdk/order"}, {"i202", "/page/pay"}, {"i301", "/page/terms"}, {"i302", "/sdk/report"},
                {"i501", "/sdk/floating"}, {"h5url", "/page/h5"}};
        JSONObject data = new JSONObject().put("notice", "欢迎来到游戏").put("report", report);
        for (String[] api : apis) {
            data.put(api[0], b64(base + api[1]));
        }
        if (redirect != null) {
            data.put("redirect", b64(redirect)).put("message", message);
        }
        return result(1, "初始化成功").put("data", data);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String decoded;
        try {
            decoded = new String(Base64.getUrlDecoder().decode(p.getOrDefault("data", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return result(0, "参数错误");
        }
        Map<String, String> auth = form(decoded);
        Account account = accounts.get(auth.getOrDefault("a", ""));
        if (account == null || !account.passwordHash.equals(auth.get("p"))) {
            return result(0, "账号或密码错误");
        }
        String channelExt = Base64.getEncoder().encodeToString(("channel=1&uid=" + account.uid).getBytes(StandardCharsets.UTF_8));
        return result(1, "登录成功").put("data", new JSONObject().put("uid", account.uid).put("token", token(account))
                .put("telephone", requirePhone && account.phone == null ? 1 : 0)
                .put("IDcard", requireRealName && account.realName == null ? 1 : 0)
                .put("floating", 1).put("channel_ext", channelExt));
    }

    private JSONObject order(Map<String, String> p) throws JSONException {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return result(0, "用户不存在");
        }
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result(0, "金额错误");
        }
        String orderId = "o" + sequence.incrementAndGet();
        synchronized (orders) {
            Map<String, String> order = new HashMap<>(p);
            order.put("order_id", orderId);
            orders.add(order);
        }
        int condition = (requireRealName && account.realName == null ? 1 : 0) + (requirePhone && account.phone == null ? 2 : 0);
        JSONArray select = new JSONArray();
        for (String[] channel : CHANNELS) {
            select.put(new JSONObject().put("mode", 1).put("view", channel[1]).put("icon", base + "/icon/" + channel[0] + ".png")
                    .put("url", base + "/page/pay?channel=" + channel[0] + "&order=" + orderId + "&amount=" + amount));
        }
        return result(1, "ok").put("data", new JSONObject().put("mode", 1).put("order_id", orderId)
                .put("condition", condition).put("force", forceChecks ? 1 : 0).put("select", select));
    }

    private JSONObject ad(String path, Map<String, String> p) throws JSONException {
        synchronized (adEvents) {
            adEvents.add(path);
        }
        switch (path) {
            case "/api/init":
                if (empty(p.get("device_id")) || empty(p.get("app_id"))) {
                    return result(0, "参数错误");
                }
                String token = md5(p.get("device_id") + p.get("app_id"));
                adTokens.put(token, p.get("device_id"));
                return result(1, "ok").put("token", token);
            case "/api/login_c1":
            case "/api/register_c1":
                return adTokens.containsKey(p.getOrDefault("token", "")) ? result(1, "ok") : result(0, "token无效");
            default:
                return null;
        }
    }

    private String token(Account account) {
        String token = md5(account.uid + ":" + sequence.incrementAndGet());
        tokens.put(token, account.uid);
        return token;
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private String code() {
        return Integer.toString(100000 + sequence.incrementAndGet() % 900000);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A 32x32 PNG: a filled circle whose colour follows from the icon's name. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.7f, 0.9f)));
        g.fillOval(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

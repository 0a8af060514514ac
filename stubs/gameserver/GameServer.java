/*
 * Stand-in for the game's server (not to be had here): a plain HTTP server on 127.0.0.1 that
 * answers every path the SDK calls with the envelope the SDK reads,
 * {"code":"0","message":"...","data":{...}} (code as a JSON string). It keeps in memory what the
 * requests create (accounts, a token per login, orders, roles, messages, SMS codes, crash reports)
 * and answers from that; it says no (code not "0") where a request names what it does not hold.
 * Secret fields arrive in "__security" and are read with the SDK's own HTTP plug-in. Every order
 * stays unpaid. Tests and the example launcher start it and point the SDK's host setting at it.
 */
package gameserver;

import com.dorvivia.plugin.channel.okhttp.HttpPlugin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {

    /** One player account. */
    public static final class Account {
        public final String uid;
        public String name;
        public String password;
        public String mobile = "";
        public String idNo = "";
        public String realname = "";
        public String unionId = "";
        public String openId = "";
        public String nickname = "";
        public String headimgurl = "";
        public boolean register = true;
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<JSONObject> coupons = new ArrayList<>();
        public final Map<Integer, String> giftCodes = new HashMap<>();

        Account(String uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    /** The packages this server serves; init and active refuse any other pkgid. */
    public final List<String> packages = new ArrayList<>(Collections.singletonList("pkg-ac3a344fc2d3b7f5"));
    /** The init configuration sent to the SDK (CJInit / PJInit "data"); tests may change it. */
    public final JSONObject config;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new HashMap<>();
    /** Orders by oid: uid, fee, product, productId, payWay, state (1 unpaid, 2 paid, 3 closed). */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** The last SMS code sent to each mobile number (the SMS a player would read). */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer mServer;
    private final AtomicInteger mIds = new AtomicInteger(10000);
    private final Random mRandom = new Random();
    private static GameServer sShared;

    public GameServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        config = defaultConfig();
    }

    /** One server for the whole process, started on first use. */
    public static synchronized GameServer shared() throws IOException {
        if (sShared == null) {
            sShared = new GameServer();
            sShared.start();
        }
        return sShared;
    }

    public void start() {
        mServer.start();
    }

    /** The base URL, ending in "/", for the SDK's host setting. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    private JSONObject defaultConfig() {
        try {
            JSONObject stats = new JSONObject().put("disableReyun", true).put("disableToutiao", true)
                    .put("disableGdt", true).put("disableKuaishou", true);
            JSONObject pkg = new JSONObject().put("versionCode", 0).put("versionName", "").put("url", "")
                    .put("description", "").put("size", 0).put("forceUpdate", 0).put("md5", "")
                    .put("appId", "").put("shareUrl", url() + "share");
            return new JSONObject().put("notice", "").put("loginWay", 0).put("avoidIndulge", 0)
                    .put("forceAvoidIndulge", 0).put("userProtocalUrl", url() + "agreement")
                    .put("channelPlugins", new JSONArray()).put("publishPlugins", new JSONArray())
                    .put("package", pkg).put("stats", stats).put("showWxChatPay", true)
                    .put("servicePP", "10000").put("servicePPName", "客服QQ").put("servicePPUrl", url() + "service")
                    .put("gamePPGroup", "20000").put("gamePPGroupUrl", url() + "group")
                    .put("weiboUrl", url() + "weibo").put("weiboName", "官方微博").put("weiboUid", "30000")
                    .put("wPublicAccount", "game").put("wPublicAccountName", "官方公众号")
                    .put("adList", new JSONArray()
                            .put(ad("fengfei", "gdt-app", "gdt-code", 1, "video_gold"))
                            .put(ad("chuanshanjia", "tt-app", "tt-code", 2, "video_diamond")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ad(String platform, String appId, String codeId, int id, String position) throws JSONException {
        return new JSONObject().put("platform", new JSONObject().put("name", platform)
                .put("config", new JSONObject().put("appId", appId).put("appKey", appId + "-key"))
                .put("ads", new JSONObject().put("codeId", codeId).put("key", "").put("id", id)))
                .put("showStyle", 1).put("maxNum", 5).put("position", position);
    }

    // ------------------------------------------------------------------------------------------
    // transport

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        paths.add(path);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("application/json")) {
            try {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException ignored) {
            }
        } else if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(multipart(new String(body, StandardCharsets.ISO_8859_1)));
        }
        if (params.containsKey("__security")) {
            try {
                JSONObject secret = new JSONObject(HttpPlugin.decrypt(params.get("__security")));
                for (Iterator<String> keys = secret.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key.replaceFirst("^__", ""), secret.getString(key));
                }
            } catch (JSONException ignored) {
            }
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String pkgid = exchange.getRequestHeaders().getFirst("pkgid");
        String answer;
        String contentType = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if (path.startsWith("/pay/page") || path.equals("/agreement")) {
                    answer = path.equals("/agreement") ? "<html><body><h3>用户协议</h3><p>星辰乐园用户协议</p></body></html>" : payPage(params);
                    contentType = "text/html; charset=utf-8";
                } else {
                    answer = route(path, params, token == null ? null : tokens.get(token), pkgid).toString();
                }
            }
        } catch (Exception e) {
            answer = "{\"code\":\"500\",\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (path.startsWith("/download/")) {
            bytes = download(path);
            contentType = "application/vnd.android.package-archive";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file to download (an update or a plug-in): 64 KiB that name it. */
    private static byte[] download(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] line = (path + "\n").getBytes(StandardCharsets.UTF_8);
        while (out.size() < 64 * 1024) out.write(line, 0, line.length);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The text parts of a multipart body, and "image" with the size of an uploaded file. */
    private static Map<String, String> multipart(String body) {
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split("--[^\\r\\n]+\\r\\n")) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4).replaceAll("\\r\\n(--.*)?$", "");
            parts.put(key, part.contains("filename=") ? String.valueOf(value.length()) : value);
        }
        return parts;
    }

    // ------------------------------------------------------------------------------------------
    // answers

    private static JSONObject ok(String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", "0").put("message", message).put("data", data == null ? new JSONObject() : data);
    }

    private static JSONObject no(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private JSONObject route(String path, Map<String, String> p, Account user, String pkgid) throws JSONException {
        String layer = path.replaceFirst("^/v2/(own|hardcore|publish)/", "/v2/x/");
        if (layer.equals("/v2/x/android/init") || layer.equals("/v2/x/active")) {
            if (!packages.contains(pkgid)) return no("1001", "未知的游戏包:" + pkgid);
            return layer.endsWith("init") ? ok("success", config) : ok("激活成功", null);
        }
        switch (path) {
            case "/data.json":
                return no("1002", "没有备用地址");
            case "/v2/server/devicelisten":
            case "/v2/own/ads/stats":
            case "/v2/server/downloadstatus":
            case "/v2/addons/normal-exit":
                return ok("success", null);
            case "/v2/common/error-report":
                reports.add(p);
                return ok("已收到", null);
            case "/v2/server/ad-nofity-client/fengfei/async":
            case "/v2/server/payment-nofity/huawei/async": {
                JSONObject order = p.get("oid") == null ? null : orders.get(p.get("oid"));
                if (order == null) return no("1201", "订单不存在");
                order.put("rewarded", true);
                return ok("success", new JSONObject().put("oid", order.getString("oid")));
            }
            case "/v2/own/user/login": {
                Account account = accounts.get(p.get("name"));
                if (account == null) return no("1101", "账号不存在");
                if (!account.password.equals(p.get("password"))) return no("1102", "密码错误");
                account.register = false;
                return login(account, "登录成功");
            }
            case "/v2/own/user/login/auto":
                if (user == null || !user.uid.equals(p.get("uid"))) return no("401", "登录已失效,请重新登录");
                user.register = false;
                return login(user, "登录成功");
            case "/v2/own/user/register/name":
                if (empty(p.get("name")) || empty(p.get("password"))) return no("1103", "账号和密码不能为空");
                if (accounts.containsKey(p.get("name"))) return no("1104", "账号已存在");
                return login(create(p.get("name"), p.get("password")), "注册成功");
            case "/v2/own/user/register/mobile": {
                if (!code(p)) return no("1105", "验证码错误");
                if (byMobile(p.get("mobile")) != null) return no("1106", "手机号已注册");
                Account account = create(p.get("mobile"), p.get("password"));
                account.mobile = p.get("mobile");
                return login(account, "注册成功");
            }
            case "/v2/own/user/password/reset-by-mobile": {
                Account account = byMobile(p.get("mobile"));
                if (account == null) return no("1107", "手机号未注册");
                if (!code(p)) return no("1105", "验证码错误");
                account.password = p.get("password");
                return ok("密码已重置", null);
            }
            case "/v2/own/sms/register/send":
                if (byMobile(p.get("mobile")) != null) return no("1106", "手机号已注册");
                return sms(p.get("mobile"));
            case "/v2/own/sms/forgot-password/send":
                if (byMobile(p.get("mobile")) == null) return no("1107", "手机号未注册");
                return sms(p.get("mobile"));
            case "/v2/own/user/login/wechat": {
                if (empty(p.get("code"))) return no("1108", "微信授权失败");
                // WeChat's own sign-in codes are opaque and a game server trades them with WeChat
                // for the player's ids; this server reads the text before the first dot as the
                // WeChat user instead. With codes shaped "<user>.<nonce>", every sign-in from one
                // device gives the same unionId "union-<user>" and so reaches the same account.
                String wechatUser = p.get("code").split("\\.")[0];
                Account account = byUnionId("union-" + wechatUser);
                if (account == null) {
                    account = create("wx" + wechatUser, Integer.toString(100000 + mRandom.nextInt(900000)));
                    account.unionId = "union-" + wechatUser;
                    account.nickname = "微信用户" + wechatUser;
                } else {
                    account.register = false;
                }
                return login(account, "登录成功");
            }
            case "/v2/own/user/login/wechat-unionid": {
                Account account = byUnionId(p.get("unionId"));
                if (account == null) return no("1109", "微信账号不存在");
                account.register = false;
                return login(account, "登录成功");
            }
            case "/v2/hardcore/login/openid":
            case "/v2/hardcore/login":
                return channelLogin(p);
            case "/v2/publish/login": {
                JSONObject answer = channelLogin(p);
                if (!"0".equals(answer.getString("code"))) return answer;
                JSONObject data = answer.getJSONObject("data");
                data.getJSONObject("user").put("token", data.getString("token"));
                return answer;
            }
            default:
        }
        if (user == null) return no("401", "登录已失效,请重新登录");
        return session(path, p, user);
    }

    /** The calls that need a logged-in user. */
    private JSONObject session(String path, Map<String, String> p, Account user) throws JSONException {
        switch (path) {
            case "/v2/own/user/heart-beat": {
                JSONObject beat = new JSONObject().put("interval", 60).put("showIdentify", 0);
                if (config.has("lamp")) beat.put("lamp", config.getJSONObject("lamp"));
                if (minor(user)) beat.put("showMinorLoginNotice", minorNotice());
                return ok("success", beat);
            }
            case "/v2/own/user/real-name":
                if (empty(p.get("realname")) || !String.valueOf(p.get("idNo")).matches("\\d{17}[\\dXx]")) {
                    return no("1110", "请输入正确的姓名和身份证号");
                }
                user.realname = p.get("realname");
                user.idNo = p.get("idNo");
                return ok("认证成功", null);
            case "/v2/own/user/password/change":
                if (!user.password.equals(p.get("originalPassword"))) return no("1102", "原密码错误");
                user.password = p.get("newPassword");
                return ok("密码修改成功", null);
            case "/v2/own/user/bind-mobile/send":
                return sms(p.get("mobile"));
            case "/v2/own/user/bind-mobile":
                if (!code(p)) return no("1105", "验证码错误");
                user.mobile = p.get("mobile");
                return ok("绑定成功", null);
            case "/v2/own/user/bind-wechat": {
                if (empty(p.get("code"))) return no("1108", "微信授权失败");
                // As in the WeChat login above, no exchange with WeChat happens: the user part of
                // the code becomes the unionId, nickname and avatar path, replacing any earlier
                // WeChat binding of this account.
                String wechatUser = p.get("code").split("\\.")[0];
                user.unionId = "union-" + wechatUser;
                user.nickname = "微信用户" + wechatUser;
                user.headimgurl = url() + "avatar/" + wechatUser;
                return ok("绑定成功", new JSONObject().put("nickname", user.nickname).put("headimgurl", user.headimgurl));
            }
            case "/v2/own/role-info":
            case "/v2/hardcore/role-info":
            case "/v2/publish/role-info":
                p.put("uid", user.uid);
                roles.add(p);
                return ok("success", null);
            case "/v2/own/payment/generate":
                if (config.optBoolean("payNeedRealName") && empty(user.idNo)) return no("1501", "请先完成实名认证");
                return pay(order(user, p));
            case "/v2/own/ads/generate":
            case "/v2/hardcore/payment":
            case "/v2/hardcore/ysdk/pay":
            case "/v2/hardcore/order":
            case "/v2/publish/pay-order/generate":
                return pay(order(user, p));
            case "/v2/own/payment/order/continuepay": {
                JSONObject order = own(user, p.get("oid"));
                if (order == null || order.getInt("state") != 1) return no("1201", "订单不存在或已结束");
                return pay(order);
            }
            case "/v2/own/payment/order/close": {
                JSONObject order = own(user, p.get("oid"));
                if (order == null || order.getInt("state") != 1) return no("1201", "订单不存在或已结束");
                order.put("state", 3);
                return ok("订单已取消", null);
            }
            case "/v2/own/payment/order/status": {
                JSONObject order = own(user, p.get("oid"));
                if (order == null) return no("1201", "订单不存在");
                return ok("success", new JSONObject().put("oid", order.getString("oid"))
                        .put("info", new JSONObject().put("state", order.getInt("state"))));
            }
            case "/v2/own/payment/payway-list":
                return ok("success", new JSONObject().put("showWxChatPay", config.optBoolean("showWxChatPay", true)));
            case "/v2/own/user/orders":
                return orders(user, p.get("page"));
            case "/v2/own/cs-message/send-text":
            case "/v2/own/cs-message/send-image": {
                boolean image = path.endsWith("image");
                if (!image && empty(p.get("content"))) return no("1301", "消息不能为空");
                user.messages.add(message(1, image ? 2 : 1, image ? url() + "image/" + user.messages.size() : p.get("content")));
                user.messages.add(message(0, 1, "客服已收到您的" + (image ? "图片" : "留言：" + p.get("content"))));
                return ok("发送成功", null);
            }
            case "/v2/own/cs-message/list":
            case "/v2/h5/msg/list": {
                List<JSONObject> list = new ArrayList<>(user.messages);
                Collections.reverse(list);
                return ok("success", new JSONObject().put("data", new JSONArray(list)).put("nextPageUrl", ""));
            }
            case "/v2/h5/coupon/list":
                return ok("success", new JSONObject().put("data", coupons(user, null)));
            case "/v2/own/coupon/onpay/list":
                return ok("success", new JSONObject().put("coupons", coupons(user, p.get("fee"))));
            case "/v2/h5/gift/list":
                return ok("success", new JSONObject().put("data", gifts(user)));
            case "/v2/h5/gift/deliver": {
                int id = Integer.parseInt(p.containsKey("giftId") ? p.get("giftId") : "0");
                if (id < 1 || id > 2) return no("1401", "礼包不存在");
                if (user.giftCodes.containsKey(id)) return no("1402", "礼包已领取");
                user.giftCodes.put(id, Long.toString(Math.abs(mRandom.nextLong()), 36).toUpperCase(Locale.ROOT));
                return ok("领取成功", new JSONObject().put("code", user.giftCodes.get(id)));
            }
            default:
                return no("404", "未知的接口:" + path);
        }
    }

    // ------------------------------------------------------------------------------------------
    // data

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private Account create(String name, String password) throws JSONException {
        Account account = new Account(Integer.toString(mIds.incrementAndGet()), name, password);
        account.coupons.add(new JSONObject().put("id", 1).put("couponName", "新人礼券").put("couponType", 1)
                .put("couponFee", 1).put("discountValue", 1).put("offValue", 1).put("feeLimit", 6)
                .put("isCouponActived", 1).put("status", 1).put("gameName", "星辰乐园").put("endTime", "2099-12-31"));
        accounts.put(name, account);
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) if (!empty(mobile) && mobile.equals(account.mobile)) return account;
        return null;
    }

    private Account byUnionId(String unionId) {
        for (Account account : accounts.values()) if (!empty(unionId) && unionId.equals(account.unionId)) return account;
        return null;
    }

    private JSONObject login(Account account, String message) throws JSONException {
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        tokens.put(token, account);
        JSONObject user = new JSONObject().put("uid", account.uid).put("name", account.name)
                .put("mobile", account.mobile).put("idNo", account.idNo).put("realname", !empty(account.idNo))
                .put("unionId", account.unionId).put("open_id", account.openId).put("isRegister", account.register ? 1 : 0)
                .put("payment", 0).put("showIdentify", 0).put("wechatUser", !empty(account.unionId));
        if (!empty(account.openId)) user.put("password", account.password);
        if (minor(account)) user.put("showMinorLoginNotice", minorNotice());
        JSONObject data = new JSONObject().put("token", token).put("user", user);
        if (!empty(account.nickname)) {
            data.put("wechatUserInfo", new JSONObject().put("nickname", account.nickname).put("headimgurl", account.headimgurl));
        }
        return ok(message, data);
    }

    /** A channel's user: found or made by the channel's open id. */
    private JSONObject channelLogin(Map<String, String> p) throws JSONException {
        String openId = p.containsKey("openId") ? p.get("openId") : p.containsKey("certificate") ? p.get("certificate") : p.get("open_id");
        if (empty(openId)) return no("1111", "缺少渠道用户");
        String name = (p.containsKey("hardcoreName") ? p.get("hardcoreName") : "channel") + "_" + openId;
        Account account = accounts.get(name);
        if (account == null) {
            account = create(name, Integer.toString(100000 + mRandom.nextInt(900000)));
            account.openId = openId;
        } else {
            account.register = false;
        }
        return login(account, "登录成功");
    }

    /** Under 18 by the birth date in the id card number. */
    private static boolean minor(Account account) {
        if (account.idNo.length() != 18) return false;
        String adult = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 18L * 365 * 24 * 3600 * 1000 - 5L * 24 * 3600 * 1000));
        return account.idNo.substring(6, 14).compareTo(adult) > 0;
    }

    /** Minors may play one hour. */
    private static JSONObject minorNotice() throws JSONException {
        return new JSONObject().put("showMinorNotice", 1).put("limitTime", 1);
    }

    private JSONObject sms(String mobile) throws JSONException {
        if (mobile == null || !mobile.matches("1\\d{10}")) return no("1112", "手机号格式错误");
        // No text message goes out: the six-digit code is only stored under the number, and a
        // later request for the same number replaces it, so only the newest code passes code().
        smsCodes.put(mobile, String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    private boolean code(Map<String, String> p) {
        String code = smsCodes.get(p.get("mobile"));
        return code != null && code.equals(p.get("code"));
    }

    private JSONObject order(Account user, Map<String, String> p) throws JSONException {
        String oid = "O" + System.currentTimeMillis() + mIds.incrementAndGet();
        String fee = p.containsKey("price") ? p.get("price") : p.containsKey("productAmount") ? p.get("productAmount") : "0";
        double discount = 0;
        for (JSONObject coupon : user.coupons) {
            if (String.valueOf(coupon.getInt("id")).equals(p.get("coupon")) && coupon.getInt("status") == 1) {
                discount = coupon.getInt("discountValue");
                coupon.put("status", 2);
            }
        }
        JSONObject order = new JSONObject().put("oid", oid).put("uid", user.uid).put("state", 1)
                .put("fee", Double.parseDouble(fee) - discount).put("product", String.valueOf(p.get("productName")))
                .put("productId", String.valueOf(p.get("productId"))).put("payWay", String.valueOf(p.get("payWay")))
                .put("cpOid", String.valueOf(p.get("cpOid"))).put("extension", p.containsKey("cpExtension") ? p.get("cpExtension") : "")
                .put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        orders.put(oid, order);
        return order;
    }

    private JSONObject own(Account user, String oid) throws JSONException {
        JSONObject order = oid == null ? null : orders.get(oid);
        return order != null && order.getString("uid").equals(user.uid) ? order : null;
    }

    private JSONObject pay(JSONObject order) throws JSONException {
        String url = url() + "pay/page?oid=" + order.getString("oid");
        JSONObject info = new JSONObject().put("state", order.getInt("state")).put("productId", order.getString("productId"))
                .put("attach", order.getString("extension")).put("callback_url", url() + "v2/server/notify");
        return ok("下单成功", new JSONObject().put("oid", order.getString("oid")).put("url", url).put("info", info)
                .put("userId", order.getString("uid")).put("notifyUrl", url() + "v2/server/notify")
                .put("extension", order.getString("extension")).put("switchPay", config.optInt("switchPay", 0)));
    }

    private String payPage(Map<String, String> p) throws JSONException {
        JSONObject order = orders.get(p.get("oid"));
        if (order == null) return "<html><body><p>订单不存在</p></body></html>";
        return "<html><body><h3>" + order.getString("product") + "</h3><p>订单号 " + order.getString("oid")
                + "</p><p>金额 " + order.get("fee") + " 元</p><p>" + (order.getInt("state") == 2 ? "已支付" : "待支付")
                + "</p></body></html>";
    }

    private JSONObject orders(Account user, String page) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.getString("uid").equals(user.uid)) {
                mine.add(new JSONObject().put("oid", order.getString("oid")).put("status", order.getInt("state"))
                        .put("fee", order.getDouble("fee")).put("feePaied", order.getInt("state") == 2 ? order.getDouble("fee") : 0)
                        .put("createdAt", order.getString("createdAt")).put("gameName", "星辰乐园")
                        .put("product", order.getString("product")));
            }
        }
        Collections.reverse(mine);
        int size = 10;
        int current = Math.max(1, page == null ? 1 : Integer.parseInt(page));
        int last = Math.max(1, (mine.size() + size - 1) / size);
        List<JSONObject> slice = mine.subList(Math.min(mine.size(), (current - 1) * size), Math.min(mine.size(), current * size));
        return ok("success", new JSONObject().put("data", new JSONArray(slice)).put("currentPage", current)
                .put("lastPage", last).put("nextPageUrl", current < last ? url() + "v2/own/user/orders?page=" + (current + 1) : ""));
    }

    private static JSONObject message(int from, int type, String content) throws JSONException {
        return new JSONObject().put("from", from).put("type", type).put("content", content);
    }

    /**
     * The usable coupons; for a price, those it reaches, each with the price it leaves (couponFee).
     */
    private static JSONArray coupons(Account user, String fee) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject coupon : user.coupons) {
            if (coupon.getInt("status") != 1) continue;
            if (fee == null) {
                list.put(coupon);
            } else if (Double.parseDouble(fee) >= coupon.getInt("feeLimit")) {
                list.put(new JSONObject(coupon.toString()).put("couponFee", (int) (Double.parseDouble(fee) - coupon.getInt("discountValue"))));
            }
        }
        return list;
    }

    private static JSONArray gifts(Account user) throws JSONException {
        JSONArray list = new JSONArray();
        String[] names = {"新手礼包", "每日礼包"};
        for (int id = 1; id <= names.length; id++) {
            list.put(new JSONObject().put("id", id).put("name", names[id - 1]).put("content", names[id - 1] + "：钻石x10")
                    .put("status", user.giftCodes.containsKey(id) ? 2 : 1)
                    .put("userCode", user.giftCodes.containsKey(id) ? user.giftCodes.get(id) : ""));
        }
        return list;
    }
}

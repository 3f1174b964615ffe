/*
 * Stand-in for the servers this SDK talks to, in memory on a localhost port: the HY SDK server
 * (login, account forms, SMS codes, real-name, coupons, pay page and pay result, welfare page),
 * the game's order server, and the tagent event upload. Point HY_SERVER at url().
 */
package com.hy.standin;

import com.elsavia.tagent.EventFileStore;
import com.hy.gametools.utils.HttpClientUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    public static class Account {
        public String guid, uid, username, password, token, mobile = "", realname;
        final List<JSONObject> coupons = new ArrayList<JSONObject>();
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private final List<String> paid = new ArrayList<String>();
    /** The path of each request received, oldest first. */
    public final List<String> requests = new ArrayList<String>();
    /** What a paid order's result gives as to_be_returned. */
    public Object toBeReturned = new JSONObject(Collections.singletonMap("is_callback", 0));
    /** Event lines the upload endpoint decrypted, in the order received. */
    public final List<String> uploadedLines = new ArrayList<String>();
    private int serial;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** The last SMS code sent to this mobile. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Gives the user a coupon; status 0 claimable, 1 claimed, 2 used, 3 expired; amount in fen. */
    public synchronized int addCoupon(String username, String name, int amountFen, int status) throws Exception {
        JSONObject c = new JSONObject().put("id", ++serial).put("name", name).put("coupon_amount", amountFen)
                .put("threshold_amount", amountFen * 5).put("coupon_amount_desc", "满" + amountFen * 5 / 100 + "可用")
                .put("coupon_start_time", "2026-12-01").put("coupon_end_time", "2026-12-31").put("desc", "全游戏通用")
                .put("status", status);
        accounts.get(username).coupons.add(c);
        return serial;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = HttpClientUtils.read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(body));
        String html = null;
        JSONObject out;
        try {
            synchronized (this) {
                requests.add(path);
                if (path.equals("/pay")) {
                    orders.put(p.get("order"), p);
                    html = "<html><body><p>" + p.get("subject") + " " + p.get("amount") + "</p><a href=\"/pay/confirm?order="
                            + p.get("order") + "\">支付</a></body></html>";
                    out = null;
                } else if (path.equals("/pay/confirm")) {
                    if (orders.containsKey(p.get("order"))) {
                        paid.add(p.get("order"));
                    }
                    ex.getResponseHeaders().set("Location", url() + "/gamecenter?order=" + p.get("order"));
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                } else if (path.equals("/gamecenter")) {
                    html = "<html><body>支付完成</body></html>";
                    out = null;
                } else if (path.equals("/welfare")) {
                    html = "<html><body><button onclick=\"android.setClipboardData('HYGIFT')\">复制礼包码</button>"
                            + "<button onclick=\"android.setGameIsInvisible('1')\">隐藏入口</button>"
                            + "<script>function appCallBack(name, code) {}</script></body></html>";
                    out = null;
                } else if (path.equals("/tagent/upload")) {
                    out = upload(new JSONObject(body));
                } else {
                    out = answer(path, p);
                }
            }
        } catch (Exception e) {
            out = status(1, "bad request: " + e);
        }
        byte[] bytes = (html != null ? html : out.toString()).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/user/login")) {
            return login(p);
        }
        if (path.equals("/user/send_code")) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(p.get("mobile"), code);
            System.out.println("[sms] " + p.get("mobile") + ": " + code);
            return status(0, "验证码已发送");
        }
        if (path.equals("/game/order")) {
            if (empty(p.get("cpOrderId")) || empty(p.get("userID"))) {
                return new JSONObject().put("ret", 1).put("msg", "缺少订单参数");
            }
            return new JSONObject().put("ret", 0).put("OrderID", "G" + (++serial))
                    .put("Extension", new JSONObject().put("cpOrderId", p.get("cpOrderId")).put("money", p.get("money")).toString())
                    .put("notifyUrl", url() + "/game/notify");
        }
        if (path.equals("/pay/result")) {
            Map<String, String> order = orders.get(p.get("order"));
            if (order == null || !paid.contains(p.get("order"))) {
                return status(1, "未支付");
            }
            return status(0, "已支付").put("data", new JSONObject().put("is_callback", 1)
                    .put("pay_amount", Integer.parseInt(order.get("amount"))).put("to_be_returned", toBeReturned));
        }
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.guid.equals(p.get("guid"))) {
                a = each;
            }
        }
        if (a == null || (p.containsKey("token") && !a.token.equals(p.get("token")))) {
            return status(1, "请先登录");
        }
        if (path.equals("/coupon/list")) {
            return coupons(a);
        }
        if (path.equals("/coupon/receive")) {
            for (JSONObject c : a.coupons) {
                if (String.valueOf(c.getInt("id")).equals(p.get("coupon_id")) && c.getInt("status") == 0) {
                    c.put("status", 1);
                    return status(0, "领取成功");
                }
            }
            return status(1, "该优惠券不可领取");
        }
        if (!p.containsKey("token")) {
            return status(1, "请先登录");
        }
        if (path.equals("/user/real_name_info")) {
            return a.realname == null
                    ? status(1, "未实名认证").put("data", new JSONObject().put("success_verify_send_gift", 1))
                    : status(0, "已实名").put("data", new JSONObject().put("realname", a.realname));
        }
        if (path.equals("/user/real_name_auth")) {
            if (empty(p.get("realname")) || p.get("id_number") == null || p.get("id_number").length() != 18) {
                return status(1, "身份证号格式错误");
            }
            a.realname = p.get("realname");
            return status(0, "实名认证成功").put("data", new JSONObject().put("realname", a.realname));
        }
        if (path.equals("/user/revise_password")) {
            if (!a.password.equals(p.get("old_password"))) {
                return status(1, "原密码错误");
            }
            a.password = p.get("new_password");
            return status(0, "密码修改成功");
        }
        // The rest need the code last sent to the mobile they name.
        String mobile = p.get("mobile");
        if (empty(mobile) || !p.get("code").equals(codes.get(mobile))) {
            return status(1, "验证码错误");
        }
        codes.remove(mobile);
        if (path.equals("/user/reset_password") && mobile.equals(a.mobile)) {
            a.password = p.get("new_password");
            return status(0, "密码重置成功");
        }
        if (path.equals("/user/bind_phone") && a.mobile.isEmpty() || path.equals("/user/change_phone") && !a.mobile.isEmpty()) {
            a.mobile = mobile;
            return status(0, path.equals("/user/bind_phone") ? "绑定成功" : "手机号已更换");
        }
        return status(1, "操作不可用");
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String name = p.get("username");
        Account a = accounts.get(name);
        if (a == null) {
            a = new Account();
            a.username = name;
            a.password = p.get("password");
            a.guid = "g" + (++serial);
            a.uid = "u" + serial;
            accounts.put(name, a);
        } else if (!a.password.equals(p.get("password"))) {
            return status(1, "账号或密码错误");
        }
        a.token = Long.toHexString(random.nextLong());
        return status(0, "登录成功").put("data", new JSONObject().put("guid", a.guid).put("token", a.token)
                .put("uid", a.uid).put("username", a.username).put("mobile", a.mobile));
    }

    private JSONObject coupons(Account a) throws Exception {
        String[] names = {"available", "can_use", "used", "expired"};
        JSONObject data = new JSONObject();
        for (int s = 0; s < 4; s++) {
            JSONArray list = new JSONArray();
            for (JSONObject c : a.coupons) {
                if (c.getInt("status") == s) {
                    list.put(c);
                }
            }
            data.put(names[s] + "_count", list.length()).put(names[s] + "_list", list);
        }
        return status(0, "").put("data", data);
    }

    private JSONObject upload(JSONObject request) throws Exception {
        JSONArray files = request.getJSONArray("data");
        for (int i = 0; i < files.length(); i++) {
            for (String line : EventFileStore.Encryptor.decrypt(request.getString("app_key"), files.getString(i)).split("\n")) {
                uploadedLines.add(line);
                System.out.println("[upload] " + line);
            }
        }
        return status(0, "ok");
    }

    private static JSONObject status(int status, String message) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("status", status);
        map.put("message", message);
        return new JSONObject(map);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty() && !text.startsWith("{")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}

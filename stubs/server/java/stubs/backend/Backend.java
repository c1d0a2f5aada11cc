/* Stand-in for the app's own backend (Api.getPdfService(); the real one can't be had): users in memory,
 * SMS codes written to this server's log (no SMS gateway here), settings, banners and VIP plans from
 * backend-data.json, and a billing stand-in whose orders are never paid. Listens on 127.0.0.1:8765. */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class Backend {
    public static final int PORT = 8765;
    /** Where the server writes what it does, the "sent" SMS codes among it. */
    public static final File LOG = new File(System.getProperty("stub.backend.log", "target/backend.log"));
    private static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static HttpServer server;

    /** A user as the app's UserModel.User reads it, plus the password. */
    static class User {
        String phone;
        String password;
        String token;
        String user_id;
        long end_time;
        /** Free uses spent; the Mine page shows the configured free count less this. */
        int free_count;
        int bd_count;
        int used_bd_count;
        int pdf_count;
        int used_pdf_count;
        String wx_open_id = "";
        String wx_user_nick = "";
        String wx_user_img = "";
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final int freeCount;
    /** The in-memory store of accounts, one per JVM like the server. */
    private static final Map<String, User> users = new HashMap<>();
    /** Codes sent, and codes checked but not yet used, by type + phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final List<String> feedback = new ArrayList<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, Function<JsonObject, JsonObject>> calls = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    /** Starts the server once per JVM; if the port is taken by an earlier instance (another class loader), that one serves. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            LOG.getAbsoluteFile().getParentFile().mkdirs();
            LOG.delete();
            Backend backend = new Backend();
            s.createContext("/", backend::handle);
            s.start();
            server = s;
            backend.log("backend stand-in listening on " + BASE);
        } catch (BindException e) {
            System.out.println("[backend] port " + PORT + " in use: the earlier instance serves");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend() {
        data = new JsonParser().parse(new InputStreamReader(
                Backend.class.getResourceAsStream("backend-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        int free = 0;
        for (JsonElement c : data.getAsJsonArray("config")) {
            if (c.getAsJsonObject().get("id").getAsInt() == 153) {
                free = c.getAsJsonObject().get("content").getAsInt();
            }
        }
        freeCount = free;
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.user_id = String.valueOf(nextUserId++);
            users.put(u.phone, u);
        }
        calls.put("getSmsCode", this::getSmsCode);
        calls.put("checkSmsCode", this::checkSmsCode);
        calls.put("registerUser", this::registerUser);
        calls.put("login", this::login);
        calls.put("checkToken", b -> user(b) != null ? reply(0, "ok", null) : reply(2, "登录已失效,请重新登录", null));
        calls.put("getUserInfo", this::getUserInfo);
        calls.put("findPwd", this::findPwd);
        calls.put("changePwd", this::changePwd);
        calls.put("delUser", this::delUser);
        calls.put("feedback", this::feedback);
        calls.put("useFree", b -> use(b, "free"));
        calls.put("useBD", b -> use(b, "bd"));
        calls.put("getPdfToken", b -> use(b, "pdf"));
        calls.put("getConfigList", b -> reply(0, "ok", data.get("config")));
        calls.put("getBanner", b -> reply(0, "ok", data.get("banners")));
        calls.put("getPayList", b -> reply(0, "ok", data.get("pay_list")));
        calls.put("createPayOrder", this::createPayOrder);
        calls.put("checkPayOrder", b -> reply(1, orders.contains(str(b, "order_id")) ? "订单未支付" : "订单不存在", null));
        calls.put("loginWx", this::loginWx);
        calls.put("bindWx", this::bindWx);
        calls.put("bindPhone", this::bindPhone);
        calls.put("setBindPhonePwd", this::setBindPhonePwd);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = HttpURLConnection.HTTP_OK;
        Function<JsonObject, JsonObject> call = calls.get(path);
        if (call != null) {
            JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonObject r = call.apply(b);
            log(path + " " + hideSecrets(b) + " -> " + r.get("code") + " " + r.get("msg").getAsString());
            out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("img/") && path.endsWith(".png")) {
            out = picture(path);
            type = "image/png";
        } else if (path.isEmpty() || data.getAsJsonObject("pages").has(path)) {
            String page = data.getAsJsonObject("pages").get(path.isEmpty() ? "index.html" : path).getAsString();
            out = page.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = gson.toJson(reply(404, "接口不存在", null)).getBytes(StandardCharsets.UTF_8);
            status = HttpURLConnection.HTTP_NOT_FOUND;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject getSmsCode(JsonObject b) {
        String phone = str(b, "phone");
        if (!phone.matches("1\\d{10}")) {
            return reply(1, "手机号码格式不正确", null);
        }
        if ("F".equals(str(b, "type")) && !users.containsKey(phone)) {
            return reply(1, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(str(b, "type") + phone, code);
        log("SMS to " + phone + " (type " + str(b, "type") + "): 您的验证码是 " + code);
        return reply(0, "验证码已发送", null);
    }

    private JsonObject checkSmsCode(JsonObject b) {
        String key = str(b, "type") + str(b, "phone");
        if (!str(b, "sms_code").isEmpty() && str(b, "sms_code").equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            verified.add(key);
            return reply(0, "验证成功", null);
        }
        return reply(1, "验证码错误", null);
    }

    private JsonObject registerUser(JsonObject b) {
        String phone = str(b, "phone");
        if (users.containsKey(phone)) {
            return reply(1, "该手机号已注册", null);
        }
        if (!verified.remove("N" + phone)) {
            return reply(1, "请先验证手机号", null);
        }
        if (str(b, "password").isEmpty()) {
            return reply(1, "密码不能为空", null);
        }
        newUser(phone).password = str(b, "password");
        return reply(0, "注册成功", null);
    }

    private JsonObject login(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null || u.password == null || !u.password.equals(str(b, "pwd"))) {
            return reply(1, "手机号或密码错误", null);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply(0, "登录成功", gson.toJsonTree(u.token));
    }

    private JsonObject getUserInfo(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null && !str(b, "wx_code").isEmpty()) {
            for (User each : users.values()) {
                if (str(b, "wx_code").equals(each.wx_open_id)) {
                    u = each;
                }
            }
        }
        if (u == null) {
            return reply(10, "用户不存在", null);
        }
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        o.remove("token");
        return reply(0, "ok", o);
    }

    private JsonObject findPwd(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null) {
            return reply(1, "该手机号未注册", null);
        }
        if (!verified.remove("F" + u.phone)) {
            return reply(1, "请先验证手机号", null);
        }
        if (str(b, "password").isEmpty()) {
            return reply(1, "密码不能为空", null);
        }
        u.password = str(b, "password");
        u.token = null;
        return reply(0, "密码已修改", null);
    }

    private JsonObject changePwd(JsonObject b) {
        User u = user(b);
        if (u == null) {
            return reply(2, "登录已失效,请重新登录", null);
        }
        if (!str(b, "old_pwd").equals(u.password)) {
            return reply(1, "旧密码错误", null);
        }
        if (str(b, "new_pwd").isEmpty()) {
            return reply(1, "密码不能为空", null);
        }
        u.password = str(b, "new_pwd");
        u.token = null;
        return reply(0, "密码已修改", null);
    }

    private JsonObject delUser(JsonObject b) {
        User u = user(b);
        if (u == null) {
            return reply(2, "登录已失效,请重新登录", null);
        }
        users.remove(u.phone);
        return reply(0, "注销成功", null);
    }

    private JsonObject feedback(JsonObject b) {
        if (str(b, "content").isEmpty()) {
            return reply(1, "反馈内容不能为空", null);
        }
        feedback.add(str(b, "phone") + ": " + str(b, "content"));
        return reply(0, "感谢您的反馈", null);
    }

    /** useFree, useBD and getPdfToken: a VIP uses freely, anyone else spends one of the kind's uses (a tool use also a free one). */
    private JsonObject use(JsonObject b, String kind) {
        User u = user(b);
        if (u == null) {
            return reply(2, "登录已失效,请重新登录", null);
        }
        JsonElement pdfToken = "pdf".equals(kind) ? data.get("pdf_token") : null;
        if (u.end_time > System.currentTimeMillis()) {
            return reply(0, "ok", pdfToken);
        }
        if ("free".equals(kind) && u.free_count < freeCount) {
            u.free_count++;
        } else if ("bd".equals(kind) && u.used_bd_count < u.bd_count) {
            u.used_bd_count++;
            u.free_count++;
        } else if ("pdf".equals(kind) && u.used_pdf_count < u.pdf_count) {
            u.used_pdf_count++;
        } else {
            return reply(1, "非VIP用户或使用次数已到上限", null);
        }
        return reply(0, "ok", pdfToken);
    }

    private JsonObject createPayOrder(JsonObject b) {
        if (user(b) == null) {
            return reply(2, "登录已失效,请重新登录", null);
        }
        JsonObject plan = null;
        for (JsonElement p : data.getAsJsonArray("pay_list")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(str(b, "order_conf_id"))) {
                plan = p.getAsJsonObject();
            }
        }
        if (plan == null) {
            return reply(1, "套餐不存在", null);
        }
        String id = "XP" + System.currentTimeMillis() + orders.size();
        orders.add(id);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("pay_type", str(b, "pay_type"));
        if ("2".equals(str(b, "pay_type"))) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "YOUR_WX_APP_ID");
            req.addProperty("partnerid", "0");
            req.addProperty("prepayid", id);
            req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("wx_package", "Sign=WXPay");
            // A WeChat Pay request needs a sign computed over its fields, so the WeChat SDK will
            // not start a payment from this fixed value.
            req.addProperty("sign", "unsigned");
            order.addProperty("pay_resp", req.toString());
        } else {
            // Alipay's SDK expects a server-signed order string that carries app_id and sign,
            // while this one holds only the trade number, the price turned into yuan and the
            // subject, so no Alipay payment can start from it; a price of 990 becomes
            // total_amount=9.9.
            order.addProperty("pay_resp", "out_trade_no=" + id + "&total_amount=" + plan.get("price").getAsInt() / 100.0
                    + "&subject=" + plan.get("title").getAsString());
        }
        return reply(0, "ok", order);
    }

    /** No WeChat server here: the authorisation code stands for the WeChat user, whose open id is derived from it. */
    private JsonObject loginWx(JsonObject b) {
        if (str(b, "wx_code").isEmpty()) {
            return reply(1, "微信授权失败", null);
        }
        JsonObject wx = wxProfile(str(b, "wx_code"));
        String token = "";
        for (User u : users.values()) {
            if (wx.get("openid").getAsString().equals(u.wx_open_id)) {
                u.token = UUID.randomUUID().toString().replace("-", "");
                token = u.token;
            }
        }
        wx.addProperty("token", token);
        return reply(0, "ok", wx);
    }

    private JsonObject bindWx(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null || str(b, "wx_code").isEmpty()) {
            return reply(1, "用户不存在", null);
        }
        JsonObject wx = wxProfile(str(b, "wx_code"));
        for (User each : users.values()) {
            if (each != u && wx.get("openid").getAsString().equals(each.wx_open_id)) {
                return reply(1, "该微信已绑定其他账号", null);
            }
        }
        u.wx_open_id = wx.get("openid").getAsString();
        u.wx_user_nick = wx.get("nick").getAsString();
        u.wx_user_img = wx.get("img").getAsString();
        return reply(0, "绑定成功", null);
    }

    /** Binds a WeChat open id (sent as wx_code) to a phone checked by SMS, making the account if new. */
    private JsonObject bindPhone(JsonObject b) {
        String phone = str(b, "phone");
        if (!verified.remove("N" + phone)) {
            return reply(1, "请先验证手机号", null);
        }
        User u = users.containsKey(phone) ? users.get(phone) : newUser(phone);
        if (!u.wx_open_id.isEmpty() && !u.wx_open_id.equals(str(b, "wx_code"))) {
            return reply(1, "该手机号已绑定其他微信", null);
        }
        u.wx_open_id = str(b, "wx_code");
        u.wx_user_nick = str(b, "nick");
        u.wx_user_img = str(b, "img");
        u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject d = new JsonObject();
        d.addProperty("token", u.token);
        return reply(0, "绑定成功", d);
    }

    private JsonObject setBindPhonePwd(JsonObject b) {
        User u = user(b);
        if (u == null) {
            return reply(2, "登录已失效,请重新登录", null);
        }
        if (str(b, "new_pwd").isEmpty()) {
            return reply(1, "密码不能为空", null);
        }
        u.password = str(b, "new_pwd");
        return reply(0, "密码已设置", null);
    }

    private User newUser(String phone) {
        User u = new User();
        u.phone = phone;
        u.user_id = String.valueOf(nextUserId++);
        u.pdf_count = freeCount;
        u.bd_count = freeCount;
        users.put(phone, u);
        return u;
    }

    private JsonObject wxProfile(String code) {
        JsonObject wx = new JsonObject();
        wx.addProperty("openid", "wx_" + code);
        wx.addProperty("nick", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
        wx.addProperty("img", BASE + "img/wx.png");
        return wx;
    }

    /** The user named by "phone" if "token" is that user's current token. */
    private User user(JsonObject b) {
        User u = users.get(str(b, "phone"));
        return u != null && u.token != null && u.token.equals(str(b, "token")) ? u : null;
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private static String hideSecrets(JsonObject b) {
        JsonObject c = b.deepCopy();
        for (String k : new String[]{"pwd", "password", "old_pwd", "new_pwd", "token"}) {
            if (c.has(k)) {
                c.addProperty(k, "***");
            }
        }
        return c.toString();
    }

    /** A plain picture in a colour taken from its name, for the banners and the WeChat head image. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(690, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void log(String line) {
        System.out.println("[backend] " + line);
        try (Writer w = new FileWriter(LOG, StandardCharsets.UTF_8, true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            System.out.println("[backend] log not written: " + e);
        }
    }
}

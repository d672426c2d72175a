// Stand-in for the CMS server (content and member API, the push CDN and the S3 image host) that the app
// talks to; used by tests and the start example. It answers what network/VolleyModule.java and the
// APIModel classes send and parse.
package cms;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CmsServer {
    // The app's scheme (utils/AESHelper.java)
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";
    private static final String[] TABLES = {"it_brand_about_us", "it_brand_banner", "it_brand_shop",
            "it_brand_food_menu", "it_news", "it_coupon", "it_promotion", "it_other_content"};
    private static final String JSON_TYPE = "application/json; charset=UTF-8";

    private static CmsServer sRunning;

    public final int port;
    public final String urlBase;
    public final String urlCdnGetPush;
    public final String s3p;
    /** Version check answered by /api; a test may change them. */
    public int CVR;
    public String CVFU, CVV, CVDL;
    /** Push token registrations (RegToken), oldest first. */
    public final List<Token> tokens = Collections.synchronizedList(new ArrayList<Token>());

    private final Map<String, JsonArray> mTables = new LinkedHashMap<>();
    private final List<Member> mMembers = new ArrayList<>();
    private final List<OldMember> mOldMembers = new ArrayList<>();
    private final Map<String, Map<String, String>> mLastForms = new HashMap<>();
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;
    private int mPhotoCount;

    public static class Member {
        public int id;
        public String email, password, passwordHash, vc;
        public String firstName, lastName, phone, rewardPoint, monthOfBirth, memberCode;
        public int title, vip, education, occupation, agreePromotion, isOldMember;
        public String profilePicture, vipExpireDate, message;
        public int messageKind, meetRenewCriteria;
        public String oldMemberCode;
        /** ObtainCoupon rows: CT, CD, ED, RD, SS. */
        public List<Map<String, String>> coupons = new ArrayList<>();
        /** ObtainPurchaseHistory rows: TD, SC, ORP, CRP, BAM (MC is the member code). */
        public List<Map<String, String>> history = new ArrayList<>();
    }

    public static class OldMember {
        public String email, phone, oldMemberCode, rewardPoint;
    }

    public static class Token {
        public final String id, token, lg, udid;

        Token(String id, String token, String lg, String udid) {
            this.id = id;
            this.token = token;
            this.lg = lg;
            this.udid = udid;
        }
    }

    private static class Fail extends Exception {
        final int result;
        final String en, tc;

        Fail(int result, String en, String tc) {
            super(en);
            this.result = result;
            this.en = en;
            this.tc = tc;
        }
    }

    public static synchronized CmsServer start() {
        if (sRunning == null) {
            sRunning = start(0);
        }
        return sRunning;
    }

    public static synchronized CmsServer instance() {
        return sRunning;
    }

    public static void main(String[] args) throws Exception {
        synchronized (CmsServer.class) {
            sRunning = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        }
        System.out.println("URL_BASE=" + sRunning.urlBase);
        System.out.println("URL_CDN_GETPUSH=" + sRunning.urlCdnGetPush);
        Thread.currentThread().join();
    }

    private static CmsServer start(int port) {
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            CmsServer cms = new CmsServer(server);
            server.createContext("/App/", cms::handle);
            // The dispatcher thread takes the daemon state of the thread that starts it
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("URL_BASE", cms.urlBase);
            System.setProperty("URL_CDN_GETPUSH", cms.urlCdnGetPush);
            return cms;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private CmsServer(HttpServer server) {
        port = server.getAddress().getPort();
        String host = "http://127.0.0.1:" + port;
        urlBase = host + "/App/CMS";
        urlCdnGetPush = host + "/App/ELB/elb.php";
        s3p = host + "/App/S3/";
        reset();
    }

    /** Back to the data file's state: members, version check, and nothing recorded yet. */
    public synchronized void reset() {
        JsonObject data;
        try (InputStream in = CmsServer.class.getResourceAsStream("/cms-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CVR = data.get("CVR").getAsInt();
        CVFU = data.get("CVFU").getAsString();
        CVV = data.get("CVV").getAsString();
        CVDL = data.get("CVDL").getAsString();
        for (String table : TABLES) {
            mTables.put(table, data.getAsJsonArray(table));
        }
        mMembers.clear();
        mOldMembers.clear();
        mLastForms.clear();
        tokens.clear();
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("members")) {
            Member m = gson.fromJson(e, Member.class);
            m.passwordHash = md5(m.password);
            mMembers.add(m);
            mNextId = Math.max(mNextId, m.id + 1);
        }
        for (JsonElement e : data.getAsJsonArray("oldMembers")) {
            mOldMembers.add(gson.fromJson(e, OldMember.class));
        }
    }

    /** The decoded form (or query) of the last request to e.g. "api", "RegToken.php", "elb.php". */
    public synchronized Map<String, String> lastForm(String endpointName) {
        return mLastForms.get(endpointName);
    }

    /** The member signed up with this e-mail, or null. */
    public synchronized Member member(String email) {
        for (Member m : mMembers) {
            if (m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/App/S3/")) {
                serveImage(exchange, path.substring("/App/S3/".length()));
                return;
            }
            if (!hasBasicAuth(exchange)) {
                send(exchange, 401, JSON_TYPE, result(0, "Authorization required"));
                return;
            }
            if (path.equals("/App/ELB/elb.php")) {
                send(exchange, 200, JSON_TYPE, cdnItem(parseForm(exchange.getRequestURI().getRawQuery())));
                return;
            }
            String name;
            if (path.equals("/App/CMS/api")) {
                name = "api";
            } else if (path.startsWith("/App/CMS/mapi/")) {
                name = path.substring("/App/CMS/mapi/".length());
            } else {
                send(exchange, 404, JSON_TYPE, result(0, "Not found"));
                return;
            }
            Map<String, String> form;
            try (InputStream in = exchange.getRequestBody()) {
                form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JsonObject answer;
            synchronized (this) {
                mLastForms.put(name, form);
                try {
                    answer = answer(name, form);
                } catch (Fail f) {
                    answer = result(f.result, "2".equals(form.get("LG")) ? f.tc : f.en);
                }
            }
            if (answer == null) {
                send(exchange, 404, JSON_TYPE, result(0, "Not found"));
            } else {
                send(exchange, 200, JSON_TYPE, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, JSON_TYPE, result(0, String.valueOf(e)));
        }
    }

    private JsonObject answer(String name, Map<String, String> f) throws Fail {
        switch (name) {
            case "api":
                return basicInfo(f);
            case "CheckMem.php":
                return checkMember(f);
            case "UReg.php":
                return register(f);
            case "ForgotPwd.php":
                return forgotPassword(f);
            case "Modifyuser.php":
                return modifyUser(f);
            case "ChangePwd.php":
                return changePassword(f);
            case "VerLog.php":
                return login(f);
            case "UpdateMyProfile.php":
                return profile(auth(f, "UMPro"), false);
            case "ObtainPurchaseHistory.php":
                return purchaseHistory(auth(f, "PHist"));
            case "ObtainCoupon.php":
                return coupons(auth(f, "OCP"));
            case "RegToken.php":
                return registerToken(f);
            case "AccountDeletion.php":
                mMembers.remove(auth(f, "ACCDEL"));
                return result(1, "");
            default:
                return null;
        }
    }

    private JsonObject basicInfo(Map<String, String> f) throws Fail {
        need(f, "v");
        String ut = need(f, "ut");
        JsonObject r = result(1, "");
        r.addProperty("ut", now());
        for (Map.Entry<String, JsonArray> table : mTables.entrySet()) {
            JsonArray changed = new JsonArray();
            for (JsonElement row : table.getValue()) {
                if (row.getAsJsonObject().get("modify_date").getAsString().compareTo(ut) > 0) {
                    changed.add(row);
                }
            }
            r.add(table.getKey(), changed);
        }
        r.addProperty("S3P", s3p);
        r.addProperty("CVR", CVR);
        r.addProperty("CVFU", CVFU);
        r.addProperty("CVV", CVV);
        r.addProperty("CVDL", CVDL);
        return r;
    }

    private JsonObject checkMember(Map<String, String> f) throws Fail {
        checkCc(f, need(f, "DT") + "CMem");
        String email = need(f, "EM");
        String phone = need(f, "PNo");
        if (email.isEmpty() && phone.isEmpty()) {
            throw new Fail(2, "Please enter your e-mail or phone number.", "請輸入電郵或電話號碼。");
        }
        JsonObject r = result(1, "");
        for (OldMember old : mOldMembers) {
            if ((!email.isEmpty() && email.equalsIgnoreCase(old.email)) || (!phone.isEmpty() && phone.equals(old.phone))) {
                if (joined(old) != null) {
                    throw new Fail(9, "This membership has already joined the app. Please sign in.",
                            "此會籍已加入應用程式，請登入。");
                }
                r.addProperty("ME", 1);
                r.addProperty("OMC", old.oldMemberCode);
                return r;
            }
        }
        r.addProperty("ME", 2);
        r.addProperty("OMC", "");
        r.addProperty("EMsg", "2".equals(f.get("LG")) ? "找不到相符的會員記錄。" : "No membership record matches these details.");
        return r;
    }

    private JsonObject register(Map<String, String> f) throws Fail {
        checkCc(f, need(f, "DT") + "UReg");
        String email = need(f, "EM");
        if (email.isEmpty()) {
            throw new Fail(2, "Please enter your e-mail.", "請輸入電郵。");
        }
        if (member(email) != null) {
            throw new Fail(9, "This e-mail is already registered.", "此電郵已被登記。");
        }
        OldMember old = null;
        if (f.containsKey("OMC")) {
            for (OldMember o : mOldMembers) {
                if (o.oldMemberCode.equals(f.get("OMC"))) {
                    old = o;
                }
            }
            if (old == null) {
                throw new Fail(8, "The old member code is not known.", "找不到此舊會員編號。");
            }
            if (joined(old) != null) {
                throw new Fail(9, "This membership has already joined the app.", "此會籍已加入應用程式。");
            }
        }
        Member m = new Member();
        m.passwordHash = decrypt(need(f, "PW"));
        m.email = email;
        setDetails(m, f);
        m.id = mNextId++;
        m.memberCode = old != null ? old.oldMemberCode : String.format("M%07d", m.id);
        m.rewardPoint = old != null ? old.rewardPoint : "0";
        m.isOldMember = old != null ? 1 : 0;
        m.oldMemberCode = old != null ? old.oldMemberCode : null;
        m.profilePicture = "";
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        m.vipExpireDate = new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime());
        m.message = "";
        mMembers.add(m);
        return result(1, "");
    }

    private JsonObject forgotPassword(Map<String, String> f) throws Fail {
        checkCc(f, need(f, "DT") + "CMem");
        Member m = member(need(f, "EM"));
        if (m == null) {
            throw new Fail(8, "This e-mail is not registered.", "此電郵未有登記。");
        }
        // The new password would be e-mailed; here it stays on the member
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789".charAt(mRandom.nextInt(56)));
        }
        m.password = password.toString();
        m.passwordHash = md5(m.password);
        return result(1, "");
    }

    private JsonObject modifyUser(Map<String, String> f) throws Fail {
        Member m = auth(f, "MUSER");
        setDetails(m, f);
        if (f.containsKey("PH")) {
            String base64 = URLDecoder.decode(f.get("PH"), StandardCharsets.UTF_8);
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(base64.replace('-', '+').replace('_', '/'));
            } catch (IllegalArgumentException e) {
                throw new Fail(4, "Invalid parameter (PH).", "參數無效 (PH)。");
            }
            String path = "member/p" + m.id + "_" + (++mPhotoCount) + (isPng(photo) ? ".png" : ".jpg");
            mPhotos.put(path, photo);
            m.profilePicture = path;
        }
        return result(1, "");
    }

    private JsonObject changePassword(Map<String, String> f) throws Fail {
        Member m = auth(f, "ChPwd");
        if (!decrypt(need(f, "OP")).equalsIgnoreCase(m.passwordHash)) {
            throw new Fail(4, "The old password is not correct.", "舊密碼不正確。");
        }
        m.passwordHash = decrypt(need(f, "NP"));
        m.password = null;
        return result(1, "");
    }

    private JsonObject login(Map<String, String> f) throws Fail {
        checkCc(f, need(f, "DT") + "Login");
        Member m = member(decrypt(need(f, "L")));
        if (m == null) {
            throw new Fail(8, "This e-mail is not registered.", "此電郵未有登記。");
        }
        if (!decrypt(need(f, "P")).equalsIgnoreCase(m.passwordHash)) {
            throw new Fail(4, "The password is not correct.", "密碼不正確。");
        }
        m.vc = String.format("%06d", mRandom.nextInt(1000000));
        return profile(m, true);
    }

    private JsonObject profile(Member m, boolean withVc) {
        JsonObject r = result(1, "");
        r.addProperty("DT", "0");
        r.addProperty("ID", encrypt(String.valueOf(m.id)));
        if (withVc) {
            r.addProperty("VC", encrypt(m.vc));
        }
        r.addProperty("FN", encrypt(m.firstName));
        r.addProperty("LN", encrypt(m.lastName));
        r.addProperty("P", encrypt(m.phone));
        r.addProperty("T", encrypt(String.valueOf(m.title)));
        r.addProperty("RP", encrypt(m.rewardPoint));
        r.addProperty("MOB", encrypt(m.monthOfBirth));
        r.addProperty("MC", encrypt(m.memberCode));
        r.addProperty("CVIP", encrypt(String.valueOf(m.vip)));
        r.addProperty("ED", encrypt(String.valueOf(m.education)));
        r.addProperty("OCC", encrypt(String.valueOf(m.occupation)));
        r.addProperty("AP", encrypt(String.valueOf(m.agreePromotion)));
        r.addProperty("EM", encrypt(m.email));
        r.addProperty("isOldMem", encrypt(String.valueOf(m.isOldMember)));
        r.addProperty("PH", encrypt(m.profilePicture));
        r.addProperty("EXPDT", m.vipExpireDate);
        r.addProperty("SMK", String.valueOf(m.messageKind));
        r.addProperty("MSG", m.message);
        r.addProperty("MR", String.valueOf(m.meetRenewCriteria));
        return r;
    }

    private JsonObject purchaseHistory(Member m) {
        JsonObject r = result(1, "");
        JsonArray rows = new JsonArray();
        for (Map<String, String> h : m.history) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", m.id);
            row.addProperty("MC", m.memberCode);
            for (String key : new String[]{"TD", "SC", "ORP", "CRP", "BAM"}) {
                row.addProperty(key, h.get(key));
            }
            rows.add(row);
        }
        r.add("PHRec", rows);
        return r;
    }

    private JsonObject coupons(Member m) {
        JsonObject r = result(1, "");
        JsonArray rows = new JsonArray();
        for (Map<String, String> c : m.coupons) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"CT", "CD", "ED", "RD", "SS"}) {
                row.addProperty(key, c.get(key));
            }
            rows.add(row);
        }
        r.add("CRec", rows);
        return r;
    }

    private JsonObject registerToken(Map<String, String> f) throws Fail {
        checkCc(f, need(f, "DT") + "RTok");
        tokens.add(new Token(need(f, "ID"), need(f, "TK"), need(f, "LG"), need(f, "UDID")));
        return result(1, "");
    }

    private synchronized JsonObject cdnItem(Map<String, String> query) {
        mLastForms.put("elb.php", query);
        String table = "2".equals(query.get("pt")) ? "it_news" : "3".equals(query.get("pt")) ? "it_promotion" : null;
        JsonObject r = new JsonObject();
        if (table != null) {
            for (JsonElement e : mTables.get(table)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("id").getAsString().equals(query.get("id"))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title_en", "title_tc", "desc_s_en", "desc_s_tc",
                            "desc_l_en", "desc_l_tc", "create_date"}) {
                        item.add(key, row.get(key));
                    }
                    item.add("th_fpath", row.get("th_image_id_name"));
                    item.add("image_fpath", row.get("image_id_name"));
                    r.addProperty("Result", "1");
                    r.addProperty("MSG", "");
                    r.add("Item", item);
                    return r;
                }
            }
        }
        r.addProperty("Result", "0");
        r.addProperty("MSG", table == null ? "Unknown push type." : "This item is no longer available.");
        return r;
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] photo;
        synchronized (this) {
            photo = mPhotos.get(path);
        }
        if (photo != null) {
            send(exchange, 200, isPng(photo) ? "image/png" : "image/jpeg", photo);
            return;
        }
        if (path.isEmpty()) {
            send(exchange, 404, JSON_TYPE, result(0, "Not found"));
            return;
        }
        // A plain solid-colour picture, its colour taken from the path
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private Member auth(Map<String, String> f, String cc) throws Fail {
        String id = decrypt(need(f, "ID"));
        String vc = decrypt(need(f, "VC"));
        checkCc(f, id + vc + need(f, "DT") + cc);
        for (Member m : mMembers) {
            if (String.valueOf(m.id).equals(id) && vc.equals(m.vc)) {
                return m;
            }
        }
        throw new Fail(6, "account no right", "帳戶沒有權限，請重新登入。");
    }

    private Member joined(OldMember old) {
        for (Member m : mMembers) {
            if (old.oldMemberCode.equals(m.oldMemberCode)) {
                return m;
            }
        }
        return null;
    }

    private static void setDetails(Member m, Map<String, String> f) throws Fail {
        try {
            m.firstName = need(f, "FNM");
            m.lastName = need(f, "LNM");
            m.title = Integer.parseInt(need(f, "TL"));
            m.phone = need(f, "PNo");
            m.monthOfBirth = need(f, "MOB");
            m.occupation = Integer.parseInt(need(f, "OC"));
            m.education = Integer.parseInt(need(f, "ED"));
            m.agreePromotion = Integer.parseInt(need(f, "SU"));
        } catch (NumberFormatException e) {
            throw new Fail(4, "Invalid parameter.", "參數無效。");
        }
    }

    private static void checkCc(Map<String, String> f, String plain) throws Fail {
        if (!md5(plain).equals(need(f, "CC"))) {
            throw new Fail(4, "Invalid parameter (CC).", "參數無效 (CC)。");
        }
    }

    private static String need(Map<String, String> f, String key) throws Fail {
        String value = f.get(key);
        if (value == null) {
            throw new Fail(2, "Not enough parameters: " + key, "參數不足：" + key);
        }
        return value;
    }

    private static boolean hasBasicAuth(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).contains(":");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int i = pair.indexOf('=');
                form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject result(int result, String eMsg) {
        JsonObject r = new JsonObject();
        r.addProperty("Result", result);
        r.addProperty("EMsg", eMsg);
        return r;
    }

    private static void send(HttpExchange exchange, int status, String type, JsonObject body) throws IOException {
        send(exchange, status, type, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isPng(byte[] bytes) {
        return bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher;
    }

    private static String encrypt(String plain) {
        if (plain.isEmpty()) {
            return "";
        }
        try {
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String text) throws Fail {
        String base64 = text.replaceAll("\\s", "");
        if (base64.isEmpty()) {
            return "";
        }
        while (base64.length() % 4 != 0) {
            base64 += "=";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getUrlDecoder().decode(base64)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(4, "Invalid parameter (encryption).", "參數無效 (加密)。");
        }
    }
}

/*
 * Stand-in for the app's own servers: the /gw API under ApiConstants.API_BASE_URL, the sign-in
 * service that the sign-in SDK stand-in (jd.wjlogin_sdk, com.jd.verify) calls under /stub/, and the
 * other hosts the code calls (analytics, gateway, identity, log upload, files), each pointed here.
 * It answers from the JSON file beside it (data.json) and from the request; writes stay in memory.
 */
package com.jd.jr.nj.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data file: "accounts" (pin, password, per-account "paths"), "paths" (shared answers by path),
 * "goods" (one record per goods, by "sku"), "partnerApp" (the pin signed in on the partner app),
 * "signedOut" (the answer without a session to a path that an account holds, or to a /gw path whose
 * answer names "{pin}"), "versions" (for /gw/version/getupdate), "files" (served under /stub/files/),
 * "gateway" (the gateway's keys),
 * "envelopes" (the envelope of the paths under given prefixes: "ok", "fail" and "none" (no data)
 * templates, "{data}" and "{msg}" filled in; else {code, msg, data}). "{base}" in a value stands for
 * this server's URL, "{name}" for the request's param (a JSON array of plain values as those values
 * joined by commas), "{pin}" for the signed-in pin. A request's session is its wskey cookie; without
 * one it is signed out. An account's "captcha" or "smsVerify" asks for that check before its sign-in.
 * JSON bodies are params too, with a Base64 JSON "data" opened; the gateway's are opened first
 * (reqData under the sign key, a channel-encrypted bodyEncrypt) and their answers sealed the same
 * way; a request signed with no key yet (no reqData) gets code 8, one under a key not held code 6,
 * and the client fetches keys (getkey). Multipart files are kept under /stub/files/, their params
 * holding their URLs; /gw/generate/shortUrl gives each URL a link under /s/ that leads back to it.
 * A path's value answers as it stands, except: an object holding "list" is a page of its list and
 * an array is its items, both filtered, searched, sorted and paged by the request, items naming a
 * goods (sku, goodsSku, skuId) joined with its record (isCollect "Y" when on the shelf); with a
 * "cursor" field, the list answers 10 items, newest first by that field, before the request's value,
 * and an item added to it is stamped with the time in that field; an object holding "match" answers
 * the first item that matches the request, filled; one holding "goods" is a template filled for the
 * goods that the request names ("{skus}" all of them); one holding "from" or "to" is a write (see
 * write()). A path missing from the data writes to or reads from the collection of a sibling path:
 * add/create/collect adds the request as an item, del/delete/remove/cancel removes matching items,
 * detail/info answers the matching item, any other verb updates the matching item, or else the
 * sibling object holding a field the request names, and answers it. An answer holding "httpStatus" is sent with that status, its
 * "body" (if any) as it stands. Every request is kept for received().
 */
public class StubServer {

    private static final List<String> COMMON = Arrays.asList("app_key", "timestamp", "sign", "version_code", "os_type", "flag");
    private static final List<String> PAGE_INDEX = Arrays.asList("page_index", "pageIndex", "currentPage", "currentpage", "pageNo", "page");
    private static final List<String> PAGE_SIZE = Arrays.asList("page_size", "pageSize", "pagesize");
    private static final List<String> SEARCH = Arrays.asList("search", "keyword", "keyWord", "key", "searchWords", "search_words", "word", "task_name");
    private static final List<String> SORT_FIELD = Arrays.asList("sortName", "sort_name", "sortField", "sort_type", "sortType", "sort");
    private static final List<String> ADD = Arrays.asList("add", "create", "collect", "save");
    private static final List<String> REMOVE = Arrays.asList("del", "delete", "remove", "cancel");
    private static final List<String> READ = Arrays.asList("detail", "info");
    private static final List<String> SKU = Arrays.asList("sku", "goodsSku", "skuId");
    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)}");
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern LINK = Pattern.compile("(?:https?://)?[\\w.\\-/?=&%#]+(?::\\d+[\\w.\\-/?=&%#]*)?");
    private static final JsonObject ENVELOPE = JsonParser.parseString(
            "{\"ok\":{\"code\":0,\"msg\":\"success\",\"data\":\"{data}\"},\"fail\":{\"code\":-1,\"msg\":\"{msg}\"}}").getAsJsonObject();

    /** A request as received: its path, headers and body. */
    public static final class Seen {
        public final String path, body;
        public final Headers headers;

        Seen(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();   // a2 -> pin
    private final Map<String, String> tickets = new HashMap<>();    // captcha sid or one-key token -> pin
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> smsPassed = new HashSet<>();          // pins that passed the SMS check
    private final Set<String> issued = new HashSet<>();             // the idCardTokens that /f/aksIdCard gave
    private final List<Seen> seen = new ArrayList<>();
    private final List<String> shortened = new ArrayList<>();     // /s/n leads to item n - 1
    private HttpServer server;

    public StubServer() throws IOException {
        this(new File(System.getProperty("nj.stub.data", "stubs/server/data.json")));
    }

    public StubServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (data.has("files")) data.getAsJsonObject("files").entrySet().forEach(e -> putFile(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a data entry: a path ("/...") in "paths", any other key at the top. */
    public synchronized StubServer put(String key, String json) {
        (key.startsWith("/") ? data.getAsJsonObject("paths") : data).add(key, JsonParser.parseString(json));
        return this;
    }

    /** Serves bytes under /stub/files/name. */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The requests answered so far on the paths matching a regex, in order; looks again every 50 ms for 10 s until one is. */
    public synchronized List<Seen> received(String paths) {
        long end = System.currentTimeMillis() + 10000;
        List<Seen> r = new ArrayList<>();
        try {
            while (r.isEmpty() && System.currentTimeMillis() < end) {
                seen.stream().filter(s -> s.path.matches(paths)).forEach(r::add);
                if (r.isEmpty()) wait(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return r;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? new StubServer(new File(args[1])) : new StubServer();
        System.out.println("stand-in server at " + s.start(port).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ("/" + ex.getRequestURI().getPath()).replaceAll("/+", "/");
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8), seal = null;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, params);
            }
            if (type != null && type.startsWith("multipart/form-data")) parseParts(type, body, params);
            JsonElement parsed = text.startsWith("{") ? JsonParser.parseString(text) : null;
            if (parsed != null && parsed.isJsonObject()) {
                JsonObject json = parsed.getAsJsonObject();
                if (json.has("accessKey")) {     // signed with the gateway's keys: with none yet (no reqData) code 8, with a key not held code 6
                    boolean keyless = text(json.get("reqData")).isEmpty();
                    if (keyless || !text(json.get("accessKey")).equals(text(data.getAsJsonObject("gateway").get("accessKey")))) {
                        reply(ex, 200, JsonParser.parseString(keyless ? "{\"resultCode\":8,\"resultMsg\":\"no key\"}" : "{\"resultCode\":6,\"resultMsg\":\"key expired\"}"));
                        return;
                    }
                    json = JsonParser.parseString(crypt(seal = "des", false, text(json.get("reqData")))).getAsJsonObject();
                } else if (json.has("bodyEncrypt")) {
                    seal = "1".equals(text(json.get("channelEncrypt"))) ? "aes" : null;
                    json = JsonParser.parseString(seal == null ? text(json.get("bodyEncrypt")) : crypt(seal, false, text(json.get("bodyEncrypt")))).getAsJsonObject();
                }
                json.entrySet().forEach(e -> params.put(e.getKey(), text(e.getValue())));
                JsonElement opened = json(base64(params.get("data")));     // the identity service's Base64 "data"
                if (opened != null && opened.isJsonObject()) opened.getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(), text(e.getValue())));
            }
            COMMON.forEach(params::remove);
            String a2 = sessionKey(ex.getRequestHeaders().getFirst("Cookie"));
            String pin = a2 == null ? null : sessions.get(a2);
            String file = path.substring(path.lastIndexOf('/') + 1);
            String to = path.equals("/gw/jumpH5") ? params.getOrDefault("target_url", params.getOrDefault("to", "/"))
                    : path.matches("/s/[1-9]\\d{0,8}") && Integer.parseInt(file) <= shortened.size() ? shortened.get(Integer.parseInt(file) - 1) : null;
            if (to != null) {
                ex.getResponseHeaders().set("Location", to);
                ex.sendResponseHeaders(302, -1);
                return;
            }
            if (path.startsWith("/stub/files/") && files.containsKey(file)) {
                byte[] bytes = files.get(file);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
            if (path.endsWith("/getkey") && params.getOrDefault("pin", "").isEmpty()) {     // new keys go to signed-in users only
                reply(ex, 200, envelope(path, "fail", "请先登录", null));
                return;
            }
            JsonElement answer = path.startsWith("/stub/") ? signIn(path, params, a2)
                    : path.equals("/gw/version/getupdate") ? update(ex.getRequestURI().getRawQuery(), body)
                    : path.endsWith("/getkey") ? data.get("gateway")
                    : path.equals("/gw/generate/shortUrl") ? shorten(params.getOrDefault("url", ""))
                    : answer(path, params, pin);
            if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("httpStatus")) {
                JsonObject raw = answer.getAsJsonObject();
                reply(ex, raw.get("httpStatus").getAsInt(), raw.has("body") ? raw.get("body") : new JsonObject());
                return;
            }
            if (seal != null && answer != null && !answer.isJsonNull()) answer = new JsonPrimitive(crypt(seal, true, gson.toJson(answer)));
            JsonObject r = envelope(path, answer == null ? "fail" : answer.isJsonNull() ? "none" : "ok", "no such path: " + path, answer);
            if ("aes".equals(seal)) r.addProperty("channelEncrypt", 1);
            reply(ex, answer == null ? 404 : 200, r);
        } catch (RuntimeException e) {
            reply(ex, 500, envelope("", "fail", String.valueOf(e), null));
        } finally {
            ex.close();
            seen.add(new Seen(path, ex.getRequestHeaders(), text));
        }
    }

    /** The session a request carries: its wskey cookie, or null without one (signed out). */
    private String sessionKey(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv[0].equals("wskey")) return kv.length > 1 ? kv[1] : "";
        }
        return null;
    }

    // ------------------------------------------ sign-in ------------------------------------------

    private JsonElement signIn(String path, Map<String, String> p, String a2) {
        JsonObject r = new JsonObject();
        JsonObject account = account(p.get("loginName"));
        switch (path) {
            case "/stub/captcha":   // a sid when the account must pass a captcha first
                String sid = account != null && account.has("captcha") && account.get("captcha").getAsBoolean() ? ticket(p.get("loginName")) : "";
                r.addProperty("sid", sid);
                return r;
            case "/stub/verify":    // the captcha stand-in passes: the sid becomes the vt
                if (!tickets.containsKey(p.get("sid"))) return failure(r, 0x8, "验证已过期，请重试");
                r.addProperty("vt", p.get("sid"));
                return r;
            case "/stub/login":
                if (account == null) return failure(r, 0x7, "账号不存在");
                if (!md5(account.get("password").getAsString()).equalsIgnoreCase(p.getOrDefault("password", ""))) {
                    return failure(r, 0x6, "账号或密码不正确");
                }
                String vt = p.getOrDefault("vt", "");
                if (account.has("captcha") && account.get("captcha").getAsBoolean()
                        && !p.getOrDefault("loginName", "").equals(tickets.remove(vt))) {
                    return failure(r, 0x8, "请完成安全验证");
                }
                if (account.has("smsVerify") && account.get("smsVerify").getAsBoolean() && !smsPassed.contains(account.get("pin").getAsString())) {
                    r.addProperty("url", url() + "/stub/sms");     // the SMS check page; it hands back a token to sign in with
                    r.addProperty("token", ticket(account.get("pin").getAsString()));
                    return failure(r, 0x10, "为了您的账号安全，请先进行短信验证");
                }
                return session(r, account.get("pin").getAsString());
            case "/stub/token":     // the partner app hands out a one-key token for its signed-in account
                if (!data.has("partnerApp")) return failure(r, 0x8, "未登录");
                r.addProperty("token", ticket(data.get("partnerApp").getAsString()));
                return r;
            case "/stub/tokenLogin":
                String pin = tickets.remove(p.getOrDefault("token", ""));
                if (pin != null) smsPassed.add(pin);
                return pin == null ? failure(r, 0x8, "授权已失效") : session(r, pin);
            case "/stub/logout":
                sessions.remove(a2);
                return r;
            default:
                return null;
        }
    }

    private JsonObject account(String pin) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("pin").getAsString().equals(pin)) return e.getAsJsonObject();
        }
        return null;
    }

    private String ticket(String pin) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tickets.put(t, pin);
        return t;
    }

    private JsonObject session(JsonObject r, String pin) {
        String a2 = UUID.randomUUID().toString().replace("-", "");
        sessions.put(a2, pin);
        r.addProperty("a2", a2);
        r.addProperty("pin", pin);
        return r;
    }

    private static JsonObject failure(JsonObject r, int code, String message) {
        r.addProperty("errorCode", code);
        r.addProperty("message", message);
        return r;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gateway's sealing: "des" is 3DES-ECB under its sign key, "aes" the channel's AES-CBC with the IV in front. */
    private String crypt(String seal, boolean encrypt, String s) {
        try {
            JsonObject gw = data.getAsJsonObject("gateway");
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            byte[] in = encrypt ? s.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(s);
            byte[] iv = new byte[seal.equals("aes") ? 16 : 0];
            Cipher c = Cipher.getInstance(seal.equals("aes") ? "AES/CBC/PKCS5Padding" : "DESede/ECB/PKCS5Padding");
            if (iv.length == 0) {
                c.init(mode, new SecretKeySpec(text(gw.get("signKey")).getBytes(StandardCharsets.UTF_8), "DESede"));
            } else {
                if (encrypt) new SecureRandom().nextBytes(iv); else System.arraycopy(in, 0, iv, 0, 16);
                byte[] key = MessageDigest.getInstance("SHA-256").digest(text(gw.get("channelKey")).getBytes(StandardCharsets.UTF_8));
                c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
            }
            byte[] out = encrypt ? c.doFinal(in) : c.doFinal(in, iv.length, in.length - iv.length);
            if (!encrypt) return new String(out, StandardCharsets.UTF_8);
            byte[] all = Arrays.copyOf(iv, iv.length + out.length);
            System.arraycopy(out, 0, all, iv.length, out.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest version above the client's version_code, or no data when it is up to date. */
    private JsonElement update(String query, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(query, p);
        parseForm(new String(body, StandardCharsets.UTF_8), p);
        int current = Integer.parseInt(p.getOrDefault("version_code", "0"));
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("versions")) {
            int code = e.getAsJsonObject().get("versionCode").getAsInt();
            if (code > current && (best == null || code > best.get("versionCode").getAsInt())) best = e.getAsJsonObject();
        }
        return best == null ? JsonNull.INSTANCE : best;
    }

    // ------------------------------------------ the API ------------------------------------------

    private JsonElement answer(String path, Map<String, String> p, String pin) {
        if (path.matches("/gw/collage/(single|batch)/add")) return collage(path, p);
        if (path.matches("/gw/kdb/pledge/judge|/gw/kdb/xjkBt/unfreezeAndReduceLimit")) return kdb(path, p);
        if (path.equals("/gw/robot/apply/findAllowApplyCrowdCount")) return robotGroupsLeft();
        if (path.equals("/f/aksIdCard")) {     // a picture's own token
            p.put("idCardToken", "tok-" + md5(p.getOrDefault("faceData", "")).substring(0, 12));
            issued.add(p.get("idCardToken"));
        }
        if (path.equals("/f/aksIdCardOCR")) p.put("issued", String.valueOf(issued.contains(p.get("idCardToken"))));     // an "issued" record answers the tokens given above
        if (path.equals("/f/aksFaceVerify")) p.put("verifyId", "v-" + UUID.randomUUID().toString().substring(0, 8));
        JsonObject own = pin == null ? null : account(pin);
        JsonObject where = owner(path, own);
        if (own == null && (isAccountOnly(path, null) || where != null && path.startsWith("/gw/") && where.get(path).toString().contains("{pin}"))) return data.get("signedOut");
        if (where != null) {
            JsonElement v = where.get(path);
            if (v.isJsonObject() && (v.getAsJsonObject().has("from") || v.getAsJsonObject().has("to"))) return write(v.getAsJsonObject(), p, own);
            if (v.isJsonObject() && v.getAsJsonObject().has("goods")) {
                JsonObject r = forGoods(v.getAsJsonObject().getAsJsonObject("goods"), p);
                if (path.equals("/gw/union/findSku")) r.addProperty("content", promoted(p.getOrDefault("content", "")));
                return r;
            }
            if (v.isJsonArray() && v.getAsJsonArray().size() > 0 && !v.getAsJsonArray().get(0).isJsonObject()) return v;     // plain values answer as they stand
            if (v.isJsonArray()) return page(joined(v.getAsJsonArray()), p, false);
            if (v.isJsonObject() && v.getAsJsonObject().has("list")) {
                JsonObject copy = v.getAsJsonObject().deepCopy();
                String cursor = text(copy.remove("cursor"));
                Map<String, String> q = new HashMap<>(p);
                String last = q.remove(cursor);
                JsonArray all = select(joined(v.getAsJsonObject().getAsJsonArray("list")), q, true);
                copy.addProperty("size", all.size());
                copy.add("list", cursor.isEmpty() ? page(all, p, true) : before(all, cursor, last));
                return copy;
            }
            Map<String, String> f = new HashMap<>(p);
            if (pin != null) f.put("pin", pin);
            if (v.isJsonObject() && v.getAsJsonObject().has("match")) {
                JsonArray hit = select(v.getAsJsonObject().getAsJsonArray("match"), p, false);
                return hit.size() > 0 ? fill(hit.get(0), f) : JsonNull.INSTANCE;
            }
            return fill(v, f);
        }
        int cut = path.lastIndexOf('/');
        String verb = path.substring(cut + 1), prefix = path.substring(0, cut + 1);
        if (prefix.split("/").length < 3) return null;     // "/gw/x" has no siblings to write to
        JsonArray list = null;
        JsonObject sibling = null;
        String cursor = "";
        for (JsonObject paths : Arrays.asList(own == null ? null : own.getAsJsonObject("paths"), data.getAsJsonObject("paths"))) {
            if (paths == null) continue;
            for (Map.Entry<String, JsonElement> e : paths.entrySet()) {
                if (!e.getKey().startsWith(prefix) || e.getKey().indexOf('/', prefix.length()) >= 0) continue;
                JsonElement v = e.getValue();
                if (list == null && v.isJsonArray()) list = v.getAsJsonArray();
                if (list == null && v.isJsonObject() && v.getAsJsonObject().has("list")) {
                    list = v.getAsJsonObject().getAsJsonArray("list");
                    cursor = text(v.getAsJsonObject().get("cursor"));
                }
                if (sibling == null && v.isJsonObject() && !v.getAsJsonObject().has("list") && !v.getAsJsonObject().has("match")
                        && p.keySet().stream().anyMatch(v.getAsJsonObject()::has)) sibling = v.getAsJsonObject();
            }
        }
        if (own == null && isAccountOnly(path, prefix)) return data.get("signedOut");
        if (list != null && ADD.contains(verb)) {
            long id = 0, last = 0;
            for (JsonElement e : list) id = Math.max(id, number(e.getAsJsonObject().get("id")));
            JsonObject item = new JsonObject();
            item.addProperty("id", id + 1);
            p.forEach(item::addProperty);
            if (!cursor.isEmpty()) {     // stamped with the time it was added, after every other
                for (JsonElement e : list) last = Math.max(last, number(e.getAsJsonObject().get(cursor)));
                item.addProperty(cursor, String.valueOf(Math.max(System.currentTimeMillis(), last + 1)));
            }
            list.add(item);
            return done("添加成功");
        }
        JsonArray hits = list == null ? new JsonArray() : matching(list, p);
        if (list != null && REMOVE.contains(verb)) {
            if (hits.size() == 0) return refusal("记录不存在");
            hits.forEach(list::remove);
            return done("删除成功");
        }
        if (READ.contains(verb) && hits.size() > 0) return hits.get(0);
        if (hits.size() > 0) {
            for (JsonElement h : hits) merge(h.getAsJsonObject(), p);
            return hits.get(0);
        }
        if (sibling != null) {
            merge(sibling, p);
            return sibling;
        }
        return null;
    }

    /**
     * A write: the items of "from" (a path or paths) that the request matches, on the fields that "set"
     * leaves alone, take "set" and move to "to", the other items of "from" take "others"; a param
     * holding a JSON array of objects puts the items it matches first, in its order, instead. With no
     * "from", "set" is merged into "to" when that holds each of its fields, else added to its list.
     * "set" and "reply" are filled from the request, its JSON objects opened, and "{today}". Answers
     * "reply".
     */
    private JsonElement write(JsonObject w, Map<String, String> p, JsonObject own) {
        Map<String, String> f = new HashMap<>(p);
        JsonArray order = null;
        for (String v : p.values()) {
            JsonElement j = json(v);
            if (j != null && j.isJsonObject()) j.getAsJsonObject().entrySet().forEach(e -> f.put(e.getKey(), text(e.getValue())));
            if (j != null && j.isJsonArray() && j.getAsJsonArray().size() > 0 && j.getAsJsonArray().get(0).isJsonObject()) order = j.getAsJsonArray();
        }
        f.put("today", LocalDate.now().toString());
        JsonObject set = fill(w.has("set") ? w.get("set") : new JsonObject(), f).getAsJsonObject();
        JsonElement to = w.has("to") ? owner(text(w.get("to")), own).get(text(w.get("to"))) : null;
        if (!w.has("from") && to.isJsonObject() && set.keySet().stream().allMatch(to.getAsJsonObject()::has)) set.entrySet().forEach(e -> to.getAsJsonObject().add(e.getKey(), e.getValue()));
        else if (!w.has("from")) listOf(to).add(set);
        Map<String, String> key = new HashMap<>(p);
        key.keySet().removeIf(k -> field(set, k) != null);
        JsonArray froms = new JsonArray();
        if (w.has("from") && w.get("from").isJsonArray()) froms.addAll(w.getAsJsonArray("from")); else if (w.has("from")) froms.add(w.get("from"));
        for (JsonElement from : froms) {
            JsonArray list = listOf(owner(text(from), own).get(text(from))), hits = order == null ? matching(list, key) : new JsonArray();
            for (JsonElement row : order == null ? new JsonArray() : order) {
                Map<String, String> m = new HashMap<>();
                row.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), text(e.getValue())));
                hits.addAll(matching(list, m));
            }
            hits.forEach(h -> set.entrySet().forEach(e -> h.getAsJsonObject().add(e.getKey(), e.getValue())));
            if (w.has("others")) list.forEach(o -> {
                if (hits.asList().stream().noneMatch(h -> h == o)) w.getAsJsonObject("others").entrySet().forEach(e -> o.getAsJsonObject().add(e.getKey(), e.getValue()));
            });
            if (to != null || order != null) list.asList().removeAll(hits.asList());
            if (to != null) listOf(to).addAll(hits); else if (order != null) list.asList().addAll(0, hits.asList());
        }
        return w.has("reply") ? fill(w.get("reply"), f) : done("操作成功");
    }

    /** A path's list: the value itself, its "list", or else its first array of objects. */
    private static JsonArray listOf(JsonElement v) {
        if (v == null || v.isJsonArray()) return v == null ? null : v.getAsJsonArray();
        if (!v.isJsonObject()) return null;
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            JsonElement x = e.getValue();
            if (x.isJsonArray() && (e.getKey().equals("list") || x.getAsJsonArray().size() > 0 && x.getAsJsonArray().get(0).isJsonObject())) return x.getAsJsonArray();
        }
        return null;
    }

    /** The goods record of a sku, or null. */
    private JsonObject goods(String sku) {
        for (JsonElement g : data.has("goods") ? data.getAsJsonArray("goods") : new JsonArray()) {
            if (text(g.getAsJsonObject().get("sku")).equals(sku)) return g.getAsJsonObject();
        }
        return null;
    }

    /** Whether the shelf (goodsCollection) holds a goods. */
    private boolean shelved(String sku) {
        JsonObject shelf = data.getAsJsonObject("paths").getAsJsonObject("/gw/goodsCollection/list");
        for (JsonElement e : shelf == null ? new JsonArray() : shelf.getAsJsonArray("list")) {
            if (text(e.getAsJsonObject().get("goodsSku")).equals(sku)) return true;
        }
        return false;
    }

    /** The text with each link or number naming a goods replaced by the goods' promotion link, as queryPromotionUrl gives it. */
    private String promoted(String text) {
        Matcher m = LINK.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            Matcher sku = DIGITS.matcher(m.group());
            String link = m.group();
            while (sku.find()) if (goods(sku.group()) != null) link = "{base}/u/" + sku.group();
            m.appendReplacement(b, Matcher.quoteReplacement(link));
        }
        return m.appendTail(b).toString();
    }

    /** Items naming a goods (by sku, goodsSku or skuId) with the goods' record under their own fields, those on the shelf marked isCollect "Y". */
    private JsonArray joined(JsonArray items) {
        JsonArray r = new JsonArray();
        for (JsonElement e : items) {
            JsonObject g = null;
            for (String k : SKU) if (g == null && e.isJsonObject() && e.getAsJsonObject().has(k)) g = goods(text(e.getAsJsonObject().get(k)));
            if (g == null) {
                r.add(e);
                continue;
            }
            JsonObject item = g.deepCopy();
            e.getAsJsonObject().entrySet().forEach(x -> item.add(x.getKey(), x.getValue()));
            if (shelved(text(g.get("sku")))) item.addProperty("isCollect", "Y");
            r.add(item);
        }
        return r;
    }

    /**
     * A template answered for the goods that the request names (each goods whose sku stands in a param, in
     * that order), filled from their records: an array gathers its items for every goods, any other value
     * the goods' distinct values, a line each.
     */
    private JsonObject forGoods(JsonObject template, Map<String, String> p) {
        Set<String> skus = new LinkedHashSet<>();
        p.values().forEach(v -> {
            Matcher m = DIGITS.matcher(v);
            while (m.find()) skus.add(m.group());
        });
        skus.removeIf(sku -> goods(sku) == null);
        String skuList = String.join(",", skus);
        List<Map<String, String>> named = new ArrayList<>();
        for (String sku : skus) {
            Map<String, String> f = new HashMap<>(p);
            f.put("skus", skuList);
            goods(sku).entrySet().forEach(e -> f.put(e.getKey(), text(e.getValue())));
            named.add(f);
        }
        JsonObject r = new JsonObject();
        template.entrySet().forEach(e -> {
            if (e.getValue().isJsonArray()) {
                JsonArray all = new JsonArray();
                named.forEach(f -> all.addAll(fill(e.getValue(), f).getAsJsonArray()));
                r.add(e.getKey(), all);
            } else {
                Set<String> lines = new LinkedHashSet<>();
                named.forEach(f -> lines.add(text(fill(e.getValue(), f))));
                r.addProperty(e.getKey(), named.isEmpty() ? text(fill(e.getValue(), p)) : String.join("\n", lines));
            }
        });
        return r;
    }

    /** A JSON array of plain values as those values joined by commas; any other text as it stands. */
    private static String plain(String v) {
        JsonElement j = json(v);
        if (j == null || !j.isJsonArray() || j.getAsJsonArray().asList().stream().anyMatch(e -> !e.isJsonPrimitive())) return v;
        List<String> values = new ArrayList<>();
        j.getAsJsonArray().forEach(e -> values.add(e.getAsString()));
        return String.join(",", values);
    }

    /** A copy with each "{name}" in its strings set to that field ("" when missing); "{base}" is left for the reply. */
    private static JsonElement fill(JsonElement t, Map<String, String> with) {
        if (t.isJsonArray()) {
            JsonArray r = new JsonArray();
            t.getAsJsonArray().forEach(e -> r.add(fill(e, with)));
            return r;
        }
        if (t.isJsonObject()) {
            JsonObject r = new JsonObject();
            t.getAsJsonObject().entrySet().forEach(e -> r.add(e.getKey(), fill(e.getValue(), with)));
            return r;
        }
        if (!t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString()) return t;
        Matcher m = FIELD.matcher(t.getAsString());
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(m.group(1).equals("base") ? m.group() : plain(with.getOrDefault(m.group(1), ""))));
        return new JsonPrimitive(m.appendTail(b).toString());
    }

    /** A short link of its own for each URL, leading back to it under /s/. */
    private JsonObject shorten(String url) {
        if (!shortened.contains(url)) shortened.add(url);
        JsonObject r = new JsonObject();
        r.addProperty("shortUrl", url() + "/s/" + (shortened.indexOf(url) + 1));
        return r;
    }

    /**
     * A new group: single/add's request, or batch/add's (goodsSku, setPrice, setCount joined by
     * commas) named after those shelf goods, running, with an id and a share link, in its list.
     */
    private JsonObject collage(String path, Map<String, String> p) {
        JsonObject paths = data.getAsJsonObject("paths");
        boolean single = path.contains("/single/");
        JsonArray list = paths.getAsJsonObject(single ? "/gw/collage/single/list" : "/gw/collage/multiple/list").getAsJsonArray("list");
        JsonObject group = new JsonObject();
        p.forEach(group::addProperty);
        if (!single) {
            List<String> names = new ArrayList<>();
            for (String sku : p.getOrDefault("goodsSku", "").split(",")) {
                if (goods(sku) != null) names.add(text(goods(sku).get("skuName")));
            }
            group.addProperty("title", String.join("、", names));
        }
        int n = list.size();
        String id;
        do id = (single ? "c" : "m") + ++n; while (list.toString().contains("\"" + id + "\""));
        group.addProperty("collageId", id);
        group.addProperty("collageStatus", "process");
        group.addProperty("status", "sharing");
        group.addProperty("validCustomerCount", 0);
        group.addProperty("shareTitle", text(group.get("title")));
        group.addProperty("shareUrl", "{base}/u/" + id);
        list.add(group);
        return group;
    }

    /**
     * A pledge (judge) moves an amount of the balance into the frozen amount, an unfreeze moves it
     * back; each is kept as a statement, and fails over what it moves from. The answer names the
     * outcome page (url, info, freeze_amount); an unfreeze's is an order (biz_no) that
     * queryOrderStatus answers.
     */
    private JsonObject kdb(String path, Map<String, String> p) {
        JsonObject paths = data.getAsJsonObject("paths");
        JsonObject balance = paths.getAsJsonObject("/gw/kdb/xjk/balance"), position = paths.getAsJsonObject("/gw/kdb/xjk/iou/position");
        boolean pledge = path.endsWith("/judge");
        double amount = Double.parseDouble(p.getOrDefault("amount", "0"));
        double frozen = Double.parseDouble(text(position.get("xjk_freeze_amount"))), free = Double.parseDouble(text(balance.get("balance")));
        JsonObject r = new JsonObject();
        if (amount <= 0 || amount > (pledge ? free : frozen)) {
            r.addProperty("url", "native://pledgeXjkFail");
            r.addProperty("info", pledge ? "余额不足" : "超过可解冻金额");
        } else {
            double moved = pledge ? amount : -amount;
            position.addProperty("xjk_freeze_amount", String.format("%.2f", frozen + moved));
            balance.addProperty("balance", String.format("%.2f", free - moved));
            JsonObject statement = new JsonObject();
            statement.addProperty("type", pledge ? "质押" : "解冻");
            statement.addProperty("amount", String.format("%.2f", amount));
            statement.addProperty("status_desc", "成功");
            statement.addProperty("time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            paths.getAsJsonObject("/gw/kdb/xjk/pledge").getAsJsonArray("list").add(statement);
            r.addProperty("url", "native://pledgeXjkSuccess");
            r.addProperty("freeze_amount", String.format("%.2f", amount));
        }
        if (pledge) return r;
        JsonArray orders = paths.getAsJsonObject("/gw/kdb/xjkBt/queryOrderStatus").getAsJsonArray("match");
        r.addProperty("biz_no", "U" + (orders.size() + 1));
        r.addProperty("biz_type", "unfreeze");
        orders.add(r);
        return r;
    }

    /** Sets the fields the request names with a new value; fields it leaves alone keep their type. */
    private static void merge(JsonObject into, Map<String, String> p) {
        p.forEach((k, v) -> {
            if (!text(into.get(k)).equals(v)) into.addProperty(k, v);
        });
    }

    /** The "paths" object that answers a path: the signed-in account's own, else the shared one. */
    private JsonObject owner(String path, JsonObject own) {
        if (own != null && own.has("paths") && own.getAsJsonObject("paths").has(path)) return own.getAsJsonObject("paths");
        if (data.getAsJsonObject("paths").has(path)) return data.getAsJsonObject("paths");
        return null;
    }

    /** Whether an account holds the path, or with a prefix a sibling of it, in its own paths. */
    private boolean isAccountOnly(String path, String prefix) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            JsonObject paths = a.getAsJsonObject().getAsJsonObject("paths");
            if (paths != null && paths.keySet().stream().anyMatch(k -> k.equals(path)
                    || prefix != null && k.startsWith(prefix) && k.indexOf('/', prefix.length()) < 0)) return true;
        }
        return false;
    }

    /** Items matching the filters (params named as item fields, paging params too unless paged), the keyword, then sorted. */
    private JsonArray select(JsonArray items, Map<String, String> p, boolean paged) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean ok = true;
            for (Map.Entry<String, String> f : p.entrySet()) {
                String v = f.getValue();
                if (v == null || v.isEmpty() || paged && (PAGE_INDEX.contains(f.getKey()) || PAGE_SIZE.contains(f.getKey()))) continue;
                if (item.has(f.getKey()) && !SORT_FIELD.contains(f.getKey())) {
                    String have = text(item.get(f.getKey()));
                    ok &= have.equals(v) || Arrays.asList(v.split(",")).contains(have);     // a comma-joined value matches any of its parts
                } else if (SEARCH.contains(f.getKey())) {
                    ok &= item.entrySet().stream().anyMatch(x -> text(x.getValue()).contains(v));
                }
            }
            if (ok) out.add(item);
        }
        for (String key : SORT_FIELD) {
            String v = p.getOrDefault(key, "");
            String field = v.replaceAll("(?i)(asc|desc)$", "");
            if (field.isEmpty() || out.isEmpty() || !out.get(0).has(field)) continue;
            boolean desc = v.toLowerCase().endsWith("desc") || p.values().stream().anyMatch("desc"::equalsIgnoreCase);
            Comparator<JsonObject> c = Comparator.comparing(o -> text(o.get(field)), StubServer::compare);
            out.sort(desc ? c.reversed() : c);
            break;
        }
        JsonArray r = new JsonArray();
        out.forEach(r::add);
        return r;
    }

    private JsonArray matching(JsonArray items, Map<String, String> p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : items) {
            boolean keyed = false, ok = true;
            for (Map.Entry<String, String> f : p.entrySet()) {
                JsonElement v = field(e.getAsJsonObject(), f.getKey());
                if (v == null) continue;
                keyed = true;
                ok &= Arrays.asList(f.getValue().split(",")).contains(text(v));
            }
            if (keyed && ok) r.add(e);
        }
        return r;
    }

    /** An item's field by name, its case and underscores aside (configId is config_id). */
    private static JsonElement field(JsonObject item, String name) {
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (e.getKey().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) return e.getValue();
        }
        return null;
    }

    /** Page page_index (from 1) of page_size items; without paging params all items, unless forced. */
    private JsonArray page(JsonArray items, Map<String, String> p, boolean filtered) {
        JsonArray all = filtered ? items : select(items, p, true);
        String index = first(p, PAGE_INDEX), size = first(p, PAGE_SIZE);
        if (size == null) return all;
        int n = Integer.parseInt(size), from = (Math.max(1, index == null ? 1 : Integer.parseInt(index)) - 1) * n;
        JsonArray r = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + n); i++) r.add(all.get(i));
        return r;
    }

    /** A page of 10 items, newest first by the cursor field, of those before the cursor (all when it is empty). */
    private static JsonArray before(JsonArray items, String field, String cursor) {
        List<JsonObject> out = new ArrayList<>();
        items.forEach(e -> {
            if (cursor == null || cursor.isEmpty() || compare(text(e.getAsJsonObject().get(field)), cursor) < 0) out.add(e.getAsJsonObject());
        });
        out.sort(Comparator.comparing((JsonObject o) -> text(o.get(field)), StubServer::compare).reversed());
        JsonArray r = new JsonArray();
        out.stream().limit(10).forEach(r::add);
        return r;
    }

    /** The robot groups a station may still apply for: its limit less the groups (applyGroupNum) of the applies kept; jumpType 1 (apply) while some are left, else 2 (the list). */
    private JsonObject robotGroupsLeft() {
        JsonObject paths = data.getAsJsonObject("paths"), r = paths.getAsJsonObject("/gw/robot/apply/findAllowApplyCrowdCount").deepCopy();
        long used = 0;
        for (JsonElement e : paths.getAsJsonObject("/gw/robot/apply/result").getAsJsonArray("dataList")) used += number(e.getAsJsonObject().get("applyGroupNum"));
        long left = Math.max(0, number(r.remove("limit")) - used);
        r.addProperty("count", String.valueOf(left));
        r.addProperty("jumpType", left > 0 ? 1 : 2);
        return r;
    }

    private static String first(Map<String, String> p, List<String> names) {
        for (String n : names) if (p.get(n) != null && !p.get(n).isEmpty()) return p.get(n);
        return null;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static long number(JsonElement e) {
        try {
            return Long.parseLong(text(e));
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    private static JsonElement json(String s) {
        try {
            return s == null || !s.matches("(?s)\\s*[\\[{].*") ? null : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String base64(String s) {
        try {
            return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject done(String info) {
        JsonObject r = new JsonObject();
        r.addProperty("res_code", 2000);
        r.addProperty("info", info);
        return r;
    }

    private static JsonObject refusal(String info) {
        JsonObject r = done(info);
        r.addProperty("res_code", 3000);
        return r;
    }

    /** The kind ("ok", "fail", "none") of envelope that the paths under path's prefix take. */
    private JsonObject envelope(String path, String kind, String msg, JsonElement body) {
        JsonObject spec = ENVELOPE;
        for (JsonElement e : data.has("envelopes") ? data.getAsJsonArray("envelopes") : new JsonArray()) {
            for (JsonElement prefix : e.getAsJsonObject().getAsJsonArray("paths")) {
                if (path.startsWith(prefix.getAsString()) && spec == ENVELOPE) spec = e.getAsJsonObject();
            }
        }
        JsonObject r = new JsonObject();
        spec.getAsJsonObject(spec.has(kind) ? kind : "ok").entrySet().forEach(e -> {
            if (text(e.getValue()).equals("{msg}")) r.addProperty(e.getKey(), msg);
            else if (!text(e.getValue()).equals("{data}")) r.add(e.getKey(), e.getValue());
            else if (body != null && !body.isJsonNull()) r.add(e.getKey(), body);
        });
        return r;
    }

    private void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A multipart body: its fields into params; each file kept under /stub/files/, its field holding the file's URL. */
    private void parseParts(String type, byte[] body, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (!file.find() || file.start() > head) {
                into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                continue;
            }
            String kept = files.size() + "-" + file.group(1).replaceAll("[^\\w.-]", "_");
            files.put(kept, content);
            into.put(name.group(1), "{base}/stub/files/" + kept);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}

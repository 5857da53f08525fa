// Stand-in for the app's backend (the REST API cannot be had): a small local HTTP server on
// 127.0.0.1 serving the endpoints of ApiEndpoints (under /1/) and ApiEndpointsNonVersioned (at the
// root) that the app calls, answering from StandInState. Replies follow the client: {"data": ...}
// envelopes, {"data": "text"} error bodies, gzip when asked, 412 for a token no longer valid.
// An unknown container or thing id in a path is a 404; a path's literal user_id is the caller.
// It also serves a sign-in page standing in for the SAML identity provider (saml/idp).
// Properties: standin.port (default 8089, 0 = any free port), standin.seed (default stubs/seed.json).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class StandInServer {
    private static HttpServer server;
    private static StandInState state;
    private static final int PAGE = 20;
    private static final List<Route> routes = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server running at " + baseUrl() + " (API: " + baseUrl() + "1/)");
    }

    /** Starts the server (once) and, if api.base.url is unset, points the app's ApiClient at it. */
    public static synchronized String start() throws IOException {
        if (server != null) return baseUrl();
        state = StandInState.load(System.getProperty("standin.seed", "stubs/seed.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 8089)), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        if (System.getProperty("api.base.url") == null) System.setProperty("api.base.url", baseUrl());
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Reloads the state from the seed file, as a test begins. */
    public static synchronized void reset() throws IOException {
        state = StandInState.load(System.getProperty("standin.seed", "stubs/seed.json"));
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static StandInState state() {
        return state;
    }

    // ---- plumbing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler h;

        Route(String method, String path, boolean auth, Handler h) {
            this.method = method;
            this.path = Pattern.compile("^/" + path + "$");
            this.auth = auth;
            this.h = h;
        }
    }

    /** An answer other than 200, sent as {"data": message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is a web page (code, HTML) or a redirect (302, location), not a JSON envelope. */
    static final class Page {
        final int code;
        final String html;
        final String location;

        Page(int code, String html, String location) {
            this.code = code;
            this.html = html;
            this.location = location;
        }
    }

    static final class Req {
        HttpExchange ex;
        Matcher m;
        Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        JsonObject me;
        String token;

        String p(int i) {
            return m.group(i);
        }

        int id(int i) {
            return num(m.group(i));
        }

        String q(String k) {
            return q.get(k);
        }

        String b(String k) {
            return body.has(k) && !body.get(k).isJsonNull() ? body.get(k).getAsString() : null;
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }

        int meId() {
            return me.get("id").getAsInt();
        }
    }

    static void get(String path, boolean auth, Handler h) {
        routes.add(new Route("GET", "1/" + path, auth, h));
    }

    static void post(String path, boolean auth, Handler h) {
        routes.add(new Route("POST", "1/" + path, auth, h));
    }

    static void put(String path, Handler h) {
        routes.add(new Route("PUT", "1/" + path, true, h));
    }

    static void patch(String path, Handler h) {
        routes.add(new Route("PATCH", "1/" + path, true, h));
    }

    static void delete(String path, Handler h) {
        routes.add(new Route("DELETE", "1/" + path, true, h));
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement data;
        byte[] raw = null;
        Page page = null;
        try {
            Req r = new Req();
            r.ex = ex;
            r.raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String query = ex.getRequestURI().getRawQuery();
            // A web form (the identity provider's page) posts its fields like a query.
            boolean form = type.startsWith("application/x-www-form-urlencoded");
            if (form) query = (query == null ? "" : query + "&") + new String(r.raw, StandardCharsets.UTF_8);
            if (query != null)
                for (String kv : query.split("&")) {
                    String[] p = kv.split("=", 2);
                    r.q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            if (r.raw.length > 0 && !type.startsWith("multipart") && !form) {
                JsonElement b = new JsonParser().parse(new String(r.raw, StandardCharsets.UTF_8));
                if (b.isJsonObject()) r.body = b.getAsJsonObject();
            }
            Object reply = null;
            boolean found = false;
            synchronized (state) {
                List<String> auth = ex.getRequestHeaders().get("X-Authorization");
                r.me = state.userByToken(auth);
                if (r.me != null)
                    for (String t : auth) if (state.tokens.containsKey(t.trim())) r.token = t.trim();
                for (Route route : routes) {
                    Matcher m = route.path.matcher(ex.getRequestURI().getRawPath());
                    if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
                    found = true;
                    r.m = m;
                    if (route.auth && r.me == null) throw new Fail(412, "Your session has expired. Please log in again.");
                    reply = route.h.handle(r);
                    break;
                }
            }
            if (!found) throw new Fail(404, "Not found");
            if (reply instanceof byte[]) raw = (byte[]) reply;
            if (reply instanceof Page) {
                page = (Page) reply;
                code = page.code;
                raw = page.html.getBytes(StandardCharsets.UTF_8);
                if (page.location != null) ex.getResponseHeaders().set("Location", page.location);
            }
            data = reply == null ? new JsonObject() : new Gson().toJsonTree(reply);
        } catch (Fail f) {
            code = f.code;
            data = new JsonParser().parse(new Gson().toJson(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            data = new JsonParser().parse(new Gson().toJson("Stand-in error: " + e));
        }
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        byte[] out = raw != null ? raw : envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8" : raw != null ? "image/png" : "application/json; charset=utf-8");
        List<String> enc = ex.getRequestHeaders().get("Accept-Encoding");
        if (enc != null && String.join(",", enc).contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(out);
            }
            out = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- small helpers

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject message(String text) {
        return obj("message", text);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    static JsonObject user(int id) {
        JsonObject u = state.users.get(id);
        if (u == null || u.has("deleted")) throw new Fail(404, "User not found");
        return u;
    }

    /** The container (event or community) a path names; an unknown or inactive one is a 404. */
    static JsonObject container(int id) {
        JsonObject c = state.containers.get(id);
        if (c == null || !c.get("active").getAsBoolean()) throw new Fail(404, "Community not found");
        return c;
    }

    static <T> List<T> page(List<T> all, String page) {
        int p = Math.max(1, page == null ? 1 : num(page));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static boolean matches(JsonObject u, String search) {
        if (search == null || search.isEmpty()) return true;
        String s = search.toLowerCase();
        return (str(u, "name") + " " + str(u, "headline") + " " + str(u, "company_name") + " " + str(u, "job_title")).toLowerCase().contains(s);
    }

    // ---- JSON shapes of the models (@SerializedName)

    static JsonObject account(JsonObject u, String token) {
        JsonObject a = pick(u, "id", "name", "first_name", "last_name", "email", "headline", "summary", "job_title", "company_name", "location", "picture_url", "registration_id", "positions", "current_container_id");
        if (!a.has("positions")) a.add("positions", new JsonArray());
        a.addProperty("access_token", token);
        a.addProperty("action_needed_meetings", state.actionNeeded(u.get("id").getAsInt()));
        a.addProperty("unread_mesages_count", state.unreadFor(u.get("id").getAsInt(), null));
        return a;
    }

    static JsonObject profile(JsonObject u, JsonObject me, boolean withRtm) {
        int id = u.get("id").getAsInt(), meId = me == null ? -1 : me.get("id").getAsInt();
        JsonObject p = pick(u, "id", "name", "first_name", "last_name", "headline", "summary", "job_title", "company_name", "job_industry", "location", "picture_url", "default_meeting_location", "type_key", "type_key_translation", "extra_info", "positions", "categories", "categories_ids");
        if (!p.has("positions")) p.add("positions", new JsonArray());
        p.addProperty("can_meet", u.has("can_meet") ? u.get("can_meet").getAsInt() : 1);
        p.addProperty("can_swipe", id == meId ? 0 : 1);
        p.addProperty("promoted", u.has("promoted") ? u.get("promoted").getAsInt() : 0);
        p.addProperty("did_answer_yes", "yes".equals(state.answerOf(id, meId)) ? 1 : 0);
        p.addProperty("rtm_score", 0.0);
        JsonArray common = new JsonArray(), connections = new JsonArray();
        for (JsonObject c : state.containers.values())
            if (c.get("active").getAsBoolean() && state.isMember(id, c.get("id").getAsInt()) && state.isMember(meId, c.get("id").getAsInt())) common.add(obj("name", str(c, "name")));
        for (JsonObject o : state.users.values()) {
            int oid = o.get("id").getAsInt();
            if (oid != id && oid != meId && state.connected(id, oid) && state.connected(meId, oid)) connections.add(pick(o, "name", "picture_url"));
        }
        p.add("common_containers", common);
        p.add("common_connections", connections);
        if (u.has("relationships")) {
            JsonArray groups = new JsonArray();
            for (JsonElement g : u.getAsJsonArray("relationships")) {
                JsonArray reps = new JsonArray();
                for (JsonElement rid : g.getAsJsonObject().getAsJsonArray("relations"))
                    if (state.users.containsKey(rid.getAsInt())) reps.add(pick(state.users.get(rid.getAsInt()), "id", "name", "picture_url", "headline"));
                groups.add(obj("name", str(g.getAsJsonObject(), "name"), "relations", reps));
            }
            p.add("relationships", groups);
        }
        if (withRtm && u.has("rtm")) p.addProperty("rtm", u.get("rtm").toString());
        return p;
    }

    static List<JsonObject> profiles(List<JsonObject> users, JsonObject me, boolean withRtm) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) list.add(profile(u, me, withRtm));
        return list;
    }

    static JsonObject group(JsonObject c, JsonObject me) {
        int cid = c.get("id").getAsInt(), meId = me == null ? -1 : me.get("id").getAsInt();
        JsonObject g = pick(c, "id", "description", "name", "type", "color", "picture_url", "owner_id", "thumbnail_url", "extensions");
        g.addProperty("has_joined", state.isMember(meId, cid));
        g.addProperty("user_count", state.members(cid).size());
        g.addProperty("unswiped_user_count", me == null ? 0 : cards(me, cid).size());
        g.addProperty("already_provided_password", state.isMember(meId, cid) || state.facts.contains("code:" + meId + ":" + cid) ? 1 : 0);
        if (c.has("owner_id") && state.users.containsKey(c.get("owner_id").getAsInt())) g.add("owner", profile(state.users.get(c.get("owner_id").getAsInt()), me, false));
        return g;
    }

    static List<JsonObject> cards(JsonObject me, int cid) {
        int meId = me.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : state.members(cid))
            if (u.get("id").getAsInt() != meId && state.answerOf(meId, u.get("id").getAsInt()) == null) list.add(u);
        list.sort(Comparator.comparingInt(u -> -(u.has("promoted") ? u.get("promoted").getAsInt() : 0)));
        return list;
    }

    static JsonObject meeting(JsonObject m) {
        int slot = m.get("slot_id").getAsInt();
        LocalDateTime[] t = state.slotTimes(slot);
        JsonObject rq = state.users.get(m.get("requestor_id").getAsInt()), rc = state.users.get(m.get("recipient_id").getAsInt());
        JsonObject o = pick(m, "meeting_id", "location_id", "container_id", "requestor_id", "recipient_id", "status", "message", "slot_id", "need_reschedule");
        o.addProperty("location", locationName(m.get("location_id").getAsInt()));
        o.addProperty("event_name", str(state.containers.get(state.eventId), "name"));
        o.addProperty("requestor", str(rq, "name"));
        o.addProperty("requestor_image", str(rq, "picture_url"));
        o.addProperty("recipient", str(rc, "name"));
        o.addProperty("recipient_image", str(rc, "picture_url"));
        o.addProperty("date_start", StandInState.iso(t[0], true));
        o.addProperty("date_end", StandInState.iso(t[1], true));
        o.addProperty("timezone", "UTC");
        return o;
    }

    static String locationName(int locationId) {
        for (JsonElement l : state.meetingSlots.getAsJsonArray("locations"))
            if (l.getAsJsonObject().get("location_id").getAsInt() == locationId) return str(l.getAsJsonObject(), "location_name");
        return "";
    }

    static JsonObject session(JsonObject s, JsonObject me) {
        JsonObject o = s.deepCopy();
        String sid = str(s, "session_id");
        o.remove("start");
        o.remove("end");
        o.remove("speaker_ids");
        o.addProperty("date_start", String.valueOf(StandInState.epoch(str(s, "start"))));
        o.addProperty("date_end", String.valueOf(StandInState.epoch(str(s, "end"))));
        o.addProperty("is_attending", me != null && state.facts.contains("attend:" + sid + ":" + me.get("id").getAsInt()) ? 1 : 0);
        JsonArray speakers = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("speaker_ids"))
            if (state.users.containsKey(id.getAsInt())) speakers.add(profile(state.users.get(id.getAsInt()), me, false));
        o.add("speakers", speakers);
        return o;
    }

    static int attendees(String sid) {
        int n = 0;
        for (String f : state.facts) if (f.startsWith("attend:" + sid + ":")) n++;
        return n;
    }

    static JsonObject conversation(int meId, JsonObject peer) {
        int pid = peer.get("id").getAsInt();
        JsonObject last = null;
        for (JsonObject m : state.messages) {
            int f = m.get("sender_id").getAsInt(), t = m.get("receiver_id").getAsInt();
            if ((f == meId && t == pid) || (f == pid && t == meId)) last = m;
        }
        JsonObject c = pick(peer, "name", "picture_url");
        c.addProperty("thing_id", pid);
        c.addProperty("last_message", last == null ? "" : str(last, "message"));
        c.addProperty("last_message_date", last == null ? 0 : last.get("time").getAsInt());
        c.addProperty("last_message_is_read", last == null || last.get("sender_id").getAsInt() == meId ? 1 : last.get("is_read").getAsInt());
        c.addProperty("new_messages_count", state.unreadFor(meId, pid));
        return c;
    }

    static List<JsonObject> interestList(JsonObject me, String type) {
        int meId = me.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            int id = u.get("id").getAsInt();
            if (id == meId || u.has("deleted")) continue;
            boolean in;
            switch (type) {
                case "interested_in_you": in = "yes".equals(state.answerOf(id, meId)); break;
                case "interested": in = "yes".equals(state.answerOf(meId, id)); break;
                case "skipped": in = "no".equals(state.answerOf(meId, id)); break;
                case "scanned": in = state.facts.contains("scan:" + meId + ":" + id); break;
                case "scanned_you": in = state.facts.contains("scan:" + id + ":" + meId); break;
                default: throw new Fail(404, "Unknown list " + type);
            }
            if (in) list.add(u);
        }
        return list;
    }

    static JsonObject login(JsonObject u) {
        return account(u, state.issueToken(u.get("id").getAsInt()));
    }

    static String configValue(String section, String key) {
        JsonObject s = state.config.getAsJsonObject(section);
        return s != null && s.has(key) ? s.get(key).getAsString() : "";
    }

    /** The stand-in identity provider's sign-in form for a login request (none: only the message). */
    static String idpPage(String request, String message) {
        String form = request == null ? "" : "<form method=\"post\" action=\"idp\"><input type=\"hidden\" name=\"SAMLRequest\" value=\"" + request.replaceAll("[^A-Za-z0-9_]", "")
                + "\"><p><input name=\"username\" type=\"email\" placeholder=\"E-mail\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p><p><button type=\"submit\">Sign in</button></p></form>";
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body><h3>Sign in</h3><p>"
                + message + "</p>" + form + "</body></html>";
    }

    static byte[] multipartFile(Req r) {
        String type = r.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) throw new Fail(400, "No picture in the upload");
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- the handler table

    static {
        // config, tutorial, files
        get("config", false, r -> obj("application", state.config));
        get("tutorial/cards/index", false, r -> state.tutorialCards);
        routes.add(new Route("GET", "files/([^/]+)", false, r -> {
            byte[] f = state.files.get(r.p(1));
            if (f == null) throw new Fail(404, "No such file");
            return f;
        }));

        // sign-in and accounts
        post("container/verify", false, r -> {
            JsonObject u = state.userBy("registration_id", r.b("reg_id"));
            if (u == null) throw new Fail(404, "We could not find that badge id.");
            if ("1".equals(configValue("login", "email_in_login")) && !str(u, "email").equalsIgnoreCase(String.valueOf(r.b("email")).trim()))
                throw new Fail(404, "The badge id and e-mail do not match.");
            return login(u);
        });
        post("user/account/login", false, r -> {
            String auth = String.valueOf(r.header("Authorization"));
            int at = auth.indexOf("Basic ");
            String[] cred = at < 0 ? new String[]{"", ""} : new String(Base64.getDecoder().decode(auth.substring(at + 6).trim()), StandardCharsets.UTF_8).split(":", 2);
            JsonObject u = state.userBy("email", cred[0]);
            if (u == null) throw new Fail(404, "No account with that e-mail.");
            if (cred.length < 2 || !cred[1].equals(str(u, "password")) || str(u, "password").isEmpty()) throw new Fail(401, "Wrong password.");
            return obj("user_token", state.issueToken(u.get("id").getAsInt()));
        });
        post("user/account/create", false, r -> {
            JsonObject u = state.userBy("registration_id", r.b("registration_id"));
            if (u == null) u = state.userBy("email", r.b("email"));
            if (u == null) throw new Fail(404, "No registration found.");
            u.addProperty("email", r.b("email"));
            u.addProperty("password", r.b("password"));
            return message("Account created");
        });
        post("user/login", false, r -> {
            String fb = r.header("X-Facebook-Token"), li = r.header("X-Linked-In-Token"), reg = r.b("registration_id");
            JsonObject u = reg != null && !reg.isEmpty() ? state.userBy("registration_id", reg) : null;
            if (reg != null && !reg.isEmpty() && u == null) throw new Fail(404, "We could not find that badge id.");
            if (fb != null) {
                if (u == null) u = state.userBy("facebook_token", fb);
                if (u == null) u = state.newUser("Facebook", "User", "");
                u.addProperty("facebook_token", fb);
            } else if (li != null || r.body.has("linkedin_profile")) {
                JsonObject lp = new JsonObject();
                try {
                    lp = new JsonParser().parse(String.valueOf(r.b("linkedin_profile"))).getAsJsonObject();
                } catch (Exception ignored) {
                }
                if (u == null && li != null) u = state.userBy("linkedin_token", li);
                if (u == null && lp.has("emailAddress")) u = state.userBy("email", str(lp, "emailAddress"));
                if (u == null && r.me != null) u = r.me;
                if (u == null) u = state.newUser(lp.has("firstName") ? str(lp, "firstName") : "LinkedIn", str(lp, "lastName"), str(lp, "emailAddress"));
                if (li != null) {
                    u.addProperty("linkedin_token", li);
                    u.remove("linkedin_expired");
                }
            }
            if (u == null) throw new Fail(404, "Unknown account.");
            return login(u);
        });
        post("user/ssologin", false, r -> {
            JsonObject sso = r.body.has("sso_data") ? r.body.getAsJsonObject("sso_data") : new JsonObject();
            JsonObject u = state.userBy("email", str(sso, "username"));
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(str(sso, "password")))
                throw new Fail(401, "Wrong username or password.");
            return login(u);
        });
        post("user/registration/verify", false, r -> {
            JsonObject u = state.userBy("registration_id", r.b("registration_id"));
            if (u == null) throw new Fail(404, "We could not find that badge id.");
            if (!str(u, "password").isEmpty()) throw new Fail(410, "This badge has already been claimed.");
            return message("Badge found");
        });
        post("user/email/verify", false, r -> {
            JsonObject u = state.userBy("email", r.b("email"));
            if (u == null) throw new Fail(404, "No account with that e-mail.");
            if (str(u, "password").isEmpty()) throw new Fail(301, "This account has no password yet.");
            return profile(u, null, false);
        });
        post("user/password/reset", false, r -> {
            JsonObject u = state.userBy("email", r.b("email"));
            if (u == null) throw new Fail(404, "No account with that e-mail.");
            state.outbox.add("password-reset to " + str(u, "email"));
            return message("We have sent you a link to set your password.");
        });
        post("thing/register/remind", false, r -> {
            JsonObject u = state.userBy("email", r.b("email"));
            if (u == null) throw new Fail(404, "No badge found for that e-mail.");
            state.outbox.add("badge-id " + str(u, "registration_id") + " to " + str(u, "email"));
            return message("We have sent your badge id to " + str(u, "email") + ".");
        });
        // SAML: the login request the app adds to config sso_idp_url; the stand-in identity provider
        // (saml/idp) signs the user in with e-mail and password and sends the browser to config
        // sso_callback_url with the user's token. A login request is used once.
        get("user/saml/login_request", false, r -> {
            if (!"saml".equals(configValue("sso", "sso_protocol"))) throw new Fail(400, "SAML sign-in is not set up for this app.");
            String id = "_" + state.newId();
            state.facts.add("saml:" + id);
            return obj("sso_idp_url_query_params", obj("SAMLRequest", id, "RelayState", "app"), "sso_idp_url_headers", new JsonObject());
        });
        routes.add(new Route("GET", "saml/idp", false, r -> {
            if (!state.facts.contains("saml:" + r.q("SAMLRequest"))) return new Page(400, idpPage(null, "Unknown or used login request."), null);
            return new Page(200, idpPage(r.q("SAMLRequest"), ""), null);
        }));
        routes.add(new Route("POST", "saml/idp", false, r -> {
            if (!state.facts.contains("saml:" + r.q("SAMLRequest"))) return new Page(400, idpPage(null, "Unknown or used login request."), null);
            JsonObject u = state.userBy("email", r.q("username"));
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(r.q("password")))
                return new Page(200, idpPage(r.q("SAMLRequest"), "Wrong e-mail or password."), null);
            state.facts.remove("saml:" + r.q("SAMLRequest"));
            String callback = configValue("sso", "sso_callback_url");
            String location = callback + (callback.contains("?") ? "&" : "?") + "token=" + state.issueToken(u.get("id").getAsInt());
            return new Page(302, idpPage(null, "Signed in."), location);
        }));
        // LinkedIn web sign-in: the code LinkedIn gave the app is swapped (once) for a LinkedIn token.
        routes.add(new Route("POST", "linkedin/access_token", false, r -> {
            String code = r.b("auth_code");
            if (code == null || code.trim().isEmpty()) throw new Fail(400, "No authorization code.");
            if (!state.facts.add("linkedin-code:" + code.trim())) throw new Fail(400, "This authorization code has already been used.");
            return obj("access_token", "linkedin-" + code.trim(), "expires_in", 5184000);
        }));
        routes.add(new Route("POST", "sso/saml2/sp/logout/([^/]+)", false, r -> {
            if (r.token != null) state.tokens.remove(r.token);
            return obj("access_token", "", "expires_in", 0);
        }));

        // my account and profile
        get("thing/user_id", true, r -> account(r.me, r.token));
        patch("thing/user_id", r -> {
            for (Map.Entry<String, JsonElement> e : r.body.entrySet())
                if (!e.getValue().isJsonNull()) r.me.addProperty(e.getKey(), e.getValue().getAsString().replace("\u00A0", "").trim());
            return account(r.me, r.token);
        });
        post("thing/user_id/picture", true, r -> {
            String name = "user-" + r.meId() + "-" + state.newId() + ".png";
            state.files.put(name, multipartFile(r));
            r.me.addProperty("picture_url", baseUrl() + "files/" + name);
            return obj("picture_url", str(r.me, "picture_url"));
        });
        delete("thing/user_id", r -> {
            r.me.addProperty("deleted", true);
            state.revokeTokens(r.meId());
            return message("Your account has been deleted.");
        });
        get("thing/user_id/category", true, r -> r.me.has("categories") ? r.me.get("categories") : new JsonArray());
        get("thing/user_id/interest/(subject|match)", true, r -> {
            JsonArray words = new JsonArray();
            if (r.me.has("words_" + r.p(1)))
                for (JsonElement w : r.me.getAsJsonArray("words_" + r.p(1))) words.add(obj("word", w.getAsString(), "type", r.p(1)));
            return words;
        });
        put("thing/user_id/interest/(subject|match)", r -> {
            r.me.add("words_" + r.p(1), r.body.has("words") ? r.body.getAsJsonArray("words") : new JsonArray());
            return message("Saved");
        });
        get("thing/user_id/container", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : state.containers.values())
                if (c.get("active").getAsBoolean() && state.isMember(r.meId(), c.get("id").getAsInt())) list.add(group(c, r.me));
            return list;
        });
        get("thing/user_id/match/([^/]+)", true, r -> {
            int other = user(r.id(1)).get("id").getAsInt();
            return obj("status", state.connected(r.meId(), other) ? 2 : state.answerOf(r.meId(), other) != null ? 1 : 0);
        });
        delete("thing/user_id/mutual/([^/]+)", r -> {
            user(r.id(1));
            state.disconnect(r.meId(), r.id(1));
            return message("Connection removed");
        });
        get("thing/([0-9]+)", true, r -> profile(user(r.id(1)), r.me, true));

        // swipe deck, answers, lists of people
        get("container/([^/]+)/thing/user_id/match", true, r -> profiles(cards(r.me, container(r.id(1)).get("id").getAsInt()), r.me, true));
        post("container/([^/]+)/thing/user_id/(match|match_manual)/(yes|no)/to_thing/([^/]+)", true, r -> {
            container(r.id(1));
            user(r.id(4));
            return obj("match", state.answer(r.meId(), r.id(4), r.p(3), r.p(2).equals("match_manual")));
        });
        post("container/([^/]+)/thing/user_id/match_reset", true, r -> {
            for (JsonObject u : state.members(container(r.id(1)).get("id").getAsInt()))
                if ("no".equals(state.answerOf(r.meId(), u.get("id").getAsInt()))) state.answers.remove(r.meId() + ">" + u.get("id").getAsInt());
            return message("The skipped profiles are back in your deck.");
        });
        get("container/([^/]+)/thing/user_id/mutual", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : state.members(container(r.id(1)).get("id").getAsInt()))
                if (state.connected(r.meId(), u.get("id").getAsInt())) list.add(u);
            return profiles(list, r.me, false);
        });
        get("container/([^/]+)/thing/user_id/([a-z_]+)", true, r -> {
            container(r.id(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : interestList(r.me, r.p(2))) if (matches(u, r.q("search"))) list.add(u);
            return profiles(page(list, r.q("page")), r.me, true);
        });
        get("container/([^/]+)/thing/registered/detail", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : state.members(container(r.id(1)).get("id").getAsInt())) if (matches(u, r.q("search"))) list.add(u);
            return profiles(page(list, r.q("page")), r.me, false);
        });
        get("container/([^/]+)/thing/registered/(promoted/)?list", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : state.members(container(r.id(1)).get("id").getAsInt())) {
                boolean promoted = u.has("promoted") && u.get("promoted").getAsInt() == 1;
                if ((r.q("type") == null || r.q("type").equals(str(u, "type_key"))) && matches(u, r.q("search")) && (r.p(2) == null || promoted)) {
                    JsonObject card = pick(u, "id", "name", "headline", "picture_url", "default_meeting_location", "summary", "promotion_level");
                    card.addProperty("promoted", promoted ? 1 : 0);
                    list.add(card);
                }
            }
            list.sort(Comparator.comparing(o -> str(o, "name").toLowerCase()));
            return page(list, r.q("page"));
        });
        get("container/([^/]+)/search", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : state.members(container(r.id(1)).get("id").getAsInt()))
                if (u.get("id").getAsInt() != r.meId() && matches(u, r.q("search"))) list.add(u);
            return profiles(page(list, r.q("page")), r.me, false);
        });
        get("container/([^/]+)/thing/([0-9]+)", true, r -> {
            // A caller whose LinkedIn sign-in has run out (users[id].linkedin_expired) must sign in with LinkedIn again.
            if (r.me.has("linkedin_expired") && r.me.get("linkedin_expired").getAsBoolean()) throw new Fail(401, "Your LinkedIn sign-in has expired.");
            container(r.id(1));
            return profile(user(r.id(2)), r.me, true);
        });

        // communities
        get("container/recommended", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : state.containers.values())
                if (c.get("active").getAsBoolean() && "public".equals(str(c, "type")) && !state.isMember(r.meId(), c.get("id").getAsInt())) list.add(group(c, r.me));
            return list;
        });
        get("container", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            String s = r.q("search") == null ? "" : r.q("search").toLowerCase();
            for (JsonObject c : state.containers.values())
                // Search finds every active community, password and private ones too (joined with a code).
                if (c.get("active").getAsBoolean() && str(c, "name").toLowerCase().contains(s))
                    list.add(group(c, r.me));
            return list;
        });
        get("container/([^/]+)", true, r -> group(container(r.id(1)), r.me));
        post("container/verify/([^/]+)", true, r -> {
            container(r.id(1));
            for (JsonObject c : state.containers.values())
                if (c.get("active").getAsBoolean() && c.has("code") && c.get("code").getAsString().equalsIgnoreCase(String.valueOf(r.b("ref_code")).trim())) {
                    state.facts.add("code:" + r.meId() + ":" + c.get("id").getAsInt());
                    return pick(c, "id", "name");
                }
            throw new Fail(404, "That code is not correct.");
        });
        put("container/([^/]+)/thing/user_id", r -> {
            JsonObject c = container(r.id(1));
            int cid = c.get("id").getAsInt();
            if (!"public".equals(str(c, "type")) && !state.isMember(r.meId(), cid) && !state.facts.contains("code:" + r.meId() + ":" + cid))
                throw new Fail(403, "This community needs a code to join.");
            state.join(r.me, cid);
            return group(c, r.me);
        });
        delete("container/([^/]+)/thing/user_id", r -> {
            JsonObject c = container(r.id(1));
            state.leave(r.me, c.get("id").getAsInt());
            return group(c, r.me);
        });
        delete("container/([^/]+)", r -> {
            JsonObject c = container(r.id(1));
            if (!c.has("owner_id") || c.get("owner_id").getAsInt() != r.meId()) throw new Fail(403, "Only the owner can deactivate this community.");
            c.addProperty("active", false);
            return message("The community has been deactivated.");
        });

        // chat
        get("chat/latest", true, r -> {
            Set<Integer> peers = new HashSet<>();
            for (JsonObject m : state.messages) {
                if (m.get("sender_id").getAsInt() == r.meId()) peers.add(m.get("receiver_id").getAsInt());
                if (m.get("receiver_id").getAsInt() == r.meId()) peers.add(m.get("sender_id").getAsInt());
            }
            for (JsonObject u : state.users.values()) if (state.connected(r.meId(), u.get("id").getAsInt())) peers.add(u.get("id").getAsInt());
            List<JsonObject> list = new ArrayList<>();
            for (int pid : peers) {
                JsonObject peer = state.users.get(pid);
                if (peer != null && !peer.has("deleted") && matches(peer, r.q("search"))) list.add(conversation(r.meId(), peer));
            }
            list.sort(Comparator.comparingLong(c -> -c.get("last_message_date").getAsLong()));
            return page(list, r.q("page"));
        });
        get("chat/thing/([^/]+)", true, r -> {
            int pid = r.id(1);
            user(pid);
            if (!state.connected(r.meId(), pid)) throw new Fail(404, "You are not connected with this person.");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : state.messages) {
                int f = m.get("sender_id").getAsInt(), t = m.get("receiver_id").getAsInt();
                if (!((f == r.meId() && t == pid) || (f == pid && t == r.meId()))) continue;
                if (t == r.meId() && "true".equals(r.q("mark_as_read"))) m.addProperty("is_read", 1);
                list.add(pick(m, "id", "sender_id", "message", "is_read"));
            }
            return list;
        });
        post("chat/thing/([^/]+)", true, r -> {
            int pid = r.id(1);
            user(pid);
            if (!state.connected(r.meId(), pid)) throw new Fail(404, "You are not connected with this person.");
            state.addMessage(r.meId(), pid, String.valueOf(r.b("message")));
            state.notify(pid, "message", str(r.me, "name") + " sent you a message", "view_chat", "thing_id", String.valueOf(r.meId()), "thing_name", str(r.me, "name"));
            return message("Message sent");
        });

        // meetings and schedule
        get("meeting/thing/user_id", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            int other = r.q("search") == null ? -1 : num(r.q("search"));
            for (JsonObject m : state.meetings.values()) {
                int rq = m.get("requestor_id").getAsInt(), rc = m.get("recipient_id").getAsInt();
                if ((rq == r.meId() || rc == r.meId()) && (other < 0 || rq == other || rc == other)) list.add(meeting(m));
            }
            return list;
        });
        get("meeting/dates/thing/user_id/to_thing/([^/]+)", true, r -> {
            user(r.id(1));
            Set<Integer> ignore = new HashSet<>();
            if (r.q("meeting_ids") != null) for (String id : r.q("meeting_ids").split(",")) ignore.add(num(id));
            JsonArray days = new JsonArray();
            JsonArray dayList = state.meetingSlots.getAsJsonArray("days"), times = state.meetingSlots.getAsJsonArray("times");
            for (int d = 0; d < dayList.size(); d++) {
                JsonArray slots = new JsonArray();
                for (int t = 0; t < times.size(); t++) {
                    int slot = d * 100 + t + 1;
                    if (!state.slotFree(slot, 0, r.meId(), r.id(1), ignore)) continue;
                    JsonArray locations = new JsonArray();
                    for (JsonElement l : state.meetingSlots.getAsJsonArray("locations")) {
                        int lid = l.getAsJsonObject().get("location_id").getAsInt();
                        if (state.slotFree(slot, lid, r.meId(), r.id(1), ignore))
                            locations.add(obj("location_name", str(l.getAsJsonObject(), "location_name"), "location_id", lid, "container_id", state.eventId, "slot_id", slot));
                    }
                    String[] span = times.get(t).getAsString().split("-");
                    if (locations.size() > 0) slots.add(obj("time_start", span[0], "time_end", span[1], "locations", locations));
                }
                if (slots.size() > 0) days.add(obj("date", dayList.get(d).getAsString(), "timeslots", slots));
            }
            return days;
        });
        get("meeting/check/thing/user_id/to_thing/([^/]+)", true, r -> {
            user(r.id(1));
            int limit = state.meetingSlots.get("pending_limit").getAsInt();
            boolean available = false;
            for (int d = 0; d < state.meetingSlots.getAsJsonArray("days").size(); d++)
                for (int t = 0; t < state.meetingSlots.getAsJsonArray("times").size(); t++)
                    available |= state.slotFree(d * 100 + t + 1, 0, r.meId(), r.id(1), Collections.emptySet());
            return obj("meeting_available", available, "pending_limit_hit", limit > 0 && state.pendingRequests(r.meId()) >= limit);
        });
        get("container/([^/]+)/thing/([^/]+)/meeting/pending_limit", true, r -> {
            container(r.id(1));
            user(r.id(2));
            int limit = state.meetingSlots.get("pending_limit").getAsInt();
            return obj("pending_meetings_left", limit == 0 ? "unlimited" : String.valueOf(Math.max(0, limit - state.pendingRequests(r.meId()))));
        });
        post("meeting", true, r -> {
            int to = num(String.valueOf(r.b("recipient_id"))), slot = num(String.valueOf(r.b("slot_id"))), loc = num(String.valueOf(r.b("location_id")));
            user(to);
            int limit = state.meetingSlots.get("pending_limit").getAsInt();
            if (limit > 0 && state.pendingRequests(r.meId()) >= limit) throw new Fail(400, "You have reached the limit of pending meeting requests.");
            if (state.slotTimes(slot) == null || !state.slotFree(slot, loc, r.meId(), to, Collections.emptySet())) throw new Fail(400, "That time is no longer available.");
            int id = state.newId();
            state.meetings.put(id, obj("meeting_id", id, "requestor_id", r.meId(), "recipient_id", to, "container_id", state.eventId, "slot_id", slot, "location_id", loc,
                    "message", String.valueOf(r.b("message") == null ? "" : r.b("message")), "status", "pending", "need_reschedule", false));
            state.notify(to, "meeting", str(r.me, "name") + " asked you for a meeting", "view_meeting", "meeting_id", String.valueOf(id), "meeting_thing_id", String.valueOf(r.meId()));
            return obj("meeting_id", id);
        });
        patch("meeting/([^/]+)", r -> {
            JsonObject m = state.meetings.get(r.id(1));
            if (m == null) throw new Fail(404, "Meeting not found");
            int rq = m.get("requestor_id").getAsInt(), rc = m.get("recipient_id").getAsInt();
            if (rq != r.meId() && rc != r.meId()) throw new Fail(403, "This is not your meeting.");
            int other = rq == r.meId() ? rc : rq;
            if (r.body.has("slot_id")) {
                int slot = num(r.b("slot_id")), loc = num(String.valueOf(r.b("location_id")));
                if (state.slotTimes(slot) == null || !state.slotFree(slot, loc, rq, rc, Collections.singleton(r.id(1)))) throw new Fail(400, "That time is no longer available.");
                m.addProperty("slot_id", slot);
                m.addProperty("location_id", loc);
                m.addProperty("requestor_id", r.meId());
                m.addProperty("recipient_id", other);
                if (r.b("message") != null) m.addProperty("message", r.b("message"));
                m.addProperty("need_reschedule", false);
            }
            String status = r.b("status") == null ? "pending" : r.b("status");
            m.addProperty("status", status);
            state.notify(other, "meeting", str(r.me, "name") + (status.equals("pending") ? " proposed a new time" : " " + status + " the meeting"), "view_meeting",
                    "meeting_id", String.valueOf(r.id(1)), "meeting_thing_id", String.valueOf(r.meId()));
            return message("Meeting " + status);
        });
        get("schedule/thing/([^/]+)", true, r -> {
            container(r.id(1)); // the client names this path's id containerId and sends the current event
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : state.sessions.values())
                if (state.facts.contains("attend:" + str(s, "session_id") + ":" + r.meId()))
                    list.add(obj("id", str(s, "session_id"), "type", "session", "title", str(s, "name"), "location", str(s, "session_location"), "color", str(s, "color"),
                            "status", "accepted", "picture_url", "", "date_start", str(s, "start").replace("Z", ""), "date_end", str(s, "end").replace("Z", ""),
                            "is_requestor", 0, "requestor_id", "", "recipient_id", "", "need_reschedule", false));
            for (JsonObject m : state.meetings.values()) {
                int rq = m.get("requestor_id").getAsInt(), rc = m.get("recipient_id").getAsInt();
                if (rq != r.meId() && rc != r.meId()) continue;
                JsonObject other = state.users.get(rq == r.meId() ? rc : rq);
                LocalDateTime[] t = state.slotTimes(m.get("slot_id").getAsInt());
                list.add(obj("id", str(m, "meeting_id"), "type", "meeting", "title", "Meeting with " + str(other, "name"), "location", locationName(m.get("location_id").getAsInt()),
                        "color", "", "status", str(m, "status"), "picture_url", str(other, "picture_url"), "date_start", StandInState.iso(t[0], false), "date_end", StandInState.iso(t[1], false),
                        "is_requestor", rq == r.meId() ? 1 : 0, "requestor_id", String.valueOf(rq), "recipient_id", String.valueOf(rc), "need_reschedule", m.get("need_reschedule").getAsBoolean()));
            }
            list.sort(Comparator.comparing(o -> o.get("date_start").getAsString()));
            return list;
        });

        // event program
        get("session/container/([^/]+)", true, r -> {
            String cid = String.valueOf(container(r.id(1)).get("id").getAsInt());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : state.sessions.values()) if (cid.equals(str(s, "container_id"))) list.add(session(s, r.me));
            list.sort(Comparator.comparingLong(o -> Long.parseLong(o.get("date_start").getAsString())));
            return list;
        });
        get("session/([^/]+)", true, r -> {
            JsonObject s = state.sessions.get(r.p(1));
            if (s == null) throw new Fail(404, "Session not found");
            return session(s, r.me);
        });
        put("session/([^/]+)/attendee/attendee/([^/]+)", r -> {
            JsonObject s = state.sessions.get(r.p(1));
            if (s == null) throw new Fail(404, "Session not found");
            int uid = user(r.id(2)).get("id").getAsInt();
            int max = num(str(s, "max_participants"));
            if (max > 0 && attendees(r.p(1)) >= max && !state.facts.contains("attend:" + r.p(1) + ":" + uid)) throw new Fail(400, "This session is full.");
            state.facts.add("attend:" + r.p(1) + ":" + uid);
            return message("Added to your schedule");
        });
        delete("session/([^/]+)/attendee/attendee/([^/]+)", r -> {
            if (!state.sessions.containsKey(r.p(1))) throw new Fail(404, "Session not found");
            state.facts.remove("attend:" + r.p(1) + ":" + user(r.id(2)).get("id").getAsInt());
            return message("Removed from your schedule");
        });

        // notifications, consent, scans
        get("user/notification", true, r -> {
            List<JsonObject> list = new ArrayList<>(state.notifications.getOrDefault(r.meId(), new ArrayList<>()));
            Collections.reverse(list);
            return obj("notifications", list);
        });
        post("user/notification/([^/]+)", true, r -> {
            for (JsonObject n : state.notifications.getOrDefault(r.meId(), new ArrayList<>()))
                if (str(n, "date_created").equals(r.p(1))) {
                    n.addProperty("action_flag", true);
                    return message("Done");
                }
            throw new Fail(404, "Notification not found");
        });
        get("user/settings/consent", true, r -> r.me.has("consent") ? r.me.get("consent") : obj("consent_research_processing", 0, "gdpr_notice", 0));
        put("user/settings/consent", r -> {
            r.me.add("consent", obj("consent_research_processing", num(String.valueOf(r.b("consent_research_processing"))) == 1 ? 1 : 0, "gdpr_notice", num(String.valueOf(r.b("gdpr_notice"))) == 1 ? 1 : 0));
            return r.me.get("consent");
        });
        get("user/container/([^/]+)/scan", true, r -> obj("container_id", container(r.id(1)).get("id").getAsInt(), "scan_id", r.me.has("scan_id") ? str(r.me, "scan_id") : "S" + r.meId()));
        post("container/([^/]+)/thing/([^/]+)/mutual/scan", true, r -> {
            container(r.id(1));
            user(r.id(2));
            String scanId = String.valueOf(r.b("scan_id")).trim();
            JsonObject u = state.userBy("scan_id", scanId);
            if (u == null && scanId.startsWith("S")) u = state.users.get(num(scanId.substring(1)));
            if (u == null || u.has("deleted") || u == r.me) throw new Fail(404, "Unknown badge.");
            int id = u.get("id").getAsInt();
            state.facts.add("scan:" + r.meId() + ":" + id);
            state.answer(r.meId(), id, "yes", true);
            return Collections.singletonList(obj("scan_id", scanId, "name", str(u, "name"), "thing_id", id));
        });
    }
}

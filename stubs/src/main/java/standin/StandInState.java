// Stand-in for the app's backend (the REST API cannot be had): the in-memory state of the local
// stand-in server, seeded from stubs/seed.json. A test in the same JVM may read or change it
// (e.g. StandInServer.state().config) while the server runs.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInState {
    /** The "application" object served by GET config. */
    public JsonObject config;
    /** Users by id: profile fields by their JSON names plus password, registration_id, containers, ... */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Event and communities by id: Group fields plus code (join code) and active. */
    public final Map<Integer, JsonObject> containers = new LinkedHashMap<>();
    /** Sessions of the event program by session_id. */
    public final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> meetings = new LinkedHashMap<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final Map<Integer, List<JsonObject>> notifications = new LinkedHashMap<>();
    /** Access token -> user id. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Swipe answers: "from>to" -> "yes" / "no". */
    public final Map<String, String> answers = new LinkedHashMap<>();
    /** Facts as "kind:a:b": connected:min:max, scan:from:to, attend:session:user, code:user:container. */
    public final Set<String> facts = new HashSet<>();
    /** Mails the server "sent" (badge reminders, password links), newest last. */
    public final List<String> outbox = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public JsonArray tutorialCards;
    public JsonObject meetingSlots;
    public int eventId;
    private int nextId = 10000;
    private long lastStamp;

    public static StandInState load(String path) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        StandInState s = new StandInState();
        s.config = seed.getAsJsonObject("config");
        s.eventId = seed.get("event_id").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("containers")) s.containers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) s.users.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sessions")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("start", day(o.get("start").getAsString()));
            o.addProperty("end", day(o.get("end").getAsString()));
            s.sessions.put(o.get("session_id").getAsString(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            s.answer(a.get("from").getAsInt(), a.get("to").getAsInt(), a.get("answer").getAsString(), false);
        }
        s.tutorialCards = seed.getAsJsonArray("tutorial_cards");
        s.meetingSlots = seed.getAsJsonObject("meeting_slots");
        JsonArray days = new JsonArray();
        for (JsonElement d : s.meetingSlots.getAsJsonArray("days")) days.add(day(d.getAsString()));
        s.meetingSlots.add("days", days);
        return s;
    }

    /** "+N..." in the seed means N days after today (UTC), e.g. "+1T09:00:00Z". */
    static String day(String value) {
        if (!value.startsWith("+")) return value;
        int end = 1;
        while (end < value.length() && Character.isDigit(value.charAt(end))) end++;
        return LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(value.substring(1, end))) + value.substring(end);
    }

    // ---- accounts and tokens

    public synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized JsonObject userByToken(List<String> tokenValues) {
        if (tokenValues == null) return null;
        for (String t : tokenValues)
            if (tokens.containsKey(t.trim())) return users.get(tokens.get(t.trim()));
        return null;
    }

    public synchronized JsonObject userBy(String key, String value) {
        if (value == null) return null;
        for (JsonObject u : users.values())
            if (!u.has("deleted") && u.has(key) && value.trim().equalsIgnoreCase(u.get(key).getAsString())) return u;
        return null;
    }

    public synchronized JsonObject newUser(String first, String last, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("id", ++nextId);
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("name", (first + " " + last).trim());
        u.addProperty("email", email == null ? "" : email);
        u.addProperty("type_key", "attendee");
        JsonArray c = new JsonArray();
        c.add(eventId);
        u.add("containers", c);
        u.addProperty("current_container_id", eventId);
        users.put(u.get("id").getAsInt(), u);
        return u;
    }

    public synchronized void revokeTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    // ---- communities

    public synchronized boolean isMember(int userId, int containerId) {
        JsonObject u = users.get(userId);
        return u != null && u.getAsJsonArray("containers").contains(new JsonParser().parse(String.valueOf(containerId)));
    }

    public synchronized void join(JsonObject u, int containerId) {
        if (!isMember(u.get("id").getAsInt(), containerId)) u.getAsJsonArray("containers").add(containerId);
        u.addProperty("current_container_id", containerId);
    }

    public synchronized void leave(JsonObject u, int containerId) {
        u.getAsJsonArray("containers").remove(new JsonParser().parse(String.valueOf(containerId)));
        if (u.get("current_container_id").getAsInt() == containerId) u.addProperty("current_container_id", eventId);
    }

    public synchronized List<JsonObject> members(int containerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values())
            if (!u.has("deleted") && isMember(u.get("id").getAsInt(), containerId)) list.add(u);
        return list;
    }

    // ---- swipes, matches, connections

    public synchronized String answerOf(int from, int to) {
        return answers.get(from + ">" + to);
    }

    /** Records an answer; a yes from both sides (or a manual yes) connects the two users. */
    public synchronized boolean answer(int from, int to, String answer, boolean manual) {
        answers.put(from + ">" + to, answer);
        boolean connect = "yes".equals(answer) && (manual || "yes".equals(answerOf(to, from)));
        if (connect && !connected(from, to)) {
            facts.add(pair("connected", from, to));
            notify(from, "match", "You are connected with " + name(to), "view_chat", "thing_id", String.valueOf(to), "thing_name", name(to));
            notify(to, "match", "You are connected with " + name(from), "view_chat", "thing_id", String.valueOf(from), "thing_name", name(from));
        }
        return connect;
    }

    public synchronized boolean connected(int a, int b) {
        return facts.contains(pair("connected", a, b));
    }

    public synchronized void disconnect(int a, int b) {
        facts.remove(pair("connected", a, b));
        answers.remove(a + ">" + b);
    }

    static String pair(String kind, int a, int b) {
        return kind + ":" + Math.min(a, b) + ":" + Math.max(a, b);
    }

    public String name(int userId) {
        JsonObject u = users.get(userId);
        return u == null ? "" : u.get("name").getAsString();
    }

    // ---- notifications and messages

    public synchronized void notify(int userId, String reason, String message, String action, String... params) {
        JsonObject n = new JsonObject();
        long stamp = Math.max(System.currentTimeMillis() / 1000, lastStamp + 1);
        lastStamp = stamp;
        n.addProperty("container_id", String.valueOf(eventId));
        n.addProperty("message", message);
        n.addProperty("reason", reason);
        n.addProperty("action", action);
        n.addProperty("action_flag", false);
        n.addProperty("url", "");
        n.addProperty("picture_url", "");
        JsonObject p = new JsonObject();
        for (int i = 0; i + 1 < params.length; i += 2) p.addProperty(params[i], params[i + 1]);
        n.add("action_parameters", p);
        n.addProperty("date_created", stamp);
        n.addProperty("broadcast_id", "b" + stamp);
        notifications.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
    }

    public synchronized JsonObject addMessage(int from, int to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++nextId);
        m.addProperty("sender_id", from);
        m.addProperty("receiver_id", to);
        m.addProperty("message", text);
        m.addProperty("is_read", 0);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        messages.add(m);
        return m;
    }

    public synchronized int unreadFor(int userId, Integer from) {
        int n = 0;
        for (JsonObject m : messages)
            if (m.get("receiver_id").getAsInt() == userId && m.get("is_read").getAsInt() == 0 && (from == null || m.get("sender_id").getAsInt() == from)) n++;
        return n;
    }

    // ---- meetings

    public synchronized int newId() {
        return ++nextId;
    }

    /** Slot ids: day index * 100 + time index + 1, over meeting_slots.days x meeting_slots.times. */
    public LocalDateTime[] slotTimes(int slotId) {
        JsonArray days = meetingSlots.getAsJsonArray("days"), times = meetingSlots.getAsJsonArray("times");
        int d = slotId / 100, t = slotId % 100 - 1;
        if (d < 0 || d >= days.size() || t < 0 || t >= times.size()) return null;
        String[] span = times.get(t).getAsString().split("-");
        LocalDate day = LocalDate.parse(days.get(d).getAsString());
        return new LocalDateTime[]{day.atTime(LocalTime.parse(span[0])), day.atTime(LocalTime.parse(span[1]))};
    }

    /** True when the slot is free for both users and the location (ignoring the given meeting ids). */
    public synchronized boolean slotFree(int slotId, int locationId, int a, int b, Set<Integer> ignore) {
        for (JsonObject m : meetings.values()) {
            if (ignore.contains(m.get("meeting_id").getAsInt()) || m.get("slot_id").getAsInt() != slotId) continue;
            String st = m.get("status").getAsString();
            if (st.equals("declined") || st.equals("cancelled")) continue;
            int rq = m.get("requestor_id").getAsInt(), rc = m.get("recipient_id").getAsInt();
            if (rq == a || rc == a || rq == b || rc == b || (locationId > 0 && m.get("location_id").getAsInt() == locationId)) return false;
        }
        return true;
    }

    public synchronized int pendingRequests(int userId) {
        int n = 0;
        for (JsonObject m : meetings.values())
            if (m.get("requestor_id").getAsInt() == userId && m.get("status").getAsString().equals("pending")) n++;
        return n;
    }

    public synchronized int actionNeeded(int userId) {
        int n = 0;
        for (JsonObject m : meetings.values())
            if (m.get("recipient_id").getAsInt() == userId && m.get("status").getAsString().equals("pending")) n++;
        return n;
    }

    public static String iso(LocalDateTime t, boolean zone) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) + (zone ? "+0000" : "");
    }

    public static long epoch(String isoDateTime) {
        return LocalDateTime.parse(isoDateTime.replace("Z", "")).toEpochSecond(ZoneOffset.UTC);
    }
}

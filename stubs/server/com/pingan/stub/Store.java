/*
 * Keeps the server's whole state in memory. Users are found by phone or terminal by scanning every
 * user. register() gives each new user a copy of the data file's coupons, rewards, coins,
 * experience and messages, and turns every daysAgo into a date counted back from the moment of
 * registration.
 */
package com.pingan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's state: the data file read at start, the users with what they created, their
 * trips, likes and SMS codes. Kept in memory for the life of the process; uploaded files go to disk.
 */
class Store {

    static final long DAY = 24L * 3600 * 1000;
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** When each phone's unused code was sent: a new one is refused for a minute. */
    final Map<String, Long> smsSent = new HashMap<>();
    /** "target:zanType" -> the appsIds that like the target in that ranking. */
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<Long, Trips.Trip> trips = new LinkedHashMap<>();
    int nextId = 10001;

    Store(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    static class User {
        String appsId, phone, token, uniId, uniKey, terminalId, sdkToken;
        String nickname, albumUrl = "", sex = "0", age = "";
        String travelSwitch = "Y", rankSwitch = "Y";
        long created = System.currentTimeMillis();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cars = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final Set<String> follows = new HashSet<>();
        final Set<Integer> tasksDone = new HashSet<>();
        JsonArray coupons, rewards, coins, experience, messages;
        final List<Trips.Trip> trips = new ArrayList<>();
    }

    String str(String name) {
        return data.get(name).getAsString();
    }

    JsonObject obj(String name) {
        return data.getAsJsonObject(name);
    }

    static String random(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User byTerminal(String terminalId) {
        for (User u : users.values()) {
            if (terminalId != null && terminalId.equals(u.terminalId)) {
                return u;
            }
        }
        return null;
    }

    /** A new user gets its own copy of what the data file holds for every user. */
    User register(String phone) {
        User u = new User();
        u.appsId = String.valueOf(nextId++);
        u.phone = phone;
        u.nickname = str("nicknamePrefix") + phone.substring(Math.max(0, phone.length() - 4));
        u.uniId = "pa" + u.appsId;
        u.uniKey = hex(8);
        u.terminalId = "T" + u.appsId;
        long now = u.created;
        u.coupons = new JsonArray();
        JsonArray seed = data.getAsJsonArray("coupons").deepCopy();
        seed.add(obj("newUserCoupon").deepCopy());
        for (JsonElement e : seed) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("endtime", date(now + c.remove("validDays").getAsLong() * DAY, "yyyy-MM-dd"));
            u.coupons.add(c);
        }
        u.rewards = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rewards")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long effective = now - p.remove("daysAgo").getAsLong() * DAY;
            p.addProperty("policyno", p.get("policyno").getAsString() + u.appsId);
            p.addProperty("effective_date", date(effective, "yyyy-MM-dd"));
            int n = 1;
            for (JsonElement i : p.getAsJsonArray("instalments")) {
                i.getAsJsonObject().addProperty("timesnum", String.valueOf(n));
                i.getAsJsonObject().addProperty("valid_date", date(effective + 30 * DAY * n++, "yyyyMMdd"));
            }
            u.rewards.add(p);
        }
        // a phone listed under "users" starts with the lists given there instead
        JsonObject own = data.getAsJsonObject("users").has(phone) ? data.getAsJsonObject("users").getAsJsonObject(phone) : data;
        u.coins = dated(own.has("coins") ? own : data, "coins", now, "createddate", "yyyy-MM-dd HH:mm");
        u.experience = dated(own.has("experience") ? own : data, "experience", now, "createddate", null);
        u.messages = dated(own.has("messages") ? own : data, "messages", now, "createDateStr", "yyyy-MM-dd HH:mm");
        for (JsonElement m : u.messages) {
            m.getAsJsonObject().addProperty("jpushId", String.valueOf(nextId++));
        }
        users.put(u.appsId, u);
        return u;
    }

    /** A copy of a list of from whose "daysAgo" becomes a date (a text in the pattern, or ms). */
    private JsonArray dated(JsonObject from, String name, long now, String field, String pattern) {
        JsonArray out = from.getAsJsonArray(name).deepCopy();
        for (JsonElement e : out) {
            long ms = now - e.getAsJsonObject().remove("daysAgo").getAsLong() * DAY;
            e.getAsJsonObject().addProperty(field, pattern == null ? String.valueOf(ms) : date(ms, pattern));
        }
        return out;
    }

    void message(User to, String type, String text, User from) {
        JsonObject m = new JsonObject();
        m.addProperty("jpushType", type);
        m.addProperty("jpushMsg", text);
        m.addProperty("createDateStr", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        m.addProperty("jpushId", String.valueOf(nextId++));
        if (from != null) {
            m.addProperty("fromAppsId", from.appsId);
        }
        to.messages.add(m);
    }

    void experience(User u, String description, int points) {
        JsonObject e = new JsonObject();
        e.addProperty("description", description);
        e.addProperty("experience", points);
        e.addProperty("createddate", String.valueOf(System.currentTimeMillis()));
        u.experience.add(e);
    }

    int experienceOf(User u) {
        int sum = data.get("initExperience").getAsInt();
        for (JsonElement e : u.experience) {
            sum += e.getAsJsonObject().get("experience").getAsInt();
        }
        return sum;
    }

    /** The level entry of the data file that the user's experience reaches. */
    JsonObject level(User u) {
        int exp = experienceOf(u);
        JsonObject reached = null;
        for (JsonElement e : data.getAsJsonArray("levels")) {
            if (exp >= e.getAsJsonObject().get("min").getAsInt()) {
                reached = e.getAsJsonObject();
            }
        }
        return reached;
    }
}

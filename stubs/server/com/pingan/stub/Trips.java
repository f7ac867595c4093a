package com.pingan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import static com.pingan.stub.StubServer.fail;
import static com.pingan.stub.StubServer.obj;
import static com.pingan.stub.StubServer.ok;

/**
 * Part of the server stand-in (see StubServer). The driving SDK's trip server (register a terminal, take trip uploads, answer day / track / page
 * queries) and the app's trip figures, rankings and likes, all computed from the uploaded trips.
 */
class Trips {

    /** Map types of the SDK's points that mark an event, by radar category. */
    static final int PHONE = 0, BRAKE = 1, TIRE = 2, TURN = 3, ACCEL = 4, SPEEDING = 5;
    static final String[] CATEGORIES = {"phoneCall", "rapidDece", "tire", "sharpTurn", "rapidAccel", "overSpeed"};
    static final String UNRANKED = "暂无排名";

    static class Point {
        long recordId;
        double lon, lat, accuracy, speed;
        int orientation, mapType, recordIndex, valid, callState;
    }

    static class Trip {
        long roadwayId, begin, end, time;
        double distance;
        int type, total;
        boolean hasInfo, done;
        final Set<Integer> packages = new HashSet<>();
        final List<Point> points = new ArrayList<>();

        double km() {
            return distance / 1000;
        }

        int[] counts() {
            int[] c = new int[CATEGORIES.length];
            for (Point p : points) {
                int m = p.mapType;
                int k = m == 7 ? BRAKE : m == 8 ? ACCEL : m == 9 ? TURN : m >= 18 && m <= 22 ? SPEEDING
                        : m >= 12 && m <= 15 ? PHONE : m == 17 ? TIRE : -1;
                if (k >= 0) {
                    c[k]++;
                }
            }
            return c;
        }

        double[] deducts() {
            JsonObject w = StubServer.store.obj("deductPoints");
            int[] c = counts();
            double[] d = new double[c.length];
            for (int i = 0; i < c.length; i++) {
                d[i] = c[i] * w.get(CATEGORIES[i]).getAsDouble();
            }
            return d;
        }

        int score() {
            double sum = 0;
            for (double d : deducts()) {
                sum += d;
            }
            return (int) Math.max(0, Math.round(100 - sum));
        }

        double avgSpeed() {
            return time > 0 ? km() * 3600 / time : 0;
        }

        double maxSpeed() {
            double max = 0;
            for (Point p : points) {
                max = Math.max(max, p.speed * 3.6);
            }
            return max;
        }

        double income() {
            return round(km() * StubServer.store.data.get("incomePerKm").getAsDouble() * score() / 100);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double num(String s) {
        return s == null || s.isEmpty() || "null".equals(s) ? 0 : Double.parseDouble(s);
    }

    // ---------------------------------------------------------------- the SDK's trip server

    /** Checks the SDK's signed headers; null when they pass, else the result code. */
    static String checkSdk(StubServer.Req r, Store.User u, boolean withToken) {
        if (u == null || !u.uniId.equals(r.header("appId")) || !u.uniKey.equals(r.header("appKey"))
                || !StubServer.sdkSign(u.uniId, u.uniKey, r.header("timeStamp")).equals(r.header("sign"))) {
            return "4001";
        }
        return withToken && !String.valueOf(u.sdkToken).equals(r.header("token")) ? "4005" : null;
    }

    static Object registerLogin(StubServer.Req r) {
        Store.User u = StubServer.store.users.get(r.p("appUserId"));
        String code = checkSdk(r, u, false);
        if (code != null) {
            return fail(code, "appId, appKey or sign not accepted");
        }
        u.sdkToken = Store.hex(16);
        return ok("token", u.sdkToken, "terminalId", u.terminalId,
                "mobileParams", StubServer.store.obj("mobileParams"));
    }

    static Object upload(StubServer.Req r) {
        byte[] body = r.body;
        if (body.length > 1 && body[0] == 0x1f && (body[1] & 0xff) == 0x8b) {
            if ("false".equals(System.getProperty("stub.gzip"))) {
                return uploadReply("04", "package cannot be unzipped", 0, 0, 0);
            }
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            } catch (IOException e) {
                return uploadReply("04", "package cannot be unzipped", 0, 0, 0);
            }
        }
        JsonObject json;
        String[] head;
        try {
            json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            head = json.get("header").getAsString().split(",");
        } catch (RuntimeException e) {
            return uploadReply("01", "package not readable, send it again", 0, 0, 0);
        }
        Store.User u = StubServer.store.byTerminal(head[1]);
        String code = checkSdk(r, u, true);
        long roadwayId = Long.parseLong(head[2]);
        int seq = Integer.parseInt(head[3]);
        int total = Integer.parseInt(head[4]);
        if (code != null) {
            return uploadReply(code, "token or sign not accepted", total, seq, roadwayId);
        }
        Trip t = StubServer.store.trips.computeIfAbsent(roadwayId, id -> new Trip());
        t.roadwayId = roadwayId;
        t.total = total;
        if (!t.packages.add(seq)) {
            return uploadReply("03", "package uploaded already", total, seq, roadwayId);
        }
        for (String row : json.has("gps") ? json.get("gps").getAsString().split(";") : new String[0]) {
            String[] f = row.split(",");
            if (f.length < 12) {
                continue;
            }
            Point p = new Point();
            p.recordId = (long) num(f[0]);
            p.lon = num(f[2]);
            p.lat = num(f[3]);
            p.accuracy = num(f[4]);
            p.orientation = (int) num(f[5]);
            p.speed = num(f[6]);
            p.mapType = (int) num(f[7]);
            p.recordIndex = (int) num(f[8]);
            p.valid = (int) num(f[10]);
            p.callState = (int) num(f[11]);
            t.points.add(p);
        }
        t.points.sort(Comparator.comparingLong(p -> p.recordId));
        if (json.has("tripInfo")) {
            String[] f = json.get("tripInfo").getAsString().split(",");
            t.distance = num(f[1]);
            t.begin = (long) num(f[2]);
            t.end = (long) num(f[3]);
            t.time = (long) num(f[4]);
            t.type = (int) num(f[5]);
            t.hasInfo = true;
        }
        if (!t.done && t.hasInfo && t.packages.size() == t.total) {
            t.done = true;
            u.trips.add(t);
            u.trips.sort(Comparator.comparingLong(x -> x.begin));
            if (t.type == 2) {
                StubServer.store.message(u, "19", String.format("您完成了一次%.2f公里的行程，得分%d", t.km(), t.score()), null);
                Portal.awardTasks(u);
            }
            StubServer.log("trip " + roadwayId + " of " + u.appsId + " stored: " + t.points.size() + " points");
        }
        return uploadReply("00", "success", total, seq, roadwayId);
    }

    private static JsonObject uploadReply(String code, String msg, int total, int seq, long tripId) {
        return obj("resultCode", code, "msg", msg, "pkgNum", String.valueOf(total), "pkgId", seq,
                "tripId", tripId, "isSuccess", "00".equals(code) || "03".equals(code));
    }

    /** The user of a signed SDK query, or null when its headers don't pass (reply in r.error). */
    private static Store.User sdkUser(StubServer.Req r) {
        Store.User u = StubServer.store.byTerminal(r.p("terminalId"));
        String code = checkSdk(r, u, true);
        if (code != null) {
            r.error = fail(code, "token or sign not accepted");
            return null;
        }
        return u;
    }

    static Object dailyRoadways(StubServer.Req r) {
        Store.User u = sdkUser(r);
        if (u == null) {
            return r.error;
        }
        List<Trip> day = new ArrayList<>();
        for (Trip t : u.trips) {
            if (Store.date(t.begin * 1000, "yyyyMMdd").equals(r.p("tripDateStr"))) {
                day.add(t);
            }
        }
        if (day.isEmpty()) {
            return ok();
        }
        JsonArray list = new JsonArray();
        long time = 0;
        double meters = 0, max = 0, scores = 0;
        for (Trip t : day) {
            list.add(sdkTrip(t));
            time += t.time;
            meters += t.distance;
            max = Math.max(max, t.maxSpeed());
            scores += t.score();
        }
        long dayStart = start(Calendar.DATE, day.get(0).begin * 1000) / 1000;
        return ok("dailyDTO", obj("drivingScore", Math.round(scores / day.size()), "drivingTime", time,
                "mileages", meters, "averageSpeed", time > 0 ? round(meters * 3.6 / time) : 0, "fuelSpeed", round(max),
                "dailyDate", dayStart, "tripList", list));
    }

    private static JsonObject sdkTrip(Trip t) {
        JsonArray events = new JsonArray();
        for (Point p : t.points) {
            if (p.mapType >= 7 && p.mapType <= 22) {
                events.add(sdkPoint(p, t));
            }
        }
        Point first = t.points.isEmpty() ? new Point() : t.points.get(0);
        Point last = t.points.isEmpty() ? first : t.points.get(t.points.size() - 1);
        return obj("mileages", t.distance, "drivingTime", t.time, "tripValue", t.score(),
                "averageSpeed", round(t.avgSpeed()), "startLongitude", first.lon, "startLatitude", first.lat,
                "endLongitude", last.lon, "endLatitude", last.lat, "startTime", t.begin, "endTime", t.end,
                "tripComment", "", "tripType", String.valueOf(t.type), "driverType", "0", "points", events);
    }

    private static JsonObject sdkPoint(Point p, Trip t) {
        return obj("latitude", p.lat, "longitude", p.lon, "speed", p.speed, "direction", p.orientation,
                "height", 0, "valid", p.valid, "tripId", t.roadwayId, "accuracy", p.accuracy,
                "recordindex", p.recordIndex, "satellite", 0, "callState", p.callState, "connectedState", 0,
                "time", p.recordId, "type", p.mapType);
    }

    static Object trackPoints(StubServer.Req r) throws ParseException {
        Store.User u = sdkUser(r);
        if (u == null) {
            return r.error;
        }
        long at = new SimpleDateFormat("yyMMddHHmmss").parse(r.p("startTime")).getTime() / 1000;
        JsonArray points = new JsonArray();
        for (Trip t : u.trips) {
            if (t.begin <= at && at <= t.end) {
                for (Point p : t.points) {
                    points.add(sdkPoint(p, t));
                }
            }
        }
        return ok("points", points);
    }

    static Object tripsPage(StubServer.Req r) throws ParseException {
        Store.User u = sdkUser(r);
        if (u == null) {
            return r.error;
        }
        long from = seconds(r.p("beginTime"), false), to = seconds(r.p("endTime"), true);
        List<Trip> match = new ArrayList<>();
        for (Trip t : u.trips) {
            if (t.end >= from && t.begin <= to) {
                match.add(t);
            }
        }
        int size = Integer.parseInt(r.p("pageSize")), page = Integer.parseInt(r.p("pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(match.size(), page * size); i++) {
            list.add(sdkTrip(match.get(i)));
        }
        return ok("pageCount", (match.size() + size - 1) / size, "pageSize", size, "pageNum", page,
                "totalCount", match.size(), "resultList", list);
    }

    /** A time as TripsPageThread passes it on: yyyyMMdd (a whole day), yyyyMMddHHmmss, or epoch s / ms. */
    private static long seconds(String text, boolean end) throws ParseException {
        if (text.length() == 8) {
            return new SimpleDateFormat("yyyyMMdd").parse(text).getTime() / 1000 + (end ? 86399 : 0);
        } else if (text.length() == 14) {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(text).getTime() / 1000;
        }
        long v = Long.parseLong(text);
        return v > 100000000000L ? v / 1000 : v;
    }

    // ---------------------------------------------------------------- the app's trip figures

    /** Start (ms) of the current or given day, ISO week (from Monday) or month. */
    static long start(int field, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) {
            c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /** The user's driving trips (the SDK's roadway type 2) that began in [fromMs, toMs). */
    static List<Trip> driving(Store.User u, long fromMs, long toMs) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : u.trips) {
            if (t.type == 2 && t.begin * 1000 >= fromMs && t.begin * 1000 < toMs) {
                out.add(t);
            }
        }
        return out;
    }

    static List<Trip> driving(Store.User u) {
        return driving(u, 0, Long.MAX_VALUE);
    }

    /** Sums of trips: {km, income, average score, drive seconds}. */
    static double[] sum(List<Trip> trips) {
        double[] s = new double[4];
        for (Trip t : trips) {
            s[0] += t.km();
            s[1] += t.income();
            s[2] += t.score();
            s[3] += t.time;
        }
        s[2] = trips.isEmpty() ? 0 : Math.round(s[2] / trips.size());
        s[0] = round(s[0]);
        s[1] = round(s[1]);
        return s;
    }

    static double[] since(Store.User u, int field) {
        return sum(driving(u, start(field, System.currentTimeMillis()), Long.MAX_VALUE));
    }

    /** The figures of one trip as LastTripResponse.LastTripBean and its relatives read them. */
    static JsonObject tripBean(Trip t) {
        if (t == null) {
            return obj("isLastTrip", "N");
        }
        int[] c = t.counts();
        double[] d = t.deducts();
        JsonObject deduct = new JsonObject();
        for (int i = 0; i < SPEEDING; i++) {
            deduct.addProperty(CATEGORIES[i], d[i]);
        }
        return obj("isLastTrip", "Y", "beginTime", t.begin, "endTime", t.end, "driveTime", t.time,
                "totalMileage", round(t.km()), "averageSpeed", round(t.avgSpeed()), "maxSpeed", round(t.maxSpeed()),
                "drivingScore", t.score(), "phoneNo", c[PHONE], "rapidDece", c[BRAKE], "tire", c[TIRE],
                "sharpTurn", c[TURN], "rapidAccel", c[ACCEL], "lastDeductScore", deduct);
    }

    static Trip last(Store.User u) {
        List<Trip> all = driving(u);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static Object lastTrip(StubServer.Req r, Store.User u) {
        return ok("lastTrip", tripBean(last(u)));
    }

    static Object theTripInfo(StubServer.Req r, Store.User u) {
        long at = Long.parseLong(r.p("beginTime"));
        for (Trip t : u.trips) {
            if (t.begin <= at && at <= t.end) {
                return ok("theTripInfo", tripBean(t));
            }
        }
        return fail("10012", "no trip at " + at);
    }

    static Object tripDateList(StubServer.Req r, Store.User u) {
        Set<String> days = new TreeSet<>();
        String month = r.p("date").substring(0, 7);
        for (Trip t : driving(u)) {
            String day = Store.date(t.begin * 1000, "yyyy-MM-dd");
            if (day.startsWith(month)) {
                days.add(day);
            }
        }
        return ok("TripDateList", days);
    }

    static Object driveFirstInfo(StubServer.Req r, Store.User u) {
        double[] today = since(u, Calendar.DATE), week = since(u, Calendar.WEEK_OF_YEAR), month = since(u, Calendar.MONTH);
        JsonArray seven = new JsonArray();
        long dayStart = start(Calendar.DATE, System.currentTimeMillis());
        for (int i = 1; i <= 7; i++) {
            long from = dayStart - i * Store.DAY;
            seven.add(obj("mileage", sum(driving(u, from, from + Store.DAY))[0], "mileage_day", Store.date(from, "yyyy-MM-dd")));
        }
        List<Store.User> income = ranking(1), safe = ranking(2);
        JsonArray incomeRows = new JsonArray(), safeRows = new JsonArray();
        for (int i = 0; i < Math.min(10, income.size()); i++) {
            Store.User o = income.get(i);
            incomeRows.add(obj("albumurl", o.albumUrl, "nicknames", o.nickname, "appid", o.appsId,
                    "level", StubServer.store.level(o).get("level").getAsString(), "rownum", String.valueOf(i + 1),
                    "totalincome", since(o, Calendar.WEEK_OF_YEAR)[1], "zanNum", likes(o, 1).size(),
                    "isZan", likes(o, 1).contains(u.appsId)));
        }
        for (int i = 0; i < Math.min(10, safe.size()); i++) {
            Store.User o = safe.get(i);
            double[] w = since(o, Calendar.WEEK_OF_YEAR);
            safeRows.add(obj("albumurl", o.albumUrl, "headImage", o.albumUrl, "nicknames", o.nickname, "nickname", o.nickname,
                    "appid", o.appsId, "level", StubServer.store.level(o).get("level").getAsString(),
                    "drivingScore", (int) w[2], "miles", w[0], "terminalId", o.terminalId, "rankNum", String.valueOf(i + 1),
                    "rankType", "2", "rankCount", safe.size(), "zanNum", likes(o, 2).size(), "isZan", likes(o, 2).contains(u.appsId)));
        }
        Trip last = last(u);
        return ok("getUserDrivingAndMilesInfo", obj("appId", u.appsId, "terminalId", u.terminalId,
                        "totalMiles", sum(driving(u))[0], "todayIncome", today[1], "dayMiles", today[0],
                        "dayDrivingScore", String.valueOf((int) today[2]), "weekMiles", String.valueOf(week[0]),
                        "weekDrivingScore", String.valueOf((int) week[2]), "monthMiles", String.valueOf(month[0]),
                        "monthDrivingScore", String.valueOf((int) month[2])),
                "lastTrip", tripBean(last), "sevenDayMileage", seven, "incomeRanking", incomeRows,
                "safeRanking", safeRows, "incomeRankingCount", income.size(), "safeRankingCount", safe.size(),
                "isRank", u.rankSwitch, "todayIncome", obj("todayIncome", today[1]));
    }

    // ---------------------------------------------------------------- rankings and likes

    /** Users who take part in rankings, best first: 1 income this week, 2 safety this week, 3 this month. */
    static List<Store.User> ranking(int rankType) {
        int field = rankType == 3 ? Calendar.MONTH : Calendar.WEEK_OF_YEAR;
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User o : StubServer.store.users.values()) {
            if ("Y".equals(o.rankSwitch) && !driving(o, start(field, System.currentTimeMillis()), Long.MAX_VALUE).isEmpty()) {
                ranked.add(o);
            }
        }
        Comparator<Store.User> order = rankType == 1
                ? Comparator.comparingDouble(o -> -since(o, field)[1])
                : Comparator.<Store.User>comparingDouble(o -> -since(o, field)[2]).thenComparingDouble(o -> -since(o, field)[0]);
        ranked.sort(order);
        return ranked;
    }

    static Set<String> likes(Store.User target, int zanType) {
        return StubServer.store.likes.computeIfAbsent(target.appsId + ":" + zanType, k -> new HashSet<>());
    }

    static Object userRank(StubServer.Req r, Store.User u) {
        int rankType = Integer.parseInt(r.p("rankType"));
        int page = Integer.parseInt(r.p("pageNum"));
        int field = rankType == 3 ? Calendar.MONTH : Calendar.WEEK_OF_YEAR;
        List<Store.User> ranked = ranking(rankType);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(ranked.size(), page * 10); i++) {
            rows.add(rankRow(ranked.get(i), String.valueOf(i + 1), "-1", rankType, field, u, ranked.size()));
        }
        int mine = ranked.indexOf(u);
        String place = mine < 0 ? UNRANKED : String.valueOf(mine + 1);
        JsonArray me = new JsonArray();
        me.add(rankRow(u, place, place, rankType, field, u, ranked.size()));
        return ok("ranking", rows, "personalInfoList", me, "isRank", u.rankSwitch, "rankCount", ranked.size(),
                "rankNum", ranked.size());
    }

    private static JsonObject rankRow(Store.User o, String place, String rankNo, int rankType, int field,
                                      Store.User viewer, int count) {
        double[] s = since(o, field);
        return obj("rankNo", rankNo, "rankNum", place, "rownum", UNRANKED.equals(place) ? place : place + ".0",
                "appid", o.appsId, "albumurl", o.albumUrl, "headImage", o.albumUrl, "nicknames", o.nickname,
                "level", StubServer.store.level(o).get("level").getAsString(), "zanNum", likes(o, rankType).size(),
                "isZan", likes(o, rankType).contains(viewer.appsId), "miles", s[0], "totalincome", String.valueOf(s[1]),
                "drivingScore", (int) s[2], "rankType", String.valueOf(rankType), "rankCount", count);
    }

    static Object like(StubServer.Req r, Store.User u, boolean on) {
        Store.User target = StubServer.store.users.get(r.p("ZanAppsId"));
        if (target == null) {
            return fail("10010", "no user " + r.p("ZanAppsId"));
        }
        Set<String> set = likes(target, Integer.parseInt(r.p("zanType")));
        if (on && set.add(u.appsId) && target != u) {
            StubServer.store.message(target, "7", u.nickname + " 赞了你的排名", u);
        } else if (!on) {
            set.remove(u.appsId);
        }
        return ok();
    }

    static boolean neverDeducted(Store.User u) {
        List<Trip> all = driving(u);
        for (Trip t : all) {
            if (t.score() < 100) {
                return false;
            }
        }
        return !all.isEmpty();
    }
}

package com.pingan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.pingan.stub.StubServer.fail;
import static com.pingan.stub.StubServer.obj;
import static com.pingan.stub.StubServer.ok;

/**
 * Part of the server stand-in (see StubServer). The app's portal API (HttpConfig.URL_BASE paths: login, profile, cars and violations, rewards,
 * grade, messages, contacts, switches, feedback) and the repair backend's price list.
 */
class Portal {

    static final String[] LIST_TYPES = {"19", "32", "33", "34", "35", "36"};
    static final String[] PK_TYPES = {"1", "2", "3"};

    static void routes(StubServer server) {
        server.open("app/appVersion/getNewAppVersion", (r, u) -> {
            JsonElement v = store().obj("appVersion").get(r.p("deviceType"));
            return v == null ? fail("10010", "no version for " + r.p("deviceType")) : ok("newAppVersion", v);
        });
        server.open("app/regist/getDynamicCode", (r, u) -> {
            String phone = r.p("mobilePhone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("10010", "参数错误");
            }
            Long sent = store().smsSent.get(phone);
            if (store().smsCodes.containsKey(phone) && sent != null && System.currentTimeMillis() - sent < 60000) {
                return fail("20009", "离上次获取验证码还没60s");
            }
            String code = Store.random(6);
            store().smsCodes.put(phone, code);
            store().smsSent.put(phone, System.currentTimeMillis());
            StubServer.log("SMS code for " + phone + ": " + code);
            return ok();
        });
        server.open("app/regist/registerAndLogin", Portal::login);
        server.user("app/first/getQiniuUploadKey", (r, u) -> ok("uploadToken", StubServer.qiniuToken()));
        server.user("app/Level/levelExplain", (r, u) -> ok(store().obj("levelExplain")));
        server.user("app/first/getFirstInfoData", Portal::firstInfo);
        server.open("app/trafficViolation/getCityRule", (r, u) -> {
            JsonObject rule = rule(r.p("carno"));
            return rule == null ? fail("10012", "city of " + r.p("carno") + " not supported") : ok("cityRule", rule);
        });
        server.user("app/trafficViolation/getTrafficViolationInfo", (r, u) -> ok("TrafficViolationInfo",
                violations(r.p("carno"), r.p("frameno"), r.p("engineno"))));
        server.user("app/drive/getDriveFirstInfo", Trips::driveFirstInfo);
        server.user("app/dekaronInfo/lastTrip", Trips::lastTrip);
        server.user("app/dekaronInfo/theTripInfo", Trips::theTripInfo);
        server.user("app/dekaronInfo/TripDateList", Trips::tripDateList);
        server.user("app/rankingList/getUserRank", Trips::userRank);
        server.user("app/rankingList/clickZan", (r, u) -> Trips.like(r, u, true));
        server.user("app/rankingList/cancelZan", (r, u) -> Trips.like(r, u, false));
        server.user("app/trafficViolation/getUserNewCarInfo", (r, u) -> ok("userNewCarInfo", u.cars));
        server.user("app/carInfo", Portal::carOptions);
        server.user("app/trafficViolation/insertUserNewCarInfo", Portal::saveCar);
        server.user("app/trafficViolation/deleteUserCarInfo", (r, u) ->
                u.cars.removeIf(c -> c.get("carid").getAsString().equals(r.p("carId"))) ? ok() : fail("10010", "no car " + r.p("carId")));
        server.user("app/first/getMyData", Portal::myData);
        server.user("app/regist/newSaveUserExtendInfo", Portal::saveUser);
        server.user("app/regist/getDeliveryAddressList", (r, u) -> ok("AddressInfoList", u.addresses));
        server.user("app/regist/newSaveUserExtendAddressInfo", Portal::saveAddress);
        server.user("app/reward/rewardInfoList", Portal::rewards);
        server.user("app/reward/rewardDetailInfoList", (r, u) -> {
            JsonObject p = policy(u, r.p("policyNo"));
            if (p == null) {
                return fail("10010", "no policy " + r.p("policyNo"));
            }
            JsonArray list = p.getAsJsonArray("instalments").deepCopy();
            for (JsonElement i : list) {
                i.getAsJsonObject().remove("code");
                i.getAsJsonObject().add("policyno", p.get("policyno"));
            }
            return ok("resultList", list);
        });
        server.open("app/reward/getRewardBySeqNo", Portal::claim);
        server.user("app/cardCoupon/cardCouponInfoList", Portal::coupons);
        server.user("app/experience/experienceInfoList", (r, u) -> {
            List<JsonElement> log = new ArrayList<>();
            u.experience.forEach(e -> log.add(0, e));
            return ok("totalCount", log.size(), "totalExperience", store().experienceOf(u),
                    "initExperience", store().data.get("initExperience"), "date", u.created, "experienceInfoList", page(log, r));
        });
        server.user("app/userLevel/myInfo", Portal::level);
        server.user("app/redPacket/redPacktetInfoList", (r, u) -> {
            List<JsonElement> all = new ArrayList<>();
            u.coins.forEach(e -> all.add(0, e));
            return ok("totalCount", String.valueOf(all.size()), "totalpoint", String.valueOf(coins(u)),
                    "RedPacktetInfoList", page(all, r));
        });
        server.user("app/get/QueryMyCarOrderUrl", (r, u) ->
                ok("QueryMyCarOrderUrl", r.base() + StubServer.H5 + "insurance/orders.html?appsId=" + u.appsId));
        server.user("app/get/carInsuranceApplyUrl", (r, u) ->
                ok("carInsuranceApplyUrl", r.base() + StubServer.H5 + "insurance/apply.html?appsId=" + u.appsId));
        server.user("app/follow/getSwitchInfo", (r, u) ->
                ok("SwitchInfo", obj("istravel", u.travelSwitch, "isrank", u.rankSwitch, "ismsg", "Y")));
        server.user("app/follow/travelSwitch", (r, u) -> yesNo(r) ? ok() : fail("10010", "yn is Y or N"));
        server.user("app/follow/RankingSwitch", (r, u) -> yesNo(r) ? ok() : fail("10010", "yn is Y or N"));
        server.user("app/carRest/uploadDrivingDataFile", Portal::feedback);
        server.user("app/jpush/getJpushInfoList", (r, u) -> {
            List<JsonElement> list = messages(u, LIST_TYPES);
            int pages = Math.max(1, (list.size() + 9) / 10);
            return ok("pageNum", pages, "totalCount", list.size(), "jpushInfoList", read(page(list, r.p("pageNum"), "10"), u));
        });
        server.user("app/dekaronInfo/jpushInfo", (r, u) ->
                ok("jpushInfoList", read(page(messages(u, r.p("type")), r.p("pageNum"), r.p("size")), u)));
        server.user("app/BaseUserInfoExt/deleteJpushZaninfo", (r, u) -> {
            for (JsonElement m : u.messages) {
                if (m.getAsJsonObject().get("jpushId").getAsString().equals(r.p("jpushId"))) {
                    m.getAsJsonObject().addProperty("deleted", true);
                    return ok();
                }
            }
            return fail("10010", "no message " + r.p("jpushId"));
        });
        server.user("app/message/jpushMessageItem", Portal::messageCentre);
        server.user("app/message/jpushMessageDetail", Portal::messageDetail);
        server.user("app/BaseUserInfoExt/getUnreadMsgCount", (r, u) -> ok("unreadCount", unread(u, null)));
        server.user("app/BaseUserInfoExt/operatorMsgCount", (r, u) -> ok("msgCount", unread(u, r.p("sendType"))));
        server.user("app/follow/getContactList", Portal::contacts);
        server.user("app/follow/addFollowed", (r, u) -> {
            Store.User other = store().byPhone(String.valueOf(r.p("mobilePhone")));
            if (other == null || other == u) {
                return fail("10010", "no user with phone " + r.p("mobilePhone"));
            }
            if (u.follows.add(other.phone)) {
                store().message(other, "8", u.nickname + " 关注了你", u);
            }
            return ok();
        });
    }

    static Store store() {
        return StubServer.store;
    }

    // ---------------------------------------------------------------- logging in

    static Object login(StubServer.Req r, Store.User none) throws Exception {
        String key = store().str("loginKey");
        JsonObject m = new JsonParser().parse(StubServer.des3(false, r.p("m"), key)).getAsJsonObject();
        String phone = m.get("mobilePhone").getAsString();
        String code = store().smsCodes.get(phone);
        JsonObject reply;
        if (code == null || !code.equals(m.get("validateCode").getAsString())) {
            reply = fail("20004", "验证码错误");
        } else {
            store().smsCodes.remove(phone);
            Store.User u = store().byPhone(phone);
            boolean isNew = u == null;
            if (isNew) {
                u = store().register(phone);
                store().experience(u, "注册", store().data.get("registerExperience").getAsInt());
            }
            u.token = Store.hex(16);
            StubServer.log("login of " + phone + " as " + u.appsId + (isNew ? " (new)" : ""));
            reply = ok("appId", u.appsId, "token", u.token, "uni_id", u.uniId, "uni_key", u.uniKey,
                    "nicknames", u.nickname, "albumurl", u.albumUrl, "level", store().level(u).get("level").getAsString(),
                    "isRegister", isNew ? "N" : "Y",
                    "amount", isNew ? store().obj("newUserCoupon").get("amount").getAsString() : "");
        }
        return ok("aesText", StubServer.des3(true, reply.toString(), key));
    }

    // ---------------------------------------------------------------- home, profile, grade

    static Object firstInfo(StubServer.Req r, Store.User u) {
        JsonObject car = u.cars.isEmpty() ? null : u.cars.get(0);
        JsonObject info = car == null ? null : violations(car.get("carno").getAsString(),
                car.get("frameno").getAsString(), car.get("engineno").getAsString());
        int times = 0, points = 0;
        if (info != null && info.has("listIllegal")) {
            for (JsonElement v : info.getAsJsonArray("listIllegal")) {
                times++;
                points += v.getAsJsonObject().get("points").getAsInt();
            }
        }
        return ok("hasCar", car == null ? "N" : "Y", "carno", car == null ? null : car.get("carno"), "carInfo", car,
                "TrafficViolationInfo", info, "illegalTimes", times, "totalPoints", String.valueOf(points),
                "totalpoint", coins(u), "todayIncome", Trips.since(u, Calendar.DATE)[1],
                "lastTrip", Trips.tripBean(Trips.last(u)), "unreadMessage", String.valueOf(unread(u, null)));
    }

    static Object myData(StubServer.Req r, Store.User u) {
        int unused = 0;
        for (JsonElement c : u.coupons) {
            unused += "2".equals(couponStatus(c.getAsJsonObject())) ? 1 : 0;
        }
        List<Trips.Trip> trips = Trips.driving(u);
        boolean good = !trips.isEmpty() && Trips.sum(trips)[2] >= store().data.get("goodDriverScore").getAsInt();
        return ok("albumurl", u.albumUrl, "nicknames", u.nickname, "age", u.age, "sex", Integer.parseInt(u.sex),
                "level", store().level(u).get("level").getAsString(), "isGoodDriver", good ? "Y" : "N",
                "unreadMessage", unread(u, null), "pinganpacket", coins(u), "wallet", Trips.sum(trips)[1],
                "couponCount", unused, "experience", store().experienceOf(u));
    }

    static Object saveUser(StubServer.Req r, Store.User u) {
        if (r.p("nickname") != null) {
            if (r.p("nickname").trim().isEmpty()) {
                return fail("10010", "nickname is empty");
            }
            u.nickname = r.p("nickname").trim();
        }
        if (r.p("sex") != null) {
            if (!r.p("sex").matches("\\d")) {
                return fail("10010", "sex is a digit");
            }
            u.sex = r.p("sex");
        }
        u.albumUrl = r.p("albumUrl") != null ? r.p("albumUrl") : u.albumUrl;
        u.age = r.p("age") != null ? r.p("age") : u.age;
        awardTasks(u);
        return ok();
    }

    /** Gives a grade task's experience once, when what it asks for is done. */
    static void awardTasks(Store.User u) {
        for (JsonElement e : store().data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            int type = task.get("type").getAsInt();
            if (taskDone(u, type) && u.tasksDone.add(type)) {
                store().experience(u, task.get("description").getAsString(), task.get("gainExperience").getAsInt());
            }
        }
    }

    static boolean taskDone(Store.User u, int type) {
        switch (type) {
            case 1:
                return !u.albumUrl.isEmpty() && !u.age.isEmpty() && ("1".equals(u.sex) || "2".equals(u.sex));
            case 2:
                return Trips.neverDeducted(u);
            case 3:
                return !u.cars.isEmpty();
            default:
                return !u.orders.isEmpty();
        }
    }

    static Object level(StubServer.Req r, Store.User u) {
        int exp = store().experienceOf(u);
        JsonObject level = store().level(u);
        int toUp = 0;
        for (JsonElement e : store().data.getAsJsonArray("levels")) {
            int min = e.getAsJsonObject().get("min").getAsInt();
            if (min > exp) {
                toUp = min - exp;
                break;
            }
        }
        JsonArray tasks = new JsonArray();
        for (JsonElement e : store().data.getAsJsonArray("tasks")) {
            int type = e.getAsJsonObject().get("type").getAsInt();
            tasks.add(obj("type", type, "gainExperience", e.getAsJsonObject().get("gainExperience"),
                    "hasDone", taskDone(u, type) ? "Y" : "N"));
        }
        return ok("totalExperience", exp, "leveldescription", level.get("name"), "experienceToUp", String.valueOf(toUp),
                "taskInfo", tasks);
    }

    static boolean yesNo(StubServer.Req r) {
        String yn = r.p("yn");
        if (!"Y".equals(yn) && !"N".equals(yn)) {
            return false;
        }
        Store.User u = r.user;
        if (r.path.endsWith("travelSwitch")) {
            u.travelSwitch = yn;
        } else {
            u.rankSwitch = yn;
        }
        return true;
    }

    static Object saveAddress(StubServer.Req r, Store.User u) {
        String id = r.p("addressId");
        JsonObject a = null;
        for (JsonObject x : u.addresses) {
            a = x.get("addressid").getAsString().equals(id) ? x : a;
        }
        if (a == null && id != null && !id.isEmpty()) {
            return fail("10010", "no address " + id);
        }
        if (a == null) {
            a = obj("addressid", String.valueOf(store().nextId++), "isdefault", u.addresses.isEmpty() ? "Y" : "N");
            u.addresses.add(a);
        }
        String[][] fields = {{"realname", "realname"}, {"telphone", "telphone"}, {"region", "region"},
                {"detailAddress", "virtualaddress"}};
        for (String[] f : fields) {
            if (r.p(f[0]) != null) {
                a.addProperty(f[1], r.p(f[0]));
            }
        }
        if ("Y".equals(r.p("isDefault"))) {
            for (JsonObject x : u.addresses) {
                x.addProperty("isdefault", x == a ? "Y" : "N");
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- cars and violations

    static JsonObject rule(String carno) {
        JsonObject rules = store().obj("cityRules");
        if (carno == null || carno.length() < 2) {
            return null;
        }
        JsonElement rule = rules.has(carno.substring(0, 2)) ? rules.get(carno.substring(0, 2)) : rules.get(carno.substring(0, 1));
        return rule == null ? null : rule.getAsJsonObject();
    }

    /** What the traffic bureau's query answers for a car, checked against its city's rule. */
    static JsonObject violations(String carno, String frameno, String engineno) {
        JsonObject rule = rule(carno);
        String code;
        JsonArray list = new JsonArray();
        if (rule == null || "N".equals(rule.get("query").getAsString())) {
            code = "205";
        } else if (wrongLength(rule, "isframenum", "frameno", frameno) || wrongLength(rule, "engine", "engineno", engineno)) {
            code = "206";
        } else {
            JsonObject all = store().obj("violations");
            list = all.has(carno) ? all.getAsJsonArray(carno) : list;
            code = list.size() > 0 ? "200" : "399";
        }
        return obj("code", code, "msg", code.equals("200") ? "查询成功" : "", "listIllegal", list,
                "downTime", Store.date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
    }

    private static boolean wrongLength(JsonObject rule, String needed, String length, String value) {
        int n = rule.get(length).getAsInt();
        return "1".equals(rule.get(needed).getAsString()) && n > 0 && (value == null || value.length() != n);
    }

    static Object carOptions(StubServer.Req r, Store.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store().data.getAsJsonArray("carBrands")) {
            JsonObject b = e.getAsJsonObject();
            if ("1".equals(r.p("carType"))) {
                out.add(obj("id", b.get("id"), "name", b.get("name"), "bfirstletter", b.get("letter"), "img", ""));
            } else if (b.get("id").getAsString().equals(r.p("carId"))) {
                for (JsonElement m : b.getAsJsonArray("models")) {
                    out.add(obj("id", m.getAsJsonObject().get("id"), "name", m.getAsJsonObject().get("name"),
                            "firstletter", m.getAsJsonObject().get("letter"), "parentId", b.get("id")));
                }
            }
        }
        return ok("carInfo", out);
    }

    static Object saveCar(StubServer.Req r, Store.User u) {
        String carno = r.p("carno"), id = r.p("carId");
        if (carno == null || carno.length() < 7) {
            return fail("10010", "plate " + carno + " not accepted");
        }
        JsonObject car = null;
        for (JsonObject c : u.cars) {
            boolean same = c.get("carid").getAsString().equals(id);
            if (!same && c.get("carno").getAsString().equals(carno)) {
                return fail("20006", "车辆已存在");
            }
            car = same ? c : car;
        }
        if (car == null) {
            car = obj("carid", String.valueOf(store().nextId++), "cartype", store().str("carType"));
            u.cars.add(car);
        }
        car.addProperty("carno", carno);
        car.addProperty("frameno", r.p("frameno") == null ? "" : r.p("frameno"));
        car.addProperty("engineno", r.p("engineno") == null ? "" : r.p("engineno"));
        car.addProperty("brandcar", r.p("brandCar") == null ? "" : r.p("brandCar"));
        awardTasks(u);
        return ok();
    }

    // ---------------------------------------------------------------- rewards, coupons, coins

    static JsonObject policy(Store.User u, String policyNo) {
        for (JsonElement p : u.rewards) {
            if (p.getAsJsonObject().get("policyno").getAsString().equals(policyNo)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    static Object rewards(StubServer.Req r, Store.User u) {
        JsonArray list = new JsonArray();
        double total = 0;
        for (JsonElement e : u.rewards) {
            double surplus = 0, taken = 0;
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("instalments")) {
                double reward = i.getAsJsonObject().get("reward").getAsDouble();
                String status = i.getAsJsonObject().get("status").getAsString();
                surplus += "0".equals(status) || "1".equals(status) ? reward : 0;
                taken += "2".equals(status) || "3".equals(status) ? reward : 0;
            }
            total += taken;
            list.add(obj("policyno", e.getAsJsonObject().get("policyno"),
                    "effective_date", e.getAsJsonObject().get("effective_date"), "surplus_reward", surplus, "take_reward", taken));
        }
        return ok("resultList", list, "totalSum", total);
    }

    /** Claims a due instalment: its code is issued and the instalment is being claimed ("2"). */
    static Object claim(StubServer.Req r, Store.User none) {
        for (Store.User u : store().users.values()) {
            JsonObject p = policy(u, r.p("policyno"));
            JsonArray all = p == null ? new JsonArray() : p.getAsJsonArray("instalments");
            for (JsonElement e : all) {
                JsonObject i = e.getAsJsonObject();
                if (!i.get("timesnum").getAsString().equals(r.p("timesnum"))) {
                    continue;
                }
                boolean due = "1".equals(i.get("status").getAsString());
                if (due) {
                    i.addProperty("status", "2");
                    i.add("valid_code", i.get("code"));
                }
                JsonObject result = obj("smsCode", i.get("valid_code"), "policyNo", p.get("policyno"),
                        "seqNum", i.get("timesnum").getAsInt(), "seqNumTotal", all.size(), "money", i.get("reward").getAsString(),
                        "validDate", i.get("valid_date"), "userId", u.appsId, "applicantMobilePhone", u.phone,
                        "applicantUserName", u.nickname, "sendStatus", due ? "1" : "0");
                return obj("resultCode", due ? "00" : "10012", "resultMsg", due ? "领取成功" : "该期不可领取", "result", result);
            }
        }
        return obj("resultCode", "10010", "resultMsg", "no instalment " + r.p("timesnum") + " of " + r.p("policyno"));
    }

    /** A coupon's status now: "2" unused, "3" used, "4" past its end date. */
    static String couponStatus(JsonObject c) {
        String status = c.get("status").getAsString();
        return "2".equals(status) && c.get("endtime").getAsString().compareTo(Store.date(System.currentTimeMillis(), "yyyy-MM-dd")) < 0
                ? "4" : status;
    }

    static Object coupons(StubServer.Req r, Store.User u) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : u.coupons) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("status", couponStatus(c));
            if ("1".equals(r.p("type")) || c.get("status").getAsString().equals(r.p("type"))) {
                list.add(c);
            }
        }
        return ok("totalCount", list.size(), "cardCouponInfoList", page(list, r));
    }

    static double coins(Store.User u) {
        double sum = 0;
        for (JsonElement e : u.coins) {
            double amount = e.getAsJsonObject().get("amount").getAsDouble();
            sum += "1".equals(e.getAsJsonObject().get("isgained").getAsString()) ? amount : -amount;
        }
        return Trips.round(sum);
    }

    static JsonArray page(List<JsonElement> list, StubServer.Req r) {
        return page(list, r.p("pageNum"), r.p("pageSize"));
    }

    static JsonArray page(List<JsonElement> list, String pageNum, String pageSize) {
        int size = Integer.parseInt(pageSize), page = Integer.parseInt(pageNum);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- feedback

    static Object feedback(StubServer.Req r, Store.User u) throws IOException {
        byte[] file = r.files.get("upFile");
        if (file == null) {
            return fail("10010", "no upFile part");
        }
        Path dir = StubServer.files.resolve("feedback");
        Files.createDirectories(dir);
        Path saved = dir.resolve(u.appsId + "-" + System.currentTimeMillis() + "-" + r.fileNames.get("upFile").replaceAll("[^\\w.-]", "_"));
        Files.write(saved, file);
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> p : r.q.entrySet()) {
            entry.addProperty(p.getKey(), p.getValue());
        }
        entry.addProperty("file", saved.toString());
        u.feedback.add(entry);
        StubServer.log("feedback of " + u.appsId + " stored in " + saved + ": " + r.p("description"));
        return ok();
    }

    // ---------------------------------------------------------------- messages and contacts

    /** The user's messages of the given types, newest first, deleted ones left out. */
    static List<JsonElement> messages(Store.User u, String... types) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : u.messages) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("deleted") && Arrays.asList(types).contains(m.get("jpushType").getAsString())) {
                out.add(0, m);
            }
        }
        return out;
    }

    /** Marks the messages read and gives the user's copies as the list replies carry them. */
    static JsonArray read(JsonArray list, Store.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("read", true);
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("appId", u.appsId);
            m.remove("read");
            out.add(m);
        }
        return out;
    }

    static int unread(Store.User u, String type) {
        int n = 0;
        for (JsonElement e : u.messages) {
            JsonObject m = e.getAsJsonObject();
            n += !m.has("read") && !m.has("deleted") && (type == null || type.equals(m.get("jpushType").getAsString())) ? 1 : 0;
        }
        return n;
    }

    /** The message centre: the latest message of each PK type ("5") and of each other type ("6"). */
    static Object messageCentre(StubServer.Req r, Store.User u) {
        JsonArray pk = new JsonArray(), others = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : messages(u, "1", "2", "3", "4", "5", "6", "7", "8", "9", "19")) {
            JsonObject m = e.getAsJsonObject();
            String type = m.get("jpushType").getAsString();
            if (!seen.contains(type)) {
                seen.add(type);
                JsonObject bean = obj("JPushType", type, "msg", m.get("jpushMsg"), "dateDesc", m.get("createDateStr"));
                (Arrays.asList(PK_TYPES).contains(type) ? pk : others).add(bean);
            }
        }
        JsonObject reply = ok("bj", unread(u, "7"), "xc", unread(u, "19"));
        reply.add("5", pk);
        reply.add("6", others);
        return reply;
    }

    static Object messageDetail(StubServer.Req r, Store.User u) {
        List<JsonElement> all = messages(u, r.p("type"));
        JsonArray list = new JsonArray();
        for (JsonElement e : read(page(all, r), u)) {
            JsonObject m = e.getAsJsonObject();
            Store.User from = m.has("fromAppsId") ? store().users.get(m.get("fromAppsId").getAsString()) : null;
            list.add(obj("JPushType", m.get("jpushType"), "msg", m.get("jpushMsg"), "dateDesc", m.get("createDateStr"),
                    "jpushId", m.get("jpushId"), "appId", Integer.parseInt(u.appsId),
                    "nicknames", from == null ? null : from.nickname, "albumurl", from == null ? null : from.albumUrl));
        }
        int size = Integer.parseInt(r.p("pageSize"));
        return ok("totalCount", all.size(), "pageCount", (all.size() + size - 1) / size, "msgList", list);
    }

    /** The registered users among the phone numbers given (all other users when none is given). */
    static Object contacts(StubServer.Req r, Store.User u) {
        String phones = r.p("mobilePhones");
        JsonArray list = new JsonArray();
        for (Store.User o : store().users.values()) {
            if (o != u && (phones == null || Arrays.asList(phones.split(",")).contains(o.phone))) {
                list.add(obj("name", o.nickname, "mobilePhone", o.phone));
            }
        }
        return ok("contactList", list);
    }

    // ---------------------------------------------------------------- repair backend

    static Object priceList(StubServer.Req r) {
        Store.User u = store().byPhone(String.valueOf(r.p("phone")));
        if (u == null) {
            return obj("resultCode", "10010", "resultMsg", "no user with phone " + r.p("phone"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store().data.getAsJsonArray("repairPrices")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(r.p("type"))) {
                list.add(e);
            }
        }
        return obj("resultCode", "00", "resultMsg", "成功", "resultObject", list);
    }
}

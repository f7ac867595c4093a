package com.pingan.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in (see StubServer). The H5 pages that the app's WebView screens load (HttpConfig.URL_H5_BASE): plain HTML, each with
 * the links its screen's WebViewClient acts on (share://, back://, gocard://, go_insurance://,
 * copy_img://, copy_text://, tel:).
 */
class Pages {

    static Object page(StubServer.Req r, String page) throws IOException {
        Store store = StubServer.store;
        Store.User u = r.p("appsId") == null ? null : store.users.get(r.p("appsId"));
        String base = r.base() + StubServer.H5;
        String back = link(r.p("orderBackUrl") != null ? r.p("orderBackUrl") : "back://", "返回");
        JsonObject insurance = store.obj("insurance");
        List<Trips.Trip> trips = u == null ? null : Trips.driving(u);
        int score = trips == null ? 0 : (int) Trips.sum(trips)[2];
        boolean good = trips != null && !trips.isEmpty() && score >= store.data.get("goodDriverScore").getAsInt();
        String invite = base + "share_page/share_join/share_join.html?appsId=" + (u == null ? "" : u.appsId);
        switch (page) {
            case "dist/join_driver.html":
                return html("加入优驾", "<p>" + esc(insurance.get("goodDriverRule").getAsString()) + "</p>",
                        link("share://" + invite + "&hasReach=" + (good ? "Y" : "N"), "邀请好友"), back);
            case "dist/orderpolicy.html":
                return html("预约车险", products(null, u), link("gocard://", "查看奖励券"),
                        link("go_insurance://", "立即投保"), back);
            case "dist/calculation.html": {
                StringBuilder rows = new StringBuilder();
                double factor = 1;
                for (JsonElement d : insurance.getAsJsonArray("discounts")) {
                    if (good && score >= d.getAsJsonObject().get("minScore").getAsInt()) {
                        factor = Math.min(factor, d.getAsJsonObject().get("factor").getAsDouble());
                    }
                }
                for (JsonObject car : u == null ? Collections.<JsonObject>emptyList() : u.cars) {
                    rows.append("<li>").append(esc(car.get("carno").getAsString())).append(": ")
                            .append(Trips.round(insurance.get("basePremium").getAsDouble() * factor)).append(" 元</li>");
                }
                return html("保费试算", "<p>驾驶得分 " + score + "，折扣 " + factor + "</p><ul>" + rows + "</ul>",
                        link("share://" + invite + "&hasReach=" + (factor < 1 ? "Y" : "N"), "分享"), back);
            }
            case "get_redpaper/get_redpaper.html": {
                String code = String.valueOf(r.p("active_num"));
                return html("领取奖励", "<p>激活码：" + esc(code) + "</p>", link("copy_text://" + code, "复制激活码"),
                        link("copy_img://" + base + "get_redpaper/code.png?active_num=" + enc(code), "保存图片"),
                        link("share://" + invite, "分享"), back);
            }
            case "get_redpaper/code.png":
                return png(String.valueOf(r.p("active_num")));
            case "get_award/get_award.html":
                return html("奖励说明", "<p>" + esc(insurance.get("awardRule").getAsString()) + "</p>",
                        link("copy_img://" + base + "get_award/poster.png", "保存图片"), back);
            case "get_award/poster.png":
                return png(insurance.get("awardRule").getAsString());
            case "safe_page/safe_page.html":
                return html("平安币说明", "<p>" + esc(insurance.get("coinRule").getAsString()) + "</p>", back);
            case "share_page/share_join/share_join.html":
                return html("邀请你一起驾驶", "<p>" + esc(u == null ? "好友" : u.nickname) + " 邀请你加入</p>",
                        link(store.obj("appVersion").getAsJsonObject("Android").get("url").getAsString(), "下载"));
            case "share_page/my_journey/my_journey.html":
            case "share_page/driveranking/driveRanking.html":
            case "share_page/earnranking/earnRanking.html":
                StringBuilder rows = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(r.q).entrySet()) {
                    rows.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
                }
                return html(u == null ? "分享" : u.nickname + " 的分享", "<table>" + rows + "</table>",
                        r.p("img_url") == null ? "" : "<img src=\"" + esc(r.p("img_url")) + "\">");
            case "insurance/apply.html":
                if (u != null && r.p("buy") != null) {
                    JsonObject order = StubServer.obj("product", r.p("buy"), "date", Store.date(System.currentTimeMillis(), "yyyy-MM-dd"));
                    u.orders.add(order);
                    Portal.awardTasks(u);
                    return html("投保成功", "<p>已投保：" + esc(r.p("buy")) + "</p>", back);
                }
                return html("车险投保", products(base + "insurance/apply.html?appsId=" + (u == null ? "" : u.appsId), u),
                        link("tel:" + insurance.get("phone").getAsString(), "客服电话"), back);
            case "insurance/orders.html": {
                StringBuilder list = new StringBuilder();
                for (JsonObject o : u == null ? Collections.<JsonObject>emptyList() : u.orders) {
                    list.append("<li>").append(esc(o.get("product").getAsString())).append(" ").append(o.get("date").getAsString()).append("</li>");
                }
                return html("我的订单", list.length() == 0 ? "<p>暂无订单</p>" : "<ul>" + list + "</ul>", back);
            }
            default:
                return null;
        }
    }

    /** The insurance products of the data file, with a link to buy each when buyUrl is given. */
    private static String products(String buyUrl, Store.User u) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonElement e : StubServer.store.obj("insurance").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            sb.append("<li>").append(esc(p.get("name").getAsString())).append("：").append(esc(p.get("description").getAsString()));
            if (buyUrl != null && u != null) {
                // back:// followed by more (back://&) is a page the app loads, back:// at the end closes it
                sb.append(" ").append(link(buyUrl + "&orderBackUrl=back://&buy=" + enc(p.get("name").getAsString()), "投保"));
            }
            sb.append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private static String html(String title, String... parts) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + String.join("\n", parts) + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture of a text: one square per bit of its bytes, 8 to a row. */
    private static StubServer.Raw png(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int cell = 12;
        BufferedImage image = new BufferedImage(8 * cell, Math.max(1, bytes.length) * cell, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean on = bytes.length > 0 && (bytes[y / cell] >> (7 - x / cell) & 1) == 1;
                image.setRGB(x, y, on ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Raw(200, "image/png", out.toByteArray());
    }
}

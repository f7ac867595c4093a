package com.pingan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.pingan.stub.StubServer.obj;

/**
 * Part of the server stand-in (see StubServer). The map's reverse geocoding (restapi.amap.com/v3/geocode/regeo, reached through http.proxyHost):
 * the street of a point is the nearest of the data file's streets, each a straight stretch from
 * one lon,lat to another. A point sent with coordsys=gps is first moved into the map's coordinates
 * (GCJ-02), as the service does.
 */
class Geo {

    static Object regeo(StubServer.Req r) {
        String[] at = String.valueOf(r.p("location")).split(",");
        if (at.length != 2) {
            return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
        }
        double lon = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
        if ("gps".equals(r.p("coordsys"))) {
            double[] moved = gcj(lon, lat);
            lon = moved[0];
            lat = moved[1];
        }
        JsonObject street = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : StubServer.store.data.getAsJsonArray("streets")) {
            JsonArray from = e.getAsJsonObject().getAsJsonArray("from"), to = e.getAsJsonObject().getAsJsonArray("to");
            double d = metres(lon, lat, from.get(0).getAsDouble(), from.get(1).getAsDouble(),
                    to.get(0).getAsDouble(), to.get(1).getAsDouble());
            if (d < best) {
                best = d;
                street = e.getAsJsonObject();
            }
        }
        Object name = street == null ? new JsonArray() : street.get("name");
        JsonObject number = obj("street", name, "number", new JsonArray(), "location", r.p("location"),
                "direction", new JsonArray(), "distance", street == null ? new JsonArray() : String.valueOf(Math.round(best)));
        JsonObject address = obj("country", "中国", "province", street == null ? new JsonArray() : street.get("province"),
                "city", street == null ? new JsonArray() : street.get("city"), "district", new JsonArray(), "township", new JsonArray(),
                "streetNumber", number);
        String formatted = street == null ? "" : street.get("province").getAsString() + street.get("city").getAsString()
                + street.get("name").getAsString();
        return obj("status", "1", "info", "OK", "infocode", "10000",
                "regeocode", obj("formatted_address", formatted, "addressComponent", address));
    }

    /** A GPS (WGS-84) lon,lat in GCJ-02, the map's coordinates (the published transform, for China). */
    private static double[] gcj(double lon, double lat) {
        double a = 6378245.0, ee = 0.00669342162296594323, x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    /** Distance in metres from a point to the stretch a-b (flat earth, fine over a city). */
    private static double metres(double lon, double lat, double aLon, double aLat, double bLon, double bLat) {
        double k = Math.cos(Math.toRadians(lat)) * 111320, m = 111320;
        double px = (lon - aLon) * k, py = (lat - aLat) * m, bx = (bLon - aLon) * k, by = (bLat - aLat) * m;
        double len = bx * bx + by * by;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return Math.hypot(px - t * bx, py - t * by);
    }
}

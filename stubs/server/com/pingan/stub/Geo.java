package com.pingan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.pingan.stub.StubServer.obj;

/**
 * Part of the server stand-in (see StubServer). The map's reverse geocoding (restapi.amap.com/v3/geocode/regeo, reached through http.proxyHost):
 * the street of a point is the nearest of the data file's streets, each a straight stretch from
 * one lon,lat to another.
 */
class Geo {

    static Object regeo(StubServer.Req r) {
        String[] at = String.valueOf(r.p("location")).split(",");
        if (at.length != 2) {
            return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
        }
        double lon = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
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

    /** Distance in metres from a point to the stretch a-b (flat earth, fine over a city). */
    private static double metres(double lon, double lat, double aLon, double aLat, double bLon, double bLat) {
        double k = Math.cos(Math.toRadians(lat)) * 111320, m = 111320;
        double px = (lon - aLon) * k, py = (lat - aLat) * m, bx = (bLon - aLon) * k, by = (bLat - aLat) * m;
        double len = bx * bx + by * by;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return Math.hypot(px - t * bx, py - t * by);
    }
}

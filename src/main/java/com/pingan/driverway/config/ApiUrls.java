package com.pingan.driverway.config;

/**
 * Addresses of the trip server. GET addresses end in "?" because Request2 appends "k=v&" pairs
 * to them. The setting bbdrive.server (a system property such as http://127.0.0.1:18089/) takes
 * the place of the scheme, host and port; unset, the addresses below stand.
 */
public class ApiUrls {
    private static final String BASE = base("http://driverway.example/driverway/");

    public static final String REGISTER_LOGIN = BASE + "terminal/registerLogin?";
    public static final String UPLOAD_URL = BASE + "trip/upload";
    public static final String DAILY_ROADWAYS = BASE + "trip/dailyRoadways?";
    public static final String TRACK_POINTS = BASE + "trip/trackPoints?";
    public static final String TRIPS_PAGE = BASE + "trip/tripsPage?";

    private static String base(String url) {
        String server = System.getProperty("bbdrive.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return (server.endsWith("/") ? server : server + "/") + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
    }
}

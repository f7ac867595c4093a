package com.pingan.driverway.net;

/**
 * Status code and body of one request. HurlStack uses code -1 when the request failed on the
 * network.
 */
public class HttpResponse {
    private int code;
    private String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * Any 2xx status counts as success, whatever the body says.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }
}

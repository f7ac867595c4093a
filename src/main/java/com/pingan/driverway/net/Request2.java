/*
 * Holds one HTTP request's URL, method code, headers, parameters and content type, which HurlStack
 * reads to send it. With method 0, the default, getUrl appends the parameters as an encoded query
 * string; otherwise getBody puts them into a JSON object. The header map is returned as is, so all
 * headers and params should be added before the request is performed.
 */
package com.pingan.driverway.net;

import com.pingan.driverway.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类
 *
 */
public class Request2 {
	/**
	 * url. 
	 */
    private String url;
	/**
	 * Default method type. 
	 */
    private int method = 0;
	/**
	 * 请求头参数
	 */
    private Map<String, String> headers = new HashMap<String, String>();
	
	/**
	 * Parameters. 
	 */
    private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Sent as Content-Type only when HurlStack writes a POST body.
	 */
	private String contentType = "application/json";

    public Request2(String url) {
        this.url = url;
    }

    /**
     * concatParameters.
     */
    private String concatParameters() {

        StringBuilder builder = new StringBuilder();

        try {

            // Each pair is URL-encoded as UTF-8 and followed by "&", so {a=1, b=x y} gives
            // "a=1&b=x+y&" in HashMap order, with a trailing "&". Nothing is inserted before it,
            // so a GET url needs its own "?".
            for (Map.Entry<String, String> item : params.entrySet()) {

                builder.append(URLEncoder.encode(item.getKey(), "UTF-8"));

                builder.append("=");

                builder.append(URLEncoder.encode(item.getValue(), "UTF-8"));

                builder.append("&");
            }

            Logger2.info("Request", "concatParameters -> "+builder.toString());

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this is wrapped as unchecked.
            throw new RuntimeException("Encoding not supported");
        }

        return builder.toString();
    }
    
    public void setMethod(int method) {
		this.method = method;
	}
	
	public void removeHeader(String name) {
		headers.remove(name);
	}
	
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void addParam(String name, String value) {
		params.put(name, value);
	}
	
    public byte[] getBody() {
        byte[] body = null;
        try {
        	JSONObject  jsonObject = new JSONObject();
        	// No parameters give a null body, which HurlStack treats as nothing to write.
        	if (params != null && params.size() > 0) {
        		for (Map.Entry<String, String> entry : params.entrySet()) {
					jsonObject.put(
							entry.getKey(),
							entry.getValue()
					);
				}
				Logger2.info("Request",  jsonObject.toString());
        		// The JSON text is turned into bytes with the platform default charset.
        		body = jsonObject.toString().getBytes();
        	}
			
        } catch (JSONException e) {
			throw new RuntimeException("JSONException put error");
        }
        return body;
    }
    
    public String getUrl() {
    	// The URL is rebuilt on each call, so parameters added later still appear.
    	String tempUrl = url;
    	// GET 请求把参数拼接到 url 后
    	if(method == 0){
    		tempUrl = url + concatParameters();
    	}
    	Logger2.info("Request", tempUrl);
        return tempUrl;
    }
    
    public String getContentType() {
		return contentType;
	}
	
	/**
	 * The live map is returned, and HurlStack copies every entry onto the connection.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getMethod() {
		return method;
	}
}

/*
 * Sends a Request2 over HttpURLConnection and turns the reply into an HttpResponse. performRequest
 * opens the connection through openConnection, copies the request headers, lets applyRequestMethod
 * set the verb and write any POST body, then connects and passes the connection to readResponse.
 * readResponse reads the normal stream, or the error stream when that read throws, and wraps the
 * status code and body text. An IOException at any of these steps ends as an HttpResponse with
 * code -1 and "http inner fail", so callers get a response object instead of an exception for
 * network failures.
 */
package com.pingan.driverway.net;

import com.pingan.driverway.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 基于{@link HttpURLConnection}的网络请求实现。
 *
 */
public class HurlStack {

    public static HttpResponse  performRequest(Request2 request){
        HttpResponse response = null;
        try {
        	// new URL throws MalformedURLException, which is an IOException, so a bad URL also
        	// comes back as the -1 response.
        	HttpURLConnection connection =  openConnection(new URL(request.getUrl()));
        	Map<String, String> map = request.getHeaders();
        	// Request properties can only be set before the connection is made, and
        	// getOutputStream in applyRequestMethod already makes it for a POST, so headers are
        	// copied first.
        	for (String key:map.keySet()) {
        		connection.addRequestProperty(key, map.get(key));
        		Logger2.info("HurlStack", "headerKey = "+key);
			}
            applyRequestMethod(connection, request);
            // For a POST the connection is already open from getOutputStream and this call does
            // nothing; for a GET it opens the connection here.
            connection.connect();
            response = readResponse(connection);
        } catch (IOException e) {
            //网络错误
            response = new HttpResponse(-1, "http inner fail");
        }
        return response;
    }
    
    /**
     * get response.
     */
    private static HttpResponse readResponse(HttpURLConnection connection) {
        InputStream inputStream = null;
        try{
        	// HttpURLConnection throws here for status codes of 400 and above; the error stream
        	// then supplies the server's error body, and the real status code is still reported.
        	inputStream = connection.getInputStream();
        } catch(IOException ie) {
        	Logger2.error("HurlStack", "readResponseFromConnection -> " + ie.getMessage());
        	inputStream = connection.getErrorStream();
        	// null when there is no reply or no body to read: a failure like the others
        	if (inputStream == null) {
        		return new HttpResponse(-1, "http inner fail");
        	}
        }
        // The bytes are decoded once at the end, so a character split between two reads stays whole.
        ByteArrayOutputStream responseContents = new ByteArrayOutputStream();
        try {          
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream; each pass copies up to 1024 bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
            	responseContents.write(buffer, 0, bytesRead);
            }
            // The body is decoded with the platform default charset; getResponseCode returns the
            // status already received.
            return new HttpResponse(connection.getResponseCode(), responseContents.toString());
        } catch (IOException e) {
            Logger2.error("HurlStack", "read IOException");
            return new HttpResponse(-1, "http inner fail");
        }
    }
    
    /**
     * Opens an {@link HttpURLConnection} with parameters.
     * @return an open connection
     */
    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Caching is turned off so every call goes to the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Only https URLs get the socket factory from SslSocketFactoryProvider; the cast holds
        // because an https URL opens an HttpsURLConnection.
        if("https".equals(url.getProtocol())){
        	((HttpsURLConnection)connection).setSSLSocketFactory(SslSocketFactoryProvider.getSocketFactory());
        }
        return connection;
    }
    private static void applyRequestMethod(HttpURLConnection connection,
            Request2 request) throws IOException {
        // Method codes match Request2: 0 is GET, where parameters already sit in the URL, and 1 is
        // POST, where they travel in the body.
        switch (request.getMethod()) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                	connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                	connection.addRequestProperty("Content-Type", request.getContentType());
                    // Getting the output stream connects, so the body is sent before
                    // performRequest calls connect.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            default:
            	// Any other code throws an unchecked exception, which performRequest does not
            	// catch.
            	throw new RuntimeException("unsupported request method");
        }
    }
}

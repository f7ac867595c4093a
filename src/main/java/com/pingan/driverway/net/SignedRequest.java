/*
 * Extends Request2 with the values a server-side sign check expects. encodeParams adds app and
 * terminal identity as parameters, and addSignedParams adds identity, app key, token, OS data, a
 * timestamp and a sign from Tools.generateSign as headers. setGzipEnabled makes getBody compress
 * the JSON body and changes the content type. The stored values are read from PreferenceStore when
 * these methods are called, so they must be saved before that.
 */
package com.pingan.driverway.net;

import android.os.Build;

import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 签名请求基类
 * 专用于客户端sign中心校验
 *
 */
public class SignedRequest extends Request2 {
	private boolean gzipEnabled = false;
	
	public SignedRequest(String url) {
		super(url);
	}
	
	/**
	 * Gzip压缩.
	 */
	private byte[] gzipCompress(byte[] data){
		GZIPOutputStream gzip = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			gzip = new GZIPOutputStream(baos);
			gzip.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(gzip != null){
				try {
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos.toByteArray();
	}
	
    public void encodeParams() {
        // These go into the URL for a GET or the JSON body for a POST, as Request2 decides by
        // method.
        addParam("appId", PreferenceStore
                .getString("APP_ID"));
        addParam("appUserId", PreferenceStore
                .getString("APP_USER_ID"));
        addParam("terminalType", "mobile");
        addParam("phoneOsType", "android");
    }

	public void setGzipEnabled(boolean gzipEnabled) {
		this.gzipEnabled = gzipEnabled;
		if(this.gzipEnabled){
			// The gzip content type is set only when compression is turned on.
			setContentType("application/x-gzip-compressed");
		}
	}

    /**
     * 增加签名参数
     */
    public void addSignedParams() {
        // The same timeStamp is sent as a header and passed to generateSign, so the sign and the
        // header share one value.
        String timeStamp = DateUtils.formatNow("yyyyMMddHHmmss");
        addHeader("appId", PreferenceStore
                .getString("APP_ID"));
        addHeader("appKey", PreferenceStore
                .getString("APP_KEY"));
        addHeader("terminalId", PreferenceStore
                .getString("TERMINAL_ID"));
        addHeader("osType", "android");
        addHeader("osVersion", Build.VERSION.RELEASE);
		addHeader("versionNo", "1.0.0");
		addHeader("timeStamp", timeStamp);
		addHeader("token", PreferenceStore
                .getString("TOKEN"));

        String sign = Tools.generateSign(
                timeStamp);
        addHeader("sign", sign);
	}
	
	@Override
	 public byte[] getBody() {
		byte[] body = super.getBody();
		// Only a non-null body is compressed; with no parameters the body stays null.
		if(gzipEnabled && body != null){
			return gzipCompress(body);
		}
		return body;
	}
}

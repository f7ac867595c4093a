/*
 * Holds a push message's type code, date description and text; Message wraps the text alone.
 */
package com.pingan.bbdrive.http.response;

/**
 * 消息bean
 */

public class MessageBean {
    public String JPushType; // 0:rank; 1:pk; 2:广告; 3:行车倒车提醒

    public String dateDesc;
    public String msg;

    public String getMsg() {
        return msg;
    }

    public static class Message{
        public String msg;
    }
}

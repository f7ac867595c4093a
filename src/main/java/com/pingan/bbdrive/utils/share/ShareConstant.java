/*
 * Share-target codes passed to WxShare, where only SHARE_TYPE_WX_TIMELINE selects the timeline and
 * any other value goes to a chat.
 */
package com.pingan.bbdrive.utils.share;

public class ShareConstant {
    /**
     * 聊天界面
     */
    public static final int SHARE_TYPE_WX_SESSION = 0;

    /**
     * 朋友圈界面
     */
    public static final int SHARE_TYPE_WX_TIMELINE = 1;
}

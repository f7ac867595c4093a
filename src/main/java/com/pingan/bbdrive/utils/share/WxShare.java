/*
 * Turns text, an image or a web link into a WeChat media message and sends it through the IWXAPI
 * it was given. Each public method fills a WXMediaMessage, and shareImage and shareHtml also
 * attach a 100x100 thumbnail. sendMessage then wraps the message in a request. The request's
 * transaction is a timestamp plus a type tag, and its scene comes from the share type.
 */
package com.pingan.bbdrive.utils.share;

import android.graphics.Bitmap;

import com.pingan.bbdrive.utils.PhotoUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxShare {
    private IWXAPI mIWXAPI;

    public WxShare(IWXAPI iwxapi) {
        mIWXAPI = iwxapi;
    }

    /**
     * 微信分享文本
     */
    public void shareText(int shareType, String text, ShareListener listener) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        sendMessage(shareType, msg, buildTransaction("text"), listener);
    }

    /**
     * 微信分享图片
     */
    public void shareImage(int shareType, Bitmap bitmap, ShareListener listener) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail is forced to 100x100 whatever the source aspect ratio, so non-square
        // bitmaps are stretched; bitmap must be non-null.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = PhotoUtil.parseBmpToByte(thumbBmp);

        sendMessage(shareType, msg, buildTransaction("image"), listener);
    }

    public void shareHtml(int shareType, String url, String title, String desc, Bitmap bitmap, ShareListener listener) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        // Builds the same 100x100 thumbnail as shareImage, so shareHtml also needs a non-null
        // bitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = PhotoUtil.parseBmpToByte(thumbBmp);
        sendMessage(shareType, msg, buildTransaction("html"), listener);
    }

    private void sendMessage(int shareType, WXMediaMessage msg, String transaction, ShareListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        // Only SHARE_TYPE_WX_TIMELINE posts to the timeline; any other shareType, including
        // unknown values, goes to a chat session.
        req.scene = (shareType == ShareConstant.SHARE_TYPE_WX_TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // A request the SDK turns down (e.g. no WeChat) fails at once. Success or cancel would come
        // back through a WeChat result activity, which the app has not.
        if (!mIWXAPI.sendReq(req) && listener != null) {
            listener.onFail();
        }
    }

    private String buildTransaction(final String type) {
        // Tags the request with the current time in milliseconds followed by the type, for example
        // 12345image. Two calls with the same type in the same millisecond get equal ids.
        return System.currentTimeMillis() + type;
    }

}

/*
 * Entry points for sharing to WeChat. Each call builds an SDK API handle from the app id in
 * ShareManager's config, registers that id, and passes the content to a new WxShare, so no API
 * object is kept between shares.
 */
package com.pingan.bbdrive.utils.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtil {

    public static void shareImage(Context context, int shareType, Bitmap bitmap,
                                  ShareListener listener) {
        // Needs ShareManager.init to have run first; with a null shareConfig this line throws
        // NullPointerException.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, ShareManager.shareConfig.wxId(), true);
        iwxapi.registerApp(ShareManager.shareConfig.wxId());
        WxShare wxShare = new WxShare(iwxapi);
        wxShare.shareImage(shareType, bitmap, listener);
    }

    public static void shareHTML(Context context, int shareType, String url, String title, String desc, Bitmap bitmap,
                                 ShareListener listener) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, ShareManager.shareConfig.wxId(), true);
        iwxapi.registerApp(ShareManager.shareConfig.wxId());
        WxShare wxShare = new WxShare(iwxapi);
        wxShare.shareHtml(shareType, url, title, desc, bitmap, listener);
    }
}

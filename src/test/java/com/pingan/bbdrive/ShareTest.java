/*
 * Robolectric tests of sharing through the WeChat SDK, and of the address-book screen that lists
 * registered contacts to follow. invite waits for the ranking to load and then opens the invite
 * dialog from ChartActivity, and several tests open it more than once. sdk wraps a real IWXAPI in
 * a dynamic proxy that notes each sendReq before passing it on. Each test compares the count from
 * turnedDown with how many requests it made so far, and that count grows within a test.
 */
package com.pingan.bbdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.bbdrive.homepage.ChartActivity;
import com.pingan.bbdrive.homepage.ContactActivity;
import com.pingan.bbdrive.utils.share.ShareConstant;
import com.pingan.bbdrive.utils.share.ShareListener;
import com.pingan.bbdrive.utils.share.ShareManager;
import com.pingan.bbdrive.utils.share.WxShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sharing through the WeChat SDK on a phone without WeChat: the SDK gets each request and turns it
 * down, which its log tells.
 */
public class ShareTest extends AppTestBase {


    /** The ranking once loaded, and the invite dialog its button opens. */
    private static Dialog invite(final ChartActivity chart) throws Exception {
        // The invite button is only pressed once the ranking has at least one row.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) chart.findViewById(R.id.rv_chart)).getAdapter().getItemCount() > 0;
            }
        });
        pause();
        click(chart, R.id.tv_go_to_follow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the dialog shown most recently, which must be the invite dialog
        // and still showing.
        assertTrue(dialog instanceof InviteFriendDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void rankingIsSharedToAFriendAndToMomentsThroughTheSdk() throws Exception {
        login("13900100031");
        ChartActivity chart = start(ChartActivity.class);
        Dialog dialog = invite(chart);
        dialog.findViewById(R.id.ll_wechat_friend).performClick();
        // no WeChat on the phone: the SDK turns it down, and that is all
        assertFalse(dialog.isShowing());
        assertEquals(1, turnedDown());
        // A fresh invite dialog is opened because the first one closed. Its moments share brings
        // the refusal count to two.
        invite(chart).findViewById(R.id.ll_timeline).performClick();
        assertEquals(2, turnedDown());
        dialog = invite(chart);
        // Cancel closes the dialog; no share target is picked.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addressBookListsTheUsersContactsAndFollowsOne() throws Exception {
        // Three accounts are registered, and the last login leaves the third one logged in.
        login("13900100041");
        login("13900100043");
        login("13900100042");
        // no numbers in the address book: nobody is listed
        ContactActivity empty = start(ContactActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_contact)).getAdapter().getItemCount());

        RoboCursor book = new RoboCursor();
        book.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.DISPLAY_NAME));
        // The first number is written with a country code and spaces and belongs to a registered
        // account. The second matches no account.
        book.setResults(new Object[][]{{"+86 139 0010 0041", "老王"}, {"13900100049", "小李"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        ChartActivity chart = start(ChartActivity.class);
        // The address-book entry in the invite dialog opens the contacts screen.
        invite(chart).findViewById(R.id.ll_adress_book).performClick();
        ContactActivity contacts = (ContactActivity) next(chart);
        final RecyclerView rv = (RecyclerView) contacts.findViewById(R.id.rv_contact);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() > 0;
            }
        });
        // the registered contact, not the registered user who is none
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = MessageTest.row(rv, 0);
        // The shown number has the +86 prefix and spaces removed: "+86 139 0010 0041" becomes
        // "13900100041".
        assertEquals(Arrays.asList("老王", "13900100041"), Arrays.asList(text(row, R.id.tv_contact_name), text(row, R.id.tv_contact_phone)));
        row.findViewById(R.id.tv_follow).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关注成功".equals(toast());
            }
        });
        // logged in on another phone since: the server's word shows
        LoginTest.loginElsewhere("13900100042");
        // The same follow button is tapped again after the account logged in elsewhere. This time
        // the toast carries the server's refusal.
        row.findViewById(R.id.tv_follow).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号已在其他设备登录，请重新登录".equals(toast());
            }
        });
    }

    /** The SDK's API as ShareUtil makes it, with a note of each request it is sent. */
    private static IWXAPI sdk(final List<SendMessageToWX.Req> sent) {
        // The real SDK object is built with the app id from ShareManager.shareConfig, and its
        // third argument turns signature checking on. Every call is forwarded to this object.
        final IWXAPI api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), ShareManager.shareConfig.wxId(), true);
        // The proxy implements only IWXAPI, so it can stand wherever WxShare expects the SDK.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only sendReq calls are recorded. The request is noted before forwarding,
                        // so it is kept even if the SDK refuses it.
                        if (method.getName().equals("sendReq")) {
                            sent.add((SendMessageToWX.Req) args[0]);
                        }
                        // The SDK's own return value is passed back unchanged, so WxShare sees
                        // exactly what the SDK decided.
                        return method.invoke(api, args);
                    }
                });
    }

    @Test
    public void friendAndMomentsRequestsAreOnesTheSdkTakes() {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        WxShare share = new WxShare(sdk(sent));
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        final List<String> told = new ArrayList<>();
        // The listener records which callback it gets, so the assertion below can check that only
        // onFail was called.
        share.shareHtml(ShareConstant.SHARE_TYPE_WX_SESSION, "http://example/rank.html", "排行榜", "第1名", bitmap, new ShareListener() {
            @Override
            public void onSuccess() {
                told.add("success");
            }

            @Override
            public void onFail() {
                told.add("fail");
            }

            @Override
            public void onCancel() {
                told.add("cancel");
            }
        });
        // A timeline image share with a null listener; the test expects this to go through without
        // a listener.
        share.shareImage(ShareConstant.SHARE_TYPE_WX_TIMELINE, bitmap, null);
        // the SDK turned the first down, and its listener hears it
        assertEquals(Arrays.asList("fail"), told);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("http://example/rank.html", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("排行榜", sent.get(0).message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertTrue(sent.get(1).message.mediaObject instanceof WXImageObject);
        for (SendMessageToWX.Req req : sent) {
            // checkArgs is the SDK's own request validation. Both requests pass it, so the
            // refusals are not caused by bad arguments.
            assertTrue(req.checkArgs());
        }
        assertEquals(2, turnedDown());
    }

    @Test
    public void aBitmapIsSharedAndALinkWithoutItsImageIsNot() throws Exception {
        Activity main = start(MainActivity.class);
        // A bitmap-share dialog with its bitmap set before it is shown.
        ShareDialog share = new ShareDialog(main, ShareDialog.SHARE_CONTENT_BITMAP);
        share.setShareBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        share.show();
        share.findViewById(R.id.ll_timeline).performClick();
        assertEquals(1, turnedDown());

        WeChatShareDialog link = new WeChatShareDialog(main, WeChatShareDialog.SHARE_CONTENT_URL);
        link.setShareHtml("http://example/page", null, "标题", "内容");
        link.show();
        link.findViewById(R.id.ll_wechat_friend).performClick();
        assertFalse(link.isShowing());
        // The count stays at one: a link share without its image closes the dialog but sends
        // nothing to the SDK.
        assertEquals(1, turnedDown());
    }
}

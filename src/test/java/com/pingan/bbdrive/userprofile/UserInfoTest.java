/*
 * Tests the profile tab and the user-information screens: the tab's figures and where each tile
 * leads, the avatar taken by camera or picked from the gallery, cropped and uploaded, nickname,
 * gender and age pickers, and the address list and form. The camera, gallery and crop apps never
 * run; their requests are read from the Robolectric shadow and answered with receiveResult, and
 * photoInto writes the file each would have written. Saves are checked through the server log read
 * from a mark, and stub.fail makes an upload fail.
 */
package com.pingan.bbdrive.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.message.MsgListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

public class UserInfoTest extends ProfileTestBase {

    /** The profile tab of a freshly logged-in user, once its figures are in. */
    private static Activity profileTab(String phone) throws Exception {
        // A non-empty user name is the sign the profile figures have loaded.
        final Activity main = login(phone);
        click(main, R.id.rb_user_profile);
        await(() -> !text(main, R.id.tv_user_name).isEmpty());
        return main;
    }

    @Test
    public void profileTabShowsTheUsersFiguresAndEachTileOpensItsScreen() throws Exception {
        Activity main = profileTab("13900090101");
        assertEquals("车主0101", text(main, R.id.tv_user_name));
        assertEquals("10", text(main, R.id.tv_exe_value));
        assertEquals("12.50", text(main, R.id.ping_an_coins));
        assertEquals("2", text(main, R.id.tv_coupon_count));
        // tiles and screens are parallel arrays: tile i must start screens[i], so a new tile needs
        // an entry at the same index in both.
        int[] tiles = {R.id.iv_head, R.id.iv_is_has_msg, R.id.tv_my_point, R.id.tv_my_redpacket, R.id.ll_my_exe,
                R.id.ll_coupon, R.id.ll_my_order, R.id.ll_my_car, R.id.ll_guide, R.id.ll_invate, R.id.ll_my_setting};
        Class<?>[] screens = {UserInformationActivity.class, MsgListActivity.class, PingAnCoinsDetailActivity.class,
                BonusActivity.class, MyGradeActivity.class, CouponActivity.class, MyInsuranceOrderActivity.class,
                CarsActivity.class, HelpActivity.class, InvateFriendActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Writes a picture where the camera or the crop was told to put it, as those apps do. */
    private static void photoInto(Intent request) throws Exception {
        // The path comes from the Uri the requesting screen put in EXTRA_OUTPUT; a 300 by 300
        // picture is written there as JPEG at quality 90.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        Activity main = profileTab("13900090102");
        click(main, R.id.iv_head);
        Activity info = next(main);
        click(info, R.id.rl_head_image);
        Activity choose = next(info);
        click(choose, R.id.tv_take);
        Intent camera = shadowOf(choose).getNextStartedActivity();
        // The photo is written before the result is delivered, because the crop that follows is
        // set up from the camera's output.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photoInto(camera);
        shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(choose).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        photoInto(crop);
        shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Once the crop answers, the choose screen finishes with its result.
        assertTrue(choose.isFinishing());

        long mark = serverLogMark();
        returnTo(info, choose);
        // The stored key is cut out of the upload log line; it has the shape digits_digits_word,
        // and the saved albumUrl must be the image host followed by that key.
        String key = served("Qiniu upload stored: ", mark).replaceAll(".*stored: (\\S+).*", "$1");
        assertTrue(key, key.matches("\\d+_\\d+_\\w+"));
        assertTrue(served("newSaveUserExtendInfo", mark).contains("albumUrl=http://img-cdn.example/" + key));
        awaitToast("设置成功");

        // the next upload fails: no link to it is saved
        System.setProperty("stub.fail", "qiniu/upload");
        mark = serverLogMark();
        // The same crop result is handed back to the information screen again, this time with the
        // upload failing.
        returnTo(info, choose);
        awaitToast("保存失败，请重试");
        assertTrue(!serverLog(mark).contains("newSaveUserExtendInfo"));
    }

    @Test
    public void theCameraPhotoIsCroppedByTheScreenTheSystemMadeAnewMeanwhile() throws Exception {
        ActivityController<ChooseHeadImageActivity> screen = Robolectric.buildActivity(ChooseHeadImageActivity.class).setup();
        click(screen.get(), R.id.tv_take);
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        // The camera request is read from the first instance, then the activity is recreated and
        // the result goes to the new one; its crop must write to the Uri the camera was given, so
        // that Uri has to outlive the recreation.
        Activity choose = screen.recreate().get();
        shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo, shadowOf(choose).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedIntoANewFile() throws Exception {
        Activity choose = start(ChooseHeadImageActivity.class);
        click(choose, R.id.tv_get);
        Intent gallery = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked picture is the crop's input data, and the crop writes to a new EXTRA_OUTPUT
        // file rather than over the gallery item.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(choose).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The screen's result carries the crop file's path under BUNDLE_KEY_PHOTO_TOKEN.
        assertEquals(out.getPath(), shadowOf(choose).getResultIntent().getStringExtra(ChooseHeadImageActivity.BUNDLE_KEY_PHOTO_TOKEN));
    }

    @Test
    public void nicknameGenderAndAgeAreSavedAndShown() throws Exception {
        Activity main = profileTab("13900090103");
        click(main, R.id.iv_head);
        Activity info = next(main);
        assertEquals("90后", text(info, R.id.tv_age));

        click(info, R.id.rl_nickname);
        Activity nick = next(info);
        assertEquals("车主0103", text(nick, R.id.cet_nickname));
        // A nickname of only spaces is refused with a toast; " 老司机 " is saved trimmed, as the
        // logged nickname=老司机& shows.
        type(nick, R.id.cet_nickname, "  ");
        long mark = serverLogMark();
        click(nick, R.id.tv_header_save);
        assertEquals("昵称为空", toast());
        type(nick, R.id.cet_nickname, " 老司机 ");
        click(nick, R.id.tv_header_save);
        assertTrue(served("newSaveUserExtendInfo", mark).contains("nickname=老司机&"));
        await(() -> nick.isFinishing());
        returnTo(info, nick);
        assertEquals("老司机", text(info, R.id.tv_nickname));

        click(info, R.id.rl_gender);
        mark = serverLogMark();
        // One step back on the gender wheel picks 男, saved as sex=1.
        turnWheel(R.id.wdp_picker, -1);
        clickInDialog(R.id.tv_save);
        assertTrue(served("newSaveUserExtendInfo", mark).contains("sex=1&"));
        await(() -> "男".equals(text(info, R.id.tv_gender)));
        assertEquals("设置成功", toast());

        click(info, R.id.rl_age);
        mark = serverLogMark();
        // One step forward from 90后 on the age wheel picks 80后.
        turnWheel(R.id.wdp_picker, 1);
        clickInDialog(R.id.tv_save);
        assertTrue(served("newSaveUserExtendInfo", mark).contains("age=80后&"));
        await(() -> "80后".equals(text(info, R.id.tv_age)));
    }

    /** Fills the new-address screen with a place from the area dialog and saves it. */
    private static String addAddress(Activity list, String name, String phone, boolean asDefault) throws Exception {
        click(list, R.id.tv_add_new_location);
        Activity add = next(list);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, phone);
        click(add, R.id.iv_area);
        // Saving the area dialog untouched takes its first region, 广东省 深圳市 福田区 in the test below.
        clickInDialog(R.id.tv_save);
        type(add, R.id.et_detail_location, "深南大道1号");
        // The default switch starts on, so one tap sends isDefault=N.
        if (!asDefault) {
            click(add, R.id.iv_switch_defaut_location);
        }
        long mark = serverLogMark();
        click(add, R.id.tv_save);
        // The log is read only after the screen finishes, so the save request is in.
        await(add::isFinishing);
        String saved = served("newSaveUserExtendAddressInfo", mark);
        backTo(list);
        return saved;
    }

    @Test
    public void addressesAreAddedListedAndTheTappedOneBecomesTheDefault() throws Exception {
        Activity main = profileTab("13900090104");
        click(main, R.id.iv_head);
        Activity info = next(main);
        click(info, R.id.rl_location);
        final Activity list = next(info);
        await(() -> list.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

        // A new address goes out with an empty addressId.
        assertTrue(addAddress(list, "张三", "13800138000", true).contains(
                "realname=张三&telphone=13800138000&region=广东省 深圳市 福田区&detailAddress=深南大道1号&isDefault=Y&addressId=&"));
        assertTrue(addAddress(list, "李四", "13800138001", false).contains("isDefault=N&addressId=&"));
        // The first address stays the default: its marker shows on row 0, not on row 1.
        assertEquals("李四", rowText(list, R.id.rv_address, 1, R.id.tv_user_name));
        assertEquals(View.VISIBLE, rowView(list, R.id.rv_address, 0, R.id.tv_defualt_address).getVisibility());
        assertEquals(View.GONE, rowView(list, R.id.rv_address, 1, R.id.tv_defualt_address).getVisibility());

        long mark = serverLogMark();
        tapRow(list, R.id.rv_address, 1);
        // Tapping a row re-saves that address with isDefault=Y and its numeric addressId, and the
        // default marker moves from row 0 to row 1.
        assertTrue(served("newSaveUserExtendAddressInfo", mark).matches(".*realname=李四&.*&isDefault=Y&addressId=\\d+&.*"));
        await(() -> rowView(list, R.id.rv_address, 0, R.id.tv_defualt_address).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rowView(list, R.id.rv_address, 1, R.id.tv_defualt_address).getVisibility());
    }

    @Test
    public void aNewAddressNeedsAValidPhoneAndAnArea() throws Exception {
        Activity add = start(AddLocationActivity.class);
        type(add, R.id.et_name, "张三");
        // A 7-digit phone is refused before the area is checked; with a valid phone the missing
        // area is refused next.
        type(add, R.id.et_phone, "1380013");
        click(add, R.id.tv_save);
        assertEquals("手机号格式不正确", toast());
        type(add, R.id.et_phone, "13800138000");
        click(add, R.id.tv_save);
        assertEquals("请选择所在地区", toast());
        // no one logged in: the server refuses the address and the screen keeps it
        click(add, R.id.iv_area);
        clickInDialog(R.id.tv_save);
        type(add, R.id.et_detail_location, "深南大道1号");
        click(add, R.id.tv_save);
        awaitToast("保存失败，请重试");
        // The screen stays open after the refused save.
        assertTrue(!add.isFinishing());
    }
}

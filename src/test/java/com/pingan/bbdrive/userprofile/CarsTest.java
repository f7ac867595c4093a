/*
 * Drives the car screens as a user would, one freshly logged-in user per test, and checks both
 * what each screen shows and the save request recorded in the server log. A car is added with its
 * province prefix, brand and model, then saved, edited, refused as a duplicate and deleted. The
 * test then checks the violation query for a normal car, for a car in an unopened city and for a
 * car with wrong details.
 */
package com.pingan.bbdrive.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pingan.bbdrive.R;

import org.junit.Test;

public class CarsTest extends ProfileTestBase {
    /**
     * Row positions in the province dialog's list, handed to tapDialogRow.
     */
    private static final int GUANGDONG = 25;
    private static final int SICHUAN = 28;

    /** The car screen of a user who has no car yet. */
    private static Activity cars(String phone) throws Exception {
        login(phone);
        final Activity cars = start(CarsActivity.class);
        // The add-car panel only shows while the list is empty, so this wait also confirms the
        // user starts with no car.
        await(() -> cars.findViewById(R.id.ll_add_car).getVisibility() == View.VISIBLE);
        return cars;
    }

    @Test
    public void aCarIsAddedWithTheRulesOfItsCityAndItsBrandAndModel() throws Exception {
        Activity cars = cars("13900090201");
        click(cars, R.id.tv_add);
        Activity add = next(cars);
        type(add, R.id.et_car_no, "b12345");
        // Typed letters come back upper-cased: "b12345" reads "B12345".
        assertEquals("B12345", text(add, R.id.et_car_no));
        click(add, R.id.tv_car_province);
        tapDialogRow(R.id.rv_province, GUANGDONG);
        assertEquals("粤", text(add, R.id.tv_car_province));
        // Awaited rather than read at once, because both hints follow the rule of the chosen
        // province and are set after the choice.
        await(() -> "请输入车架号后6位".equals(((android.widget.EditText) add.findViewById(R.id.et_frame_no)).getHint().toString()));
        assertEquals("请输入发动机号后6位", ((android.widget.EditText) add.findViewById(R.id.et_engine_no)).getHint().toString());
        type(add, R.id.et_frame_no, "lsvab123456");
        // Eleven typed characters are upper-cased and cut to the first six, "LSVAB1".
        assertEquals("LSVAB1", text(add, R.id.et_frame_no));
        type(add, R.id.et_frame_no, "123456");
        type(add, R.id.et_engine_no, "654321");

        click(add, R.id.ll_car_brand);
        Activity brands = next(add);
        // Row 2 of the brand list is the letter header "B" and row 3 the first brand under it;
        // tapping that brand opens its model list titled with its name.
        assertEquals("B", rowText(brands, R.id.rv_car_plates, 2, R.id.tv_content));
        tapRow(brands, R.id.rv_car_plates, 3);
        Activity models = next(brands);
        assertEquals("宝马", text(models, R.id.tv_header_title));
        assertEquals("X", rowText(models, R.id.rv_car_brand, 2, R.id.tv_content));
        tapRow(models, R.id.rv_car_brand, 3);
        // The model screen's result is handed back by hand; the brand screen then finishes at once
        // and passes the choice on to the add screen.
        returnTo(brands, models);
        assertTrue(brands.isFinishing());
        returnTo(add, brands);
        // Brand and model are joined with a single space.
        assertEquals("宝马 X3", text(add, R.id.tv_car_brand));

        // Only log lines after this mark are searched, so a request from an earlier step cannot
        // match.
        long mark = serverLogMark();
        click(add, R.id.btn_save_and_check);
        // The plate is saved with its province prefix in front, and carId is empty for a new car.
        assertTrue(served("insertUserNewCarInfo", mark).contains("carno=粤B12345&frameno=123456&engineno=654321&carId=&brandCar=宝马 X3&"));
        await(add::isFinishing);
        // Resuming the list is what makes it load the new car.
        backTo(cars);
        assertEquals("粤B12345", rowText(cars, R.id.rv_cars, 0, R.id.tv_car_no));
        assertEquals("宝马 X3", rowText(cars, R.id.rv_cars, 0, R.id.tv_car_brand));
        // Once a car exists, the header control replaces the add panel; addCar picks between the
        // two for this reason.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.iv_header_right).getVisibility());
    }

    @Test
    public void aCarIsEditedOrDeletedAndAPlateTheUserHasIsRefused() throws Exception {
        Activity cars = cars("13900090202");
        addCar(cars, GUANGDONG, "B54321", "123456", "654321");
        // The same plate a second time is refused with a toast saying the car already exists.
        addCar(cars, GUANGDONG, "B54321", "123456", "654321");
        assertEquals("该车辆已存在", toast());

        tapRow(cars, R.id.rv_cars, 0);
        Activity edit = next(cars);
        assertEquals("编辑车辆", text(edit, R.id.tv_header_title));
        assertEquals("B54321", text(edit, R.id.et_car_no));
        type(edit, R.id.et_engine_no, "111111");
        long mark = serverLogMark();
        click(edit, R.id.btn_save_and_check);
        String saved = served("insertUserNewCarInfo", mark);
        // The edit goes to the same endpoint as an add, but carId now holds the car's number.
        assertTrue(saved, saved.matches(".*carno=粤B54321&frameno=123456&engineno=111111&carId=\\d+&.*"));
        await(edit::isFinishing);
        backTo(cars);

        tapRow(cars, R.id.rv_cars, 0);
        Activity delete = next(cars);
        click(delete, R.id.iv_header_right);
        clickInDialog(R.id.tv_confirm);
        awaitToast("删除成功");
        await(delete::isFinishing);
        backTo(cars);
        // Deleting the only car brings back the empty add panel.
        await(() -> cars.findViewById(R.id.ll_add_car).getVisibility() == View.VISIBLE);
    }

    /** Taps the check-violation control of a car of the list and gives the screen that opens. */
    private static Activity checkViolations(Activity cars, int row) throws Exception {
        pause();
        // The check icon inside the row is clicked, because tapping the row itself opens the edit
        // screen.
        rowView(cars, R.id.rv_cars, row, R.id.iv_check_violation).performClick();
        return next(cars);
    }

    @Test
    public void checkingACarsViolationsShowsThemOrWhyThereAreNone() throws Exception {
        Activity cars = cars("13900090203");
        addCar(cars, GUANGDONG, "B12345", "123456", "654321");
        Activity violations = checkViolations(cars, 0);
        assertEquals(TrafficViolationActivity.class, violations.getClass());
        assertEquals("粤B12345", text(violations, R.id.tv_header_title));
        assertEquals("2", text(violations, R.id.tv_break_count));
        assertEquals("9", text(violations, R.id.tv_break_point));
        assertEquals("300", text(violations, R.id.tv_break_fine));
        assertEquals("机动车超速不足20%", rowText(violations, R.id.rv_violations, 1, R.id.tv_break_rule));
        assertEquals("扣分 6 分", rowText(violations, R.id.rv_violations, 1, R.id.tv_point_deduction));

        // Row 1 is a Sichuan car with no frame or engine number; its query reports the city as not
        // yet open.
        addCar(cars, SICHUAN, "A12345", "", "");
        Activity closed = checkViolations(cars, 1);
        assertEquals("查询城市暂未开通", text(closed, R.id.tv_error_info));
        click(closed, R.id.btn_check);
        // The button on this error screen only closes it.
        assertTrue(closed.isFinishing());

        addCar(cars, GUANGDONG, "B11111", "12345", "654321");
        // Row 2 has a five-digit frame number; its error screen's button opens the edit screen,
        // filled with the car's values.
        Activity wrong = checkViolations(cars, 2);
        assertEquals("您的车辆信息有误，请重新核对！", text(wrong, R.id.tv_error_info));
        click(wrong, R.id.btn_check);
        Activity edit = next(wrong);
        assertEquals("B11111", text(edit, R.id.et_car_no));
        assertEquals("12345", text(edit, R.id.et_frame_no));
    }
}

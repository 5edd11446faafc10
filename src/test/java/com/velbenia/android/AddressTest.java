/*
 * Robolectric tests that drive the address screens against an in-process Backend, with a
 * BackendRule applied around each test. They act through the real views, then check both the
 * screen (toasts, texts, list rows) and the stored address records. Helpers here open the list
 * from the mine tab, look up records by user uuid or delivery_id, and unwrap or swipe the
 * swipe-menu rows. Results arrive asynchronously, so steps wait with AppRun.waitFor for up to 5 s.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.AppRun.type;
import static com.velbenia.android.MeTabTest.find;
import static com.velbenia.android.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.tab4.AddressAddActivity;
import com.velbenia.android.ui.activity.tab4.AddressEditActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The addresses (AddressActivity) with their add and edit screens, the swipe menu, the default checkbox and pick mode. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Every address record whose uuid field matches.
     */
    private static List<JSONObject> addresses(String uuid) {
        return Backend.data().all(Backend.data().addresses, "uuid", uuid);
    }

    /**
     * The stored record with this delivery_id; the delete tests expect null once it is gone.
     */
    private static JSONObject address(String id) {
        return Backend.data().find(Backend.data().addresses, "delivery_id", id);
    }

    private static Activity addresses() throws Exception {
        // Signs in with this phone number through the mine tab and opens the address list from its
        // entry. Waiting for one known address text confirms the list has loaded.
        Activity list = open(MeTabTest.mineTab("13800000001"), R.id.mine_address_layout);
        AppRun.waitFor(() -> AppRun.texts(list).contains("北京市北京市海淀区中关村大街2号"), 5000);
        return list;
    }

    /** The app's view of a list row (the swipe menu list wraps each in a row with its menu). */
    private static View row(ListView rows, int position) {
        return ((ViewGroup) rows.getChildAt(position)).getChildAt(0);
    }

    /** A finger drawn leftwards over the row. */
    private static void swipeLeft(ListView list, View row) {
        // The y position is the row's vertical middle in list coordinates, since getTop is
        // relative to the list.
        int y = row.getTop() + row.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        // The swipe starts 10 px from the right edge and steps left 30 px per move until x reaches
        // 10 or less, then lifts at x = 10. Every event carries the same down time as its gesture
        // start.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int x = list.getWidth() - 40; x > 10; x -= 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void anAddressIsAddedWithTheProvincePicker() throws Exception {
        Activity add = open(addresses(), R.id.self_address_add);
        type(add, R.id.self_address_add_name, "王大明");
        type(add, R.id.self_address_add_tel, "13900000001");
        add.findViewById(R.id.self_address_add_city).performClick();
        // Confirming the region picker without scrolling accepts its first entries, which gives
        // the three-part region asserted next.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市 市辖区 东城区", text(add, R.id.self_address_add_city));
        type(add, R.id.self_address_add_address, "东直门内大街5号");
        type(add, R.id.self_address_add_postcode, "100007");
        ((CheckBox) add.findViewById(R.id.self_address_add_default)).setChecked(true);
        add.findViewById(R.id.self_address_add_save).performClick();
        AppRun.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(add.isFinishing());

        JSONObject added = Backend.data().find(Backend.data().addresses, "address", "东直门内大街5号");
        // The new record belongs to the signed-in user (uuid 10001) and stores the district as its
        // area.
        assertEquals("10001", added.getString("uuid"));
        assertEquals("东城区", added.getString("area"));
        assertEquals("Y", added.getString("delivery_default"));
        // Saving the new address as default clears the flag on record 601.
        assertEquals("N", address("601").getString("delivery_default"));
    }

    @Test
    public void anAddressIsEditedAndDeletedOnItsScreen() throws Exception {
        Activity list = addresses();
        ListView rows = list.findViewById(R.id.self_address_list);
        // Row 1 is record 602: the edit screen shows its street, and the store check after saving
        // reads 602.
        row(rows, 1).performClick();
        Activity edit = AppRun.next(list);
        assertEquals(AddressEditActivity.class, edit.getClass());
        AppRun.waitFor(() -> text(edit, R.id.self_address_add_address).equals("中关村大街2号"), 5000);
        assertEquals("北京市 北京市 海淀区", text(edit, R.id.self_address_add_city));
        type(edit, R.id.self_address_add_address, "中关村大街27号");
        edit.findViewById(R.id.self_address_edit_save).performClick();
        AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("中关村大街27号", address("602").getString("address"));

        // A fresh edit screen is started directly, with the record's id under the address_id
        // extra.
        Activity again = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("address_id", "602"));
        // Non-empty address text shows the record has loaded before delete is pressed.
        AppRun.waitFor(() -> text(again, R.id.self_address_add_address).length() > 0, 5000);
        again.findViewById(R.id.self_address_edit_delete).performClick();
        AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(address("602"));
    }

    @Test
    public void aLeftSwipeOpensTheDeleteMenuOfARow() throws Exception {
        Activity list = addresses();
        ListView rows = list.findViewById(R.id.self_address_list);
        swipeLeft(rows, rows.getChildAt(0));
        // A positive scrollX on the wrapping row means its menu has slid into view.
        assertTrue(rows.getChildAt(0).getScrollX() > 0);
        find(rows.getChildAt(0), "删除").performClick();
        AppRun.waitFor(() -> rows.getAdapter().getCount() == 1, 5000);
        assertNull(address("601"));
        // Deleting the default record 601 leaves 602 as the default.
        assertEquals("Y", address("602").getString("delivery_default"));
    }

    @Test
    public void theCheckboxMakesAnAddressTheDefault() throws Exception {
        Activity list = addresses();
        ListView rows = list.findViewById(R.id.self_address_list);
        CheckBox second = rows.getChildAt(1).findViewById(R.id.self_address_default);
        second.performClick();
        AppRun.waitFor(() -> "Y".equals(address("602").getString("delivery_default")), 5000);
        assertEquals("N", address("601").getString("delivery_default"));
        // Both checkboxes are read again from the list, because the rows may be rebuilt once the
        // change is stored.
        AppRun.waitFor(() -> ((CheckBox) rows.getChildAt(1).findViewById(R.id.self_address_default)).isChecked()
                && !((CheckBox) rows.getChildAt(0).findViewById(R.id.self_address_default)).isChecked(), 5000);
    }

    @Test
    public void inPickModeATappedAddressGoesBackToTheOrder() throws Exception {
        // The order confirmation screen from CouponTest opens the address list in pick mode.
        Activity order = CouponTest.orderScreen();
        Activity pick = open(order, R.id.choose_address_layout);
        ListView rows = pick.findViewById(R.id.self_address_list);
        AppRun.waitFor(() -> rows.getChildCount() == 2, 5000);
        // In pick mode, a row's default checkbox is hidden.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.self_address_default).getVisibility());
        row(rows, 1).performClick();
        assertTrue(pick.isFinishing());
        // The result intent carries the picked record as JSON under the "json" extra.
        assertEquals("602", JSONObject.parseObject(shadowOf(pick).getResultIntent().getStringExtra("json")).getString("delivery_id"));
        AppRun.waitFor(() -> "Y".equals(address("602").getString("delivery_default")), 5000);

        // Robolectric does not deliver results on its own, so the result is handed to the order
        // screen by hand, which calls its onActivityResult.
        shadowOf(order).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppRun.waitFor(() -> text(order, R.id.adress_deatils).equals("北京市北京市海淀区中关村大街2号"), 5000);
    }

    @Test
    public void theReceiverAndThePhoneAreChecked() throws Exception {
        MeTabTest.login("13800000001");
        Activity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        // Each case is name, phone and expected toast. Checks run in that order, so a ten-digit
        // phone passes both empty checks and fails on its length.
        String[][] cases = {{"", "", "亲,收货人不能为空"}, {"王大明", "", "亲,您的手机号不能为空"}, {"王大明", "1390000000", "亲，您填写的手机号码位数不对"}};
        for (String[] c : cases) {
            type(add, R.id.self_address_add_name, c[0]);
            type(add, R.id.self_address_add_tel, c[1]);
            add.findViewById(R.id.self_address_add_save).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theAddressAndThePostcodeAreChecked() throws Exception {
        MeTabTest.login("13800000001");
        // The add screen is started directly after sign-in, without going through the list.
        Activity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        type(add, R.id.self_address_add_name, "王大明");
        type(add, R.id.self_address_add_tel, "13900000001");
        type(add, R.id.self_address_add_address, "东直门内大街5号");
        add.findViewById(R.id.self_address_add_save).performClick();
        // With no region picked, the address check fails even though a street has been typed.
        assertEquals("亲,地址不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.self_address_add_city).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Once a region is picked, the checks run street, then postcode, then postcode length; the
        // five-digit postcode fails the length check.
        String[][] cases = {{"", "", "亲,地址不能为空"}, {"东直门内大街5号", "", "亲,邮编不能为空"}, {"东直门内大街5号", "10000", "亲，您填写的邮政编码位数不对"}};
        for (String[] c : cases) {
            type(add, R.id.self_address_add_address, c[0]);
            type(add, R.id.self_address_add_postcode, c[1]);
            add.findViewById(R.id.self_address_add_save).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves stored anything: the user still has exactly two addresses.
        assertEquals(2, addresses("10001").size());
    }
}

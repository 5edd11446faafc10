/*
 * Checks CouponsAdapter rows directly on a bare activity with a saved login. One test covers a row
 * reused for a different coupon; the other covers a claim the backend accepts next to one it
 * refuses.
 */
package com.velbenia.android.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.AppRun;
import com.velbenia.android.BackendRule;
import com.velbenia.android.R;
import com.velbenia.android.utils.SharePreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsAdapterTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aRowReusedForAnUnclaimedCouponCanClaimIt() {
        // A plain activity is enough, because the adapter only needs a context and a parent for
        // its rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores uuid 10001 and its token, so claims are sent as that user.
        SharePreferenceUtil.saveLoginInfo(activity, "{\"uuid\":\"10001\",\"token\":\"token-10001\"}");
        JSONArray coupons = new JSONArray();
        coupons.add(coupon("1", "Y"));
        coupons.add(coupon("2", "N"));
        CouponsAdapter adapter = new CouponsAdapter(activity, coupons);
        FrameLayout parent = new FrameLayout(activity);
        // Coupon "1" is already received, and its button must end up disabled after the click.
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.receive).performClick();
        assertFalse(row.findViewById(R.id.receive).isEnabled());
        // Passing the old row as convertView reuses it for unclaimed coupon "2", whose button must
        // be enabled again. Binding must therefore reset that state rather than keep the last
        // coupon's.
        row = adapter.getView(1, row, parent);
        assertTrue(row.findViewById(R.id.receive).isEnabled());
    }

    @Test
    public void aFailedClaimShowsItsMessageAndLeavesTheCouponUnclaimed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePreferenceUtil.saveLoginInfo(activity, "{\"uuid\":\"10001\",\"token\":\"token-10001\"}");
        JSONArray coupons = new JSONArray();
        coupons.add(coupon("C01", "N"));
        coupons.add(coupon("none", "N"));
        CouponsAdapter adapter = new CouponsAdapter(activity, coupons);
        // Each row is built with no convertView and its own parent, so the two buttons are
        // separate views.
        TextView claimed = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.receive);
        claimed.performClick();
        // The backend accepts C01 with "领取成功" (claimed successfully).
        AppRun.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        TextView refused = adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.receive);
        refused.performClick();
        // It refuses the id "none" with "该优惠券不存在！" (this coupon does not exist).
        AppRun.waitFor(() -> "该优惠券不存在！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("已领取", claimed.getText().toString());
        // Only the accepted claim changes its text to "已领取" (claimed); the refused one keeps
        // "立即领取" (claim now).
        assertEquals("立即领取", refused.getText().toString());
    }

    /**
     * Gives every coupon the same fields, changing only the id and whether it was received; the
     * expiry is the current time in milliseconds as text.
     */
    private static JSONObject coupon(String id, String received) {
        JSONObject coupon = new JSONObject();
        coupon.put("couponId", id);
        coupon.put("couponName", "租金券");
        coupon.put("couponImageSrc", "");
        coupon.put("couponExpireDatetime", String.valueOf(System.currentTimeMillis()));
        coupon.put("couponRequest", "0");
        coupon.put("couponValue", "10");
        coupon.put("isReceived", received);
        coupon.put("couponType", "cash");
        return coupon;
    }
}

/*
 * Checks the long-rent product grid and the insurance-steps screen under Robolectric, with the
 * products served from Backend.data(). The first test adds products, checks that the grid's first
 * page is one header, 10 products and a load-more row, and checks that reaching the end loads
 * more. It then checks the extras a product row and the banner put on the product-details intent.
 * The second test passes the steps as a string-list extra, checks that all of them are shown and
 * checks that the confirm button finishes the screen.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.LongRentActivity;
import com.velbenia.android.ui.activity.tab.InsuranceActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The long-rent products (LongRentActivity) and the steps of an insurance claim (InsuranceActivity). */
@RunWith(RobolectricTestRunner.class)
public class LongRentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void browseTheLongRentProductsPageByPageAndOpenOne() throws Exception {
        // 12 long-rent products: a page of 10, then 2 more
        for (int i = 0; i < 10; i++) {
            // Each added product is a copy of product 111 with its own id (120 to 129) and name,
            // so put changes only the copy and the stored product 111 is left as it was.
            JSONObject product = (JSONObject) Backend.data().find(Backend.data().products, "product_id", "111").clone();
            product.put("product_id", String.valueOf(120 + i));
            product.put("name", "长租产品 " + i);
            Backend.data().products.add(product);
        }
        Activity longRent = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LongRentActivity.class));
        RecyclerView grid = (RecyclerView) longRent.findViewById(R.id.xrecyclerview);
        AppRun.waitFor(() -> grid.getAdapter() != null, 5000);
        // the banner as header, 10 products and the load-more row
        assertEquals(12, grid.getAdapter().getItemCount());

        // The last adapter position, index 11 of 12, is the load-more row, and scrolling there is
        // what asks for the next page, so the wait expects the count to pass 12.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppRun.idle(100);
        AppRun.waitFor(() -> grid.getAdapter().getItemCount() > 12, 5000);
        grid.scrollToPosition(12);
        AppRun.idle(100);
        assertTrue(AppRun.texts(longRent).contains("长租产品 9"));

        grid.scrollToPosition(0);
        AppRun.row(longRent, "单反相机 R5").performClick();
        // getNextStartedActivity takes the started intent off Robolectric's list, so the banner
        // check below reads only the intent the banner's click started.
        Intent product = shadowOf(longRent).getNextStartedActivity();
        assertEquals(ProductDeatilsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("112", product.getStringExtra("product_id"));
        assertEquals("2", product.getStringExtra("type_id"));

        // the banner leads to the product of its link
        longRent.findViewById(R.id.head_imag).performClick();
        Intent banner = shadowOf(longRent).getNextStartedActivity();
        assertEquals("111", banner.getStringExtra("product_id"));
        assertEquals("4", banner.getStringExtra("type_id"));
    }

    @Test
    public void theStepsOfTheInsuranceAreShown() throws Exception {
        // The screen gets its steps only through the "neirong" string-list extra; all three must
        // appear among its texts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class)
                .putStringArrayListExtra("neirong", new ArrayList<>(Arrays.asList("拍照留存损坏情况", "联系客服报案", "寄回产品检测")));
        Activity steps = AppRun.start(intent);
        assertTrue(AppRun.texts(steps).containsAll(Arrays.asList("拍照留存损坏情况", "联系客服报案", "寄回产品检测")));
        steps.findViewById(R.id.yes).performClick();
        assertTrue(steps.isFinishing());
    }
}

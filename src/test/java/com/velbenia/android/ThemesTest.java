/*
 * Tests the theme (专题) screens against the backend's data. The theme helper opens the theme grid,
 * taps a title, and waits until the detail page shows that title. The tests then check the page's
 * WebView link into product details, praising and posting comments on the detail and all-comments
 * screens, empty-comment refusal, guest redirection, and the hot list. The comment and praised
 * helpers read the backend's topicComments and praises back, so the assertions see what the app
 * actually sent and not just what it displays. Praises are matched by comment id, the kind
 * themeComment, and the uuid the test pairs with the logged-in number.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.fragment.tab.SeeAllActivity;
import com.velbenia.android.ui.fragment.tab.SelectedAll;
import com.velbenia.android.ui.fragment.tab.SpecalAllCommentActivity;
import com.velbenia.android.ui.fragment.tab.SpecialDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;

/** The themes (专题) with their page, products and comments, and the hot list. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The theme grid, then the theme with the title: its page, once loaded. */
    static Activity theme(String title) throws Exception {
        Activity grid = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SelectedAll.class));
        row(grid, title).performClick();
        Activity theme = AppRun.next(grid);
        assertEquals(SpecialDetailsActivity.class, theme.getClass());
        // The detail loads asynchronously, so the test waits until the title field matches the
        // tapped title.
        AppRun.waitFor(() -> text(theme, R.id.title).equals(title), 5000);
        return theme;
    }

    /**
     * This returns null until a comment with that exact content is stored, which is what the waits
     * below poll on.
     */
    static JSONObject comment(String content) {
        return Backend.data().find(Backend.data().topicComments, "content", content);
    }

    static boolean praised(String commentId, String uuid) {
        Data data = Backend.data();
        // More than one praise can share a comment id, so every one is checked for the
        // theme-comment kind and the expected user.
        for (JSONObject praise : data.all(data.praises, "id", commentId)) {
            if (praise.getString("kind").equals("themeComment") && praise.getString("uuid").equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aThemeShowsItsPageProductsAndCommentsAndTakesNewOnes() throws Exception {
        AppRun.logIn("13800000002");
        Activity theme = theme("夏日航拍季");
        assertEquals("共3条评论", text(theme, R.id.total11));
        assertEquals("航拍", text(theme, R.id.tag));

        // The WebView is the first child of the layout container, not a view with its own id.
        WebView page = (WebView) ((ViewGroup) theme.findViewById(R.id.webviewlayout)).getChildAt(0);
        assertEquals("http://www.shop.example/theme/901.html", shadowOf(page).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading directly stands in for tapping a product
        // link inside the page, and the product_id in the query becomes the product_id extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.shop.example/productDetails.html?type_id=2&product_id=104");
        Activity product = AppRun.next(theme);
        assertEquals(ProductDeatilsActivity.class, product.getClass());
        assertEquals("104", product.getIntent().getStringExtra("product_id"));

        // The praise button is looked up inside the row holding that comment's text; the test
        // expects it to be comment 952, praised by user 10002.
        row(theme, "新手能飞好吗？").findViewById(R.id.comment_btn).performClick();
        AppRun.waitFor(() -> praised("952", "10002"), 5000);

        type(theme, R.id.place_order, "周末带去海边");
        theme.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> comment("周末带去海边") != null, 5000);
        // The "on" field ties the new comment to theme 901.
        assertEquals("901", comment("周末带去海边").getString("on"));
        AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The count must go from 3 to 4 once the post succeeds.
        AppRun.waitFor(() -> text(theme, R.id.total11).equals("共4条评论"), 5000);
        theme.findViewById(R.id.share).performClick();
    }

    @Test
    public void allCommentsListEveryCommentAndTakeReplies() throws Exception {
        AppRun.logIn("13800000003");
        Activity theme = theme("夏日航拍季");
        theme.findViewById(R.id.seeall).performClick();
        Activity all = AppRun.laidOut(() -> AppRun.next(theme));
        assertEquals(SpecalAllCommentActivity.class, all.getClass());
        ListView list = (ListView) all.findViewById(R.id.listview);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
        // Selecting position 2 scrolls the list so that the third comment's row gets created
        // before row() looks for it.
        list.setSelection(2);
        row(all, "海边航拍太美了！").findViewById(R.id.comment_btn).performClick();
        AppRun.waitFor(() -> praised("951", "10003"), 5000);

        // The reply is typed into this screen's own comment_content field, and it is still stored
        // against theme 901.
        type(all, R.id.comment_content, "谢谢回答");
        all.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> comment("谢谢回答") != null, 5000);
        assertEquals("901", comment("谢谢回答").getString("on"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        AppRun.logIn("13800000003");
        Activity theme = theme("夏日航拍季");
        // Whitespace-only input counts as empty.
        type(theme, R.id.place_order, "  ");
        theme.findViewById(R.id.comment_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        theme.findViewById(R.id.seeall).performClick();
        Activity all = AppRun.laidOut(() -> AppRun.next(theme));
        all.findViewById(R.id.comment_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // The backend still holds its original eight comments, so neither refused submit posted
        // anything.
        assertEquals(8, Backend.data().topicComments.size());
    }

    @Test
    public void aGuestIsSentToTheSmsLogin() throws Exception {
        // Without logIn, both commenting and praising must redirect to the SMS login.
        Activity theme = theme("夏日航拍季");
        type(theme, R.id.place_order, "想试试");
        theme.findViewById(R.id.comment_submit).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(theme).getClass());
        row(theme, "新手能飞好吗？").findViewById(R.id.comment_btn).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(theme).getClass());
    }

    @Test
    public void theHotListShowsEachThemeWithItsProducts() throws Exception {
        Activity hot = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SeeAllActivity.class));
        AppRun.waitFor(() -> AppRun.texts(hot).contains("夏日航拍季"), 5000);
        assertEquals("起租价￥39/天", text(hot, R.id.price));
        row(hot, "无人机 Air").performClick();
        Activity product = AppRun.next(hot);
        assertEquals(ProductDeatilsActivity.class, product.getClass());
        assertEquals("104", product.getIntent().getStringExtra("product_id"));
        // The product screen gets the type_id as well as the product_id.
        assertEquals("2", product.getIntent().getStringExtra("type_id"));
        ((RecyclerView) hot.findViewById(R.id.recyclerview)).scrollToPosition(1);
        // After the scroll, the test idles so that the second theme's row is bound before its
        // title is polled for.
        AppRun.idle(100);
        AppRun.waitFor(() -> AppRun.texts(hot).contains("周末宅家影院"), 5000);
    }
}

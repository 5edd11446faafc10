/*
 * Robolectric tests of the search opened from the home tab. One search word fills three pager
 * pages: products in a pull-to-refresh list, and shares and users in recyclers. Their rows lead to
 * product, share and user screens. Following a found user flips its button at once, and the change
 * then shows in the backend's follows list. The page helper finds a tab's list among the pager's
 * children after selecting that tab, so a tab must be selected before it is read.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.widget.IconCenterEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** The home tab's search: products, shares and users, with the follow toggle. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule public BackendRule backend = new BackendRule();

    /**
     * EventBus.getDefault is shared across the whole process, so sticky events left by an earlier
     * test would otherwise reach this test's screens.
     */
    @Before
    public void noEarlierSearch() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static Activity openSearch() throws Exception {
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.home_search).performClick();
        return AppRun.next(main);
    }

    /**
     * Fires the search action on the field directly, as the keyboard's search key would.
     */
    static void search(Activity screen, String text) {
        IconCenterEditText box = (IconCenterEditText) screen.findViewById(R.id.search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list (0: products) or recycler (1: shares, 2: users) of a result tab, shown. */
    static View page(Activity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Idling lets the pager create the selected page before its children are searched.
        AppRun.idle(100);
        // The pager's children follow creation order, not tab order, so each child is searched.
        // Products have ptr_list, while shares and users both use recy and are told apart by their
        // layout manager: a grid for shares, anything else for users.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View found = pager.getChildAt(i).findViewById(tab == 0 ? R.id.ptr_list : R.id.recy);
            if (found != null && (tab == 0 || (tab == 1) == (((RecyclerView) found).getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager))) {
                return found;
            }
        }
        // Reached when the selected tab's page has not been created.
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void productsSharesAndUsersAreFoundAndTheUserCanBeFollowed() throws Exception {
        SharesTest.login();
        final Activity screen = openSearch();
        search(screen, "VR");
        final ListView products = ((PullToRefreshListView) page(screen, 0)).getRefreshableView();
        AppRun.waitFor(() -> SharesTest.rows(products) != null && SharesTest.rows(products).getCount() == 1, 5000);
        View product = HomeTest.row(products, 0);
        assertEquals("VR 眼镜", AppRun.text(product, R.id.item_content_name));
        AppRun.tapShown(product.findViewById(R.id.item_top_layout));
        // getNextStartedActivity returns the intent the tap just started and removes it, so each
        // later check sees only its own tap.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDeatilsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("106", details.getStringExtra("product_id"));

        final RecyclerView shares = (RecyclerView) page(screen, 1);
        AppRun.waitFor(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() == 1, 5000);
        // The share row is bound by hand at position 0, and its first child is the view that opens
        // the share.
        RecyclerView.ViewHolder share = shares.getAdapter().createViewHolder(shares, 0);
        shares.getAdapter().bindViewHolder(share, 0);
        ((android.view.ViewGroup) share.itemView).getChildAt(0).performClick();
        Intent shareDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisplaySharesActivity.class.getName(), shareDetail.getComponent().getClassName());
        assertEquals("304", shareDetail.getStringExtra("shareId"));

        search(screen, "老王");
        final RecyclerView users = (RecyclerView) page(screen, 2);
        AppRun.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1, 5000);
        RecyclerView.ViewHolder user = users.getAdapter().createViewHolder(users, 0);
        users.getAdapter().bindViewHolder(user, 0);
        TextView follow = (TextView) user.itemView.findViewById(R.id.user_follow);
        assertEquals("关注", follow.getText().toString());
        // The label flips to the followed text at once; the backend update is waited for
        // separately.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        AppRun.waitFor(() -> Backend.data().user("13800000001").getJSONArray("follows").contains("10003"), 5000);
        // A second tap unfollows, which removes 10003 from the follows of 13800000001.
        follow.performClick();
        AppRun.waitFor(() -> !Backend.data().user("13800000001").getJSONArray("follows").contains("10003"), 5000);
        user.itemView.findViewById(R.id.user_layout).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10003", home.getStringExtra("uuid"));
    }

    @Test
    public void aBlankSearchListsProductsAndUsersButNoShares() throws Exception {
        final Activity screen = openSearch();
        // A single space as the word finds ten products and three users.
        search(screen, " ");
        final ListView products = ((PullToRefreshListView) page(screen, 0)).getRefreshableView();
        AppRun.waitFor(() -> SharesTest.rows(products) != null && SharesTest.rows(products).getCount() == 10, 5000);
        final RecyclerView users = (RecyclerView) page(screen, 2);
        AppRun.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 3, 5000);
        RecyclerView shares = (RecyclerView) page(screen, 1);
        // Half a second of idling gives the shares page time to load; its adapter staying null
        // shows that no shares were listed.
        AppRun.idle(500);
        assertNull(shares.getAdapter());
    }

    @Test
    public void aNewWordAfterAFullFirstPageListsOnlyItsOwnProducts() throws Exception {
        final Activity screen = openSearch();
        search(screen, " ");
        final ListView products = ((PullToRefreshListView) page(screen, 0)).getRefreshableView();
        AppRun.waitFor(() -> SharesTest.rows(products) != null && SharesTest.rows(products).getCount() == 10, 5000);
        // With a first page of ten shown, the new word must replace the rows rather than add to
        // them, leaving only its one product.
        search(screen, "VR");
        AppRun.waitFor(() -> SharesTest.rows(products).getCount() == 1, 5000);
        assertEquals("VR 眼镜", AppRun.text(SharesTest.rows(products).getView(0, null, products), R.id.item_content_name));
    }
}

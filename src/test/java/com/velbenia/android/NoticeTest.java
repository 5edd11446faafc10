/*
 * Checks the message centre's notice list and the local notification under Robolectric. notices
 * logs a user in and opens NoticeActivity, then waits until the list's adapter holds the expected
 * number of notices. notice builds one row from that adapter, and tap clicks a view in such a row
 * and returns the intent it started. The tests check where each kind of notice leads, that a
 * notice whose order the backend marks deleted opens nothing, and that SendMsgService posts a
 * notification whose tap intent starts MainActivity.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velbenia.android.event.SendMsgService;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.ui.activity.OrderProductActivity1;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.fragment.tab3.NoticeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The message centre's notices and the local notification. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The logged-in user's message centre, once its n notices are listed. */
    static Activity notices(int n) throws Exception {
        AppRun.logIn("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        // The activity is started inside AppRun.laidOut, and the list is then polled for up to 5
        // seconds until its adapter exists and has n notices.
        Activity notices = AppRun.laidOut(() -> AppRun.start(open));
        ListView list = (ListView) notices.findViewById(R.id.notice_listview);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n, 5000);
        return notices;
    }

    /** The notice at a position, as its row shows it. */
    static View notice(Activity notices, int position) {
        ListView list = (ListView) notices.findViewById(R.id.notice_listview);
        // A null convertView makes the adapter build a fresh row for the position; clicks on it
        // reach the listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    static Intent tap(Activity notices, int position, int id) {
        notice(notices, position).findViewById(id).performClick();
        // Returns null when the click started nothing, as the deleted-order test expects.
        return shadowOf(notices).getNextStartedActivity();
    }

    @Test
    public void eachKindOfNoticeOpensItsScreen() throws Exception {
        Activity notices = notices(4);
        assertEquals("订单编号：20240201000100", AppRun.text(notices, R.id.order_num));
        Intent order = tap(notices, 0, R.id.order_layout);
        assertEquals(OrderProductActivity1.class.getName(), order.getComponent().getClassName());
        assertEquals("20240201000100", order.getStringExtra("orderNo"));

        Intent page = tap(notices, 1, R.id.iamgertext_product);
        assertEquals(ProductMoreDeatilsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.shop.example/theme/901.html", page.getStringExtra("url"));

        Intent zhima = tap(notices, 2, R.id.text_product);
        assertEquals(AuthoActivity.class.getName(), zhima.getComponent().getClassName());
        // The credit-authorisation notice opens AuthoActivity with "flag" 1; the default of 0
        // would show that the extra is missing.
        assertEquals(1, zhima.getIntExtra("flag", 0));
        // The fourth notice is a kind with nothing to open, so its link text is hidden.
        assertEquals(View.GONE, notice(notices, 3).findViewById(R.id.text_product).getVisibility());
    }

    @Test
    public void anOrderThatIsGoneIsNotOpened() throws Exception {
        // Both orders are marked deleted in the backend before the notices load, so the first
        // notice's order can no longer be opened.
        Backend.data().find(Backend.data().orders, "orderNumber", "20240201000101").put("deleted", "Y");
        Backend.data().find(Backend.data().orders, "orderNumber", "20240201000102").put("deleted", "Y");
        Activity notices = notices(4);
        notice(notices, 0).findViewById(R.id.order_layout).performClick();
        // Instead of opening the order screen, the click shows a toast, and no activity is
        // started.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(notices).getNextStartedActivity());
    }

    @Test
    public void theLocalNotificationOpensTheApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMsgService.class).putExtra("content", "您的订单已发货");
        // resolveService returns non-null only when the service is declared for the package, so
        // this checks that the manifest declares it before it is run.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        // create() then startCommand(flags 0, startId 1) runs the service with the intent that
        // carries the "content" text.
        Robolectric.buildService(SendMsgService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 100 in Robolectric's NotificationManager shadow; its
        // title and text are read from the extras.
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("租赁助手", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("您的订单已发货", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The saved intent of the content PendingIntent carries "type" 1, and starting it must
        // bring up MainActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(1, tapped.getIntExtra("type", 0));
        assertEquals(MainActivity.class, AppRun.start(tapped).getClass());
    }
}

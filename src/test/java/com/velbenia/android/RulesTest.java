/*
 * Robolectric tests that open the rule and common-question screens against the test backend. They
 * follow the taps from a product's questions to the list of rule kinds, then to one kind's rules,
 * then to the customer chat. The helpers start the question screen for product 104 and wait for a
 * recycler's adapter. The chat buttons lead to the chat screen when a user is logged in and to the
 * SMS login screen otherwise.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meiqia.meiqiasdk.util.MQConversationActivity;
import com.velbenia.android.ui.activity.CommonMoreActivity;
import com.velbenia.android.ui.activity.CommonProblemActivity;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and common questions of a product and of each kind, with the customer chat. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule public BackendRule backend = new BackendRule();

    /** The common questions of the product (a product page passes no rule kind; nothing in the tree opens them). */
    static Activity productQuestions() throws Exception {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CommonProblemActivity.class)
                .putExtra("product_id", "104").putExtra("ruleType", ""));
    }

    /**
     * Returns the adapter of the screen's common_recyclerview once the screen has set one, which
     * happens after its data arrives. The short idle afterwards lets the rows settle before counts
     * are read.
     */
    static RecyclerView.Adapter<?> list(Activity screen) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.common_recyclerview);
        AppRun.waitFor(() -> list.getAdapter() != null, 5000);
        AppRun.idle(100);
        return list.getAdapter();
    }

    @Test
    public void theProductsQuestionsThenTheRulesOfAKindAndTheChat() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = productQuestions();
        assertEquals("关于该商品的常见问题", text(product, R.id.title));
        // the general rules and the drone's own
        assertEquals(4, list(product).getItemCount());
        ((RecyclerView) product.findViewById(R.id.common_recyclerview)).scrollToPosition(3);
        // The line above scrolls to row 3, the last of four, and this idle lets that row be laid
        // out so its question text is among the screen's texts.
        AppRun.idle(100);
        assertTrue(AppRun.texts(product).contains("无人机可以带出境吗？"));

        // The more button opens the list of rule kinds; AppRun.next is given the screen that
        // started it.
        product.findViewById(R.id.more).performClick();
        Activity kinds = AppRun.next(product);
        assertEquals(CommonMoreActivity.class, kinds.getClass());
        assertEquals(3, list(kinds).getItemCount());
        // Tapping a kind row by its shown name opens that kind's rules, with the kind name as the
        // title.
        AppRun.row(kinds, "押金规则").performClick();
        Activity deposit = AppRun.next(kinds);
        assertEquals("押金规则", text(deposit, R.id.title));
        assertEquals(1, list(deposit).getItemCount());
        assertTrue(AppRun.texts(deposit).contains("产品寄回验收后 3 个工作日内原路退还。"));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.kefu1).getVisibility());
        deposit.findViewById(R.id.kefu1).performClick();
        assertEquals(MQConversationActivity.class, AppRun.next(deposit).getClass());
        // The kinds screen, still alive under the chat, has its own chat button with the same
        // outcome.
        kinds.findViewById(R.id.kefu).performClick();
        assertEquals(MQConversationActivity.class, AppRun.next(kinds).getClass());
    }

    @Test
    public void withoutATokenTheChatAsksForTheSmsLogin() throws Exception {
        // There is no logIn call here, so without a token both chat buttons lead to the SMS login
        // screen.
        Activity product = productQuestions();
        product.findViewById(R.id.kefu).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(product).getClass());
        // The kinds screen is started with no extras at all.
        Activity kinds = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CommonMoreActivity.class));
        kinds.findViewById(R.id.kefu).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(kinds).getClass());
    }
}

/*
 * Starts each activity listed in a table under Robolectric, using an intent built from that row's
 * extras. It checks that the activity does not finish and that its content view holds exactly one
 * shown child. A row is a class name relative to the app package, followed by key/value pairs for
 * extras. The value's type picks the putExtra overload: String, int, long, or Serializable for
 * everything else, such as the lists of beans made by the helper methods below.
 */
package com.velbenia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.velbenia.android.Bean.InsuranceBean;
import com.velbenia.android.Bean.SpecialAllCommentBean;
import com.velbenia.android.Bean.VideoCommentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every other-version screen starts with the extras its callers pass and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void everyOtherVersionScreenStartsAndShowsItsLayout() throws Exception {
        // One timestamp string serves as every date extra in the table.
        String now = String.valueOf(System.currentTimeMillis());
        // Each row reads {class, key1, value1, key2, value2, ...}. A row with only a class starts
        // its screen without extras.
        Object[][] screens = {
                {"presenter.AuthoSuccessActiviy", "name", "张三", "card", "110101199001011234", "authoParms", "params"},
                {"ui.activity.AllRefundDetailsActivity", "orderNo", "O100"},
                {"ui.activity.BackToSuccessActivity", "selfName", "网点", "selfAddress", "网点,13800000000,北京市朝阳区", "reservationName", "张三",
                        "reservationAddress", "北京市海淀区", "phone", "13800000000"},
                {"ui.activity.BuyoutActivity", "rentAmount", "30.00", "depositAmount", "500.00", "buyAmount", "400.00",
                        "allPayCycle", "3", "skuName", "黑色", "productName", "相机", "imageSrc", ""},
                {"ui.activity.ChooseRenewActivity", "title", "产品寄回", "orderNo", "O100", "address", "张三,13800000000,北京市"},
                {"ui.activity.ComeHomeActivity", "nums", "N1", "type", "2"},
                {"ui.activity.CommonMoreActivity"},
                {"ui.activity.CommonProblemActivity", "product_id", "1", "ruleType", "1"},
                {"ui.activity.LongRentActivity"},
                {"ui.activity.OrderProductActivity1", "orderNo", "O100"},
                {"ui.activity.OwnReturnActivity", "nums", "N1", "address", "张三,13800000000,北京市"},
                {"ui.activity.PaySuccessActivity", "payAmount", "30.00"},
                {"ui.activity.PayTimeActivity1", "orderNo", "O100", "paymentNo", "", "createDate", now, "payAmount", "30.00"},
                {"ui.activity.RefundDetailsActivity", "orderNumber", "N1"},
                {"ui.activity.RenLianShiBieActivity", "idCard", "110101199001011234", "name", "张三"},
                {"ui.activity.ServiceSuccessActivty", "title", "售后详情", "orderNumber", "N1", "shouci", "1", "type", 1},
                {"ui.activity.ShenFenZhengActivity"},
                {"ui.activity.ShopingActivity"},
                {"ui.activity.XuZuDetailsActivity", "imageSrc", "", "productName", "相机", "rentTotal", "1", "productRent", "10.00",
                        "reletDay", "3", "beginDate", now, "endDate", now, "nums", "N1"},
                {"ui.activity.XuZuSuccerssActivity", "paymentNo", "P100"},
                {"ui.activity.login.LicenseZMSuccessActivity", "name", "张三", "card", "110101199001011234", "authoParms", "params"},
                {"ui.activity.login.LoginSMSActivity"},
                {"ui.activity.login.RegistZMActivity"},
                {"ui.activity.tab.InsuranceActivity", "neirong", new ArrayList<>(Arrays.asList("意外损坏"))},
                {"ui.activity.tab.RemarksActivity", "content", "周末送达"},
                {"ui.activity.tab.SwitchActivity", "productState", 1, "code", 122, "type_id", "1", "product_id", "101", "name", "相机",
                        "minDay", "3", "province", "北京市", "start", 0L, "end", 0L, "position", 0, "num", 1},
                {"ui.activity.tab.TryoutActivity"},
                {"ui.activity.tab.credit.ZMXYBang"},
                {"ui.activity.tab.order.InsuranceActivity1", "baoxian", insurances()},
                {"ui.activity.tab.order.MultiorderDeatilsActivity", "listIds", new ArrayList<>(Arrays.asList("1"))},
                {"ui.activity.tab.order.SelfActivity", "selfNames", new ArrayList<>(Arrays.asList("顺丰到付"))},
                {"ui.activity.tab.order.service.DelayPaySuccessActivity", "orderNumber", "N1", "orderState", "租用中",
                        "imageSrc", "", "productName", "相机", "time", 3},
                {"ui.activity.tab2.TagDeatilsActivity", "tag", "旅行", "imge", "", "total", "2", "tagDesc", "旅行照片"},
                {"ui.activity.tab4.NotoficationSetupActivity"},
                {"ui.activity.video.VideoCommentActivity", "videoId", "1", "commentId1", "c1", "commentId2", "c2",
                        "list", videoComments()},
                {"ui.activity.video.VideoDetailsActivity", "videoId", "1", "videoType", "1"},
                {"ui.fragment.tab.SearchActivity"},
                {"ui.fragment.tab.SeeAllActivity"},
                {"ui.fragment.tab.SelectedAll"},
                {"ui.fragment.tab.SpecalAllCommentActivity", "themeId", "1", "commentId1", "c1", "commentId2", "c2",
                        "list", themeComments()},
                {"ui.fragment.tab.SpecialDetailsActivity", "id", "1"},
                {"ui.fragment.tab3.NoticeActivity"},
                {"ui.fragment.tab4.BigIconActivity", "url", ""},
                {"ui.fragment.tab4.ZmxyWebViewActivity"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.velbenia.android." + screen[0]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // i starts at 1 and steps by two, so screen[i] is always a key and screen[i + 1] its
            // value.
            for (int i = 1; i < screen.length; i += 2) {
                Object value = screen[i + 1];
                if (value instanceof String) {
                    intent.putExtra((String) screen[i], (String) value);
                } else if (value instanceof Integer) {
                    // The Integer is unboxed so the int overload is used, and the Long likewise
                    // takes the long overload.
                    intent.putExtra((String) screen[i], (int) (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra((String) screen[i], (long) (Long) value);
                } else {
                    // Every other value is cast to Serializable. This covers the ArrayLists and
                    // bean lists; a value that is not serializable would fail here with a
                    // ClassCastException.
                    intent.putExtra((String) screen[i], (Serializable) value);
                }
            }
            // setup() takes the activity through create, start, resume and becoming visible before
            // it is checked.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // The screen's simple name is the assertion message, so a failure names the screen
            // that broke.
            assertFalse(cls.getSimpleName(), activity.isFinishing());
            // The content view must hold exactly one child, and that child must be shown.
            assertTrue(cls.getSimpleName(), content.getChildCount() == 1 && content.getChildAt(0).isShown());
        }
    }

    /**
     * Builds one insurance bean with two ranges, wrapped in an ArrayList so it goes in as a single
     * Serializable extra.
     */
    private static ArrayList<InsuranceBean> insurances() {
        InsuranceBean bean = new InsuranceBean();
        bean.setProductName("相机");
        bean.setImageSrc("");
        bean.setInsuranceRange(Arrays.asList("意外损坏", "丢失"));
        return new ArrayList<>(Arrays.asList(bean));
    }

    /**
     * Builds two comments whose ids c1 and c2 match the commentId1 and commentId2 extras in the
     * video comment row.
     */
    private static ArrayList<VideoCommentBean.DetailsBean> videoComments() {
        ArrayList<VideoCommentBean.DetailsBean> comments = new ArrayList<>();
        for (String id : new String[] {"c1", "c2"}) {
            VideoCommentBean.DetailsBean comment = new VideoCommentBean.DetailsBean();
            comment.setCommentId(id);
            comment.setNickname("用户" + id);
            comment.setContent("好看");
            comment.setIsPraise("N");
            comment.setHot("0");
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Builds the same two comments for the theme comment row, using the theme comment bean type.
     */
    private static ArrayList<SpecialAllCommentBean.DetailsBean> themeComments() {
        ArrayList<SpecialAllCommentBean.DetailsBean> comments = new ArrayList<>();
        for (String id : new String[] {"c1", "c2"}) {
            SpecialAllCommentBean.DetailsBean comment = new SpecialAllCommentBean.DetailsBean();
            comment.setCommentId(id);
            comment.setNickname("用户" + id);
            comment.setContent("不错");
            comment.setIsPraise("N");
            comment.setHot("0");
            comments.add(comment);
        }
        return comments;
    }
}

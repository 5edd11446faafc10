/*
 * Checks plain data helpers: parsing a pay result string or map, comma-separated lists, phone
 * masking, the order tab list, and the friendly and formatted date texts.
 */
package com.velbenia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbenia.android.pay.PayResult;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void alipayResultStringIsSplitIntoStatusMemoAndResult() {
        // PayResult takes what is inside each key's braces, so an empty memo pair gives an empty
        // string.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"7\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("", paid.getMemo());
        assertEquals("out_trade_no=\"7\"&success=\"true\"", paid.getResult());
        // A null string leaves the status null instead of failing.
        assertNull(new PayResult((String) null).getResultStatus());
        // The map constructor reads resultStatus by key.
        assertEquals("6001", new PayResult(Collections.singletonMap("resultStatus", "6001")).getResultStatus());
    }

    @Test
    public void listsTravelAsCommaSeparatedText() {
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), DataUtil.stringToList("a.jpg,b.jpg"));
        assertEquals("a.jpg,b.jpg", DataUtil.listToString2(DataUtil.stringToList("a.jpg,b.jpg")));
        // An empty string gives an empty list, not a list holding one empty item.
        assertTrue(DataUtil.stringToList("").isEmpty());
        // The middle four digits are masked: 138 plus **** plus 5678.
        assertEquals("138****5678", DataUtil.telPhoneReplaceWithStar("13812345678"));
    }

    @Test
    public void orderTabsSkipStateThree() {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < DataUtil.getMineOrderState().size(); i++) {
            types.append(DataUtil.getMineOrderState().getJSONObject(i).getIntValue("tag_type"));
        }
        // The tag types run 0, 1, 2, 4, 5, 6, so state 3 never appears.
        assertEquals("012456", types.toString());
        // Index 3 therefore holds tag type 4, named "待确认" (to be confirmed).
        assertEquals("待确认", DataUtil.getMineOrderState().getJSONObject(3).getString("tag_name"));
    }

    @Test
    public void friendlyTimeCountsMinutesHoursDaysThenShowsTheDate() {
        long now = System.currentTimeMillis();
        // timet turns the millisecond string into the text getFriendlytime reads. No time elapsed
        // gives "刚刚" (just now).
        assertEquals("刚刚", DateTimeUtil.getFriendlytime(DateTimeUtil.timet(String.valueOf(now))));
        // The extra second keeps each gap just past a whole unit, so 5 minutes and 1 s reads as
        // "5分钟前" (5 minutes ago), and likewise for hours and days.
        assertEquals("5分钟前", DateTimeUtil.getFriendlytime(DateTimeUtil.timet(String.valueOf(now - 5 * 60000 - 1000))));
        assertEquals("3小时前", DateTimeUtil.getFriendlytime(DateTimeUtil.timet(String.valueOf(now - 3 * 3600000L - 1000))));
        assertEquals("2天前", DateTimeUtil.getFriendlytime(DateTimeUtil.timet(String.valueOf(now - 2 * 86400000L - 1000))));
        // A date further back than the day range is shown as its date only.
        assertEquals("2017-05-03", DateTimeUtil.getFriendlytime("2017-05-03 10:00:00"));
        assertEquals("2017年05月03日", DateTimeUtil.getStringDate2("2017-05-03 10:00:00"));
    }
}

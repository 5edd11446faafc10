package com.velbenia.android.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small data helpers. All static: callers also reach them through never-assigned fields.
 */
public class DataUtil {

    /** "a,b,c" as [a, b, c]; null or "" gives an empty list (e.g. no images). */
    public static List<String> stringToList(String str) {
        if (str == null || str.length() == 0) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(str.split(",")));
    }

    /** The items from index start on, joined with "、" for display (e.g. a packing list). */
    public static String listToString(List<String> list, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < list.size(); i++) {
            if (i > start) {
                sb.append("、");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /** The items joined with "," (uploaded image URLs); the reverse of stringToList. */
    public static String listToString2(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /** An 11-digit phone number with its middle four digits hidden: 13812345678 gives 138****5678. */
    public static String telPhoneReplaceWithStar(String phone) {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** MD5 of a password, as the server expects it (the same as the request header key). */
    public static String generateMD5(String str) {
        return Encryption.EncoderByMd5(str);
    }

    /** value rounded half up to scale decimals, e.g. (0.8467f, 2) gives 0.85f. */
    public static float NumberFormatFloat(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /** The tabs of MineOrderActivity: tag_name shown, tag_type the order_state a tab lists (0 = all). */
    public static JSONArray getMineOrderState() {
        String[] names = {"全部", "待支付", "已支付", "待确认", "检测", "退押金"};
        int[] types = {0, 1, 2, 4, 5, 6};
        JSONArray states = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject state = new JSONObject();
            state.put("tag_name", names[i]);
            state.put("tag_type", types[i]);
            states.add(state);
        }
        return states;
    }
}

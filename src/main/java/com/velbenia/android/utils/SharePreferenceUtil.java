/*
 * Persists the app's small settings and session data as key/value pairs in one private preferences
 * file, "velbenia", through static helpers that each open the file from a Context and write with a
 * synchronous commit. Two JSON strings carry most user data: "loginInfo" holds the logged-in
 * account and "authoinfo" holds third-party authorization. Getters such as getUid or getOpenid
 * parse the stored string with fastjson on every call and return one field. A save must happen
 * before the matching getter returns anything but its default, and cleanData or cleanData2 removes
 * each blob again.
 */
package com.velbenia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class SharePreferenceUtil {
    /**
     * Name of the single preferences file every method reads and writes; changing it would leave
     * all values already saved on devices unreachable.
     */
    private static final String APP_XML_Name="velbenia";

    /**
     * Key for the saved address; the other keys are written inline as literals, so a misspelling
     * in one of them would silently split reads from writes.
     */
    private static final String ADDRESS="address";

    /**
     * Returns the preferences for APP_XML_Name in MODE_PRIVATE; most helpers go through it, while
     * a few open the same file directly with identical arguments, so both paths see the same data.
     */
    public static SharedPreferences getSharepreference(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        return share;
    }

    /**
     * 保存InstallId
     * @param mContext
     * @param InstallId
     */
    public static void saveInstallId(Context mContext,String InstallId){
        // commit writes to disk before returning; its boolean result is ignored here and in every
        // other setter in this class.
        getSharepreference(mContext).edit().putString("InstallId",InstallId).commit();
    }
    public static String getInstallId(Context mContext){
        // Returns the empty string when no id was saved, the same default used by most string
        // getters here.
        return getSharepreference(mContext).getString("InstallId","");
    }

    /**
     * 保存已经展示过弹窗的标记
     * @param mContext
     */
    public static void setIsShowDialog(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        // The flag is only ever set to true in this class, and nothing here resets it, so once
        // marked the dialog stays marked.
        share.edit().putBoolean("isShow", true).commit();
    }

    public static boolean getIsShowDialog(Context mContext) {
        boolean islogin = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE).getBoolean("isShow",
                false);
        return islogin;
    }

    /**
     * 来源方式
     * @param mContext
     */
    public static void setIsThridLogin(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        // This "islogin" key is separate from loginInfo; isLogin does not read it, and nothing
        // here sets it back to false.
        share.edit().putBoolean("islogin", true).commit();
    }

    public static boolean getIsThridLogin(Context mContext) {
        boolean islogin = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE).getBoolean("islogin",
                false);
        return islogin;
    }

    public static void saveAuthoinfo(Context mContext,String authoInfo){
        // Stores the raw third-party authorization JSON; getOpenid, getAccessToken, getunionid and
        // getThridUid all parse this one string.
        getSharepreference(mContext).edit().putString("authoinfo",authoInfo).commit();
    }

    public static String getAuthoinfo(Context mContext){
        return getSharepreference(mContext).getString("authoinfo","");
    }

    public static String getOpenid(Context mContext){
        String userInfo=getSharepreference(mContext).getString("authoinfo","");
        // With no saved authorization the method returns "" without parsing, so an empty blob
        // never reaches fastjson.
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }
        JSONObject jsStr = JSONObject.parseObject(userInfo);
        // Returns null rather than "" when the JSON exists but has no "openid" field, so callers
        // can get either value.
        return jsStr.getString("openid");
    }

    public static String getAccessToken(Context mContext){
        String userInfo=getSharepreference(mContext).getString("authoinfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }
        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("access_token");
    }

    /**
     * qq 的unionid
     * @param mContext
     * @param unionid
     */
    public static void setQQUnionid(Context mContext,String unionid){
        getSharepreference(mContext).edit().putString("qqunionid",unionid).commit();
    }
    public static String getQQUnionid(Context mContext){
        return getSharepreference(mContext).getString("qqunionid","");
    }
    /**
     * 三方登录的unionid
     * @param mContext
     * @return
     */
    public static String getunionid(Context mContext){
        String userInfo=getSharepreference(mContext).getString("authoinfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }
        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("unionid");
    }

    /**
     * 三方回来的uid
     * @param mContext
     * @return
     */
    public static String getThridUid(Context mContext){
        String userInfo=getSharepreference(mContext).getString("authoinfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }
        JSONObject jsStr = JSONObject.parseObject(userInfo);
        // Reads the "uuid" field from the authorization blob; getUid reads a field of the same
        // name from loginInfo, so the two results can differ.
        return jsStr.getString("uuid");
    }

    /**
     * 保存一个已经展示过引导页的标记
     * @param mContext
     */
    public static void setGuideFlag(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        // Set only to true here; isGuideShowing then returns true, which means the guide has
        // already been shown, not that it is showing now.
        share.edit().putBoolean("GuideFlag", true).commit();
    }

    /**
     * 判断引导页是否已经展示过
     * @param mContext
     * @return
     */
    public static boolean isGuideShowing(Context mContext) {
        boolean guideFlag = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE).getBoolean("GuideFlag",
                false);
        return guideFlag;
    }

    /**
     * Stores the login response JSON; isLogin, getUid, getToken, getPhone, getUserName and
     * getHeadThumb all derive from this one string.
     */
    public static void saveLoginInfo(Context mContext,String loginInfo){
        getSharepreference(mContext).edit().putString("loginInfo",loginInfo).commit();
    }

    public static String getLoginInfo(Context mContext){
        return getSharepreference(mContext).getString("loginInfo","");
    }
    /**
     * 获取用户的uid
     * @param mContext
     * @return
     */
    public static String getUid(Context mContext){
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }
        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("uuid");
    }

    public static String getToken(Context mContext){
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }

        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("token");
    }

    public static String getPhone(Context mContext){
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }

        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("phone");
    }

    /**
     * 查询是否登录
     * @param mContext
     * @return
     */
    public static boolean isLogin(Context mContext){
        // Login state depends only on whether the loginInfo string is non-empty; its content is
        // not parsed, and the separate "islogin" flag plays no part.
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        return !TextUtils.isEmpty(userInfo);
    }

    public static void saveAddress(Context context,String address){
        getSharepreference(context).edit().putString(ADDRESS,address).commit();
    }
    public static String getAddress(Context context){
        return getSharepreference(context).getString(ADDRESS,"");
    }
    public static void saveProductId(Context context,String address){
        // The key is spelled "procuctId"; reads and writes must keep this exact spelling or
        // already saved values become unreachable.
        getSharepreference(context).edit().putString("procuctId",address).commit();
    }
    public static String getProductId(Context context){
        return getSharepreference(context).getString("procuctId","");
    }
    public static void saveTypeId(Context context,String address){
        getSharepreference(context).edit().putString("typeId",address).commit();
    }
    public static String getTypeId(Context context){
        return getSharepreference(context).getString("typeId","");
    }

    /**
     * 清理登录数据
     */
    public static void cleanData(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        // Removes only loginInfo, which turns isLogin false; authoinfo, savedPhone and the boolean
        // flags survive a logout.
        share.edit().remove("loginInfo").commit();
    }

    /**
     * 清理三方授权数据
     */
    public static void cleanData2(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences(APP_XML_Name, Context.MODE_PRIVATE);
        // Removes only authoinfo, so the openid, access-token, unionid and third-party uid getters
        // return "" afterwards while the account login stays intact.
        share.edit().remove("authoinfo").commit();
    }

    public static String getUserName(Context mContext){
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }

        JSONObject jsStr = JSONObject.parseObject(userInfo);
        // Uses the login JSON's snake_case keys nick_name and head_thumb; like the other getters
        // it returns null when the field is absent.
        return jsStr.getString("nick_name");
    }
    public static String getHeadThumb(Context mContext){
        String userInfo=getSharepreference(mContext).getString("loginInfo","");
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }

        JSONObject jsStr = JSONObject.parseObject(userInfo);
        return jsStr.getString("head_thumb");
    }

    /**
     * 登录页输入的手机号
     */
    public static void savePhone(Context mContext,String phone){
        getSharepreference(mContext).edit().putString("savedPhone",phone).commit();
    }
    public static String getSavedPhone(Context mContext){
        return getSharepreference(mContext).getString("savedPhone","");
    }

    /**
     * 芝麻人脸认证的bizNo，认证完成后置空
     */
    public static void setBizNo(Context mContext,String bizNo){
        // Emptying is done by passing ""; getBizNo cannot tell an emptied value from one never
        // set, since both read as "".
        getSharepreference(mContext).edit().putString("bizNo",bizNo).commit();
    }
    public static String getBizNo(Context mContext){
        return getSharepreference(mContext).getString("bizNo","");
    }

    /**
     * 芝麻信用提示是否展示过
     */
    public static void setZhimaTipShown(Context mContext,String shown){
        // The shown state is stored as a String, not a boolean, so callers must agree on the
        // stored value; an unset key reads as "".
        getSharepreference(mContext).edit().putString("zhimaTipShown",shown).commit();
    }
    public static String getZhimaTipShown(Context mContext){
        return getSharepreference(mContext).getString("zhimaTipShown","");
    }

    /**
     * 设备指纹，没有时为null
     */
    public static String getBlackBox(Context mContext){
        // Unlike the other getters the default is null, so callers must null-check instead of
        // testing for an empty string; no setter for "blackBox" appears in this class.
        return getSharepreference(mContext).getString("blackBox",null);
    }

    public static void savePayAmount(Context context,String payAmount){
        // payAmount and advancePrice are only written here; no getter in this class reads them
        // back.
        getSharepreference(context).edit().putString("payAmount",payAmount).commit();
    }
    public static void saveAdvancePrice(Context context,String advancePrice){
        getSharepreference(context).edit().putString("advancePrice",advancePrice).commit();
    }

}

/*
 * Holds app-wide constants: the service-terms text, working-hour and cut-off strings, region
 * names, API endpoints, return-reason labels and two shared Universal Image Loader display option
 * sets. Most endpoints are HOST plus a path, and since HOST and each path are literals, those
 * fields are compile-time constants that the Java compiler copies into calling classes, so a
 * changed HOST reaches callers only after they are recompiled. Paths holding {1} or {id} keep
 * those tokens as literal text. LOCAL_HOST and TEST_HOST feed no other constant here; only HOST
 * does.
 */
package com.velbenia.android.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velbenia.android.R;

/**
 * Every member is static, so code reads these as Globals.NAME without creating an instance.
 */
public class Globals {
    /**
     * Full agreement sentence covering process rules, service terms and a total that includes the
     * pre-authorized product deposit.
     */
    public static final String SERVICE_PROVISION = "我同意流程规则、服务条款，并且同意支付所显示的总金额包括预授产品押金。";
    // 工作时间
    public static final String WORKSTARTTIMES = "9:00";
    /**
     * Compared as plain strings, "9:00" sorts after "18:00" because the hours differ in digit
     * count; only parsed times order these two correctly.
     */
    public static final String ENDTIMES = "18:00";
    /**
     * Unlike the bare times above, this holds a full date and time in year-month-day hour:minute
     * form.
     */
    public static final String MAXENDTIMES = "2022-12-31 18:00";
    /**
     * ADDRESS_TWO is ADDRESS without its last character, so "广东省".startsWith(ADDRESS_TWO) is true
     * and the shorter form matches text written either way.
     */
    public static final String ADDRESS_TWO = "广东";
    public static final String ADDRESS = "广东省";
    // 正式
    public static final String HOST = "https://api.shop.example/iOS/1.0/";
    //本地
    public static final String LOCAL_HOST = "http://192.168.199.60:8055/ShopAppAPI/iOS/1.0/";
    // 测试
    public static final String TEST_HOST = "http://test.api.shop.example/iOS/1.0/";
    // 图片前缀
    public static final String IMAGE_HOST = "http://src.shop.example/";
    // 上传凭证
    public static final String GET_QN_TOKEN = HOST + "user/upload";
    // 品牌列表
    public static final String NAV_LIST = HOST + "productTypes";
    // 首页列表 产品列表
    public static final String HOME_LIST = HOST + "products";
    // 图文详情
    public static final String DEATIL_LIST = HOST + "product/{1}";
    // 图文简介
    public static final String BREVIARY_LIST = HOST + "product/{1}/brief";
    // 评测列表
    public static final String ASSESS_LIST = HOST + "product/{1}/appraises";
    // 评论赞列表
    public static final String MOUTH_PRAISE_LIST = HOST + "appraise/{id}/praise";
    // 产品收藏
    public static final String COLLECT_LIST = HOST + "product/{id}/collect";
    // 评测图标信息
    public static final String ASSESS_CHART_LIST = HOST + "product/{id}/appraises/data";
    // 发表口碑
    public static final String SENT_MOUTH_LIST = HOST + "product/appraise/save";
    // 评论列表
    public static final String MSG_COMMENT_LIST = HOST + "notify/comment";
    // 未读消息数量
    public static final String TOTAL_NOTIFY_LIST = HOST + "notify/unread/count";
    // 评论赞列表
    public static final String MSG_PARISE_LIST = HOST + "notify/praise";
    // 评论刷新未读消息列表
    public static final String REFRESH_MSG = HOST + "notify/update/comment/read";
    // 赞刷新未读消息列表
    public static final String PRAISE_REFRESH_MSG = HOST + "notify/update/praise/read";
    // 动态列表
    public static final String DYNAMIC_LIST = HOST + "shares";
    // 视频列表
    public static final String VIDEO_LIST = HOST + "special/videos";
    // 动态头部信息列表
    public static final String QUERY_DYNAMIC_INFO = HOST + "user/share/info";
    // 动态评论列表
    public static final String QUERY_DYNAMIC_COMMENT = HOST + "share/{id}/comments";
    // 动态图片列表
    public static final String QUERY_DYNAMIC_IMGE = HOST + "share/{id}/images";
    // 动态赞列表
    public static final String DYNAMIC_PRAISE_LIST = HOST + "share/{id}/praise";
    // 动态评论发表
    public static final String DYNAMIC_COMMENT = HOST + "share/{id}/comment";
    // 发表动态
    public static final String SENT_DYNAMIC = HOST + "share/insert";
    // 搜索标签
    public static final String DYNAMIC_TAG_LIST = HOST + "label/search";
    // 搜索动态
    public static final String SEARCH_DYNAMIC_LIST = HOST + "search/shares";
    // 搜索哟用户
    public static final String SEARCH_USER_LIST = HOST + "search/users";
    // 搜索产品
    public static final String SEARCH_PRODUCT_LIST = HOST + "search/products";
    // 广告
    public static final String BANNER_LIST = HOST + "banners";
    /**
     * Login and registration sit under the same user/ path as the logout, password and code
     * endpoints that follow.
     */
    public static final String LOGIN_IN = HOST + "user/login";
    public static final String LOGIN_REGIST = HOST + "user/register";
    // 退出账号
    public static final String LOGIN_OUT = HOST + "user/logout";
    // 忘记密码修改
    public static final String CHANGE_LOGIN_FORGET = HOST + "user/forget/pwd";
    // 忘记密码验证码
    public static final String LOGIN_FORGETPASSWORD_CODE = HOST + "user/SMScode";
    // 注册获取验证码
    public static final String LOGIN_REQUEST_CODE = HOST + "user/Register/SMScode";
    // 验证码判定
    public static final String LOGIN_MESSG_TEST = HOST + "user/CheckSMScode";
    // 手机号码忘记密码验证
    public static final String LOGIN_FORGET = HOST + "forget/pwd";
    // 邮箱忘记密码验证
    public static final String ME_VALIDATEEMAIL_ = HOST + "send/validate/email";

    // 三方登录
    public static final String THIRD_LOGIN_IN = HOST + "user/login/thirdParty";
    // 三方登录 补充用户基本信息
    public static final String THIRD_LOCAL_INFO = HOST + "user/update/thirdInfo";
    // APP 更新
    public static final String UPADATE =HOST + "growup";
    /**
     * An absolute URL with its own android path, so unlike UPADATE, which ends in the same growup
     * segment, it does not move when HOST changes.
     */
    public static final String UPDATEURLS = "http://api.shop.example/android/1.0/growup";

    /**
     * HOST plus user is a prefix of many other user endpoints here, so it must be matched whole
     * and not by prefix.
     */
    public static final String MINE_STATISTICS_COUNT = HOST + "user";

    //腾讯登录
    public static final String UNIONID = "1";
    /**
     * An absolute address outside HOST, so switching HOST leaves it unchanged.
     */
    public static final String GETUNIONID = "https://graph.qq.com/oauth2.0/me";
    // 微信登录
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 我的地址
    public static final String ME_ADDRESS = HOST + "user/addresses";
    // 添加我的地址
    public static final String ME_ADDRESS_ADD = HOST + "user/address/save";
    // 更新默认地址
    public static final String ME_ADDRESS_DEFAULT = HOST + "user/address/default";
    // 地址更新
    public static final String ME_ADDRESS_UPDATE = HOST + "user/address/update";
    // 地址删除
    public static final String ME_ADDRESS_DELETE = HOST + "user/address/delete";
    // 查地址
    public static final String ME_ADDRESS_INFO = HOST + "user/address/info";
    // 信息更新
    public static final String ME_SETUP_DATAUPDATE = HOST + "user/update";
    // 修改密码
    public static final String ME_SETUP_CHANGEPWD = HOST + "user/update/password";
    // 信息
    public static final String ME_SETUP_DATA = HOST + "user/info";
    // 意见反馈
    public static final String ME_SETUP_FEEDBACK = HOST + "feedback/opinion";
    // 我的优惠卷
    public static final String ME_COUPON = HOST + "user/coupon/list";
    // 订单评价列表
    public static final String EXAM_ORDER_LIST = HOST + "order/list";
    // 帮助问题列表
    public static final String ME_HELP = HOST + "help/question";
    // 产品通知  通知产品上市列表
    public static final String NOTIFY_PRODUCT = HOST + "product/remind";
    // 我的关注
    public static final String ME_FOLLOW = HOST + "user/follow";
    /**
     * Equal to ME_FOLLOW character for character; as interned compile-time constants the two are
     * even the same String object, so changing one alone splits them.
     */
    public static final String FOLLOW_LIST = HOST + "user/follow";
    // 主页面
    public static final String ME_HOME_INFO = HOST + "user/header";
    /**
     * Together with ME_HOME_INFO these three share the user/ prefix and serve the profile page's
     * shares, appraises and collects lists.
     */
    public static final String ME_HOME_SHARES = HOST + "user/shares";
    public static final String ME_HOME_APPRAISES = HOST + "user/appraises";
    public static final String ME_HOME_COLLECTS = HOST + "user/collects";
    // 检查是否在通知列表
    public static final String CHEK_NOTIFY_PRODUCT = HOST + "product/remind/check";
    // 粉丝列表
    public static final String ME_FOLLOWERS = HOST + "user/followers";
    // 关注列表
    public static final String ME_FOLLOWS = HOST + "user/follows";
    // 客服号
    public static final String DEFAULT_CUSTOMER_ACCOUNT = "YOUR_CUSTOMER_SERVICE_ACCOUNT";
    // 密码
    public static final String DEFAULT_ACCOUNT_PWD = "YOUR_ACCOUNT_PASSWORD";
    //客户订单售后列表 等待付款
    public static final String WAIT_PAY_ORDER = HOST + "order/pending";
    // 不同状态订单 待收货  待退货  等等已完成
    public static final String STATE_ORDER_LIST= HOST + "order/type/list";
    // 取消订单
    public static final String CANCLE_ORDER_LIST= HOST + "order/cancel";
    // 删除订单
    public static final String  DELETE_ORDER_LIST= HOST + "order/delete";
    // 订单详情
    public static final String ORDER_DEATILS = HOST + "order/info";
    // 订单物流
    public static final String ORDER_LOGISTICS = HOST + "express/list/others";
    // 可使用优惠卷
    public static final String USER_COUPON = HOST + "user/usable/coupons";
    /**
     * 提交订单
     */
    public static final String COMMIT_ORDER = HOST + "order/save";
    /**
     * 签名
     */
    public static final String ZHIFUBAO_SIGN = HOST + "pay/sign";
    /**
     * 微信订单
     */
    public static final String WX_ORDER_SIGN = HOST + "pay/wechat/order";
    /**
     * 检测交易信息是否正确
     */
    public static final String CHEK_ZHIFUBAO_RESULT = HOST + "pay/checkmsg";
    /**
     * Uses order/details/info, a separate path from the order/info of ORDER_DEATILS.
     */
    public static final String QUERY_ORDER_DEATILS_LIST = HOST + "order/details/info";
    /**
     * 发表订单口碑
     */
    public static final String SENT_0RDER_MOUTH_LIST = HOST + "order/appraise/save";
    //退货原因
    public static final String RETRUN_TYPE_TWO = "退换产品";
    /**
     * The three return-reason labels are told apart by name only; TWO is declared before ONE and
     * THREE.
     */
    public static final String RETRUN_TYPE_ONE = "退货退款";
    public static final String RETRUN_TYPE_THREE = "延期寄回";
    /**
     * 确认归还订单
     */
    public static final String ORDER_BESPEAK_BACK = HOST + "order/reservation/check";
    /**
     * 预约归还订单
     */
    public static final String ORDER_RETRUN_GOODS = HOST + "order/reservation/save";
    /**
     * 客户服务
     */
    public static final String CUSTOMER_SERVICE = HOST + "aftersale/service";
    /**
     * 取消预约
     */
    public static final String CANCLE_BESPEAK = HOST + "order/reservation/cancel";
    /**
     * 删除动态
     */
    public static final String DLETE_DANYMIC = HOST + "share/delete";
    /**
     * 动态举报
     */
    public static final String REPORT = HOST + "report/share";
    // 芝麻信用
    public static final String GET_CREDIT_INFO = HOST + "pay/zmxy/sign";
    /**
     * Shares the pay/zmxy/ prefix with GET_CREDIT_INFO, so both follow HOST together.
     */
    public static final String GET_CREDIT_SCORE = HOST + "pay/zmxy/score";
    /**
     * Caches images in memory and on disk and shows the logo while loading and on failure;
     * IN_SAMPLE_INT decodes at a whole-number reduction, and RGB_565 stores 2 bytes per pixel, so
     * a 1000 by 1000 image takes 2,000,000 bytes instead of 4,000,000 in ARGB_8888.
     */
    public static DisplayImageOptions picOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.logo).showImageOnFail(R.mipmap.logo).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Matches picOptions in every setting except that drawable_default takes the logo's place
     * while loading and on failure.
     */
    public static DisplayImageOptions picOptions2 = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.drawable_default).showImageOnFail(R.mipmap.drawable_default).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
}

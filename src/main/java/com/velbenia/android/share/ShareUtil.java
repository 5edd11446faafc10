/*
 * Opens the social SDK's share board for five platforms with a fixed title, text, logo image and
 * target link, and reports the outcome as short toasts through umShareListener. The constructor
 * builds one ShareAction bound to the activity, and each share call configures that same action
 * and opens it.
 */
package com.velbenia.android.share;

import android.app.Activity;
import android.widget.Toast;

import com.velbenia.android.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareUtil {
    private String  url="http://www.meituan.com/shop/1780292.html";
    private String  content;
    private Activity mActivity;
    private ShareAction shareAction;

    public ShareUtil(Activity activity) {
        this.mActivity=activity;
        shareAction=new ShareAction(mActivity);
    }
    public void share(){

        // The argument order sets the order of the targets on the board; the listener passed to
        // setCallback receives the result for whichever target the user picks.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN
                ,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ
                ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                .withTitle("\u793a\u4f8bapp")
                .withText("\u6765\u81ea\u793a\u4f8bapp")
                .withMedia(new UMImage(mActivity, R.mipmap.logo))
                .withTargetUrl("http://www.sample-app.example/")
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * share passes it to setCallback.
     */
    private UMShareListener umShareListener = new UMShareListener() {  // share result callbacks

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Matches by enum constant name: WEIXIN_FAVORITE gets its own success message, and
            // every other platform gets the general success text.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity, platform + " \u6536\u85cf\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mActivity, platform + " \u5206\u4eab\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " \u5206\u4eab\u5931\u8d25\u5566", Toast.LENGTH_SHORT).show();
            // t is null-checked only for logging; the toast above does not use it.
            if (t != null) {
                Log.d("cc", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation shows a toast and nothing else.
            Toast.makeText(mActivity, platform + " \u5206\u4eab\u53d6\u6d88\u4e86", Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Lets a logged-in user type feedback and send it to the server with their stored token, and
 * closes the screen once the server answers with a JSON body. initViews reads the token and binds
 * the input, submit button and counter views only when a token exists. initialize then attaches
 * the submit click handler, and it needs initViews to have run first because it skips all wiring
 * when the submit view was never found. A click trims the input, rejects empty text with a toast,
 * and passes the length to commitData, which requires at least 10 characters before posting.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

public class SetupFeedbackActivity extends BaseActivity {

    private Activity mActivity;
    private EditText mInput;
    private TextView mSubmit;
    /**
     * Trimmed feedback text; it is read again on every submit click and sent as the content field
     * by commitData.
     */
    private String contentStr="";
    private TextView changeCount;
    private SharePreferenceUtil sp;
    private String token;
    private PromptDialogUtil dialogUtil;

    @Override
    public int getLayoutId() {
        return R.layout.self_setup_feedback;
    }

    @Override
    public void initViews() {
        mActivity = this;
        // Without a token the login screen is opened and the views stay unbound, which later makes
        // initialize return before wiring any click handler.
        token=sp.getToken(this);
        if(token==null){
            goActivity(LoginActivity.class);
        }else {
            mInput=(EditText)findViewById(R.id.self_feedback_input);
            mSubmit=(TextView)findViewById(R.id.self_feedback_submit);
            changeCount=(TextView)findViewById(R.id.change_count);
            initEvent();
        }
    }

    private void initEvent() {
        // This reads the input once at setup; the text actually sent is read again inside the
        // click handler.
        contentStr=mInput.getText().toString().trim();
        mInput.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Watcher attached to the input; it only keeps the text as it was before each edit, and its
     * other two callbacks do nothing.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp="";
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;
        boolean DEBUG=false;

        EditChangedListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // mSubmit is null when initViews found no token, so no click handler is attached in that
        // case.
        if(mSubmit==null){
            return;
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Because of the trim, text made only of spaces counts as empty and gets the
                 // "feedback cannot be empty" toast.
                 contentStr=mInput.getText().toString().trim();
                 if(TextUtils.isEmpty(contentStr)){
                     CustomToast.showToast(mActivity,"意见不能为空");
                 }else{
                     // The trimmed length is passed, so "   hello   " is checked as 5 characters.
                     commitData(contentStr.length());
                 }
            }
        });
    }

    private void commitData(int inputSize) {
        // Fewer than 10 characters shows a warning dialog and sends nothing; for example 9
        // characters warns, while 10 characters posts.
        if(inputSize<10){
            dialogUtil.WarningDialog(mActivity,"你输入的字符长度最少为10位");
        }else {
            hideSoftInput(mInput);
            // The request body carries the stored token and the trimmed text held in contentStr.
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token", token);
            parmsJson.put("content", contentStr);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/feedback/opinion", parmsJson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean status, String result) {
                    if (status) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject respondJson = JSONObject.parseObject(result);
                                // Any parsable JSON body counts as success: the user sees a
                                // success toast and the screen closes; an unparsable body is only
                                // printed, and the screen stays open.
                                if (respondJson != null) {
                                    CustomToast.showToast(mActivity, "提交成功");
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On a failed status the result string is treated as a message, logged and
                        // shown to the user.
                        Log.e("err", result);
                        CustomToast.showToast(mActivity, result);
                    }
                }

                @Override
                public void onError(String er) {
                    Log.e("err", er);
                    CustomToast.showToast(mActivity, er);
                }
            },false);
        }
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
        // The base handler still runs after the back case has finished the screen.
        super.responseOnclick(v);
    }
}

/*
 * Edits a free-text remark and hands it back to the caller. The starting text arrives in the
 * "content" extra, a watcher keeps the remarks field and the character counter in step with each
 * edit, and the submit button returns the latest text under the same "content" key.
 */
package com.velbenia.android.ui.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;

public class RemarksActivity extends BaseActivity {
    private EditText editRemarks;
    private String remarks;
    private TextView numText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remarks;
    }

    @Override
    public void initView() {
        Intent intent=getIntent();
        String content=intent.getStringExtra("content");
        editRemarks= (EditText) findViewById(R.id.edit_remarks);//备注内容
        numText= (TextView) findViewById(R.id.num_text);
        // Without a starting text, the counter keeps its layout value and remarks stays null until
        // the first edit.
        if(content!=null){
            remarks=content;
            editRemarks.setText(content);
            // Puts the cursor after the last character (position 3 for "abc"), so typing continues
            // the existing text.
            editRemarks.setSelection(remarks.length());
            numText.setText(""+remarks.length());
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        editRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the whole new text, so the counter shows the full current
                // length, including after deletions.
                remarks=s.toString();
                numText.setText(""+remarks.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.remarks_yes://提交备注
                Intent intent=new Intent();
                intent.putExtra("content",remarks);
                // Result code 10 marks a returned remark, whose extra is null if there was no
                // starting text and no edit; the back button finishes without setResult, so the
                // caller gets RESULT_CANCELED.
                setResult(10,intent);//把内容带回去，并且成功
                this.finish();
                break;
        }
    }
}

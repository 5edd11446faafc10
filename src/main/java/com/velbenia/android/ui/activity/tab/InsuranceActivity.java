/*
 * Shows a list of strings that the caller passes in the "neirong" extra, one row per string, in a
 * vertical RecyclerView. The screen closes on either the back button or the confirm button.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.StringListAdapter;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * 查看保险条款的具体步骤
 */
public class InsuranceActivity extends BaseActivity {
   private RecyclerView recyclerView;
   private List<String> contents;
    @Override
    public int getLayoutId() {
        return R.layout.activity_insurance;
    }

    @Override
    public void initView() {
        recyclerView= (RecyclerView) findViewById(R.id.rexyx);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
        // Read here so that initData can decide whether to attach an adapter; the list stays null
        // when the caller sends no such extra.
        contents=getIntent().getStringArrayListExtra("neirong");
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Without the extra, the RecyclerView gets no adapter and shows no rows.
        if(contents!=null){
            StringListAdapter adapter=new StringListAdapter(contents);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()){
            // Both buttons only close the screen and return nothing to the caller.
            case R.id.back:
                this.finish();
                break;
            case R.id.yes:
               finish();
                break;

        }
    }
}

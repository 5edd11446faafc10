/*
 * Lets the user pick one name from the list passed in under "selfNames" and returns it to the
 * caller. A row click reads the name text back out of the clicked row's view tree. When that text
 * is not blank, it is returned with the row position under result code 100 and the screen closes.
 * setListViewHeight sizes a ListView to the sum of its rows. The back button closes the screen,
 * and the R.id.shape button opens a Meiqia customer-chat screen tied to the stored user id.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.SelfAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SelfActivity extends BaseActivity {

    private ArrayList<String> selfNames;
    private SharePreferenceUtil helper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_self;
    }


    @Override
    public void initViews() {
        selfNames = getIntent().getStringArrayListExtra("selfNames");
        ListView listview = (ListView) findViewById(R.id.self_listview);
        final SelfAdapter adapter= new SelfAdapter(selfNames,this);
        listview.setAdapter(adapter);
        // The list is stretched to the height of all its rows, so every row stays laid out.
        setListViewHeight(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the name text sits in the first TextView nested inside the clicked row
                RelativeLayout linearLayout = (RelativeLayout) ((LinearLayout) view).getChildAt(0);
                LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                TextView textView = (TextView) linearLayout1.getChildAt(0);
                String names = textView.getText().toString().trim();
                // Blank rows are ignored and the screen stays open.
                if (!TextUtil.isEmpty(names)){
                    Intent intent = new Intent();
                    intent.putExtra("name", names);
                    intent.putExtra("position", position);
                    // The caller must check result code 100 and read "name" and "position" from
                    // the returned intent.
                    setResult(100,intent);
                    finish();
                    // finish() only schedules the close, so the adapter and list are still cleared
                    // here while the activity exists.
                    adapter.clearItems();
                    selfNames.clear();
                }
            }
        });

    }

    public static void setListViewHeight(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built without a recycled view and measured with 0,0 specs, which are
        // unspecified, so it reports its natural height.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 40px with a 2px divider give 120 + 2 × 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    public void initData(Bundle savedInstanceState) throws IOException {


    }

    @Override
    public void initListeners() {

    }

    @Override
    public void responseOnclick(View view) {
        Bundle bundle = new Bundle();
        super.responseOnclick(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.shape:

                    HashMap<String, String> map = new HashMap<>();
                    // Client info is sent as an empty map, and the chat's customized id is the uid
                    // held by SharePreferenceUtil.
                    Intent intent = new MQIntentBuilder(this).setClientInfo(map).setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext())).build();
                    startActivity(intent);

                break;


        }
    }


}

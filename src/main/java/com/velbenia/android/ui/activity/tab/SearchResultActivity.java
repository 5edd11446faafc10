/*
 * Shows search results on three pages, with a TabLayout linked to a ViewPager that
 * SearchResultTabFrgmentAdapter fills, plus a search box and a back button. initViews looks up the
 * views and wires the listeners, and initialize then builds the tabs and the pager, so initialize
 * needs initViews to have run first. A search click does not query anything here: it posts the
 * trimmed text as a sticky SearchMessageEvent on the default EventBus for subscribers to pick up.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.SearchResultTabFrgmentAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.SearchMessageEvent;
import com.velbenia.android.widget.IconCenterEditText;

import de.greenrobot.event.EventBus;

public class SearchResultActivity extends BaseActivity {


    private ViewPager mViewPager;
    private SearchResultTabFrgmentAdapter searchTabFrgmentAdapter;
    private TabLayout mTab;
    private IconCenterEditText mSearch;
    private ImageView mBack;
    /**
     * Holds the last submitted query and stays empty until the first search click.
     */
    private String inputStr = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_search_result;
    }

    @Override
    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTab = (TabLayout) findViewById(R.id.tab);
        mSearch = (IconCenterEditText) findViewById(R.id.search);
        mBack = (ImageView) findViewById(R.id.back);

        initEvent();
    }

    private void initEvent() {
        mSearch.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {


                // Sticky posting keeps the latest event on the bus, so a subscriber that registers
                // after this click still receives it, and each new click replaces the previous
                // sticky event of this type.
                inputStr = mSearch.getText().toString().trim();
                EventBus.getDefault().postSticky(new SearchMessageEvent(inputStr));
            }
        });


        mBack.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         finish();
                                     }
                                 }
        );


    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        // These three tabs are placeholders, because setupWithViewPager below removes all tabs and
        // rebuilds them from the adapter's pages and titles.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());

        searchTabFrgmentAdapter = new SearchResultTabFrgmentAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(searchTabFrgmentAdapter);
        mTab.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);

    }

    @Override
    public void initWindows() {

    }


}

/*
 * Index i ties TAB_IDS[i], mTabs[i] and mFragments[i] together, and mCurrent is the index of the
 * shown tab, kept across recreation in the saved state. Tab fragments are tagged with their class
 * name, so a recreated MainFragment finds the children the manager restored instead of adding
 * duplicates. The fragment listens on EventBus from onStart until its view is destroyed.
 */
package com.velbenia.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.event.StartBrotherEvent;
import com.velbenia.android.event.TabSelectedEvent;
import com.velbenia.android.ui.fragment.tab.Tab1;
import com.velbenia.android.ui.fragment.tab2.Tab2;
import com.velbenia.android.ui.fragment.tab3.Tab3;
import com.velbenia.android.ui.fragment.tab4.Tab4;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * The main screen: a bottom bar of four tabs (home, discover, messages, me) over a container that
 * holds one root fragment per tab, shown one at a time. A StartBrotherEvent opens its fragment over
 * the tabs; selecting the current tab again posts a TabSelectedEvent.
 */
public class MainFragment extends SupportFragment implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_discover, R.id.tab_message, R.id.tab_mine};

    private final SupportFragment[] mFragments = new SupportFragment[TAB_IDS.length];
    private final TextView[] mTabs = new TextView[TAB_IDS.length];
    private static final String KEY_CURRENT = "main_current_tab";
    private int mCurrent = 0;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
        }
        // The saved tab is read before any tab is marked or hidden, so recreation shows the same
        // tab it left.
        if (savedInstanceState != null) {
            mCurrent = savedInstanceState.getInt(KEY_CURRENT, mCurrent);
        }
        mTabs[mCurrent].setSelected(true);
        SupportFragment[] tabs = {Tab1.newInstance(), Tab2.newInstance(), Tab3.newInstance(), Tab4.newInstance()};
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // After recreation the manager already holds each tab under its class-name tag; that
            // restored fragment is kept, the new instance above is dropped, and its visibility
            // stays as the manager restored it.
            Fragment restored = getChildFragmentManager().findFragmentByTag(tabs[i].getClass().getName());
            if (restored != null) {
                mFragments[i] = (SupportFragment) restored;
            } else {
                mFragments[i] = tabs[i];
                transaction.add(R.id.fl_tab_container, tabs[i], tabs[i].getClass().getName());
                // Only freshly added tabs are hidden here, all but mCurrent, so exactly one tab is
                // visible after the first commit.
                if (i != mCurrent) {
                    transaction.hide(tabs[i]);
                }
            }
        }
        transaction.commit();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after onStop while the view still exists, so the check keeps the
        // fragment from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT, mCurrent);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int position) {
        // Example: on tab 1, tapping tab_discover posts TabSelectedEvent(1) and changes nothing;
        // tapping tab_mine shows mFragments[3] and hides mFragments[1] in one transaction and
        // moves the selected state to mTabs[3].
        if (position == mCurrent) {
            EventBus.getDefault().post(new TabSelectedEvent(position));
            return;
        }
        getChildFragmentManager().beginTransaction()
                .show(mFragments[position])
                .hide(mFragments[mCurrent])
                .commit();
        mTabs[mCurrent].setSelected(false);
        mTabs[position].setSelected(true);
        mCurrent = position;
    }

    @Subscribe
    public void onStartBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }
}

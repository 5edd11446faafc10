/*
 * Messages tab screen with two entries, one opening the comments list and one the praises list.
 * The fragment itself is the click listener of both and picks the screen by the clicked view's id.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.ui.activity.tab3.LookComentsActivity;
import com.velbenia.android.ui.activity.tab3.LookPariseActivity;

/**
 * Messages tab: the entries to the comments and the praises others gave on my shares.
 */
public class Tab3 extends BaseLazyMainFragment implements View.OnClickListener {

    public static Tab3 newInstance() {
        return new Tab3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_third, container, false);
        view.findViewById(R.id.msg_comments).setOnClickListener(this);
        view.findViewById(R.id.msg_praises).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only msg_comments and msg_praises get this listener, so any id other than msg_comments
        // is the praises entry.
        if (v.getId() == R.id.msg_comments) {
            goActivity(LookComentsActivity.class);
        } else {
            goActivity(LookPariseActivity.class);
        }
    }
}

/*
 * Backs a fragment pager with one image page per URL: getItem wraps the URL at the page index in a
 * DisPlayImgeFragment, and getCount reports the list size, so the list given to the constructor
 * must be non-null.
 */
package com.velbenia.android.adapter.display;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velbenia.android.base.DisPlayImgeFragment;

import java.util.List;

public class DisplayFragmentAdapter extends FragmentStatePagerAdapter {


    private List<String> imgeUrls;
    private int currentPosition;

    public DisplayFragmentAdapter(FragmentManager fm, List<String> toList, int currentPosition) {
        super(fm);
        this.imgeUrls = toList;
        this.currentPosition = currentPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // Either branch builds a fragment from the same URL at position, so the page shown never
        // depends on currentPosition; an index outside the list throws from List.get.
        if (currentPosition != 0) {
            return DisPlayImgeFragment.newInstance(imgeUrls.get(position));

        } else {
            return DisPlayImgeFragment.newInstance(imgeUrls.get(position));
        }
    }

    @Override
    public int getCount() {
        return imgeUrls.size();
    }
}

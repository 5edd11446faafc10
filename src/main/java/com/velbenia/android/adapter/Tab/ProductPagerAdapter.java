/*
 * Adds click reporting to VpPagerAdapter's pages. The superclass adds the view at the position to
 * the container and returns it. This class then sets a click listener on that view that passes the
 * page position on. The listener is read at click time, so it may be set or replaced after the
 * pages exist.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velbenia.android.adapter.guide.VpPagerAdapter;

import java.util.List;

/**
 * Pages of product views; a tap on a page reports its position.
 */
public class ProductPagerAdapter extends VpPagerAdapter {

    private OnProductClickListener onProductClickListener;

    public ProductPagerAdapter(Context context, List<View> views) {
        super(context, views);
    }

    public void setOnProductClickListener(OnProductClickListener onProductClickListener) {
        this.onProductClickListener = onProductClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The returned object is the page view itself, as VpPagerAdapter returns it, so it can be
        // cast and given a listener.
        View page = (View) super.instantiateItem(container, position);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on a page are ignored.
                if (onProductClickListener != null) {
                    onProductClickListener.onProductClick(position);
                }
            }
        });
        return page;
    }

    public interface OnProductClickListener {
        void onProductClick(int position);
    }
}

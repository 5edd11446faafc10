/* Stand-in for FlycoTabLayout's OnTabSelectListener (not served): a tap on a tab, new or already selected (see CommonTabLayout). */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

/* Stand-in for baoyz's SwipeMenuCreator (not served): fills the menu of a row (see SwipeMenuListView). */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

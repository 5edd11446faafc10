/*
 * Row item for a multi-type list in the BaseRecyclerViewAdapterHelper library. The type passed to
 * the constructor is what getItemType returns, and the adapter uses that value to pick a view
 * type.
 */
package com.velbenia.android.Bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Testbean implements MultiItemEntity {

    public static final int CLICK_ITEM_CHILD_VIEW = 0;
    public static final int CLICK_ITEM_VIEW = 1;

    private String name;
    private int age;
    /**
     * Public and non-final, so it can change after construction.
     */
    public int type;
    public Testbean(int type){
        this.type=type;
    }
    @Override
    public int getItemType() {
        return type;
    }
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Home-screen view contract: takes a list of image strings and sets up its RecyclerView.
 */
package com.velbenia.android.interfaces;

import java.util.List;

/**
 * 首页view实现接口
 *
 */
public interface MainView {

    void setImages(List<String> images);

    void initRecycler();

}

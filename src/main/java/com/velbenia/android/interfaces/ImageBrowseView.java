/*
 * Image-browser view contract: shows URLs from a start index and exposes Context and Intent.
 */
package com.velbenia.android.interfaces;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 图片浏览  view实现接口
 *
 */
public interface ImageBrowseView {

    void setImageBrowse(List<String> urls, int index);

    Context getMyContext();

    Intent getDataIntent();


}

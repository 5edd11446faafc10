package com.velbenia.android.model;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.interfaces.ImageBrowseView;
import com.velbenia.android.utils.DataUtil;

/**
 * Feeds an image browser from its intent: the images of "jsonStr"'s image_list_src, starting at
 * "position", as DisplayImgeActivity is started.
 */
public class ImageBrowsePresenter {
    private ImageBrowseView view;

    public ImageBrowsePresenter(ImageBrowseView view) {
        this.view = view;
    }

    public void loadImage() {
        Intent intent = view.getDataIntent();
        JSONObject json = JSONObject.parseObject(intent.getStringExtra("jsonStr"));
        view.setImageBrowse(DataUtil.stringToList(json.getString("image_list_src")),
                intent.getIntExtra("position", 0));
    }
}

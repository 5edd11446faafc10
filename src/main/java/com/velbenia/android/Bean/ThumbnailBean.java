package com.velbenia.android.Bean;

import java.util.List;

/**
 * tag/shares shown as a grid of thumbnails; the items are the shares of HotListBean.
 */
public class ThumbnailBean {
    private List<DetailsBean> details;

    public List<DetailsBean> getDetails() { return details; }

    public static class DetailsBean extends HotListBean.DetailsBean {
    }
}

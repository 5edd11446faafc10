/*
 * Wraps the hot search words as a plain list of strings inside one DetailsBean, readable only
 * through getters.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * searchKey: the hot search words.
 */
public class HotSearchBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<String> keys;

        public List<String> getKeys() { return keys; }
    }
}

package com.velbenia.android.adapter;

import java.util.Map;

/**
 * The renewal list's selection changed: position to selected.
 */
public class SelectChangedEvent {
    private Map<Integer, Boolean> selectMap;

    public SelectChangedEvent(Map<Integer, Boolean> selectMap) {
        this.selectMap = selectMap;
    }

    public Map<Integer, Boolean> getSelectMap() {
        return selectMap;
    }
}

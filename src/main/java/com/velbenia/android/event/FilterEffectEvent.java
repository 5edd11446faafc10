package com.velbenia.android.event;

import com.velbenia.android.utils.infiter.GPUImageFilterTools;

/**
 * One photo filter of the list EffectService offers: its title and the filter type to build.
 */
public class FilterEffectEvent {
    private String title;
    private GPUImageFilterTools.FilterType type;
    /** Strength of the effect; 0 for every local filter. */
    private int degree;

    public FilterEffectEvent(String title, GPUImageFilterTools.FilterType type, int degree){
        this.title = title;
        this.type = type;
        this.degree = degree;
    }

    public String getTitle(){
        return title;
    }

    public GPUImageFilterTools.FilterType getType(){
        return type;
    }
}

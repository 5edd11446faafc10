/*
 * Supplies the built-in photo filters as a list of FilterEffectEvent entries, each pairing a
 * display label with a GPUImageFilterTools filter type and a third argument of 0. EffectService is
 * a lazily created singleton reached through getInst, and getLocalFilters builds a new list of 15
 * entries on every call.
 */
package com.velbenia.android.base;

import com.velbenia.android.event.FilterEffectEvent;
import com.velbenia.android.utils.infiter.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

public class EffectService {
    private static EffectService mInstance;

    /**
     * The check outside the lock skips synchronization once the instance exists; the check inside
     * it stops two threads that both saw null from each creating an instance.
     */
    public static EffectService getInst() {
        if (mInstance == null) {
            synchronized (EffectService.class) {
                if (mInstance == null)
                    mInstance = new EffectService();
            }
        }
        return mInstance;
    }

    /**
     * The private constructor leaves getInst as the only way to obtain an instance.
     */
    private EffectService() {
    }

    public List<FilterEffectEvent> getLocalFilters() {
        // A new list on each call means a caller can reorder or trim its copy without changing
        // what later callers receive.
        List<FilterEffectEvent> mLocalFilters = new ArrayList<>();
        FilterEffectEvent filterNormal =
                new FilterEffectEvent("原始", GPUImageFilterTools.FilterType.NORMAL, 0);
            // NORMAL goes in first, so index 0 is the unfiltered choice and the other 14 follow in
            // the order added.
            mLocalFilters.add(filterNormal);
            mLocalFilters.add(new FilterEffectEvent("暧昧", GPUImageFilterTools.FilterType.ACV_AIMEI, 0));
            mLocalFilters.add(new FilterEffectEvent("淡蓝", GPUImageFilterTools.FilterType.ACV_DANLAN, 0));
            mLocalFilters.add(new FilterEffectEvent("蛋黄", GPUImageFilterTools.FilterType.ACV_DANHUANG, 0));
            mLocalFilters.add(new FilterEffectEvent("复古", GPUImageFilterTools.FilterType.ACV_FUGU, 0));
            mLocalFilters.add(new FilterEffectEvent("高冷", GPUImageFilterTools.FilterType.ACV_GAOLENG, 0));
            mLocalFilters.add(new FilterEffectEvent("怀旧", GPUImageFilterTools.FilterType.ACV_HUAIJIU, 0));
            mLocalFilters.add(new FilterEffectEvent("胶片", GPUImageFilterTools.FilterType.ACV_JIAOPIAN, 0));
            mLocalFilters.add(new FilterEffectEvent("可爱", GPUImageFilterTools.FilterType.ACV_KEAI, 0));
            mLocalFilters.add(new FilterEffectEvent("落寞", GPUImageFilterTools.FilterType.ACV_LOMO, 0));
            mLocalFilters.add(new FilterEffectEvent("加强", GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG, 0));
            mLocalFilters.add(new FilterEffectEvent("暖心", GPUImageFilterTools.FilterType.ACV_NUANXIN, 0));
            mLocalFilters.add(new FilterEffectEvent("清新", GPUImageFilterTools.FilterType.ACV_QINGXIN, 0));
            mLocalFilters.add(new FilterEffectEvent("日系", GPUImageFilterTools.FilterType.ACV_RIXI, 0));
            mLocalFilters.add(new FilterEffectEvent("温暖", GPUImageFilterTools.FilterType.ACV_WENNUAN, 0));
        return mLocalFilters;
    }
}

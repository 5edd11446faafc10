package com.velbenia.android.utils.infiter;

import android.content.Context;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Builds the GPUImage filter of each photo effect. NORMAL leaves the picture as it is; each
 * ACV_ type is a tone curve read from the asset "<name>.acv" (ACV_AIMEI: "aimei.acv").
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
    }

    /** A new filter for type. A curve file that cannot be read leaves the curve unchanged. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            filter.setFromCurveFileInputStream(context.getAssets().open(type.name().substring(4).toLowerCase() + ".acv"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /** Type of GalleryImgeActivity's adjuster field; none of the filters built here has a value to adjust. */
    public static class FilterAdjuster {
    }
}

/*
 * Chains two filters: histogram equalization with ContrastIntensity 0.5, then auto-level with
 * Intensity 0.5 run on the first filter's output, which is what is returned.
 */
package com.velbenia.android.filter;

/**
 * 自动调整
 */
public class AutoAdjustFilter implements IImageFilter {

    @Override
    public Image process(Image imageIn) {
        Image org = imageIn;
        HistogramEqualFilter hee = new HistogramEqualFilter();
        hee.ContrastIntensity = 0.5f;
        Image result = hee.process(org);

        AutoLevelFilter ale = new AutoLevelFilter();
        ale.Intensity = 0.5f;
        result = ale.process(result);

        return result;
    }
}

package com.velbenia.android.filter;

/**
 * 版画
 */
public class BlockPrintFilter implements IImageFilter {

    /**
     * The first kernel row is set to 1, 2, 1 with threshold 0.25. Gray conversion is off, so edges
     * keep their color.
     */
    @Override
    public Image process(Image imageIn) {
        Image org = imageIn;
        ParamEdgeDetectFilter pde = new ParamEdgeDetectFilter();
        pde.K00 = 1;
        pde.K01 = 2;
        pde.K02 = 1;
        pde.Threshold = 0.25f;
        pde.DoGrayConversion = false;

        // 在边缘检测修改原图之前先复制一份
        Image original = org.clone();
        Image result = pde.process(org);

        ImageBlender ib = new ImageBlender();
        ib.Mode = ImageBlender.BlendMode.Multiply;
        // Multiply mixes the untouched copy with the edge result; the argument order is copy
        // first.
        result = ib.Blend(original, result);

        return result;
    }
}

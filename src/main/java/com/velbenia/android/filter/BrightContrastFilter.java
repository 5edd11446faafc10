/*
 * Adjusts brightness and then contrast of every pixel in place using integer arithmetic.
 * Brightness adds a fixed offset to each channel. Contrast scales each channel's distance from 128
 * by a fixed-point factor. Each stage clamps its result to 0..255, and each stage is skipped when
 * its factor leaves pixels unchanged.
 */
package com.velbenia.android.filter;

/**
 * 亮度对比度
 */
public class BrightContrastFilter implements IImageFilter {
    /**
     * 亮度强度
     */
    public float BrightnessFactor = 0.25f;
    /**
     * 对比度强度
     */
    public float ContrastFactor = 0f;

    @Override
    public Image process(Image imageIn) {
        int r, g, b;
        int ri, gi, bi;

        // With the default of 0.25 the offset is 63 per channel; a BrightnessFactor of 0 gives 0,
        // which skips the brightness stage.
        int bfi = (int) (BrightnessFactor * 255);
        float cf = 1.0f + ContrastFactor;
        cf *= cf;
        // The contrast factor is (1 + ContrastFactor) squared in fixed point with 15 fraction
        // bits, plus one. The default of 0 gives 32769, which the contrast stage treats as
        // identity. A ContrastFactor of 0.5 gives 2.25, so cfi is 73729.
        int cfi = (int) (32768 * cf) + 1;

        for (int x = 0; x < imageIn.getWidth(); x++) {
            for (int y = 0; y < imageIn.getHeight(); y++) {
                r = imageIn.getRComponent(x, y);
                g = imageIn.getGComponent(x, y);
                b = imageIn.getBComponent(x, y);

                // brightness
                if (bfi != 0) {
                    {
                        // The sums go into ri, gi and bi so they can be clamped before they
                        // overwrite r, g and b.
                        ri = r + bfi;
                        gi = g + bfi;
                        bi = b + bfi;

                        if (ri > 255)
                            r = 255;
                        else if (ri < 0)
                            r = 0;
                        else
                            r = ri;

                        if (gi > 255)
                            g = 255;
                        else if (gi < 0)
                            g = 0;
                        else
                            g = gi;

                        if (bi > 255)
                            b = 255;
                        else if (bi < 0)
                            b = 0;
                        else
                            b = bi;
                    }

                }

                // contrast
                if (cfi != 32769) {
                    {
                        // Contrast works on the channels after brightness has been applied;
                        // centering on 128 leaves mid-gray fixed.
                        ri = (r - 128);
                        gi = (g - 128);
                        bi = (b - 128);

                        // Shifting right by 15 divides by 32768. For r = 200 with cfi 73729: (72 *
                        // 73729) >> 15 = 162, plus 128 gives 290, which is clamped to 255.
                        // Negative values round down.
                        ri = (ri * cfi) >> 15;
                        gi = (gi * cfi) >> 15;
                        bi = (bi * cfi) >> 15;

                        ri += 128;
                        gi += 128;
                        bi += 128;

                        if (ri > 255)
                            r = 255;
                        else if (ri < 0)
                            r = 0;
                        else
                            r = ri;

                        if (gi > 255)
                            g = 255;
                        else if (gi < 0)
                            g = 0;
                        else
                            g = gi;

                        if (bi > 255)
                            b = 255;
                        else if (bi < 0)
                            b = 0;
                        else
                            b = bi;
                    }

                }
                imageIn.setPixelColor(x, y, r, g, b);
            }
        }
        return imageIn;
    }
}

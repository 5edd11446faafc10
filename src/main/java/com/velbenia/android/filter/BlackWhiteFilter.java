/*
 * Turns each pixel gray in place by writing the same weighted luminance to all three channels,
 * then returns the same image object.
 */
package com.velbenia.android.filter;

/**
 * 黑白滤镜
 */
public class BlackWhiteFilter implements IImageFilter {

    @Override
    public Image process(Image imageIn) {
        int corfinal;
        int r, g, b;
        for (int x = 0; x < imageIn.getWidth(); x++) {
            for (int y = 0; y < imageIn.getHeight(); y++) {
                r = imageIn.getRComponent(x, y);
                g = imageIn.getGComponent(x, y);
                b = imageIn.getBComponent(x, y);
                // The weights add up to 1.0, so the result stays within 0..255; for example, pure
                // red (255, 0, 0) gives 76.
                corfinal = (int) (r * 0.3 + g * 0.59 + b * 0.11);
                imageIn.setPixelColor(x, y, corfinal, corfinal, corfinal);
            }
        }
        return imageIn;
    }
}

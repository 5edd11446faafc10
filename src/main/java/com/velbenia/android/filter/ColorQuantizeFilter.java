/*
 * Posterizes each pixel in place by snapping every channel to one of a few evenly spaced values,
 * set by the private levels field. Channels are clamped to 0..255 before the image is written
 * back, and the same image object is returned.
 */
package com.velbenia.android.filter;

/**
 * 色彩量化
 */
public class ColorQuantizeFilter implements IImageFilter {

    private float levels = 5.0f;

    @Override
    public Image process(Image imageIn) {
        int r, g, b;
        float quanR, quanG, quanB;

        for (int x = 0; x < imageIn.getWidth(); x++) {
            for (int y = 0; y < imageIn.getHeight(); y++) {

                r = imageIn.getRComponent(x, y);
                g = imageIn.getGComponent(x, y);
                b = imageIn.getBComponent(x, y);

                // 0.003921569 is 1/255, so each channel is scaled to 0..levels, truncated and
                // scaled back. For example, r = 130 gives 2.55, which truncates to 2, and 2 / 5 *
                // 255 = 102. With 5 levels the outputs are 0, 51, 102, 153, 204 and 255.
                quanR = (int) (r * 0.003921569f * levels) / levels * 255.0f;
                quanG = (int) (g * 0.003921569f * levels) / levels * 255.0f;
                quanB = (int) (b * 0.003921569f * levels) / levels * 255.0f;

                if (quanR > 255)
                    r = 255;
                else if (quanR < 0)
                    r = 0;
                else
                    r = (int) quanR;

                if (quanG > 255)
                    g = 255;
                else if (quanG < 0)
                    g = 0;
                else
                    g = (int) quanG;

                if (quanB > 255)
                    b = 255;
                else if (quanB < 0)
                    b = 0;
                else
                    b = (int) quanB;

                imageIn.setPixelColor(x, y, r, g, b);
            }
        }
        return imageIn;
    }
}

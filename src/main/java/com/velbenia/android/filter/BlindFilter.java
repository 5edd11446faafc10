/*
 * Paints stripes over the image in place. Inside each stripe of _width rows, or columns when
 * _direct is false, the blend weight grows linearly from zero, so every stripe fades from the
 * original pixel toward the blind color, scaled by _opacity as a percentage. The same image object
 * is returned.
 */
package com.velbenia.android.filter;

/**
 * 百叶窗
 */
public class BlindFilter implements IImageFilter {

    int _width;
    int _opacity;
    int _color;
    boolean _direct;

    public BlindFilter(boolean direct, int width, int opacity, int blindColor) {
        _direct = direct;
        // A width of at least 2 keeps the divisor _width - 1 below from being zero; opacity goes
        // through Function.FClamp with bounds 1 and 100.
        _width = (width < 2) ? 2 : width;
        _opacity = Function.FClamp(opacity, 1, 100);
        _color = blindColor;
    }

    @Override
    public Image process(Image imageIn) {
        int r, g, b;
        for (int x = 0; x < imageIn.getWidth(); x++) {
            for (int y = 0; y < imageIn.getHeight(); y++) {
                r = imageIn.getRComponent(x, y);
                g = imageIn.getGComponent(x, y);
                b = imageIn.getBComponent(x, y);
                int nMod = 0;
                if (_direct) {
                    nMod = y % _width;
                } else if (!_direct) {
                    nMod = x % _width;
                }
                // Example: width 10 at opacity 100 gives fDelta = 255 / 9, about 28.3, so offset 0
                // keeps the pixel and offset 9 gives a weight of about 255 before
                // Function.FClamp0255.
                double fDelta = 255d * (_opacity / 100d) / (_width - 1);
                int a = Function.FClamp0255(nMod * fDelta);

                // get current color
                int colorR = (_color >> 16) & 0xff;
                int colorG = (_color >> 8) & 0xff;
                int colorB = (_color) & 0xff;
                // A packed color of exactly 255 splits into (0, 0, 255) and overwrites every pixel
                // with it, which skips the stripe blending.
                if (_color == 255) {
                    imageIn.setPixelColor(x, y, colorR, colorG, colorB);
                    continue;
                }
                // A zero weight leaves the first row or column of each stripe untouched.
                if (a == 0) {
                    continue;
                }
                // t is the weight of the original pixel; the two weights sum to 255, and integer
                // division truncates the blend.
                int t = 255 - a;
                // blending
                imageIn.setPixelColor(x, y,
                        (a * colorR + t * r) / 255,
                        (a * colorG + t * g) / 255,
                        (a * colorB + t * b) / 255);
            }
        }
        return imageIn;
    }
}

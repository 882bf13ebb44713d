package com.nd.hy.android.book.util;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class Blur {

    /**
     * Box blur passes; three of them come close to a gaussian blur.
     */
    private static final int PASSES = 3;

    private Blur() {
    }

    /**
     * Returns a blurred, mutable ARGB_8888 copy; the source is left as it is. Each pixel becomes
     * the mean of the (2 * radius + 1) pixels around it, edges repeated, along rows then columns.
     */
    public static Bitmap fastblur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, temp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(temp, pixels, x, w, h, radius);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs len pixels of in, starting at start and step apart, into the same places of out.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int len, int radius) {
        int div = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + Math.min(Math.max(i, 0), len - 1) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            out[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
            int add = in[start + Math.min(i + radius + 1, len - 1) * step];
            int remove = in[start + Math.max(i - radius, 0) * step];
            a += (add >>> 24) - (remove >>> 24);
            r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
            g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
            b += (add & 0xff) - (remove & 0xff);
        }
    }
}

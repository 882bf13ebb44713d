/*
 * Tints a bitmap in place by mixing every pixel with one fixed ARGB colour, channel by channel,
 * and logs how long the pass took. overlay reads all pixels into an array, mixes each of the four
 * channels, alpha included, with the colour through blend, then writes the result back into the
 * same bitmap, which it also returns.
 */
package com.nd.hy.android.book.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

/**
 * 图层混合
 */
public class AlphaBlend {

    public static final String TAG = "AlphaBlend";

    private static final int MIN_ALPHA = 0;
    private static final int MAX_ALPHA = 255;

    /**
     * Weighted average of two 0–255 channel values, clamped back into that range; the weight
     * applies to src and its complement to over.
     */
    private static int blend(int src, int over, float overAlpha) {
        int blend = (int) (src * overAlpha + over * (1 - overAlpha));
        blend = Math.max(MIN_ALPHA, blend);
        blend = Math.min(MAX_ALPHA, blend);
        return blend;
    }

    public static Bitmap overlay(Bitmap source, int over, float overAlpha) {
        long startTime = System.currentTimeMillis();
        // Passed to blend as the weight, so each channel becomes src*(1-overAlpha) +
        // over*overAlpha; for example src red 200, over red 0 and overAlpha 0.25 give 200*0.75 + 0
        // = 150.
        float srcAlpha = 1 - overAlpha;

        int width = source.getWidth();
        int height = source.getHeight();

        int[] srcIntArray = new int[width * height];
        source.getPixels(srcIntArray, 0, width, 0, 0, width, height);

        // Every entry holds the same colour, so each pixel is mixed against an identical value.
        int[] overIntArray = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            overIntArray[i] = over;
        }
        int[] blendIntArray = new int[width * height];

        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int newPosition = row * width + column;
                int srcPixel = srcIntArray[newPosition];
                int overPixel = overIntArray[newPosition];

                //获取x,y坐标下每个像素点的argb
                int srcRed = Color.red(srcPixel);
                int srcGreen = Color.green(srcPixel);
                int srcBlue = Color.blue(srcPixel);
                int srcAlp = Color.alpha(srcPixel);

                int overRed = Color.red(overPixel);
                int overGreen = Color.green(overPixel);
                int overBlue = Color.blue(overPixel);
                int overAlp = Color.alpha(overPixel);

                int red = blend(srcRed, overRed, srcAlpha);
                int green = blend(srcGreen, overGreen, srcAlpha);
                int blue = blend(srcBlue, overBlue, srcAlpha);
                // Alpha is mixed like the colour channels, so a transparent pixel gains opacity:
                // src alpha 0, over alpha 255 and overAlpha 0.25 give 63.75, truncated to 63.
                int alp = blend(srcAlp, overAlp, srcAlpha);

                int newColor = Color.argb(alp, red, green, blue);

                //保存每一个像素点到数组中
                blendIntArray[newPosition] = newColor;

            }
        }

        //将混合后的像素写回源图片
        source.setPixels(blendIntArray, 0, width, 0, 0, width, height);
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "图层混合操作耗时 = " + (endTime - startTime) + "毫秒");

        // setPixels overwrote the input bitmap, so the caller's own object comes back changed;
        // Android only allows setPixels on a mutable bitmap.
        return source;

    }


}

/* Stand-in for Google Mobile Ads SDK (not served here): AdSize, width and height in dp. Adaptive
 * sizes keep the width asked for; anchored ones take the standard banner height for that width
 * (50, 60 from 468 dp, 90 from 728 dp), inline ones the medium-rectangle height. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The SDK also weighs the screen's height; here width alone picks the height, so 400 gives
        // 50 and 500 gives 60.
        return new AdSize(width, width >= 728 ? 90 : width >= 468 ? 60 : 50);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, MEDIUM_RECTANGLE.height);
    }
}

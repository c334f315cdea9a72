/*
 * Holds the background and text colours for a native ad template. Its only constructor is private,
 * and Builder always builds the same white background with black text.
 */
package core.ads.objects;

import android.graphics.Color;

/**
 * Colours a TemplateView paints a native ad with.
 */
public class NativeTemplateStyle {
    private final int backgroundColor;
    private final int textColor;

    /**
     * The constructor is private, so instances come only from Builder.
     */
    private NativeTemplateStyle(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Builds the default style: dark text on white.
     */
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(Color.WHITE, Color.BLACK);
        }
    }
}

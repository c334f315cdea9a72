/*
 * Fills and colours the text views of whichever ad layout has been inflated into this frame.
 * setStyles paints the background and the label, headline and body texts, and setNativeAd copies
 * the ad's headline, body and call to action, hiding each view whose text is null or empty. Both
 * methods look views up by id on every call, so they work only after the layout has been added as
 * a child. Ids that the layout lacks are skipped.
 */
package core.ads.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import my.core.R;

/**
 * Shows a native ad's headline, body and call to action in the text views of its layout
 * (temp_native_ad_medium or temp_native_ad_small; the small one has no body). The style colours
 * the texts; the call to action keeps its own colours.
 */
public class TemplateView extends FrameLayout {
    private static final int[] TEXT_IDS = {R.id.core_native_label, R.id.core_native_headline, R.id.core_native_body};

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackgroundColor(styles.getBackgroundColor());
        for (int id : TEXT_IDS) {
            TextView text = findViewById(id);
            if (text != null) text.setTextColor(styles.getTextColor());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        setText(R.id.core_native_headline, nativeAd.getHeadline());
        setText(R.id.core_native_body, nativeAd.getBody());
        setText(R.id.core_native_cta, nativeAd.getCallToAction());
    }

    private void setText(int id, String value) {
        TextView text = findViewById(id);
        if (text != null) {
            text.setText(value);
            text.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
        }
    }
}

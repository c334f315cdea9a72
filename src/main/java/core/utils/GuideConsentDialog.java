/*
 * A titleless dialog that can't be cancelled; its single button first dismisses the dialog and
 * then calls onShowConsent, so the caller opens the consent form only after the guide is gone.
 */
package core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import my.core.R;

/**
 * Explains, before the consent form, why consent is asked. Its one button closes it and asks for
 * the form.
 */
public class GuideConsentDialog extends Dialog {

    public interface OnConsentDialogListener {
        void onShowConsent();
    }

    public GuideConsentDialog(Activity activity, OnConsentDialogListener listener) {
        super(activity);
        // The no-title feature must be requested before setContentView, because the platform
        // refuses window features once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_dialog_guide_consent);
        // The button is the only way on, so the splash never waits on a cancelled dialog.
        setCancelable(false);
        findViewById(R.id.core_btn_consent).setOnClickListener(v -> {
            dismiss();
            listener.onShowConsent();
        });
    }
}

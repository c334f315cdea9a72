/*
 * Builds and shows a one-off feedback dialog. Five star views set a shared count and swap the
 * picture for that count. Submit stays dimmed and disabled until a star is tapped. Submit then
 * sends "count_text" through AdApp, shows a thank-you toast and dismisses the dialog.
 */
package core.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import core.app.AdApp;

import my.core.R;

/**
 * Feedback dialog: the user picks 1 to 5 stars and writes a text; Submit logs both through the
 * app's analytics.
 */
public class DialogRate {
    /**
     * The order of the ids matches the star count: the first id gives one star and the last gives
     * five.
     */
    private static final int[] STAR_IDS = {R.id.core_star_1, R.id.core_star_2, R.id.core_star_3, R.id.core_star_4, R.id.core_star_5};

    /**
     * Pictures of the dialog: stars[n] shows n chosen stars (0 to 5); the close button shows
     * close, and close2 while pressed; textColor is a colour resource for the Submit text.
     */
    public static class RateResource {
        final int[] stars;
        final int close, close2, feedbackIcon, submitBackground, textColor;

        public RateResource(int[] stars, int close, int close2, int feedbackIcon, int submitBackground, int textColor) {
            this.stars = stars;
            this.close = close;
            this.close2 = close2;
            this.feedbackIcon = feedbackIcon;
            this.submitBackground = submitBackground;
            this.textColor = textColor;
        }
    }

    /**
     * Submit stays disabled until stars are picked; it logs "feedback" with "stars_text", thanks
     * the user and closes.
     */
    public static void showDialogFeedback(Activity activity, RateResource res, AdApp adApp) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.core_dialog_feedback);

        ((ImageView) dialog.findViewById(R.id.core_imv_feedback)).setImageResource(res.feedbackIcon);
        // The pressed state is added first because a StateListDrawable picks the first matching
        // state. The empty state set matches every state, so it must come last.
        StateListDrawable closeBackground = new StateListDrawable();
        closeBackground.addState(new int[]{android.R.attr.state_pressed}, activity.getResources().getDrawable(res.close2));
        closeBackground.addState(new int[]{}, activity.getResources().getDrawable(res.close));
        TextView close = dialog.findViewById(R.id.core_btn_close_rate);
        close.setBackground(closeBackground);
        close.setOnClickListener(v -> dialog.dismiss());

        ImageView stars = dialog.findViewById(R.id.core_imv_stars);
        // The dialog opens showing the zero-star picture.
        stars.setImageResource(res.stars[0]);
        TextView submit = dialog.findViewById(R.id.core_btn_submit);
        submit.setBackgroundResource(res.submitBackground);
        submit.setTextColor(activity.getResources().getColor(res.textColor));
        // Half opacity shows that the button is disabled until a star is picked.
        submit.setEnabled(false);
        submit.setAlpha(0.5f);

        // A one-element array gives the lambdas a mutable count, since captured locals must be
        // effectively final.
        int[] picked = {0};
        for (int i = 0; i < STAR_IDS.length; i++) {
            // A copy is taken in each iteration so that each lambda keeps its own count. For
            // example, the third star gets 3 and shows res.stars[3].
            int count = i + 1;
            dialog.findViewById(STAR_IDS[i]).setOnClickListener(v -> {
                picked[0] = count;
                stars.setImageResource(res.stars[count]);
                submit.setEnabled(true);
                submit.setAlpha(1f);
            });
        }

        EditText text = dialog.findViewById(R.id.core_edt_feedback);
        submit.setOnClickListener(v -> {
            // The star count and trimmed text are joined by an underscore. For example, 4 stars
            // with the text " good " logs "4_good".
            adApp.LogFirebase("feedback", picked[0] + "_" + text.getText().toString().trim());
            Toast.makeText(activity, R.string.core_feedback_thanks, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });
        dialog.show();
    }
}

/*
 * Interstitial screen shown on the way back from the PDF reader. setupComponent gives the base
 * class a placement key, an optional next-screen intent, a colour, wait text and a background.
 * onCreate starts a timer that closes the screen if, once Config.TIME_OUT_OF_WAIT has passed, the
 * base-class flags still show no ad.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitialBackActivity;
import core.config.Config;
import core.pdf.app_activity.HomeActivity;

public class BackFromPDFReaderActivity extends AdInterstitialBackActivity {

    private CountDownTimer countDownTimer;

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    public Component setupComponent() {
        // Stays null unless SplashOpenFileFronAnotherActivity has set IS_ANOTHER_APP. In that case
        // a HomeActivity intent is passed.
        Intent mIntent = null;
        if (SplashOpenFileFronAnotherActivity.IS_ANOTHER_APP) {
            mIntent = new Intent(BackFromPDFReaderActivity.this, HomeActivity.class);
        }
        return new Component("PDFView_Inter_BackFromPDFView_200223", mIntent, R.color.colorAccent, getString(R.string.wait_moment), R.drawable.bg_splash);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Close the screen if no ad was shown within the wait time
        countDownTimer = new CountDownTimer(Config.TIME_OUT_OF_WAIT, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Acts only while both base-class flags are still false. It sets isDoneSplash
                // before finishing so the screen is marked done before it closes.
                if (!isDoneSplash && !isAdShowed) {
                    isDoneSplash = true;
                    finish();
                }
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from calling finish after the activity has already
        // been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

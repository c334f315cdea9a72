/*
 * Exit screen built on the base exit activity. setupComponent returns a Component set up with a
 * placement key, a flag, wait text, two backgrounds, 0 and the app name. It overrides onExitApp,
 * which shows an exit layout and then sends the user to the launcher home after a short delay.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitalExitActivity;

public class InterstitalExitActivity extends AdInterstitalExitActivity {
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    protected Component setupComponent() {

        return new Component("PdfView_Banner_Exit_200223", true, getString(R.string.wait_moment),R.drawable.bg_splash, R.drawable.bg_splash, 0, my.core.R.string.app_name) {
            @Override
            protected void onExitApp() {
                setContentView(R.layout.layout_exit_app);
                // Runs for 2500 ms with 1000 ms ticks. onTick is empty, so the only thing that
                // matters is the 2.5-second delay before onFinish.
                CountDownTimer countDownTimer = new CountDownTimer(2500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK is set because the home screen is started as a separate task
                        // from this app.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        // Runs after startActivity, so the request for the home screen is made
                        // before the process ends.
                        System.exit(0);
                    }
                }.start();
            }
        };
    }

}

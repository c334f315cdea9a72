package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;

import com.core.pdf.reader.R;
import com.lib.language.utils.LocaleHelper;

import core.activities.AdInterstitialNextActivity;
import core.pdf.app_activity.PDFActivity;

public class GoToOpenFileActivity extends AdInterstitialNextActivity {

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    public Component setupComponent() {
        Intent mIntent = new Intent(GoToOpenFileActivity.this, PDFActivity.class);
        // Copies every extra from the intent that started this screen, so PDFActivity gets the
        // same arguments.
        mIntent.putExtras(getIntent());
        // REORDER_TO_FRONT brings an existing PDFActivity in the task to the front instead of
        // stacking a new copy on top.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return new Component("PDFView_Inter_OpenFileInApp_130723", mIntent, R.color.colorBlack, getString(R.string.loading_content_ads), R.drawable.bg_splash);
    }
}

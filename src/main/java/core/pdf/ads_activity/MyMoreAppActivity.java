/*
 * Gives the base more-apps screen a Component built from three things: the JSON text of the
 * ma.json asset, the ic_rm_ad icon, and an intent that opens MyIAPActivity.
 */
package core.pdf.ads_activity;

import android.content.Context;
import android.content.Intent;

import com.lib.language.utils.LocaleHelper;

import core.activities.MoreAppActivity;
import core.utils.MyFile;

import my.core.R;

public class MyMoreAppActivity extends MoreAppActivity {
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.onAttach(baseContext));
    }

    @Override
    public Component setupComponent() {
        // R here is my.core.R, not the app's own R used by the other screens.
        return new Component(MyFile.getJSONFromAsset(this, "ma.json"), R.drawable.ic_rm_ad, new Intent(this, MyIAPActivity.class));
    }
}

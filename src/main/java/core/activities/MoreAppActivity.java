package core.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core.utils.Debug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import my.core.R;

/**
 * Lists other apps (a JSON array of {"name", "package"}); a tap opens the app's store page. The
 * remove-ads entry starts the Component's intent.
 */
public abstract class MoreAppActivity extends AppCompatActivity {

    /**
     * This is called once in every onCreate, before any view is set up from the component.
     */
    public abstract Component setupComponent();

    public class Component {
        String json;
        int iconRemoveAds;
        Intent intentRemoveAds;

        public Component(String json, int iconRemoveAds, Intent intentRemoveAds) {
            this.json = json;
            this.iconRemoveAds = iconRemoveAds;
            this.intentRemoveAds = intentRemoveAds;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_more_app);
        Component component = setupComponent();

        TextView removeAds = findViewById(R.id.core_tv_remove_ads);
        // The icon is drawn above the text, in the top slot.
        removeAds.setCompoundDrawablesWithIntrinsicBounds(0, component.iconRemoveAds, 0, 0);
        removeAds.setOnClickListener(v -> startActivity(component.intentRemoveAds));

        List<String> names = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        try {
            // A null JSON string is treated as an empty array, so the list shows no apps.
            JSONArray apps = new JSONArray(component.json == null ? "[]" : component.json);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                names.add(app.getString("name"));
                packages.add(app.getString("package"));
            }
        } catch (JSONException e) {
            // On a parse error the error is logged, and any entries read before it still appear.
            Debug.elog("more apps", e.getMessage());
        }
        ListView list = findViewById(R.id.core_list_apps);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages.get(position)))));
    }
}

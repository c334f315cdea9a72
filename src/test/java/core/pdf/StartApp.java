package core.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, under Robolectric (not a test: Surefire's default patterns skip
 * it). `mvn -B test -Dtest=StartApp` starts the launcher activity of the manifest;
 * `-Dstart.pdf=/path/file.pdf` instead sends a VIEW intent for that file, resolved through the
 * manifest. It follows every started activity, letting the main looper and the clock run, prints
 * each screen (activity and visible texts) and saves its picture under target/screens/. Where a
 * screen waits for the user (a dialog with one button), it taps that button, as the user would.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        String pdf = System.getProperty("start.pdf");
        Intent intent;
        if (pdf != null && !pdf.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        int steps = Integer.getInteger("start.steps", 12);
        Activity activity = null;
        for (int i = 0; i < steps && intent != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            show(activity);
            for (int t = 0; t < 60 && intent == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                tapSingleButtonDialog();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    intent = next;
                } else if (next != null) {
                    System.out.println("[start] outside the app: " + next);
                }
            }
            if (intent == null) show(activity);
        }
    }

    /** A dialog waiting with a single button is answered by tapping it. */
    private void tapSingleButtonDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        List<View> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), null, buttons);
        if (buttons.size() == 1) {
            show(dialog.getWindow().getDecorView(), "Dialog");
            System.out.println("[start] dialog: tapping " + ((TextView) buttons.get(0)).getText());
            buttons.get(0).performClick();
        }
    }

    private void show(Activity activity) {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void show(View root, String name) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        System.out.println("[start] screen " + name + " texts=" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            System.out.println("[start] saved " + file);
        }
    }

    private void collect(View view, List<String> texts, List<View> buttons) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (texts != null) texts.add(((TextView) view).getText().toString());
            if (buttons != null && view.isClickable()) buttons.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, buttons);
            }
        }
    }
}

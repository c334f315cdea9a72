/*
 * Drives the real app through Robolectric from the command line and reports what a user would see.
 * start guards against System.exit and hands over to follow, which prepares the storage, builds
 * the first intent and then loops. Each turn starts pending activities onto a controller stack,
 * pops finished ones, lets the looper run until the top screen settles, prints and saves it, and
 * applies the next tap word. nextIntent, tapSingleButtonDialog and tapText react to the app, show
 * and collect report it, and screens, shot and stack are the state they share.
 */
package core.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would, under Robolectric (not a test: Surefire's default patterns skip
 * it). `mvn -B test -Dtest=StartApp` starts the launcher activity of the manifest;
 * `-Dstart.pdf=/path/file.pdf` instead sends a VIEW intent for that file, resolved through the
 * manifest. It follows every started activity, letting the main looper and the clock run, prints
 * each screen (activity and visible texts) and saves its picture under target/screens/.
 * What a user does is given with `-Dstart.tap=Done,Settings,back`: once a screen is idle, the next
 * word is tapped (the view showing that text, or of id "#name"), "=text" is typed into the first
 * text field, or "back" presses Back. A dialog with a single
 * button is answered by tapping it. `-Dstart.storage=/dir` puts that folder's files on the
 * device's storage first; the system's all-files-access screen grants the access asked for.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Folder for the saved pictures, relative to the working directory; shot numbers them in the
     * order taken, so a third picture taken of HomeActivity is 03-HomeActivity.png.
     */
    private final File screens = new File("target/screens");
    private int shot;
    /**
     * Controllers of the started activities, newest on top; peek gives the current screen, and the
     * one under it is resumed when the top finishes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // The app may end its process (System.exit); the start reports that instead of dying with it.
        System.setSecurityManager(new SecurityManager() {
            // Every other check is let through; left to the default, the manager could refuse
            // operations the app and Robolectric need.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ended its process (System.exit(" + status + "))");
            }
        });
        try {
            follow();
        } catch (SecurityException e) {
            // The screen on top when the exit came is printed and saved, along with the activity
            // it had just started, if any.
            show(stack.peek().get());
            System.out.println("[start] started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            System.out.println("[start] " + e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: its primary storage volume (which Robolectric leaves out of the user's external
        // dirs), holding the given files, and no all-files access until the user grants it.
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.addExternalDir(root.getAbsolutePath());
        allFilesAccess(app, AppOpsManager.MODE_ERRORED);
        String storage = System.getProperty("start.storage", "");
        // Every regular file under the folder is copied to the same relative path on the storage
        // root, e.g. /dir/docs/a.pdf to root/docs/a.pdf; Files.copy without options throws if that
        // file already exists.
        if (!storage.isEmpty()) {
            Path from = Paths.get(storage);
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    if (Files.isRegularFile(path)) {
                        Path to = root.toPath().resolve(from.relativize(path).toString());
                        Files.createDirectories(to.getParent());
                        Files.copy(path, to);
                    }
                }
            }
        }
        String pdf = System.getProperty("start.pdf", "");
        Intent intent;
        // The VIEW intent is resolved as a device would resolve it and is given that activity as
        // its component, because the loop reads the class to build from getComponent; the launch
        // intent already carries one.
        if (!pdf.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        String tap = System.getProperty("start.tap", "");
        // No property means no taps; otherwise each comma-separated word is one user action, taken
        // in order.
        Deque<String> taps = new ArrayDeque<>(tap.isEmpty() ? List.of() : Arrays.asList(tap.split(",")));
        int steps = Integer.getInteger("start.steps", 30);
        for (int step = 0; step < steps; step++) {
            if (intent == null && !stack.isEmpty()) intent = nextIntent(app, stack.peek().get());
            if (intent != null) {
                // A finishing top is not paused or stopped here, because the pop loop below ends
                // it. For a live one the order of a device is kept: pause, set up the new screen,
                // then stop.
                ActivityController<? extends Activity> previous = stack.isEmpty() || stack.peek().get().isFinishing() ? null : stack.peek();
                if (previous != null) previous.pause();
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, intent).setup());
                if (previous != null) previous.stop();
                show(stack.peek().get());
                intent = null;
            }
            // Finished screens come off the stack fully torn down, and each one uncovered is
            // restarted and resumed, as Back would do on a device.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            if (stack.isEmpty()) {
                // The last screen may have started another one as it finished.
                if ((intent = nextIntent(app, null)) == null) break;
                continue;
            }
            Activity activity = stack.peek().get();
            // Up to 40 rounds of 500 ms of looper time, 20 s in all, answering single-button
            // dialogs and stopping as soon as the screen starts another or finishes.
            for (int t = 0; t < 40 && intent == null && !activity.isFinishing(); t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                tapSingleButtonDialog();
                intent = nextIntent(app, activity);
            }
            // A new screen or a finishing one is handled by the next turn before any tap is given.
            if (intent != null || activity.isFinishing()) continue;
            show(activity);
            // A dialog still showing is reported too and takes the tap instead of the activity
            // behind it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) show(dialog.getWindow().getDecorView(), "Dialog");
            if (taps.isEmpty()) break;
            String word = taps.poll().trim();
            System.out.println("[start] user: " + word);
            if (word.equalsIgnoreCase("back")) {
                activity.onBackPressed();
            } else if (!tapText(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView(), word)) {
                System.out.println("[start] nothing shows " + word);
            }
        }
    }

    /** The next screen of the app; the all-files-access screen of the system grants and returns. */
    private Intent nextIntent(Application app, Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each start is seen once.
        // Screens of this package go back to the loop; any other is logged and dropped. The
        // all-files setting is the exception: it is answered as a user would, by granting the app
        // op and handing RESULT_OK back to the asking activity for that request.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return null;
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
            return next;
        }
        System.out.println("[start] outside the app: " + next);
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(next.getAction())) {
            allFilesAccess(app, AppOpsManager.MODE_ALLOWED);
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        }
        return null;
    }

    /**
     * Sets the all-files-access op for this app's uid and package: MODE_ERRORED refuses it,
     * MODE_ALLOWED grants it.
     */
    private void allFilesAccess(Application app, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** A dialog waiting with a single button is answered by tapping it. */
    private void tapSingleButtonDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        List<View> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), null, buttons);
        // Only a dialog showing exactly one clickable text is answered; with none or several, the
        // choice is left to the tap words.
        if (buttons.size() == 1) {
            show(dialog.getWindow().getDecorView(), "Dialog");
            System.out.println("[start] dialog: tapping " + ((TextView) buttons.get(0)).getText());
            buttons.get(0).performClick();
        }
    }

    /** Taps the view showing the word, or the view of id "#name"; "=text" types into the first text field. */
    private boolean tapText(View view, String word) {
        // The search goes depth-first in child order and the first match wins; a hidden view is
        // skipped with everything it holds.
        if (!view.isShown()) return false;
        if (word.startsWith("=") && view instanceof EditText) {
            ((EditText) view).setText(word.substring(1));
            return true;
        }
        // An id word is compared with the view's resource entry name, a text word with the whole
        // shown text, ignoring case.
        boolean byId = word.startsWith("#") && view.getId() != View.NO_ID
                && view.getResources().getResourceEntryName(view.getId()).equals(word.substring(1));
        if (byId || view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(word)) {
            // From the match upwards, the first ancestor that is a list item is clicked as that
            // item, else the first clickable view; a match with neither lets the search go on.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return true;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), word)) return true;
            }
        }
        return false;
    }

    private void show(Activity activity) {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void show(View root, String name) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        System.out.println("[start] screen " + name + " texts=" + texts);
        // A view not yet laid out has no size and gets no picture; its texts are still printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.out.println("[start] saved " + file);
        }
    }

    /**
     * One walk serves two callers: texts gathers every shown non-empty text, and buttons the
     * clickable ones among them; either list may be null to skip it.
     */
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

/*
 * Checks how Home finds PDF files on the device's storage and how it asks for the access it needs.
 * setUp makes the primary storage volume the only external dir and fills it with two PDFs, one
 * nested and upper-case, and a text file. The tests start Home and then play by hand the screens
 * and answers that Robolectric only records: the loading cover, the system setting's result and
 * Dexter's permission screen. They read back the intents Home starts.
 */
package core.pdf.app_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.core.pdf.reader.R;
import com.karumi.dexter.DexterActivity;

import core.pdf.AppRunner;
import core.pdf.Ui;
import core.pdf.ads_activity.GoToOpenFileActivity;
import core.pdf.objects.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        // Environment.isExternalStorageManager() asks about the first external dir; its app op
        // (all-files access) is allowed unless a test sets it otherwise.
        ShadowEnvironment.addExternalDir(root.getPath());
        // The expected list A.PDF, b.pdf shows that a nested file is found, the extension is
        // matched in any case, and notes.txt is left out.
        new File(root, "sub").mkdirs();
        for (String name : new String[]{"b.pdf", "sub/A.PDF", "notes.txt"}) {
            new File(root, name).createNewFile();
        }
    }

    /**
     * With all-files access, Home lists the PDF files of the storage root (nested ones too, by
     * name) under the loading cover, which ignores Back and closes when the search is done; a tap
     * opens the file through the reader's ad screen.
     */
    @Test
    public void listsPdfFilesUnderLoadingCoverAndOpensOne() throws Exception {
        // The volume added in setUp is the only storage location searched.
        assertEquals(List.of(root), Utils.INSTANCE.getAllStorageLocations(app));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Robolectric only records the start of the cover, so the test builds it from that intent.
        Intent cover = shadowOf(app).getNextStartedActivity();
        assertEquals(GoToAllFileActivity.class.getName(), cover.getComponent().getClassName());
        GoToAllFileActivity loading = Robolectric.buildActivity(GoToAllFileActivity.class, cover).setup().get();
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
        home.pause().stop(); // the cover hides Home
        // The search runs off the main thread; the cover finishing marks its end.
        Ui.until(loading::isFinishing);

        // Home is brought back once the cover is gone, so its list is laid out before it is read.
        RecyclerView list = home.start().resume().get().findViewById(R.id.all_files_recycler);
        assertEquals(List.of("A.PDF", "b.pdf"), Ui.names(list));
        // Position 1 is b.pdf, whose absolute path must reach the ad screen as the reader's extra.
        Ui.item(list, 1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GoToOpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(root, "b.pdf").getAbsolutePath(), open.getStringExtra(PDFActivity.EXTRA_PDF_PATH));
    }

    /**
     * Without all-files access Home asks first; OK opens the system setting, and its result lists
     * nothing while access is still denied, the files once it is granted.
     */
    @Test
    public void asksForAllFilesAccessAndListsOnceGranted() throws Exception {
        // Access is denied before Home is created, so its first check already finds no access and
        // shows its question.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK button posted before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        // The setting is all that started: no search yet.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // The canceled result comes while access is still denied, so the empty view shows; the OK
        // result after the grant starts the search, which finds the two PDFs.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty).getVisibility());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        RecyclerView list = home.findViewById(R.id.all_files_recycler);
        Ui.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty).getVisibility());
    }

    /**
     * Before Android 11 (read and write permissions): once both are denied for good, OK on Home's
     * question opens the app's settings instead of asking the system again.
     */
    @Test
    public void permanentlyDeniedStorageOpensAppSettings() {
        // SDK_INT is a static field of the running sandbox, so it is put back in finally;
        // otherwise later tests would run as Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Dexter asks through its own activity; the test builds it from the started intent and
            // answers both permissions as denied.
            Intent ask = shadowOf(app).getNextStartedActivity();
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            Robolectric.buildActivity(DexterActivity.class, ask).setup().get().onRequestPermissionsResult(42, storage, denied);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            // The request goes to the app's details page rather than to a new system permission
            // prompt.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, request.intent.getAction());
            assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    /**
     * The string is the value of AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE.
     */
    private void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", Process.myUid(), app.getPackageName(), mode);
    }
}

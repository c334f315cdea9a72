/*
 * Context helpers for sharing a file, opening the reader screen and obtaining storage access. On
 * Android 11 and later, access means all-files access granted in system settings. On earlier
 * versions it means both the read and write external storage permissions, requested through
 * Dexter. Request_Permission calls back only when access is already held or has just been granted.
 * CheckAppPermissionGranted reads the same state without asking.
 */
package com.sollalor.pdf.scanner.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.core.pdf.reader.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import core.pdf.ads_activity.GoToOpenFileActivity
import core.pdf.app_activity.PDFActivity

import java.io.File

/**
 * Request code shared by every settings screen these helpers start, so the activity can pick out
 * those results in onActivityResult.
 */
val PDF_PERMISSION: Int = 1012


/**
 * Shares one file through ACTION_SEND with any MIME type. The content URI comes from the
 * FileProvider whose authority is the package name plus ".provider", and getUriForFile throws if
 * the file lies outside that provider's configured paths.
 */
fun Context.startFileShareIntent(filePath : String){
    val intent = Intent(Intent.ACTION_SEND)
    intent.setType("*/*")
    // Assigning flags replaces any earlier value, so the addFlags calls must come after it. The
    // read grant lets the receiving app open the content URI.
    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // NEW_TASK allows the start from a Context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing file from the PDF Reader")
    intent.putExtra(Intent.EXTRA_TEXT, "Sharing file with some description")

    val fileUri = FileProvider.getUriForFile(
        applicationContext,
        applicationContext.packageName + ".provider",
        File(filePath)
    )

    intent.putExtra(Intent.EXTRA_STREAM, fileUri)
    startActivity(intent)
}

/**
 * Picks the access model by SDK level and calls back with true once access is held. No path passes
 * false; a refusal leads to a dialog or a settings screen instead.
 */
fun Context.Request_Permission(
    activity: AppCompatActivity,
    callback: (Any?) -> (Unit),
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            // The callback is never invoked on this path. The outcome arrives in the activity's
            // onActivityResult with PDF_PERMISSION.
            showDialogConfirmRequest(activity) {
                try {
                    // Opens this app's own all-files access page, which is selected by the package
                    // URI set below.
                    val i = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    i.addCategory(Intent.CATEGORY_DEFAULT)
                    i.setData(Uri.fromParts("package", packageName, null))
                    activity.startActivityForResult(i, PDF_PERMISSION)
                } catch (e: Exception) {
                    // Used when this app's all-files settings screen cannot be started. This opens
                    // the all-files access list, which takes no package, with the same request code.
                    val i = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    i.addCategory(Intent.CATEGORY_DEFAULT)
                    activity.startActivityForResult(i, PDF_PERMISSION)
                }
            }
        } else {
            callback.invoke(true)
        }
    } else {
        // Both permissions must already be granted. If only one is held, the full request below
        // runs.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            callback.invoke(true)
        } else {
            // Both permissions are requested together, and their results come back in a single
            // report.
            Dexter
                .withContext(this)
                .withPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // The callback fires only when every permission is granted. On denial the
                        // dialog is shown, and after OK the whole check restarts from the top; once
                        // the system no longer asks (permanently denied), OK opens the app's
                        // settings instead, whose result comes back with PDF_PERMISSION.
                        if (report!!.areAllPermissionsGranted()) {

                            callback.invoke(true)

                        } else {
                            showDialogConfirmRequest(activity) {
                                if (report.isAnyPermissionPermanentlyDenied) {
                                    activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", packageName, null)), PDF_PERMISSION)
                                } else {
                                    this@Request_Permission.Request_Permission(activity, callback)
                                }
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        requests: MutableList<PermissionRequest>?,
                        token: PermissionToken?,
                    ) {
                        // Continuing the token lets the request go on to the system prompt without
                        // showing a rationale of its own.
                        token?.continuePermissionRequest()
                    }


                }).check()
        }
    }
}

/**
 * Applies the same rules as Request_Permission but never prompts or opens settings.
 */
fun Context.CheckAppPermissionGranted(callback: (Boolean) -> (Unit)) {
    // Calls back exactly once, synchronously, with the current access state.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        if (!Environment.isExternalStorageManager()) {
            callback(false)
        } else {
            callback(true)
        }

    } else if (ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        callback(true)
    } else {
        callback(false)
    }
}

/**
 * The dialog cannot be dismissed with back or an outside tap, and its only button is OK. The sole
 * way out is therefore OK, which dismisses the dialog and then runs callback.
 */
fun showDialogConfirmRequest(activity: AppCompatActivity, callback: () -> (Unit)) {
    AlertDialog.Builder(activity)
        .setTitle(activity.getString(R.string.permission_request))
        .setMessage(activity.getString(R.string.permission_request_details))
        .setCancelable(false)

        .setPositiveButton(
            activity.getString(android.R.string.ok)
        ) { di, which ->
            di.dismiss()
            callback.invoke()
        }
        .create()
        .show()
}

/**
 * Starts GoToOpenFileActivity rather than PDFActivity directly, passing the path under
 * PDFActivity's extra key.
 */
fun Context.openReader(path: String) {
    startActivity(Intent(this, GoToOpenFileActivity::class.java).putExtra(PDFActivity.EXTRA_PDF_PATH, path))
}

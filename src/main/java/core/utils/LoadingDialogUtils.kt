/*
 * Keeps at most one loading dialog in a static field. showLoading always hides the previous dialog
 * before making a new one. hideLoading clears the field before dismissing, so a failed dismiss
 * leaves no stale dialog behind.
 */
package core.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar

/**
 * One small loading dialog over an activity, e.g. while an app-open ad covers the screen.
 */
object LoadingDialogUtils {
    private var dialog: Dialog? = null

    /**
     * Shows a non-cancelable loading dialog, replacing one already shown.
     */
    fun showLoading(activity: Activity) {
        hideLoading()
        // No dialog is made for a finishing activity, and the earlier hideLoading has already left
        // the field null.
        if (activity.isFinishing) return
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity).apply { setPadding(48, 48, 48, 48) })
            setCancelable(false)
            show()
        }
    }

    /**
     * Dismisses the dialog if one is shown; its activity may already be gone.
     */
    fun hideLoading() {
        val shown = dialog ?: return
        dialog = null
        try {
            if (shown.isShowing) shown.dismiss()
        } catch (e: IllegalArgumentException) {
            Debug.elog("hideLoading", e.message)
        }
    }
}

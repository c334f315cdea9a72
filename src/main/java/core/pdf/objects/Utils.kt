/*
 * Finds the root folders of storage volumes by comparing the app's external files folders with the
 * primary external storage path. A first pass takes the app-specific suffix from the folder under
 * the primary root. A second pass cuts that suffix off each folder to get its volume root. When
 * nothing matches, the primary external storage folder is returned on its own.
 */
package core.pdf.objects

import android.content.Context
import android.os.Environment
import java.io.File

object Utils {
    fun getAllStorageLocations(context: Context): List<File> {
        val out: MutableList<File> = ArrayList()
        val external = Environment.getExternalStorageDirectory()
        val path = external.absolutePath
        var mount: String? = null
        // A null entry throws inside either try block below and is skipped after its stack trace
        // is printed.
        val externalFilesDirs = context.getExternalFilesDirs(null)

        // Find external path
        for (f in externalFilesDirs) {
            try {
                val currentPath: String = f.absolutePath
                if (currentPath.startsWith(path)) {
                    // For example, root /storage/emulated/0 and folder
                    // /storage/emulated/0/Android/data/x/files give mount /Android/data/x/files.
                    mount = currentPath.substring(path.length)
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Collect the storage roots that contain the same app-specific suffix
        if (mount != null) {
            for (f in externalFilesDirs) {
                try {
                    val currentPath = f.absolutePath
                    // With that mount, /storage/ABCD-1234/Android/data/x/files yields root
                    // /storage/ABCD-1234; lastIndexOf cuts at the last occurrence.
                    val index: Int = currentPath.lastIndexOf(mount)
                    if (index > -1) {
                        out.add(File(currentPath.substring(0, index)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Stop search and return internal storage
        if (out.size == 0) {
            // The fallback makes sure the list always has at least one entry.
            out.add(external)
        }

        return out
    }
}

/*
 * Saves an image file into the shared Pictures album and returns a uri for the saved copy. From
 * Android Q up, it inserts a MediaStore entry under a relative path and streams the file into it.
 * Below Q, it copies the file into the public Pictures folder and asks the media scanner to index
 * it. Any exception during the copy gives null.
 */
package com.garteria

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream

/**
 * Copies this image file into the shared Pictures/[dirName] album as [fileName] and returns its
 * uri, or null when the copy fails.
 */
fun File.copyToAlbum(context: Context, fileName: String, dirName: String): Uri? {
    // A missing source returns null before any MediaStore entry or folder is created.
    if (!exists()) return null
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                // Always recorded as PNG, whatever the file actually contains.
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/$dirName")
            }
            // insert returns null when the entry cannot be created, and the function then returns
            // null as well.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            // Both streams are closed by use; if no output stream opens, nothing is copied but the
            // uri is still returned.
            context.contentResolver.openOutputStream(uri)?.use { out -> FileInputStream(this).use { it.copyTo(out) } }
            uri
        } else {
            @Suppress("DEPRECATION")
            val dir = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), dirName)
            // The result of mkdirs is ignored; if the folder cannot be made, copyTo throws and the
            // catch returns null.
            dir.mkdirs()
            // overwrite true replaces an existing file of the same name in the album.
            val target = copyTo(File(dir, fileName), true)
            val uri = Uri.fromFile(target)
            @Suppress("DEPRECATION")
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            uri
        }
    } catch (e: Exception) {
        // Every failure, including a failed write, ends here as a logged stack trace and a null
        // result.
        e.printStackTrace()
        null
    }
}

package com.calnetec.app.core

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Camera shots, written to a private cache folder and handed to the camera app as content URIs.
 */
object Shot {
    private const val DIR = "shots"

    private var count = 0

    /** Only file names that [fresh] can produce. */
    private val name = Regex("""^shot-[0-9a-z]{1,40}\.jpg$""")

    private fun authority(ctx: Context) = ctx.packageName + ".shots"

    private fun dir(ctx: Context): File = File(ctx.cacheDir, DIR).apply { mkdirs() }

    /** A new output URI, unique through the time and a running count. */
    @Synchronized
    fun fresh(ctx: Context): Uri {
        count = count.inc()
        val n = System.currentTimeMillis().toString(36) + count.toString(36)
        return Uri.parse("content://${authority(ctx)}/shot-$n.jpg")
    }

    /** The file behind [uri], only if the URI is one of ours. */
    fun file(ctx: Context, uri: Uri): File? {
        if (uri.authority != authority(ctx)) return null
        if (uri.pathSegments.size != 1) return null
        val leaf = uri.lastPathSegment ?: return null
        if (!name.matches(leaf)) return null
        return File(dir(ctx), leaf)
    }

    /** Camera intent that writes its picture to [uri]. */
    fun intent(uri: Uri): Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
        putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // ClipData carries the URI grant to the camera app.
        clipData = ClipData.newRawUri("", uri)
        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** True once something has been written to [uri]. */
    fun taken(ctx: Context, uri: Uri): Boolean = (file(ctx, uri)?.length() ?: 0L) > 0L

    /** Deletes the shot behind [uri], if any. */
    fun drop(ctx: Context, uri: Uri) {
        try {
            file(ctx, uri)?.delete()

        } catch (_: Exception) {  }
    }

    /** Deletes all shots. */
    fun clear(ctx: Context) {
        try { dir(ctx).listFiles()?.forEach { it.delete() } } catch (_: Exception) {}
    }
}

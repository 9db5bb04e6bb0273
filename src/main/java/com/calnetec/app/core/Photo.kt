/*
 * Re-encodes a photo in three passes through the open lambda: bounds only, a sampled decode, and
 * an EXIF read. Each pass reopens the source, so the lambda must hand back a fresh stream every
 * time. It is called again on the content URI, or wraps the same bytes anew. One matrix then
 * applies the scale and the rotation, and the result is compressed as JPEG at quality 90.
 */
package com.calnetec.app.core

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.io.use
import kotlin.math.max

/** Re-encodes a photo as JPEG with its longest side at most SIDE, turned upright per EXIF.
 * Decodes with inSampleSize so the full-resolution bitmap is never allocated. */
object Photo {
    private const val SIDE = 1600

    /** JPEG from [uri], scaled and turned upright; null on any failure. */
    fun ready(cr: ContentResolver, uri: Uri): ByteArray? =
        made { cr.openInputStream(uri) }

    /** Same treatment for JPEG bytes already in hand. */
    fun ready(jpeg: ByteArray): ByteArray? = made { ByteArrayInputStream(jpeg) }

    private fun made(open: () -> InputStream?): ByteArray? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // This return leaves made itself, so unreadable or non-image input yields null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var s = 1
        // s doubles while half the long side still reaches SIDE. For 4000 px, 4000/2 = 2000
        // reaches 1600, so s becomes 2. Then 4000/4 = 1000 stops the loop, and the decode comes
        // out about 2000 px.
        while (max(bounds.outWidth, bounds.outHeight) / (s * 2) >= SIDE) s *= 2
        val small = open()?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = s })
        } ?: return null
        val turn = turnOf(open)

        val longest = max(small.width, small.height)
        val out = if (longest > SIDE || turn != 0) {
            val m = Matrix()
            // A 2000 px long side is scaled by 0.8 to 1600.
            if (longest > SIDE) m.postScale(SIDE.toFloat() / longest, SIDE.toFloat() / longest)
            if (turn != 0) m.postRotate(turn.toFloat())
            // The source bitmap is recycled only when createBitmap returned a new object.
            Bitmap.createBitmap(small, 0, 0, small.width, small.height, m, true)
                .also { if (it !== small) small.recycle() }
        } else {
            small
        }
        ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            .toByteArray().also { out.recycle() }
    }.getOrNull()

    private fun turnOf(open: () -> InputStream?): Int = runCatching {
        // A missing Orientation tag counts as 1, which gives 0. Mirrored or unknown values and any
        // failure also give 0.
        val o = open()?.use { ExifInterface(it).getAttributeInt("Orientation", 1) } ?: return 0
        when (o) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }.getOrDefault(0)
}

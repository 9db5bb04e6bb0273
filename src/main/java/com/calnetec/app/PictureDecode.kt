package com.calnetec.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory

// A failed decode gives null instead of throwing.
internal class PictureDecode(private val bytes: ByteArray) : () -> Bitmap? {
    override fun invoke(): Bitmap? =
        try {
            // Undecodable bytes give null; the catch also covers out-of-memory errors.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (_: Throwable) {
            null
        }
}

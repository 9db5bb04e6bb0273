package com.calnetec.app.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes the side's draft picture at half size; null when there is none or it can't be decoded. */
internal class JudgeBitmapLoader(
    private val screen: Screen,
    private val of: Pictures.Of,
    private val name: String,
) : () -> Bitmap? {
    override fun invoke(): Bitmap? = Drafts.picture(screen.act, of.slot(name))?.let {
        // inSampleSize 2 halves each side, so 4000×3000 decodes to 2000×1500; decode failure
        // becomes null.
        runCatching { BitmapFactory.decodeByteArray(it, 0, it.size, BitmapFactory.Options().apply { inSampleSize = 2 }) }.getOrNull()
    }
}

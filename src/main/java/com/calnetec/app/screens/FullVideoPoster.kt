/*
 * Wraps a lens and a clip as a function that yields lens.poster(clip), which may be null.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import com.calnetec.app.core.Lens
import java.io.File

internal class FullVideoPoster(private val lens: Lens, private val clip: File) : () -> Bitmap? {
    override fun invoke() = lens.poster(clip)
}

package com.calnetec.app.screens

import android.widget.ImageView

/** Shows the decoded thumbnail, if any. */
internal class TileSetThumb(private val thumb: ImageView) : (android.graphics.Bitmap?) -> Unit {
    /**
     * A null bitmap keeps the thumbnail's current image.
     */
    override fun invoke(it: android.graphics.Bitmap?) { it?.let(thumb::setImageBitmap) }
}

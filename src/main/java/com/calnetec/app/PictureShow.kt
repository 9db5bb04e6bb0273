/*
 * Shows a decoded bitmap; a null, as from a failed PictureDecode, leaves the view as it was.
 */
package com.calnetec.app

import android.graphics.Bitmap
import android.widget.ImageView

internal class PictureShow(private val view: ImageView) : (Bitmap?) -> Unit {
    override fun invoke(it: Bitmap?) {
        if (it != null) view.setImageBitmap(it)
    }
}

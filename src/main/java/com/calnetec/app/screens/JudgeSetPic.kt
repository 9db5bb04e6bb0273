/*
 * Puts a decoded bitmap into the image view; a null leaves the current image unchanged.
 */
package com.calnetec.app.screens

import android.widget.ImageView

/** Shows the decoded picture, if any. */
internal class JudgeSetPic(private val pic: ImageView) : (android.graphics.Bitmap?) -> Unit {
    override fun invoke(it: android.graphics.Bitmap?) {
        it?.let { b ->
            pic.setImageBitmap(b)
        }
    }
}

/*
 * Handles a finished poster. It stores the bitmap, turns video off through the shared lens cell,
 * then moves the screen to review and redraws.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import com.calnetec.app.core.Lens
import com.calnetec.app.screens.Full.videoOff
import kotlin.jvm.internal.Ref

internal class FullVideoPosterDone(private val lensRef: Ref.ObjectRef<Lens?>, private val lens: Lens, private val poster: Ref.ObjectRef<Bitmap?>, private val state: Ref.ObjectRef<String>, private val word: Ref.ObjectRef<String>, private val draw: Ref.ObjectRef<() -> Unit>) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        // Ignore a poster from a camera that is no longer the current one
        if (lensRef.element !== lens) return
        poster.element = bmp
        videoOff(lensRef)
        // State and word are set before draw so the redraw sees them. An unset draw throws, the
        // same way a lateinit property would.
        state.element = "review"; word.element = ""; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }
}

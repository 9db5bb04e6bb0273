package com.calnetec.app.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import java.io.File

/** A camera: preview view, still shots, video recording and torch control. */
interface Lens {

    /** Outcome of opening the camera. */
    enum class Problem { NONE, BUSY, FAILED }

    fun open(front: Boolean, done: (Problem?) -> Unit)
    fun close()
    fun light(on: Boolean)
    /** Turns the torch on when it is off and off when it is on. */
    fun flipTorch()

    fun shoot(done: (ByteArray?) -> Unit)
    fun stop(done: (Boolean) -> Unit)
    /** Ends the clip in progress the way a reached limit does: the full callback of record runs. */
    fun stopRecord()
    fun poster(file: File): Bitmap?
    fun record(file: File, seconds: Int, started: (Boolean) -> Unit, full: () -> Unit)

    val torch: Boolean
    val shape: Float
    val view: View

    /**
     * The factory is volatile, so a replacement set on one thread is seen by the next call on
     * another. Lenses made earlier keep their implementation.
     */
    companion object {
        /** Factory for the camera implementation; replaceable, defaults to [Camera1]. */
        @Volatile
        var make: (Context) -> Lens = { Camera1(it) }
    }
}

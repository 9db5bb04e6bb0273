package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import java.io.File

import kotlin.jvm.internal.Ref

/** دوربین بسته می‌شود و فایل ویدئو، جز در حالت ارسال، پاک می‌شود. */
internal class VideoStopAndClean(
    private val state: Ref.ObjectRef<String>,
    private val clip: File,
    private val lens: Ref.ObjectRef<Lens?>,
) : () -> Unit {
    override fun invoke() {
            // The camera is closed first, whatever the state.
            Full.videoOff(lens)
            // The clip is kept only in "send"; any other state deletes it.
            if (state.element != "send") clip.delete()
    }
}

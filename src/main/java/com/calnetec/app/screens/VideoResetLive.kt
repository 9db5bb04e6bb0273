/*
 * Returns the capture flow to idle when the state is "live", "count" or "rec", and does nothing in
 * any other state.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import java.io.File

import kotlin.jvm.internal.Ref

class VideoResetLive(
    private val state: Ref.ObjectRef<String>,
    private val began: Ref.LongRef,
    private val counted: Ref.LongRef,
    private val clip: File,
    private val word: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val lens: Ref.ObjectRef<Lens>,
) : () -> Unit {
  override fun invoke() {
    if (state.element == "live" || state.element == "count" || state.element == "rec") {
      // This must be read before the timers are zeroed. If either timer is set, the message asks
      // for the camera again; a plain "live" state with both at zero leaves the message blank.
      val wasCapturing = began.element > 0L || counted.element > 0L
      Full.videoOff(lens)
      clip.delete()
      state.element = "idle"
      word.element =
          if (wasCapturing) "ضبط نیمه‌کاره ماند؛ دوربین را دوباره روشن کنید." else ""
      began.element = 0L
      counted.element = 0L
      draw.element.invoke()
    }
  }
}

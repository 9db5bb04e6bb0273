/*
 * Answers whether an abort request was handled, based on the shared state string. While sending,
 * it only shows a message through activity.say. While counting or recording, it discards the
 * capture and resets the state to "idle". Any other state returns false.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens

import java.io.File

import kotlin.jvm.internal.Ref

class VideoAbortCheck(
    private val state: Ref.ObjectRef<String>,
    private val activity: MainActivity,
    private val clip: File,
    private val began: Ref.LongRef,
    private val counted: Ref.LongRef,
    private val word: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val lens: Ref.ObjectRef<Lens>,
) : () -> Boolean {
  override fun invoke(): Boolean =
    when (state.element) {
      "send" -> {
        activity.say("در حال ارسال ویدئو…")
        true
      }
      "count", "rec" -> {
        Full.videoOff(lens)
        clip.delete()
        state.element = "idle"
        began.element = 0L
        counted.element = 0L
        word.element = "ضبط لغو شد."
        // Redraw runs last, so it reads the already reset state, timers and message.
        draw.element.invoke()
        true
      }
      else -> false
    }
}

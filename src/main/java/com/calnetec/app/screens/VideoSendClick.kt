/*
 * Wraps Full.videoSend as a (View) -> Unit click listener, holding the fifteen values that call
 * needs as fields.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import com.calnetec.app.MainActivity
import com.calnetec.app.ui.FaceOval

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Send handler that passes every shared Ref to Full.videoSend unchanged. The argument order must
 * match that call's parameters.
 */
class VideoSendClick(
    private val state: Ref.ObjectRef<String>,
    private val progress: Ref.IntRef,
    private val word: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val token: Ref.ObjectRef<String?>,
    private val activity: MainActivity,
    private val clip: File,
    private val screen: Screen,
    private val clock: Ref.ObjectRef<TextView?>,
    private val oval: Ref.ObjectRef<FaceOval?>,
    private val next: String,
    private val poster: Ref.ObjectRef<Bitmap?>,
    private val bad: Ref.BooleanRef,
    private val sentence: Ref.ObjectRef<String?>,
    private val need: Ref.ObjectRef<String>,
) : (View) -> Unit {
  /**
   * The clicked View is ignored, so one instance can serve any view, and each click sends using
   * the Refs' current contents.
   */
  override fun invoke(it: View) {
    Full.videoSend(
      state,
      progress,
      word,
      draw,
      token,
      activity,
      clip,
      screen,
      clock,
      oval,
      next,
      poster,
      bad,
      sentence,
      need,
    )
  }
}

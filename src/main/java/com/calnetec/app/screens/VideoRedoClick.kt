/*
 * Retakes a video when a view is clicked, repeating the steps of VideoDock's retake button. It
 * drops the clip and poster, keeps or renews the sentence through Full.videoFresh, and then
 * restarts through Full.videoTurnOn. All state lives in the shared Ref holders, so the clicked
 * View itself is never read.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.view.View

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens

import java.io.File

import kotlin.jvm.internal.Ref

class VideoRedoClick(
    private val clip: File,
    private val poster: Ref.ObjectRef<Bitmap?>,
    private val word: Ref.ObjectRef<String>,
    private val token: Ref.ObjectRef<String>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val sentence: Ref.ObjectRef<String>,
    private val need: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val activity: MainActivity,
    private val problem: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val state: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val asking: Ref.BooleanRef,
    private val min: Ref.IntRef,
    private val forGood: Ref.BooleanRef,
) : (View) -> Unit {
  override fun invoke(it: View) {
    clip.delete()
    // Clearing the poster together with the clip leaves no preview of the discarded take.
    poster.element = null
    // Re-read the same sentence while its token is still valid;
    // otherwise ask for a new one.
    if (Full.videoFresh(token, max, ttl, given)) {
      word.element = "همان جمله را دوباره بخوانید."
    } else {
      Full.videoNeedNew(token, sentence, need, "")
    }
    // The refs go in the order that Full.videoTurnOn declares, the same order VideoDock uses.
    Full.videoTurnOn(
      screen,
      activity,
      problem,
      lens,
      state,
      draw,
      paint,
      token,
      max,
      ttl,
      given,
      asking,
      need,
      word,
      sentence,
      min,
      forGood,
    )
  }
}

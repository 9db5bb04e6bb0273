/*
 * Fills a dock row with a retake button and a send button, and wires each one to helpers on Full.
 * Every field is a Ref shared with the rest of the video flow, so writes made here are visible to
 * every other holder of the same Ref. The retake path discards the clip and poster. It then keeps
 * or replaces the sentence depending on Full.videoFresh and restarts through Full.videoTurnOn. The
 * send path hands the clip and its surrounding state to Full.videoSend.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.FaceOval
import com.calnetec.app.ui.button

import java.io.File

import kotlin.jvm.internal.Ref

class VideoDock(
    private val clip: File,
    private val poster: Ref.ObjectRef<Bitmap?>,
    private val word: Ref.ObjectRef<String>,
    private val token: Ref.ObjectRef<String?>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val sentence: Ref.ObjectRef<String?>,
    private val need: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val activity: MainActivity,
    private val problem: Ref.ObjectRef<String?>,
    private val lens: Ref.ObjectRef<Lens>,
    private val state: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val asking: Ref.BooleanRef,
    private val min: Ref.IntRef,
    private val forGood: Ref.BooleanRef,
    private val progress: Ref.IntRef,
    private val clock: Ref.ObjectRef<TextView?>,
    private val oval: Ref.ObjectRef<FaceOval?>,
    private val next: String,
    private val bad: Ref.BooleanRef,
) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    // Retake and send buttons for a recorded clip.
    button(
        dock,
        "ضبط دوباره",
        Btn.LINE,
        icon = "redo",
    ) {
      // The old file and its poster are cleared before anything restarts, so nothing from the
      // discarded take remains.
      clip.delete()
      poster.element = null
      // Re-read the same sentence while its token is still valid;
      // otherwise ask for a new one.
      if (Full.videoFresh(token, max, ttl, given)) {
        word.element = "همان جمله را دوباره بخوانید."
      } else {
        Full.videoNeedNew(token, sentence, need, "")
      }
      // Called in both branches, after the message or the sentence refs have been updated.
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
    // The send button gets zero width and weight 1.3, so its width comes from its weighted share
    // of the row's leftover space.
    button(
        dock,
        "ارسال ویدئو",
        Btn.GREEN,
        icon = "send",
        ) {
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
        .layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.3f)
  }
}

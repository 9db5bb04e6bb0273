/*
 * Builds the video shutter dock: a centered Shutter button inside a FrameLayout, with a small
 * muted caption below it. The button's click acts on the shared state string, which moves among
 * count, live and rec. Every field is a Ref shared with the rest of the screen, so writes here are
 * seen by the paint and draw callbacks. paint runs after each state change, and once more at the
 * end, so the button and caption show the current state.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.text

import java.io.File

import kotlin.jvm.internal.Ref

internal class ShutterDock(
    private val look: Look,
    private val shutter: Ref.ObjectRef<Shutter?>,
    private val cap: Ref.ObjectRef<TextView?>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val state: Ref.ObjectRef<String>,
    private val counted: Ref.LongRef,
    private val word: Ref.ObjectRef<String>,
    private val count: Ref.ObjectRef<TextView?>,
    private val began: Ref.LongRef,
    private val min: Ref.IntRef,
    private val act: MainActivity,
    private val token: Ref.ObjectRef<String>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val sentence: Ref.ObjectRef<String>,
    private val need: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val ending: Ref.BooleanRef,
    private val clip: File,
    private val bad: Ref.BooleanRef,
    private val poster: Ref.ObjectRef<Bitmap?>,
    private val draw: Ref.ObjectRef<() -> Unit>,
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        val ring = FrameLayout(dock.context)
        // The Shutter is published through the shutter ref so code outside this dock can reach it.
        shutter.element = Shutter(dock.context, look.track, look.acc).apply {
            setOnClickListener {
                when (state.element) {
                    "count" -> { // لغو شمارش
                        // counted holds the countdown start time, and setting it to 0 clears it.
                        state.element = "live"
                        counted.element = 0L
                        paint.element.invoke()
                    }
                    "live" -> { // شروع شمارش
                        // A countdown starts only when Full.videoFresh accepts the token, max, ttl
                        // and given refs. Otherwise Full.videoNeedNew is called with an empty
                        // string and state stays live.
                        if (Full.videoFresh(token, max, ttl, given)) {
                            state.element = "count"
                            counted.element = SystemClock.elapsedRealtime()
                            word.element = ""
                            count.element?.text = "3"
                        } else {
                            Full.videoNeedNew(token, sentence, need, "")
                        }
                        paint.element.invoke()
                    }
                    "rec" -> { // پایان ضبط
                        // secs is whole seconds since began, truncated by integer division, so
                        // 7900 ms gives 7. A began of 0 or less gives 0.
                        val secs =
                            if (began.element > 0)
                                (SystemClock.elapsedRealtime() - began.element) / 1000
                            else 0L
                        // A take shorter than min keeps recording. The user is told the minimum,
                        // and the click returns without calling Full.videoRecorded.
                        if (secs < min.element) {
                            act.say("دست‌کم ${min.element} ثانیه ضبط کنید؛ جمله را کامل بخوانید.")
                            return@setOnClickListener
                        }
                        Full.videoRecorded(lens,
                            ending,
                            began,
                            clip,
                            state,
                            word,
                            bad,
                            paint,
                            act,
                            poster,
                            draw)
                    }
                }
            }
        }
        ring.addView(shutter.element, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        dock.addView(ring, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        cap.element = dock.text("",
            12f,
            look.mut,
            center = true,
            modify = TextPaddingSetter)
        // Runs paint once so the new caption and shutter reflect the current state.
        paint.element.invoke()
    }
}

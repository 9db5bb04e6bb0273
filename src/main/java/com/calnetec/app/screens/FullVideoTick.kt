/*
 * Advances the video screen by one tick, chosen by the state string. In count it shows a
 * three-second countdown and then starts recording. In rec it updates the clock and the oval fill,
 * and ends the clip once it runs past the limit. In live it asks for a new token when the current
 * one is stale. Any other state does nothing.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.os.SystemClock
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.core.LensMath
import com.calnetec.app.screens.Full.videoFresh
import com.calnetec.app.screens.Full.videoNeedNew
import com.calnetec.app.screens.Full.videoRecord
import com.calnetec.app.screens.Full.videoRecorded
import com.calnetec.app.ui.FaceOval
import java.io.File
import kotlin.jvm.internal.Ref

internal class FullVideoTick(private val state: Ref.ObjectRef<String>, private val counted: Ref.LongRef, private val count: Ref.ObjectRef<TextView?>, private val began: Ref.LongRef, private val clock: Ref.ObjectRef<TextView?>, private val oval: Ref.ObjectRef<FaceOval?>, private val max: Ref.IntRef, private val token: Ref.ObjectRef<String>, private val asking: Ref.BooleanRef, private val paint: Ref.ObjectRef<() -> Unit>,
    private val lens: Ref.ObjectRef<Lens?>, private val word: Ref.ObjectRef<String>, private val clip: File,
    private val ttl: Ref.IntRef, private val given: Ref.LongRef, private val sentence: Ref.ObjectRef<String>, private val need: Ref.ObjectRef<String>,
    private val bad: Ref.BooleanRef, private val ending: Ref.BooleanRef,
    private val act: MainActivity, private val poster: Ref.ObjectRef<Bitmap?>,
    private val draw: Ref.ObjectRef<() -> Unit>) : () -> Boolean {
    override fun invoke(): Boolean {
        val now = SystemClock.elapsedRealtime()
        when (state.element) {
            "count" -> {
                // Whole seconds are floored. At 1,500 ms after counted, left is 3 - 1 = 2; at
                // 3,000 ms, left reaches 0.
                val left = 3 - ((now - counted.element) / 1000)
                if (left <= 0) {
                    // State is set to live before videoRecord runs, so that call receives the cell
                    // already holding live.
                    counted.element = 0L
                    state.element = "live"
                    videoRecord(lens, paint, state, word, began, clip, max, token, ttl, given, sentence, need, bad, ending, act, poster, draw)
                } else count.element?.text = left.toString()
            }

            "rec" -> if (began.element > 0L) {
                val sec = (now - began.element) / 1000
                clock.element?.text = LensMath.clock(sec)
                // With max 30, 15 s elapsed gives a share of 0.5. The clamp holds the share at 1
                // once time passes the limit.
                oval.element?.share = ((now - began.element) / 1000f / max.element).coerceIn(0f, 1f)
                // Stop once the clip runs two seconds past the limit
                if (sec >= max.element + 2) videoRecorded(lens, ending, began, clip, state, word, bad, paint, act, poster, draw)
            }

            "live" -> if (token.element.isNotEmpty() && !asking.element && !videoFresh(token, max, ttl, given)) {
                videoNeedNew(token, sentence, need, "")
                (paint.element ?: throw UninitializedPropertyAccessException("lateinit property paint has not been initialized"))()
            }
        }
        // The result is true in every state.
        return true
    }
}

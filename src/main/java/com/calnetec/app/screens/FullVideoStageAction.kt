/*
 * Packages every shared Ref cell of the full video flow into one action that, when run, hands a
 * new VideoStage to screen.stage. These cells hold the views, lens, state strings, timing longs
 * and flags that the tick, poster and progress callbacks also read and write. As a result, the
 * stage built here and those callbacks work on a single set of state. The clip file and the next
 * string stay fixed for each instance.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.FaceOval
import com.calnetec.app.ui.Shutter
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Only screen, act, clip and next are plain values. Every other parameter is a Ref cell shared
 * with other callbacks.
 */
internal class FullVideoStageAction(private val screen: Screen, private val act: MainActivity, private val card: Ref.ObjectRef<LinearLayout?>, private val line: Ref.ObjectRef<TextView?>, private val clock: Ref.ObjectRef<TextView?>, private val count: Ref.ObjectRef<TextView?>, private val cap: Ref.ObjectRef<TextView?>, private val oval: Ref.ObjectRef<FaceOval?>, private val shutter: Ref.ObjectRef<Shutter?>, private val state: Ref.ObjectRef<String>, private val lens: Ref.ObjectRef<Lens?>, private val problem: Ref.ObjectRef<String>, private val paint: Ref.ObjectRef<() -> Unit>, private val clip: File, private val began: Ref.LongRef, private val counted: Ref.LongRef,
    private val word: Ref.ObjectRef<String>, private val draw: Ref.ObjectRef<() -> Unit>, private val poster: Ref.ObjectRef<Bitmap?>, private val forGood: Ref.BooleanRef, private val token: Ref.ObjectRef<String>,
    private val max: Ref.IntRef, private val ttl: Ref.IntRef, private val given: Ref.LongRef,
    private val asking: Ref.BooleanRef, private val need: Ref.ObjectRef<String>, private val sentence: Ref.ObjectRef<String>,
    private val min: Ref.IntRef, private val ending: Ref.BooleanRef, private val bad: Ref.BooleanRef, private val progress: Ref.IntRef, private val next: String) : () -> Unit {
    override fun invoke() {
        // Each call builds a fresh VideoStage over the same Ref cells, so state changed
        // in one stage carries into the next.
        screen.stage { VideoStage(act, card, line, clock, count, cap, oval, shutter, state, lens, problem, paint, clip, began, counted, word, draw, poster, forGood, screen, token, max, ttl, given, asking, need, sentence, min, ending, bad, progress, next)(this) }
    }
}

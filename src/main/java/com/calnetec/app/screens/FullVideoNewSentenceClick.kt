/*
 * Acts as a click handler that ignores the clicked view and forwards the activity and its eleven
 * Ref holders to Full.videoGetSentence.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef
import kotlin.jvm.internal.Ref.ObjectRef

internal class FullVideoNewSentenceClick(
    private val asking: BooleanRef, private val need: ObjectRef<String>, private val word: ObjectRef<String>,
    private val paint: ObjectRef<() -> Unit>, private val act: MainActivity, private val token: ObjectRef<String>,
    private val sentence: ObjectRef<String>, private val given: LongRef, private val max: IntRef,
    private val min: IntRef, private val ttl: IntRef, private val lens: ObjectRef<Lens?>,
) : (View) -> Unit {
    /**
     * The Ref holders themselves are passed, not their current values, so the call sees whatever
     * they hold at click time, and any change it makes to them is seen by every other holder of
     * the same refs.
     */
    override fun invoke(it: View) = Full.videoGetSentence(
        asking, need, word, paint, act, token, sentence, given, max, min, ttl, lens,
    )
}

/*
 * Click handler for the camera button that passes the screen, the activity and every Ref it holds
 * straight to Full.videoTurnOn. It does nothing else. Because it holds Refs rather than values,
 * the call sees the problem, token, state and other fields as they are at click time, not as they
 * were when the handler was built.
 */
package com.calnetec.app.screens

import android.view.View

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens

import kotlin.jvm.internal.Ref

internal class VideoCameraClick(
    private val screen: Screen,
    private val act: MainActivity,
    private val problem: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val state: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val token: Ref.ObjectRef<String?>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val asking: Ref.BooleanRef,
    private val need: Ref.ObjectRef<String?>,
    private val word: Ref.ObjectRef<String>,
    private val sentence: Ref.ObjectRef<String?>,
    private val min: Ref.IntRef,
    private val forGood: Ref.BooleanRef,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        Full.videoTurnOn(screen,
            act,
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
            forGood)
    }
}

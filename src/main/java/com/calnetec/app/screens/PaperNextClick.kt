package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref

internal class PaperNextClick(
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {
    override fun invoke(it: View) {
            // Passes the shared refs themselves, so any change Legal.requestTo makes is seen by
            // the other handlers.
            Legal.requestTo(step, paper, refused, draw, 5)
        }
}

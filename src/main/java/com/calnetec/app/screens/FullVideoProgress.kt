/*
 * Turns a percentage callback into posted UI updates: the stored progress, the clock text and the
 * oval's fill share.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.FaceOval
import kotlin.jvm.internal.Ref

internal class FullVideoProgress(private val screen: Screen, private val progress: Ref.IntRef, private val clock: Ref.ObjectRef<TextView?>, private val oval: Ref.ObjectRef<FaceOval?>) : (Int) -> Unit {
    override fun invoke(pct: Int) {
        // Update the views on the UI thread
        screen.root.post {
            progress.element = pct
            clock.element?.text = "$pct%"
            // The percent becomes a fraction, so 45 gives 0.45.
            oval.element?.share = pct / 100f
        }
    }
}

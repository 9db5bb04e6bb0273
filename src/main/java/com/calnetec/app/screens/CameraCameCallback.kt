package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Function reference forwarding the received name to [Full.docsCame]. */
class CameraCameCallback(
    private val at: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (String) -> Unit {
    /**
     * p0 is passed through unchanged as the third argument to docsCame.
     */
    override fun invoke(p0: String) { Full.docsCame(at, draw, p0) }
}

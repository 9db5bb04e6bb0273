/*
 * Handles a document-kind choice by updating the shared kind state.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Kind picked → update kind, clear refused, redraw; ignored while sending. */
class KindPickedAction(
    private val sending: Ref.BooleanRef,
    private val kind: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (String) -> Unit {
    /**
     * Ignored while sending, and each pick resets refused to empty, then runs draw, which throws
     * if unset.
     */
    override fun invoke(k: String) { if (!sending.element) { kind.element = k; refused.element = ""; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))() } }
}

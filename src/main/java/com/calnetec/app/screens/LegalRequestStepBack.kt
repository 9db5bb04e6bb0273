/*
 * Builds a back handler that moves one request step back through Legal.requestTo and reports
 * whether it moved.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

private fun LegalRequestStepBack(
    step: Ref.IntRef,
    paper: Ref.ObjectRef<String>,
    refused: Ref.ObjectRef<String>,
    draw: Ref.ObjectRef<(() -> Unit)?>
): () -> Boolean = {
    val s = step.element
    if (s > 0) {
        // For example, at step 2 this moves to step 1. At step 0 it returns false and leaves the
        // state unchanged.
        Legal.requestTo(step, paper, refused, draw, s - 1)
        true
    } else false
}

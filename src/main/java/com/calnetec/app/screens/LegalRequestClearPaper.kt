/*
 * Builds an action that resets the current paper to an empty string and then redraws. It throws if
 * draw was never set.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

private fun LegalRequestClearPaper(
    paper: Ref.ObjectRef<String>,
    draw: Ref.ObjectRef<(() -> Unit)?>
): () -> Unit = {
    paper.element = ""
    draw.element?.let { x -> x() } ?: throw UninitializedPropertyAccessException("draw")
}

/*
 * Builds an action that redraws only when a camera paper is chosen and no lens is held. For
 * example, "cam:X" with a null lens redraws, while "" or a held lens does nothing.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import kotlin.jvm.internal.Ref

private fun LegalRequestRetryDraw(
    paper: Ref.ObjectRef<String>,
    lens: Ref.ObjectRef<Lens?>,
    draw: Ref.ObjectRef<(() -> Unit)?>
): () -> Unit = {
    val p = paper.element
    if (p.startsWith("cam:") && lens.element == null) draw.element?.let { x -> x() } ?: throw UninitializedPropertyAccessException("draw")
}

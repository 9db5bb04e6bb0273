/*
 * Returns a callback that selects camera paper n by storing "cam:" plus n and then redrawing. It
 * throws if draw is unset.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

private fun LegalRequestSetCam(paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>): (String) -> Unit = { n ->
    paper.element = "cam:" + n
    draw.element?.let { x -> x() } ?: throw UninitializedPropertyAccessException("draw")
}

/*
 * Closes any lens held in the reference and then clears it, so a second call does nothing.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import kotlin.jvm.internal.Ref

private fun LegalRequestCloseLens(lens: Ref.ObjectRef<Lens?>): () -> Unit = {
    lens.element?.let { x -> x.close() }
    lens.element = null
}

/*
 * Does the same as the first lens closer: closes any held lens, then nulls the reference.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import kotlin.jvm.internal.Ref

private fun LegalRequestCloseLensAgain(lens: Ref.ObjectRef<Lens?>): () -> Unit = {
    lens.element?.let { x -> x.close() }
    lens.element = null
}

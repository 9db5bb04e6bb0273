/*
 * Returns a callback that stores any lens it receives, including null, in the shared reference.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens

import kotlin.jvm.internal.Ref

private fun LegalRequestStoreLens(lens: Ref.ObjectRef<Lens?>): (Lens?) -> Unit = { v ->
    lens.element = v
}

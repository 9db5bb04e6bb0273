/*
 * A string callback that ignores its value and does nothing.
 */
package com.calnetec.app.ui

internal object ChoiceNoOp : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") value: String) = Unit
}

/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.calnetec.app.ui

internal object CoinDoneNoOp : () -> Unit {
    override fun invoke() = Unit
}

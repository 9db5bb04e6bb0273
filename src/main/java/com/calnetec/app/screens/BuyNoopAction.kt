/*
 * An action that takes no arguments and does nothing when invoked.
 */
package com.calnetec.app.screens

private class BuyNoopAction : () -> Unit {
    override fun invoke() {}
}

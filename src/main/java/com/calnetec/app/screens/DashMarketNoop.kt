/*
 * Takes a string and ignores it, for callbacks that need no action.
 */
package com.calnetec.app.screens

object DashMarketNoop : (String) -> Unit {
    override fun invoke(it: String) {}
}

/*
 * Click handler that does nothing, given to the locked pay button.
 */
package com.calnetec.app.screens

import android.view.View

internal class BuyLockNoop : (View) -> Unit {
    override fun invoke(it: View) {}
}

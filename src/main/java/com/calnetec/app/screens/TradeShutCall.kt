/*
 * Click handler that delegates to More.call with the screen's act.
 */
package com.calnetec.app.screens

import android.view.View

/** دکمهٔ «تماس». */
internal class TradeShutCall(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) { More.call(s.act) }
}

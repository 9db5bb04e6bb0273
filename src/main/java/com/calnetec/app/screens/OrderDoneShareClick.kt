/*
 * Click handler that passes the screen, order JSON and short string to Orders.share.
 */
package com.calnetec.app.screens

import android.view.View
import org.json.JSONObject

internal class OrderDoneShareClick(
    private val screen: Screen,
    private val o: JSONObject,
    private val short: String,
) : (View) -> Unit {
    override fun invoke(it: View) {
        Orders.share(screen, o, short)
    }
}

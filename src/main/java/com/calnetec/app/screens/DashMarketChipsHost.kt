/*
 * An empty setup block that leaves the market chips column unchanged.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

object DashMarketChipsHost : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {}
}

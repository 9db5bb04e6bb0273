/*
 * An empty setup block that leaves the list column unchanged.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

object DashHomeListHost : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {}
}

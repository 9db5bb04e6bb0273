/*
 * An empty setup block that leaves the side column unchanged.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

object DashHomeSide : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {}
}

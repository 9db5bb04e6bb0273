package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Kit

/** Lays out the other ways to get a picture in a centred row. */
internal class OtherWaysRow(private val act: MainActivity,
                            private val slot: String) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.setGravity(Gravity.CENTER)
        val c = row.context
        // An 8 dp gap above the row only.
        row.setPadding(0, Kit.dp(c, 8), 0, 0)
        // stacked = false keeps the other ways side by side.
        Pictures.cameraOtherWays(act, slot, row, stacked = false)
    }
}

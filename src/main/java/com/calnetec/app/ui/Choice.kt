package com.calnetec.app.ui

import android.widget.LinearLayout

// A single selection among rows, each with its own radio.
class Choice(private val rows: List<Triple<String, LinearLayout, Radio>>, start: String) {
    var value: String = start
        private set

    fun pick(key: String) {
        // A key that matches no row is still stored, and then every row shows as off.
        value = key
        for ((k, row, r) in rows) {
            val on = k == key
            r.setOn(on)
            // The picked row is outlined in ice, the others in the plain glass line.
            row.background = Kit.glass(row.context, 18f, true,
                if (on) Kit.look.ice  else Kit.look.glassLine)
        }
    }
}

package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Ask — the verify button itself, with icon + click. */
internal class KycAskButton(
    private val label: String,
    private val iconKey: String,
    private val s: Screen,
    private val to: String,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // An empty label falls back to the default text. The icon match is case-sensitive, so
        // "Camera" becomes "idcard".
        dock.button(
            label.ifEmpty { "احراز هویت" },
            Btn.GREEN,
            // Only known icons are used; anything else falls back to "idcard".
            iconKey.takeIf { it in setOf("camera", "video", "clock", "redo") } ?: "idcard",
            onClick = KycAskGoClick(s, to),
        )
    }
}

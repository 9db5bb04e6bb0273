/*
 * Adds a green wallet-deposit button to the bottom dock, and DockPayClick opens wallet top-up with
 * the ShortBy amount from `v`.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

/** دکمهٔ واریز در نوارِ پایینِ صفحه. */
internal class DockPay(private val s: Screen, private val v: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("واریز به کیف پول", Btn.GREEN, icon = "in", build = DockPayClick(s, v))
    }
}

/*
 * Adds a red plus button that requests a deposit address for one coin by posting its code through
 * PostCoinClick; when memoNet is true, the label asks for a memo as well.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class CoinAddressButton(
    private val memoNet: Boolean,
    private val name: String,
    private val screen: Screen,
    private val code: String,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        val who = if (memoNet) "دریافت آدرس و ممو " else "دریافت آدرس اختصاصی "
        dock.button("$who$name", Btn.RED, "plus", onClick = PostCoinClick(screen, code))
    }
}

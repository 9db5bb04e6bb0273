/*
 * Fills a row with two centered outlined buttons for a deposit address: one copies the address to
 * the clipboard, the other shares the address together with its memo through Sell.share.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class AddressRow(
    private val c: Context,
    private val address: String,
    private val screen: Screen,
    private val memo: String,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        row.button("کپی آدرس", Btn.LINE, "copy", true, CopyAddressClick(c, address))
        row.button("فرستادن", Btn.LINE, "share", true, ShareAddressClick(screen, address, memo))
    }
}

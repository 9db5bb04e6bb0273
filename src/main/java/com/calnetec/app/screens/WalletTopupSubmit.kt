package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Dock with the button that sends the entered amount as a top-up. */
internal class WalletTopupSubmit(val dep: Orders.Deposit, val toman: String) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // toman is fixed when the dock is built, so edits made later are not sent. The clicked
        // view is cast to TextView for send.
        dock.button("ثبت واریز", Btn.GREEN) { b ->
            dep.send("/panel/wallet/topup", mapOf("toman" to toman), b as TextView)
        }
    }
}

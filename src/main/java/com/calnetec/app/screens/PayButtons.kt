package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/**
 * The payment row: one button per method; each posts its method to the
 * order's pay endpoint.
 */
internal class PayButtons(private val pays: ArrayList<Triple<String, String, Btn>>,
                          private val screen: Screen,
                          private val id: Long,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        for ((method, label, kind) in pays)
            // Only the wallet method gets the wallet marker. The tapped view is passed to post
            // cast as a TextView.
            dock.button(label, kind, if (method == "wallet") "wallet" else "",
        ) { screen.post("/panel/orders/$id/pay", mapOf("method" to method), it as TextView) }
    }
}

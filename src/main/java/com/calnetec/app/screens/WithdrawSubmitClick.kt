/*
 * Submit click that posts the withdrawal to /panel/wallet/withdraw with the amount and the card,
 * which it reads from the shared reference at the moment of the click.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class WithdrawSubmitClick(
    private val screen: Screen,
    private val toman: String,
    private val card: Ref.ObjectRef<String>
) : (View) -> Unit {
    override fun invoke(view: View) {
                // The clicked view must be a TextView, because the cast throws otherwise; post
                // receives it together with the form map.
                screen.post("/panel/wallet/withdraw",
                    mapOf("toman" to toman, "card" to card.element),
                    view as TextView)
            }
}

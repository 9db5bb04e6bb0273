/*
 * Click handler for the status button: it closes the sheet, clears the pressed view's busy state,
 * drops any draft and cached cards tied to the posted path, and then shows the truth page.
 */
package com.calnetec.app

import android.view.View
import android.widget.TextView
import com.calnetec.app.core.Rules
import com.calnetec.app.screens.Cards
import com.calnetec.app.screens.Drafts
import com.calnetec.app.ui.busy
import com.calnetec.app.ui.locked

internal class UnsurePanelStatus(
    private val activity: MainActivity,
    private val pressed: TextView?,
    private val posted: String,
    private val truth: String,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Cleared before closeOver runs.
        activity.modalGone = null
        activity.closeOver()
        if (pressed != null) {
            busy(pressed, false)
            locked(pressed)
        }
        Rules.draftOf(posted).takeIf { it.isNotEmpty() }?.let { Drafts.drop(activity, it) }
        if (posted.startsWith("/panel/cards")) Cards.forget()
        // The query is dropped only for matching: "/panel/orders?page=2" gives "/panel/orders",
        // but reset still receives the full truth.
        val area = truth.substringBefore('?')
        when {
            // Wallet and orders are reset in place; any other page is opened.
            area == "/panel/wallet" || area == "/panel/orders" -> activity.reset(truth)
            else -> activity.open(truth, false)
        }
    }

}

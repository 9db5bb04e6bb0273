package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import com.calnetec.app.ui.locked

/** Dock for the locked state: a single locked pay action. */
internal class BuyLockDock : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The handler is a no-op, so tapping this button never posts an order.
        val btn = dock.button("پرداخت", Btn.LINE, icon = "lock", onClick = BuyLockNoop())
        locked(btn)
    }
}

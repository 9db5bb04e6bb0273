/*
 * Adds two line-style buttons to a footer dock: one opens the user's sales list, the other resets
 * to the wallet.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// Links to my sales and to the wallet.
internal class CodeSaleFooterDock(private val screen: Screen) : (LinearLayout) -> Unit {
  override fun invoke(it: LinearLayout) {
    it.button("فروش‌های من", role = Btn.LINE, onTap = CodeSaleMyBuysOpen(screen))
    it.button("کیف پول", Btn.LINE, "wallet", onTap = CodeSaleWalletOpen(screen))
  }
}

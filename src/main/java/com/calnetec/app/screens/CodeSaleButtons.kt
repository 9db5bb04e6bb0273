/*
 * Fills a dock layout with two outlined buttons. The first opens the sales list in the panel, and
 * the second opens support with a chat icon.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** رکاب دو پیوند: فروش‌های من / پشتیبانی. */
internal class CodeSaleButtons(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        button(dock, "فروش‌های من", Btn.LINE, onClick = CodeSaleOpenPanel(screen))
        button(dock, "پشتیبانی", Btn.LINE, "chat", onClick = CodeSaleOpenSupport(screen))
    }
}

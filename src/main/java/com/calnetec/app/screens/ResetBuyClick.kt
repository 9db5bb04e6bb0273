package com.calnetec.app.screens

import android.view.View

/** بازگشت به صفحهٔ خرید با بازنشانیِ پشتهٔ صفحه‌ها. */
internal class ResetBuyClick(private val s: Screen) : (View) -> Unit {
    override fun invoke(v: View) {
        // Uses reset, not go, unlike ListBuyClick's navigation to the same page.
        s.act.reset("/panel/buy")
    }
}

package com.calnetec.app.screens

/** باز کردن صفحهٔ فروش برای ارز انتخاب‌شده. */
internal class FlowDrawCoinLink(private val screen: Screen) : (String) -> Unit {
    /**
     * k is inserted into the query as given, with no encoding.
     */
    override fun invoke(k: String) = screen.act.open("/panel/sell?coin=$k", false)
}

package com.calnetec.app.screens

/** Market-coin pick → open the buy trade page for it. */
internal class TradeBuyPick(
    private val close: () -> Unit,
    private val screen: Screen,
) : (String) -> Unit {
    override fun invoke(k: String) {
        // The sheet closes before the buy trade page opens for code k.
        close()
        screen.act.open("/panel/trade?side=buy&coin=$k", false)
    }
}

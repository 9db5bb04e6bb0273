/*
 * Ignores its string and calls screen.act.say with a fixed Persian notice that market data is
 * coming soon.
 */
package com.calnetec.app.screens

class DashMarketSay(private val screen: Screen) : (String) -> Unit {
    override fun invoke(it: String) { screen.act.say("داده‌های بازار به‌زودی در نمونه فعال می‌شود.") }
}

/*
 * Sends a GET for /panel/coins through screen.act.api and returns the Reply.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Reply

class DashMarketDrawChipsFetch(private val screen: Screen) : () -> Reply {
    override fun invoke(): Reply = screen.act.api.get("/panel/coins")
}

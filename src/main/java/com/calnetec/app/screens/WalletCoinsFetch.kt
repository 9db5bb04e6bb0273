/*
 * Requests the coin list and then the limits through the screen's API, one after the other, and
 * returns both replies as a pair in that order.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Reply

internal class WalletCoinsFetch(private val screen: Screen) : () -> Pair<Reply, Reply> {

    override fun invoke(): Pair<Reply, Reply> {
        val list = screen.act.api.get("/panel/coins")
        val limits = screen.act.api.get("/api/limits")
        return list to limits
    }
}

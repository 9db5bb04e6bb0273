/*
 * Returns the Reply of a GET to /api/prices through the activity's api client.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Reply

internal class TradeBoxPricesFetch(private val s: Screen) : () -> Reply {
    override fun invoke(): Reply = s.act.api.get("/api/prices")
}

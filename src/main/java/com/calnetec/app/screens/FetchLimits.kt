/*
 * Fetches /api/limits through the activity's API client and returns the Reply as is.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Reply

internal class FetchLimits(private val screen: Screen) : () -> Reply {
    override fun invoke(): Reply = screen.act.api.get("/api/limits")
}

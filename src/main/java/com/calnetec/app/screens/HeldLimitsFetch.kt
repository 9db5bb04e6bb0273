/*
 * This fetch function performs a GET on the limits endpoint through the activity's api client and
 * returns its Reply.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Reply

internal class HeldLimitsFetch(private val s: Screen) : () -> Reply {
    override fun invoke(): Reply = s.act.api.get("/api/limits")
}

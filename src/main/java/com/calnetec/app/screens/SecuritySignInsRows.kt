package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.list
import org.json.JSONObject

/** Fills the card with the recent sign-in rows. */
internal class SecuritySignInsRows(private val json: JSONObject) : Function1<LinearLayout, Unit> {
    /**
     * Rows come from the "SignIns" list in the screen's JSON.
     */
    override fun invoke(card: LinearLayout) { Security.rows(card, list(json, "SignIns")) }
}

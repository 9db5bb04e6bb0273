package com.calnetec.app.screens

import android.widget.TextView
import org.json.JSONObject

// Recomputes the waiting text each beat and repaints it only when it changed.
internal class OrdersPage1_4(
    private val said: TextView,
    private val screen: Screen,
    private val words: String,
    private val o: JSONObject,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val grown = Orders.grown(screen, words, o)
        // The check first skips rewriting unchanged text. This handler always returns true, unlike
        // OrdersPage1_3.
        if (said.text.toString() != grown) said.text = grown
        return true
    }
}

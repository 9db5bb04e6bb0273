package com.calnetec.app.ui

/**
 * One tab of the coin row. [label] is what the tab shows; [name] defaults
 * to it.
 */
class CoinTab(
    val code: String,
    val label: String,
    val name: String = label,
    val end: String = "",
    val day: String = "",
    val up: Boolean? = null,
)

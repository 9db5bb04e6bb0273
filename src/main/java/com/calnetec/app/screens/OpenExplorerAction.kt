/*
 * Click handler that passes its stored url to the screen's act.outside; TxidRow creates it only
 * for absolute explorer links.
 */
package com.calnetec.app.screens

internal class OpenExplorerAction(
    private val screen: Screen,
    private val url: String,
) : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        screen.act.outside(url)
    }
}

/*
 * Handles a chosen key k by calling pk.pick, then onPick, then close, in that order.
 */
package com.calnetec.app.ui

internal class PickerOption(
    private val pk: Picker,
    private val onPick: (String) -> Unit,
    private val close: () -> Unit,
) : (String) -> Unit {
    override fun invoke(k: String) {
        pk.pick(k)
        onPick(k)
        close()
    }
}

/*
 * Fills a sheet with one Option for each key and title pair, and marks pk's current value as
 * selected.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

internal class PickerSheet(
    private val options: List<Pair<String, String>>,
    private val pk: Picker,
    private val onPick: (String) -> Unit,
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        // Each pick goes through PickerOption, which updates pk before the callback runs and then
        // closes the sheet.
        sheet.sheetOptions(
            options.map { (k, vv) -> Option(k, vv) },
            selected = pk.value,
            onPick = PickerOption(pk, onPick, close),
        )
    }
}

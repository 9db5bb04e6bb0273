package com.calnetec.app

import android.widget.LinearLayout

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// Cancel, then the confirm; a dangerous action confirms in the sell colour.
internal class AskPanelButtons(
    private val yes: String,
    private val danger: Boolean,
    private val activity: MainActivity,
    private val onYes: () -> Unit,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        // Cancel is added first, so it precedes confirm in the row.
        row.button("انصراف", Btn.LINE, onClick = AskPanelCancel(activity))
        // danger changes only the colour, not the action.
        row.button(yes, if (danger) Btn.SELL else Btn.GREEN, onClick = AskPanelConfirm(activity, onYes))
    }
}

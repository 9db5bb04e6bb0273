/*
 * Adds a sell-style button, labelled with the given name, to a dock; tapping it runs toCode
 * through CodeButtonClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class CodeButton(private val name: String, private val toCode: () -> Unit) :
    (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("ثبت $name", Btn.SELL, onClick = CodeButtonClick(toCode))
    }
}

/*
 * Fills a row with two line-style buttons for the codes in all: one copies them through
 * CodesCopyAction, the other sends them through CodesShareAction with v and s.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

class CodesButtonRow(private val c: Context, private val all: String, private val v: JSONObject, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        button(row, "کپی کدها", Btn.LINE, "copy", false, CodesCopyAction(c, all))
        button(row, "فرستادن", Btn.LINE, "share", false, CodesShareAction(v, s, c, all))
    }
}

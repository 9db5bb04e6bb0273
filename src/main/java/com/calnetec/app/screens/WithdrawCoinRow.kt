/*
 * Fills a centered header row with the coin icon at size 22. It adds the coin name in the look's
 * ink color, limited to one line, and then shows the chain as an info-toned pill.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.text

internal class WithdrawCoinRow(private val code: String, private val name: String, private val look: Look, private val chain: String) : (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        row.coin(code, 22)
        val t = row.text(name, 13.5f, look.ink, true,
            modify = SingleLineText)
        Kit.fit(t, 10f)
        row.pill(chain, Tone.INFO)
    }
}

package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.core.str
import com.calnetec.app.ui.Flow
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.pill
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class HomePillsLambda(
  private val c: Context,
  private val lines: List<JSONObject>
) : Lambda<Unit>(1), (Flow) -> Unit {
  override fun invoke(flow: Flow) {
    flow.setPaddingRelative(Kit.dp(c, 28), 0, Kit.dp(c, 4), Kit.dp(c, 4))
    for (line in lines) {
      // Existing non-breaking spaces become plain spaces, so only the joiner added below can hold
      // the pair together.
      val name = str(line, "Name").replace('\u00A0', ' ')
      // The name always comes first; the percent is forced left-to-right
      // unless the name starts with a Latin letter. The non-breaking space
      // keeps the pair from wrapping apart.
      val latinLead = name.firstOrNull { ch -> ch.isLetter() }?.let { ch -> ch.code < 0x0590 } ?: false
      val pct = str(line, "Text") + "%"
      val pair = if (latinLead) "$name\u00A0$pct" else "$name\u00A0${ltr(pct)}"
      pill(flow, pair, Tone.GOOD)
    }
  }
}

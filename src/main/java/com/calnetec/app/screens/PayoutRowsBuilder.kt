/*
 * Adds one list row to the card for each payout record, in list order, and an empty list adds
 * none. Each row opens that payout's withdraw page when tapped.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.markOf
import com.calnetec.app.ui.toneOf
import org.json.JSONObject

internal class PayoutRowsBuilder(private val outs: List<JSONObject>, private val screen: Screen) :
  (LinearLayout) -> Unit {
  override fun invoke(card: LinearLayout) {
    for (p in outs) {
      // The Class value sets both the row's tone and its mark, so this single field decides how
      // the row looks.
      val cls = str(p, "Class")
      val payoutId = num(p, "ID")
      // The title is "برداشت" followed by the ID. The subtitle puts three lines together: the
      // Short destination wrapped by ltr, the network name from Fa.net, and the Created time. The
      // value is the amount followed by the asset.
      card.listRow(
        "برداشت ${payoutId}",
        "به ${ltr(str(p, "Short"))}\n${Fa.net(str(p, "Network"))}\n${time(p, "Created")}",
        str(p, "Amount") + " " + str(p, "Asset"),
        Coins.state(str(p, "StatusLabel")),
        toneOf(cls),
        markOf(cls),
        arrow = true,
        onClick = PayoutRowOpen(screen, payoutId),
      )
    }
  }
}

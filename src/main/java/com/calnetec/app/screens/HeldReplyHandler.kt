/*
 * Turns a price reply into the holdings summary. It stores the buy prices, sums the toman worth of
 * each held asset that has a price, redraws the asset list, and then writes the total and its USDT
 * line. The Ref holders are shared with the caller: pays keeps prices for later draws, and sum and
 * under must be set before a visible total is written or the access throws.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class HeldReplyHandler(
    private val pays: Ref.ObjectRef<Map<String, Double>>,
    private val coinsOnly: Boolean,
    private val toman: Long,
    private val v: JSONObject,
    private val hide: Boolean,
    private val sum: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val under: Ref.ObjectRef<TextView>,
    private val listHost: LinearLayout,
    private val hasWallet: Boolean,
    private val small: Ref.BooleanRef,
    private val s: Screen,
    private val c: Context,
) : (Reply) -> Unit {
    override fun invoke(r: Reply) {
        // A reply without buy prices leaves an empty map, so no asset is priced and only the toman
        // part can count.
        pays.element = Side.buysAt(r) ?: emptyMap()
        // In coins-only mode the sum starts at zero, so the toman balance is left out of the
        // total.
        var value = if (coinsOnly) 0L else toman
        // Zero or negative raw balances are dropped, so held.size counts only positive holdings.
        val held = list(v, "Assets").filter { num(it, "Raw") > 0 }
        var priced = 0
        for (it in held) {
            // Assets with no price or no computable worth are skipped and not counted. For
            // example, three held with two priced adds the note about unpriced coins.
            val per = pays.element[str(it, "Asset")] ?: continue
            val worth = Side.worth(str(it, "Balance"), per) ?: continue
            value += worth
            priced++
        }
        heldDraw(listHost, coinsOnly, hasWallet, hide, toman, v, small, pays, s, look, c)
        // In coins-only mode with nothing priced, the total and subtitle are not rewritten. Hide
        // suppresses them entirely.
        if (!hide && (priced > 0 || !coinsOnly)) {
            (sum.element ?: throw UninitializedPropertyAccessException("sum")).text =
                Kit.figure("${Fa.group(value)} تومان", look.mut, 0.55f)
            (sum.element ?: throw UninitializedPropertyAccessException("sum")).contentDescription =
                "حدود ${Fa.group(value)} تومان"
            // The USDT equivalent appears only for a positive USDT price, computed as the toman
            // total divided by that price.
            val usdt = pays.element["USDT"]
            (under.element ?: throw UninitializedPropertyAccessException("under")).text =
                (if (usdt != null && usdt > 0) "≈ " + ltr("${Side.market(value / usdt)} USDT") + " · " else "") +
                    "با قیمتی که صرافی همین حالا می\u200cخرد" +
                    (if (priced < held.size) " · بدون ارزی که قیمت ندارد" else "")
        }
    }
}

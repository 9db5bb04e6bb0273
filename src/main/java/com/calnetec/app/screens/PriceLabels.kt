/*
 * Fills two labels from a prices Reply: an approximate toman value of the balance in a, and the
 * unit price for this asset code. Side.buysAt yields a map keyed by code, and a missing map or a
 * missing entry gives both labels fallback text. Both label refs must already hold views, because
 * the !! throws otherwise.
 */
package com.calnetec.app.screens

import android.text.TextUtils
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

internal class PriceLabels(
    private val code: String,
    private val worth: kotlin.jvm.internal.Ref.ObjectRef<android.widget.TextView>,
    private val look: com.calnetec.app.ui.Look,
    private val each: kotlin.jvm.internal.Ref.ObjectRef<android.widget.TextView>,
    private val a: JSONObject,
) : (Reply) -> Unit {
    override fun invoke(r: Reply) {
        // No price for this asset, no figure: absence reads as a dash.
        val pelPerUnit = Side.buysAt(r)?.get(code)
        // The balance goes in as the raw Balance string of a. tomanCap is null whenever pelPerUnit
        // is null.
        val tomanCap = pelPerUnit?.let { Side.worth(a.str("Balance"), it) }
        worth.element!!.text = if (tomanCap != null)
            Kit.figure("حدود ${Fa.group(tomanCap)} تومان", look.mut, 1f)
        else "—"
        // Unit price the exchange buys at right now.
        each.element!!.text = if (pelPerUnit != null)
            TextUtils.concat(
                Kit.figure("هر واحد ${Side.market(pelPerUnit)} تومان", look.mut, 1f),
                " · قیمتی که صرافی همین حالا می\u200cخرد")
        else "قیمت در دسترس نیست"
    }
}

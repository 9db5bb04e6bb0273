/*
 * Shows the wallet balance from the user object and the top-up and withdrawal limits from a
 * separate, nullable settings object as kv rows in toman.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

// موجودی کیف‌پول و سقف‌های واریز و برداشت
internal class LimitsWallet(private val me: JSONObject, private val ws: JSONObject?) : (LinearLayout) -> Unit {
    override fun invoke(s: LinearLayout) {
        // Returns Fa.group of the number when the object exists and the key is present and not
        // JSON null, otherwise a dash. A null ws therefore shows dashes in every limit row.
        fun money(o: JSONObject?, k: String) = if (o != null && !o.isNull(k)) Fa.group(o.num(k)) else "—"
        s.kv("موجودی شما", "${Limits.dash(me.str("WalletToman"))} تومان", accent = false)
        s.kv("کمترین هر واریز", "${money(ws, "TopupMin")} تومان", accent = false)
        s.kv("بیشترین هر واریز", "${money(ws, "TopupMax")} تومان", accent = false)
        // The card-to-card cap row appears only when the settings exist and CardUsable is set.
        if (ws != null && ws.flag("CardUsable")) s.kv("سقف واریز با کارت‌به‌کارت", "${money(ws, "CardMax")} تومان", accent = false)
        s.kv("کمترین مبلغ برداشت", "${money(ws, "WithdrawMin")} تومان، یا همهٔ موجودی", accent = false)
        s.kv("سقف برداشت روزانه", "${money(ws, "WithdrawDaily")} تومان", accent = false)
    }
}

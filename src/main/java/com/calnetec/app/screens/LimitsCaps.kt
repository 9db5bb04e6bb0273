/*
 * Fills a LinearLayout with purchase limits read from a JSON object, one kv row each, with values
 * suffixed in toman. As a (LinearLayout) -> Unit, it can be passed wherever a section builder is
 * expected.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

// سقف‌های خرید؛ برچسب سقف‌ها نوع حساب یا سطح فعلی را نشان می‌دهد
internal class LimitsCaps(private val legal: Boolean, private val level: Long, private val v: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(s: LinearLayout) {
        // Suffix for the max and daily caps: a legal account comes first. Otherwise level 1 or
        // above appends ActingLevel from v, not the level argument, and level 0 adds nothing. For
        // example, level 2 with ActingLevel 3 gives the level suffix with 3.
        val tag = if (legal) " (حساب حقوقی)" else if (level >= 1) " (سطح ${v.num("ActingLevel")})" else ""
        s.kv("کمترین مبلغ هر خرید", "${Limits.dash(v.str("MinToman"))} تومان", accent = false)
        s.kv("بیشترین مبلغ هر خرید$tag", "${Limits.dash(v.str("MaxToman"))} تومان", accent = false)
        s.kv("سقف خرید روزانه$tag", "${Limits.dash(v.str("DailyToman"))} تومان", accent = false)
        s.kv("خرید امروز شما", "${Limits.dash(v.str("TodayToman"))} تومان", accent = false)
        if (v.str("CardCap").isNotEmpty()) s.kv("سقف کارت‌به‌کارت", "${v.str("CardCap")} تومان", accent = false)
        if (v.flag("Gateway")) s.kv("ثابت ماندن قیمت پیش‌فاکتور", "${v.num("TTL")} ثانیه", accent = false)
        s.kv("کارت بانکی", "حداکثر ${v.num("CardsMax")} کارت", accent = false)
    }
}

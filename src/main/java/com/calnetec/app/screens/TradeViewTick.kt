package com.calnetec.app.screens

import android.os.SystemClock
import android.widget.TextView
import com.calnetec.app.screens.Trade.viewDraw
import com.calnetec.app.ui.Ring
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * تیک پنجرهٔ تعهد قیمت. ثانیه‌های باقی‌مانده هر بار از ساعت سیستم
 * محاسبه می‌شود. عدد + حلقه + برچسبی که TalkBack می‌خواند هم‌زمان آپدیت
 * می‌شوند.
 * خروجی Boolean = «هنوز زنده بمانم» (false = مهلت تمام شد).
 */
internal class TradeViewTick(
    private val until: Long,
    private val left: Ref.LongRef,
    private val clock: Ref.ObjectRef<TextView?>,
    private val ring: Ref.ObjectRef<Ring?>,
    private val whole: Long,
    private val sure: Ref.ObjectRef<TextView?>,
    private val over: Ref.BooleanRef,
    private val s: Screen,
    private val t: JSONObject,
    private val id: Long,
    private val sell: Boolean,
    private val name: String,
    private val label: String,
    private val box: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Rounds up to whole seconds: 4001 ms left gives 5 and 1 ms gives 1, so it reads 0 only
        // once the deadline has passed. Negative values clamp to 0.
        val now = ((until - SystemClock.elapsedRealtime() + 999) / 1000).coerceAtLeast(0)
        // Views are touched only when the whole-second count changes, not on every tick.
        if (now != left.element) {
            left.element = now
            // At zero the number, ring and label are left alone, because viewDraw redraws the
            // screen.
            if (left.element > 0) {
                clock.element?.text = left.element.toString()
                // The ring shows the share of the full window left, e.g. 15 of 30 seconds gives
                // 0.5.
                ring.element?.setFraction(left.element.toFloat() / whole)
                ring.element?.contentDescription =
                    "این قیمت تا ${left.element} ثانیه\u0654 دیگر ثابت است"
                // Fires only on the tick where the count lands exactly on 10. If that second is
                // skipped, nothing is announced.
                if (left.element == 10L)
                    ring.element?.announceForAccessibility("10 ثانیه تا پایان این قیمت")
            }
        }
        // a disabled confirm button with a foreground keeps the tick alive
        if (left.element <= 0 && (sure.element?.let { it.isEnabled || it.foreground == null } != false)) {
            // Set before viewDraw so the redraw sees the price as expired.
            over.element = true
            viewDraw(s, t, over, clock, left, whole, ring, id, sell, name, label, sure, until, box)
            s.root.announceForAccessibility("مهلت این قیمت تمام شد")
            // False stops further ticks.
            return false
        }
        return true
    }
}

/*
 * Fills the summary panel for the next level. If that level is not offered, it shows one muted
 * note and stops. Otherwise it adds a progress condition for required days and another for the
 * required purchase total, skipping either one whose requirement is zero. After that comes the
 * request status. A pending request replaces both the refusal alert and the can't-ask note. The
 * any flag records whether anything was already added, so spacers go only between items.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.note
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import org.json.JSONObject

/** خلاصهٔ شرط‌های سطح بعدی و وضعیت درخواست ارتقا. */
internal class LimitsSummary(
    private val c: Context,
    private val next: JSONObject,
    private val n: Long,
    private val look: Look,
    private val v: JSONObject,
    private val waiting: JSONObject?,
) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        summary.setPadding(Kit.dp(c, 16), Kit.dp(c, 12), Kit.dp(c, 16), Kit.dp(c, 12))
        if (!flag(next, "Offered")) {
            text(summary, "سقف‌های سطح $n هنوز تعیین نشده است؛ بعد از تعیین، شرط‌هایش همین‌جا نمایش داده می‌شود.",
                13f, look.mut) { t -> summaryNoteStyle(t) }
            return
        }
        // This stays false until a condition is drawn, so a status item with nothing above it gets
        // no leading space.
        var any = false
        val daysNeed = num(next, "Days")
        // For example, Days 30 with DaysSince 12 shows "12 از 30 روز"; if Days is 0, this block is
        // skipped.
        if (daysNeed > 0L) {
            with(Limits) { summary.condition("روز از نخستین خرید انجام‌شدهٔ شما",
                "${num(v, "DaysSince")} از $daysNeed روز", flag(next, "DaysOK"), Limits.share(num(v, "DaysSince"), daysNeed)) }
            any = true
        }
        val buyNeed = num(next, "Bought")
        if (buyNeed > 0L) {
            if (any) space(summary, 12)
            // The amount spent is parsed from the display text BoughtText, while buyNeed comes
            // from the numeric Bought field.
            val spent = Limits.amount(str(v, "BoughtText"))
            with(Limits) { summary.condition("جمع خریدهای انجام‌شدهٔ شما",
                "${Limits.dash(str(v, "BoughtText"))} از ${str(next, "BoughtText")} تومان", flag(next, "BuyOK"), Limits.share(spent, buyNeed)) }
            any = true
        }
        val w = waiting
        if (w != null) {
            if (any) space(summary, 10)
            alert(summary, "ثبت در ${str(w, "CreatedText")}؛ نتیجه همین‌جا نمایش داده می‌شود.",
                Tone.INFO, "درخواست سطح ${num(w, "To")} در انتظار بررسی است")
        } else {
            val r = obj(v, "Refused")
            if (r != null) {
                if (any) space(summary, 10)
                alert(summary, str(r, "Reason"), Tone.BAD, "درخواست سطح ${num(r, "To")} رد شد.")
            }
            // This note appears only when asking is blocked and AskWhy is non-empty, and it uses a
            // tighter gap of 6 than the 10 used before alerts.
            if (!flag(v, "CanAsk") && str(v, "AskWhy") != "") {
                if (any) space(summary, 6)
                note(summary, str(v, "AskWhy"), accent = "info")
            }
        }
    }

    // Muted notes in the summary keep Limits' line spacing.
    private fun summaryNoteStyle(t: TextView) = t.setLineSpacing(0f, 1.12f)
}

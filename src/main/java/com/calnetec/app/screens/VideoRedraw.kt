/*
 * Rebuilds the video-recording screen from shared Ref holders each time it is invoked. It updates
 * the sentence card, status line, clock, countdown, oval progress, shutter and caption, each only
 * when its view ref is non-null. The phase is a string in state (idle, live, count, rec, review,
 * send), read together with the need, sentence, asking, word and problem values. The card's redo
 * button gets FullVideoNewSentenceClick built from the same refs, including paint. The bad flag is
 * used once: it tints the status line and is then cleared.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.FaceOval
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.button
import com.calnetec.app.ui.text

import kotlin.jvm.internal.Ref

/** نمای ضبط ویدئو را بر پایهٔ وضعیت فعلی دوباره می‌چیند. */
internal class VideoRedraw(
    private val card: Ref.ObjectRef<LinearLayout?>,
    private val line: Ref.ObjectRef<TextView?>,
    private val bad: Ref.BooleanRef,
    private val clock: Ref.ObjectRef<TextView?>,
    private val count: Ref.ObjectRef<TextView?>,
    private val state: Ref.ObjectRef<String>,
    private val oval: Ref.ObjectRef<FaceOval?>,
    private val began: Ref.LongRef,
    private val progress: Ref.IntRef,
    private val shutter: Ref.ObjectRef<Shutter?>,
    private val cap: Ref.ObjectRef<TextView?>,
    private val max: Ref.IntRef,
    private val need: Ref.ObjectRef<String>,
    private val sentence: Ref.ObjectRef<String>,
    private val asking: Ref.BooleanRef,
    private val word: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val act: MainActivity,
    private val token: Ref.ObjectRef<String>,
    private val given: Ref.LongRef,
    private val min: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val lens: Ref.ObjectRef<Lens?>,
    private val problem: Ref.ObjectRef<String>,
) : () -> Unit {
    override fun invoke() {
            val L = Kit.look

            // کارت جمله: هشدار با دکمهٔ «جملهٔ تازه»، یا خود جمله، یا راهنما
            card.element?.let { c ->
                val cx = c.context
                // Clearing first makes each call rebuild the card rather than add duplicate rows.
                c.removeAllViews()
                // The checks go in priority order: a need warning beats a sentence, a sentence
                // beats the asking placeholder, and the hint is the fallback. For example, a
                // non-empty need with a sentence present still shows only the warning and the redo
                // button.
                if (need.element.isNotEmpty()) {
                    c.text(need.element, 13f, L.warnText, onTap = FullVideoWarnLineSpacing)
                    (c.button("جملهٔ تازه", Btn.LINE, "redo", true,
                        FullVideoNewSentenceClick(asking, need, word, paint, act, token, sentence, given, max,
                            min, ttl, lens)).layoutParams as LinearLayout.LayoutParams)
                        .topMargin = Kit.dp(cx, 8)
                } else if (sentence.element.isNotEmpty()) {
                    // The label treats the sentence as already read in review and send, and asks
                    // the user to read it aloud in every other phase.
                    c.text(if (state.element == "review" || state.element == "send") "جمله‌ای که خواندید"
                    else "این جمله را بلند و شمرده بخوانید", 12f, L.mut)
                    // The quoted sentence goes through Kit.fitLines with 3, 18f and 13f, then is
                    // aligned to the start edge and centred vertically.
                    c.text("«${sentence.element}»", 18f, L.ink, bold = true, onTap = FullVideoSentenceStyle(cx))
                        .apply { Kit.fitLines(this, 3, 18f, 13f); gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                } else if (asking.element) c.text("در حال آماده شدن جمله…", 13f, L.ink2)
                else c.text("جمله با روشن شدن دوربین همین‌جا نمایش داده می‌شود؛ پیش از ضبط آن را بخوانید و آماده شوید.",
                    13f, L.ink2, onTap = FullVideoHintLineSpacing)
            }
            // خط وضعیت
            line.element?.apply {
                // The when takes the first true branch, so problem overrides word and both
                // override any phase text. Any unlisted state falls through to the sending text.
                text = when {
                    problem.element.isNotEmpty() -> problem.element
                    word.element.isNotEmpty() -> word.element
                    state.element == "idle" -> "یک ویدئوی چند ثانیه‌ای از چهره‌تان، که در آن جمله‌ای را که می‌بینید می‌خوانید."
                    // The longer prompt about the red button needs no pending warning and a
                    // non-empty sentence. The shutter rule below also requires asking to be false.
                    state.element == "live" -> if (need.element.isEmpty() && sentence.element.isNotEmpty())
                        "چهره‌تان را داخل کادر بگذارید؛ آماده که شدید، دکمهٔ قرمز را بزنید."
                    else "چهره‌تان را داخل کادر بگذارید."
                    state.element == "count" -> "آماده باشید…"
                    state.element == "rec" -> "در حال ضبط"
                    state.element == "review" -> "ویدئو را ببینید؛ اگر چهره و صدایتان واضح است، بفرستید."
                    else -> "در حال ارسال ویدئو"
                }
                // The warning colour applies when problem is non-empty or bad is set.
                setTextColor(if (problem.element.isNotEmpty() || bad.element) L.warnText else L.ink2)
            }
            // Resetting bad here means it colours only this redraw; the next one uses ink2 unless
            // bad is set again.
            bad.element = false
            // زمان/درصد ارسال
            clock.element?.apply {
                // INVISIBLE keeps the clock's space in the layout, so neighbouring views do not
                // shift between phases.
                visibility = if (state.element == "rec" || state.element == "send") View.VISIBLE else View.INVISIBLE
                if (state.element == "rec" && began.element == 0L) text = "0:00"
                // During send the clock shows upload progress; for example, progress 42 displays
                // 42%.
                if (state.element == "send") text = "${progress.element}%"
            }
            // عدد شمارش
            count.element?.visibility = if (state.element == "count") View.VISIBLE else View.GONE
            // نوار پیشرفت بیضی
            oval.element?.share = when (state.element) {
                "rec" -> if (began.element > 0L) (oval.element?.share ?: 0f) else 0f
                "send" -> progress.element / 100f
                else -> -1f
            }
            // حلقهٔ شاتر
            shutter.element?.apply {
                // Only live offers RECORD; count, rec and every other phase show STOP, which acts
                // as cancel during the countdown.
                does = if (state.element == "live") Shutter.Does.RECORD else Shutter.Does.STOP
                contentDescription = when (state.element) {
                    "live" -> "شروع ضبط"; "count" -> "لغو"; else -> "پایان ضبط"
                }
                // Outside live the shutter is always enabled. In live it needs an empty need, a
                // non-empty sentence and asking false, so live with asking true disables it.
                isEnabled = state.element != "live" || (need.element.isEmpty() && sentence.element.isNotEmpty() && !asking.element)
            }
            // زیرعنوان
            cap.element?.text = when (state.element) {
                "live" -> "حداکثر ${max.element} ثانیه"
                "count" -> "برای لغو دوباره بزنید"
                else -> "برای پایان دوباره بزنید · حداکثر ${max.element} ثانیه"
            }
    }
}

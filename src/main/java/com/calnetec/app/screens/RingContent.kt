/*
 * Draws the inside of the status ring into the given LinearLayout by running exactly one branch of
 * a when. The first matching condition wins, so branch order decides cases where several
 * conditions hold. Each branch adds an icon or coin plus title, subtitle or pill views. Only the
 * payable-quote branch hands a view to clock. Values come from the order JSON and the flags passed
 * in.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.text
import org.json.JSONObject

/**
 * The ring's inside for the order's state: the received figure on completion,
 * the quote countdown while it can still be paid, alerts for review, missing or
 * failed payments, the progress line while the order runs, and the status label
 * alone once the order is over.
 */
internal class RingContent(private val st: String, private val glyph: String,
                           private val order: JSONObject, private val look: Look,
                           private val voucher: Boolean, private val codeName: String,
                           private val kept: Boolean, private val short: String,
                           private val clock: (TextView) -> Unit,
                           private val notReceived: Boolean, private val making: Boolean,
                           private val about: String, private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(ring: LinearLayout) {
        // with(Orders) brings the disc helpers into scope, which lets them be called as
        // ring.discIcon, ring.discTitle and ring.discSub.
        with(Orders) {
            when {
                st == "completed" -> {
                    ring.coin(glyph, 26)
                    // The figure is single-line, monospaced and forced left-to-right, so the
                    // digits keep their order inside a right-to-left layout.
                    val received = ring.text(str(order, "Receive"), 24f, look.greenText,
                        mono = true, single = true) {
                        textDirection = View.TEXT_DIRECTION_LTR
                        setLineSpacing(0f, 1f)
                        // The context must be qualified here because, inside this TextView block,
                        // a bare context would resolve to the TextView's own context.
                        setPadding(0, Kit.dp(this@RingContent.context, 3), 0, 0)
                    }
                    Kit.fit(received, 15f)
                    // Voucher is tested before kept, matching the order used for the receive label
                    // in the summary card.
                    ring.discSub(if (voucher) "$codeName شما آماده است"
                        else if (kept) "$short به موجودی ارز شما اضافه شد"
                        else "$short به آدرس شما ارسال شد")
                    // The cast assumes pill returns a view laid out with
                    // LinearLayout.LayoutParams. The 5dp top margin separates the pill from the
                    // text above it.
                    ring.pill(str(order, "StatusLabel"), Tone.GOOD).layoutParams
                        .let { (it as LinearLayout.LayoutParams).topMargin = Kit.dp(context, 5) }
                }
                // A quoted order reaches this branch only while CanPay is set. Otherwise it falls
                // through to the expired-quote branch below.
                st == "quoted" && flag(order, "CanPay") -> {
                    ring.discIcon("clock", look.redText)
                    // Only while the quote can be paid, an empty TextView is handed to clock for
                    // the countdown. Other branches leave clock untouched.
                    clock(ring.text("", 24f, look.ink, mono = true, single = true) {
                        textDirection = View.TEXT_DIRECTION_LTR
                        setLineSpacing(0f, 1f)
                    })
                    ring.discSub("تا پایان پیش‌فاکتور")
                }
                // This is a quoted order without CanPay, so no countdown view is created.
                st == "quoted" -> {
                    ring.discIcon("clock", look.mut)
                    ring.discTitle("مهلت پیش‌فاکتور تمام شد")
                }
                // This branch sits before notReceived, so needs_action wins even when notReceived
                // is also true.
                st == "needs_action" -> {
                    ring.discIcon("alert", look.redText)
                    ring.discTitle("نیاز به بررسی", 17f)
                    ring.pill("قابل پیگیری", Tone.WARN).layoutParams
                        .let { (it as LinearLayout.LayoutParams).topMargin = Kit.dp(context, 5) }
                }
                // notReceived is checked whatever st is. For example, st "paid" with notReceived
                // true shows this alert instead of the progress view.
                notReceived -> {
                    ring.discIcon("alert", look.redText)
                    ring.discTitle("واریز نرسید")
                }
                st == "payment_failed" -> {
                    ring.discIcon("alert", look.redText)
                    ring.discTitle(str(order, "StatusLabel"), 15f)
                }
                // These three states get only the neutral info icon and the server's status label.
                st == "expired" || st == "cancelled" || st == "refunded" -> {
                    ring.discIcon("info", look.mut)
                    ring.discTitle(str(order, "StatusLabel"))
                }
                else -> {
                    // Any other state: the order is in progress.
                    ring.discIcon("clock", look.ice)
                    // Title precedence: a voucher still being made comes first, then a confirmed
                    // transfer payment, then the status label.
                    val title = ring.discTitle(when {
                        voucher && making -> "در حال ساخت $codeName شما"
                        st == "paid" && flag(order, "Transfer") -> "واریز تأیید شد"
                        else -> str(order, "StatusLabel")
                    }, 15.5f)
                    // Only the longer voucher title is fitted to two lines, shrinking from 15.5f
                    // down to no less than 11f.
                    if (voucher && making) Kit.fitLines(title, 2, 15.5f, 11f)
                    // The subtitle repeats the receive amount, prefixed by about and muted.
                    ring.discSub(Kit.figure(about + str(order, "Receive") + " $short", look.mut, 1f))
                }
            }
        }
    }
}

/*
 * Repaints the trade box from the shared Ref holders each time it is called, so it must run after
 * by, typed or refused change. It saves unit and input into draft and picks the keypad key. It
 * renders the amount field with a converted figure, switches between refusal text and hint line,
 * and moves the share meter against coin balance or toman wallet.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Meter
import kotlin.jvm.internal.Ref

/** تابلوی معامله را با مقدار واردشده دوباره می‌کشد. */
internal class TradeBoxPaint(
    private val draft: HashMap<String, String>, private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>, private val long: Boolean,
    private val refused: Ref.ObjectRef<String>, private val amount: AmountView, private val sell: Boolean,
    private val keys: Keypad, private val dec: Int, private val priceRaw: String, private val name: String,
    private val look: Look, private val no: TextView, private val line: TextView, private val priced: Boolean, private val min: Long,
    private val balance: String, private val meter: Meter, private val have: Ref.ObjectRef<TextView?>,
    private val wallet: Long, private val go: Ref.ObjectRef<TextView?>,
    private val byHolder: LinearLayout, private val paint: Ref.ObjectRef<(() -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        draft[""] = by.element
        draft["typed"] = typed.element
        // True only on long layouts with a refusal message; it hides the extra area and blanks the
        // converted figures below.
        val hasMore = long && refused.element.isNotEmpty()
        amount.moreGone = hasMore
        /* انتخاب واحد فقط در خرید نشان داده می‌شود. */
        if (!sell) Trade.drawBy(byHolder, name, by, typed, priceRaw, dec, refused, paint, go)
        // Extra keypad key: 000 when typing toman, a decimal point when the coin allows decimals,
        // nothing otherwise.
        keys.setFn(when { by.element == "toman" -> "000"; dec > 0 -> "."; else -> "" })
        val typedNorm = typed.element.trimEnd(*charArrayOf())
        if (by.element == "toman") {
            val t = typed.element.toLongOrNull() ?: 0L
            // Toman is turned into a coin quantity, then back into what that quantity costs, so
            // the two can be compared.
            val gram = BoxMath.tradeQty(typed.element, priceRaw, dec)
            val tomanMax = BoxMath.tradeToman(gram, priceRaw, true).toLongOrNull() ?: 0L
            val fmtT = if (typed.element.isEmpty()) "" else Fa.group(typed.element)
            val rt = if (t > 0) Fa.words(t) + "" else ""
            /* مبلغ جدا فقط وقتی آورده می‌شود که بیش از ۱٪ با ورودی فاصله دارد. */
            val msg = if (gram.isEmpty() || hasMore) "" else if (
                tomanMax >= 1 && tomanMax < t && (t - tomanMax) * 100 > t)
                // Example: typed 1,000,000 and tomanMax 980,000 gives 20,000 × 100 = 2,000,000 >
                // 1,000,000, so the real cost is shown. At 995,000, 500,000 is not above
                // 1,000,000, so only the quantity line appears.
                Kit.figures("${Fa.group(gram)} $name به مبلغ ${Fa.group(tomanMax)}")
            else Kit.figure("${Fa.group(gram)} $name می‌گیرید", look.mut, 1f)
            amount.show(fmtT, "", rt, msg)
        } else {
            // Amount mode prices the typed quantity in toman. A blank result, like a refusal on
            // long layouts, leaves the figure out.
            val toman = BoxMath.tradeToman(typedNorm, priceRaw, !sell)
            val approx = if (sell) "" else ""
            amount.show(if (typed.element.isEmpty()) "" else Fa.group(typed.element), name, "",
                if (toman.isEmpty() || hasMore) "" else Kit.figure("${Fa.group(toman)}$approx",
                    look.mut, 1f))
        }
        /* مبلغ تومانی معامله؛ مبنای سنجش حداقل و موجودی. */
        val tman = Trade.sum(by, typed, priceRaw, sell)
        // Refusal text and hint line never show together.
        no.visibility = if (refused.element.isEmpty()) View.GONE else View.VISIBLE
        line.visibility = if (refused.element.isEmpty()) View.VISIBLE else View.GONE
        // Warning colour when there is no live price, or when the toman sum is positive but under
        // min; min 0 turns the check off.
        line.setTextColor(if (!priced || (min > 0 && tman in 1..<min)) look.warnText else look.mut)
        /* سهم از موجودی: موجودی نماد در فروش، کیف پول تومانی در خرید. */
        if (sell) {
            val has = BoxMath.exact(balance)
            val sold = BoxMath.exact(typedNorm)
            // Example: selling 0.5 of a balance of 2 gives 0.25. An unparsed or non-positive
            // balance gives 0.
            meter.share = if (has != null && sold != null && has.signum() > 0) sold.toFloat() / has.toFloat() else 0f
            // have must already hold a view or this throws; it warns when selling more than is
            // held.
            have.element!!.setTextColor(if (has != null && sold != null && sold > has) look.warnText else look.ink2)
        } else {
            meter.share = if (wallet > 0) tman.toFloat() / wallet.toFloat() else 0f
            // Warns only when the wallet is non-negative and below the sum; a negative wallet
            // never warns.
            have.element!!.setTextColor(if (wallet in 0..<tman) look.warnText else look.ink2)
        }
        // Same dimming rule as the dock's first paint, refreshed after every input change.
        go.element?.setAlpha(if (Trade.ready(typed)) 1f else 0.6f)
    }
}

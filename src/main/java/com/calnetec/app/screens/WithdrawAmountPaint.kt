/*
 * Redraws the amount display and the status line from the shared draft map, and is meant to run
 * after each edit. It reads draft and refused but never writes them. A non-empty refused message
 * replaces the status line until the next key clears it.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

// اتصال مقدار، اعلام رد تلاشِ قبل و خط راهنما، هر بار پس از هر تغییر.
internal class WithdrawAmountPaint(
    private val draft: HashMap<String, String>,
    private val amount: AmountView,
    private val code: String,
    private val fee: BigDecimal?,
    private val look: Look,
    private val refused: Ref.ObjectRef<String>,
    private val line: TextView,
    private val minText: String,
    private val feeText: String,
    private val balance: BigDecimal,
    private val name: String,
    private val least: BigDecimal,
) : () -> Unit {
    override fun invoke() {
        val digits = draft["amount"] ?: ""
        val arrives = Coins.withdrawArrives(fee, draft)
        val arriving = if (digits.isEmpty()) "" else Fa.group(digits)
        // The hint takes the first case that matches. A null fee gives the deduction note. An
        // arrival figure needs both a non-empty arrives value and an empty problem string.
        // Otherwise the hint stays blank.
        amount.show(arriving, Fa.coin(code), "", when {
            fee == null -> "کارمزد شبکه از مقدار برداشت کم می‌شود"
            arrives.isNotEmpty() &&
                    Coins.withdrawAmountProblem(balance, name, fee, feeText, least, minText, code, draft).isEmpty() ->
                Kit.figure("به آدرس مقصد می‌رسد " +
                        arrives + " " + code, look.mut, 1f)
            else -> ""
        })
        // پیام رد تلاش، تا کلید بعدی، جای خط راهنما را می‌گیرد.
        if (refused.element.isNotEmpty()) {
            line.text = refused.element
            line.setTextColor(look.redText)
        } else {
            val floor = if (minText.isNotEmpty()) "کمترین ارسال " +
                    Coins.fig(minText) + " · " else ""
            val feeFigure = Coins.fig(feeText)
            // When Coins.fig returns nothing for feeText, a dash stands in for the fee figure.
            line.text = floor + "کارمزد شبکه " + (if (feeFigure.isEmpty()) "—" else feeFigure)
            // The warning colour appears only once digits are typed, so an empty amount never
            // shows as a problem.
            val unfit = digits.isNotEmpty() &&
                    Coins.withdrawAmountProblem(balance, name, fee, feeText, least, minText, code, draft).isNotEmpty()
            line.setTextColor(if (unfit) look.warnText else look.mut)
        }
    }
}

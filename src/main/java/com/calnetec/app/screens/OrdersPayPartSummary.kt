package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.sheetOptions
import org.json.JSONObject

/**
 * خلاصهٔ مرحلهٔ پرداخت: مبلغ به تومان، معادلِ ریالی (با لمس کپی می‌شود)،
 * نوعِ واریز، کارتِ مبدأ و حسابِ مقصد؛ هر کدام که بیش از یک گزینه دارد
 * با لمسِ ردیف قابلِ تغییر است.
 */
internal class OrdersPayPartSummary(
    private val toman: String,
    private val rial: String,
    private val dep: Orders.Deposit,
    private val acc: JSONObject?,
    private val context: Context,
    private val rialRaw: String,
    private val screen: Screen,
    private val redraw: () -> Unit,
) : (LinearLayout) -> Unit {
    /**
     * Rows are added in a fixed order: amount, rial amount, deposit kind, source card, then
     * destination account. A row whose value is empty or null is left out.
     */
    override fun invoke(b: LinearLayout) {
        if (toman.isNotEmpty()) b.kv("مبلغ", "$toman تومان", copy = false)
        if (rial.isNotEmpty()) {
            // ردیفِ مبلغِ ریالی با لمس کپی می‌شود؛ اگر مقدارِ خام نباشد، همان متنِ نمایشی
            val ri = b.kv("به ریال", "$rial ریال", copy = false).parent as? View
            // If the value view has no parent View, the rial row is still shown but can't be
            // tapped to copy.
            ri?.let {
                it.isClickable = true
                it.contentDescription = "$rial ریال، برای کپی بزنید"
                it.setOnClickListener {
                    // The raw rial value is copied when there is one; otherwise the formatted text
                    // is copied.
                    Kit.copy(context, rialRaw.ifEmpty { rial }, "مبلغ به ریال کپی شد")
                }
            }
        }
        // The deposit kind row appears only when dep.one is non-empty.
        val isInv = dep.one.isNotEmpty()
        if (isInv) b.kv("نوع واریز", dep.kindLabel, copy = false)
        // کارتِ مبدأ: حسابِ شرکت یا کارت/حسابِ خودِ کاربر
        dep.cardNow()?.let {
            // The company label takes precedence; otherwise "iban" gets the account wording and
            // any other kind gets the card wording.
            pickRow(b, context, screen, redraw,
                if (dep.company) "از حساب شرکت"
                else if (dep.kind == "iban") "از حساب کارت خودتان" else "از کارت خودتان",
                str(it, "Option"),
                if (dep.company) "حساب شرکت" else "از کدام کارت خودتان؟",
                dep.cardsNow(), dep.card,
            ) { dep.card = it }
        }
        // حسابِ مقصدِ واریز
        acc?.let {
            pickRow(b, context, screen, redraw,
                "به حساب", str(it, "Bank"),
                "به کدام حساب درنا؟", dep.accountsNow(), dep.account,
            ) { dep.account = it }
        }
    }

    /**
     * ردیفِ برچسب/مقدار؛ با دو گزینه یا بیشتر، یک نشانِ «تغییر» می‌گیرد و
     * لمسِ آن برگهٔ انتخابِ گزینه را باز می‌کند.
     */
    private fun pickRow(
        b: LinearLayout,
        context: Context,
        screen: Screen,
        redraw: () -> Unit,
        label: String,
        value: String,
        title: String,
        list: List<JSONObject>,
        current: String,
        set: (String) -> Unit,
    ) {
        val row = b.kv(label, value, copy = false).parent as? LinearLayout ?: return
        // With one option or none, the row is display-only, with no chevron or tap.
        if (list.size < 2) return  // تنها یک گزینه: فقط نمایش
        row.addView(ImageView(context).apply {
            setImageDrawable(Kit.icon(context, "chev", Kit.look.mut))
        }, LinearLayout.LayoutParams(Kit.dp(context, 16), Kit.dp(context, 16)))
        row.isClickable = true
        row.isFocusable = true
        row.contentDescription = "$label: $value، برای تغییر بزنید"
        row.setOnClickListener {
            screen.act.sheet(title) { box, done ->
                val opts = list.map { Option("${num(it, "ID")}", str(it, "Option")) }
                // The sheet closes first, then the choice is stored, then redraw rebuilds the row
                // with the new current value.
                box.sheetOptions(opts, current) { k -> done(); set(k); redraw() }
            }
        }
    }
}

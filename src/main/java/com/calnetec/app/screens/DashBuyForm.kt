/*
 * Builds the buy form into a given column as a callable object: an optional buy/sell switch, a
 * tap-to-open amount field, a wallet share slider, status texts and the buy button. The views it
 * creates are stored in the shared Ref holders passed in, so code holding the same Refs can read
 * and update them later. State also moves through those Refs: the slider writes by, typed and
 * refused and then calls paint, while the amount field hands padUp and refused to buyPadShow.
 * Every view holder is assigned during invoke except disc, which is set only when a discount
 * exists.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.core.list
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ShareSlider
import com.calnetec.app.ui.button
import com.calnetec.app.ui.column
import com.calnetec.app.ui.row
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class DashBuyForm(
    private val sells: List<JSONObject>,
    private val look: Look,
    private val byHolder: Ref.ObjectRef<LinearLayout>,
    private val context: Context,
    private val amountShell: Ref.ObjectRef<LinearLayout>,
    private val amountFig: Ref.ObjectRef<TextView>,
    private val amountUnit: Ref.ObjectRef<TextView>,
    private val words: Ref.ObjectRef<TextView>,
    private val slider: Ref.ObjectRef<ShareSlider>,
    private val wallet: Long,
    private val got: Ref.ObjectRef<TextView>,
    private val v: JSONObject,
    private val disc: Ref.ObjectRef<TextView>,
    private val limits: Ref.ObjectRef<TextView>,
    private val buyBtn: Ref.ObjectRef<TextView>,
    private val screen: Screen,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val refused: Ref.ObjectRef<String>,
    private val padUp: Ref.BooleanRef,
    private val keys: Keypad,
    private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val me: JSONObject
) : (LinearLayout) -> Unit {
    /**
     * Views are added in call order, so the sequence of steps below is the on-screen order from
     * top to bottom.
     */
    override fun invoke(column: LinearLayout) {
                // Buy/sell switch, shown only when there are sell offers.
                if (sells.isNotEmpty()) {
                    // Starts with buy selected; a pick is handled by BuyFormSell, which receives
                    // the screen, the sell offers and the shared coin holder.
                    column.segmented(
                        listOf("buy" to "خرید", "sell" to "فروش"), "buy",
                        mapOf("buy" to look.greenText, "sell" to look.redText),
                        onPick = BuyFormSell(screen, sells, coin)
                    ).apply {
                        (layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(context, 8)
                    }
                }
                column.text("به قیمت لحظه‌ای صرافی", 13f, look.mut) {
                    setPadding(0, 0, 0, Kit.dp(context, 2))
                }.apply {
                    Kit.fit(this, 10f)
                }
                column.space(8)
                // Holder for the pay-by choices, filled in later.
                byHolder.element = column(context) {}
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as its
                // content.
                column.addView(byHolder.element, LinearLayout.LayoutParams(-1, -2))
                // Amount field: a tap opens the keypad, and the background marks a
                // refused amount.
                amountShell.element = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutDirection = android.view.View.LAYOUT_DIRECTION_RTL
                    gravity = Gravity.CENTER_VERTICAL
                    // The last flag is true when refused holds any text, so a refusal already
                    // present at build time gives the marked background from the start.
                    background = Kit.fieldBg(context, false, refused.element.isNotEmpty())
                    minimumHeight = Kit.dp(context, 46)
                    setPadding(Kit.dp(context, 12), 0, Kit.dp(context, 12), 0)
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        // Passes the shared padUp flag and refused holder to buyPadShow, so the
                        // keypad state is held outside this form.
                        buyPadShow(padUp, screen, keys, amountShell, context, refused, true)
                    }
                }
                amountFig.element = TextView(context).apply {
                    textSize = 15f; typeface = Kit.bold; setTextColor(look.ink)
                    includeFontPadding = false; maxLines = 1
                    // The figure always reads left to right.
                    textDirection = android.view.View.TEXT_DIRECTION_LTR
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    // Figure and unit are hidden from accessibility, leaving the clickable,
                    // focusable shell as the element that is reached.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                Kit.fit(amountFig.element, 10f)
                // Width 0 with weight 1 gives the figure all leftover space, while the unit keeps
                // its natural width.
                amountShell.element.addView(amountFig.element, LinearLayout.LayoutParams(0, -2, 1f))
                amountUnit.element = TextView(context).apply {
                    textSize = 13f; setTextColor(look.ink2); includeFontPadding = false; maxLines = 1
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                // Under RTL the first child sits at the right, so this start margin is the gap
                // between the figure and the unit.
                amountShell.element.addView(amountUnit.element, LinearLayout.LayoutParams(-2, -2)
                    .apply { marginStart = Kit.dp(context, 6) })
                column.addView(amountShell.element, LinearLayout.LayoutParams(-1, -2))
                // Created empty; its text is set later by whatever holds the words Ref.
                words.element = column.text("", 12f, look.mut) {
                    setPadding(0, Kit.dp(context, 4), 0, 0)
                }
                // The wallet slider is shown only when a wallet balance is known.
                slider.element = ShareSlider(context, "موجودی کیف پول") { pct ->
                    if (wallet >= 0) {
                        by.element = "toman"
                        // The slider reports percent: 25 gives 0.2500. A wallet of 1,000,000 at 50
                        // gives frac 0.5000 and 500,000 before dividing by 1 + Fee.
                        val frac = BigDecimal(pct).divide(BigDecimal(100), 4, RoundingMode.DOWN)
                        // Spend before the fee, rounded down so the total stays within
                        // the balance.
                        val amount = BigDecimal(wallet).multiply(frac)
                            .divide(BigDecimal.ONE.add(Dash.Fee), 0, RoundingMode.DOWN).toPlainString()
                        // Scale 0 with toPlainString gives a whole-number string with no exponent,
                        // so typed gets plain digits rather than a form such as 5E+5.
                        typed.element = amount
                        // Any earlier refusal is dropped before paint runs with the new amount.
                        refused.element = ""
                        paint.element()
                    }
                }
                // The slider is always built but added only for a non-negative wallet; otherwise
                // an 8dp space keeps the gap it would have filled.
                if (wallet >= 0) column.addView(slider.element, LinearLayout.LayoutParams(-1, -2)
                    .apply { topMargin = Kit.dp(context, 2) }) else column.space(8)
                // Allows up to two lines and, like words, starts empty.
                got.element = column.text("", 12.5f, look.ink2) { maxLines = 2 }
                // Invitation row, shown only when a wallet balance is known.
                if (wallet >= 0) {
                column.row {
                    text("اگر حسابی در زیتون نداری،").apply {
                        setTextColor(look.mut); textSize = 12f; Kit.fit(this, 10f)
                    }
                    text("دعوتم را بپذیر", 12f).apply {
                        setTextColor(look.greenText)
                        paintFlags = paintFlags or
                            android.graphics.Paint.UNDERLINE_TEXT_FLAG
                        setPadding(Kit.dp(context, 6), Kit.dp(context, 8), 0, Kit.dp(context, 8))
                        setOnClickListener { invite(context, me, screen) }
                    }
                }
                }
                // Discount note, only when the user has a discount text or lines.
                val disc0 = v.obj("User")?.str("DiscountText").orEmpty()
                val lines0 = v.obj("User")?.list("DiscountLines").orEmpty()
                // When both are empty no view is made here and disc.element keeps whatever it held
                // before.
                if (disc0.isNotEmpty() || lines0.isNotEmpty()) {
                    disc.element = column.text("", 12f, look.greenText) {
                        setPadding(0, Kit.dp(context, 4), 0, 0)
                    }
                }
                limits.element = column.text("", 11.5f, look.mut) {
                    setPadding(0, Kit.dp(context, 4), 0, 0)
                }
                // A refusal the gate gives for the whole form is shown under the button.
                val appliesAnywhere =
                    if (Dash.asksAtTheButton(v)) v.obj("Gate")?.str("FullWhy") else null
                // A tap runs purchase with the screen, the shared coin holder and v.
                buyBtn.element = column.button("خرید", Btn.GREEN) { purchase(screen, coin, v) }
                // Added after the button so the note sits under it; an empty FullWhy also shows
                // nothing.
                if (!appliesAnywhere.isNullOrEmpty()) {
                    column.text(appliesAnywhere, 11.5f, look.mut) {
                        setPadding(0, Kit.dp(context, 4), 0, 0)
                    }
                }
    }
}

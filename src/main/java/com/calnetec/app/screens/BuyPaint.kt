/*
 * Rebuilds every buy-form label from the shared reference slots each time it is invoked. It saves
 * the draft, then rewrites the pair labels, prices, amount field, estimate, spelled-out amount,
 * discount, limits and slider. The by slot picks between toman entry and coin-quantity entry in
 * most of these steps. Views come from slots that are filled later, so running this before they
 * are set throws through need.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ShareSlider
import com.calnetec.app.ui.ltr
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Keeps the visible buy form in step with its source of truth. */
internal class BuyPaint(
    private val draft: HashMap<String, String>,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val pairName: Ref.ObjectRef<TextView?>,
    private val pairPick: Ref.ObjectRef<View?>,
    private val buyBtn: Ref.ObjectRef<TextView?>,
    private val buyPrice: Ref.ObjectRef<TextView?>,
    private val sellPrice: Ref.ObjectRef<TextView?>,
    private val keys: Keypad,
    private val amountFig: Ref.ObjectRef<TextView?>,
    private val look: Look,
    private val amountUnit: Ref.ObjectRef<TextView?>,
    private val amountShell: Ref.ObjectRef<LinearLayout?>,
    private val got: Ref.ObjectRef<TextView?>,
    private val words: Ref.ObjectRef<TextView?>,
    private val disc: Ref.ObjectRef<TextView?>,
    private val refused: Ref.ObjectRef<String>,
    private val limits: Ref.ObjectRef<TextView?>,
    private val v: JSONObject,
    private val min: Long,
    private val max: Long,
    private val slider: Ref.ObjectRef<ShareSlider?>,
    private val wallet: Long,
    private val market: List<Dash.Item>,
    private val byHolder: Ref.ObjectRef<LinearLayout?>,
    private val paint: Ref.ObjectRef<(() -> Unit)?>,
    private val c: Context,
    private val live: Dash.Live,
    private val pairChange: Ref.ObjectRef<TextView?>,
    private val dayChange: Ref.ObjectRef<TextView?>
) : (() -> Unit) {
    override fun invoke() {
        // The draft is written before any need call, so the current choice is kept even if a later
        // view lookup throws.
        draft["asset"] = coin.element.str("Code")
        draft["by"] = by.element
        draft["typed"] = typed.element
        pairName.need("pairName").text = "${coin.element.str("Code")} / تومان"
        pairPick.need("pairPick").contentDescription =
            "انتخاب ارز، ${coin.element.str("Code")} / تومان، ${coin.element.str("Name")}"
        buyBtn.need("buyBtn").text = "خرید ${coin.element.str("Code")}"
        buyPrice.need("buyPrice").text =
            if (coin.element.flag("Fresh")) coin.element.str("Price") else "—"
        // Shows a dash when no market item matches or when its Sell text is absent or empty.
        sellPrice.need("sellPrice").text =
            Dash.item(market, coin)?.m?.str("Sell")?.takeIf { it.isNotEmpty() } ?: "—"
        // Toman mode sets keys.fn to "000" and coin mode sets it to ".". Further down, toman text
        // is parsed as a Long.
        keys.fn = if (by.element == "toman") "000" else "."
        amountFig.need("amountFig").text = if (typed.element.isEmpty()) "" else Fa.group(typed.element)
        amountFig.need("amountFig").setHint(if (by.element == "toman") "مبلغ" else "مقدار")
        amountFig.need("amountFig").setHintTextColor(look.mut)
        amountUnit.need("amountUnit").text =
            if (by.element == "toman") "تومان" else coin.element.str("Code")
        amountShell.need("amountShell").contentDescription =
            (if (by.element == "toman") "مبلغ به تومان" else "مقدار به ${coin.element.str("Code")}") +
                "، " + if (typed.element.isEmpty()) "خالی" else Fa.group(typed.element)
        val cut = Dash.price(coin)
        // The estimate goes the other way from the input. Toman input gives a coin amount rounded
        // with the coin's Decimals, and coin input gives a toman figure. Both use the same
        // Dash.price cut.
        val figure = if (by.element == "toman") {
            val asset = BoxMath.amountFor(typed.element, cut, coin.element.num("Decimals").toInt())
            // Both the converted value and the typed text must be non-empty. Otherwise got
            // receives an empty string and is hidden just below.
            if (asset.isNotEmpty() && typed.element.isNotEmpty())
                Kit.figure("دریافت می\u200cکنید: حدود $asset ${Dash.short(coin)}", look.mut, 1f)
            else ""
        } else {
            val toman = BoxMath.tomanFor(typed.element, cut)
            if (toman.isNotEmpty() && typed.element.isNotEmpty())
                Kit.figure("می\u200cپردازید: حدود ${Fa.group(toman)} تومان", look.mut, 1f)
            else ""
        }
        got.need("got").text = figure
        got.need("got").visibility = if (got.need("got").text.isEmpty()) View.GONE else View.VISIBLE
        // Only toman mode spells the amount out. Text such as "12.5", or too many digits, fails
        // toLongOrNull and becomes 0, which hides the words line.
        val tomanAmount = if (by.element == "toman") typed.element.toLongOrNull() ?: 0L else 0L
        words.need("words").text =
            if (tomanAmount > 0) "${Fa.words(tomanAmount)} تومان" else ""
        words.need("words").visibility = if (tomanAmount > 0) View.VISIBLE else View.GONE
        // Unlike the other views, disc is optional: when its slot is null, the discount line is
        // skipped without error.
        disc.element?.apply {
            val percent = v.obj("User")?.str("DiscountText").orEmpty()
            // A general DiscountText takes priority. Only when it is empty is DiscountLines
            // searched, matching Name after non-breaking spaces become plain spaces.
            val label = percent.ifEmpty {
                v.obj("User")?.list("DiscountLines").orEmpty()
                    .firstOrNull { it.str("Name").replace('\u00A0', ' ') == coin.element.str("Name") }
                    ?.str("Text").orEmpty()
            }
            // A percent sign is appended, and the label passes through ltr before it is placed in
            // the sentence.
            text = if (label.isEmpty()) "" else "با ${ltr("$label%")} تخفیف ویژه\u0654 شما"
            visibility = if (label.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // Gives the order size in toman for either mode. This one value drives both the limit
        // colour and the slider.
        val toman = Dash.toman(by, typed, coin)
        // A refusal message replaces the normal limit text and shows in red until a writer clears
        // the slot, as BuyFormPercent does.
        if (refused.element.isNotEmpty()) {
            limits.need("limits").text = refused.element
            limits.need("limits").setTextColor(look.redText)
        } else {
            limits.need("limits").text = "هر خرید از ${v.str("MinToman")} تا ${v.str("MaxToman")} تومان"
            // The warning colour shows only when an amount exists and breaks an active bound, and
            // a bound of 0 turns that side off. With min 100000, an amount of 50000 warns, while
            // an amount of 0 never does.
            limits.need("limits").setTextColor(
                if (toman > 0 && ((min > 0 && toman < min) || (max > 0 && toman > max)))
                    look.warnText else look.mut
            )
        }
        // The slider shows the wallet share: 100000 of 250000 gives 0.4. A wallet of zero or less
        // shows 0, which avoids dividing by zero.
        slider.need("slider").show(if (wallet > 0) toman.toFloat() / wallet else 0f)
        // The mode row is redrawn last and receives the same by, typed and paint slots this
        // function reads.
        Dash.drawBy(byHolder, coin, by, typed, paint, c)
        Dash.paintLive(coin, live, pairChange, look, dayChange, market)
    }
}

/** Reads a slot that is set later, failing the way an unset lateinit property does. */
private fun <T : Any> Ref.ObjectRef<T?>.need(name: String): T =
    element ?: throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")

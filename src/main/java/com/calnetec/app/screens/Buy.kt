/*
 * Builds the purchase-completion screen from the JSON in s.v. It chooses how the coin is received,
 * which network and address to use, and which payment method to pay with, then adds a summary,
 * notes and a bottom dock. The choices live in local variables captured by the nested draw
 * function. Each option or segment tap changes one of them and calls draw(true) to rebuild the
 * whole stage. The flow branches on Keep, then Deliver, then Way, and stops early with a locked or
 * wallet-shortage dock.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.cap
import com.calnetec.app.ui.field
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.optionCard
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Holds no fields, so each call to next keeps its selections in its own locals.
 */
object Buy {

    /**
     * Every value is read once from s.v before the first draw, so redraws change only netKey,
     * delivery, pay and address.
     */
    fun next(s: Screen) {
        val v = s.v
        val asset = obj(v, "Asset") ?: JSONObject()
        val code = str(asset, "Code")
        val short = str(v, "AssetShort")
        val name = if (!short.isNullOrEmpty()) short else str(asset, "Name")
        val inf = obj(v, "In") ?: JSONObject()
        val nets = list(v, "Nets")
        val pick = obj(v, "Pick") ?: JSONObject()
        val ways = list(v, "Ways")
        val deliver = flag(v, "Deliver")
        val way = str(v, "Way")
        val keep = flag(v, "Keep")
        val me = obj(v, "Me")
        val company = if (me != null) str(me, "Company") else ""
        // With no Me object, company is empty, and the transfer note uses the personal
        // verified-card wording.
        val hasCompany = company.orEmpty().isNotEmpty()
        val errAt = str(v, "ErrorAt")
        val err = s.page.error
        val isToman = str(inf, "By") == "toman"
        // This is true when any method has Key "transfer", whichever method is currently selected;
        // it is passed only to the summary.
        val hasTransfer = ways.any { str(it, "Key") == "transfer" }

        val draft = Drafts.of("buy")
        // The network starts as the first entry flagged Checked, falling back to Pick's ID; for
        // example, [{ID:a},{ID:b,Checked:true}] gives "b".
        var netKey = nets.firstOrNull { flag(it, "Checked") }?.let { str(it, "ID") }
            ?: str(pick, "ID")
        // Under Deliver, voucher is chosen only if In asks for it and Pick allows vouchers.
        // Otherwise send is chosen if In asks for send or vouchers aren't allowed; in any other
        // case the value is empty. For example, Delivery "voucher" with Voucher false gives
        // "send".
        var delivery: String = if (deliver) {
            if (str(inf, "Delivery") == "voucher" && flag(pick, "Voucher")) "voucher"
            else if (str(inf, "Delivery") == "send" || !flag(pick, "Voucher")) "send" else ""
        } else {
            way
        }
        // The payment method is the checked way, else the first way's key, else "" when ways is
        // empty.
        var pay = ways.firstOrNull { flag(it, "Checked") }?.let { str(it, "Key") }
            ?: ways.firstOrNull()?.let { str(it, "Key") } ?: ""
        val saved = str(inf, "Address")
        // An address saved in In wins; the draft value is used only when In has none.
        var address = if (saved.isNullOrEmpty()) (draft["address"] ?: "") else saved
        // Points at the address field of the latest draw, so its text can be read back before a
        // redraw or by the dock.
        var addrRef: Field? = null
        // Only the query part of Back is kept: "/x?a=1" yields "/panel/buy?a=1", and a Back
        // without '?' yields plain "/panel/buy".
        val back = str(v, "Back").substringAfter('?', "")
        val backTo = "/panel/buy" + (if (back.isNotEmpty()) "?$back" else "")

        // آدرسِ واردشده پیش از هر بار رسم در پیش‌نویس نگه داشته می‌شود.
        fun draw(again: Boolean) {
            // Clearing the reference means a layout that has no address field leaves it null,
            // rather than pointing at a field from the previous layout.
            addrRef?.let { address = it.value }
            addrRef = null
            draft["address"] = address
            // again is false only on the first call; every tap handler redraws with true.
            s.stage(again) {
                with(root) {
                    val c = context
                    title("تکمیل خرید")
                    onBack { s.go(backTo) }
                    // Falls back to Pick itself when no net matches netKey, so the Memo flag and
                    // the summary then read Pick's fields.
                    val net = nets.firstOrNull { str(it, "ID") == netKey } ?: pick
                    val wantsVoucher = if (deliver) delivery == "voucher" else way == "voucher"
                    // Code "PSV" gets Premium Money; any other code gets Utopia USD.
                    val voucherAsset = if (code == "PSV") "Premium Money" else "Utopia USD"
                    // The top alert shows only untargeted errors; errors tagged address, delivery,
                    // net or pay are shown beside their own part.
                    if (err.orEmpty().isNotEmpty() && errAt.orEmpty().isEmpty()) alert(err, Tone.BAD)

                    // Replaces addrRef with the new field. The label changes for UUSD, and the
                    // field shows the error only when ErrorAt is "address".
                    fun addressPart(l: LinearLayout) {
                        addrRef = l.field(
                            if (code == "UUSD") "کلید عمومی Utopia شما" else "آدرس کیف پول شما",
                            address,
                            str(pick, "AddrHint"),
                            Kind.LATIN, 120, if (errAt == "address") err else "",
                            ltr = true,
                        )
                        val rule = str(pick, "AddrRule")
                        if (rule.orEmpty().isNotEmpty()) {
                            l.text(rule, 12f, Kit.look.mut) { setPadding(Kit.dp(c, 2), Kit.dp(c, 6), Kit.dp(c, 2), 0) }
                        }
                        // The warning depends on the selected network's Memo flag, so changing the
                        // network can change the text.
                        l.note(
                            if (flag(net, "Memo"))
                                "آدرس و شبکه را دوباره نگاه کنید؛ ارسال به آدرس یا شبکهٔ اشتباه برنمی‌گردد. ارسال با ممو ممکن نیست: به آدرس صرافی‌هایی که ممو می‌خواهند نفرستید."
                            else
                                "کلید را از حساب Utopia خودتان کپی کنید و دوباره نگاه کنید؛ ارسال به کلید اشتباه برنمی‌گردد.",
                            "alert", Tone.WARN,
                        )
                    }

                    // In keep mode, the send card only navigates, and only when SendURL is a path
                    // starting with "/"; the keep card is shown selected.
                    if (keep) {
                        val send = str(v, "SendURL")
                        if (send.orEmpty().startsWith("/")) {
                            optionCard("به کیف پول خودم بفرست", "مستقیم به آدرس شما", "send", false,
                                onClick = { s.go(send) })
                        }
                        optionCard("در حساب نگه دار", "بدون آدرس؛ هر وقت خواستید بردارید", "coins", true,
                            onClick = {}, extra = {})
                    } else if (deliver) {
                        cap("Utopia USD را چطور می‌گیرید؟")
                        // The subtitle checks Short before Problem, but the card can still be
                        // tapped; tapping sets delivery to send and redraws with the address
                        // field.
                        optionCard(
                            "ارسال به کیف پول", when {
                                flag(pick, "Short") -> "موجودی کافی نیست"
                                !str(pick, "Problem").orEmpty().isEmpty() -> "فعلاً ممکن نیست"
                                else -> "با کلید عمومی Utopia"
                            }, "send",
                            delivery == "send",
                            onClick = {
                                delivery = "send"
                                draw(true)
                            },
                            extra = { addressPart(it) },
                        )
                        // The order matters: missing voucher support wins over shortage, so
                        // Voucher false with VShort true shows "not possible for now".
                        val sub = when {
                            !flag(pick, "Voucher") -> "فعلاً ممکن نیست"
                            flag(pick, "VShort") -> "موجودی کافی نیست"
                            !str(pick, "VProblem").orEmpty().isEmpty() -> "فعلاً ممکن نیست"
                            else -> "در صفحهٔ سفارش"
                        }
                        // Tapping switches delivery to voucher and redraws; this card adds no
                        // address field.
                        optionCard("دریافت Utopia USD", sub, "copy",
                            delivery == "voucher",
                            !flag(pick, "Voucher"),
                            {
                                delivery = "voucher"
                                draw(true)
                            },
                            {})
                        // Delivery and network errors appear under the two delivery cards.
                        if (errAt == "delivery" || errAt == "net") alert(err, Tone.BAD)
                    } else if (way == "voucher") {
                        // A fixed voucher way shows one selected card whose extra names the
                        // voucher asset through sub.
                        optionCard("دریافت $voucherAsset", when {
                            flag(v, "WayShort") -> "موجودی کافی نیست"
                            !str(v, "WayProblem").orEmpty().isEmpty() -> "فعلاً ممکن نیست"
                            else -> "در صفحهٔ سفارش"
                        }, "copy", true,
                            onClick = {},
                            extra = { it.sub(voucherAsset) })
                    } else {
                        // The send card is always selected here; the Utopia-key subtitle is used
                        // only when way is "send".
                        optionCard("به کیف پول خودم بفرست", when (way) {
                            "send" -> "با کلید عمومی Utopia"
                            else -> "مستقیم به آدرس شما"
                        }, "send", true,
                            onClick = {},
                            extra = {
                                // USDT offered on several networks: the user picks one; a network with
                                // a problem can't be picked.
                                if (code == "USDT" && flag(v, "Choice") && nets.size > 1) {
                                    it.cap("$short روی کدام شبکه؟")
                                    // Each option pairs a net ID with its display name. Picking
                                    // one sets netKey and redraws, which recomputes net and the
                                    // memo warning.
                                    it.segmented(nets.map { n -> str(n, "ID") to Fa.net(str(n, "Network")) }, netKey,
                                        disabled = nets.filter { n -> str(n, "Problem").isNotEmpty() }.map { n -> str(n, "ID") }.toSet()) { id ->
                                        netKey = id
                                        draw(true)
                                    }
                                }
                                addressPart(it)
                            })
                        // The keep card appears only when KeepOK is set and KeepURL starts with
                        // "/". Leaving does not go through draw, so the typed address is saved to
                        // the draft here.
                        if (flag(v, "KeepOK")) {
                            val keepUrl = str(v, "KeepURL")
                            if (keepUrl.orEmpty().startsWith("/")) {
                                optionCard("در حساب نگه دار", "بدون آدرس؛ هر وقت خواستید بردارید", "coins", false,
                                    onClick = {
                                        addrRef?.let { draft["address"] = it.value }
                                        s.go(keepUrl)
                                    })
                            }
                        }
                    }

                    // Each ref call wraps the current value in a new holder, so the summary
                    // reflects this draw; later changes reach it through the redraw that follows
                    // them.
                    summary(BuySummary(hasTransfer, ref(pay), isToman, v, short, keep, "—", deliver, ref(delivery), pick, way, code, net))
                    // A missing User object or empty DiscountText skips the discount note.
                    val discountText = obj(v, "User")?.let { str(it, "DiscountText") } ?: ""
                    if (discountText.isNotEmpty()) {
                        note("قیمت با " + ltr("$discountText%") + " تخفیف ویژهٔ شما حساب شده است.",
                            "bolt", Tone.GOOD)
                    }

                    // With no payment method the screen stops after the problem text and a locked
                    // pay button, so no method picker or payment note is shown.
                    if (ways.isEmpty()) {
                        alert(str(v, "PayProblem"), Tone.BAD)
                        dock(block = BuyLockDock())
                        return@with
                    }
                    // The picker appears only with two or more methods; with one, pay already
                    // holds its key.
                    if (ways.size > 1) {
                        cap("روش پرداخت")
                        segmented(ways.map { Pair(str(it, "Key"), methodName(str(it, "Key"))) }, pay) { key ->
                            pay = key
                            draw(true)
                        }
                    }
                    // The wallet text depends on keep and wantsVoucher. The transfer text uses the
                    // company IBAN wording when a company is present; otherwise CardNow and
                    // IBANNow decide, so CardNow alone gives card-to-card, followed by the Minutes
                    // limit. Any other key gets the gateway text with TTL seconds.
                    note(
                        if (pay == "wallet")
                            "با قیمت همین لحظه از کیف پول کم می‌شود و ارز بلافاصله " +
                                (if (keep) "به موجودی ارز شما اضافه می‌شود." else
                                    if (wantsVoucher) "در صفحهٔ سفارش نمایش داده می‌شود." else "فرستاده می‌شود.")
                        else if (pay == "transfer")
                            (if (hasCompany) "انتقال به شبا، از حساب بانکی شرکت؛"
                            else (if (flag(v, "CardNow") && flag(v, "IBANNow")) "کارت‌به‌کارت یا انتقال به شبا"
                            else if (flag(v, "CardNow")) "کارت‌به‌کارت"
                            else "انتقال به شبا") + "، از کارت تأییدشدهٔ خودتان؛") +
                                " " + num(v, "Minutes") +
                                " دقیقه برای واریز و ثبت آن وقت دارید. مبلغ تومانی ثابت است و مقدار ارز با قیمت لحظهٔ تأیید واریز حساب می‌شود."
                        else "با تأیید، قیمت " + num(v, "TTL") + " ثانیه ثابت می‌ماند و به درگاه بانکی می‌روید؛ پرداخت فقط با کارت‌های تأییدشدهٔ شما پذیرفته می‌شود.",
                        if (pay == "wallet") "bolt" else "info",
                    )
                    if (errAt == "pay") alert(err, Tone.BAD)

                    // The shortage stop applies only when wallet is the sole method; with more
                    // methods the user can switch, so the normal dock is shown.
                    if (ways.size == 1 && str(ways[0], "Key") == "wallet" && flag(v, "WalletShort")) {
                        alert("موجودی کیف پول شما برای این خرید کافی نیست؛ " + str(v, "ShortByText") + " تومان کم دارید.", Tone.BAD)
                        dock(block = BuyWalletDock(v, s))
                        return@with
                    }

                    // The dock receives fresh holders for pay, delivery, netKey and the address
                    // field, plus the shared draft.
                    dock(block = BuyNextDock(ref(pay), v, keep, deliver, ref(delivery), s, inf, ref(netKey), ref(addrRef), draft))
                }
            }
        }

        draw(false)
    }

    /**
     * Creates a new Ref.ObjectRef whose element is set to x at call time.
     */
    private fun <T> ref(x: T) = Ref.ObjectRef<T>().apply { element = x }

    /**
     * Adds s, formatted by Kit.figure, as a row that fills the width (-1 is MATCH_PARENT) and
     * wraps its height (-2 is WRAP_CONTENT).
     */
    fun LinearLayout.sub(s: String) {
        text(Kit.figure(s, Kit.look.mut, 1f), 12f, Kit.look.ink2, true, ltr = true) { }
            .layoutParams = LinearLayout.LayoutParams(-1, -2)
    }

    /**
     * Any key other than transfer or wallet is labeled as the payment gateway, matching the
     * gateway branch of the payment note.
     */
    private fun methodName(key: String): String = when (key) {
        "transfer" -> "واریز به حساب"
        "wallet" -> "کیف پول"
        else -> "درگاه پرداخت"
    }
}

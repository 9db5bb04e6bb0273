/*
 * Fills a dock layout with the action buttons for the current verification state. Branches are
 * tried in order, so only the first match is shown. Each button either resets navigation to a
 * route or calls s.kyc to advance.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import com.calnetec.app.ui.link
import kotlin.jvm.internal.Ref

internal class KycRoad4(
    private val state: String,
    private val back: Kyc.Back?,
    private val cardOk: Boolean,
    private val st3: Ref.ObjectRef<String?>,
    private val st2: Ref.ObjectRef<String?>,
    private val doc: String,
    private val s: Screen,
    private val onlyVideo: Ref.BooleanRef
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        // A back target wins only when back.card is false or a card is on file; verified with
        // back.card true and cardOk false falls through to card registration.
        if (state == "verified" && back != null && (!back.card || cardOk)) dock.button(back.text, Btn.GREEN) { s.act.reset(back.to) }
        else when {
            state == "verified" -> if (cardOk) dock.button("رفتن به خرید", Btn.GREEN) { s.act.reset("/panel/buy") } else dock.button("ثبت کارت بانکی", Btn.GREEN, "card") { s.act.reset("/panel/cards") }
            // "checking" refreshes by calling s.kyc("checking") again, while "review" returns to
            // /panel; both first add a card link when no card exists.
            state == "checking" || state == "review" -> { if (!cardOk) dock.link("ثبت کارت بانکی", bold = true) { s.act.reset("/panel/cards") }; if (state == "checking") dock.button("تازه\u200cسازی", Btn.LINE, "redo") { s.kyc("checking") } else dock.button("بازگشت به خانه", Btn.LINE) { s.act.reset("/panel") } }
            // st3 is tested before st2, so a pending or bad st3 hides an st2 failure.
            st3.element == "now" -> dock.button("ضبط ویدئو", Btn.GREEN, "video") { s.kyc("now") }
            st3.element == "bad" -> { 
                dock.link("پرسش از پشتیبانی", kind = "chat", bold = true) { support(s) }; 
                // onlyVideo is a shared Ref, so the caller holding it sees the flag set before
                // s.kyc("now") runs.
                dock.button("دوباره بفرست", Btn.GREEN, "video") { onlyVideo.element = true; s.kyc("now") } 
            }
            st2.element == "bad" -> { 
                dock.link("پرسش از پشتیبانی", kind = "chat", bold = true) { support(s) }; 
                dock.button("دوباره بفرست", Btn.GREEN, "camera") { s.kyc("now") } 
            }
            else -> dock.button("عکس گرفتن از $doc", Btn.GREEN, "camera") { s.kyc("now") }
        }
    }
}

/*
 * Builds the row of links under the withdrawal code inputs. The first link depends on the current
 * method, and resend and cancel links follow it. Each link gets width 0 and weight 1, so the row's
 * width is split evenly among them. The builder itself reads only here, recovery and look. All the
 * other shared mutable state, such as the Ref holders and the typed and taken collections, goes to
 * the click handlers unchanged.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.link
import org.json.JSONObject

internal class CodeRowBuilder(
    private val here: String,
    private val recovery: kotlin.jvm.internal.Ref.BooleanRef,
    private val look: com.calnetec.app.ui.Look,
    private val typed: HashMap<String, String>,
    private val said: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val go: kotlin.jvm.internal.Ref.ObjectRef<android.widget.TextView>,
    private val screen: Screen,
    private val c: android.content.Context,
    private val stage: Screen,
    private val open: List<String>,
    private val at: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val id: Long,
    private val p: JSONObject,
    private val need: List<String>,
    private val taken: HashSet<String>,
    private val fresh: kotlin.jvm.internal.Ref.BooleanRef,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER

        // For "totp" the first link toggles recovery mode rather than pasting. Its label is picked
        // from recovery.element when the row is built, and EnterCodeAction redraws after flipping
        // it, so the label stays in step.
        if (here == "totp") {
            row.link(
                if (recovery.element) "کد برنامه را دارم" else "کد بازیابی دارم", look.ink2,
                small = true,
                onClick = EnterCodeAction(recovery, typed, said, go, screen, p, at, need, taken, fresh, open, id)
            ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        } else {
            // Every other method gets a paste link, which stores a clipboard code under this
            // method's key here.
            row.link("چسباندن کد", icon = "paste", small = true,
                onClick = PasteCodeAction(c, stage, typed, here, open, said, go, recovery, at, screen, p, need, taken, fresh, id)
            ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        // Resend and cancel appear for every method and need only the request id.
        row.link("ارسال دوباره\u0654 کدها", look.ink2, small = true,
            onClick = ResendCodes(stage, id)
        ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        row.link("لغو درخواست", look.redText, small = true,
            onClick = CancelConfirm(stage, id)
        ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }
}

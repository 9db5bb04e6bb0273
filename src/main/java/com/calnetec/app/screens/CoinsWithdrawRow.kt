/*
 * Lays out one row with the balance column beside a "whole balance" button. The column takes
 * weight 1 and the button wraps its content. A tap on the button writes the plain form of the
 * Balance field into the draft's amount, clears the refused text and runs the paint callback. The
 * draft, refused and paint holders are shared with the screen that owns them, so a change here
 * shows up there. paint must be set before the first tap.
 */
package com.calnetec.app.screens

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.column
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class CoinsWithdrawRow(
    private val c: Context,
    private val name: String,
    private val L: Look,
    private val chosen: JSONObject,
    private val code: String,
    private val draft: HashMap<String, String>,
    private val refused: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(row: LinearLayout)
    {
        // Weight 1 with zero width lets the column take whatever the button leaves, so a long
        // balance shrinks instead of pushing the button off the row.
        row.addView(column(c, CoinsWithdrawBalanceColumn(name, L, chosen, code)),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(c).apply {
                text = "همهٔ موجودی"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                typeface = Kit.bold
                setTextColor(L.ink2)
                gravity                = Gravity.CENTER
                includeFontPadding     = false
                maxLines               = 1
                background             = Kit.glass(c, 14f, border = true)
                // Both the View floor and TextView's own minimum are set, so the button keeps at
                // least a 44 dp touch height.
                minimumHeight          = Kit.dp(c, 44)
                minHeight              = Kit.dp(c, 44)
                setPadding(Kit.dp(c, 16), 0, Kit.dp(c, 16), 0)
                isClickable            = true
                isFocusable            = true
                contentDescription     = "همهٔ موجودی $name"
                setOnClickListener {
                    // Fa.plain turns the Balance text into its plain form before it goes into the
                    // draft.
                    draft["amount"] = Fa.plain(chosen.str("Balance"))
                    // refused is reset to empty before paint runs, so the repaint sees no refusal.
                    refused.element = ""
                    // paint is set later by the screen; using it before then is an error
                    (paint.element ?: throw UninitializedPropertyAccessException(
                        "lateinit property paint has not been initialized")).invoke()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}

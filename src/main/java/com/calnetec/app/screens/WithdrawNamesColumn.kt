/*
 * Builds the header's name column in three single-line rows. First comes the bold coin name in
 * ink. Next comes chain with the Network value read from net by str and marked ltr. Last is a
 * fixed muted note, passed to Kit.fit with 9f.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.text
import org.json.JSONObject

// ستون نام ارز، شبکه و توضیح برداشت.
internal class WithdrawNamesColumn(
    private val name: String,
    private val look: Look,
    private val chain: String,
    private val net: JSONObject,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.text(name, 14f, look.ink, true) { WithdrawNameStyle(this) }
        column.text("$chain · ${str(net, "Network").ltr()}", 11.5f, look.mut) { WithdrawChainStyle(this) }
        Kit.fit(column.text("برداشت به آدرس · انتقال داخلی به‌زودی", 11f, look.mut) { WithdrawInternalStyle(this) }, 9f)
    }
}

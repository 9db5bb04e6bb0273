package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.button
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text

/**
 * کارتِ ثبتِ واریز: قابِ عکسِ رسید، خطِ وضعیت و دگمه‌های دوربین/گالری.
 */
internal class OrdersRecordPartCard(
    private val shot: FrameLayout,
    private val context: Context,
    private val state: (TextView) -> Unit,
    private val look: Look,
    private val screen: Screen,
    private val dep: Orders.Deposit,
) : (LinearLayout) -> Unit {
    override fun invoke(body: LinearLayout) {
        // ارتفاعِ قابِ عکس بسته به ارتفاعِ صفحه (به dp)
        val dm = body.resources.displayMetrics
        // Pixels divided by density gives height in dp. For example, 2400px at density 3 is 800dp,
        // which gives a 176dp frame.
        val shotH = if (dm.heightPixels / dm.density >= 830f) 214 else 176
        body.addView(shot, LinearLayout.LayoutParams(-1, Kit.dp(context, shotH)))
        body.row(8) {
            setPadding(0, Kit.dp(context, 10), 0, 0)
            // The slot listener writes into this same view, handed back through state.
            val said = text("", 12.5f, look.mut, true) {
                maxLines = 2
                accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            }
            // Zero width with weight 1 fills the space the two buttons leave.
            said.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            state(said)
            // Both buttons pass dep.slot, so the listener can match the result back to this
            // deposit.
            button("دوربین", Btn.LINE, "camera", true) { Screens.takePicture(screen.act, dep.slot) }
            button("گالری", Btn.LINE, "image", true) { Screens.pickPicture(screen.act, dep.slot) }
        }
    }
}

/*
 * Fills the update layout from st, a list of (store name, url) pairs, keeping their list order.
 */
package com.calnetec.app

import android.widget.LinearLayout

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.button
import com.calnetec.app.ui.link

// One download button per store (the first one green), the site when there is no
// store, and a retry link below.
internal class MustUpdateStores(
    private val st: List<Pair<String, String>>,
    private val activity: MainActivity,
) : (LinearLayout) -> Unit {
    override fun invoke(state: LinearLayout) {
        // Each pair splits into name m and url; with two stores, index 0 gets GREEN and index 1
        // gets LINE.
        st.forEachIndexed { i, (m, url) ->
            state.button(
                "دریافت از $m",
                if (i == 0) Btn.GREEN else Btn.LINE,
                "update",
                onClick = MustUpdateOpenUrl(activity, url),
            )
        }
        // The site button appears only for an empty list, so the layout always offers at least one
        // button.
        if (st.isEmpty()) {
            state.button(
                "باز کردن سایت نمونه",
                Btn.GREEN,
                "ext",
                onClick = MustUpdateOpenSite(activity),
            )
        }
        // The retry link is added last, below any buttons, in the secondary ink colour from
        // Kit.look.
        state.link(
            "نسخه\u0654 تازه را نصب کرده\u200cام؛ تلاش دوباره",
            Kit.look.ink2,
            underline = true,
            onClick = MustUpdateRetry(activity),
        )
    }
}

/*
 * Fills the disc with a clock icon in the red text colour and a 20f title built from the detail's
 * LeftMin number. It then adds a subtitle that ends with the Deadline string wrapped by ltr.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.ltr
import org.json.JSONObject

// Minutes left and the deposit deadline.
internal class RingSummary(private val detail: JSONObject) : (LinearLayout) -> Unit
{
    override fun invoke(ring: LinearLayout)
    {
        // with(Orders) brings the Orders disc helpers discIcon, discTitle and discSub into scope
        // as extensions on the ring.
        with(Orders) {
            ring.discIcon("clock", Kit.look.redText)
            ring.discTitle("${num(detail, "LeftMin")} دقیقه", 20f)
            ring.discSub(
                "مهلت واریز تا ساعت " + ltr(str(detail, "Deadline"))
            )
        }
    }
}

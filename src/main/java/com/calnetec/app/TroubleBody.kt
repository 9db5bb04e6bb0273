/*
 * Fills a failure state with a green retry button and, when home is set, a home button that resets
 * to /panel.
 */
package com.calnetec.app

import android.widget.LinearLayout
import com.calnetec.app.core.Reply
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TroubleBody(
    private val fail: Reply.Fail,
    private val activity: MainActivity,
    private val home: Boolean,
) : (LinearLayout) -> Unit {
    override fun invoke(state: LinearLayout) {
        val retry =
            state.button(
                "تلاش دوباره",
                Btn.GREEN,
                "redo",
                onClick = RetryClick(activity),
            )
        // A positive wait hands the retry button to countdown; zero or negative skips it.
        if (fail.wait > 0) activity.countdown(retry, fail.wait)
        if (home) state.button("بازگشت به خانه", Btn.LINE, onClick = HomeClick(activity))
    }
}

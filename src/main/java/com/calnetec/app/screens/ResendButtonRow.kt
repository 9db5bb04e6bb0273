/*
 * Adds a green resend-code button tagged "send" to the dock; its click runs ResendEmailCode with
 * the clicked view.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Lambda

class ResendButtonRow(private val screen: Screen) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        dock.button("فرستادن دوباره\u0654 کد", Btn.GREEN, "send") { ResendEmailCode(screen)(it) }
    }
}

/*
 * Adds a QrView drawing the given Qr.Code to a container, centered horizontally and sized to its
 * content.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.core.Qr
import com.calnetec.app.ui.QrView

/** Centered QR code for adding the account to an authenticator app. */
internal class SecurityQrRow(private val context: Context, private val code: Qr.Code) : Function1<LinearLayout, Unit> {
    override fun invoke(c: LinearLayout) {
        // Horizontal gravity centers the child because the view is wrap-sized, not stretched.
        c.gravity = Gravity.CENTER_HORIZONTAL
        c.addView(QrView(context, code,
            "کد QR افزودن حساب صرافی نمونه به برنامهٔ احراز هویت"),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}

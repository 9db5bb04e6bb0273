/*
 * Handles the receipt image bytes once they are read. It re-enables the confirm button and shows a
 * toast when the bytes are null. Otherwise it submits the deposit form with the image attached,
 * and DepositProgress shows the upload percentage on the button.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.core.Api

/** بایت‌های عکسِ رسید را به فرمِ واریز می‌افزاید و فرم را ثبت می‌کند. */
internal class DepositReceipt(
    private val button: TextView,
    private val deposit: Orders.Deposit,
    private val way: String,
    private val action: String,
    private val form: LinkedHashMap<String, String>,
    private val said: CharSequence,
) : (ByteArray?) -> Unit {
    override fun invoke(raw: ByteArray?) {
        button.isEnabled = true; button.alpha = 1f
        if (raw == null) { deposit.s.act.toast("عکس رسید خوانده نشد؛ دوباره انتخابش کنید."); return }
        // Only the form field name differs: receipt_cam for the camera way, receipt for any other
        // way.
        val part = if (way == "camera") Api.Part("receipt_cam", "receipt.jpg", "image/jpeg", raw)
                   else Api.Part("receipt", "receipt.jpg", "image/jpeg", raw)
        deposit.s.act.submit(action, form, button, listOf(part), DepositProgress(button, said))
    }
}

/*
 * Marks the resend link busy, then passes a captcha fetch and VerifyResendHandler to act.aside;
 * the handler clears the busy state again.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.busy
import kotlin.jvm.internal.Ref

class VerifyResend(private val again: Ref.ObjectRef<TextView>,
                   private val s: Screen, private val base: String) : () -> Unit {
    override fun invoke() {
        again.element!!.busy(true)
        s.act.aside(VerifyCaptchaFetch(s), VerifyResendHandler(again, s, base))
    }
}

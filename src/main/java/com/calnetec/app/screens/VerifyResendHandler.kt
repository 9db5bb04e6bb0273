/*
 * Handles the captcha result for a resend by clearing the link's busy state and posting the
 * request body to base/resend.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.busy
import kotlin.jvm.internal.Ref

class VerifyResendHandler(private val again: Ref.ObjectRef<TextView>,
                          private val s: Screen, private val base: String) : (Pair<String, String>?) -> Unit {
    override fun invoke(cap: Pair<String, String>?) {
        again.element!!.busy(false)
        // With a null captcha the body is sent empty; otherwise it carries cap_salt then cap_n, in
        // that insertion order.
        val body = LinkedHashMap<String, String>()
        if (cap != null) { body["cap_salt"] = cap.first; body["cap_n"] = cap.second }
        s.post("$base/resend", body, again.element!!)
    }
}

/*
 * Posts an empty body to the email resend endpoint and passes the clicked view, which must be a
 * TextView, on to screen.post.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Lambda

class ResendEmailCode(private val screen: Screen) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        screen.post("/panel/security/email/resend", emptyMap(), it as TextView)
    }
}

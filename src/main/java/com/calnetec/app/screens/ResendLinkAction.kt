/*
 * Posts an empty email resend request with the TextView held in again, which must be filled before
 * this runs or the !! throws.
 */
package com.calnetec.app.screens

import android.widget.TextView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ResendLinkAction(
    private val screen: Screen,
    private val again: Ref.ObjectRef<TextView?>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        screen.post("/panel/security/email/resend", emptyMap(), again.element!!)
    }
}
